/*
 * Collects the manufacturer, total memory and the bound session's start and running time, and
 * serialises them into a compact keyed record in toString. The constructor binds the current
 * session and reads memory once.
 */
package com.elnetec.uem.core;

import android.os.Build;

import com.elnetec.uem.core.session.Session;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo extends SegmentBase {

	private String manufacturer;
	private Long totalMemory = 0L;
	private long runningTime;

	/* Internal */
	protected Session session = null;

	public DeviceInfo() {
		update(Session.currentSession());
		this.manufacturer = android.os.Build.MANUFACTURER;
		updateTotalMemory();
	}

	public void update(Session session) {
		// Sessions are compared by reference, so runningTime is captured only when a different
		// session object is bound.
		if (this.session != session) {
			this.session = session;
			this.runningTime = this.session.getRunningTime();
		}
	}

	private void updateTotalMemory() {
		long ret = 0;
		BufferedReader reader = null;
		FileReader fileReader = null;

		try {
			fileReader = new FileReader("/proc/meminfo");
			reader = new BufferedReader(fileReader, 8192);
			String load = reader.readLine();
			String[] firstLine = load.split("\\s+");
			ret = Integer.valueOf(firstLine[1]).intValue();
			reader.close();
		} catch (IOException e) {
			if (SessionConfig.DEBUG) {
				e.printStackTrace();
			}
		}
		// The first meminfo line gives the size in kB as its second token, and integer division
		// turns it into MB, e.g. 2048000 / 1024 = 2000. On an I/O failure, ret stays 0.
		totalMemory = (ret / 1024);
	}

	protected Long getDeviceMemorySize() {
		return totalMemory;
	}

	/**
	 * Generate DeviceInfo String
	 */
	@Override
	public String toString() {
		StringBuffer info = new StringBuffer("{o:v");
		info.append("|vv:0");
		info.append("|b:").append(session.getStartTime());
		info.append("|k:").append(totalMemory);
		info.append("|x:").append(filter(manufacturer));
		// The running-time field f is written only for non-premium agents.
		if (UemCore.isPremium() != true) {
			info.append("|f:").append(runningTime);
		}
		info.append("}");
		return info.toString();
	}
}
