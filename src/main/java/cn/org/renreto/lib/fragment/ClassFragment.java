package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.activity.FirstTipActivity;
import cn.org.renreto.lib.activity.HomeAdActivity;
import cn.org.renreto.lib.activity.HomeWorkReviewActivity;
import cn.org.renreto.lib.activity.QuitClassActivity;
import cn.org.renreto.lib.activity.SignUpCenterActivity;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.manager.PreferencesManager;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeAd;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.entity.event.AllUnread;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CheckSignUpResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 云课堂
 */

public class ClassFragment extends BaseFragment implements View.OnClickListener {

	private Fragment curFrag;
	private ClassLearnFragment learnFragment;
	private ClassTeachFragment teachFragment;
	private TextView tv_title;
	private View btn_left;
	private Button btn_right;
	private ImageView img_right;
	private TextView tv_unread_count;
	private View fragmentView;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_class, container,
				false);
		mHolder = ViewHolder.get(mContext, fragmentView);
		return fragmentView;
	}

	private ViewHolder mHolder;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

		// 获取广告
		fetchAdd();
		refreshAdmin();

		ZlzUser u = SpUtils.getUser();
		// Only users whose teacher flag is null or false are checked, and only while the tip has
		// been shown fewer than 2 times.
		if (u != null && (u.teacher == null || !u.teacher)) {//不是老师
			int times = SpUtils.SpUser().getInt("firstTipTimes", 0);
			if (times < 2) {
				request(SIGN_UP_CHECk);
			}
		}

		//不管是老师还是学生都查询一下是不是班级干部
		request(GET_CLASS_MANAGER);
	}

	// 获取广告
	private void fetchAdd() {
		String url = UrlConst.getUrl("/zlz/news/ad/get");
		RequestParams params = new RequestParams();
		OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				// Any non-null ad opens the ad screen each time this fragment's activity is
				// created.
				HomeAd ad = JSON.parseObject(data, HomeAd.class);
				if (ad != null) {
					startActivity(new Intent(mContext, HomeAdActivity.class)
							.putExtra("startData", ad));
				}
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	private void refreshAdmin() {
		OkHttpHelper.getInstance(mContext).getEnqueue(UrlConst.getUrl("/zlz/moments/admin/isAdmin"), new RequestParams(), new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				if (ZlzBase.ins().curUser != null) {
					// Admin only for the exact body "true". A failed request resets the flag to
					// false.
					ZlzBase.ins().curUser.isAdmin = "true".equals(data);
				}
			}

			@Override
			public void onError(String msg) {
				if (ZlzBase.ins().curUser != null) {
					ZlzBase.ins().curUser.isAdmin = false;
				}
			}
		});
	}

	private void initView() {
		tv_title = (TextView) getViewById(R.id.tv_title);
		tv_title.setText("云课堂");
		btn_left = getViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) getViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		tv_unread_count = (TextView) getViewById(R.id.tv_unread_count);
		img_right = (ImageView) getViewById(R.id.img_right);
		img_right.setVisibility(View.VISIBLE);
		img_right.setOnClickListener(this);

		learnFragment = new ClassLearnFragment();
		teachFragment = new ClassTeachFragment();
		// The learn fragment is always attached first. The teach fragment replaces it only for
		// role 1 with a saved teach_mode.
		switchToFrag(false);
		// This reads the role stored by an earlier GET_CLASS_MANAGER result. The request sent in
		// this launch only affects the next launch.
		ZlzConstants.mUserRole = PreferencesManager.getInstance(getActivity()).get("userRole", 0);
		if (ZlzConstants.mUserRole == 1) {// 老师才显示切换按钮
			btn_left.setVisibility(View.VISIBLE);
			mTeachMode = SpUtils.SpUser().getBoolean("teach_mode", false);
			if (mTeachMode) {
				switchToFrag(true);
				// The label names the mode the button switches to. In teach mode it reads "学习模式".
				mHolder.setText(R.id.btn_left, mTeachMode ? "学习模式" : "授课模式");
				mHolder.setVisible(R.id.img_right, mTeachMode);
			}
		}
		// Registered here and unregistered in onDestroyView.
		EventBus.getDefault().register(this);

		Activity act = getActivity();
		if (act != null) {
			action = act.getIntent().getStringExtra("intro_action");
			// An empty action and "正在授课" leave the default fragment in place.
			if (!TextUtils.isEmpty(action) && !action.equals("正在授课")) {
				if (action.equals("正在学习")) {
					selectClassCenterFragment();
				}
				else if (action.equals("课程中心")) {
					selectFragment();
				}
			}
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// A null body, for example from a non-2xx response, is ignored.
		if (result == null)
			return;
		switch (requestCode) {
		case SIGN_UP_CHECk:
			BaseResponse<CheckSignUpResponse> res = (BaseResponse<CheckSignUpResponse>) result;
			if (res.success) {
				int curTimes = SpUtils.SpUser().getInt("firstTipTimes", 0);
				CheckSignUpResponse mBean = res.data;
				if (mBean == null) {
					break;
				}
				// Result 0 shows the tip and counts one showing. Any other result jumps the count
				// to 2. Starting from 0, the tip can show at most twice (0→1→2) before the check
				// at the times < 2 test stops.
				if (mBean.getResult() == 0) {
					mCourseId = mBean.getCourseId();
					curTimes++;
					startActivity(new Intent(mContext, FirstTipActivity.class).putExtra("courseId", mCourseId));
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					curTimes = 2;
				}
				SpUtils.SpUser().edit().putInt("firstTipTimes", curTimes).apply();
			} else {
				NToast.shortToast(mContext, res.getError());
			}
			break;
		case GET_CLASS_MANAGER:
			BaseResponse<ComResponse> res1 = (BaseResponse<ComResponse>) result;
			if (res1.success) {
				// Role 1 for a class manager or a teacher, otherwise 2. getResult() must be
				// non-null whenever data is present.
				if (res1.getData() != null && res1.getData().getResult().equals("true")) {
					ZlzConstants.mUserRole = 1;
				} else {
					ZlzConstants.mUserRole = 2;
					ZlzUser u = SpUtils.getUser();
					if (u != null && u.teacher != null && u.teacher) {
						ZlzConstants.mUserRole = 1;
					}
				}
				// Persisted so initView can read the role at the next launch.
				PreferencesManager.getInstance(getActivity()).put("userRole", ZlzConstants.mUserRole);
			} else {
				NToast.shortToast(mContext, res1.getError());
			}
			break;
		}
	}

	private void switchToFrag(boolean isTeach) {
		Fragment f;
		if (isTeach) {
			f = teachFragment;
		} else {
			f = learnFragment;
		}
        // curFrag must still hold the outgoing fragment when passed in. It is null on the first
        // call.
        changeFragment(R.id.layout_content, curFrag, f, isTeach ? "TEACH" : "LEARN");
		curFrag = f;
		// The badge depends on the current mode, so it is recomputed on every switch.
		refreshUnread();
		img_right.setImageResource(isTeach ? R.drawable.ic_more_red : R.drawable.icon_message);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * The last unread event received. While null, the badge is left as it is.
	 */
	private AllUnread allUnread;

	// 获取消息未读的消息数
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUnread(AllUnread e) {
		allUnread = e;
		refreshUnread();
	}

	private void refreshUnread() {
		if (allUnread != null) {
			if (allUnread.count > 0) {
				// In teach mode the badge stays hidden even with unread messages. The text is
				// still updated, so the count is current when learn mode returns.
				if (mTeachMode) {
					tv_unread_count.setVisibility(View.GONE);
				} else {
					tv_unread_count.setVisibility(View.VISIBLE);
				}
				tv_unread_count.setText(String.valueOf(allUnread.count));
			} else {
				tv_unread_count.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Request codes that tell the two background calls apart in doInBackground and onSuccess.
	 */
	private final int SIGN_UP_CHECk = 1007;
	private final int GET_CLASS_MANAGER = 1008;
	private String mCourseId = "";

	private boolean mTeachMode;

	private long lastClickTime = 0;
    /**
     * Milliseconds. Taps at 5000 and 5800 ms open the chat list once; a tap at 6100 ms opens it
     * again.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public static String action = "";

    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_right) {

			if (mTeachMode) {
				showTeachPop();
			} else {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					ZlzBase.ins().mKdAction.goChatList();
				}
			}

		} else if (id == R.id.btn_left) {
			// The toggle is saved so initView can restore the mode for role 1 at the next launch.
			mTeachMode = !mTeachMode;
			mHolder.setText(R.id.btn_left, mTeachMode ? "学习模式" : "授课模式");
			switchToFrag(mTeachMode);
			SpUtils.SpUser().edit().putBoolean("teach_mode", mTeachMode).apply();
		}
	}

	private PopupWindow mTeachPop;

	private void showTeachPop() {
		// Built on first use and reused for every later showing.
		if (mTeachPop == null) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.pop_class_frag_teach, null);
			mTeachPop = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mTeachPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mTeachPop.setOutsideTouchable(false);

			v.findViewById(R.id.tv_reviewed_homework).setOnClickListener(mTeachPopClick);
			mTeachPop.setContentView(v);
		}
		mTeachPop.showAsDropDown(img_right);
	}

	private PopupWindow mLearnPop;

	private void showLearnPop() {
		if (mLearnPop == null) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.pop_class_frag_learn, null);
			mLearnPop = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mLearnPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mLearnPop.setOutsideTouchable(false);

			v.findViewById(R.id.tv_quit_class).setOnClickListener(mLearnPopClick);
			v.findViewById(R.id.tv_sign_up_center).setOnClickListener(mLearnPopClick);
			mLearnPop.setContentView(v);
		}
		mLearnPop.showAsDropDown(img_right);
	}

	private View.OnClickListener mTeachPopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_reviewed_homework) {
				startActivity(new Intent(mContext, HomeWorkReviewActivity.class));
			}
			// Dismissed after any tap inside it, whether or not the tap matched an action.
			mTeachPop.dismiss();
		}
	};

	private View.OnClickListener mLearnPopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_quit_class) {
				startActivity(new Intent(mContext, QuitClassActivity.class));
			} else if (id == R.id.tv_sign_up_center) {
				startActivity(new Intent(mContext, SignUpCenterActivity.class));
			}
			mLearnPop.dismiss();
		}
	};

	public void selectFragment() {
	}

	public void selectClassCenterFragment() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		// Stays null for any request code not handled below.
		Object result = null;
		try {
			RetrofitAction action = new RetrofitAction(mContext);
			Call<BaseResponse<CheckSignUpResponse>> call;
            Call<BaseResponse<ComResponse>> call1;
			switch (requestCode) {
			case SIGN_UP_CHECk:
				call = action.signUpCheck();
				// Blocking call, so this must run off the main thread. A null body is passed on
				// and dropped in onSuccess.
				Response<BaseResponse<CheckSignUpResponse>> signUpRes = call.execute();
				return signUpRes.body();
			case GET_CLASS_MANAGER:
				call1 = action.getClassManager();
				Response<BaseResponse<ComResponse>> res = call1.execute();
				return res.body();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e);
		}
		return result;
	}
}
