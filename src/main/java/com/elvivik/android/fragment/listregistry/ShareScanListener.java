/*
 * Share and scan callbacks; the detail fragment answers them by sharing its list or starting a
 * barcode scan.
 */
package com.elvivik.android.fragment.listregistry;

public interface ShareScanListener {
    void onScanSelected();

    void onShareSelected();
}
