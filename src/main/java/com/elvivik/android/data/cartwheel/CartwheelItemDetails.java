package com.elvivik.android.data.cartwheel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.wis.WisCarouselProduct;

/**
 * A single Cartwheel offer, as read by Gson from the item search ("itemDetails") and the offer
 * search ("offers") answers of CartwheelServices.
 */
public class CartwheelItemDetails implements WisCarouselProduct {

    /**
     * Every annotated field takes its key from Json, so the outer class and the nested classes
     * share one list of key names.
     */
    @SerializedName(Json.ID)
    private String mId;

    @SerializedName(Json.UUID)
    private String mUuid;

    @SerializedName(Json.TITLE)
    private String mTitle;

    @SerializedName(Json.SUBTITLE)
    private String mSubtitle;

    @SerializedName(Json.VALUE)
    private String mValue;

    @SerializedName(Json.TCIN)
    private String mTcin;

    @SerializedName(Json.DPCI)
    private String mDpci;

    /**
     * Null when the answer has no details object; getDetails hides that from callers.
     */
    @SerializedName(Json.DETAILS)
    private Details mDetails;

    @SerializedName(Json.IMAGE_REQUEST)
    private ImageRequest mImageRequest;

    @SerializedName(Json.FACEBOOK_INFO)
    private FacebookInfo mFacebookInfo;

    /**
     * Not in the JSON; set by the carousel that shows the offer.
     */
    private String mTrackingId;

    /**
     * Like the tracking id, this is given by the carousel rather than by the JSON.
     */
    private String mLabel;

    /**
     * JSON key names for the annotated fields above.
     */
    interface Json {
        String ID = "id";
        String UUID = "uuid";
        String TITLE = "title";
        String SUBTITLE = "subtitle";
        String VALUE = "value";
        String TCIN = "tcin";
        String DPCI = "dpci";
        String DETAILS = "details";
        String OFFER_DESCRIPTION = "offerDescription";
        String EXCLUSION = "exclusion";
        String IMAGE_REQUEST = "imageRequest";
        String URL = "url";
        String FACEBOOK_INFO = "facebookInfo";
        String FACEBOOK_URL = "facebookURL";
    }

    /**
     * Gson creates instances through this no-argument constructor before it fills the annotated
     * fields.
     */
    public CartwheelItemDetails() {
    }

