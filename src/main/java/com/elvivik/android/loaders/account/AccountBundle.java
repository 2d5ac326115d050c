/*
 * Wraps an Android Bundle that carries account fields under fixed string keys, so the same keys
 * are used to write a bundle for a loader and to read it back inside the loader. Static methods
 * build a fresh bundle either for account creation or for profile creation. An instance then reads
 * the fields, and a few setters change the wrapped bundle in place and return the instance for
 * chaining. String getters pass each value through StringUtils.defaultString, and boolean getters
 * fall back to false when a key is absent.
 */
package com.elvivik.android.loaders.account;

import android.os.Bundle;

import com.elvivik.android.util.StringUtils;

/**
 * Convenience class for easily building bundles needed for account related
 * loaders.
 *
 */
public class AccountBundle {

	private static final String FIRST_NAME_KEY = "firstname";
	private static final String LAST_NAME_KEY = "lastname";
	private static final String EMAIL_KEY = "email";
	private static final String PASSWORD_KEY = "password";
	private static final String CONFIRM_PASSWORD_KEY = "confirmPassword";
	private static final String EMAIL_SPL_OFFERS_KEY = "emailsploffers";
	private static final String PROFILE_ID_KEY = "profileid";
  private static final String ORDER_COMPLETE_KEY = "orderComplete";

	/**
	 * The bundle given to the constructor is kept without copying, so changes made through the
	 * setters are seen by anyone else holding it.
	 */
	private final Bundle mBundle;

	/**
	 * Starts from only the email and profile id. The names and the offer flag can be added later
	 * with the setters; the remaining fields have no setters.
	 */
	public static AccountBundle builder(String email, String profileId) {
		Bundle b = buildCreateProfileBundle(email, profileId);
		return new AccountBundle(b);
	}

	/**
	 * Static method to build a bundle for the account methods.
	 *
	 * @param firstName            first name value
	 * @param lastName             last name value
	 * @param password             user password value
	 * @param confirmPassword      password confirmation value
     * @param email                the user account email
	 * @param isEmailingSpecialOffers flag indicating user acceptance of special
	 *                             offers
	 * @return a Bundle for passing to the loader initializer
	 */
	public static Bundle buildAccountBundle(String firstName, String lastName, String password, String confirmPassword,
	                                        String email, boolean isEmailingSpecialOffers, boolean isOrderComplete) {
        Bundle ret = new Bundle();
        ret.putString(FIRST_NAME_KEY, firstName);
        ret.putString(LAST_NAME_KEY, lastName);
        ret.putString(PASSWORD_KEY, password);
        ret.putString(CONFIRM_PASSWORD_KEY, confirmPassword);
        ret.putString(EMAIL_KEY, email);
        ret.putBoolean(EMAIL_SPL_OFFERS_KEY, isEmailingSpecialOffers);
        ret.putBoolean(ORDER_COMPLETE_KEY, isOrderComplete);
        return ret;
    }

	/**
	 * Only email and profile id are put, so getters for any other field read keys that are absent.
	 */
	public static Bundle buildCreateProfileBundle(String email, String profileId) {
		Bundle ret = new Bundle();
		ret.putString(EMAIL_KEY, email);
		ret.putString(PROFILE_ID_KEY, profileId);
		return ret;
	}

	public AccountBundle(Bundle b) {
		mBundle = b;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getFirstName() {
		return StringUtils.defaultString(mBundle.getString(FIRST_NAME_KEY));
	}

	public AccountBundle setFirstName(String firstName) {
		mBundle.putString(FIRST_NAME_KEY, firstName);
		return this;
	}

	public String getLastName() {
		return StringUtils.defaultString(mBundle.getString(LAST_NAME_KEY));
	}

	public AccountBundle setLastName(String lastName) {
		mBundle.putString(LAST_NAME_KEY, lastName);
		return this;
	}

	public String getEmail() {
		return StringUtils.defaultString(mBundle.getString(EMAIL_KEY));
	}

	public String getPassword() {
		return StringUtils.defaultString(mBundle.getString(PASSWORD_KEY));
	}

	public String getConfirmPassword() {
		return StringUtils.defaultString(mBundle.getString(CONFIRM_PASSWORD_KEY));
	}

	public boolean IsEmailingSpecialOffers() {
		// Bundle.getBoolean yields false when the key was never put.
		return mBundle.getBoolean(EMAIL_SPL_OFFERS_KEY);
	}

	public AccountBundle setEmailingSpecialOffers(boolean emailingSpecialOffers) {
		mBundle.putBoolean(EMAIL_SPL_OFFERS_KEY, emailingSpecialOffers);
		return this;
	}

	public String getProfileId() {
		return StringUtils.defaultString(mBundle.getString(PROFILE_ID_KEY));
	}

	public boolean IsOrderComplete() {
		return mBundle.getBoolean(ORDER_COMPLETE_KEY);
	}

}
