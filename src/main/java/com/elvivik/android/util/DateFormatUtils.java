package com.elvivik.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * SimpleDateFormat is not thread-safe, so each getter builds a new instance instead of sharing
 * one.
 */
public class DateFormatUtils {

    public static final String ZERO = "00";
    public static final String THIRTY = "30";

    /**
     * Returns a date parser to convert the circular begin and end date strings we get from the server
     */
    public static SimpleDateFormat getWeeklyAdParser() {
        // Z expects an RFC 822 offset such as -0500; "-05:00" or a bare "Z" fails to parse.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    /**
     * Returns a date parser to convert the circular begin and end date strings we get from the server
     */
    public static SimpleDateFormat getWeeklyAdWithoutTimezoneParser() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }


    /**
     * Returns a date parser to convert the circular begin and end date strings we provide to consumers for easy
     * reading
     */
    public static SimpleDateFormat getWeeklyAdFormatter() {
        return new SimpleDateFormat("MMM d", Locale.US);
    }

    public static SimpleDateFormat getCouponDateParser() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.US);
    }

    final public static String WEEKEND = "weekend:";
    final public static String WEEKDAY = "weekday:";
    final public static String DAY_HOUR_FORMAT = "EEEE:kk";

    public static Date parseHttpDate(String httpDateStr, Date defaultDate) {
        Date parsedDate = defaultDate;
        try {
            // On a parse failure the given default is returned.
            parsedDate = DateUtils.parseDate(httpDateStr);
        } catch (DateParseException e) {
        }

        return parsedDate;
    }


    public static String getTimeParting() {
        StringBuilder builder = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        //lets do weekend == saturday and sunday for now.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                builder.append(WEEKEND);
                break;
            default:
                builder.append(WEEKDAY);
        }

        //time
        Date date = new Date();
        // kk gives hours 1 to 24, so midnight is "24". Monday 14:45 yields "weekday:monday:1430".
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_HOUR_FORMAT, Locale.US);

        String time = null;
        time = dateFormat.format(date);

        //lets send dayparts at 30 minute intervals, e.g. monday:1400 or monday:1430
        String paddingMins=ZERO;
        if (cal.get(Calendar.MINUTE) >= 30) {
            paddingMins = THIRTY;
        }

        builder.append(time.toLowerCase(Locale.US));
        builder.append(paddingMins);
        return builder.toString();
    }

    /**
     * Takes 2 date formatters, one for parsing, one for display, and parses the given date string into the given
     * display format
     *
     * @throws ParseException
     */
    public static String parseAndFormatDate(SimpleDateFormat parser, SimpleDateFormat formatter, String dateString)
            throws ParseException {
        return formatter.format(parser.parse(dateString));
    }

    /**
     * Formats a single digit month M to MM by prefixing a 0. Any other string is returned unchanged.
     */
    public static String getTwoDigitMonth(String date) {
        if (StringUtils.isValid(date)) {
            // "7" becomes "07"; longer strings are left unchanged.
            if (date.length() == 1) {
                // only M passed in (could be regular month numnber or a 2 digit month minus the leading zero)
                date = "0" + date;
            }
        }
        return date;
    }

    /**
     * returns date in MM'/'dd'/'yyyy to %B %d, %y format
     * if parsing fails, we just send back the unformatted
     *
     * @param date the date of the order that was placed
     */
    public static String getFormattedPlacedOrderDate(final String date) {
        String formattedPlacedOrderDate;
        try {
            DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // SimpleDateFormat is lenient by default, so an out-of-range month rolls into the next
            // year. Null or unparseable input is returned unchanged.
            Date parsedDate = inputFormat.parse(date);
            DateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            formattedPlacedOrderDate = displayFormat.format(parsedDate);
        } catch (Exception e) {
            formattedPlacedOrderDate = date;
        }
        return formattedPlacedOrderDate;

    }

    /**
     * Checks whether a given credit card date is within the current month or not.
     *
     * @param month Months start with January as value of 0.
     * @return True if the current month equals the given credit card month or is past the current date, false otherwise
     */
    public static boolean isCardDateExpired(int month, int year) {
        // Month is 0-based as in Calendar. Day and time of day are left at now for both calendars,
        // so effectively only year and month are compared.
        final Calendar cardCal = Calendar.getInstance();
        cardCal.set(Calendar.YEAR, year);
        cardCal.set(Calendar.MONTH, month);

        final Calendar currentCal = Calendar.getInstance();

        // compareTo returns -1 only when the card calendar is earlier than the current one.
        return cardCal.compareTo(currentCal) == -1;
    }

}
