package com.elvivik.android.util;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;

/**
 * Makes it easy to add errors to an error list.
 */
public class ErrorListWrapper extends ErrorList {
    /**
     * Add a single error to the error list.
     *
     * @param error The error to add to the list.
     */
    public void addError(final ErrorDetail error) {
        // mErrorList is inherited from ErrorList. The error is appended without a null check.
        mErrorList.add(error);
    }

    /**
     * Wraps a single {@code ErrorDetail} in an {@code ErrorListWrapper}.
     *
     * @param error The error to wrap.
     * @return An {@code ErrorListWrapper} containing the given error.
     */
    public static ErrorList wrap(final ErrorDetail error) {
        // The declared return type is ErrorList, so getErrorList can assign it directly. The list
        // holds exactly one entry.
        final ErrorListWrapper listWrapper = new ErrorListWrapper();
        listWrapper.addError(error);
        return listWrapper;
    }
}
