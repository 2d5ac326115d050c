package com.elvivik.android.util;

import android.content.Context;
import android.widget.EditText;

import com.elvivik.android.data.stores.CityState;
import com.elvivik.ui.R;

/**
 * On failure, each validator shows an accessibility toast and sets the field error. On success, it
 * sets the content description to the empty string resource.
 */
public class FormValidator {

	/**
	 * Unlike the email, name and password checks, success here does not clear an earlier error,
	 * and failure does not request focus.
	 */
	public static boolean isNotEmpty(Context ctx, EditText field, int errorStringId) {
		String text = field.getText().toString();
		if (StringUtils.isEmpty(text)) {
			AccessibilityHelper.showAccessibilityToast(ctx, errorStringId);
			field.setError(ctx.getResources().getString(errorStringId));
			return false;
		} else {
			field.setContentDescription(ctx.getResources().getString(R.string.empty));
			return true;
		}
	}

	public static boolean isEmailAddress(Context ctx, EditText emailField, int errorStringId) {
		String email = emailField.getText().toString();
		// matches() requires the whole text to fit the pattern, not just part of it.
		if (!ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
			AccessibilityHelper.showAccessibilityToast(ctx, errorStringId);
			emailField.setError(ctx.getResources().getString(errorStringId));
			emailField.requestFocus();
			return false;
		} else {
			emailField.setError(null);
			emailField.setContentDescription(ctx.getResources().getString(R.string.empty));
			return true;
		}
	}

	public static boolean isName(Context ctx, EditText nameField, int errorStringId) {
		String name = nameField.getText().toString();
		// A blank name fails before the pattern is checked.
		if (StringUtils.isBlank(name) || !ValidationPatterns.NAME_PATTERN.matcher(name).matches()) {
			AccessibilityHelper.showAccessibilityToast(ctx, errorStringId);
			nameField.setError(ctx.getResources().getString(errorStringId));
			nameField.requestFocus();
			return false;
		} else {
			nameField.setError(null);
			nameField.setContentDescription(ctx.getResources().getString(R.string.empty));
			return true;
		}
	}

	public static boolean isPhoneNumber(Context ctx, EditText phoneField, int errorStringId) {
		String phone = phoneField.getText().toString();
		if (StringUtils.isEmpty(phone) || !ValidationPatterns.PHONE_PATTERN.matcher(phone).matches()) {
			AccessibilityHelper.showAccessibilityToast(ctx, errorStringId);
			phoneField.setError(ctx.getResources().getString(errorStringId));
			return false;
		} else {
			phoneField.setContentDescription(ctx.getResources().getString(R.string.empty));
			return true;
		}
	}

	/**
	 * Checks the given string, not the field's text. The field only shows the result.
	 */
	public static boolean isPhoneNumber(Context ctx, EditText phoneField, String phone, int errorStringId) {
		if (StringUtils.isEmpty(phone) || !ValidationPatterns.PHONE_PATTERN.matcher(phone).matches()) {
			AccessibilityHelper.showAccessibilityToast(ctx, errorStringId);
			phoneField.setError(ctx.getResources().getString(errorStringId));
			return false;
		} else {
			phoneField.setContentDescription(ctx.getResources().getString(R.string.empty));
			return true;
		}
	}

	/**
	 * Country, city and state code must not be null, since matcher and contains throw on null. A
	 * city containing "{}" fails, and all three checks must pass.
	 */
	public static boolean isZipcodeAPIDataValid(CityState cityState) {
		String countryCode = cityState.getCountry();
		String city = cityState.getCity();
		String stateCode = cityState.getStateCode();

		boolean isAllValuesValid = ValidationPatterns.COUNTRY_ZIPCODE_API_PATTERN.matcher(countryCode).matches();
		isAllValuesValid = isAllValuesValid && !city.contains("{}");

		isAllValuesValid = isAllValuesValid && ValidationPatterns.STATECODE_ZIPCODE_API_PATTERN.matcher(stateCode).matches();

		return isAllValuesValid;
	}

	/**
	 * Validates password entry for blank string and valid pattern using {@link ValidationPatterns#PASSWORD_PATTERN} If the password is blank or not valid
	 * the error message will be set to the value of the {@code errorStringId} resource and {@code requestFocus()} will be called on the {@code pField}.
	 * 
	 * @param context
	 *        the Context
	 * @param pField
	 *        the password field
	 * @param errorStringId
	 *        the resource id of the error message string in {@code R.string}
	 * @return {@code true} if the password is valid (not blank, fits expected pattern), or {@code false} if the password is invalid (blank, or does not
	 *         match pattern)
	 */
	public static boolean isPassword(Context context, EditText pField, int errorStringId) {
		final String password = pField.getText().toString();
		if (StringUtils.isBlank(password) || !ValidationPatterns.PASSWORD_PATTERN.matcher(password).matches()) {
			AccessibilityHelper.showAccessibilityToast(context, errorStringId);
			pField.setError(context.getResources().getString(errorStringId));
			pField.requestFocus();
			return false;
		} else {
			pField.setError(null);
			pField.setContentDescription(context.getResources().getString(R.string.empty));
			return true;
		}
	}
}
