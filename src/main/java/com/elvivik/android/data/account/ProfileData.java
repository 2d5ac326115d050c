/*
 * Read-only view of a profile: id, email, screen name, city, state, names, auth key, ATCookie
 * value and whether a local profile exists.
 */
package com.elvivik.android.data.account;

public interface ProfileData {

    String getProfileId();

    String getEmailAddress();

    String getScreenName();

    String getCity();

    String getState();

    String getAuthKey();

    String getATCookie();

    String getFirstName();

    String getLastName();

    boolean isLocalProfileExists();

}
