/*
 * Recognizes an API error whose first error key is one of the gift card name pattern keys.
 */
package com.elvivik.android.exception;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.error.ErrorList;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StringUtils;

public class NamePatternException extends AppException {
    private static final long serialVersionUID = 4049946716517077326L;

    private ErrorList mErrorList;

    /**
     * True only for an exact, case-sensitive match on the first ErrorDetail's key; later details
     * are not examined. mErrorList is stored first, so getErrorLists shows the last list even
     * after a false result.
     */
    public boolean parse(GenericApiException parent) {
        boolean parsed = false;
        mErrorList = (ErrorHelper.getErrorList(parent));
        if (null == mErrorList ) {
            return parsed;
        }
        if (mErrorList.getErrors() == null || mErrorList.getErrors().size() == 0) {
            return parsed;
        }
        ErrorDetail detail = mErrorList.getErrors().get(0);
        if (null == detail ) {
            return parsed;
        }
        String key = detail.getKey();
        if (StringUtils.isValid(key)) {
            if (key.equals("_ERR_PATTERN_GIFTCARDTONAME")
                    || key.equals("_ERR_PATTERN_GIFTCARDFROMNAME")) {
                parsed = true;
            }
        }
        return parsed;
    }

    public ErrorList getErrorLists() {
        return mErrorList;
    }
}
