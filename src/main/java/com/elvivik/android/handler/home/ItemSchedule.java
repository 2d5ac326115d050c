package com.elvivik.android.handler.home;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Schedule of an item, with start and end dates.  All business logic for deciding whether a
 * schedule is active is kept here.
 *
 */
public class ItemSchedule {

    /**
     * Returned by parseDate for blank or unparseable text.
     */
    public static final long DATE_NONE = -1;
    /**
     * Dates are month/day/four-digit year in US form and, per the static block, read as midnight
     * UTC.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("M/d/yyyy", Locale.US);
    private static final String TZ_UTC = "UTC";

    @SerializedName("startDate")
    private String mStartDate;

    @SerializedName("endDate")
    private String mEndDate;

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    /**
     * The schedule will be considered active in either of these two cases
     * <ul>
     * <li>Both start and end date are blank</li>
     * <li>The start and end date combination shows that we are within the correct interval</li>
     * </ul>
     * 
     * @param nowMsec a time in msec that corresponds to the current time
     */
    public boolean isActiveNow(long nowMsec) {

        if (StringUtils.isBlank(mStartDate) && StringUtils.isBlank(mEndDate)) {
            //Don't do further processing if both fields are blank
            return true;
        }

        // An unparseable start date becomes -1, so it counts as already started.
        long startDateMsec = parseDate(mStartDate);
        if (StringUtils.isNotBlank(mStartDate) && StringUtils.isBlank(mEndDate)) {
            //If there's no end date, we can return the results now
            return (nowMsec >= startDateMsec);
        }

        // An unparseable end date also becomes -1, which no current time is at or before, so the
        // item is never active.
        long endDateMsec = parseDate(mEndDate);
        // The end date parses to the start of its day, so the item stops being active at the UTC
        // midnight that begins the end date.
        if (StringUtils.isBlank(mStartDate) && StringUtils.isNotBlank(mEndDate)) {
            //If there's no start date, we can return the results now
            return (nowMsec <= endDateMsec);

        } else if (startDateMsec <= nowMsec && endDateMsec >= nowMsec) {
            return true;
        }
        return false;
    }

    public static long parseDate(String dateString) {
        long parsedDateMsec = DATE_NONE;
        if (!StringUtils.isBlank(dateString)) {
            try {
                parsedDateMsec = DATE_FORMAT.parse(dateString).getTime();
            } catch (ParseException e) {
            }
        }
        return parsedDateMsec;
    }

    static {
        // Without this the format would parse in the device's default zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(TZ_UTC));
    }
}
