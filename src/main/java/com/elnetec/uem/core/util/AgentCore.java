/*
 * Static helpers shared by the agent: Log wrappers, a process-wide lifecycle counter, parsers that
 * log bad input and return null, a stream reader, a name filter for the record format, and device
 * facts from Build and /proc/cpuinfo. The subclasses in other packages only rename it, and the
 * protected constructor keeps it from being created directly.
 */
package com.elnetec.uem.core.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the agent: logging, parsing of server values, device facts and the lifecycle
 * event sequence number.
 */
public class AgentCore {

    private static final String TAG = "GmAgentCore";

    /** Format of the premium expiry date, as stored and as received from the server. */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /** Longest event name that is sent. */
    private static final int MAX_EVENT_NAME_LEN = 250;

    private static int eventSeqNum = 0;

    protected AgentCore() {
    }

    public static void zlogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void zlogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void zlogE(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Each call hands out the next lifecycle sequence number, starting at 1.
     */
    public static synchronized int getEventSeqNum() {
        // Synchronized, so two threads never receive the same number; after resetEventSeqNum the
        // next call returns 1 again.
        return ++eventSeqNum;
    }

    public static synchronized void resetEventSeqNum() {
        eventSeqNum = 0;
    }

    public static SimpleDateFormat getDateFormatter() {
        // A new instance on each call, because SimpleDateFormat keeps parse state and must not be
        // shared between threads.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US);
    }

    /**
     * @return the date, or null when the text is not a date
     */
    public static Date parseDate(String sDate) {
        if (sDate == null) {
            return null;
        }
        try {
            // Surrounding blanks are trimmed before parsing; the result is midnight at the start
            // of that day in the default time zone.
            return getDateFormatter().parse(sDate.trim());
        } catch (ParseException e) {
            zlogE(TAG, "Invalid date: " + sDate);
            return null;
        }
    }

    /**
     * @return 0 when the date lies in the future, 1 when it has passed, -1 when it cannot be read
     */
    public static int isInThePast(String sDate) {
        Date date = parseDate(sDate);
        if (date == null) {
            return -1;
        }
        // A date equal to now counts as passed, and because a parsed date is midnight at its
        // start, today's date already returns 1.
        return date.getTime() > System.currentTimeMillis() ? 0 : 1;
    }

    /**
     * @return the value, or null when it is not a number or lies outside min..max
     */
    public static Integer parseInt(String name, String value, int min, int max) {
        try {
            // A null value throws NullPointerException from trim, which is not caught here.
            int i = Integer.parseInt(value.trim());
            // Bounds are inclusive: with min 1 and max 5, " 5 " gives 5, while "6" is logged and
            // gives null.
            if (i >= min && i <= max) {
                return i;
            }
            zlogE(TAG, name + " out of range: " + value);
        } catch (NumberFormatException e) {
            zlogE(TAG, name + " is not a number: " + value, e);
        }
        return null;
    }

    /**
     * @return the value, or null when it is not a number or lies outside min..max
     */
    public static Float parseFloat(String name, String value, float min, float max) {
        try {
            float f = Float.parseFloat(value.trim());
            // NaN fails both comparisons, so it is logged as out of range and gives null.
            if (f >= min && f <= max) {
                return f;
            }
            zlogE(TAG, name + " out of range: " + value);
        } catch (NumberFormatException e) {
            zlogE(TAG, name + " is not a number: " + value, e);
        }
        return null;
    }

    public static byte[] readStream(BufferedInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails; on success it is read to the end in
            // 4096-byte chunks.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Trims the name, cuts it to the longest length sent and escapes the record delimiters.
     */
    public static String trimAndFilterEventName(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim();
        // Cutting comes after trimming and before escaping, so a 300-character name keeps 250
        // characters and may grow again, since each delimiter becomes three characters.
        if (s.length() > MAX_EVENT_NAME_LEN) {
            s = s.substring(0, MAX_EVENT_NAME_LEN);
        }
        // None of the replacement sequences contains a character replaced later, so no character
        // is escaped twice.
        return s.replace("|", "#$#").replace(":", "$*$").replace("{", "@#@").replace("}", "*@*")
                .replace("&", "!*!");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the processor line of /proc/cpuinfo, or the device's ABI when it cannot be read
     */
    public static String getCPUInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with either label wins; the value is everything after
                // its first colon, trimmed.
                if (line.startsWith("Processor") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            zlogE(TAG, "Cannot read /proc/cpuinfo", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        // Reached when no such line exists or the file cannot be read.
        return Build.CPU_ABI;
    }
}
