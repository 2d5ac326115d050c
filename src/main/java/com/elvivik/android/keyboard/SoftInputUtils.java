package com.elvivik.android.keyboard;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Collection of SDK agnostic utilities for showing and hiding the soft input keyboard.
 * 
 */
public final class SoftInputUtils {

    private SoftInputUtils() {
        // To prevent instantiation.
    }

    /**
     * Asks the soft input method to make itself visible
     * 
     * @param context the context of the calling UI component
     * @param view the view in context of which to show the soft input
     */
    public static void showSoftInput(Context context, View view) {
        // SHOW_IMPLICIT marks the request as not made explicitly by the user. Use the flags
        // overload to force display.
        showSoftInput(context, view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Attempts to force the soft input to make itself visible
     * 
     * @param context the context of the calling UI component
     * @param view the view in context of which to show the soft input
     * @param flags see InputMethodManager.SHOW_*\ flags
     */
    public static void showSoftInput(Context context, View view, int flags) {
        // context must not be null. The view normally needs focus for the request to take effect,
        // which is why the post variants request focus first.
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, flags);
    }

    /**
     * Forces the soft input method to hide itself
     * 
     * @param context the context of the calling UI component
     * @param windowToken the window token of the window originating the request to hide the soft input
     */
    public static void hideSoftInputFromFromWindow(Context context, IBinder windowToken) {
        // Flags 0 hides the keyboard however it was shown. The token usually comes from
        // View.getWindowToken() of a view in the requesting window.
        hideSoftInputFromFromWindow(context, windowToken, 0);
    }

    /**
     * Attempts to force the soft input method to hide itself
     * 
     * @param context the context of the calling UI component
     * @param windowToken the window token of the window originating the request to hide the soft input
     * @param flags see InputMethodManager.HIDE_*\ flags
     */
    public static void hideSoftInputFromFromWindow(Context context, IBinder windowToken, int flags) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, flags);
    }

    /**
     * Posts a runnable to the UI thread of the {@link EditText} to show the soft input keyboard.
     * 
     * @param context the context of the calling UI component
     * @param editText the edittext instance to which to give focus, then show keyboard
     * 
     * @return the runnable that is posted
     */
    public static Runnable postShowSoftInput(Context context, EditText editText) {
        ShowSoftInputRunnable shower = new ShowSoftInputRunnable(editText, context);
        // Posting defers focus and display until the view's UI thread handles its queue. Keep the
        // returned runnable to cancel it with removeCallbacks. It holds only weak references, so a
        // pending post does not keep the view or context alive.
        editText.post(shower);
        return shower;
    }

    /**
     * Posts a runnable with a delay to the UI thread of the {@link EditText} to show the soft input keyboard.
     * 
     * @param context the context of the calling UI component
     * @param editText the edittext instance to which to give focus, then show keyboard
     * @param delay delay milliseconds to wait to show the keyboard
     * 
     * @return the runnable that is posted
     */
    public static Runnable postShowSoftInputDelayed(Context context, EditText editText, long delay) {
        ShowSoftInputRunnable shower = new ShowSoftInputRunnable(editText, context);
        // delay is in milliseconds. Cancel it the same way as postShowSoftInput.
        editText.postDelayed(shower, delay);
        return shower;
    }

}
