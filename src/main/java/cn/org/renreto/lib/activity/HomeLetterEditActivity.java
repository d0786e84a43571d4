/*
 * Creates or edits one home letter. onCreate reads "classId" and an optional serialized
 * "letter_info"; when the latter is absent, a new HomeLetterInfo bound to that class is built,
 * otherwise its title and content fill the inputs. Both buttons go through commitData, which posts
 * all of mInfo as JSON to either the save or the submit endpoint. Saving shows a toast and sets
 * RESULT_OK but keeps the screen open; submitting stores the returned id and opens a share dialog,
 * and each of that dialog's buttons finishes with RESULT_OK.
 */
package cn.org.renreto.lib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeLetterInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzShareUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

public class HomeLetterEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText etTitle;
	private String mClassId;
	private EditText etContent;
	private HomeLetterInfo mInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_letter_edit);
		mClassId = getIntent().getStringExtra("classId");
		mInfo = (HomeLetterInfo) getIntent().getSerializableExtra("letter_info");
		tv_title.setText("新建家书");
		etTitle = (EditText) getViewById(R.id.et_title);
		etContent = (EditText) getViewById(R.id.et_letter);
		TextView tvTime = (TextView) getViewById(R.id.tv_time);
		// The time shown is display only; the stored createTime is set again at each commit.
		tvTime.setText(TimeUtils.getTimeDay3(System.currentTimeMillis()));
		if (mInfo == null) {
			mInfo = new HomeLetterInfo();
			mInfo.classId = mClassId;
			MobclickAgent.onEvent(this, "course_letter_new");
		} else {
			MobclickAgent.onEvent(this, "course_letter_edit");
			tv_title.setText("编辑家书");
			etContent.setText(mInfo.content);
			etTitle.setText(mInfo.title);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_commit) {
			commitData(false);
		} else if (id == R.id.btn_save) {
			commitData(true);
		}
	}

	private void commitData(final boolean onlySave) {
		String url = UrlConst.getUrl(onlySave ? "/zlz/job/homeletter/save" : "/zlz/job/homeletter/submit");
		RequestParams params = new RequestParams();
		// data is the same object as mInfo, not a copy, so createTime, title and content written
		// here stay on mInfo, even when a later check stops the commit.
		HomeLetterInfo data = mInfo;
		data.createTime = System.currentTimeMillis();
		// An exception from either check ends the method before the dialog is shown or any request
		// is made; the title is checked first.
		try {
			data.title = UiUtils.checkEmptyV2(etTitle, "请输入家书标题");
			data.content = UiUtils.checkEmptyV2(etContent, "请输入家书内容");
		} catch (Exception e) {
			return;
		}
		params.setJsonParams(JSON.toJSONString(data));
		mDialog.show();
		OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				// onlySave is captured from the final parameter, so the response is handled for
				// the button that started this request.
				if (onlySave) {
					NToast.shortToast(mThis, "保存成功");
					setResult(RESULT_OK);
				} else {
					// The submit response body is taken as the letter's id and kept on mInfo,
					// where the share dialog reads it.
					mInfo.id = data;
					showShareDialog();
				}
			}

			@Override
			public void onError(String msg) {
				NToast.shortToast(mThis, msg);
			}

			@Override
			public void onDone() {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Touching outside does not close the dialog, so the user must pick a button; both set
	 * RESULT_OK and finish, and confirm also shares the letter first.
	 */
	private void showShareDialog() {
		final Dialog dialog = new Dialog(mThis, R.style.common_dialog);
		dialog.setCanceledOnTouchOutside(false);
		View v = getLayoutInflater().inflate(R.layout.dialog_homeletter_created, null);
		dialog.setContentView(v);
		v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZlzShareUtils.shareHomeLetter(mThis, mInfo, 1);
				setResult(RESULT_OK);
				finish();
				dialog.dismiss();
			}
		});

		v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		});

		dialog.show();
	}
}
