/*
 * Implements the service's binder interface as a lazily created singleton that hands callers the
 * process-wide singletons for permissions, cloud cube, to-do notices, downloads and logging.
 * Building it first gives the accessibility helper the application context and registers its
 * home-key receiver, so the application instance must exist before getInstance is first called.
 * Registering a download callback forwards it to the download manager.
 */
package com.melvenix.android.service.defendservice;

import android.os.RemoteException;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.cloudcube.CloudCubeManagerImpl;
import com.melvenix.android.service.cloudcube.ICloudCubeManager;
import com.melvenix.android.service.download.DownloadManagerImpl;
import com.melvenix.android.service.download.IDownloadCallBack;
import com.melvenix.android.service.download.IDownloadManager;
import com.melvenix.android.service.permission.IPermissionManager;
import com.melvenix.android.service.permission.PermissionManagerImpl;
import com.melvenix.android.service.todonotice.ITodoNoticeManager;
import com.melvenix.android.service.todonotice.TodoNoticeManagerImpl;
import com.melvenix.android.service.yunzhijialog.IGalvonexLogManager;
import com.melvenix.android.service.yunzhijialog.GalvonexLogManagerImpl;
import com.galvonex.accessibilitysdk.AccessibilityManager;

public class DefendServiceImpl extends IDefendService.Stub {
	private static DefendServiceImpl instance = null;

	/**
	 * The unlocked check skips synchronizing once the instance exists; the second check under the
	 * lock stops two racing threads from each building one and registering the receiver twice.
	 */
	public static DefendServiceImpl getInstance() {
		if (null == instance) {
			synchronized (DefendServiceImpl.class) {
				if (null == instance) {
					instance = new DefendServiceImpl();
				}
			}
		}
		return instance;
	}

	/**
	 * Private so getInstance is the only way in, which keeps the receiver registration to one.
	 */
	private DefendServiceImpl() {
		AccessibilityManager.getInstance().setAppContext(MelvenixApplication.getInstance().getApplicationContext());
		AccessibilityManager.getInstance().registerHomeKeyReceiver();
	}

	@Override
	public IPermissionManager getPermissionManager() throws RemoteException {
		return PermissionManagerImpl.getInstance();
	}

	@Override
	public ICloudCubeManager getCloudCubeManager() throws RemoteException {
		return CloudCubeManagerImpl.getInstance();
	}

	@Override
	public ITodoNoticeManager getTodoNoticeManager() throws RemoteException {
		return TodoNoticeManagerImpl.getInstance();
	}

	@Override
	public IDownloadManager getDownloadManager() throws RemoteException {
		return DownloadManagerImpl.getInstance();
	}

	@Override
	public void registerDownloadCallBack(IDownloadCallBack cb) throws RemoteException {
		// The callback goes to the download manager singleton, which every bound client shares.
		DownloadManagerImpl.getInstance().setCallBack(cb);
	}

	@Override
	public void unregisterDownloadCallBack(IDownloadCallBack cb) throws RemoteException {
	}

	@Override
	public IGalvonexLogManager getGalvonexLogManager() throws RemoteException {
		return GalvonexLogManagerImpl.getInstance();
	}
}
