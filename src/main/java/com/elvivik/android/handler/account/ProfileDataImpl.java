/*
 * Holds a user profile's fields behind ProfileData, with plain getters and setters that store
 * values as given. CreateAccountHandler builds one per CustomerResponse or profileId element and
 * fills only the profile id, so profiles built there leave every other field null or false.
 */
package com.elvivik.android.handler.account;

import com.elvivik.android.data.account.ProfileData;

/**
 * This class has details about user profile
 */
public class ProfileDataImpl implements ProfileData {

	private String mProfileId;
	/**
	 * Starts false and changes only through setLocalProfileExists; this class does no lookup of
	 * its own.
	 */
	private boolean mLocalProfileExists;
	private String mScreenName;
	/**
	 * The auth key and cookie are kept as plain strings, with no format or expiry check.
	 */
	private String mAuthKey;
	private String mATCookie;
	/**
	 * City and state are separate free-text fields, and nothing here checks that they match.
	 */
	private String mCity;
	private String mState;
	private String mEmailAddress;
	private String mFirstName;
	private String mLastName;

	/**
	 * {@inheritDoc}
	 */
	public String getProfileId() {
		return mProfileId;
	}

	public void setProfileId(String profileId) {
		mProfileId = profileId;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLocalProfileExists() {
		return mLocalProfileExists;
	}

	public void setLocalProfileExists(boolean localProfileExists) {
		mLocalProfileExists = localProfileExists;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getScreenName() {
		return mScreenName;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAuthKey() {
		return mAuthKey;
	}

	public void setAuthKey(String authKey) {
		mAuthKey = authKey;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getATCookie() {
		return mATCookie;
	}

	public void setATCookie(String cookie) {
		mATCookie = cookie;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getState() {
		return mState;
	}

	public void setState(String state) {
		mState = state;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getEmailAddress() {
		return mEmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		mEmailAddress = emailAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

}
