package com.elvivik.android.fragment.account;

/**
 * Enum that represents each of the possible error keys that come from the server.
 * 
 */
public enum ErrorKey {

    /**
     * Constant names must equal the server's key strings exactly, including case and the leading
     * underscore, because parseString compares against name().
     */
    _ERR_PATTERN_FIRSTNAME,

    _ERR_MAX_LENGTH_FIRSTNAME,

    _ERR_REQUIRED_FIRSTNAME,

    _ERR_PATTERN_LASTNAME,

    _ERR_MAX_LENGTH_LASTNAME,

    _ERR_REQUIRED_LASTNAME,

    _ERR_REQUIRED_LOGONID,

    _ERR_LOGONID_ALREADY_EXIST,

    _ERR_PATTERN_LOGONID,

    _ERR_MAX_LENGTH_LOGONID,

    _ERR_REQUIRED_LOGONPASSWORD,

    _ERR_PATTERN_LOGONPASSWORD,

    _ERR_REQUIRED_LOGONPASSWORDVERIFY,

    _ERR_PATTERN_LOGONPASSWORDVERIFY,

    _ERR_MAX_LENGTH_LOGONPASSWORD,

    _ERR_MAX_LENGTH_LOGONPASSWORDVERIFY,

    /**
     * Unknown error key.
     */
    UNKNOWN;

    /**
     * Parse a string to find what return key it is.
     * 
     * @param key Key to find its equivalent ENUM.
     * @return Return the error key.
     */
    public static ErrorKey parseString(final String key) {

        // A null key or one that matches no name gives UNKNOWN instead of the exception valueOf
        // would throw. The order of the constants does not affect matching.
        ErrorKey errorKey;
        if (key == null) {
            errorKey = ErrorKey.UNKNOWN;
        } else {
            ErrorKey[] keys = ErrorKey.values();
            errorKey = ErrorKey.UNKNOWN;

            // Loop through the keys to find which errorkey fits this string
            for (ErrorKey anEnum : keys) {

                boolean found = anEnum.name().equals(key);

                if (found) {
                    errorKey = anEnum;
                    break;
                }
            }
        }

        return errorKey;
    }
}
