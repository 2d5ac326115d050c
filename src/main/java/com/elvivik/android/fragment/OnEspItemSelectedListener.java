package com.elvivik.android.fragment;

import com.elvivik.android.data.products.gson.ESPItem;

/**
 * Interface that defines classes that want to be informed
 * when the state of ESP checkbox changes.
 */
public interface OnEspItemSelectedListener {
    /**
     * Callback used to inform if an esp item has
     * been selected(checked).
     *
     * @param espItem
     *            The esp item that was selected.
     * @param isChecked
     *            Indicates if a esp has been checked or not.
     */
    void onESPItemSelected(ESPItem espItem, boolean isChecked);
}
