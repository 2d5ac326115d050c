package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image sets for one catalog entry view. A product can carry several such views, and the static
 * helpers choose the first whose source is "external".
 */
public class CatalogEntryViewImages implements Parcelable {
    // Private Members

    @SerializedName("AlternateImages")
    private List<ProductImage> mAlternateImages = new ArrayList<ProductImage>();
    /**
     * All four image lists start empty so readFromParcel can append to them. Gson swaps in parsed
     * lists, which may be null.
     */
    @SerializedName("PrimaryImage")
    private List<ProductImage> mPrimaryImage = new ArrayList<ProductImage>();
    @SerializedName("SwatchImages")
    private List<ProductImage> mSwatchImages = new ArrayList<ProductImage>();
    @SerializedName("ThumbnailImage")
    private List<ProductImage> mThumbnailImage = new ArrayList<ProductImage>();
    @SerializedName("imageCount")
    private int mImageCount;
    @SerializedName("source")
    private String mSource;
    
    // -- Getters -----------------------------------------------------------

    public List<ProductImage> getAlternateImages() {
        return mAlternateImages;
    }

    public List<ProductImage> getPrimaryImage() {
        return mPrimaryImage;
    }

    public List<ProductImage> getSwatchImages() {
        return mSwatchImages;
    }

    public List<ProductImage> getThumbnailImage() {
        return mThumbnailImage;
    }

    public int getImageCount() {
        return mImageCount;
    }

    public String getSource() {
        return mSource;
    }
    
    /**
     * Convenience method.  Checks if the internal source string equals
     * the passed in parameter.
     * 
     * @param source String to compare to.
     * @return True if these sources are a match, false otherwise.
     */
    public boolean isSource(final String source) {
        // Exact, case-sensitive comparison against the JSON "source" value.
        return mSource != null && mSource.equals(source);
    }

    /**
     * Lets the first alternate image fill the given list with the suffixes
     * used to build the alternate images.
     * 
     * @param suffixes Filled with the suffixes used to build the alternate
     *        images.
     */
    public void extractAlternateImages(List<String> suffixes) {
        // Only the first alternate image is consulted. suffixes is left untouched when the list is
        // empty or its first element is null.
        if (CollectionUtils.isNotEmpty(mAlternateImages)) {
            ProductImage firstImage = mAlternateImages.get(0);
            if (firstImage != null) {
                firstImage.extractAlternateImages(suffixes);
            }
        }
    }

    /**
     * Fetches the first alternate image's URL.
     * 
     * @return First alternate image's URL, or null if there is none.
     */
    public String getFirstImageUrl() {
        // Returns null when there are no alternate images, unlike getProductImageURL, which
        // returns "".
        String firstImageUrl = null;
        if (!CollectionUtils.isEmpty(mAlternateImages)) {
            ProductImage firstImage = mAlternateImages.get(0);
            firstImageUrl = firstImage.getImageUrl();
        }
        return firstImageUrl;
    }

    /**
     * Gets the primary image URL out of the list of catalog entry view images.
     * 
     * @param views - catalog entry view images
     * @return A string containing the URL for the product image, or an empty
     *         string if no image URL is found.
     */
    public static String getProductImageURL(final List<CatalogEntryViewImages> views) {
        CatalogEntryViewImages images = null;
        List<ProductImage> productImages = null;

        // This default is returned when there is no external view or its primary list is empty.
        String productImageURL = "";

        images = findExternalImage(views);

        if (null != images) {
            productImages = images.getPrimaryImage();
            if (CollectionUtils.isNotEmpty(productImages)) {
                // Only the first primary image is used; any others are ignored.
                ProductImage productImage = productImages.get(0);
                productImageURL = productImage.getImageUrl();
            }
        }
        return productImageURL;
    }

    /**
     * Gets the alternate image suffixes out of the list of catalog entry view images.
     * 
     * @param views - catalog entry view images
     * @param suffixes Filled with the suffixes used to build the alternate
     *        images.
     */
    public static void getProductAltImageSuffixes(final List<CatalogEntryViewImages> views,
            List<String> suffixes) {
        CatalogEntryViewImages images = findExternalImage(views);

        if (null != images) {
            images.extractAlternateImages(suffixes);
        }
    }

    /**
     * Gets the first alternate image URL out of the list of catalog entry view images.
     * 
     * @param views - catalog entry view images
     * @return A string containing the first alternate image URL, or
     *         null if none is found
     */
    public static String getProductImageAltBaseURL(final List<CatalogEntryViewImages> views) {
        CatalogEntryViewImages images = findExternalImage(views);
        if (images == null) {
            return null;
        }
        return images.getFirstImageUrl();
    }

    /**
     * Gets the count of images out of the list of catalog entry view images.
     * 
     * @param views - catalog entry view images
     * @return A null or containing the image count.
     */
    public static Integer getImageCount(final List<CatalogEntryViewImages> views) {
        // Boxed so that "no external view" (null) differs from a count of 0. Unboxing the result
        // into an int without a null check throws.
        CatalogEntryViewImages images = findExternalImage(views);
        if (images != null) {
            return images.getImageCount();
        }
        return null;
    }

    /**
     * Retrieves the first {@link CatalogEntryViewImages} from a list with the
     * {@link Sources#EXTERNAL} source.
     * 
     * @param views The {@link CatalogEntryViewImages} list to object to search.
     * @return The first {@link CatalogEntryViewImages} with a external source,
     *         or null if something wasn't found.
     */
    public static CatalogEntryViewImages findExternalImage(final List<CatalogEntryViewImages> views) {
        // A null or empty list yields null. When several views are external, the earliest in list
        // order wins.
        if (CollectionUtils.isNotEmpty(views)) {
            for (CatalogEntryViewImages image : views) {
                // Checking if this image is from the correct source
                if (image.isSource(Sources.EXTERNAL)) {
                    return image;
                }
            }
        }
        return null;
    }

    // Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // The platform calls this when unparcelling. It delegates to the Parcel constructor, so
        // the field order lives in readFromParcel only.
        public CatalogEntryViewImages createFromParcel(Parcel source) {
            return new CatalogEntryViewImages(source);
        }

        public CatalogEntryViewImages[] newArray(int size) {
            return new CatalogEntryViewImages[size];
        }
    };

    // ------------------------------------------------------------------------

    public CatalogEntryViewImages() {
        // Do Nothing
    }

    public CatalogEntryViewImages(Parcel source) {
        readFromParcel(source);
    }

    /**
     * The order must match writeToParcel. readList appends to the initialized lists, and a list
     * written as null comes back empty.
     */
    public void readFromParcel(Parcel dest) {
        dest.readList(mAlternateImages, getClass().getClassLoader());
        dest.readList(mPrimaryImage, getClass().getClassLoader());
        dest.readList(mSwatchImages, getClass().getClassLoader());
        dest.readList(mThumbnailImage, getClass().getClassLoader());
        mImageCount = dest.readInt();
        mSource = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mAlternateImages);
        dest.writeList(mPrimaryImage);
        dest.writeList(mSwatchImages);
        dest.writeList(mThumbnailImage);
        dest.writeInt(mImageCount);
        dest.writeString(mSource);
    }

    /**
     * Values for the source field in catalogEntryView.
     */
    public interface Sources {
        /**
         * Lowercase, matched exactly by isSource.
         */
        String EXTERNAL = "external";

    }

}
