/*
 * Tracks sharing a product with event39, putting the share type in eVar16.
 */
package com.elvivik.android.omniture;

public class ShareEvent extends PageDataEvent {

    String mShareType;

    public ShareEvent(final ProductPageData data, final String type) {
        super(data);
        mShareType = type;
        addEvent("event39");
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar16 = mShareType;
    }
}
