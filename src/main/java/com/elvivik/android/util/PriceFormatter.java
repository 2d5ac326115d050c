/*
 * Converts between price text and numbers. It parses dollar strings into a double or into
 * whole-number text, and formats values with two decimals and an optional leading dollar sign.
 * Parsing uses the US number format and falls back to zero on failure, logging through LogUtils.
 * Formatting falls back to the raw input as text.
 */
package com.elvivik.android.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PriceFormatter {

    private static final String TAG = LogUtils.getLogTag(PriceFormatter.class);

    public static final String STRING_ZERO = "0";
    public static final String DOLLAR_SIGN = "$";


    public static double doubleFromDollarString(String doubleToParse) {
        double doubleToReturn = 0;

        if (doubleToParse != null) {
            String workingString = doubleToParse.replace(DOLLAR_SIGN, "");
            try {
                // NumberFormat.parse reads from the start and stops at the first character it
                // cannot use, so "1,234.50" gives 1234.5 and "12abc" gives 12. Text with no
                // leading number throws and leaves 0.
                doubleToReturn = NumberFormat.getInstance(Locale.US).parse(workingString).doubleValue();
            } catch (ParseException e) {
                LogUtils.LOGD(TAG, "Issue converting:" + doubleToParse + " without $: " + workingString);
            }
        }

        return doubleToReturn;
    }

    public static String getDollarString(String price) {
        String dollarString = null;
        if (price != null) {
            dollarString = DOLLAR_SIGN + price;
        }
        return dollarString;
    }

    public static String getFormattedFloatPrice(String floatPrice) {
        String formattedString = "";
        try {
            // A null or non-numeric input throws here and the catch returns the input as text, so
            // null becomes "null". A valid input like "3.5" becomes "3.50".
            float val = Float.parseFloat(floatPrice);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            formattedString = decimalFormat.format(val);
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "Issue formatting: "+floatPrice);
            formattedString = String.valueOf(floatPrice);
        }
        return formattedString;
    }

    public static String getDollarString(double price) {
        String formattedString = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // DecimalFormat rounds half-even by default, so 12.5 gives "$12.50" and 0.125 gives
            // "$0.12".
            formattedString = decimalFormat.format(price);
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "Issue formatting: "+price);
            formattedString = String.valueOf(price);
        }

        return DOLLAR_SIGN + formattedString;
    }

    public static String getRoundedValue(String floatPrice) {
        String workingString = floatPrice;
        String workingInt = STRING_ZERO;

        if (workingString == null) {
            workingInt = STRING_ZERO;
        } else {
            workingString = workingString.replace(DOLLAR_SIGN, "");
            try {
                // intValue truncates toward zero, so "$19.99" yields "19" and "-2.7" yields "-2".
                workingInt = NumberFormat.getInstance(Locale.US).parse(workingString).intValue() + "";
            } catch (ParseException e) {
                workingInt = STRING_ZERO;
                LogUtils.LOGD(TAG, "Issue converting:" + floatPrice + " without $: " + workingString);
            }
        }
        return workingInt;
    }


}
