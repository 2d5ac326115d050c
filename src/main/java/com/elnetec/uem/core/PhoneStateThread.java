/*
 * Background thread that runs its own Looper, serving a Handler that passes response messages to
 * UemCore.parseResults and a listener that turns each signal-strength change into a dBm value and
 * a label for UemCore.updateNetworkSignalStrength. getEventHandler returns null until run has
 * created the handler, so start the thread first. shutdown stops signal listening and quits the
 * looper if it is running.
 */
package com.elnetec.uem.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import com.elnetec.uem.mobile.agent.core.util.AgentCore;

/* #################################################################### */
class PhoneStateThread extends Thread {
	private static final String TAG = "GmLT";
	
	private Looper mLooper;
	private Handler messageHandler;
	private PhoneStateListener mPhoneStateListener = null;
	Context mcCtx = null;
	public PhoneStateThread(Context ctx) {
		mcCtx = ctx;
	}
	
	@Override
	public void run() {
		
		 //start Inner Looper
		Looper.prepare();
		
		// Created after Looper.prepare, so it binds to this thread's looper and handles its
		// messages here.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (SessionConfig.DEBUG) AgentCore.zlogD(TAG, "A04handleMessage msg:"+ msg.getData().toString());
				// Only messages with a RESPONSE key are handled; a missing success flag reads as
				// false, as Bundle.getBoolean does.
				if (msg.getData().containsKey("RESPONSE")){
					boolean result = msg.getData().getBoolean("RESPONSE_SUCCESS");
					String json = msg.getData().getString("RESPONSE");
					long id = msg.getData().getLong("RESPONSE_ID");
					if (result) {
						UemCore.parseResults(json,id,true);
					}else {
						UemCore.parseResults(json,id,false);
					}
				}
			}
		};
		
		mPhoneStateListener = new PhoneStateListener() {
			//Called when the cellular network signal changes
			//ASU range 0 to 31 is converted to dBm = 2 * ASU - 113
	        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// -200 marks an unknown reading and is reported unchanged when no branch finds a
				// value.
				int netSignalStr = -200;
				int signalDbm = -999;
				String strDbm = "?";
				int nPhoneType = -1;
				try {
					TelephonyManager telephonyManager = ((TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE));
					nPhoneType = telephonyManager.getPhoneType(); 
					if(nPhoneType == TelephonyManager.PHONE_TYPE_CDMA) { 
						netSignalStr = signalStrength.getCdmaDbm();
						strDbm = "cdma dBM=" + netSignalStr;
					}
					else if(nPhoneType == TelephonyManager.PHONE_TYPE_GSM) { 
						netSignalStr = signalStrength.getGsmSignalStrength();
						strDbm = "gsm signal=" + netSignalStr;
						// 99 is the GSM value for an unknown reading, so it maps to -200 with
						// label "?".
						if (netSignalStr == 99) {
							netSignalStr = -200;
							strDbm = "?";
						}
					}
					else if(nPhoneType == TelephonyManager.PHONE_TYPE_NONE) {
						// No phone type: take the first of GSM, CDMA and EVDO that reports a value
						netSignalStr = signalStrength.getCdmaDbm();	
						int evdoDbm = signalStrength.getEvdoDbm();
						int gsmSignalStrength = signalStrength.getGsmSignalStrength();				
						if (SessionConfig.DEBUG) AgentCore.zlogD(TAG, "AE5NoPhone Evdo/Cdma/Gsm:"+ evdoDbm + "/"+ netSignalStr + "/"+ gsmSignalStrength);
						// GSM is tried first, then CDMA, then EVDO; -1 is treated as that source
						// not reporting.
						if (gsmSignalStrength!=99){
							strDbm = "gsm signal=" + gsmSignalStrength;
							netSignalStr = gsmSignalStrength;
						} else if (netSignalStr !=-1){
							strDbm = "cdma dBM=" + netSignalStr;
						}else if (evdoDbm !=-1){
							netSignalStr = evdoDbm;
							strDbm = "evdo dBM=" + netSignalStr;
						}else{
							netSignalStr = -200;
							strDbm = "?";
							if (SessionConfig.DEBUG) AgentCore.zlogD(TAG, "AE5Radio signal strength unknown");
						}
						
					} else{
						netSignalStr = -200;
						strDbm = "?";
						if (SessionConfig.DEBUG) AgentCore.zlogD(TAG, "AE5Unknown PhoneType:"+ nPhoneType);
					}
				
					// Only values from 0 to 31 are taken as ASU and converted, e.g. ASU 20 gives
					// 2*20-113 = -73 dBm; negative CDMA or EVDO dBm values, and -200, pass through
					// unchanged.
					if (netSignalStr>=0 & netSignalStr<=31) signalDbm =  2 * netSignalStr - 113;		
					else signalDbm = netSignalStr;		
				
					UemCore.updateNetworkSignalStrength(signalDbm, strDbm);
				} catch (SecurityException e) {
					AgentCore.zlogE(TAG, "A65failed to get telephonyManager.listen reset.", e);
				}
			}
	    };
	    try {
	    	TelephonyManager telephonyManager = ((TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE));
	    	// The listener was created after Looper.prepare, so its callbacks arrive on this
	    	// thread's looper; a SecurityException here is only logged and the looper still runs.
	    	telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		} catch (SecurityException e) {
			AgentCore.zlogE(TAG, "AE1failed to get telephonyManager.listen set.", e);			
		}


		// Kept so that shutdown, called from another thread, can quit this loop; loop() blocks
		// until then.
		mLooper = Looper.myLooper();
		
		Looper.loop();
	}
	
	public void shutdown(){
		try {
			TelephonyManager telephonyManager = ((TelephonyManager)mcCtx.getSystemService(Context.TELEPHONY_SERVICE));
			telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		} catch (SecurityException e) {
			AgentCore.zlogE(TAG, "A65failed to get telephonyManager.listen reset.", e);			
		}
		// Quit is skipped when the looper is not yet known or its thread has ended; a
		// RuntimeException from quit is logged only in debug builds.
		if(mLooper != null && mLooper.getThread().isAlive()) {
			try {
				mLooper.quit();
			}catch (RuntimeException e) {
				if (SessionConfig.DEBUG) AgentCore.zlogE(TAG,"A66This error likely occurs because of a re-initialization sequence ... can be ignored.", e);
			}
			
		}
	}
	
	public Handler getEventHandler() {
		return messageHandler;
	}
}
