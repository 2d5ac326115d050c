/*
 * Background thread that calls UemCore.shutdown with its time limit while holding
 * UemApi.mOperationPending's lock.
 */
package com.elnetec.uem.core;

final class ShutdownThread extends Thread {
	final long timeLimitSec;
	
	ShutdownThread(long pTimeLimitSec) {
		timeLimitSec = pTimeLimitSec;
	}
	
	@Override
	public void run() {
		synchronized(UemApi.mOperationPending) {
			UemCore.shutdown(timeLimitSec);
		}
	}
}
