/*
 * Callback contract receiving a crashed thread, its throwable and crash time.
 */
package com.elnetec.gm.core.crash;

public interface CrashListener {
	
	 void notifyCrash(Thread thread, Throwable throwable, long crashTime);

}
