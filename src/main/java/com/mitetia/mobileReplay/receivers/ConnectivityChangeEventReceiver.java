/*
 * Reacts to Android connectivity broadcasts. When a mobile network connects it starts mobile data
 * logging, and when WiFi connects it stops it; in both cases it tells the session manager that a
 * network is connected. Collaborators can be supplied through the constructor or setDependencies.
 * Any that are still null when a broadcast arrives are fetched from the RoboGuice injector and
 * kept for later broadcasts.
 */
package com.mitetia.mobileReplay.receivers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mitetia.mobileReplay.monitor.MobileDataUsageMonitor;
import com.mitetia.mobileReplay.state.SessionManager;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;
import roboguice.receiver.RoboBroadcastReceiver;

public class ConnectivityChangeEventReceiver extends RoboBroadcastReceiver {

	MobileDataUsageMonitor bandwidthMonitor;
	private ConnectivityManager connectivityManager;
	private SessionManager sessionManager;

	public ConnectivityChangeEventReceiver() {
		super();
	}

	public ConnectivityChangeEventReceiver(MobileDataUsageMonitor bandwidthMonitor) {
		super();
		this.bandwidthMonitor = bandwidthMonitor;
	}

	/**
	 * Lets callers supply the session and connectivity managers ahead of time, so handleReceive
	 * skips the injector lookup for these two.
	 */
	public void setDependencies(SessionManager sessionManager, ConnectivityManager connectivityManager){
		this.connectivityManager = connectivityManager;
		this.sessionManager = sessionManager;
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {

		Application app = (Application) context.getApplicationContext();
		RoboInjector injector = RoboGuice.getInjector(context);
		
		// Any exception from the lookups or handlers is caught and logged only by its class name,
		// so that broadcast is dropped rather than crashing the receiver.
		try {

			if (sessionManager == null) {
				sessionManager = injector.getInstance(SessionManager.class);
			}
			Log.d("ACME_DEBUG", String.format("sessionManager:%s", sessionManager));

			if (bandwidthMonitor == null) {
				bandwidthMonitor = injector.getInstance(MobileDataUsageMonitor.class);
			}
			Log.d("ACME_DEBUG", String.format("bandwidthMonitor:%s", bandwidthMonitor));
			
			if (connectivityManager == null) {
				connectivityManager = injector.getInstance(ConnectivityManager.class);
			}
			Log.d("ACME_DEBUG", String.format("connectivityManager:%s", connectivityManager));

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// We specifically want to know when MOBILE connects
				NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// Only a connected mobile network counts here; a disconnect, or a WiFi entry in
				// this broadcast, is ignored.
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					Log.d("ACME_DATA_CAPS", "MOBILE network is available");
					bandwidthMonitor.startMobileDataLogging();
					sessionManager.onNetworkConnected();
				}
			}

			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// We specifically want to know when WiFi connects
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only a connected WiFi state stops mobile data logging; any other WiFi state
				// leaves logging as it is.
				if (networkInfo.isConnected()) {
					Log.d("ACME_DATA_CAPS", "WIFI Network is available");
					bandwidthMonitor.stopMobileDataLogging();
					sessionManager.onNetworkConnected();
				}
			}

		} catch (Exception e) {
			Log.w("ACME_DEBUG", String.format("Could not respond to network event due to %s", e.getClass().toString()));
		}
	}

}
