/*
 * Hides the soft keyboard when any message arrives, using the window of a weakly held fragment's
 * activity or of a weakly held activity, so a queued message never keeps either alive. The
 * fragment is checked first, and the handler does nothing when neither target can be reached.
 */
package com.elvivik.android.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * Handler that hides the soft input from the window of an activity or fragment when it receives a message.
 */
public class HideSoftInputHandler extends Handler {

    private WeakReference<Activity> mActivityRef;
    private WeakReference<Fragment> mFragmentRef;

    /**
     * Only the fragment reference is set. A null fragment leaves both references null, so every
     * message is then ignored.
     */
    public HideSoftInputHandler(Fragment fragment) {
        if (fragment != null) {
            mFragmentRef = new WeakReference<Fragment>(fragment);
        }
    }

    public HideSoftInputHandler(Activity activity) {
        if (activity != null) {
            mActivityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The context and window are looked up again for each message, because either may have
        // been collected since the handler was built.
        final Context context = getContext();
        if (context != null) {
            final InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final Window window = getWindow();
            if (window != null) {
                // Flag 0 passes no HIDE_* flags.
                im.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
            }
        }
    }

    private Context getContext() {
        // A fragment whose activity is gone yields null here.
        if (mFragmentRef != null && mFragmentRef.get() != null) {
            return mFragmentRef.get().getActivity();
        } else if (mActivityRef != null) {
            return mActivityRef.get();
        }
        return null;
    }

    private Window getWindow() {
        if (mFragmentRef != null && mFragmentRef.get() != null && mFragmentRef.get().getActivity() != null) {
            return mFragmentRef.get().getActivity().getWindow();
        } else if (mActivityRef != null && mActivityRef.get() != null) {
            return mActivityRef.get().getWindow();
        }
        return null;
    }

}
