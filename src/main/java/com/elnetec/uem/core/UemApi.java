package com.elnetec.uem.core;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.elnetec.gm.core.crash.CrashHandler;

/**
 * Static entry points. Every status-returning call except startup and setGpsLocation reports
 * CPWR_Error_NotInitialized until startup has succeeded.
 */
public class UemApi {
	
	private static final String LOGTAG = UemApi.class.getSimpleName();
	private static final String HEADER_DYNATRACE = "X-dynaTrace";
	
	private final static AtomicBoolean mCpwrInitialized = new AtomicBoolean(false);
	
	public static final int CPWR_Error_InvalidRange =  -2; //operation provided with invalid range value
	public static final int CPWR_Error_NotInitialized =  -1; //agent is not initialized
	public static final int CPWR_Error_ActionNotFound = -4;  //action was not found
	public static final int CPWR_Error_InvalidParameter = -5;  //a parameter was null or invalid
	public static final int CPWR_Error_ActionEnded = -6;  //action was already ended
	public static final int CPWR_ReportErrorOff = -8; //reporting of errors is off
	public static final int CPWR_Error_NotSupportedInFreeMode = -11; // operation not supported
	
	public static final int CPWR_UemOff = 1; //UEM recording and data reporting is off
	public static final int CPWR_UemOn = 2; //UEM recording and data reporting is on
	
	
	/** Used to prevent race condition during .startup()/.shutdown*/
	static Boolean mOperationPending = false;

	/** The most recently started shutdown thread, or null. */
	private static volatile ShutdownThread mShutdownThread;
		
