/*
 * Singleton uncaught-exception handler, created in a static initializer, that passes each crash
 * with one shared timestamp to every listener in CrashHandler.listeners and then forwards it to
 * CrashHandler.defaultUncaughtExceptionHandler when that is set.
 */
package com.elnetec.gm.core.crash;

import android.util.Log;

class CrashHandler2 implements Thread.UncaughtExceptionHandler {
	private static CrashHandler2 theInstance;

	static CrashHandler2 getInstance() {
		return theInstance;
	}

	private CrashHandler2() {
	}

	static {
		theInstance = new CrashHandler2();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {

		long crashTime = System.currentTimeMillis();		
		try {			
			String tLabel = CrashHandler.getId(thread);
			Log.d(CrashHandler.LOGTAG, "Uncaught exception occurred for " + tLabel);

			if (!CrashHandler.listeners.isEmpty()) {
				for (CrashListener listener : CrashHandler.listeners) {
					// A listener that throws is logged and skipped, so the remaining listeners and
					// the default handler still run.
					try {
						listener.notifyCrash(thread, throwable, crashTime);
					} catch (Throwable t) {
						Log.e(CrashHandler.LOGTAG, "Failed to process an uncaught exception by "  +
								listener.toString(), t);
					}
				}

				
			}

			if (CrashHandler.defaultUncaughtExceptionHandler != null) {
				CrashHandler.defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
			}
			
		} catch (Throwable t) {
			Log.e(CrashHandler.LOGTAG, "Failed to process a crash", t);
		}
	}
}
