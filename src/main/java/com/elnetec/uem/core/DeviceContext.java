/*
 * Gathers device, network, battery, memory, screen and application details into fields and
 * serializes them in toString as one pipe-delimited record that starts with "{o:c". update does
 * the collecting, at most once per five seconds. It sets connectionType first, because the later
 * Wi-Fi checks for signal strength and protocol read that value. Connection type, signal strength
 * and location are written inside synchronized(this) blocks, and toString reads every field under
 * the same lock. updateNetworkSignalStrength lets other callers supply the signal value for
 * connections that are not Wi-Fi.
 */
package com.elnetec.uem.core;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.elnetec.uem.core.util.AgentCore;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class DeviceContext extends SegmentBase{
	/**
	 * Compared case-insensitively, so both the "WiFi" written by update and a raw "WIFI" type name
	 * match.
	 */
	private final static String WIFI = "WIFI";
	
	/**
	 * Shared singleton; toString asks it whether to append the free-edition fields.
	 */
	private static AdkManager settings = AdkManager.getInstance();

	private Context context;

	/** An id of current application */
	private String applicationId;
	/** Application name */
	private String applName;
	
	/**
	 * After update, width and height are in portrait order, so screenWidth is never larger than
	 * screenHeight.
	 */
	private int screenWidth;
	private int screenHeight;

	/** the visitor ID for this device */
	private Long visitorId;
	/** the session ID */
	private Long sessionId;
	
	/**
	 * Subtype name of the active network, "802.11x" on Wi-Fi, or "Offline".
	 */
	private String networkProtocol;
	
	private String osVersion;

	private String cpuInfo;

	private String deviceType;
	
	private String modelId;

	/**
	 * Battery level as a fraction from 0 to 1 with two decimals, or "-1.00" when the battery
	 * extras are missing.
	 */
	private String batteryStrength;

	/**
	 * Number of running processes as a string, or empty when the list is unavailable.
	 */
	private String numAppsExecuting;

	/**
	 * Divisor for the free-memory percentage; a value of zero or less leaves the percentage at 0.
	 */
	private Long deviceMemorySize;
	
	private Long deviceMemoryFree;
	
	/**
	 * Integer percentage as a string, clamped to the range 0 to 100.
	 */
	private String deviceMemoryFreePct;

	private final String TAG = "GmARumOC";
	
	// refresh rate in milliseconds
	private final long OCUPDT_STALE = 5000;

	private final int UNDEFINED_NETWORK_SIGNAL_STRENGTH = -200;

	private Location mDeviceLocation = null;

	/**
	 * Latitude and longitude to three decimals joined by "X", "unknown" after a null location, and
	 * empty until one is set.
	 */
	private String locationText = "";

	/** Connection type, e.g. WiFi, Mobile or Offline */
	private String connectionType = "";

	/** Network signal strength, UNDEFINED_NETWORK_SIGNAL_STRENGTH when not known */
	private int networkSignalStrength = UNDEFINED_NETWORK_SIGNAL_STRENGTH;

	/**
	 * Starts at 0, so the first update call always passes the staleness check.
	 */
	private Long lastUpdateTime = 0L;

	// Agent API Version Number
	private String agentApiVersion = BuildInfo.getVersion() + "." + BuildInfo.getBuildNumber();
	
	/**
	 * sessionId and applicationId stay null until their setters are called.
	 */
	public DeviceContext(Context pContext, long pVisitorId, Long pMemorySize) {
		context = pContext;
		visitorId = pVisitorId;
		deviceMemorySize = pMemorySize;
	}
	
	/**
	 * Returns without changes when the last refresh was 5000 ms or less ago. For example, a call
	 * at 10000 ms after one at 7000 ms does nothing. pUpdateFull also refreshes the OS, CPU and
	 * model fields.
	 */
	public void update(boolean pUpdateFull){
		if (System.currentTimeMillis() - lastUpdateTime > OCUPDT_STALE) {
			// Stamped before any work, so an exception thrown later still suppresses refreshes for
			// the next five seconds.
			lastUpdateTime = System.currentTimeMillis();
			synchronized (this) {
				try {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					if (activeNetwork == null || !activeNetwork.isAvailable()) {
						connectionType = "Offline";
					} else {
						// Type names are normalized to "WiFi" or "Mobile"; any other type name is
						// kept as returned.
						connectionType = activeNetwork.getTypeName();
						if (isWiFiConnection()) {
							connectionType = "WiFi"; // Our code prefers this capitalization.
						} else if (connectionType.equalsIgnoreCase("mobile")) {
							connectionType = "Mobile"; // Our code prefers this capitalization.
						}
					}
				} catch (SecurityException se) {
					// An empty type makes isWiFiConnection false for the rest of this update.
					connectionType = "";
					AgentCore.zlogE(TAG, "AD5failed to get Network information.", se);
				}
			}

			Resources res = context.getResources();
			if (res != null) {
				int appNameId = res.getIdentifier("app_name", "string", context.getPackageName());
				// getIdentifier returns 0 when the package has no app_name string resource.
				if (appNameId != 0) {
					applName = res.getText(appNameId).toString(); // use the app_name string resource
				}
			}
			if ((applName == null) || (applName.length() == 0)) {
				// applicationId itself is null if setApplicationId was never called.
				applName = applicationId; // fall back to the application id
			}

			Point pointScreenDimensions = getRawScreenDimensions();
			screenWidth =  pointScreenDimensions.x;
			screenHeight =  pointScreenDimensions.y;
			// Example: a 1920x1080 landscape reading is stored as width 1080 and height 1920.
			if (screenWidth > screenHeight) { // report dimensions in portrait orientation
				screenWidth = pointScreenDimensions.y;
				screenHeight = pointScreenDimensions.x;
			}

			// WifiManager is only queried when ACCESS_WIFI_STATE is granted.
			if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					synchronized (this) {
						// RSSI is stored only on Wi-Fi. It is first reset to -200, so a null
						// WifiInfo reports the undefined value. On other connections the value
						// from updateNetworkSignalStrength is kept.
						if (isWiFiConnection()) {
							networkSignalStrength = UNDEFINED_NETWORK_SIGNAL_STRENGTH;
							if (wifiInfo != null) {
								networkSignalStrength = wifiInfo.getRssi();
							}
						}
					}
					if(SessionConfig.DEBUG){
						AgentCore.zlogD(TAG, "AD8mocpNetworkSignalStrength:" + networkSignalStrength);
					}
				} catch (SecurityException se) {
					AgentCore.zlogE(TAG, "AD9failed to get Network information. ", se);
				}
			} else {
				if(SessionConfig.DEBUG){
					AgentCore.zlogD(TAG, "AD8Permission ACCESS_WIFI_STATE not granted, signal strength cannot be determined.");
				}
			}

			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null || !activeNetwork.isAvailable()) {
					networkProtocol = "Offline"; // Our code prefers this capitalization.
				} else {
					// On Wi-Fi, this subtype name is replaced with "802.11x" just below.
					networkProtocol = activeNetwork.getSubtypeName();
				}
			} catch (SecurityException se) {
				networkProtocol = "Offline";
				AgentCore.zlogE(TAG, "AE0failed to get Network information.", se);
			}
			synchronized (this) {
				if (isWiFiConnection()) {
					networkProtocol = "802.11x";
				}
			}

			// Collect meta-data that is fairly static during a session
			if(pUpdateFull){
				osVersion = AgentCore.getAndroidVersion();
				cpuInfo = filter(AgentCore.getCPUInfo());
				deviceType = Build.MODEL;
				modelId = Build.MODEL;
			}

			updateBatteryStrength();
			updateRunningApps();
			updateMemoryInfo();
		}

	}

	private void updateBatteryStrength() {
		// With a null receiver, registerReceiver returns the sticky battery-changed intent without
		// registering anything.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		double batteryStrengthPct = -1.0;
		// Example: level 45 and scale 100 give 0.45, formatted as "0.45". Missing extras leave
		// -1.0, formatted as "-1.00".
		if (level >= 0 && scale > 0) {
			batteryStrengthPct = (double)level/(double)scale;
		}
		
		DecimalFormat decimalFormatter = new DecimalFormat("0.00");
		batteryStrength = decimalFormatter.format(batteryStrengthPct);
		batteryStrength = filter(batteryStrength);
	}
	
	private void updateRunningApps() {
		// Reset first, so a null process list leaves an empty value rather than a stale count.
		numAppsExecuting = "";
		ActivityManager pActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> activeProcsList = pActivityManager.getRunningAppProcesses();
		if (activeProcsList != null){
			numAppsExecuting = Integer.toString(activeProcsList.size());
		}
		
	}
	
	private void updateMemoryInfo() {
		ActivityManager pActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memInfo = new MemoryInfo();
		pActivityManager.getMemoryInfo(memInfo);
		
		// calculate remaining as percentage.
		// Divide available memory size by (1024 X 1024) to get value in megabytes
		// Also, divide by total memory size * 100 to get value as percentage
		//
		double remainingMemoryPct = 0.0;
		// Converts bytes to megabytes with integer division, for example 3221225472 becomes 3072.
		deviceMemoryFree = memInfo.availMem/(1024*1024L);
		if(deviceMemorySize.longValue() > 0){
			// Example: 3072 free of a size of 4096 gives 0.75, which becomes 75.
			remainingMemoryPct = (double)deviceMemoryFree.longValue()/(double)deviceMemorySize.longValue();
			remainingMemoryPct = remainingMemoryPct * 100;
		}

		// Rounds, then clamps. A free value larger than the size, such as 5000 of 4096, gives 122
		// and is cut to 100.
		int remainingMemPercent = (int) Math.round(remainingMemoryPct);
		if(remainingMemPercent < 0) remainingMemPercent = 0;
		if(remainingMemPercent > 100) remainingMemPercent = 100;
		deviceMemoryFreePct = Integer.toString(remainingMemPercent);
		
	}
	
	public boolean isWiFiConnection() {
		return WIFI.equalsIgnoreCase(connectionType);
	}

	/**
	 * Ignored on Wi-Fi, where update stores the RSSI itself; source appears only in the debug log.
	 */
	public void updateNetworkSignalStrength(int networkSignalStrengthNew, String source) {
		synchronized (this) {
			if (!isWiFiConnection()) {
				networkSignalStrength = networkSignalStrengthNew;
			}
			if(SessionConfig.DEBUG){
				AgentCore.zlogD(TAG, "AE5" + source + " ConnType:" + connectionType + " NetSig:" + networkSignalStrength);
			}
		}
	}

	// On API levels 13 to 16 the raw screen size is read via reflection
	//
	private Point getRawScreenDimensions() {
		// Starts from the previous dimensions, so a failed reflection call keeps the old values (0
		// and 0 on the first call).
		Point p = new Point(screenWidth, screenHeight);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Integer version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);

		if (version >= SessionConfig.API_VERSION_HONEYCOMB_MR2 && version <= SessionConfig.API_VERSION_JELLY_BEAN) {
			Method mGetRawH = null;
			Method mGetRawW = null;
			try {
				mGetRawH = Display.class.getMethod("getRawHeight");
				mGetRawW = Display.class.getMethod("getRawWidth");
				p.x =  (Integer) mGetRawW.invoke(display);
				p.y =  (Integer) mGetRawH.invoke(display);
			} catch (Exception ex) {
				AgentCore.zlogE(TAG, "AC2Exception fetching raw screen resolution");
				// This shouldn't happen, so handle it if it does.
				if (SessionConfig.DEBUG) {
					ex.printStackTrace();
				}
			}
		} else {
			// Outside that API range, the display's getWidth and getHeight are used instead.
			p.x = display.getWidth();
			p.y = display.getHeight();
		}
		return p;
	}

	public void setGpsLocation(Location pGpsLocation) {
		if (pGpsLocation != null) {
			Double lat = pGpsLocation.getLatitude();
			Double lon = pGpsLocation.getLongitude();
			// Example: 48.20849 and 16.37208 become "48.208X16.372".
			locationText = String.format("%.03f", lat) + "X" + String.format("%.03f", lon);
		} else {
			locationText = "unknown";
		}

		synchronized (this) {
			mDeviceLocation = pGpsLocation;
		}
		if(SessionConfig.DEBUG){
			AgentCore.zlogD(TAG,"AD7GPS/Network getLastKnownLocation mockDeviceLocation:" + locationText);
		}
	}

	public void setApplicationId(String pApplicationId) {
		applicationId = pApplicationId;
	}
	
	public void setSessionId(long pSessionId) {
		sessionId = pSessionId;
	}
	
	public String getApplicationId() {
		return applicationId;
	}
	
	public Long getSessionId() {
		return sessionId;
	}
	
	public Long getVisitorId() {
		return visitorId;
	}

	public String getNetworkConnectionType() {
		synchronized (this) {
			// get a threadsafe return value by returning inside of synchronized.
			return connectionType;
		}
	}

	@Override
	public String toString() {
		// Built under the instance lock, so the synchronized writes in update and the setters
		// cannot interleave with the output.
		StringBuilder strB = new StringBuilder();
		synchronized (this) {
			strB.append("{o:c");
			strB.append("|vv:0");
			strB.append("|b:" + filter(applicationId));
			strB.append("|c:" + visitorId);
			strB.append("|d:" + sessionId);
			strB.append("|g:" + filter(connectionType));
			strB.append("|h:" + filter(applName));
			strB.append("|i:" + screenWidth);
			strB.append("|j:" + screenHeight);
			strB.append("|k:" + filter(locationText));
			strB.append("|n:" + filter(networkProtocol));
			strB.append("|p:" + networkSignalStrength);
			// The q field is always written with an empty value.
			strB.append("|q:");
			strB.append("|u:" + filter(osVersion));
			strB.append("|v:" + filter(cpuInfo));
			strB.append("|w:" + filter(deviceType));
			strB.append("|x:" + batteryStrength);
			strB.append("|y:" + numAppsExecuting);
			strB.append("|z:" + deviceMemoryFreePct);
			strB.append("|w2:" + modelId);
			// Free edition appends account id, sample rate, a fixed s of 1.0 and the API version;
			// otherwise s carries the literal token "__tsNow__".
			if (settings.isFreeEdition()) {
				strB.append("|a:" + filter(settings.getFreeAccountId()));
				strB.append("|r:"+ settings.getSampleRate());
				strB.append("|s:1.0");
				strB.append("|t:" + filter(agentApiVersion));
			} else {
				strB.append("|s:__tsNow__");
			}
			strB.append("}");
		}
		return strB.toString();
	}

}
