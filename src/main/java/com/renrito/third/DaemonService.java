/*
 * Runs as a foreground service that binds to StepService and, while running, restarts and rebinds
 * it whenever that binding drops; StepService does the same toward this service, so each keeps the
 * other going. A broadcast with the stop action clears the running flag, stops the service and
 * exits the process, which ends the mutual restarts. On API 18 and above it first starts
 * DaemonInnerService, which enters the foreground under the same notification id and then leaves
 * it.
 */
package com.renrito.third;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.keepalive.process.aidl.IDaemonService;

public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private DaemonBinder binder;
	private StepConnection stepConnection;
	private boolean running = true;
	private BroadcastReceiver stopReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterStopReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new binder is made on every start command, and onBind returns the last one set, so a
		// bind arriving before any start command receives null.
		binder = new DaemonBinder();
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(-10001, new Notification());
		} else {
			startService(new Intent(this, DaemonInnerService.class));
			startForeground(-10001, new Notification());
		}

		// Helper to detect StepService been disconnected.
		if (stepConnection == null) {
			stepConnection = new StepConnection();
		}
		// The connection's disconnect callback is what drives the restart of StepService.
		bindService(new Intent(this, StepService.class), stepConnection, Context.BIND_IMPORTANT);
		// Guarded by a null check, so repeated start commands do not register the receiver twice.
		registerStopReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	private void registerStopReceiver() {
		if (stopReceiver==null) {
			stopReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.hihap.stopStep".equals(intent.getAction())) {
						// Cleared first so a StepService disconnect arriving during shutdown does
						// not restart it.
						running=false;
						stopSelf();
						System.exit(0);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.hihap.stopStep");
			registerReceiver(stopReceiver, filter);
		}
	}

	/** Unregister the stop broadcast receiver. */
	private void unregisterStopReceiver() {
		if (stopReceiver!=null) {
			unregisterReceiver(stopReceiver);
			stopReceiver=null;
		}
	}

	class DaemonBinder extends IDaemonService.Stub {

		@Override
		public String getServiceName() {
			return DaemonService.class.getSimpleName();
		}

	}

	class StepConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// False only after the stop broadcast, so no restart happens once stopping has begun.
			if (running) {
				// Start StepService
				startService(new Intent(DaemonService.this, StepService.class));
				// Bind StepService
				bindService(new Intent(DaemonService.this, StepService.class), stepConnection,
						Context.BIND_IMPORTANT);
			}
		}
	}

	public static class DaemonInnerService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Shares id -10001 with DaemonService, enters and leaves the foreground with the
			// notification removed, then stops itself.
			startForeground(-10001, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

	}
}
