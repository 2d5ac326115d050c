/*
 * Receives uncaught exceptions as a crash listener, turns each one into a crash event, and then
 * shuts data capture down. A CrashRecord decides whether the crash is new. A new crash, when
 * UemCore allows crash data, has its full stack trace zipped to crash.zip in the cache and sent
 * with the event, and the record is then stored so repeats within a week are not sent again. Any
 * other crash has its event saved through UemCore.saveSegment, with a stack trace requested using
 * 10 instead of 0. In non-premium mode that path also ends the session.
 */
package com.elnetec.uem.core;

import android.util.Log;

import com.elnetec.android.app.AppContext;
import com.elnetec.gm.core.crash.CrashListener;
import com.elnetec.gm.core.crash.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashReporter implements CrashListener {

  static final String LOGTAG = "Gm" + CrashReporter.class.getSimpleName();
  private String packageFilter;

  public void setPackageFilter(String packageFilter) {
    this.packageFilter = packageFilter;
    Log.i(LOGTAG, "Set package filter to " + packageFilter);
  }

  @Override
  public void notifyCrash(Thread thread, Throwable throwable, long currentTime) {
    int uemStatus = UemApi.uemCaptureStatus();
    // crashes are not reported in the capture states 1 and -1
    if (uemStatus == 1 || uemStatus == -1) {
      Log.i(LOGTAG, "Not reporting uncaught exception due to UEM state=" + uemStatus);
    } else {
      reportCrash(thread, throwable, currentTime);
    }
  }

  /**
   * Synchronized so that crashes on several threads are reported one after another, since they
   * share crash.zip and the record files.
   */
  private synchronized void reportCrash(Thread thread, Throwable throwable, long currentTime) {

    CrashReport crashReport = new CrashReport(thread, throwable);
    CrashRecord crashRecord = new CrashRecord(this, crashReport.getReason(),
        crashReport.getSourceLine(packageFilter), currentTime, UemCore.getSessionId());

    boolean sendCrashData = false;
    boolean newCrash = crashRecord.isNewCrash();
    Log.d(LOGTAG, "isNewCrash = " + newCrash);
    Log.d(LOGTAG, "Reason = " + crashReport.getReason());
    Log.d(LOGTAG, "Default source line = " + crashReport.getSourceLine());
    Log.d(LOGTAG, "Source line for package = " + crashReport.getSourceLine(packageFilter));

    if (newCrash && UemCore.shouldSendCrashData()) {
      sendCrashData = true;
    }

    StringBuilder stackTrace = crashReport.getStackTrace(sendCrashData ? 0 : 10);

    String zipPath = null;
    if (sendCrashData) {
      zipPath = zipCrashData(stackTrace);
      // Once the trace is in the zip, the event text carries only the reason.
      stackTrace = new StringBuilder(crashReport.getReason());
    }

    CrashEvent crashEvent = getCrashEvent(stackTrace, crashRecord);

    if (sendCrashData) {
      sendCrashData(zipPath, crashEvent);
      // The record is stored only after sending, so crashes that were not sent never suppress
      // later reports of the same crash.
      crashRecord.storeCrashInstance();
    } else {
      UemCore.saveSegment(crashEvent);

      if (!UemCore.isPremium()) {
        SessionWatchdog.getInstance().endThisSession();
      }
    }
    // This runs on both paths: open actions are closed before the data is flushed and capture
    // shuts down.
    AppContext.getInstance().forceCloseActiveActions("unhandled exception");
    UemCore.flushDataAndShutdown();
  }

  private CrashEvent getCrashEvent(StringBuilder stackTrace, CrashRecord crashRecord) {

    long tagId = 0l;
    Action currentAction = AppContext.getInstance().getCurrentAction();
    if (currentAction != null) {
      // A finalized action is dropped, so tagId stays 0 and the crash is not added to it as a
      // child.
      if (currentAction.isFinalized()) {
        Log.d(LOGTAG, currentAction.getName() + " lifecycle action is already closed");
        currentAction = null;
      } else {
        tagId = currentAction.getTagId();
      }
    }
    CrashEvent crashEvent = getCrashSegment(stackTrace, crashRecord, tagId);
    if (currentAction != null) {
      currentAction.addChildEvent(crashEvent);
    }
    return crashEvent;
  }

  private CrashEvent getCrashSegment(StringBuilder stackTrace, CrashRecord crashRecord,
      long tagId) {
    String name = "Crash_" + AppContext.getInstance().getAppName(null);
    CrashEvent crashEvent = new CrashEvent(name, stackTrace.toString(), tagId);

    // The event time comes from an earlier matching record when isNewCrash copied one. Otherwise
    // it is the record's own timestamp, which is written back so a stored record carries it.
    String sDate = crashRecord.getProperty("eventTime");
    if (sDate == null) {
      sDate = crashRecord.getProperty("timestamp");
      crashRecord.setProperty("eventTime", sDate);
    }

    crashEvent.setCrashEventTime(sDate);
    crashEvent.setCrashSessionID(crashRecord.getProperty("sessionID"));
    crashEvent.setExtraData(UemCore.getOcvbString());
    return crashEvent;
  }

  private void sendCrashData(String zipPath, BaseEvent crashEvent) {
    HashMap<String, String> uemData = new HashMap<String, String>();
    uemData.put("oa", crashEvent.toString());
    uemData.put("ocvb", crashEvent.getExtraData());
    UemCore.sendCrashData(zipPath, uemData);
  }

  private String zipCrashData(StringBuilder stackTrace) {
    String zipPath = null;
    if (stackTrace != null) {
      // The separators become line breaks, so crash.log reads as a plain multi-line trace.
      String sTrace = stackTrace.toString().replaceAll("!:-:!", "\n");
      File cacheLocation = UemCore.getCacheLocation();
      // With no cache location, the path becomes the separator plus "crash.zip" at the filesystem
      // root.
      zipPath = (cacheLocation != null ? cacheLocation.getAbsolutePath() : "") + File.separator
          + "crash.zip";

      try {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        out.putNextEntry(new ZipEntry("crash.log"));
        byte[] data = sTrace.getBytes();
        out.write(data, 0, data.length);
        out.closeEntry();
        out.close();
        Log.d(LOGTAG, "Zipped " + sTrace.length() + " bytes to " + zipPath);
      } catch (IOException e) {
        Log.d(LOGTAG, "Failed to create stacktrace zip file ", e);
        // A failed zip leaves zipPath null, and that null is passed on to UemCore.sendCrashData.
        zipPath = null;
      }
    }

    return zipPath;
  }
}
