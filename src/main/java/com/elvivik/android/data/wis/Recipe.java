/*
 * Models one recipe of the recipes service, filled by Gson through the key constants in Json, and
 * serves it to the carousel through HeroItem. The getters fill gaps: the short title falls back to
 * the title, and a missing images object is replaced by an empty one, so the image URL getters
 * never throw. The nested Images and Ingredient classes are Parcelable in their own right, and the
 * recipe's parcel embeds them. writeToParcel and the Parcel constructor, reached through CREATOR,
 * must keep one field order.
 */
package com.elvivik.android.data.wis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.handler.home.HeroType;

import java.util.List;

/**
 * A recipe of the in-store recipes service, read by Gson. Each recipe is also a hero item of the
 * store-mode carousel.
 */
public class Recipe implements HeroItem {

    @SerializedName(Json.ID)
    private String mId;

    @SerializedName(Json.TITLE)
    private String mTitle;

    @SerializedName(Json.SHORT_TITLE)
    private String mShortTitle;

    @SerializedName(Json.CATEGORY_TITLE)
    private String mCategoryTitle;

    /**
     * Primitives, so a missing key leaves 0 here rather than null.
     */
    @SerializedName(Json.PREP_MINUTES)
    private int mPrepMinutes;

    @SerializedName(Json.SERVINGS)
    private int mServings;

    @SerializedName(Json.TIP)
    private String mTip;

    @SerializedName(Json.SHORT_URL)
    private String mShortUrl;

    @SerializedName(Json.TRACKING_ID)
    private String mTrackingId;

    @SerializedName(Json.IMAGES)
    private Images mImages;

    /**
     * Unlike mImages, these lists have no default and no null guard in their getters, so they can
     * be null.
     */
    @SerializedName(Json.DIRECTIONS)
    private List<String> mDirections;

    @SerializedName(Json.INGREDIENTS)
    private List<Ingredient> mIngredients;

    /**
     * JSON key names for the annotated fields above.
     */
    interface Json {
        /**
         * One set of key names shared by the annotations here and in the nested classes. DETAIL,
         * LANDSCAPE and PORTRAIT belong to Images, and the last four belong to Ingredient.
         */
        String ID = "id";
        String TITLE = "title";
        String SHORT_TITLE = "shortTitle";
        String CATEGORY_TITLE = "categoryTitle";
        String PREP_MINUTES = "prepMinutes";
        String SERVINGS = "servings";
        String TIP = "tip";
        String SHORT_URL = "shortUrl";
        String TRACKING_ID = "trackingId";
        String IMAGES = "images";
        String DETAIL = "detail";
        String LANDSCAPE = "landscape";
        String PORTRAIT = "portrait";
        String DIRECTIONS = "directions";
        String INGREDIENTS = "ingredients";
        String DESCRIPTION = "description";
        String TCIN = "tcin";
        String DPCI = "dpci";
        String PRODUCT_IMAGE = "productImage";
    }

    public Recipe() {
    }

    public String getId() {
        return mId;
    }

