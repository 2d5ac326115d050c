/*
 * Recognizes an address conflict response and holds the suggested addresses decoded from it.
 */
package com.elvivik.android.exception;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.error.AddressError;
import com.elvivik.android.data.error.AddressSuggestions;

public class AddressSuggestionsException extends AppException {

    private static final long serialVersionUID = 7033517384214676433L;

    private AddressSuggestions mSuggestions;

    public AddressSuggestionsException() {
    }

    /**
     * Decodes twice: the trimmed message into AddressError, then the conflict's detail string into
     * AddressSuggestions. A null message makes Gson return null, giving false. Only
     * JsonSyntaxException is caught, so other failures propagate; a null detail decodes to null
     * suggestions while still returning true.
     */
    public boolean parse(GenericApiException parent) {
        boolean parsed = false;
        String json = parent.getMessage() != null ? parent.getMessage().trim() : null;
        Gson gson = TargetApplication.getGson();
        try {
            AddressError error = gson.fromJson(json, AddressError.class);
            if (error != null && error.getAddressConflict() != null) {
                mSuggestions = gson.fromJson(
                        error.getAddressConflict().getDetail(), AddressSuggestions.class);
                parsed = true;
            }
        } catch (JsonSyntaxException e) {
            parsed = false;
        }

        return parsed;
    }

    public AddressSuggestions getSuggestions() {
        return mSuggestions;
    }
}
