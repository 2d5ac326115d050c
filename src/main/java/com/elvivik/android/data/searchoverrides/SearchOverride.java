/*
 * One search override parsed by Gson: a name, a URL, a browse node id, an accessibility label,
 * keywords and up to three image sizes. Callers test a query with matchesKeyWord or
 * matchesBrowseNodeId, and pick an image for the screen density with getImage. Parcelling carries
 * only the name, the base image, the URL, the browse node id and the label.
 */
package com.elvivik.android.data.searchoverrides;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchOverride implements Parcelable {

    @SerializedName("name")
    private String mName;

    @SerializedName("image")
    private String mImage;

    @SerializedName("image_xhdpi")
    private String mImageXhdpi;

    @SerializedName("image_xxhdpi")
    private String mImageXxhdpi;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("browseNodeId")
    private String mBrowseNodeId;

    @SerializedName("accessibilityLabel")
    private String mAccessibilityLabel;

    @SerializedName("keyword")
    private List<String> mKeywords = new ArrayList<String>();

    public String getName() {
        return mName;
    }

    /**
     * Picks the largest image variant the density allows whose value passes
     * StringUtils.isNotBlank. For example, dpi 400 is below DENSITY_XXHIGH (480) but at least
     * DENSITY_XHIGH (320), so it returns the xhdpi image, falling back to the base image.
     */
    public String getImage(int dpi) {
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH && StringUtils.isNotBlank(mImageXxhdpi)) {
            return mImageXxhdpi;
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH && StringUtils.isNotBlank(mImageXhdpi)) {
            return mImageXhdpi;
        } else {
            return mImage;
        }
    }

    public String getAccessibilityLabel() {
        return mAccessibilityLabel;
    }

    public String getBrowseNodeId() {
        return mBrowseNodeId;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getKeywords() {
        return mKeywords;
    }

    /**
     * Matches the whole string, ignoring case, against each keyword, so "Tv" matches the keyword
     * "TV" but not "TVs"; a null query or a null keyword list gives false.
     */
    public boolean matchesKeyWord(String query) {
        boolean containsQuery = false;

        if (query != null && mKeywords != null) {

            for (String keyword : mKeywords) {
                if (query.equalsIgnoreCase(keyword)) {
                    containsQuery = true;
                    break;
                }
            }
        }

        return containsQuery;
    }

    /**
     * Ignores case; a null query, or a null stored id, gives false.
     */
    public boolean matchesBrowseNodeId(String query) {
        return query != null && query.equalsIgnoreCase(mBrowseNodeId);
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them. The two density image
     * variants stay null, and the keywords come back as the empty list set by the field
     * initializer.
     */
    protected SearchOverride(Parcel in) {
        mName = in.readString();
        mImage = in.readString();
        mUrl = in.readString();
        mBrowseNodeId = in.readString();
        mAccessibilityLabel = in.readString();
    }

    public static final Creator<SearchOverride> CREATOR = new SearchOverrideCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeString(mName);
        dst.writeString(mImage);
        dst.writeString(mUrl);
        dst.writeString(mBrowseNodeId);
        dst.writeString(mAccessibilityLabel);
    }
}
