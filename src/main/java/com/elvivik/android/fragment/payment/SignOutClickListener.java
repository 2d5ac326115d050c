/*
 * Callback CartHeader invokes from its sign-out confirmation dialog's click.
 */
package com.elvivik.android.fragment.payment;

public interface SignOutClickListener {
    public void onSignOutClicked();
}
