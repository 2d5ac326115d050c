package com.elvivik.android.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.RequestException;
import com.elvivik.ui.R;

/**
 * Helper to get error messages and to parse errors carried by exceptions.
 */
public class ErrorHelper {

	public static final String TGT_NO_EXACT_MATCHES = "TGT.NoExactMatches";

	/**
	 * Only RequestException maps to the no-network message. Every other exception, including null,
	 * gets the default.
	 */
	public static String getErrorMessage(Context context, Exception e) {
		final Resources resources = context.getResources();

		// default error message
		String errorMessage = resources.getString(R.string.error_connecting_to_target);

		if (e != null) {
			if (e instanceof RequestException) {
				errorMessage = resources.getString(R.string.error_no_network);
			}
		}
		return errorMessage;
	}

	// error message when querying and no product is returned
	public static String getProductNotFound(Context context) {
		final Resources resources = context.getResources();
		return resources.getString(R.string.error_product_not_found);
	}

	// error message when doing a search and no results found
	public static String getSearchResultsNotFound(Context context, String searchTerms) {
		final Resources resources = context.getResources();
		return resources.getString(R.string.g2s_error_not_results_found, searchTerms);
	}

	/**
	 * Returns the error list of the Exception if it exists, otherwise null.
	 *
	 * @return {@code ErrorList} or null
	 */
	public static ErrorList getErrorList(final AppException appException) {
		return getErrorList(appException, false);
	}

	/**
	 * Returns the error list of the Exception if it exists, otherwise null. If the error exists, but is a single error (rather than a "list" of errors)
	 * optionally the error can be returned as a list (with a single error).
	 *
	 * @param appException The exception to search for errors.
	 * @param includeSingleError Set to true to wrap a single error in an {@code ErrorList}.
	 *
	 * @return {@code ErrorList} or null
	 */
	public static ErrorList getErrorList(final AppException appException, final boolean includeSingleError) {
		ErrorList retVal = null;
		// A null message leads Gson to return null, so the result is null, or the single-error
		// path when requested.
		String message = (appException.getMessage() != null) ? appException.getMessage().trim() : null;
		final Gson gson = TargetApplication.getGson();
		try {
			retVal = gson.fromJson(message, ErrorList.class);
			// The same message is tried as a single ErrorDetail only when the list has no errors
			// and includeSingleError is set. Without the flag, a parsed list with no errors is
			// returned as is.
			if (!ErrorList.hasErrors(retVal) && includeSingleError) {
				final ErrorDetail error = getError(appException);
				if (error != null) {
					retVal = ErrorListWrapper.wrap(error);
				} else {
					// This is null rather than the empty parsed list, so callers asking for single
					// errors get either errors or null.
					retVal = null;
				}
			}
		} catch (JsonSyntaxException e) {
			// no error list returned
		}
		// Only JsonSyntaxException is absorbed. A message that is not JSON gives null.
		return retVal;
	}

	/**
	 * Returns the {@code Error} of the Exception if it exists, otherwise null.
	 *
	 * @param appException The exception to check for an error.
	 * @return {@code Error} or null
	 */
	public static ErrorDetail getError(final AppException appException) {
		String message = appException.getMessage();
		final Gson gson = TargetApplication.getGson();
		ErrorDetail retVal = null;
		try {
			retVal = gson.fromJson(message, ErrorDetail.class);
		} catch (JsonSyntaxException e) {
			// no error returned
		}
		return retVal;
	}

	/**
	 * Returns the first {@code ErrorDetail} in the {@code ErrorList} from the AppException if errors exist, otherwise null.
	 *
	 * @return The first {@code Error} in the list of returned errors.
	 */
	public static ErrorDetail getFirstError(AppException appException) {
		ErrorDetail error = null;
		final ErrorList list = getErrorList(appException);
		if (ErrorList.hasErrors(list)) {
			// Uses the list form only. A single error is not wrapped here, because the flag
			// defaults to false.
			error = list.getErrors().get(0);
		}
		return error;
	}

	/**
	 * errorList must not be null. Blank fields are skipped. For example, action "save" with code
	 * "E1", a blank key and message "bad" gives "save [code=E1 message=bad]".
	 */
	public static String getLogTag(final String action, final ErrorList errorList) {
		final StringBuilder logMsg = new StringBuilder();
		logMsg.append(action);
		for (ErrorDetail error : errorList.getErrors()) {
			if (StringUtils.isNotBlank(error.getCode())) {
				logMsg.append(" [code=").append(error.getCode());
			}
			if (StringUtils.isNotBlank(error.getKey())) {
				logMsg.append(" key=").append(error.getKey());
			}
			if (StringUtils.isNotBlank(error.getMessage())) {
				logMsg.append(" message=").append(error.getMessage());
			}
			logMsg.append("]");
		}
		return logMsg.toString();
	}
}
