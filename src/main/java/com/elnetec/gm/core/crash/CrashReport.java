/*
 * Wraps a thread and throwable, logs device details and the trace on construction, and derives a
 * reason string and a class.method:line location from the cause, or from the throwable itself when
 * there is no cause. getSourceLine can rerun the location search for a class-name prefix, and
 * getStackTrace renders the trace as one string whose entries are joined by the marker !:-:!.
 */
package com.elnetec.gm.core.crash;

import android.os.Build;
import android.util.Log;

public class CrashReport {
	private static final String LOGTAG = "Gm" + CrashReport.class.getSimpleName();
	private Thread thread;
	private Throwable throwable;
	private String reason = null;
	private String method = null;
	private int lineNum = -1;

	public CrashReport(Thread thread, Throwable throwable) {
		this.thread = thread;
		this.throwable = throwable;

		//parse crash
		this.process();
	}
	
	private void process() {
		//Log crash
		Log.d(LOGTAG, getDeviceInfo());
		Log.d(LOGTAG, thread.getClass().getName(), throwable);
		
		// Process reason and location
		this.reason = parseReason(throwable);
		// A null namespace takes the first frame; if the throwable is null or has no frames,
		// method stays null and lineNum -1, which getSourceLine renders as "null:-1".
		parseCodeLine(null);
	}
	
	private String parseReason(Throwable throwable) {
		return throwable != null ? throwable.toString() : null;
	}
	
	private void parseCodeLine(String namespace) {
		if (this.throwable == null) {
			return;
		}
		
		//Use the cause if there is one
		Throwable rootCause = this.throwable.getCause();
		Throwable throwable = rootCause != null ? rootCause : this.throwable;
		
		StackTraceElement[] trace = throwable.getStackTrace();
		if (trace == null || trace.length < 1) {
			return;
		}
		
		try {
			for (int a = 0; a < trace.length; a++) {
				StackTraceElement element = trace[a];
				
				if (namespace == null) {
					setSourceLineInfo(element);
					break;
				}
				
				String className = element.getClassName();
				if (className.startsWith(namespace)) {
					setSourceLineInfo(element);
					break;
				}
			}
			
			// When no class matches the prefix, the values already stored stay; trace[0] is
			// written here only if lineNum is still negative.
			if (namespace != null && this.lineNum < 0) {
				setSourceLineInfo(trace[0]);
			}
		}catch (Exception e) {
			Log.w(LOGTAG, "Failed to determined the crash method ... " + e.toString());
		}
	}
	
	private void setSourceLineInfo(StackTraceElement stackTrace) {
		this.lineNum = stackTrace.getLineNumber(); 
		this.method = stackTrace.getClassName() + "." + stackTrace.getMethodName();
	}
	
	public String getReason() {
		return this.reason;
	}
	
	public String getSourceLine() {
		return getSourceLine(null);
	}
	
	public String getSourceLine(String namespace) {
		if (namespace != null) {
			parseCodeLine(namespace);
		}
		
		return this.method + ":" + this.lineNum;
	}
	
	public StringBuilder getStackTrace(int lineCount) {
		StringBuilder stackTrace = null;
		
		// A positive count gives only the first frames of the root cause; zero or a negative count
		// dumps each throwable from the cause down the getCause chain, each headed "Caused by:".
		if (lineCount > 0) {
			stackTrace = getShortStackTrace(lineCount);
		}else {
			stackTrace = new StringBuilder(this.getReason() + "!:-:!");
			int a = 0;
			
			//Use the cause if there is one
			Throwable rootCause = this.throwable.getCause();
			Throwable throwable = rootCause != null ? rootCause : this.throwable;
			
			while (throwable != null) {
				stackTrace.append("Caused by: " + throwable.toString() + "!:-:!");
				
				StackTraceElement[] trace = throwable.getStackTrace();
				for (a = 0; a < trace.length; a++) {
					stackTrace.append("  at " + trace[a].toString() + "!:-:!");
				}
				
				//Get next cause
				throwable = throwable.getCause();
			}
		}
		
		return stackTrace;
	}
	
	private StringBuilder getShortStackTrace(int lineMax) {
		
		StringBuilder stackTrace = new StringBuilder(this.getReason() + "!:-:!");
		
		//Use the cause if there is one
		Throwable rootCause = this.throwable.getCause();
		Throwable throwable = rootCause != null ? rootCause : this.throwable;
		
		StackTraceElement[] trace = throwable.getStackTrace();
		// Clamp so that a count larger than the trace, e.g. 10 against 4 frames, prints all 4
		// without indexing past the end.
		if (lineMax > trace.length) {
			lineMax = trace.length;
		}
		
		for (int a = 0; a < lineMax; a++) {
			stackTrace.append("at " + trace[a].toString() + "!:-:!");
		}
		
		return stackTrace;
	}
	
	private static String getDeviceInfo() {
		return getDeviceInfo(", ");
	}
	
	private static String getDeviceInfo(String delimiter) {
		String tComma = delimiter;
		StringBuilder tString = new StringBuilder();
		
		tString.append("Carrier: ");
		tString.append(Build.BRAND + tComma);
		tString.append("Model: ");
		tString.append(Build.MODEL + tComma);
		tString.append("Firmware: ");
		tString.append(Build.VERSION.RELEASE + tComma);
		
		return tString.toString();
	}
}
