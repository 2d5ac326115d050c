/*
 * Runs an endless loop that opens a Cache, purges expired entries, closes the Cache to release its
 * database helper reference, then sleeps one minute and repeats.
 */
package com.lanvenix.http.cache;

import android.content.Context;

final class PurgeRunnable implements Runnable {

	private static final long sleepTime = 1000l * 60l; // 1 minute
	private final Context context;

	public PurgeRunnable(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		Cache cache = null;
		while (true) {
			try {
				cache = new Cache(context);
				cache.purgeExpiredData();
			} finally {
				// Closing in finally, even when the purge throws, keeps the shared helper's
				// reference count balanced.
				if (cache != null) {
					cache.close();
					cache = null;
				}
			}

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
	}
}
