package com.elnetec.uem.core;

/**
 * This class contains the value of a label and its time value in milliseconds from <code>System.currentTimeMillis()</code>.
 */
public class TimedData {

	
	/**
	 * The time is taken at construction, in epoch milliseconds, not when the label is used.
	 */
	public TimedData(BeaconSession beaconSession, String data) {
		this.beaconSession = beaconSession;
		this.data = data;
		this.time = System.currentTimeMillis();
	}
	
	/** The time of the label. */
	public long time;
	
	/** The value of the label. */
	public String data;
	
	/** The BeaconSession for this TimedData. */
	final BeaconSession beaconSession;
}
