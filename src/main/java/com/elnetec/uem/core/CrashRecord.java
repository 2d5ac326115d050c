/*
 * Holds one crash as string properties (reason, source line, timestamp, session id and an optional
 * event time) and can save it as a properties file in the cache location, named "crashInstance."
 * plus the timestamp. isNewCrash scans those files for a record with the same reason and source
 * line less than a week old. When one is found, this record adopts its timestamp, session and
 * event time, so a repeat is reported as the first occurrence. storeCrashInstance writes the
 * record so later repeats can be matched.
 */
package com.elnetec.uem.core;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class CrashRecord extends Properties {

  private static final long serialVersionUID = 1L;

  private static final String FILE_NAME_PATTERN = "crashInstance.";

  final CrashReporter reporter;

  private static final String REASON = "reason";
  private static final String SOURCE_LINE = "sourceLine";
  private static final String TIMESTAMP = "timestamp";
  private static final String SESSION_ID = "sessionID";
  private static final String EVENT_TIME = "eventTime";

  CrashRecord(CrashReporter reporter, String reason, String sourceLine, long timestamp,
      long sessionID) {
    super();
    this.reporter = reporter;
    setProperty(REASON, reason);
    setProperty(SOURCE_LINE, sourceLine);
    setProperty(TIMESTAMP, String.valueOf(timestamp));
    setProperty(SESSION_ID, String.valueOf(sessionID));
  }

  private CrashRecord(CrashReporter reporter) {
    super();
    this.reporter = reporter;
  }

  /**
   * Requires a non-null cache location. Only the first stored record with the same reason and
   * source line decides. If it has expired, its file is deleted and the crash counts as new.
   * Otherwise this record takes over its timestamp, session and any stored event time. Files that
   * cannot be read are skipped.
   */
  boolean isNewCrash() {
    final String fileStarts = FILE_NAME_PATTERN;
    File cacheLocation = UemCore.getCacheLocation();

    FileFilter fileFilter = new FileFilter() {
      @Override
      public boolean accept(File file) {
        return file.getName().startsWith(fileStarts);
      }
    };

    File[] files = cacheLocation.listFiles(fileFilter);
    boolean newCrash = true;
    if (files != null && files.length >= 1) {

      for (File crash : files) {
        Log.d(CrashReporter.LOGTAG, "checking " + crash.getAbsolutePath());
        CrashRecord existing = readCrashInstance(crash);
        if (existing != null && equalsIgnoreTime(existing)) {
          if (isExpired(getTimestamp(), existing.getTimestamp())) {
            if (!crash.delete()) {
              Log.d(CrashReporter.LOGTAG, "Failed to delete " + crash.getAbsolutePath());
            }
          } else {
            setProperty(TIMESTAMP, existing.getProperty(TIMESTAMP));
            setProperty(SESSION_ID, existing.getProperty(SESSION_ID));
            String eventTime = existing.getProperty(EVENT_TIME);
            if (eventTime != null) {
              setProperty(EVENT_TIME, eventTime);
            }
            newCrash = false;
          }
          // The loop stops at the first matching file even when it has expired, so later matching
          // files are never examined.
          break;
        }
      }
    }
    return newCrash;
  }

  private long getTimestamp() {
    return (parseLongProperty(TIMESTAMP));

  }

  boolean equals(CrashRecord crash) {

    return equalsIgnoreTime(crash) && !isExpired(getTimestamp(), crash.getTimestamp());
  }

  boolean equalsIgnoreTime(CrashRecord crash) {
    boolean result = false;
    if (crash != null) {
      String reason = getProperty(REASON);
      // A null reason or source line on this side matches anything; a non-null one must equal the
      // other record's value exactly.
      if (reason == null || reason.equals(crash.getProperty(REASON))) {
        String srcLine = getProperty(SOURCE_LINE);
        if (srcLine == null || srcLine.equals(crash.getProperty(SOURCE_LINE))) {
          result = true;
        }
      }
    }
    return result;
  }

  private boolean isExpired(long now, long lastTime) {

    long diff = now - lastTime;
    // The absolute difference makes order irrelevant; 604800000 ms is 7*24*3600*1000. For example,
    // timestamps 1000 and 604801000 are exactly a week apart and count as expired.
    diff = diff < 0l ? diff * -1 : diff;
    return diff >= 604800000; // a week
  }

  private CrashRecord readCrashInstance(File crash) {
    CrashRecord cr = null;
    try {
      cr = new CrashRecord(reporter);
      // Any read or parse failure yields null, which isNewCrash treats as no match.
      cr.load(new FileInputStream(crash));
    } catch (Exception e) {
      cr = null;
    }
    return cr;
  }

  final boolean storeCrashInstance() {
    File cacheLocation = UemCore.getCacheLocation();
    boolean persisted = true;

    try {
      // The file name comes from the timestamp property, so two records with the same millisecond
      // share one file.
      String filePath =
          cacheLocation.getAbsolutePath() + File.separator + FILE_NAME_PATTERN
              + getProperty(TIMESTAMP);
      store(new FileOutputStream(filePath), null);

    } catch (Exception e) {
      persisted = false;
      Log.d(CrashReporter.LOGTAG, "Failed to save crash file", e);
    }
    return persisted;
  }

  private long parseLongProperty(String propertyName) {

    // A missing or non-numeric property yields 0.
    long result = 0l;
    try {
      result = Long.parseLong(getProperty(propertyName));
    } catch (Exception x) {

    }
    return result;

  }
}
