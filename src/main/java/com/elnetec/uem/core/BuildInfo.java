package com.elnetec.uem.core;

import java.util.Date;

public class BuildInfo {
	private static Date buildDate = new Date(1366222083970L);
	private static String mail = new String("${version.companymail}");
	private static String home = new String("${version.companyURL}");
	private static String company = new String("${version.company}");
	private static String buildTimeStamp = new String("${TSTAMP}");
	private static String copyright = new String("${version.copyright}");
	/**
	 * This string agrees with getMajor, getMinor and getRevision, which return 5, 5 and 0 as
	 * literals, so changing one means changing the others by hand.
	 */
	private static String version = new String("5.5.0");

	public static final Date getBuildDate() {
		return buildDate;
	}

	public static final String getMail() {
		return mail;
	}

	public static final String getHome() {
		return home;
	}

	public static final int getRevision() {
		return 0;
	}

	public static final int getBuildNumber() {
		return 5199;
	}

	public static final int getMinor() {
		return 5;
	}

	public static final String getCompany() {
		return company;
	}

	public static final String getBuildTimeStamp() {
		return buildTimeStamp;
	}

	public static final String getCopyright() {
		return copyright;
	}

	public static final String getVersion() {
		return version;
	}

	public static final int getMajor() {
		return 5;
	}
}
