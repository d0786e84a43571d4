/*
 * The entry point for update checks: it picks the channel and hands it, with the shared listener,
 * to the manual or silent manager. updateFromAbout goes to ManualUpdateManager and updateFromHome
 * to SilentUpdateManager. The listener is copied into the target manager at call time, so it must
 * be set before either call.
 */
package com.galvonex.update;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.update.UpdateListener;

/**
 * 管理自动检测更新，检测渠道，升级dialog，以及静默更新工作
 * 
 */
public class UpdateManager {
	private String mChannel = null; // dev,beta,release三个取其一的channel

	private static volatile UpdateManager instance = null;
	private String DEV_CHANNEL = "dev";
	private String BETA_CHANNEL = "beta";
	private String RELEASE_CHANNEL = "release";

	private UpdateListener updateListener = null;

	private UpdateManager() {

	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * “关于”页面里面检测更新
	 * 
	 * @param context
	 *            上下文
	 */
	public void updateFromAbout(Context context) {
		// setCheckChannel always sets beta, so both entry points start their checks on beta.
		setCheckChannel();
		ManualUpdateManager.getInstance().setUpdateListener(updateListener);
		ManualUpdateManager.getInstance().update(context, mChannel);
	}

	/**
	 * 静默检测版本
	 * 
	 * @param context
	 *            上下文
	 */
	public void updateFromHome(Context context) {
		setCheckChannel();
		SilentUpdateManager.getInstance().setUpdateListener(updateListener);
		SilentUpdateManager.getInstance().update(context, mChannel);
	}

	private void setChannel(String mChannel) {
		// Null or empty input becomes an empty string, which keeps mChannel non-null for the
		// managers' mChannel.equals("dev") test.
		if(TextUtils.isEmpty(mChannel)){
			this.mChannel = "";
		} else{
			this.mChannel = mChannel;			
		}
	}

	/**
	 * 设定检测更新的渠道
	 */
	private void setCheckChannel() {
		// 目前都走Beta
		setChannel(BETA_CHANNEL);
	}
}
