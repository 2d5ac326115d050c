/*
 * Holds sign-in and cart-summary values that Gson fills from the JSON keys in the annotations,
 * plus two values computed on first use and then cached: the "h" auth key and the expiry in
 * milliseconds. The auth key is read from the token string by splitting it into
 * ampersand-separated key=value pairs. The expiry is the expiryTime field in seconds, scaled to
 * milliseconds and added to a creation date supplied by the caller. The static helpers turn a
 * missing Auth or a missing field into an empty string. mergeWithRefreshedAuth copies only the
 * token and expiry fields and resets the cached expiry.
 */
package com.elvivik.android.data.account;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * User/cart level data building blocks.
 *
 */

public class Auth {
    private static final long ONE_SECOND = 1000L;
    private static final String PLUCK_AUTH_KEY_KEY = "h";
    private static final String AMPERSAND = "&";
    private static final String AMPERSAND_ESCAPED = "&amp;";
    private static final String EQUALS = "=";

    @SerializedName("userId")
    private String mUserId;
    @SerializedName("logonId")
    private String mLogonId;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("city")
    private String mCity;
    @SerializedName("state")
    private String mState;
    @SerializedName("screenName")
    private String mScreenName;
    @SerializedName("cartQuantity")
    private String mCartQuantity;
    @SerializedName("cartAmount")
    private String mCartAmount;

    @SerializedName("pluckToken")
    private String mPluckToken;
    @SerializedName("reviewToken")
    private String mReviewToken;

    /**
     * Cache for getPluckAuthKey; it has no SerializedName, so Gson reads and writes it under its
     * field name.
     */
    private String mCachedPluckAuthKey;

    @SerializedName("personalizationID")
    private String mPersonalizationID;

    @SerializedName("accessToken")
    private String mAccessToken;
    @SerializedName("refreshToken")
    private String mRefreshToken;
    @SerializedName("expiryTime")
    private String mExpiryTime;
    /**
     * Cached expiry in milliseconds; it stays null until mExpiryTime parses, so a failed parse is
     * tried again on every call.
     */
    private Long mExpiryTimeMillis;

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getLogonId() {
        return mLogonId;
    }

    public String getPluckAuthKey() {
        // A null result leaves the cache null, so extraction runs again on the next call.
        if (mCachedPluckAuthKey == null) {
            mCachedPluckAuthKey = extractPluckAuthKey(getPluckToken());
        }
        return mCachedPluckAuthKey;
    }

    public String getPluckToken() {
        // The review token wins when both are set; the other token is used only when it is null.
        return mReviewToken != null ? mReviewToken : mPluckToken;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getPersonalizationID() {
        return mPersonalizationID;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getCartAmount() {
        return mCartAmount;
    }

    public String getCartQuantity() {
        return mCartQuantity;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * @param creation the time when this {@link Auth} was created, should never be null.
     * @return The time when this {@link Auth} will expire, never null.
     */
    public Date getExpirationTime(final Date creation) {
        // With a null creation date or an unusable expiry, the current time is returned, so the
        // Auth counts as expiring now. Example: creation at 1,000,000 ms with expiryTime "3600"
        // gives 1,000,000 + 3,600,000 = 4,600,000 ms.
        if (creation != null) {
            final Long expiryTimeMillis = getExpiryTimeMillis();
            if (expiryTimeMillis != null) {
                return new Date(creation.getTime() + expiryTimeMillis);
            }
        }
        return new Date();
    }

    private Long getExpiryTimeMillis() {
        if (mExpiryTimeMillis == null) {
            try {
                // Long.parseLong throws NumberFormatException for null as well as for non-numeric
                // text, so both cases leave the cache unset; "3600" becomes 3,600,000 ms.
                mExpiryTimeMillis = Long.parseLong(mExpiryTime) * ONE_SECOND;
            } catch (NumberFormatException e) {
                // missing or unparseable expiry time, leave it unset
            }
        }
        return mExpiryTimeMillis;
    }

    public static String getUserId(final Auth auth) {
        // A null Auth or a null field gives an empty string; the helpers below follow the same
        // pattern.
        return auth != null ? StringUtils.defaultString(auth.getUserId()) : "";
    }

    public static String getLogonId(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getLogonId()) : "";
    }

    public static String getScreenName(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getScreenName()) : "";
    }

    public static String getCity(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getCity()) : "";
    }

    public static String getState(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getState()) : "";
    }

    public static String getPluckAuthKey(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getPluckAuthKey()) : "";
    }

    public static String getPluckToken(final Auth auth) {
        return auth != null ? StringUtils.defaultString(auth.getPluckToken()) : "";
    }

    // get the "h" parameter from pluck token string
    public static String extractPluckAuthKey(final String pluckToken) {
        String result = null;
        if (pluckToken != null) {
            // clean up ampersand
            final String cleanPluckToken = pluckToken.replace(AMPERSAND_ESCAPED, AMPERSAND);
            StringTokenizer tokenizer = new StringTokenizer(cleanPluckToken, AMPERSAND);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                String[] keyValue = token.split(EQUALS);
                // A pair counts only when splitting on "=" yields exactly two parts, so "h=" and
                // "h=a=b" are skipped, and if several "h" pairs occur the last one wins. Example:
                // "x=1&amp;h=abc" becomes "x=1&h=abc", which gives "abc".
                if (keyValue.length == 2 && keyValue[0].equals(PLUCK_AUTH_KEY_KEY)) {
                    result = keyValue[1];
                }
            }
        }
        return result;
    }

    /**
     * Identity and cart fields are left as they were, and clearing mExpiryTimeMillis makes the new
     * expiry get parsed on next use. The argument must not be null, and this instance is returned.
     */
    public Auth mergeWithRefreshedAuth(final Auth newAccessToken) {
        mAccessToken = newAccessToken.mAccessToken;
        mRefreshToken = newAccessToken.mRefreshToken;
        mExpiryTime = newAccessToken.mExpiryTime;
        mExpiryTimeMillis = null;
        return this;
    }
}