    public String getId() {
        return mId;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * The offer's value as shown to the user, e.g. "20% off".
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Never null, so callers can read the description and exclusion directly.
     */
    public Details getDetails() {
        // When details are missing, each call makes a new empty Details whose getters return null.
        // It is not stored, so mDetails stays null and is parceled as null.
        return mDetails != null ? mDetails : new Details();
    }

    /**
     * Never null; its url may hold the ${productImageSize} placeholder.
     */
    public ImageRequest getImageRequest() {
        // When the image request is missing, a new empty object is returned each time, and its
        // getUrl gives an empty string.
        return mImageRequest != null ? mImageRequest : new ImageRequest();
    }

    /**
     * Unlike the two getters above, this one has no fallback and returns null when the JSON had no
     * Facebook info.
     */
    public FacebookInfo getFacebookInfo() {
        return mFacebookInfo;
    }

    @Override
    public String getName() {
        // The carousel shows the offer's title as the product name.
        return mTitle;
    }

    @Override
    public String getTcin() {
        return mTcin;
    }

    @Override
    public String getDpci() {
        return mDpci;
    }

    @Override
    public String getPrice() {
        // The carousel price slot gets the offer's value text, such as "20% off", and not a
        // number.
        return mValue;
    }

    @Override
    public String getImageUrl() {
        // Goes through both fallbacks, so it never returns null; an offer without an image gives
        // an empty string.
        return getImageRequest().getUrl();
    }

    @Override
    public String getCarouselTrackingId() {
        return mTrackingId;
    }

    @Override
    public void setCarouselTrackingId(String trackingId) {
        // The carousel sets this after parsing. It is parceled with the other fields, so it
        // survives a trip through a Parcel.
        mTrackingId = trackingId;
    }

    @Override
    public String getCarouselLabel() {
        return mLabel;
    }

    @Override
    public void setCarouselLabel(String label) {
        mLabel = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same fields in the same order.
        dest.writeString(mId);
        dest.writeString(mUuid);
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
        dest.writeString(mValue);
        dest.writeString(mTcin);
        dest.writeString(mDpci);
        // writeParcelable records the nested object's class or a null marker, so a missing
        // Details, ImageRequest or FacebookInfo comes back as null rather than as an empty object.
        dest.writeParcelable(mDetails, flags);
        dest.writeParcelable(mImageRequest, flags);
        dest.writeParcelable(mFacebookInfo, flags);
        dest.writeString(mTrackingId);
        dest.writeString(mLabel);
    }

    public static final Parcelable.Creator<CartwheelItemDetails> CREATOR = new Parcelable.Creator<CartwheelItemDetails>() {
        @Override
        public CartwheelItemDetails createFromParcel(Parcel in) {
            return new CartwheelItemDetails(in);
        }

        @Override
        public CartwheelItemDetails[] newArray(int size) {
            return new CartwheelItemDetails[size];
        }
    };

    /**
     * Package-private and used only by CREATOR; it reads the fields in the order writeToParcel
     * writes them.
     */
    CartwheelItemDetails(Parcel in) {
        // readParcelable needs a class loader that can find the nested classes' CREATOR fields;
        // this class's own loader can.
        final ClassLoader loader = CartwheelItemDetails.class.getClassLoader();
        mId = in.readString();
        mUuid = in.readString();
        mTitle = in.readString();
        mSubtitle = in.readString();
        mValue = in.readString();
        mTcin = in.readString();
        mDpci = in.readString();
        mDetails = in.readParcelable(loader);
        mImageRequest = in.readParcelable(loader);
        mFacebookInfo = in.readParcelable(loader);
        mTrackingId = in.readString();
        mLabel = in.readString();
    }

    /**
     * The offer's description and exclusion text.
     */
    public static class Details implements Parcelable {

        /**
         * Both fields are null when the JSON leaves them out.
         */
        @SerializedName(Json.OFFER_DESCRIPTION)
        private String mOfferDescription;

        @SerializedName(Json.EXCLUSION)
        private String mExclusion;

        public Details() {
        }

        public String getOfferDescription() {
            return mOfferDescription;
        }

        public String getExclusion() {
            return mExclusion;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mOfferDescription);
            dest.writeString(mExclusion);
        }

        public static final Parcelable.Creator<Details> CREATOR = new Parcelable.Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel in) {
                // Builds the object with the no-argument constructor and sets the private fields
                // directly, in the order writeToParcel writes them.
                final Details details = new Details();
                details.mOfferDescription = in.readString();
                details.mExclusion = in.readString();
                return details;
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };
    }

    /**
     * Where the offer's image is fetched from.
     */
    public static class ImageRequest implements Parcelable {

        @SerializedName(Json.URL)
        private String mUrl;

        public ImageRequest() {
        }

        /**
         * Never null; empty when the offer has no image.
         */
        public String getUrl() {
            // Only a missing URL becomes an empty string; a URL that is present, placeholder
            // included, is returned unchanged.
            return mUrl != null ? mUrl : "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mUrl);
        }

        public static final Parcelable.Creator<ImageRequest> CREATOR = new Parcelable.Creator<ImageRequest>() {
            @Override
            public ImageRequest createFromParcel(Parcel in) {
                // Reads back the single string that writeToParcel wrote.
                final ImageRequest request = new ImageRequest();
                request.mUrl = in.readString();
                return request;
            }

            @Override
            public ImageRequest[] newArray(int size) {
                return new ImageRequest[size];
            }
        };
    }

    /**
     * The offer's share link, which the Cartwheel app opens as a deep link.
     */
    public static class FacebookInfo implements Parcelable {

        @SerializedName(Json.FACEBOOK_URL)
        private String mFacebookURL;

        public FacebookInfo() {
        }

        /**
         * Null when the JSON had no facebookURL key.
         */
        public String getFacebookURL() {
            return mFacebookURL;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mFacebookURL);
        }

        public static final Parcelable.Creator<FacebookInfo> CREATOR = new Parcelable.Creator<FacebookInfo>() {
            @Override
            public FacebookInfo createFromParcel(Parcel in) {
                // Reads back the single string that writeToParcel wrote.
                final FacebookInfo info = new FacebookInfo();
                info.mFacebookURL = in.readString();
                return info;
            }

            @Override
            public FacebookInfo[] newArray(int size) {
                return new FacebookInfo[size];
            }
        };
    }
}
