/*
 * Recognizes an error response whose address conflict detail says the access token is invalid.
 */
package com.elvivik.android.exception;

import com.google.gson.Gson;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.error.AddressError;
import com.elvivik.android.util.StringUtils;

public class InvalidAccessTokenException extends AppException {
    private static final String INVALID_ACCESS_TOKEN_ERROR_MESSAGE = "Invalid access token";
    private static final long serialVersionUID = 7033517384214676433L;

    public InvalidAccessTokenException() {
    }

    /**
     * Compares the conflict detail to the constant ignoring case, so "INVALID ACCESS TOKEN" also
     * matches. Any exception, including a null error or a missing conflict, yields false.
     */
    public boolean parse(GenericApiException parent) {
        boolean parsed = false;
        String json = parent.getMessage() != null ? parent.getMessage().trim() : null;
        Gson gson = TargetApplication.getGson();
        try {
            AddressError error = gson.fromJson(json, AddressError.class);
            String detail = error.getAddressConflict().getDetail();
            if (StringUtils.isValid(detail) && detail.equalsIgnoreCase(INVALID_ACCESS_TOKEN_ERROR_MESSAGE)) {
                parsed = true;
            }
        } catch (Exception e) {
            parsed = false;
        }
        return parsed;
    }
}
