package com.elvivik.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * A list of patterns to match user input against for validation.
 *
 */
public interface ValidationPatterns {
    /** List name */
    public static final Pattern LISTNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9\\&\\.\\'\\-/\\s]{2,25}$");
    /** Name (or "DBA" name) */
    public static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9\\.\\'\\-/\\s]{2,40}$");
    /** Password approximation */
    public static final Pattern PASSWORD_PATTERN =
            Pattern.compile("(((?=.*[a-z])((?=.*\\d)|(?=.*[A-Z])|(?=.*\\p{Punct}))"
                    + "|(?=.*[A-Z])((?=.*\\d)|(?=.*[a-z])|(?=.*\\p{Punct}))).{8,20})");

    /** Must have 1 uppercase character, OR a digit, OR a symbol */
    public static final Pattern PASSWORD_ONE_UPPER_OR_DIGIT_OR_SPECIAL_PATTERN = Pattern
            .compile("^.*(?=[\\d\\p{Upper}\\p{Punct}]).*$");
    /** Email address */
    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
    /** Address line */
    public static final Pattern ADDRESS_PATTERN = Pattern.compile("^[\\d\\w\\s\\p{Punct}]{1,}$");
    /** Zip code, allowing hyphens */
    public static final Pattern ZIPCODE_PATTERN = Pattern.compile("^\\d{5}([\\-]?\\d{4})?$");
    /** Phone number, allowing hyphens and a space after the area code */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^\\d{3}?[\\-\\s]?\\d{3}[\\-]?\\d{4}$");
    /** Alt Phone Pattern */
    public static final Pattern ALT_PHONE_PATTERN = Pattern.compile("(1\\-)?\\d{3}\\-\\d{3}\\-\\d{4}");

    /** Regex start digit cluster for VISA credit cards */
    public static final Pattern VISA_START_PATTERN = Pattern.compile("^4\\d{3,15}$");
    /** Regex start digit cluster for AMEX credit cards */
    public static final Pattern AMEX_START_PATTERN = Pattern.compile("^3[4,7]\\d{2,13}$");
    /** Regex start digit cluster for MASTERCARD credit cards */
    public static final Pattern MASTERCARD_START_PATTERN = Pattern.compile("^5[1-5]\\d{2,14}$");
    /** Regex start digit cluster for store-branded VISA credit cards */
    public static final Pattern TARGET_VISA_START_PATTERN = Pattern.compile("^435237\\d{4,10}$");
    /** Regex start digit cluster for store-branded debit cards */
    public static final Pattern TARGET_DEBIT_START_PATTERN = Pattern.compile("^6(?:)\\d{10,15}$");
    /** Regex start digit cluster for store-branded credit cards */
    public static final Pattern TARGET_CARD_START_PATTERN = Pattern.compile("^9\\d{9}$");
    /** Regex start digit cluster for store-branded business credit cards */
    public static final Pattern TARGET_BUSINESS_START_PATTERN = Pattern.compile("^95\\d{8}$");
    /** Regex start digit cluster for DISCOVER credit cards */
    public static final Pattern DISCOVER_START_PATTERN = Pattern.compile("^6[0,2,4,5,6,8,9](\\d{9,12}|\\d{2,14})$");

    /** Regex to validate the country as the United States. */
    public static final Pattern COUNTRY_ZIPCODE_API_PATTERN = Pattern.compile("^(US|United States|USA)$");

    /**
     * Regex to validate a two-letter state code
     */
    public static final Pattern STATECODE_ZIPCODE_API_PATTERN = Pattern.compile("^[a-zA-Z]{2}$");
}
