/*
 * Runnable, meant to be posted to a view's queue, that focuses an EditText and asks the input
 * method to show the keyboard for it. Weak references let the view and context be collected while
 * the task waits, and in that case it does nothing.
 */
package com.elvivik.android.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Runnable built to post to the UI thread to give focus to an {@link EditText} and show the soft input keyboard.
 */
@SuppressWarnings("javadoc")
public class ShowSoftInputRunnable implements Runnable {

    private final WeakReference<EditText> mEditText;

    private final WeakReference<Context> mContext;

    private final int flags;

    public ShowSoftInputRunnable(EditText editText, Context context) {
        // SHOW_IMPLICIT is the default flag when none is given.
        this(editText, context, InputMethodManager.SHOW_IMPLICIT);
    }

    public ShowSoftInputRunnable(EditText editText, Context context, int flags) {
        mEditText = new WeakReference<EditText>(editText);
        mContext = new WeakReference<Context>(context);

        this.flags = flags;
    }

    @Override
    public void run() {
        final EditText e = (mEditText != null) ? mEditText.get() : null;
        final Context c = (mContext != null) ? mContext.get() : null;
        if (e != null && c != null) {
            // Focus is requested first so the keyboard is shown for the view that will receive
            // input.
            e.requestFocus();
            SoftInputUtils.showSoftInput(c, e, flags);
        }
    }
}
