/*
 * Decides whether an API error message describes a forbidden response by checking the address
 * conflict's error message.
 */
package com.elvivik.android.exception;

import com.google.gson.Gson;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.error.AddressError;
import com.elvivik.android.util.StringUtils;

/**
 * Recognizes a forbidden error response, including one that requires a
 * higher access level.
 */
public class UnauthorizedException extends AppException {
	private static final String FORBIDDEN_MESSAGE_DETAIL = "SCOPE_1_ACCESS_LEVEL_REQUIRED";
	private static final String FORBIDDEN_MESSAGE = "Forbidden";

	private static final long serialVersionUID = 7033517384214676433L;

	public UnauthorizedException() {
	}

	/**
	 * Matches when the conflict's error message contains the scope constant anywhere or equals
	 * "Forbidden" exactly, so "Forbidden " with a trailing space fails. Only the outer message is
	 * trimmed. A null error or missing conflict throws inside the try and yields false.
	 */
	public boolean parse(GenericApiException parent) {
		boolean parsed = false;
		String json = parent.getMessage() != null ? parent.getMessage().trim()
				: null;
		Gson gson = TargetApplication.getGson();
		try {
			AddressError error = gson.fromJson(json, AddressError.class);
			String conflictMessage = error.getAddressConflict()
					.getErrorMessage();
			if (StringUtils.isValid(conflictMessage)
					&& (conflictMessage.contains(FORBIDDEN_MESSAGE_DETAIL) || conflictMessage
							.equals(FORBIDDEN_MESSAGE))) {
				parsed = true;
			}

		} catch (Exception e) {
			parsed = false;
		}

		return parsed;
	}
}
