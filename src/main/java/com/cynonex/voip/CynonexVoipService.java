/*
 * Runs the VoIP core as an Android service. onCreate marks the service running, registers the
 * connectivity receiver and starts startTask on a new thread. initCore loads the native libraries
 * and, if a core factory exists, starts the manager, attaches coreListener, applies the debug,
 * log-collection and periodic-log settings, and only then publishes the instance. onDestroy undoes
 * this: it unregisters the receiver, detaches the listener, clears the instance, destroys the
 * manager and cancels any alarm.
 */
package com.cynonex.voip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreFactory;
import com.cynonex.voip.core.CynonexVoipCoreFactoryImpl;
import com.cynonex.voip.core.CynonexVoipCoreListener;
import com.cynonex.voip.mediastream.Log;

public final class CynonexVoipService extends Service {

	/**
	 * Set in onCreate but instance is set only at the end of initCore, so isRunning can be true
	 * while isInstantiated is still false.
	 */
	private static boolean running = false;
	static CynonexVoipService instance = null;

	/**
	 * The same listener object is added in initCore and removed in onDestroy, so removal matches
	 * the registration.
	 */
	private CynonexVoipCoreListener coreListener = new CoreStateListener(CynonexVoipService.this);

	public final static String INFO_DUMP_HEADER = " ==== phone information dump ====";
	/**
	 * Repeating alarm broadcast, set up when
	 * AppSettings.getInstance().isPeriodicLogEnabled() is true.
	 */
	private PendingIntent alarmIntent = null;

	public static boolean isInstantiated() {
		return instance != null;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Throws instead of returning null until initCore has finished; check isInstantiated first to
	 * avoid the exception.
	 */
	public static CynonexVoipService getInstance() {
		if (isInstantiated() == false) {
			throw new RuntimeException("CynonexVoipService not instantiated yet");
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;

		registerNetworkReceiver();

		// The startup work runs on its own thread, so onCreate returns without waiting for it.
		new Thread(startTask).start();
	}

	/**
	 * Field initializers run during construction, so startTask is already set when onCreate uses
	 * it, even though it is declared later.
	 */
	private Runnable startTask = new ServiceInitRunnable(this);

	private void logDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("DEVICE=").append(Build.DEVICE).append("\n");
		sb.append("MODEL=").append(Build.MODEL).append("\n");
		sb.append("SDK=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("EABI=").append(Build.CPU_ABI).append("\n");
		Log.i(sb.toString());
	}

	private void logAppVersion() {
		PackageInfo pInfo = null;
		try {
			// A NameNotFoundException leaves pInfo null, which takes the "unknown" branch below.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
			/* Do nothing */
		}
		if (pInfo != null) {
			Log.i("CynonexVoip version is ", pInfo.versionName + " (" + pInfo.versionCode + ")");
		} else {
			Log.i("CynonexVoip version is unknown");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized void onDestroy() {
		unregisterNetworkReceiver();

		// The manager may already be gone, so the core can be null here and the listener is then
		// not removed.
		CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		if (core != null) {
			core.removeListener(coreListener);
		}
		// Cleared before the manager is destroyed, so isInstantiated already reports false during
		// teardown.
		instance = null;
		CynonexVoipManager.destroy();
		running = false;

		// alarmIntent is non-null only if initCore scheduled the periodic log alarm.
		if (alarmIntent != null) {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarmIntent);
		}
		super.onDestroy();
	}

	private void registerNetworkReceiver() {
		IntentFilter networkIntentFilter = new IntentFilter(NetworkManager.ACTION_CONNECTIVITY_CHANGE);
		registerReceiver(NetworkManager.getInstance(), networkIntentFilter);
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(NetworkManager.getInstance());
	}

	/* Loads the native libraries, then starts the core and applies the log settings. */
	final void initCore() {
		Log.i(INFO_DUMP_HEADER);


		// If no factory instance exists after loading, nothing else runs and instance stays null,
		// so getInstance keeps throwing.
		CynonexVoipCoreFactoryImpl.loadLibrarys();

		if (CynonexVoipCoreFactory.instance() != null) {
			logDeviceInfo();
			logAppVersion();

			// The manager must be created and started before getEVCore, which the listener is
			// attached to.
			CynonexVoipManager.createAndStart(CynonexVoipService.this);
			CynonexVoipManager.getEVCore().addListener(coreListener);

			Log.setDebugEnable(AppSettings.getInstance().isDebugEnabled(), Log.TAG);
			CynonexVoipCoreFactory.instance().setDebugMode(AppSettings.getInstance().isDebugEnabled(), Log.TAG);

			// Log collection setup
			String logPath = AppSettings.getInstance().getLogCollectionPath();
			// Path and size are applied only for a non-empty path; enableLogCollection runs either
			// way.
			if (!TextUtils.isEmpty(logPath)) {
				CynonexVoipCoreFactory.instance().setLogCollectionPath(logPath);
				CynonexVoipCoreFactory.instance().setLogCollectionMaxSize(AppSettings.getInstance().getLogCollectionMaxSize());
			}
			CynonexVoipCoreFactory.instance().enableLogCollection(AppSettings.getInstance().isLogCollectionEnabled());

			if (AppSettings.getInstance().isPeriodicLogEnabled()) {
				Intent intent = new Intent(CynonexVoipService.this, PeriodicLogReceiver.class);
				alarmIntent = PendingIntent.getBroadcast(CynonexVoipService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// 10 * 60 * 1000 = 600000 ms, so the first broadcast fires ten minutes from now
				// and then every ten minutes; this clock counts time spent asleep and wakes the
				// device.
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + 10 * 60 * 1000L,
						10 * 60 * 1000L, alarmIntent);
			}
			// Set last so getInstance succeeds only once the core is started, listening and
			// configured.
			instance =  CynonexVoipService.this;
		}
	}
}
