/*
 * Requests a password reset for an email address. The constructor wraps the address in a one-field
 * JSON object, and the load posts that text via AccountServices.resetPassword.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;

import com.elvivik.android.data.account.SimpleMessageResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.AccountServices;

public class PasswordResetLoader extends AsyncDataLoader<SimpleMessageResponse> {

    private static final String EMAIL_ID_PARAM = "emailId";
    private static final String POST_BODY_JSON_TEMPLATE = "{\"%s\":\"%s\"}";
    /**
     * Built once in the constructor, so every load of this instance posts the same body.
     */
    private String mPostBody;

    public PasswordResetLoader(Context context, String emailAddress) {
        super(context);
        mPostBody = makePostBody(emailAddress);
    }

    @Override
    protected SimpleMessageResponse loadDataInBackground() throws AppException {
        return AccountServices.resetPassword(mPostBody);
    }

    private static String makePostBody(String emailAddress) {
        // escape characters that would end the JSON string value early
        String escaped = emailAddress == null ? null
                : emailAddress.replace("\\", "\\\\").replace("\"", "\\\"");
        return String.format(POST_BODY_JSON_TEMPLATE, EMAIL_ID_PARAM, escaped);
    }

}
