/*
 * Builds the tracking record for a product details view from a TrackProductParcel plus three flags
 * that are set after construction. The constructor queues three fixed events, and the overridden
 * hooks copy parcel values into mOmniture: the products string and any extra events, eVar slots
 * with fallbacks, and prop slots. The setters only change fields that addEvars and addProps read,
 * so they take effect only if called before those hooks run.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class ProductDetailsPage extends BaseTrackEvent {
    protected TrackProductParcel mParcel;
    private boolean mCanAddToCart = false;
    private boolean mHasCurrentStore = false;
    private boolean mIsCollection = false;

    public ProductDetailsPage(TrackProductParcel parcel) {
        if (parcel != null) {
            mParcel = parcel;
        } else {
            // A null parcel is replaced by one built from eight empty strings, so every later
            // mParcel call has a target.
            mParcel = new TrackProductParcel("", "", "", "", "", "", "", "");
        }

        // Parcel-supplied extra events are added later in addValues, after these three.
        addEvent("event3");
        addEvent("event4");
        addEvent("prodView");
    }

    public void setIsCollectionsPDP(boolean isCollectionsPDP) {
        mIsCollection = isCollectionsPDP;
    }

    public void setCanAddToCart(boolean canAddToCart) {
        mCanAddToCart = canAddToCart;
    }

    public void setHasCurrentStore(boolean hasCurrentStore) {
        mHasCurrentStore = hasCurrentStore;
    }

    @Override
    protected String getPageName() {
        return mParcel.getPageName();
    }

    @Override
    protected String getChannel() {
        return mParcel.getChannel();
    }

    @Override
    protected void addValues() {
        super.addValues();
        String value = mParcel.parseProducts();
        // A null products string leaves whatever products value mOmniture already holds.
        if (value != null) {
            mOmniture.products = value;
        }

        for (String event : mParcel.parseAdditionalEvents()) {
            addEvent(event);
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        if (StringUtils.isValid(mParcel.getStoreNumber())) {
            mOmniture.eVar6 = mParcel.getStoreNumber();
        }

        if (StringUtils.isValid(mParcel.getBarcode())) {
            mOmniture.eVar10 = mParcel.getBarcode();
        }

        // Promotion id gets only a null check here, not StringUtils.isValid like the store number
        // and barcode.
        if (mParcel.getPromotionId() != null) {
            mOmniture.eVar25 = mParcel.getPromotionId();
        }

        // eVar30 and eVar31 are written on every call: the browse value when StringUtils.isValid
        // accepts it, otherwise the literal non-browse.
        if (StringUtils.isValid(mParcel.getBrowseData1())) {
            mOmniture.eVar30 = mParcel.getBrowseData1();
        } else {
            mOmniture.eVar30 = "non-browse";
        }
        if (StringUtils.isValid(mParcel.getBrowseData2())) {
            mOmniture.eVar31 = mParcel.getBrowseData2();
        } else {
            mOmniture.eVar31 = "non-browse";
        }

        // eVar32 precedence is promotion type, then the collection flag, then the calling
        // fragment; if none applies, eVar32 is left untouched. Example: with no valid promotion
        // type and mIsCollection true, the result is collection view even when a calling fragment
        // exists.
        if (StringUtils.isValid(mParcel.getPromotionType())) {
            mOmniture.eVar32 = mParcel.getPromotionType();
        } else if (mIsCollection) {
            mOmniture.eVar32 = "collection view";
        } else if (mParcel.getCallingFragment() != null) {
            mOmniture.eVar32 = mParcel.getCallingFragment();
        }

        mOmniture.eVar18 = mHasCurrentStore ? "yes" : "no";

        if (mParcel.getCartwheelOfferId() != null) {
            mOmniture.eVar68 = mParcel.getCartwheelOfferId();
        }
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = "product details";

        if (mParcel.getLevel2() != null) {
            mOmniture.prop2 = mParcel.getLevel2();
        }

        if (mParcel.getLevel3() != null) {
            mOmniture.prop3 = mParcel.getLevel3();
        }

        if (mParcel.getLevel4() != null) {
            mOmniture.prop11 = mParcel.getLevel4();
        }

        if (mParcel.getGlobalPage() != null) {
            mOmniture.prop12 = mParcel.getGlobalPage();
        }

        // prop30 is written only when the flag is true; false leaves prop30 as the parent set it.
        if (mCanAddToCart) {
            mOmniture.prop30 = "yes";
        }
    }

}
