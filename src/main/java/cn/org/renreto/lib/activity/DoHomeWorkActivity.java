/*
 * Lets a student fill in a homework form for one class session: five checkboxes worth 2 points
 * each, a free-text reflection and the chosen session, which can then be saved as a draft or
 * submitted. initView reads the launching Intent to decide how the session is found: from a group
 * chat, where the user picks from the group's sessions, from an existing homework id, or from a
 * class course id. Each network step is a request code passed to request(). doInBackground turns
 * that code into a blocking Retrofit call, and onSuccess applies the response for the same code.
 * The fields coursewareInfo, homeworkId and mJson carry state between the click handlers and the
 * background calls.
 */
package cn.org.renreto.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.HomeworkItem;
import cn.org.renreto.lib.model.HomeworkRequest;
import cn.org.renreto.lib.model.HomeworkResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.ClassDialog;
import cn.org.renreto.lib.widget.dialog.SelectClassDialog;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Screen for writing or editing one homework. The score, the form content and the selected session
 * stay consistent only while every load path fills coursewareInfo and all five checkboxes
 * together.
 */
public class DoHomeWorkActivity extends BaseActivity implements View.OnClickListener {

	
	private TextView class_name, class_time,no_select_class;
	private EditText edt_content;
	private CheckBox homework_cbox1, homework_cbox2, homework_cbox3,
	homework_cbox4, homework_cbox5;
	private TextView txt_score;
	private RelativeLayout select_class_ray;
	private LinearLayout select_class_lay;
	private ImageView iv_arrow;
	/**
	 * Sessions of the group chat, filled by GET_INFO_BY_GROUPID and indexed by the position the
	 * class picker returns; it stays null until that response arrives.
	 */
	private List<CoursewareInfo> mClassInfos;
	/**
	 * Template placed in the editor when a session has no homework yet. A reflection that still
	 * equals this template after trimming counts as empty when submitting.
	 */
	private final String HINT_TEXT = "1、学习心得：" + "\n\n\n\n" + "2、“每日一问”心得："
			+ "\n\n";
	/**
	 * Request codes shared by request(), doInBackground and onSuccess; each value must stay
	 * distinct so a response reaches the right branch.
	 */
	private final int HOMEWORK_SUBMIT = 1016;
	private final int HOMEWORK_SAVE = 1017;
	private final int GET_INFO_BY_COURSEID = 1018;
	private final int GET_INFO_BY_GROUPID = 1019;
	private final int GET_INFO = 1020;
	/**
	 * Sum of the checked items, from 0 to 10, recomputed by refreshScore and sent as a string in
	 * the request.
	 */
	private int mScore = 0;
	/**
	 * Serialized HomeworkRequest built on the UI thread and read by doInBackground, so it must be
	 * assigned before HOMEWORK_SAVE or HOMEWORK_SUBMIT is requested.
	 */
	private String mJson;
	private CoursewareInfo coursewareInfo;
	private String mFirstContent,mFrom="", classCourseId;
	/**
	 * Empty for new homework. It is filled from a loaded homework or from the id a save returns,
	 * so a later save or submit targets the same record instead of creating another.
	 */
	private String homeworkId="";
	private Button btn_save,btn_confirm;
	/**
	 * Index of the last session picked in the class dialog; -1 means nothing has been picked yet,
	 * and it is passed back so the dialog can mark the current choice.
	 */
	private int mPosition = -1;
	private String mGroupId = "";
	private HomeworkResponse homeworkResponse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_homework);
		initView();
	}

	private void initView() {
		tv_title.setText("写作业");

		homework_cbox1 = (CheckBox) getViewById(R.id.homework_cbox1);
		homework_cbox1.setOnClickListener(this);
		homework_cbox2 = (CheckBox) getViewById(R.id.homework_cbox2);
		homework_cbox2.setOnClickListener(this);
		homework_cbox3 = (CheckBox) getViewById(R.id.homework_cbox3);
		homework_cbox3.setOnClickListener(this);
		homework_cbox4 = (CheckBox) getViewById(R.id.homework_cbox4);
		homework_cbox4.setOnClickListener(this);
		homework_cbox5 = (CheckBox) getViewById(R.id.homework_cbox5);
		homework_cbox5.setOnClickListener(this);
		txt_score = (TextView) getViewById(R.id.txt_score);

		btn_right.setText("请教圣贤");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		
		class_name = (TextView) getViewById(R.id.class_name);
		class_time = (TextView) getViewById(R.id.class_time);
		edt_content = (EditText) getViewById(R.id.edt_study_content);

		edt_content.addTextChangedListener(new EditChangedListener(edt_content));
		
		no_select_class = (TextView) getViewById(R.id.no_select_class);
		select_class_lay = (LinearLayout) getViewById(R.id.select_class_lay);
		select_class_ray = (RelativeLayout) getViewById(R.id.select_class_ray);
		select_class_ray.setOnClickListener(this);

		btn_save = (Button) getViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_confirm = (Button) getViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		iv_arrow=(ImageView) getViewById(R.id.iv_arrow);
		
		
		// Used by GET_INFO_BY_COURSEID when neither "chatId" nor "id" is present. Picking a
		// session in the dialog overwrites it.
		classCourseId = getIntent().getStringExtra("classCourseId");
		// Session selection stays disabled unless the screen was opened from a group chat.
		select_class_ray.setEnabled(false);
		//其他页面跳进来的
		if(null!=getIntent().getStringExtra("from")){
		
			mFrom = getIntent().getStringExtra("from");
			// From the student list, the session arrives as a serialized CoursewareInfo, so the
			// header can be shown before any network response.
			if ("studentFragment".equals(mFrom)) {
				select_class_lay.setVisibility(View.VISIBLE);
				no_select_class.setVisibility(View.GONE);
				coursewareInfo = (CoursewareInfo) getIntent().getSerializableExtra(
						"courseware");
				class_name.setText(coursewareInfo.getName());
				class_time
				.setText(TimeUtils.f_long_4_str(coursewareInfo.getBeginTime()));
			} else if ("CheckHomeWorkActivity".equals(mFrom)) {
				tv_title.setText("修改作业");
				btn_save.setVisibility(View.GONE);
				MobclickAgent.onEvent(this, "course_homework_edit");
			} 
			iv_arrow.setVisibility(View.GONE);
		}
		//从群聊进入，可选择课程
		if(null!=getIntent().getStringExtra("chatId")){
		
				iv_arrow.setVisibility(View.VISIBLE);
				mGroupId = getIntent().getStringExtra("chatId");
				select_class_ray.setEnabled(true);
				request(GET_INFO_BY_GROUPID);
				MobclickAgent.onEvent(this, "course_homework_new");
				
		}//按作业id加载已有作业
		else if(null!=getIntent().getStringExtra("id")){
			homeworkId =getIntent().getStringExtra("id");
			request(GET_INFO);
			MobclickAgent.onEvent(this, "course_homework_edit");
		}else{
			request(GET_INFO_BY_COURSEID);
		}
	
	}

	/**
	 * Recomputes the score from the checkboxes and shows it. Each checked box adds 2, so checking
	 * boxes 1, 3 and 4 gives 6. The text check has no effect on the score.
	 */
	private void refreshScore() {
		int tempScore = 0;
		// 先判断输入框的内容（不计分）
		String edtStr = edt_content.getText().toString();
			if (!TextUtils.isEmpty(edtStr)) {
				if (!edtStr.trim().equals(HINT_TEXT.trim())) {
				}
			}
		// check是否选中
		if (homework_cbox1.isChecked()) {
			tempScore += 2;
		}
		if (homework_cbox2.isChecked()) {
			tempScore += 2;
		}
		if (homework_cbox3.isChecked()) {
			tempScore += 2;
		}
		if (homework_cbox4.isChecked()) {
			tempScore += 2;
		}
		if (homework_cbox5.isChecked()) {
			tempScore += 2;
		}
		mScore = tempScore;
		txt_score.setText(getString(R.string.score_str, "" + mScore));
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any checkbox click recomputes the score. The click fires after the checked state has
		// toggled, so the new state is counted.
		if (id == R.id.homework_cbox1 || id == R.id.homework_cbox2 || id == R.id.homework_cbox3
				|| id == R.id.homework_cbox4 || id == R.id.homework_cbox5) {
			refreshScore();
		} else if (id == R.id.btn_right) {
			startActivity(new Intent(this, HelpActivity.class).putExtra("url",
					"https://help.example/xsxqj/WebRoot/"));
		} else if (id == R.id.btn_save) {
			// Saving needs only a selected session; unlike submitting, it accepts an empty
			// reflection.
			HomeworkRequest homeworkRequest = new HomeworkRequest();
			if(null!=coursewareInfo){
				mDialog.show();
				mJson=getRequestJson(homeworkRequest,homeworkId);
				request(HOMEWORK_SAVE);
			}else{
				NToast.shortToast(DoHomeWorkActivity.this,"请选择课程");
			}
		} else if (id == R.id.btn_confirm) {
			String contentStr = edt_content.getText().toString();
			Boolean isDoHomework = false;
			HomeworkRequest saveHomeworkRequest = new HomeworkRequest();
			if(null!=coursewareInfo){
				
				// Submission is allowed only when the trimmed reflection is neither blank nor the
				// unchanged template.
				if (!TextUtils.isEmpty(contentStr.trim())) {
					if (!HINT_TEXT.trim().equals(contentStr.trim())) {
						isDoHomework = true;
					}
				}
				if(isDoHomework){
					mDialog.show();
					mJson=getRequestJson(saveHomeworkRequest,homeworkId);
					request(HOMEWORK_SUBMIT);
				}else {
					NToast.shortToast(DoHomeWorkActivity.this, "请输入心得体会");
				}
				
			}else{
				NToast.shortToast(DoHomeWorkActivity.this, "请选择课程");
			}
		} else if (id == R.id.select_class_ray) {  //选择课程
			selectClassDialog(mClassInfos);
		}
	}

	/**
	 * Builds the JSON body for save and submit from the current form. coursewareInfo must be
	 * non-null, which both click branches check first.
	 */
	private String getRequestJson(HomeworkRequest homeworkRequest,String homeworkId) {
		// The five items are added in checkbox order. onSuccess reads them back with get(0)
		// through get(4), so reordering them would load values into the wrong boxes.
		List<HomeworkItem> homeworkItems = new ArrayList<HomeworkItem>();
		HomeworkItem homeworkItem = new HomeworkItem();
		homeworkItem.setItem("1.听课");
		homeworkItem.setValue(homework_cbox1.isChecked());
		homeworkItems.add(homeworkItem);

		homeworkItem = new HomeworkItem();
		homeworkItem.setItem("2.诵读");
		homeworkItem.setValue(homework_cbox2.isChecked());
		homeworkItems.add(homeworkItem);

		homeworkItem = new HomeworkItem();
		homeworkItem.setItem("3.不说谎、不抱怨");
		homeworkItem.setValue(homework_cbox3.isChecked());
		homeworkItems.add(homeworkItem);

		homeworkItem = new HomeworkItem();
		homeworkItem.setItem("4.写心得");
		homeworkItem.setValue(homework_cbox4.isChecked());
		homeworkItems.add(homeworkItem);

		homeworkItem = new HomeworkItem();
		homeworkItem.setItem("5.今日反省");
		homeworkItem.setValue(homework_cbox5.isChecked());
		homeworkItems.add(homeworkItem);
		
		homeworkRequest.setClassCourseId(coursewareInfo.getId());
		homeworkRequest.setId(homeworkId);
		homeworkRequest.setClassCourseName(coursewareInfo.getName());
		homeworkRequest.setClassId(coursewareInfo.getClassId());
		homeworkRequest.setCourseDate(coursewareInfo.getCourseDate());
		homeworkRequest.setFeel(edt_content.getText().toString());
		homeworkRequest.setItems(homeworkItems);
		homeworkRequest.setScore(mScore + "");
		// The title joins the logged-in user's name, the formatted course date and a fixed suffix.
		homeworkRequest.setTitle(SpUtils.getUser().name
				+ TimeUtils.getTimeDay3(coursewareInfo.getCourseDate()) + "作业");
		return JSON.toJSONString(homeworkRequest);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		try {
			RetrofitAction action = new RetrofitAction(this);
			switch (requestCode) { // 信息获取
			case HOMEWORK_SUBMIT:
				Call<BaseResponse> baseResponseHomeworkSubmit = action.homeworkSubmit(mJson);
				return baseResponseHomeworkSubmit.execute().body();


			case HOMEWORK_SAVE:
				Call<BaseResponse<String>> baseResponseHomeworkSave = action.homeworkSave(mJson);
				return baseResponseHomeworkSave.execute().body();


			case GET_INFO_BY_COURSEID:
				Call<BaseResponse<HomeworkResponse>> baseResponseInfoByCourse = action.getInfoByClassCourseId(classCourseId);
				return baseResponseInfoByCourse.execute().body();


				case GET_INFO_BY_GROUPID:
					Call<BaseResponse<List<CoursewareInfo>>> baseResponseInfoByGroupId = action.getCoursewaresByGroupId(mGroupId);
				return baseResponseInfoByGroupId.execute().body();

				case GET_INFO:
					Call<BaseResponse<HomeworkResponse>> baseResponseInfo = action.getInfo(homeworkId);
				return baseResponseInfo.execute().body();


			
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e);
		} 
		// Reached only for a request code without a case; onSuccess ignores a null result.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, Object result) {
		// A null body, for example from an unmatched code, skips every branch and leaves the
		// dialog as it is.
		if (result != null) {
			switch (requestCode) {
			case GET_INFO_BY_COURSEID:
				cancelDialog();// 取消ProgressDialog对话框
				BaseResponse<HomeworkResponse> baseResponseInfo2 = (BaseResponse<HomeworkResponse>) result;
				if (baseResponseInfo2.success) {
					// Existing homework for the session. The form is filled from it, and
					// coursewareInfo is rebuilt so that later saves target this session.
					if (null != baseResponseInfo2.getData()) {
						homeworkResponse = baseResponseInfo2.getData();
						class_name
						.setText(homeworkResponse.getClassCourseName());
						class_time.setText(TimeUtils
								.f_long_4_str(homeworkResponse.getBeginTime()));
						homeworkId = homeworkResponse.getId();
						mFirstContent = homeworkResponse.getFeel();
						select_class_lay.setVisibility(View.VISIBLE);
						no_select_class.setVisibility(View.GONE);

						coursewareInfo= new CoursewareInfo();
						coursewareInfo.setCourseDate(homeworkResponse.getCourseDate());
						coursewareInfo.setClassId(homeworkResponse.getClassId());
						coursewareInfo.setId(homeworkResponse.getClassCourseId());
						coursewareInfo.setName(homeworkResponse.getClassCourseName());
						
						edt_content.setText(mFirstContent);
						// Assumes the server returns at least five items in the same order that
						// getRequestJson sends them.
						homework_cbox1.setChecked(homeworkResponse.getItems().get(0).isValue());
						homework_cbox2.setChecked(homeworkResponse.getItems().get(1).isValue());
						homework_cbox3.setChecked(homeworkResponse.getItems().get(2).isValue());
						homework_cbox4.setChecked(homeworkResponse.getItems().get(3).isValue());
						homework_cbox5.setChecked(homeworkResponse.getItems().get(4).isValue());

						refreshScore();
						// Outside the edit flow, status 2 or 3 marks homework that was already
						// submitted, so the user is warned before editing it again.
						if(!mFrom.equals("CheckHomeWorkActivity")&&(homeworkResponse.getStatus() == 2 || homeworkResponse.getStatus() == 3)){
							//防止重复请示和编辑，再次提醒
							NToast.shortToast(DoHomeWorkActivity.this, "该课堂已提交过作业");
						}
						// An empty id means the response described a session without saved
						// homework, so the event is counted as new homework rather than an edit.
						if(TextUtils.isEmpty(homeworkId)){
							MobclickAgent.onEvent(this, "course_homework_new");
						}else{
							MobclickAgent.onEvent(this, "course_homework_edit");
						}
					} else {
						// No homework exists for this session yet, so the form is reset to the
						// template with all items unchecked and a score of 0.
						edt_content.setText(HINT_TEXT);
						homework_cbox1.setChecked(false);
						homework_cbox2.setChecked(false);
						homework_cbox3.setChecked(false);
						homework_cbox4.setChecked(false);
						homework_cbox5.setChecked(false);
						refreshScore();
					}

				} else {
					NToast.shortToast(DoHomeWorkActivity.this,
							baseResponseInfo2.getError());
				}
				break;
				
			case HOMEWORK_SAVE:
				cancelDialog();
				BaseResponse<String> baseResponseSave = (BaseResponse<String>) result;
				if (baseResponseSave.success) {
					NToast.shortToast(DoHomeWorkActivity.this, "保存成功");
					if(null!=baseResponseSave.getData()){
						// The first save of new homework returns its id. Keeping it makes the next
						// save or submit update that record.
						homeworkId = baseResponseSave.getData();
					}
				}else{
					NToast.shortToast(this,baseResponseSave.error);
				}
				break;
				
			case HOMEWORK_SUBMIT:
				cancelDialog();
				BaseResponse submitRes = (BaseResponse) result;
				if (submitRes.success) {

					NToast.shortToast(DoHomeWorkActivity.this, "提交成功");
					Intent intent = new Intent();
					// Signals the caller that the homework was submitted, then closes the screen.
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else{
					NToast.shortToast(this,submitRes.getError());
				}
				break;

			case GET_INFO_BY_GROUPID:
				BaseResponse<List<CoursewareInfo>> baseResponseInfo3 = (BaseResponse<List<CoursewareInfo>>) result;
				if (baseResponseInfo3.success) {
					// A null data list becomes an empty list, so the picker always gets a non-null
					// list once this response has succeeded.
					if(null!=baseResponseInfo3.getData()){
					mClassInfos= baseResponseInfo3.getData();
					}else{
						mClassInfos = new ArrayList<CoursewareInfo>();
					}

				} else {
					NToast.shortToast(this, baseResponseInfo3.getError());
				}
				break;
				
			// Loads a homework by its id. It fills the form the same way as the course lookup but
			// shows no duplicate warning.
			case GET_INFO:
				cancelDialog();
				BaseResponse<HomeworkResponse> baseResponseInfo4 = (BaseResponse<HomeworkResponse>) result;
				if (baseResponseInfo4.success) {
					if (null != baseResponseInfo4.getData()) {
						homeworkResponse = baseResponseInfo4.getData();
						class_name.setText(homeworkResponse.getClassCourseName());
						class_time.setText(TimeUtils.f_long_4_str(homeworkResponse.getBeginTime()));
						select_class_lay.setVisibility(View.VISIBLE);
						no_select_class.setVisibility(View.GONE);

						homeworkId = homeworkResponse.getId();
						mFirstContent = homeworkResponse.getFeel();
						coursewareInfo = new CoursewareInfo();
						coursewareInfo.setCourseDate(homeworkResponse.getCourseDate());
						coursewareInfo.setClassId(homeworkResponse.getClassId());
						coursewareInfo.setId(homeworkResponse.getClassCourseId());
						coursewareInfo.setName(homeworkResponse.getClassCourseName());

						edt_content.setText(mFirstContent);
						homework_cbox1.setChecked(homeworkResponse.getItems().get(0).isValue());
						homework_cbox2.setChecked(homeworkResponse.getItems().get(1).isValue());
						homework_cbox3.setChecked(homeworkResponse.getItems().get(2).isValue());
						homework_cbox4.setChecked(homeworkResponse.getItems().get(3).isValue());
						homework_cbox5.setChecked(homeworkResponse.getItems().get(4).isValue());

						refreshScore();
					}

				} else {
					NToast.shortToast(DoHomeWorkActivity.this,
							baseResponseInfo4.getError());
				}
				break;

			}
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Lets the base class handle the failure first, then hides the progress dialog that save,
		// submit or a session pick may have shown.
		super.onFailure(requestCode, state, result);
		cancelDialog();
	}

	/**
	 * Dismisses the shared progress dialog only when it exists and is showing, so callers need not
	 * check its state.
	 */
	public void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Watches the reflection editor and recomputes the score after every edit.
	 */
	class EditChangedListener implements TextWatcher {
		private EditText editId = null;

		public EditChangedListener(EditText id) {
			editId = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			refreshScore();
		}

	}

	/**
	 * Shows the session picker. Picking a session copies it into coursewareInfo, clears
	 * homeworkId, and then loads any homework already stored for that session.
	 */
	private void selectClassDialog(final List<CoursewareInfo> mClassInfos) {
		final ClassDialog mSelectDialog = new ClassDialog(this,mClassInfos,mPosition);
		mSelectDialog.setOnDialogResultListener(new SelectClassDialog.OnDialogResultListener() {
			
			@Override
			public void onDialogResult(Object result) {
				mPosition = (Integer) result;
				CoursewareInfo bean =  mClassInfos.get(mPosition);
				coursewareInfo = new CoursewareInfo();
				coursewareInfo.setCourseDate(bean.getCourseDate());
				coursewareInfo.setClassId(bean.getClassId());
				// The picked entry's class course id, not its own id, becomes the id sent as
				// classCourseId in requests.
				coursewareInfo.setId(bean.getClassCourseId());
				coursewareInfo.setName(bean.getName());
				coursewareInfo.setBeginTime(bean.getBeginTime());
				
				class_name.setText(bean.getName());
				class_time.setText(TimeUtils.f_long_4_str(bean.getBeginTime()));
				// Cleared so the new session does not reuse the previous session's homework id;
				// the following course lookup sets it again if homework exists.
				homeworkId ="";	
				select_class_lay.setVisibility(View.VISIBLE);
				no_select_class.setVisibility(View.GONE);
				mSelectDialog.dismiss();
				mDialog.show();
				classCourseId =  bean.getClassCourseId();
				request(GET_INFO_BY_COURSEID);	
			}
		});
		mSelectDialog.show();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the analytics library so it can track the page session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
