/*
 * Declares a callback run on resume with focus, given the saved state bundle.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;

public interface ResumeFocusHandler {

    void handleOnResumeWithFocus(Bundle savedState);

}
