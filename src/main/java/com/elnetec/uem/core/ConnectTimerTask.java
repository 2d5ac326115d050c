/*
 * Timer task that, when run, sets the monitor's timeToConnect flag and then calls its setTimer.
 */
package com.elnetec.uem.core;

import java.util.TimerTask;

class ConnectTimerTask extends TimerTask {
	final ConnectionMonitor connectionMonitor;
	
	ConnectTimerTask(ConnectionMonitor pMonitor) {
		connectionMonitor = pMonitor;
	}
	@Override
	public void run() {
		connectionMonitor.timeToConnect = true;
		connectionMonitor.setTimer();
	}
}
