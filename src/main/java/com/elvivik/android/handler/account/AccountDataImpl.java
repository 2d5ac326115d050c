/*
 * Holds a user account's details as plain fields behind AccountData, with one getter and one
 * setter per field that store and return values as given, with no validation or conversion. Fields
 * never set read as null, false or 0.
 */
package com.elvivik.android.handler.account;

import com.elvivik.android.data.account.AccountData;

/**
 * This class has details about user account
 */
public class AccountDataImpl implements AccountData {

	private String mOwnerId;
	private String mFirstName;
	private String mMiddleName;
	private String mLastName;
	/**
	 * The account email and the profile email are separate fields, each set and read on its own.
	 */
	private String mAccountEmail;
	private String mProfileEmail;
	/**
	 * Starts false, so an account whose opt-in was never set reads as not opted in.
	 */
	private boolean mOptIn;
	private String mGender;
	/**
	 * Kept as an unparsed string; any date or time parsing is left to callers.
	 */
	private String mLastUpdatedTime;
	private String mBirthday;
	/**
	 * Held apart from mBirthday and neither setter touches the other, so the two can disagree if
	 * only one is set.
	 */
	private int mAge;

	/**
	 * {@inheritDoc}
	 */
	public String getOwnerId() {
		return mOwnerId;
	}

	public void setOwnerId(String ownerId) {
		mOwnerId = ownerId;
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
	public String getMiddleName() {
		return mMiddleName;
	}

	public void setMiddleName(String middleName) {
		mMiddleName = middleName;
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

	/**
	 * {@inheritDoc}
	 */
	public String getAccountEmail() {
		return mAccountEmail;
	}

	public void setAccountEmail(String accountEmail) {
		mAccountEmail = accountEmail;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getProfileEmail() {
		return mProfileEmail;
	}

	public void setProfileEmail(String profileEmail) {
		mProfileEmail = profileEmail;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isOptIn() {
		return mOptIn;
	}

	public void setOptIn(boolean optIn) {
		mOptIn = optIn;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getGender() {
		return mGender;
	}

	public void setGender(String gender) {
		mGender = gender;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLastUpdatedTime() {
		return mLastUpdatedTime;
	}

	public void setLastUpdatedTime(String lastUpdatedTime) {
		mLastUpdatedTime = lastUpdatedTime;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		mBirthday = birthday;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getAge() {
		return mAge;
	}

	public void setAge(int age) {
		mAge = age;
	}

}
