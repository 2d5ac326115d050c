/*
 * Callback CartHeader invokes when the title is tapped while up is enabled.
 */
package com.elvivik.android.fragment.payment;

public interface UpClickListener {
    public void onUpClicked();
}
