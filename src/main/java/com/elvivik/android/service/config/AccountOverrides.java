/*
 * Registers account endpoint overrides for the four URL keys that Account reads. They are taken
 * from the "account" section of each override entry whose version range matches.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountOverrides extends AOverrides {

	/**
	 * Constructor which parse each Override and build it up
	 *
	 * @param obj
	 * @throws org.json.JSONException
	 */
	public AccountOverrides(JSONObject obj) throws JSONException {
		super(obj);
	}


	/**
	 * The auth refresh interval is not registered here, so it cannot be overridden.
	 */
	@Override
	protected void build(JSONObject obj, String apply) throws JSONException {
		overrideServiceUrl(obj, apply, Account.AUTH);
		overrideServiceUrl(obj, apply, Account.CREATE_GUEST_ACCOUNT);
		overrideServiceUrl(obj, apply, Account.REQUEST_GUEST_PASSWORD_RESET);
		overrideServiceUrl(obj, apply, Account.SIGN_OUT);
	}


	@Override
	protected String getName() {
		return "account";
	}

}
