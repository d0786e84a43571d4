/*
 * Collects feedback text and posts it to the server together with a description of the device and
 * app. The send button checks for non-blank text and a connection, shows a cancellable progress
 * dialog and queues the request. Cancelling the dialog cancels that request through http_id.
 * Success closes the screen, while failure leaves the text in place so it can be sent again.
 */
package com.melvenix.android.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

/**
 * 意见反馈界面fragment
 */
public class OpinionFragment extends SwipeBackActivity {
	EditText txtOpinion;

	private ProgressDialog mProgressDialog = null;
	/**
	 * Request id returned by putHttpEngine; while it is 0, cancelling the dialog cancels nothing.
	 */
	private int http_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		initView();
		// An optional VIDEO_OPTIONS extra pre-fills the text box.
		String video_options = getIntent().getStringExtra("VIDEO_OPTIONS");
		if (video_options != null) {
			txtOpinion.setText(video_options);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.ext_332);
		mTitleBar.setRightBtnText(getString(R.string.ext_333));
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty.
				if (Utils.isEmptyString(txtOpinion.getText().toString().trim())) {
					ToastUtils.showMessage(getApplication(), getString(R.string.toast_28), Toast.LENGTH_SHORT);
				} else if (!NetworkUtils.isNetConnect(OpinionFragment.this)) {
					ToastUtils.showMessage(getApplication(), getString(R.string.no_connection), Toast.LENGTH_SHORT);
				} else {
					mProgressDialog = new ProgressDialog(OpinionFragment.this);
					mProgressDialog.setTitle(getString(R.string.ext_334));
					mProgressDialog.setMessage(getString(R.string.ext_335));
					mProgressDialog.show();
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (http_id != 0) {
								HttpManager.getInstance().getConcurrentEngineManager().cancelById(http_id, true);
							}
						}
					});
					// The device description is placed in front of the typed text in the same
					// message body.
					String versionNews = getPhoneMessage();
					HttpClientKDCommonPostPacket packet = CommonBusinessPacket.feedback("Android", versionNews + txtOpinion.getText().toString(), "");
					http_id = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, OpinionFragment.this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
						@Override
						public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// The keyboard is hidden before the screen closes.
							ActivityUtils.hideInputManager(OpinionFragment.this);
							ToastUtils.showMessage(getApplication(), getString(R.string.toast_29), Toast.LENGTH_LONG);
							finish();
						}

						@Override
						public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// -998: request was cancelled
							if (exception.getStatusCode() != -998) {
								ToastUtils.showMessage(getApplication(), getString(R.string.toast_30), Toast.LENGTH_LONG);
							}
						}
					});
				}
			}
		});
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.hideInputManager(OpinionFragment.this);
				finish();
			}
		});
	}

	private void initView() {
		txtOpinion = (EditText) findViewById(R.id.txtOpinion);
	}

	/**
	 * 得到手机信息
	 */
	private String getPhoneMessage() {
		// Builds a tag of the form "#Android,<model>,<release>,<label><version>#". For a model
		// "X1" on release "10" it starts "#Android,X1,10,", followed by the label chosen by
		// whether Wi-Fi is on and then the version text.
		String net;
		if (NetworkUtils.isWifiOpen(this)) {
			net = getString(R.string.ext_329);
		} else {
			net = getString(R.string.ext_330);
		}
		String telNews = "";

		// If reading the build fields throws, the model and release are left out and the tag is
		// still sent.
		try {
			telNews = Build.MODEL + "," + Build.VERSION.RELEASE + ",";
		} catch (Exception e) {

		}

		String detail = "#Android," + telNews + net + getVersonCodeAllDesc() + "#";
		return detail;
	}

    /***
     * 版本号
     */
    private String getVersonCodeAllDesc() {
		String version_code = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// Fills the ext_331 template with versionName and then versionCode. If the package
			// lookup fails, the result is an empty string and the tag has no version text.
			version_code = String.format(getString(R.string.ext_331), pi.versionName, pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version_code;
	}
}
