package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Product attribute built by Gson or from a parcel. It has no setters, so its values come only
 * from those two paths.
 */
public class Attribute implements Parcelable {
    @SerializedName("description")
    private String mDescription;
    @SerializedName("name")
    private String mName;
    @SerializedName("identifier")
    private String mIdentifier;
    /**
     * The initializer gives readFromParcel a list to fill. Gson replaces it with the parsed list,
     * which is null when the JSON value is null.
     */
    @SerializedName("value")
    private List<String> mValueList = new ArrayList<String>();
    @SerializedName("display")
    private String mDisplay;

    public Attribute() {

    }

    /**
     * Field initializers run before this body, so mValueList already exists when readFromParcel
     * fills it.
     */
    public Attribute(Parcel source) {
        readFromParcel(source);
    }

    public String getDescription() {

        return mDescription;
    }

    public String getName() {

        return mName;

    }

    public String getIdentifier() {

        return mIdentifier;

    }

    public List<String> getValueList() {

        return mValueList;
    }

    public String getDisplay() {

        return mDisplay;
    }

    // Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Attribute createFromParcel(Parcel source) {
            return new Attribute(source);
        }

        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the same five fields in the same order writeToParcel writes them. readStringList
     * overwrites the existing mValueList contents rather than returning a new list.
     */
    public void readFromParcel(Parcel dest) {
        mDescription = dest.readString();
        mName = dest.readString();
        mIdentifier = dest.readString();
        dest.readStringList(mValueList);
        mDisplay = dest.readString();
    }

    /**
     * A null value list is written as a negative length and reads back as an empty list. Null
     * strings round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDescription);
        dest.writeString(mName);
        dest.writeString(mIdentifier);
        dest.writeStringList(mValueList);
        dest.writeString(mDisplay);

    }

    /**
     * The constant holders are interfaces, so their fields are implicitly public static final and
     * need no instance.
     */
    public interface EnergyGuideCMS {
        /**
         * Identifier for the Energy guide attribute.
         */
        public static final String ENERGY_GUIDE_CMS = "ENERGY_GUIDE_CMS";
    }

    /**
     * Value for FACILITY_TYPE attribute
     */
    public interface FacilityTypeValues {
        /**
         * An attribute value, not an identifier. It is compared as exact, case-sensitive text.
         */
        public static final String SHIPALONE = "ShipAlone";
    }

    /**
     * List of possible "Values" for the "Format" attribute
     * 
     */
    public interface FormatValues {

        /**
         * Value of FORMAT indicating an item is a digital download
         */
        public static final String DIGITAL_DOWNLOAD = "Digital Download";
    }

    /**
     * List of possible "Names" for the "Grocery DisclaimerS" attribute
     * 
     */
    public interface GroceryDisclaimers {

        /**
         * Name of the Grocery Disclaimer attribute.
         */
        public static final String GROCERY_DISCLAIMER = "Grocery Disclaimer";
    }

    /**
     * List of possible "Identifiers" for the Identifier attribute.
     * 
     */
    public interface Identifiers {

        /**
         * Indicates if an item has a warranty.
         */
        public static final String HAS_WARRANTY = "HAS_WARRANTY";

        /**
         * Flag for the drug facts panel.
         */
        public static final String DRUG_FACTS_FLAG = "DRUG_FACTS_FLAG";

        /**
         * Flag for the nutrition facts panel.
         */
        public static final String NUTRITION_FACTS_FLAG = "NUTRITION_FACTS_FLAG";

        /**
         * Key used for a manufacturing brand lookup.
         */
        public static final String MANUFACTURING_BRAND = "MANUFACTURING_BRAND";

        /**
         * Key used for lookup of IAC code
         */
        public static final String IAC_ID = "IAC_ID";

        /** Key used for lookup of the 'Grocery DisclaimerS' attribute. */
        public static final String IS_GROCERY_DISCLAIMER = "115052";

        /**
         * Used to find the attribute that indicates an item age restriction
         */
        public static final String AGE_RESTRICTION = "AGE_RESTRICTION";

        /**
         * Used to find the ESRB rating of an item.
         */
        public static final String ESRB_RATING = "ESRB_RATING";

        /**
         * Identifier used to find the rating summary of an item.
         */
        public static final String RATING_SUMMARY = "109730";

        /**
         * Identifier used to find the MPAA rating of an item.
         */
        public static final String MPAA_RATING = "109776";

        /**
         * Indicates that the current item is an LTO item.
         */
        public static final String IS_LTO = "IS_LTO_ITEM";

        /** Identifier used to look for a relations item type for the product. */
        public static final String RELATION_ITEM_TYPE = "RELATION_ITEM_TYPE";

        /** Identifier used to find the Media format */
        public static final String MEDIA_FORMAT = "MEDIA_FORMAT";

        /**
         * The {@link Attribute} street date identifier.
         */
        public static final String STREET_DATE = "STREET_DATE";

        /** Identifier used to find the SOI price display attribute */
        public static final String SOI_PRICE_DISPLAY = "SOI_PRICE_Display";

        /**
         * Used to find the attribute that indicates a FACILITY_TYPE
         */
        public static final String FACILITY_TYPE = "FACILITY_TYPE";

        /**
         * Identifier for pickup in store.
         */
        public static final String PICKUPINSTORE = "PickupInStore";

        /**
         * Identifier of the MMBV rating.
         */
        public static final String MMBV_RATING = "109779";
    }

    /**
     * 
     * Types of values returned from {@link Identifiers#MEDIA_FORMAT} identifier.
     * 
     */
    public interface MediaFormatValues {

        /**
         * Value of MEDIA_FORMAT indicating an item is a digital download
         */
        public static final String DIGITAL_DOWNLOAD = "Digital Download";
    }

    /**
     * Constant container for 'names' used for data look up.
     * 
     */
    public interface Names {

        /**
         * Attribute names, not identifiers. Both constants lack docs, and FORMAT's values are
         * listed in FormatValues.
         */
        String PARENTTITLE = "ParentTitle";
        String FORMAT = "Format";

        /**
         * The {@link Attribute} name of the brand.
         */
        String BRAND = "Brand";

        /**
         * The {@link Attribute} name used to find the Terms and conditions.
         */
        String TERMS_AND_CONDITIONS = "TermsAndConditions";

        /**
         * The {@link Attribute} name used to find the Relation Item Type
         */
        String RELATION_ITEM_TYPE = "RELATION_ITEM_TYPE";

        /**
         * The {@link Attribute} name of the gift card delivery.
         */
        String GIFT_CARD_DELIVERY = "Gift Card Delivery";
    }

}
