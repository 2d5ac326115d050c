/*
 * Read-only disclaimer with its copy, type name, type code and text.
 */
package com.elvivik.android.data.products;

public interface DisclaimerData {

    public String getCopy();

    public String getType();

    public String getTypeCode();

    public String getDisclaimerText();

}
