/*
 * Holds shared static settings: flags for POST, HTTPS and I/O error state, API level numbers,
 * names of agent configuration keys, a default communication timeout and a key store.
 */
package com.elnetec.uem.core;

import java.security.KeyStore;

public class SessionConfig {
	
	static final String CPWR_CommTimeout = "CPWR_CommTimeout";

	static boolean bGPOST = false;
	static boolean bGHttps = false;
	static boolean bGHttpsAnyCert = false;
	static boolean bGCommIoErr = false;


	final static boolean GPS_SUPPORT = false;
	public static boolean DEBUG = false;

	final static int API_VERSION_JELLY_BEAN = 16;
	final static int API_VERSION_HONEYCOMB_MR2 = 13;
	
	
	//Agent Config Items
	final static String CPWR_LastStartupUrl = "CPWR_LastStartupUrl";
	final static String CPWR_UseHttpPost = "CPWR_UseHttpPost";
	final static String CPWR_DiagMode = "CPWR_DiagMode";
	final static String CPWR_CommMaxRetries = "CPWR_CommMaxRetries";
	final static String CPWR_FreeAccountId = "CPWR_FreeAccountId";
	final static String CPWR_PremiumEditionUrl = "CPWR_PremiumEditionUrl";
	final static String CPWR_PremiumEditionExpireDate = "CPWR_PremiumEditionExpireDate";
	

	/**
	 * Mutable and package-visible, so code in this package can replace the default of 300 at
	 * runtime.
	 */
	static int iCommTimeout = 300;
	
	//https support
    static KeyStore mKeyStore = null;
    
    final static boolean SYNC_MSG = true;
    
}
