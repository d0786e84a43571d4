/*
 * A user-triggered update check. update() asks the server on a background task whether a newer
 * package exists for a channel, and on a positive answer shows an update dialog unless that
 * version was stored as ignored. When the server reports nothing new, the check starts again
 * through update() with the channel from getNextChannel, until that returns empty. The dialog's
 * confirm button either installs a package that was already downloaded and verified, or starts a
 * foreground download, asking first when not on Wi-Fi. Status codes go to one shared
 * UpdateListener, and the channel sits in a field that each update() call overwrites.
 */
package com.galvonex.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.UpdateAppRequest;
import com.dornemex.eas.eclite.message.UpdateAppResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.update.front.FrontDownload;
import com.galvonex.update.silence.SilentDownload;

import java.io.File;

public class ManualUpdateManager extends BaseUpdateManager {
	/**
	 * Channel of the check in progress; it is reassigned on every update() call, including
	 * fallback calls, and read later by the dialog callbacks to store ignore and download state.
	 */
	private String mChannel = null;
	private static volatile ManualUpdateManager singleton = null;

	/**
	 * Kept in a field so the no-Wi-Fi dialog's own button handlers can dismiss it.
	 */
	private Dialog noWifiDialog;

	private UpdateListener updateListener = null;

	private ManualUpdateManager() {}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and volatile
	 * makes the fully built instance visible to other threads.
	 */
	public static ManualUpdateManager getInstance() {
		if (singleton == null) {
			synchronized (ManualUpdateManager.class) {
				if (singleton == null) {
					singleton = new ManualUpdateManager();
				}
			}
		}
		return singleton;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * 检测更新逻辑： 先检查传入的渠道是否有更新； 如果服务器返回没有新版本，检查下一个渠道；
	 * 如所有渠道都没有新版本，显示已是最新版本
	 * 
	 * @param context 上下文
	 * @param channel
	 *            更新包的渠道 dev,beta,release
	 */
	public void update(final Context context, final String channel) {
		// 1. 是否有网络
		if (!NetworkUtils.isNetConnect(context.getApplicationContext())) {
			// Code 4 is the first code sent on every outcome of update(); here it is followed by
			// 5, while the success path starts with 4 and the failure path sends 4 then 2.
			if (updateListener != null) {
				updateListener.onUpdateReturned(4);
				updateListener.onUpdateReturned(5);
			}
			return;
		}
		mChannel = channel;
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
			// Assigned in run() by the request and read in success() to decide what to show.
			private UpdateAppResponse resp = null;

			@Override
			public void success(String data) {
				if (updateListener != null) {
					updateListener.onUpdateReturned(4);
				}
				// 2. 判断response返回是否成功
				boolean updateResult = UpdateAppResponseSuccess(context, resp, mChannel);
				// Only true when the server answered OK and reported a new package; in the false
				// cases the listener was already given a code, or a check on the next channel was
				// started.
				if (updateResult) {
					// 3. 成功返回后
					// (1)是否是忽略版本
					if (!isVersionCodeIgnore(resp.getVersionCode())) {
						showUpdateProcess(context, resp);
					} else {
						if (updateListener != null) {
							updateListener.onUpdateReturned(3);
						}
					}

				}
			}

			@Override
			public void run(String data) throws AbsException {
				updateAppResponseRun();
			}

			@Override
			public void fail(String data, AbsException exception) {
				// A failed request reports 2, the same code used for a null or non-OK response.
				if (updateListener != null) {
					updateListener.onUpdateReturned(4);
					updateListener.onUpdateReturned(2);
				}
			}

			private void updateAppResponseRun() {
				UpdateAppRequest req = new UpdateAppRequest();
				if (mChannel.equals("dev")) {
					// dev 渠道固定以版本号 287 请求
					req.versionCode = "287";
				} else {
					// Every channel other than dev sends the installed app's version code as a
					// string.
					req.versionCode = AndroidUtils.getVersionCode() + "";
				}
				req.channel = mChannel;
				req.packageName = MelvenixApplication.getContext().getPackageName();
				req.eid = ShellContextParamsModule.getInstance().getCurCust3gNo();
				// A fresh response object is created for each request and is filled in place by
				// HttpRemoter.doRemote.
				resp = new UpdateAppResponse();
				HttpRemoter.doRemote(req, resp);
			}

			private boolean UpdateAppResponseSuccess(Context context, UpdateAppResponse resp, String channel) {
				// 从线程中得到了返回的结果：检测请求是否成功，是否返回错误，是否有新的安装包
				boolean result = false;
				// A null or non-OK response reports code 2 and stops without trying other
				// channels.
				if (resp == null || !resp.isOk()) {
					if (updateListener != null) {
						updateListener.onUpdateReturned(2);
					}
					return result;
				} else {
					if (!resp.isHasNew()) {
						// 检测其他渠道
						String nextChannel = getNextChannel(channel);
						// The fallback reruns the whole check, including the network test, so code
						// 4 arrives once for each channel tried.
						if (!TextUtils.isEmpty(nextChannel)) {// 检测用户其他渠道
							update(context, nextChannel);
						} else {
							if (updateListener != null) {
								updateListener.onUpdateReturned(3);
							}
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
							// 如果本地已下载apk 并且 校验通过 则直接启动安装
							if (hasBeenDownloadedCurrentVersionAPK(resp.getVersionCode(), resp.getChecksum())) {
								SilentDownload.getInstance().installApp();
							} else {
								// 如有wifi 直接下载
								if (NetworkUtils.isWifiNetConnect(context)) {
									// The listener is handed to FrontDownload before the download
									// starts, so its progress reaches the same listener.
									FrontDownload.getInstance().setmUpdateListener(updateListener);
									FrontDownload.getInstance().updateDownload(resp, mChannel);
								} else if (!NetworkUtils.isWifiNetConnect(context)) {
									noWifiDownloadDialog(resp, context);
								}
							}
						} else if (view.getId() == R.id.cancle_btn) {
							// 取消按钮
							if (check) {// 设置了忽略版本后，当前版本不再提示更新
								// Storing the version under this channel makes isVersionCodeIgnore
								// true for it, so later checks report code 3 instead of showing
								// the dialog.
								AppSPConfigModule.getInstance().setIngoreUpgradeVersion(mChannel, resp.getVersionCode());
							}

						}
					}
				}, false);

		dialog.setUpdateVersion(resp.getVersion());
		dialog.setUpdateInfo(resp.getDescription());
		dialog.showDialog(resp.isForce());
		dialog.setUpdateInfoMaxHeight();
	}

	private void noWifiDownloadDialog(final UpdateAppResponse resp, final Context ctx) {
		// ctx is cast to Activity, so this dialog needs an Activity context; any other context
		// throws ClassCastException.
		noWifiDialog = DialogFactory.showMyDialogNormal((Activity) ctx, ctx.getString(R.string.tip),
				ctx.getString(R.string.ext_203), ctx.getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View v) {
						// Confirming starts the same foreground download as the Wi-Fi path, then
						// closes the dialog.
						FrontDownload.getInstance().setmUpdateListener(updateListener);
						FrontDownload.getInstance().updateDownload(resp, mChannel);
						if (noWifiDialog != null) {
							noWifiDialog.dismiss();
						}
					}
				}, ctx.getString(R.string.cancel), new MyDialogBase.onBtnClickListener() {
					@Override
					public void onBtnClick(View v) {
						if (noWifiDialog != null) {
							noWifiDialog.dismiss();
						}
					}
				}, false, false);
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
		// TextUtils.equals also returns true when both values are null.
		boolean versionResult = TextUtils.equals(hasDownloadVersionCode, versionCode);
		if (versionResult) {
			File apkFile = new File(FrontDownload.mFilePath);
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
		// Ignored versions are stored per channel, so ignoring a version on one channel does not
		// hide it on another.
		String IgnoreVersionCode = AppSPConfigModule.getInstance()
				.getIgnoreUpgradeVersion(mChannel);
		return TextUtils.equals(IgnoreVersionCode, versionCode);
	}

}
