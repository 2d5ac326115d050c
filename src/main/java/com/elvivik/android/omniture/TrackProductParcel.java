/*
 * Holds product page tracking data that survives being passed as an Android Parcel and serves as
 * PageData for page events. Its constructor fills the page fields, while setters add promotion,
 * barcode, browse, store, cartwheel and extra event data. writeToParcel and readFromParcel move
 * all sixteen fields in one fixed order. parseProducts and parseAdditionalEvents turn the
 * comma-joined strings into a product string and a list of event names.
 */
package com.elvivik.android.omniture;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PageData so an instance can be handed to page events directly; getPageType always
 * reports "product details".
 */
public class TrackProductParcel implements Parcelable, PageData {

    /** Name of the calling fragment */
    private String mCallingFragment;

    /** name of the current page **/
    private String mPageName;

    /** name of the channel **/
    private String mChannel;

    /** product **/
    private String mProducts;

    /**
     * Global page name returned by getGlobalPage; it has no setter and is set only by the
     * constructor or the parcel.
     */
    private String mGlobalPage;

    /** 2nd level of the current page **/
    private String mLevel2;

    /** 3rd level of the current page **/
    private String mLevel3;

    /** 4th level of the current page **/
    private String mLevel4;

    /** omniture promo id when applicable **/
    private String mPromotionId;

    /** which type of promotion for omniture **/
    private String mPromotionType;

    /** barcodes **/
    private String mBarcode = "";

    /** browse data 1 **/
    private String mBrowseData1 = null;

    /** browse data 2 **/
    private String mBrowseData2 = null;

    /** selected store number **/
    private String mStoreNumber = "";

    /** additional events **/
    private StringBuilder mAdditionalEvents = new StringBuilder();

    /**
     * uuid of the cartwheel offer
     */
    private String mCartwheelUuid;

    /**
     * Restores every field from a parcel written by writeToParcel; the field initialisers run
     * first and are then overwritten.
     */
    public TrackProductParcel(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Sets the page fields only: promotion, browse and cartwheel fields stay null, barcode and
     * store number stay "", and additional events start empty.
     */
    public TrackProductParcel(final String caller, final String pageName, final String channel, final String products,
            final String globalPage, final String level2, final String level3, final String level4) {
        this.mCallingFragment = caller;
        this.mPageName = pageName;
        this.mChannel = channel;
        this.mProducts = products;
        this.mGlobalPage = globalPage;
        this.mLevel2 = level2;
        this.mLevel3 = level3;
        this.mLevel4 = level4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in a fixed order that readFromParcel mirrors exactly; a new field
     * must go at the same position in both methods, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCallingFragment);
        dest.writeString(mPageName);
        dest.writeString(mChannel);
        dest.writeString(mProducts);
        dest.writeString(mGlobalPage);
        dest.writeString(mLevel2);
        dest.writeString(mLevel3);
        dest.writeString(mLevel4);
        dest.writeString(mPromotionId);
        dest.writeString(mPromotionType);
        dest.writeString(mBarcode);
        dest.writeString(mBrowseData1);
        dest.writeString(mBrowseData2);
        dest.writeString(mStoreNumber);
        // The builder is flattened to a string, so it is written as a non-null value.
        dest.writeString(mAdditionalEvents.toString());
        dest.writeString(mCartwheelUuid);
    }

    /**
     * Reads back in the order writeToParcel used and replaces every field, including the defaults
     * for barcode and store number.
     */
    public void readFromParcel(Parcel in) {
        mCallingFragment = in.readString();
        mPageName = in.readString();
        mChannel = in.readString();
        mProducts = in.readString();
        mGlobalPage = in.readString();
        mLevel2 = in.readString();
        mLevel3 = in.readString();
        mLevel4 = in.readString();
        mPromotionId = in.readString();
        mPromotionType = in.readString();
        mBarcode = in.readString();
        mBrowseData1 = in.readString();
        mBrowseData2 = in.readString();
        mStoreNumber = in.readString();
        // Wraps the stored string in a fresh builder so addAdditionalEvents can keep appending
        // after the parcel round trip; it relies on the non-null value writeToParcel writes.
        mAdditionalEvents = new StringBuilder(in.readString());
        mCartwheelUuid = in.readString();
    }

