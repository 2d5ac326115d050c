package com.elvivik.android.util;

import android.text.TextUtils;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberExtractor {

    /** Valid phone number pattern */
    private static final Pattern NUMERIC_PHONE = Pattern.compile("^(1?)(\\d{10})(\\d*)");

    /** Regex to remove hyphens, etc */
    public static final Pattern NON_NUMERIC = Pattern.compile("\\D");

    /**
     * Extract a valid 10-digit phone number from input text
     * @param input String
     * @return String
     */
    public static String extractPhoneNumberFromInput(String input) {
        String passNumber = null;
        if (!TextUtils.isEmpty(input)) {
            // Every non-digit is dropped, e.g. "(612) 555-0100" becomes "6125550100".
            input = input.replaceAll(PhoneNumberExtractor.NON_NUMERIC.pattern(), ""); // remove all non numeric chars
            final Matcher numericPhoneMatcher = NUMERIC_PHONE.matcher(input);
            // Accepts exactly 10 digits, or 11 with a leading 1 that goes to group 1. Leftover
            // digits land in group 3 and yield null.
            if (numericPhoneMatcher.matches()) {
                if (TextUtils.isEmpty(numericPhoneMatcher.group(3))) {
                    passNumber = numericPhoneMatcher.group(2);
                    if (TextUtils.isEmpty(passNumber)) {
                        passNumber = null;
                    }
                }
            }
        }
        return passNumber;
    }

    /**
     * Extract a valid 10-digit phone number from input text, supports hyphenated numbers
     * @param input String
     * @return MatchResult
     */
    public static MatchResult matchPhoneNumber(String input) {
        // find() takes the first hyphenated number anywhere in the text, with an optional "1-"
        // prefix. Returns null when there is none.
        if (input == null) return null;
        MatchResult phoneNum = null;
        Matcher matchHomePhone = ValidationPatterns.ALT_PHONE_PATTERN.matcher(input);
        if (matchHomePhone.find()) {
            phoneNum = matchHomePhone.toMatchResult();
        }
        return phoneNum;
    }
}
