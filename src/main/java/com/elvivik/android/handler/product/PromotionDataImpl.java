/*
 * Holds a promotion's offer description and its terms-and-conditions text, and hands out the terms
 * with HTML removed via StringUtils. The stripped form is cached in a second field: it is computed
 * on first read and cleared whenever new terms are set. The parcel carries the raw terms, the
 * cached form and the description, in that fixed order.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.PromotionData;
import com.elvivik.android.util.StringUtils;

/**
 * Holds the data required for promotion.
 *
 */
class PromotionDataImpl implements Parcelable, PromotionData {

    private String mTermsAndConditions;
    private String mOfferDescription;

    /**
     * Cache of mTermsAndConditions after extractContentFromHtml; null means it has not been
     * computed yet.
     */
    private String mTermsAndConditions_HTMLFree;

    /**
     * @param in
     */
    public PromotionDataImpl(final Parcel in) {
        readFromParcel(in);
    }

    public PromotionDataImpl() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // ACCESSORS
    ///////////////////////////////////////////////////////////////////////////

    /**
     *
     * @return Returns the Terms and Conditions with HTML tags stripped out.
     */
    @Override
    public String getTermsAndConditions() {
        // lazily strip HTML from the terms and conditions.
        if (mTermsAndConditions_HTMLFree == null) {
            // Stripping runs only while the cache is null. If extractContentFromHtml returns null,
            // the cache stays null and the stripping repeats on the next call.
            mTermsAndConditions_HTMLFree = StringUtils.extractContentFromHtml(mTermsAndConditions);
        }
        return mTermsAndConditions_HTMLFree;
    }

    /**
     *
     * @param termsAndConditions HTML string that describes the currently applied promotion.
     */
    public void setTermsAndConditions(final String termsAndConditions) {
        // The cache is cleared right after the new text is stored. This makes the next
        // getTermsAndConditions strip the new text instead of returning the old result.
        mTermsAndConditions = termsAndConditions;
        // reset TermsAndCond HTML Free value.
        mTermsAndConditions_HTMLFree = null;
    }

    @Override
    public String getOfferDescription() {
        return mOfferDescription;
    }

    public void setOfferDescription(final String offerDescription) {
        mOfferDescription = offerDescription;
    }

    public void readFromParcel(final Parcel readIn) {
        mTermsAndConditions = readIn.readString();
        // The cached stripped text travels with the parcel, so a receiver that got a filled cache
        // skips re-stripping. It is read between the raw terms and the description to match
        // writeToParcel.
        mTermsAndConditions_HTMLFree = readIn.readString();
        mOfferDescription = readIn.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTermsAndConditions);
        dest.writeString(mTermsAndConditions_HTMLFree);
        dest.writeString(mOfferDescription);
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new PromotionDataCreator();

    @Override
    public String getPromotionStartDate() {
        // Always returns null, as does getPromotioEndDate, because this class keeps no promotion
        // dates.
        return null;
    }

    @Override
    public String getPromotioEndDate() {
        return null;
    }

}
