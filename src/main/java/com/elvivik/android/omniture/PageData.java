/*
 * Supplies the page name, type, channel, global page and level values that PageDataEvent copies
 * into tracker fields.
 */
package com.elvivik.android.omniture;

public interface PageData {
    public String getPageName();

    public String getPageType();

    public String getChannel();

    public String getGlobalPage();

    public String getLevel2();

    public String getLevel3();

    public String getLevel4();
}
