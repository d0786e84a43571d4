/*
 * Shows a web page or a file preview in the light-app web view, and for unencrypted files adds a
 * bottom bar of file actions. actionFile packs the file, URL and colours into the intent. onCreate
 * registers a receiver that closes the page on share broadcasts, reads the file through doFile,
 * falls back to the file's preview URL, and loads the page with a JS bridge that ignores JS.
 * Vertical scrolls on the web view pass through a GestureDetector, which slides the bar out or
 * back in. The bridge and the presenter get lifecycle, result and key callbacks from the activity,
 * and onDestroy releases them along with the receiver.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvenix.android.dailog.ShareMyFileDialog;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;

public class WebViewExpandActivity extends LightAppActivity implements
		View.OnClickListener {

	private String url;
	private ActivityJSBridgeImpl activityJSBridge;
	private boolean mSupportLongtouchMenu = true;
	private KdFileInfo fileInfo;
	private WebFilePresenter filePresenter;
	private View viewOpenElse;
	private View viewCollect;
	private View viewMore;
	private ShareMyFileDialog mShareMyFileDialog;
	private GestureDetector gestureDetector;
	private View ll_file_view;
	private Animation mAppearAnimation;
	private Animation mDisappearAnimation;
	/**
	 * Minimum per-event scroll distance in pixels, compared against GestureDetector's distanceY,
	 * before the bar is hidden or shown.
	 */
	private static final int threshold_scroll = 50;
	/**
	 * Length in milliseconds of both the appear and the disappear slide.
	 */
	private static final int duration = 250;

	/**
	 * 文件
	 * 
	 * @param context
	 * @param infos
	 * @param url
	 * @param titleBgcolor
	 *            顶部背景颜色
	 * @param prograssBarBgColor
	 *            加载条背景颜色
	 */
	public static void actionFile(Activity context, KdFileInfo infos,
			String url, String titleBgcolor, String prograssBarBgColor) {
		// The extra keys here must match the ones read back in onCreate, doFile and
		// getPrograssBgColor.
		Intent intent = new Intent(context, WebViewExpandActivity.class);
		intent.putExtra("fking_doc_file", infos);
		intent.putExtra("webviewUrl", url);
		intent.putExtra("titleBgcolor", titleBgcolor);
		intent.putExtra("prograssBarBgColor", prograssBarBgColor);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("light_app_share");
		intentFilter.addAction("light_app_share_cancel");
		// Registered before any early finish, so that the unconditional unregisterReceiver in
		// onDestroy always has a matching registration.
		registerReceiver(myBroadcastReceiver, intentFilter);

		initData();
		initActionBar(this);
		// doFile must run before the URL fallback below, because that fallback reads the fileInfo
		// that doFile sets.
		doFile();
		url = getIntent().getStringExtra("webviewUrl");
		if (StringUtils.isStickBlank(url) && fileInfo != null) {
			//获取浏览地址
			url = fileInfo.getPreviewUrl();
		}
		// With neither an intent URL nor a preview URL there is nothing to load, so a toast is
		// shown and the activity closes before any bridge is created.
		if (StringUtils.isStickBlank(url)) {
			ToastUtils.showMessage(this, getString(R.string.toast_74));
			finish();
		} else {
			// When long-press menus are off, the listener returns true, which consumes the long
			// click so the web view's own menu never opens.
			if (!mSupportLongtouchMenu) {
				iWebView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
			}

			activityJSBridge = new ActivityJSBridgeImpl(WebViewExpandActivity.this);
            // The bridge is attached and set to ignore JS before loadUrl, so it is already in
            // place when the page starts loading.
            activityJSBridge.setIgnoreJs(true);
			iWebView.setActivityJsBridge(activityJSBridge);
			iWebView.loadUrl(url);
		}
	}

	private void initData() {
	}

	private void doFile() {
		// Encrypted or absent files skip all of the setup below, so no action bar, presenter or
		// gesture handling exists for them and their fields stay null.
		fileInfo = (KdFileInfo) getIntent().getSerializableExtra(
                "fking_doc_file");
		if (fileInfo != null) {
			if (!fileInfo.isEncrypted()) {
				gestureDetector = new GestureDetector(this, gestureListener);
				filePresenter = new WebFilePresenter(this, fileInfo);
				filePresenter.onCreate();
				filePresenter.setMode_type(1);
				//加载布局
				ViewStub vs = (ViewStub) findViewById(R.id.viewstub_file);
				// Inflating the stub is what creates the action-bar views, so the findViewById
				// calls after it depend on this step.
				vs.inflate();
				ll_file_view = findViewById(R.id.myfile_linear_sendfile);
				viewOpenElse = findViewById(R.id.open_file_else);
				viewCollect = findViewById(R.id.collect_file);
				viewMore = findViewById(R.id.file_more);
				viewOpenElse.setOnClickListener(WebViewExpandActivity.this);
				viewCollect.setOnClickListener(WebViewExpandActivity.this);
				viewMore.setOnClickListener(WebViewExpandActivity.this);
				mTitleBar.setPopUpBtnStatus(4);
				iWebView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Every touch on the web view goes to the detector first, and whatever it
						// returns decides whether the touch counts as consumed.
						return gestureDetector.onTouchEvent(event);
					}
				});
				// Read-only files start with the bar gone, and onScroll will not bring it back for
				// them.
				if (fileInfo.isReadOnly()) {
					ll_file_view.setVisibility(View.GONE);
				}
				// PPT and PPTX files have the bar slid out right away, which keeps it off the
				// slides until the user scrolls down.
				if ("ppt".equalsIgnoreCase(fileInfo.getFileExt())
						|| "pptx".equalsIgnoreCase(fileInfo.getFileExt()))
					hideF();
			}
		}
	}

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either a share or a share cancel closes this page, but only if it is not already
			// finishing.
			if (intent.getAction().equals("light_app_share")
					|| intent.getAction().equals("light_app_share_cancel")) {
				if (!isFinishing())
					finish();
			}
		}
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// GestureDetector reports distanceY as the last position minus the current one, so a
			// positive value means the finger moved up. For example, a distanceY of 60 hides the
			// bar, -60 shows it, and 30 does nothing.
			if (distanceY >= threshold_scroll) {
				hideF();
			}
			if (distanceY <= -threshold_scroll) {
				if(!fileInfo.isReadOnly()){
					showF();
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	/**
	 * Runs only when the bar exists and is not visible. It builds the slide-in animation once,
	 * moving from one bar height below to its resting place.
	 */
	private void showF() {
		if (ll_file_view != null && ll_file_view.getVisibility() != View.VISIBLE) {
			if (mAppearAnimation == null) {
				mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Visibility is set when the animation starts, so the bar is drawn while
						// it slides in.
						ll_file_view.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				mAppearAnimation.setDuration(duration);
			}
			ll_file_view.startAnimation(mAppearAnimation);
		}
	}

	/**
	 * Slides the bar down by its own height. It is set to GONE only after the animation ends, so
	 * it stays visible during the slide.
	 */
	private void hideF() {
		if (ll_file_view != null && ll_file_view.getVisibility() == View.VISIBLE) {
			if (mDisappearAnimation == null) {
				mDisappearAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				mDisappearAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								ll_file_view.setVisibility(View.GONE);
							}
						});
				mDisappearAnimation.setDuration(duration);
			}
			ll_file_view.startAnimation(mDisappearAnimation);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.open_file_else:
			if (filePresenter != null)
				filePresenter.openOtherFile(WebViewExpandActivity.this, fileInfo);
			break;
		case R.id.collect_file:
			if (filePresenter != null) {
				filePresenter.collectFile();
			}
			break;
		case R.id.file_more:
			//更多
			fileMore();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is built once with the presenter and reused; each call only passes the current
	 * file again.
	 */
	public void fileMore() {
		if (null == mShareMyFileDialog) {
			mShareMyFileDialog = new ShareMyFileDialog(this, filePresenter);
		}
		mShareMyFileDialog.setFileInfo(fileInfo, 1);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. The bridge and presenter are checked for null
		// because they exist only when a URL was loaded or an unencrypted file was present.
		unregisterReceiver(myBroadcastReceiver);
		if (activityJSBridge != null) {
			activityJSBridge.onDestroy();
		}
		if (filePresenter != null) {
			filePresenter.onDestroy();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Applies the left-to-right exit transition whenever the page closes, including when the
		// share receiver closes it.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public String getStartUrl() {
		return url;
	}

	@Override
	public int getWebViewId(boolean x5) {

		return R.id.app_detaill_wv;
	}

	@Override
	public int getLoadingProgressBar() {

		return R.id.webview_progressbar;
	}

	@Override
	public int getBottomOperationLayoutId() {

		return 0;
	}

	@Override
	public int getBottomBackImageId() {
		return 0;
	}

	@Override
	public int getBottomAheadImageId() {
		return 0;

	}

	@Override
	public int getBottomRefreshImageId() {
		return 0;

	}

	@Override
	public int getLayoutId(boolean useX5) {
		if (useX5) {
			return R.layout.act_webview_load_x5;
		} else {
			return R.layout.act_webview_load;
		}
	}

	@Override
	public int getRootViewId() {

		return R.id.layout_webview;
	}

	@Override
	public int getPrograssBgColor() {
		// Starts from the resource colour. A colour string from the intent, such as "#FF0000",
		// parses to 0xFFFF0000 and replaces it, while a blank or malformed string keeps the
		// default.
		int prograssBgColorARGB = this.getResources().getColor(
                com.melvenix.lib.R.color.guide_fc5);
		prograssBgColor = getIntent().getStringExtra("prograssBarBgColor");
		try {
			if (!StringUtils.isStickBlank(prograssBgColor)) {
				prograssBgColorARGB = Color.parseColor(prograssBgColor);
			}
		} catch (Exception e) {

		}

		return prograssBgColorARGB;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(titleName);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setPopUpBtnStatus(4);
		// Any title background colour other than -1 gets the white more icon; -1 gets the default
		// icon.
		if (getTitleBgColor() != -1) {
			mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
		} else {
			mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityJSBridge != null) {
			activityJSBridge.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The bridge gets the key first, and the default key handling runs only when there is no
		// bridge or the bridge does not consume the key.
		return null != activityJSBridge
				&& activityJSBridge.onKeyDown(keyCode, event) ? true
				: super.onKeyDown(keyCode, event);
	}

	@Override
	public void selectPicFile() {
		// Posted to the UI thread, so the bridge call runs there whichever thread calls this
		// method.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activityJSBridge != null)
					activityJSBridge.gotoSetPic(14);

			}
		});
	}

	@Override
	public void selectPicFileAndLocalFile() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (activityJSBridge != null)
					activityJSBridge
							.gotoSetPicWithLocalFile(14);

			}
		});
	}

}
