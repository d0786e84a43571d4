/*
 * Registers a SensorStepCounter to record steps and runs in the foreground, mirroring
 * DaemonService: it binds to DaemonService and restarts and rebinds it on disconnect while
 * running. The stop broadcast ends both this service and the process. The counter is created once
 * and released on unbind or destroy, after which the next start command creates and registers a
 * fresh one. Its binder reports the class name through the shared IDaemonService interface.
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

import com.renrito.third.stepdetect.SensorStepCounter;
import com.keepalive.process.aidl.IDaemonService;

/**
 * StepService -- Detect step from sensors.
 */
public class StepService extends Service {

	private StepBinder binder;
	private SensorStepCounter stepCounter;
	private DaemonConnection daemonConnection;
	/**
	 * Set false only by the stop broadcast; gates the restart in DaemonConnection.
	 */
	private boolean running = true;
	private BroadcastReceiver stopReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (stepCounter != null) {
			// Releases the sensor listener and closes the database through the counter.
			stepCounter.unregisterSensors();
			stepCounter = null;
		}
		unregisterStopReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Replaced on each start command, so a bind before the first start receives null.
		binder = new StepBinder();
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(-10002, new Notification());
		} else {
			startService(new Intent(this, StepInnerService.class));
			// Id -10002 differs from DaemonService's -10001 and matches StepInnerService.
			startForeground(-10002, new Notification());
		}
		// Helper to detect DaemonService been disconnected.
		if (daemonConnection == null) {
			daemonConnection = new DaemonConnection();
		}
		// Register step sensors here; they are unregistered in onUnbind() or onDestroy()
		if (stepCounter == null) {
			// Created only when absent, so repeated start commands do not add duplicate sensor
			// listeners.
			stepCounter = new SensorStepCounter(this);
			stepCounter.registerSensors();
		}
		// Bind DaemonService
		bindService(new Intent(this, DaemonService.class), daemonConnection, Context.BIND_IMPORTANT);
		registerStopReceiver();
		return super.onStartCommand(intent, flags, startId);
	}



	private void registerStopReceiver() {
		if (stopReceiver==null) {
			stopReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.hihap.stopStep".equals(intent.getAction())) {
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

	/** unregister Sensor. */
	@Override
	public boolean onUnbind(Intent intent) {
		// Runs when all clients have unbound; counting then stops until a later onStartCommand
		// creates a new counter.
		if (stepCounter != null) {
			stepCounter.unregisterSensors();
			stepCounter = null;
		}
		return super.onUnbind(intent);
	}
	/** aidl binder instance. */
	class StepBinder extends IDaemonService.Stub {
		@Override
		public String getServiceName() {
			return StepService.class.getSimpleName();
		}
	}

	/** DaemonService connection. */
	class DaemonConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Nothing to do
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Restarting and rebinding reuse the same connection object, so this callback keeps
			// firing for every later disconnect.
			if (running) {
				// Start DaemonService
				startService(new Intent(StepService.this, DaemonService.class));
				// Bind DaemonService
				bindService(new Intent(StepService.this, DaemonService.class), daemonConnection,
						Context.BIND_IMPORTANT);
			}
		}
	}

	/** StepService inner service. */
	public static class StepInnerService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Shares id -10002 with StepService, enters and leaves the foreground with the
			// notification removed, then stops itself.
			startForeground(-10002, new Notification());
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
