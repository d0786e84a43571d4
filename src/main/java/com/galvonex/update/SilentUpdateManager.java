/*
 * A background update check. update() queries the server on a background task, falls back to the
 * next channel from getNextChannel when nothing new is reported, and stays silent on every
 * failure. When a newer package is already downloaded and verified, it shows an install dialog
 * unless that version was ignored; otherwise, on Wi-Fi, it schedules a silent download ten seconds
 * later. The listener only receives codes 4 and 5, when there is no network. The channel field is
 * shared with the callbacks and overwritten by each update() call.
 */
package com.galvonex.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.UpdateAppRequest;
import com.dornemex.eas.eclite.message.UpdateAppResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.update.silence.SilentDownload;

import java.io.File;

public class SilentUpdateManager extends BaseUpdateManager {

	private String mChannel = null;

	private static volatile SilentUpdateManager instance = null;
	/**
	 * Delay in milliseconds before a silent download starts: 10 * 1000 = 10 seconds.
	 */
	private static final int UPDATEDELAY = 10 * 1000;
	private UpdateListener updateListener = null;

	private SilentUpdateManager() {
	}

	public static SilentUpdateManager getInstance() {
		if (instance == null) {
			synchronized (SilentUpdateManager.class) {
				if (instance == null) {
					instance = new SilentUpdateManager();
				}
			}
		}
		return instance;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void update(final Context context, final String channel) {

		if (!NetworkUtils.isNetConnect(context.getApplicationContext())) {
			if (updateListener != null) {
				updateListener.onUpdateReturned(4);
				updateListener.onUpdateReturned(5);
			}
			return;
		}

		mChannel = channel;

		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
			private UpdateAppResponse resp = null;

			@Override
			public void success(String data) {
				// 2. 判断response返回是否成功
				boolean updateResult = SilentUpdateAppResponseSuccess(context, resp, mChannel);
				if (updateResult) {
					// 3. 成功返回后
					if (hasBeenDownloadedCurrentVersionAPK(resp.getVersionCode(), resp.getChecksum())) {
						// (1)是否是忽略版本
						if (!isVersionCodeIgnore(resp.getVersionCode())) {
							showUpdateProcess(context, resp);
						}
					} else {
						// 如有wifi 延时后静默下载
						if (NetworkUtils.isWifiNetConnect(context)) {
							// new Handler() binds to the Looper of the thread running success(),
							// so that thread must have one; the Runnable runs there after
							// UPDATEDELAY.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// mChannel is read when the delayed task fires, not when it is
									// scheduled.
									SilentDownload.getInstance().updateDownload(resp, mChannel);
								}
							}, UPDATEDELAY);
						}
					}
				}
			}

			@Override
			public void run(String data) throws AbsException {
				updateAppResponseRun();
			}

			// Request failures are dropped without notifying the listener.
			@Override
			public void fail(String data, AbsException exception) {
			}

			private void updateAppResponseRun() {
				UpdateAppRequest req = new UpdateAppRequest();

				if (mChannel.equals("dev")) {
					// dev 渠道固定以版本号 287 请求
					req.versionCode = "287";
				} else {
					req.versionCode = AndroidUtils.getVersionCode() + "";
				}
				req.channel = mChannel;
				req.packageName = MelvenixApplication.getContext().getPackageName();
				req.eid = ShellContextParamsModule.getInstance().getCurCust3gNo();
				resp = new UpdateAppResponse();
				HttpRemoter.doRemote(req, resp);
			}

			private boolean SilentUpdateAppResponseSuccess(Context context, UpdateAppResponse resp, String channel) {
				// 从线程中得到了返回的结果：检测请求是否成功，是否返回错误，是否有新的安装包
				boolean result = false;
				// A null or non-OK response returns false with no callback.
				if (resp == null || !resp.isOk()) {
					return result;
				} else {
					if (!resp.isHasNew()) {// 检测其他渠道
						String nextChannel = getNextChannel(channel);
						// When no channel is left, the check ends without any code.
						if (!TextUtils.isEmpty(nextChannel)) {// 检测用户其他渠道
							update(context, nextChannel);
						}
					} else {
						result = true;
						return result;
					}
				}
				return result;
			}

		});
	}

	/**
	 * 显示升级的界面
	 * 
	 * @param context 上下文
	 * @param resp 升级指令
	 */
	private void showUpdateProcess(final Context context, final UpdateAppResponse resp) {
		final UpdateDialog dialog = new UpdateDialog(context, R.style.updateDialogStyle,
				new UpdateDialog.MyDialogListener() {

					@Override
					public void onClick(View view, boolean check) {
						if (view.getId() == R.id.confirm_btn) {
							// Confirming installs right away, because the dialog is shown only for
							// an already verified package.
							SilentDownload.getInstance().installApp();
						} else if (view.getId() == R.id.cancle_btn) {
							// 取消按钮
							if (check) {// 设置了忽略版本后，当前版本不再提示更新
								AppSPConfigModule.getInstance().setIngoreUpgradeVersion(mChannel, resp.getVersionCode());
							}

						}
					}
				}, true);

		dialog.setUpdateVersion(resp.getVersion());
		dialog.setUpdateInfo(resp.getDescription());
		dialog.showDialog(resp.isForce());
		dialog.setUpdateInfoMaxHeight();
	}

	/**
	 * 当前版本是否已下载过
	 * 
	 * @param versionCode
	 * @return
	 */
	private boolean hasBeenDownloadedCurrentVersionAPK(String versionCode, String checkSum) {
		boolean result = false;

		String hasDownloadVersionCode = AppSPConfigModule.getInstance()
				.getHasbeenDownloadVersion(mChannel);
		boolean versionResult = TextUtils.equals(hasDownloadVersionCode, versionCode);
		if (versionResult) {
			// Checks the file at SilentDownload's path, the same downloader whose installApp the
			// dialog calls.
			File apkFile = new File(SilentDownload.mFilePath);
			if (apkFile.exists()) {
				boolean verifyFile = verifyFile(apkFile, checkSum);
				if (verifyFile) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 忽略的版本和服务器返回的版本是否相同
	 * @param versionCode
	 * @return
	 */
	private boolean isVersionCodeIgnore(String versionCode) {
		String IgnoreVersionCode = AppSPConfigModule.getInstance()
				.getIgnoreUpgradeVersion(mChannel);
		return TextUtils.equals(IgnoreVersionCode, versionCode);
	}

}