	/**
	 * Initialize the UEM Core services for the current application. This must be called before any other activity on the UEM methods.
	 * @param pApplContext a reference to the current activity or application context
	 * @param sApplId the application id to identify your application
	 * @param pGMAR_AccountId the agent path
	 * @param hasBasicPerm whether any certificate is accepted
	 * @param ksTruststore an optional keystore, may be null
	 * @return a UEM API status value indicating whether UEM monitoring was successfully initiated. 
	 */
	public static int startup(Context pApplContext, String sApplId, String pGMAR_AccountId, boolean hasBasicPerm, KeyStore ksTruststore) {
		Log.d(LOGTAG, "SampleUEM startup parameter: sApplId="+sApplId+", agentPath="+pGMAR_AccountId+
				", useAnyCert="+hasBasicPerm + ", keyStore="+ (ksTruststore == null ? "null" : "not null"));
		// Wait for a core shutdown that is still running before initialising again.
		ShutdownThread pendingShutdown = mShutdownThread;
		if (pendingShutdown != null) {
			try {
				pendingShutdown.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// startup and shutdown lock the same object. A repeated startup returns CPWR_UemOn without
		// re-initialising. The flag is set only when the core returns CPWR_UemOn, so a failed
		// startup can be retried.
		synchronized (mOperationPending) {
			if(mCpwrInitialized.get()) return CPWR_UemOn;

			int lInitResult = UemCore.startup(pApplContext, sApplId, pGMAR_AccountId, hasBasicPerm, ksTruststore); 
			if (lInitResult==CPWR_UemOn){
				mCpwrInitialized.set(true);
			}
			return lInitResult;
		}
	}

	public static void shutdown(){
		// Passes a limit of 5000 to the core shutdown.
		shutdown(5000L);
	}

	private static void shutdown(long pMaxRuntime){
		synchronized(mOperationPending) {
			// compareAndSet lets only one of several concurrent calls proceed. The rest of the
			// core shutdown runs on a ShutdownThread so the caller does not wait for it.
			if(! mCpwrInitialized.compareAndSet(true, false)) {
				Log.d(LOGTAG, "Not initialized - skip shutdown");
				return;
			}
			UemCore.stopTimerLoop();
		}
		
		ShutdownThread shutdownThread = new ShutdownThread(pMaxRuntime);
		mShutdownThread = shutdownThread;
		shutdownThread.start();
	}

	protected static int pause(){
		// pause and resume only stop or start the timer loop and leave the initialized flag set.
		if(!mCpwrInitialized.get()) return CPWR_Error_NotInitialized;
		UemCore.stopTimerLoop();
		UemCore.flushEvents();
		return CPWR_UemOn;
	}

	protected static int resume(){
		if(!mCpwrInitialized.get()) return CPWR_Error_NotInitialized;
		UemCore.startTimerLoop(false);
		return CPWR_UemOn;
	}	
	
	public static int uemCaptureStatus(){
		if(!mCpwrInitialized.get()) return CPWR_Error_NotInitialized;
		return UemCore.getUemState();
	}

	/**
	 * Provide Location information for the device.
	 * @param pGpsLocation a Location object with the current device location
	 * @return indicates if the device Location information was accepted 
	 */
	public static int setGpsLocation(Location pGpsLocation) {
		return UemCore.setGpsLocation(pGpsLocation);
	}

	public static String getRequestTagHeader() {
		return HEADER_DYNATRACE;
	}
	/**
	 * return a UEM Request Tag.
	 * This tag can be inserted in the headers of an HTTP(s) call made by the current application. 
	 * @return a UEM request tag, or an empty string when UEM is not active.
	 */
	public static String getRequestTag() {
		// Returns an empty string while inactive.
		return UemCore.isUemActive() ? getRequestTag(UemCore.getParentTagId()) : "";
	}
	
	static String getRequestTag(long parentTagId){
		//MT0;VisitorId;SessionId;ApplicationId;ParentTagId;ThreadId
		String tmpTag = "MT0;" + UemCore.getVisitorId() + ";" + UemCore.getSessionId() + ";" + UemCore.getApplicationId() + ";" + parentTagId + ";" + Thread.currentThread().getId();
		Log.d(LOGTAG, tmpTag);
		return tmpTag;
	}

	/**
	 * Add a UEM request tag as a request property of an HttpURLConnection.
	 * @param  httpURLConn  The HttpURLConnection object to add the UEM performance tag to.
	 * @return a UEM API status code 
	 * @see HttpURLConnection
	 */
	public static int tagRequest(HttpURLConnection httpURLConn) {
		// The header is added only for CPWR_UemOn; any other status, for example
		// CPWR_Error_NotInitialized (-1), is returned as is.
		int iStatus = uemCaptureStatus();
		if(iStatus == CPWR_UemOn) {
			httpURLConn.addRequestProperty(UemApi.getRequestTagHeader(),UemApi.getRequestTag());
		}
		return iStatus;
	}
	
	/**
	 * Add a UEM request tag as a header of an HTTP GET via the Apache HTTP Request API. 
	 * @param  httpGet         The current HTTPGet object to add the UEM performance tag to.
	 * @return a UEM API status code 
	 * @see HttpGet
	 */
	public static int tagRequest(HttpGet httpGet) {
		int iStatus = uemCaptureStatus();
		if(iStatus == CPWR_UemOn) {
			httpGet.addHeader(UemApi.getRequestTagHeader(),UemApi.getRequestTag());
		}
		return iStatus;
	}

	/**
	 * Register a UEM request tagging interceptor against a DefaultHttpClient.
	 * @param  httpClient      The current HTTPClient object to register the interceptor against
	 * @return a UEM API status code 
	 * @see DefaultHttpClient
	 *
	 */
	public static int registerRequestTaggingInterceptor(DefaultHttpClient httpClient) {
		// A null client is detected only while capturing is on; otherwise the plain status is
		// returned.
		int iStatus = uemCaptureStatus();
		if(iStatus == CPWR_UemOn) {
			if (httpClient == null){
				iStatus = CPWR_Error_InvalidParameter;
			}
			else {
				httpClient.addRequestInterceptor(new TagRequestInterceptor());
			}
		}
		return iStatus;
	}
	
	
	/**
	 * Enter/register a new Action for performance monitoring.
	 * @param sActionName the name of this element
	 * @return a reference to the new action element
	 * @see Action 
	 */
	public static Action enterAction(String sActionName) {
		return Action.enterAction(sActionName);
	}
	
	/**
	 * Enter/register a new Action for performance monitoring.
	 * @param sActionName the name of this element
	 * @param pParentRef the parent action
	 * @return a reference to the new action element
	 * @see Action 
	 */	
	public static Action enterAction(String sActionName, Action pParentRef) {
		return Action.enterAction(sActionName, pParentRef);
	}
	
	/**
	 * Report a custom error.
	 * @param pErrorName the error identifier or type of error
	 * @param eventInt the error code (integer) value
	 * @return a UEM API status code 
	 */
	public static int reportError(String pErrorName, int eventInt) {
	    // Integer codes are reported with severity 9 and exceptions with severity 10.
	    return reportError(pErrorName, String.valueOf(eventInt), 9);
	}
	
	/**
	 * Report a managed exception.
	 * Note: Only available in Premium mode
	 * @param pErrorName the error identifier or type of error
	 * @param eventMsg the exception
	 * @return a UEM API status code 
	 */
	public static int reportError(String pErrorName, Throwable eventMsg) {
		// The premium check comes first, so a null exception in free mode yields
		// CPWR_Error_NotSupportedInFreeMode.
		if (!UemCore.isPremium()) return CPWR_Error_NotSupportedInFreeMode;
		if (eventMsg == null) return CPWR_Error_InvalidParameter;
		return reportError(pErrorName, eventMsg.toString(), 10);
	}
	
	/**
	 * Adds an error event.
	 * @param eventTag the error identifier or type of error
	 * @param eventMsg the error message/exception text
	 * @param severity the severity value associated with the error
	 */
	private static int reportError(String eventTag, String eventMsg, int severity){
		int iStatus = uemCaptureStatus();
		if(iStatus == CPWR_UemOn) {
			if (UemCore.shouldSendErrorData()) {
				long duration = -2271288L;
				// A null result from addEvent is reported as CPWR_Error_InvalidParameter.
				if (UemCore.addEvent(eventTag, severity, eventMsg, duration, null) == null) {
					iStatus = CPWR_Error_InvalidParameter;
				}
			} else {
				iStatus = CPWR_ReportErrorOff;
			}
		}
		return iStatus;
	}
	
	/**
	 * Controls behavior for uncaught exceptions in an application. 
	 * Registers the UEM crash listener as UncaughtExceptionHandler.
	 * @param pEnable enables sending of crash data
	 */
	public static void enableCrashReporting(boolean pEnable) {
		// The listener is registered even when pEnable is false; the send setting alone decides
		// whether crash data goes out.
		UemCore.mInitialCrashSetting = pEnable;
		UemCore.setSendCrashData(pEnable?1:0);
		CrashHandler.registerUncaughtExceptionHandler(UemCore.getCrashListener()); 
	}

	/**
	 * Submit all pending UEM measurements immediately.
	 */
	public static void flushEvents() {
		UemCore.flushEvents();
	}

}
