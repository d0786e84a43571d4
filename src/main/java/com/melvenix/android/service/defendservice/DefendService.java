/*
 * Runs a bindable Android service whose binder is the process-wide DefendServiceImpl singleton,
 * gives the download manager its log sink on creation, and offers a static helper that starts it
 * from the application context.
 */
package com.melvenix.android.service.defendservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.download.DownloadManagerImpl;
import com.galvonex.logsdk.LogManager;

public class DefendService extends Service {
	/**
	 * Fetched when the service object is built, so every bind returns this same singleton.
	 */
	private DefendServiceImpl mDefendServiceImpl = DefendServiceImpl.getInstance();
	@Override
	public IBinder onBind(Intent intent) {
		return mDefendServiceImpl;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreate() {
		DownloadManagerImpl.getInstance().setLog(LogManager.getInstance());
	}
	
	/**
	 * 启动服务
	 */
	public static void startService(){
		// With no application context the start is skipped, and any exception from startService is
		// swallowed.
		if (MelvenixApplication.getContext() != null) {
			try {
				Intent intent = new Intent(MelvenixApplication.getContext(), DefendService.class);
				MelvenixApplication.getContext().startService(intent);
			} catch (Exception e) {
				
			}
		}
	}
}
