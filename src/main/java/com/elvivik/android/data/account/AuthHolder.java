package com.elvivik.android.data.account;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.PreferencesUtils;
import com.elvivik.android.util.StringUtils;

import java.util.Date;

/**
 * <p>
 *  Class responsible for storing all data needed for the user to sign in. This includes
 *  user/cart level data.
 * </p>
 */
public class AuthHolder {

    /**
     * Current storage keys: the Auth as JSON, and its creation time in milliseconds, or -1 when
     * unknown.
     */
    private static final String GUESTS_V3_PROFILE_KEY = "com.elvivik.android.loaders.guest.profile";
    private static final String GUESTS_V3_PROFILE_CREATION_KEY = "com.elvivik.android.loaders.guest.profile.creation";

    /**
     * The following are old keys. These are deprecated and only still present in the application
     * to remove old data from existing installs.
     */
    @Deprecated
    private static final String PROFILE_KEY = "com.elvivik.android.loaders.profile";

    @Deprecated
    private static final String EMAIL_KEY = "com.elvivik.android.loaders.email";

    @Deprecated
    private static final String SCREEN_NAME_KEY = "com.elvivik.android.loaders.screenname";

    @Deprecated
    private static final String CITY_KEY = "com.elvivik.android.loaders.city";

    @Deprecated
    private static final String STATE_KEY = "com.elvivik.android.loaders.state";

    @Deprecated
    private static final String AUTH_KEY = "com.elvivik.android.loaders.authkey";

    @Deprecated
    private static final String ATCOOKIE_KEY = "com.elvivik.android.loaders.atcookie";

    private static boolean mIsSignedInInvalidCookie = false;
    private static Auth mAuth;
    private static Date mCreation;
    private static Date mExpiration;

    /**
     * The profile data.
     */
    private static AccountData mProfile;

    static {
        // Runs once, on first use of the class, and reads shared preferences.
        // TargetApplication.getInstance() must already be available by then.
        final Auth auth = retrieveAuth();
        final Date creation = retrieveCreation();

        mAuth = auth;
        mCreation = creation;
        // With no stored auth there is no expiration, and isExpiredOn reports that as expired.
        mExpiration = auth != null ? auth.getExpirationTime(creation) : null;

        // The legacy keys are cleaned only when no current auth was found.
        if (auth == null) { // perform old release cleanup
            clearDataFromPreviousReleases();
        }
    }

    /**
     * @return a boolean that reflects whether the user is signed in with a bad authCookie
     */
    public static boolean isSignedInInvalidCookie() {
        return mIsSignedInInvalidCookie;
    }

    /**
     * Update the auth.
     * 
     * @param auth the new auth.
     * @param creation the creation time of the new auth.
     */
    public static void setAuth(final Auth auth, final Date creation) {
        // All three fields are replaced together under the class lock. The write to preferences
        // happens after the lock is released.
        synchronized (AuthHolder.class) {
            mAuth = auth;
            mCreation = creation;
            // Expiration is computed once here, from this auth and creation time.
            mExpiration = auth != null ? auth.getExpirationTime(creation) : null;
        }
        // A null auth is stored as the JSON text "null", which retrieveAuth reads back as null.
        persistAuth();
    }

    /**
     * @return The current auth, may be null if not logged in.
     */
    public static synchronized Auth getAuth() {
        return mAuth;
    }

    /**
     * @return Whether the user logged in and has a valid auth, never null.
     */
    public static synchronized boolean isSignedIn() {
        // An auth without a logon id does not count as signed in, even if it has a user id.
        return mAuth != null && mAuth.getLogonId() != null;
    }

    /**
     * @return The current profile id, never null.
     */
    public static synchronized String getProfileId() {
        return Auth.getUserId(mAuth);
    }

    /**
     * @return The current logonId, never null.
     */
    public static synchronized String getLogonId() {
        return Auth.getLogonId(mAuth);
    }

    /**
     * @param isSignedInInvalidCookie True if signed in with an invalid cookie, false otherwise.
     */
    public static synchronized void setIsSignedInInvalidCookie(final boolean isSignedInInvalidCookie) {
        mIsSignedInInvalidCookie = isSignedInInvalidCookie;
    }

    /**
     * Removes all saved information.
     */
    public static void clearData() {
        // The profile is held only in memory and is dropped together with the auth.
        synchronized (AuthHolder.class) {
            mAuth = null;
            mCreation = null;
            mExpiration = null;
            mProfile = null;
        }
        clearAuth();
    }

    /**
     * @return The profile data wrapper, may be null if not required profile data.
     */
    public static synchronized AccountData getProfileData() {
        return mProfile;
    }

    /**
     * @param profile The new data wrapper, may be null if you're clearing it.
     */
    public static synchronized void setProfile(final AccountData profile) {
        mProfile = profile;
    }

    /**
     * @param time the time to check against the auth expiration time, never null.
     * @return Whether the auth has expired at this time, never null.
     */
    public static synchronized boolean isExpiredOn(final Date time) {
        // A missing expiration counts as expired, and so does reaching the expiration instant
        // exactly. time must not be null.
        return mExpiration == null || time.getTime() >= mExpiration.getTime();
    }

    /**
     * @return The creation time of the auth, does *not* mean the auth has been validated by the server.
     */
    public static synchronized Date getCreation() {
        return mCreation;
    }

    private static Auth retrieveAuth() {
        final String json = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance())
                .getString(GUESTS_V3_PROFILE_KEY, "");
        // Gson returns null for the empty default, so a fresh install yields no auth.
        return TargetApplication.getGson().fromJson(json, Auth.class);
    }

    private static Date retrieveCreation() {
        final long time = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance())
                .getLong(GUESTS_V3_PROFILE_CREATION_KEY, -1);
        // -1 is the "not stored" value that persistAuth writes when the creation time is null.
        return time != -1L ? new Date(time) : null;
    }

    @SuppressLint("CommitPrefEdits")
    private static void persistAuth() {
        final String json = TargetApplication.getGson().toJson(mAuth, Auth.class);
        final long time = mCreation != null ? mCreation.getTime() : -1L;
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance()).edit();
        editor.putString(GUESTS_V3_PROFILE_KEY, json);
        editor.putLong(GUESTS_V3_PROFILE_CREATION_KEY, time);
        PreferencesUtils.savePreferences(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private static void clearAuth() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance()).edit();
        editor.remove(GUESTS_V3_PROFILE_KEY);
        PreferencesUtils.savePreferences(editor);
    }

    @Deprecated
    @SuppressLint("CommitPrefEdits")
    private static void clearDataFromPreviousReleases() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());
        // The old keys are touched only when the old profile key holds a value that
        // StringUtils.isValid accepts. All legacy keys are then removed in one edit.
        if (StringUtils.isValid(preferences.getString(PROFILE_KEY, ""))) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.remove(PROFILE_KEY);
            editor.remove(EMAIL_KEY);
            editor.remove(SCREEN_NAME_KEY);
            editor.remove(CITY_KEY);
            editor.remove(STATE_KEY);
            editor.remove(AUTH_KEY);
            editor.remove(ATCOOKIE_KEY);
            PreferencesUtils.savePreferences(editor);
        }
    }

}