    @Override
    public HeroType getType() {
        // Fixed: every recipe is the recipe kind of hero item.
        return HeroType.recipe;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Falls back to the full title when the recipe has no short one.
     */
    @Override
    public String getShortTitle() {
        // Only null triggers the fallback; an empty short title is returned as it is.
        return mShortTitle != null ? mShortTitle : mTitle;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        // Lets code outside Gson set or replace the category after parsing.
        mCategoryTitle = categoryTitle;
    }

    public int getPrepMinutes() {
        return mPrepMinutes;
    }

    public int getServings() {
        return mServings;
    }

    public String getTip() {
        return mTip;
    }

    /**
     * The link that is shared, and the key under which a saved recipe is remembered.
     */
    public String getShortUrl() {
        return mShortUrl;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    public void setTrackingId(String trackingId) {
        // Replaces the parsed tracking id; getTrackingId returns whatever was set last.
        mTrackingId = trackingId;
    }

    /**
     * Never null.
     */
    public Images getImages() {
        // When the field is null, a new empty Images is built on every call and not kept, so all
        // its URLs are null.
        return mImages != null ? mImages : new Images();
    }

    @Override
    public String getPortraitImageUrl() {
        // Null when the recipe has no images or no portrait URL.
        return getImages().getPortrait();
    }

    @Override
    public String getLandscapeImageUrl() {
        return getImages().getLandscape();
    }

    public List<String> getDirections() {
        return mDirections;
    }

    public List<Ingredient> getIngredients() {
        return mIngredients;
    }

    /**
     * A recipe stands for no single product.
     */
    @Override
    public String getDpci() {
        return null;
    }

    @Override
    public String getServiceName() {
        // Recipes give no service name.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same fields in the same order.
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mShortTitle);
        dest.writeString(mCategoryTitle);
        dest.writeInt(mPrepMinutes);
        dest.writeInt(mServings);
        dest.writeString(mTip);
        dest.writeString(mShortUrl);
        dest.writeString(mTrackingId);
        // writeParcelable also records the class, so a null mImages is allowed and is read back as
        // null.
        dest.writeParcelable(mImages, flags);
        // Both list writers accept null, and the matching create calls in the Parcel constructor
        // turn it back into null.
        dest.writeStringList(mDirections);
        dest.writeTypedList(mIngredients);
    }

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    /**
     * Package-private and reached through CREATOR. Each read matches its write in both type and
     * order: readInt for writeInt, and createTypedArrayList with Ingredient.CREATOR for
     * writeTypedList.
     */
    Recipe(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mShortTitle = in.readString();
        mCategoryTitle = in.readString();
        mPrepMinutes = in.readInt();
        mServings = in.readInt();
        mTip = in.readString();
        mShortUrl = in.readString();
        mTrackingId = in.readString();
        // Uses the class loader of Images so the nested class can be resolved.
        mImages = in.readParcelable(Images.class.getClassLoader());
        mDirections = in.createStringArrayList();
        mIngredients = in.createTypedArrayList(Ingredient.CREATOR);
    }

    /**
     * The recipe's image URLs, one per use.
     */
    public static class Images implements Parcelable {

        @SerializedName(Json.DETAIL)
        private String mDetail;

        @SerializedName(Json.LANDSCAPE)
        private String mLandscape;

        @SerializedName(Json.PORTRAIT)
        private String mPortrait;

        public Images() {
        }

        public String getDetail() {
            return mDetail;
        }

        public String getLandscape() {
            return mLandscape;
        }

        public String getPortrait() {
            return mPortrait;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the parcel layout of Images and must stay in step with CREATOR.
            dest.writeString(mDetail);
            dest.writeString(mLandscape);
            dest.writeString(mPortrait);
        }

        public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                // Fields are set directly instead of through a Parcel constructor, in the order
                // detail, landscape, portrait that writeToParcel uses.
                final Images images = new Images();
                images.mDetail = in.readString();
                images.mLandscape = in.readString();
                images.mPortrait = in.readString();
                return images;
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };
    }

    /**
     * One ingredient of a recipe; the tcin and dpci are set when a store product stands for it.
     */
    public static class Ingredient implements Parcelable {

        /**
         * The ingredient's text, read from the "description" key.
         */
        @SerializedName(Json.DESCRIPTION)
        private String mDescription;

        @SerializedName(Json.TCIN)
        private String mTcin;

        @SerializedName(Json.DPCI)
        private String mDpci;

        @SerializedName(Json.PRODUCT_IMAGE)
        private String mProductImage;

        public Ingredient() {
        }

        public String getDescription() {
            return mDescription;
        }

        public String getTcin() {
            return mTcin;
        }

        public String getDpci() {
            return mDpci;
        }

        public String getProductImage() {
            return mProductImage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDescription);
            dest.writeString(mTcin);
            dest.writeString(mDpci);
            dest.writeString(mProductImage);
        }

        public static final Parcelable.Creator<Ingredient> CREATOR = new Parcelable.Creator<Ingredient>() {
            @Override
            public Ingredient createFromParcel(Parcel in) {
                // Reads description, tcin, dpci and product image, the same order writeToParcel
                // uses.
                final Ingredient ingredient = new Ingredient();
                ingredient.mDescription = in.readString();
                ingredient.mTcin = in.readString();
                ingredient.mDpci = in.readString();
                ingredient.mProductImage = in.readString();
                return ingredient;
            }

            @Override
            public Ingredient[] newArray(int size) {
                return new Ingredient[size];
            }
        };
    }
}