    public static Parcelable.Creator<TrackProductParcel> getCreator() {
        return CREATOR;
    }

    /**
     * Rebuilds instances through the parcel constructor and sizes typed arrays for the platform.
     */
    public static final Parcelable.Creator<TrackProductParcel> CREATOR = new Parcelable.Creator<TrackProductParcel>() {

        @Override
        public TrackProductParcel createFromParcel(final Parcel in) {
            return new TrackProductParcel(in);
        }

        @Override
        public TrackProductParcel[] newArray(final int size) {
            return new TrackProductParcel[size];
        }

    };

    public String getCallingFragment() {
        return mCallingFragment;
    }

    @Override
    public String getPageType() {
        return "product details";
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    /**
     * Expects a comma-separated list, since parseProducts splits on commas.
     */
    public void setProducts(final String products) {
        this.mProducts = products;
    }

    /**
     * The stored products string goes through OmnitureHelper.parseProducts instead of being returned raw;
     * a parcel without products (a weekly ad item without a TCIN) gives "".
     */
    public String parseProducts() {
        // "1,2" is split into {"1","2"} before parsing; a null products string is passed on as a
        // null array.
        return OmnitureHelper.parseProducts(this.mProducts == null ? null : this.mProducts.split(","));
    }

    @Override
    public String getGlobalPage() {
        return mGlobalPage;
    }

    @Override
    public String getLevel2() {
        return mLevel2;
    }

    @Override
    public String getLevel3() {
        return mLevel3;
    }

    @Override
    public String getLevel4() {
        return mLevel4;
    }

    public String getPromotionId() {
        return mPromotionId;
    }

    public void setPromotionId(final String promotionId) {
        this.mPromotionId = promotionId;
    }

    public String getPromotionType() {
        return mPromotionType;
    }

    public void setPromotionType(final String promotionType) {
        this.mPromotionType = promotionType;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(final String barcode) {
        this.mBarcode = barcode;
    }

    public String getBrowseData1() {
        return mBrowseData1;
    }

    public void setBrowseData1(final String data) {
        this.mBrowseData1 = data;
    }

    public String getBrowseData2() {
        return mBrowseData2;
    }

    public void setBrowseData2(final String data) {
        this.mBrowseData2 = data;
    }

    public String getStoreNumber() {
        return mStoreNumber;
    }

    public void setStoreNumber(final String storeNumber) {
        this.mStoreNumber = storeNumber;
    }

    /**
     * Each call prepends a comma, so adding "event1" and then "event2,event3" stores
     * ",event1,event2,event3".
     */
    public void addAdditionalEvents(final String events) {
        this.mAdditionalEvents.append(",").append(events);
    }

    private String getAdditionalEvents() {
        return this.mAdditionalEvents.toString();
    }

    /**
     * Splits the stored string on commas and drops empty pieces, so ",event1,event2,event3" yields
     * [event1, event2, event3], and the leading comma from the first add never yields an entry.
     */
    public List<String> parseAdditionalEvents() {
        final List<String> events = new ArrayList<String>();
        final String[] split = getAdditionalEvents().split(",");

        for (int i = 0; i < split.length; i++) {
            final String event = split[i];
            // Also removes the empty pieces that doubled commas leave, as when an empty string was
            // added.
            if (StringUtils.isNotEmpty(event)) {
                events.add(event);
            }
        }

        return events;

    }

    /**
     * The uuid set here is the value getCartwheelOfferId returns.
     */
    public void setCartwheelUuid(final String cartwheelUuid) {
        mCartwheelUuid = cartwheelUuid;
    }

    public String getCartwheelOfferId() {
        return mCartwheelUuid;
    }

}
