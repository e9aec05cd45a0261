package com.brarario.sms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that keeps the CPU awake from the moment work is sent until it is done.
 */
public abstract class WakefulIntentService extends IntentService {
	static final String LOCK_NAME = "com.brarario.sms:WakefulIntentService";

	private static PowerManager.WakeLock sLock;

	protected abstract void doWakefulWork(Intent intent);

	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (sLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			// One acquire per piece of work, one release when it is handled.
			sLock.setReferenceCounted(true);
		}
		return sLock;
	}

	/**
	 * Takes the wake lock, then starts the service with the intent.
	 */
	public static void sendWakefulWork(Context context, Intent intent) {
		getLock(context.getApplicationContext()).acquire();
		context.startService(intent);
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(getApplicationContext());
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}
