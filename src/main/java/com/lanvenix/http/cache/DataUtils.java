package com.lanvenix.http.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Provides methods related to loading and storing data.
 */
public class DataUtils {
    /**
     * Tried in order: the RFC 1123, RFC 850 and asctime layouts used in HTTP date headers.
     */
    private static String[] httpDateFormats = new String[] { "EEE, dd MMM yyyy kk:mm:ss zzz", "EEEE, dd-MMM-yy kk:mm:ss zzz", "EEE MMM dd kk:mm:ss yyyy" };
    private static int CHUNK_SIZE = 4096;

    /**
     * Closes a stream, ignoring any error.
     * 
     * @param stream
     */
    public static void closeStream(final InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes a stream, ignoring any error.
     * 
     * @param stream
     */
    public static void closeStream(final Reader stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes a stream, ignoring any error.
     * 
     * @param stream
     */
    public static void closeStream(final OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Gets the time remaining until the specified date string.
     * 
     * @param dateString
     * @return The time in milliseconds until the date. If the date is in the past, or the date cannot be parsed, this will be zero.
     */
    public static long getExpirationTime(final String dateString) {
        // An unparseable date makes processDate return 0, so the difference is negative and clamps
        // to zero.
        long expirationTime = processDate(dateString) - System.currentTimeMillis();
        return expirationTime < 0 ? 0 : expirationTime;
    }

   /**
     * Gets a set of dates formats used to parse date headers.
     * 
     * @return
     */
    public String[] getHttpDateFormats() {
        return httpDateFormats;
    }

    /**
     * Sets the possible date formats used to parse date headers.
     * 
     * @param formats
     */
    public void setHttpDateFormats(final String[] formats) {
        if (formats != null && formats.length > 0 && formats[0] != null && formats[0].length() > 0) {
            // Replaces the shared static list for all callers. A null or empty array, or one with
            // an empty first entry, is ignored.
            DataUtils.httpDateFormats = formats;
        }
    }

    /**
     * Attempts to convert the passed in date to GMT format.
     * 
     * @param dateString
     * @return The time stamp in GMT time, or 0 if no format yields a positive time stamp.
     */
    public static long processDate(final String dateString) {
        for (String format : httpDateFormats) {
            long timeStamp = convertDate(format, dateString);
            // A format counts only if it yields a time after the epoch, and the first such format
            // wins.
            if (timeStamp > 0) {
                return timeStamp;
            }
        }

        return 0;
    }

    /**
     * Converts the passed in date to GMT format using the specified date format.
     * 
     * @param dateFormat
     * @param dateString
     * @return The time stamp in GMT time or 0 if a date string could not be parsed.
     */
    public static long convertDate(final String dateFormat, final String dateString) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. The US
        // locale keeps day and month names English on any device.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        // GMT applies when the string carries no zone, as in the asctime layout; otherwise the
        // parsed zone is used.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        long result;
        try {
            result = sdf.parse(dateString).getTime();
        } catch (ParseException e) {
            result = 0;
        }

        return result;
    }

    public static byte[] readBytes(final InputStream is) {
        // Reads to end of stream but never closes it; closing stays with the caller.
        byte[] buffer = new byte[CHUNK_SIZE];
    
        ByteArrayBuffer baf = new ByteArrayBuffer(CHUNK_SIZE);
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                baf.append(buffer, 0, len);
            }
        } catch (IOException e) {
            // Read errors propagate unchanged although the method declares no checked exceptions.
            throw DataUtils.<RuntimeException>sneakyThrow(e);
        }
    
        return baf.toByteArray();
    }

    /**
     * Copies the data from one stream to another.
     * 
     * @param is
     * @param os
     * @return The total number of bytes copied.
     * @throws IOException On read or write error.
     */
    public static int copyBytes(final InputStream is, final OutputStream os) throws IOException {
        byte[] buffer = new byte[CHUNK_SIZE];
    
        int total = 0;
        int len;
        while ((len = is.read(buffer)) != -1) {
            total += len;
    
            // Neither stream is flushed or closed here.
            os.write(buffer, 0, len);
        }
    
        return total;
    }

    /**
     * Erasure makes this cast unchecked, so the checked exception is rethrown as is. The
     * RuntimeException return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
