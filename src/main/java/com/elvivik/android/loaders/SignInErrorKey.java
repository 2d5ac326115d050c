/*
 * Maps error keys from sign-in responses to constants. parseString matches names exactly and
 * case-sensitively, and returns UNKNOWN for a null or unmatched key instead of throwing as valueOf
 * does.
 */
package com.elvivik.android.loaders;

enum SignInErrorKey {
    _ERR_REQUIRED_LOGON_ID, _ERR_REQUIRED_LOGON_PASSWORD, _ERR_PATTERN_LOGON_ID, _ERR_LOCKED_ACCOUNT, _ERR_INVALID_EMAILPASSWORD, UNKNOWN;

    public static SignInErrorKey parseString(String key) {
        SignInErrorKey returnKey = UNKNOWN;

        if (key != null) {
            for (SignInErrorKey k : values()) {
                if (k.name().equals(key)) {
                    returnKey = k;
                    break;
                }
            }
        }

        return returnKey;
    }
}
