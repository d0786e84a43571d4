/*
 * First-launch guide shown full screen: a ViewPager pages through five images, each paired with a
 * title and a tip from arrays at the same index, while NaviIndicatorView follows the scroll. The
 * login and register buttons leave the guide for the matching screen and finish it. When the
 * intent asks to hide them, a single button that just finishes the guide replaces both. onCreate
 * reads the intent and binds myPager before initValue, because initValue depends on hideBtns and
 * on myPager.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.update.UpgradTo600;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;

/**
 * @description 首次启动中间某个功能
 */
public class FunctionWizardActivity extends KDBaseActivity {
	/**
	 * Intent extra keys read by initIntentDatas; both default to false when absent.
	 */
	public static final String BUNDLE_IFBYUSER = "IfByUser";

	/**
	 * 是否隐藏注册、登录同事圈功能
	 */
	public static final String EXTRA_OPERATE_BTN = "Hide_Operator_Btn";

	NaviIndicatorView indicatorView;
	ViewPager myPager;
	View layout;
	int position = 0;

	/**
	 * images, tips and tips2 are indexed by the same page position, and getCount uses
	 * images.length. All three arrays therefore need the same length, or instantiateItem will
	 * index past the shorter ones.
	 */
	private final int[] images = { R.drawable.guide_img_guide_1,
			R.drawable.guide_img_guide_2, R.drawable.guide_img_guide_3,
			R.drawable.guide_img_guide_4, R.drawable.guide_img_guide_5 };
	private String tips[] = {
			AndroidUtils.s(R.string.message),
			AndroidUtils.s(R.string.checkin),
			AndroidUtils.s(R.string.app_center),
			AndroidUtils.s(R.string.contact_list),
			AndroidUtils.s(R.string.colleage_group) };
	private String tips2[] = { AndroidUtils.s(R.string.fun_wiz_tip_1),
			AndroidUtils.s(R.string.fun_wiz_tip_2),
			AndroidUtils.s(R.string.fun_wiz_tip_3),
			AndroidUtils.s(R.string.fun_wiz_tip_4),
			AndroidUtils.s(R.string.fun_wiz_tip_5) };

	private Button mLoginBtn;
	private Button mOpenBtn;
	private Button mRegisterBtn;

	private boolean ifByUser = false;
	
	private boolean hideBtns = false;

	/**
	 * A null intent leaves both flags false. The startup-page event is traced only when the
	 * buttons stay visible.
	 */
	private void initIntentDatas(final Intent intent) {
		if (intent != null) {
			ifByUser = intent.getBooleanExtra(BUNDLE_IFBYUSER, false);
			hideBtns = intent.getBooleanExtra(EXTRA_OPERATE_BTN, false); 
			if(!hideBtns) {
				TrackUtil.traceEvent("app_startuppage_show");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.function_wizard);
		initIntentDatas(getIntent());
		findViews();
		initListener();
		initValue();
		initAnimationView();
	}

	private void initAnimationView() {
		indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);

		// The indicator gets one circle per image, with radius and spacing taken from dimension
		// resources.
		indicatorView.setCirclesCounts(images.length);
		indicatorView
				.setCircleRadius(getResources().getDimensionPixelSize(
						R.dimen.indicator_radius));
		indicatorView
				.setCircleStoken(getResources().getDimensionPixelSize(
						R.dimen.indicator_margin));
	}

	private void initValue() {

		mLoginBtn = (Button) findViewById(R.id.login);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs UpgradTo600 before opening the login screen with the phone login fragment
				// selected through the extra_show_fagment key. It then slides right-to-left and
				// finishes the guide so that Back does not return to it.
				TrackUtil.traceEvent("app_stare_click", "登录");
				TrackUtil.traceEvent("reg_login_intro");
				UpgradTo600 upgradTo600 = new UpgradTo600();
				upgradTo600.upgrad();
				Intent intent = new Intent(FunctionWizardActivity.this, LoginActivity.class);
				intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
				startActivity(intent);

				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			}
		});

		mRegisterBtn = (Button) findViewById(R.id.registrt);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackUtil.traceEvent("app_stare_click", "注册");
				TrackUtil.traceEvent("reg_register_intro");
				Intent intent = new Intent(FunctionWizardActivity.this, ECRegisterRealActivity.class);
				startActivity(intent);

				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			}
		});
		
		// Hidden mode: only the openYzj button shows, and it just closes the guide.
		if(hideBtns){
			mOpenBtn =(Button) findViewById(R.id.openYzj);
			mOpenBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mRegisterBtn.setVisibility(View.GONE);
			mLoginBtn.setVisibility(View.GONE);
		}

		myPager.setAdapter(new MyPagerAdapter());

		myPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	private void findViews() {

		myPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initListener() {

	}

	/**
	 * Pages are built on demand: instantiateItem inflates a fresh view, adds it to the container
	 * and returns the view itself as the page key. isViewFromObject compares that key by identity,
	 * and destroyItem removes it.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public MyPagerAdapter() {
			super();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt rather than reused.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent, since container.addView below attaches it.
			View layout = inflater.inflate(R.layout.wizard_image_item, null);

			ImageView image = (ImageView) layout.findViewById(R.id.image);

			ImageLoaderUtils.displayDrawableImage(FunctionWizardActivity.this, images[position], image, 0, false);
			TextView tv1 = (TextView) layout.findViewById(R.id.tv_guide_tips1);
			TextView tv2 = (TextView) layout.findViewById(R.id.tv_guide_tips2);
			tv1.setText(tips[position]);
			tv2.setText(tips2[position]);
			container.addView(layout);
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int pointNum, float offset, int i2) {
			// 自定义一个小圆点view
			if (indicatorView != null) {
				indicatorView.onScroll(pointNum, offset);
			}
		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

}
