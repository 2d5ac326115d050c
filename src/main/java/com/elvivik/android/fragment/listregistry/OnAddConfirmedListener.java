/*
 * Receives the non-blank text confirmed in AddGenericItemDialog, passed on untrimmed.
 */
package com.elvivik.android.fragment.listregistry;

public interface OnAddConfirmedListener {
    void onAddConfirmed(String itemName);
}
