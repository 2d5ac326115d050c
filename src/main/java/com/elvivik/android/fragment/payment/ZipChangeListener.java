/*
 * Receives the five-character zip when focus leaves an edited AddressEntryForm zip field.
 */
package com.elvivik.android.fragment.payment;

public interface ZipChangeListener {
    void onZipChanged(String zip);
}
