/*
 * Holds one customer review as Gson reads it from JSON, exposes it through the CustomerReviewData
 * interface, and carries it between Android components as a Parcelable. Gson sets the annotated
 * fields and the getters read them back. readFromParcel and writeToParcel move the same fields in
 * one fixed order, so the two methods have to change together. The ratable attribute list is also
 * offered as RatableAttributeData through a lazily built cache field, which is never parcelled.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerReview implements Parcelable, CustomerReviewData {
    /**
     * Android looks up a static field named CREATOR when unparcelling; CustomerReviewCreator
     * rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new CustomerReviewCreator();

    @SerializedName("RatableAttributes")
    private List<RatableAttributes> mRatableAttributes = new ArrayList<RatableAttributes>();

    @SerializedName("consolidatedOverallRating")
    private String mConsolidatedOverallRating;

    @SerializedName("totalReviews")
    private String mTotalReviews;

    @SerializedName("city")
    private String mCity;

    @SerializedName("customerId")
    private String mCustomerId;

    @SerializedName("datePosted")
    private String mDatePosted;

    @SerializedName("helpfulVotes")
    private int mHelpfulVotes;

    @SerializedName("overallRating")
    private int mOverallRating;

    @SerializedName("reviewDescription")
    private String mReviewDescription;

    @SerializedName("reviewKey")
    private String mReviewKey;

    @SerializedName("screenName")
    private String mScreenName;

    @SerializedName("state")
    private String mState;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("totalComments")
    private int mTotalComments;

    @SerializedName("totalVotes")
    private int mTotalVotes;

    @SerializedName("sourceSite")
    private String mSourceSite;

    @SerializedName("review")
    private String mReview;

    @SerializedName("Comments")
    private List<ReviewComment> mReviewCommentList = new ArrayList<ReviewComment>();

    /**
     * Cache for getRatableAttributes; Gson has no key for it and it is not parcelled, so it is
     * rebuilt from mRatableAttributes after unparcelling.
     */
    private List<RatableAttributeData> mRatableAttributeDataList;

    public CustomerReview() {
    }

    /**
     * Used by CustomerReviewCreator; field initializers run before this body, so the lists read
     * from the parcel land in fresh empty lists.
     */
    public CustomerReview(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public List<RatableAttributeData> getRatableAttributes() {
        // The cache is reused only when it holds at least one element; with no ratable attributes,
        // a new empty list is built on every call.
        if (mRatableAttributeDataList != null && mRatableAttributeDataList.size() > 0) {
            return mRatableAttributeDataList;
        }

        mRatableAttributeDataList = new ArrayList<RatableAttributeData>();
        // Copies the references into a list typed by the interface; the elements are the same
        // RatableAttributes objects, and later changes to mRatableAttributes are not seen while
        // the cache is non-empty.
        mRatableAttributeDataList.addAll(mRatableAttributes);

        return mRatableAttributeDataList;
    }

    @Override
    public String getSourceSite() {
        return mSourceSite;
    }

    public List<ReviewComment> getReviewComments() {
        return mReviewCommentList;
    }

    @Override
    public int getReviewRating() {
        return mOverallRating;
    }

    @Override
    public int getHelpfulVotesCount() {
        return mHelpfulVotes;
    }

    @Override
    public int getTotalVotesCount() {
        return mTotalVotes;
    }

    @Override
    public String getCustomerName() {
        return mScreenName;
    }

    @Override
    public String getLocation() {

        // Both parts must pass StringUtils.isValid. City "Springfield" with state "IL" gives
        // "Springfield, IL", while a city without a state gives an empty string rather than the
        // city alone.
        if (StringUtils.isValid(mCity) && StringUtils.isValid(mState)) {
            return String.format("%s, %s", mCity, mState);
        }

        return "";
    }

    @Override
    public String getDate() {
        return mDatePosted;
    }

    @Override
    public String getReviewSummary() {
        return mTitle;
    }

    @Override
    public String getReviewKey() {
        return mReviewKey;
    }

    @Override
    public String getReviewContent() {
        return mReview;
    }

    @Override
    public List<String> getReviewImageURLs() {
        return null;
    }

    @Override
    public Map<String, String> getReviewVideoURLs() {
        return null;
    }

    @Override
    public boolean isThirdPartyReview() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them, because a mismatch would
        // shift every later value into the wrong field. readList appends into the existing list
        // and uses this class's loader to resolve the element classes.
        in.readList(mRatableAttributes, getClass().getClassLoader());
        mConsolidatedOverallRating = in.readString();
        mTotalReviews = in.readString();
        mCity = in.readString();
        mCustomerId = in.readString();
        mDatePosted = in.readString();
        mHelpfulVotes = in.readInt();
        mOverallRating = in.readInt();
        mReviewDescription = in.readString();
        mReviewKey = in.readString();
        mScreenName = in.readString();
        mState = in.readString();
        mTitle = in.readString();
        mTotalComments = in.readInt();
        mTotalVotes = in.readInt();
        mSourceSite = in.readString();
        mReview = in.readString();
        in.readList(mReviewCommentList, getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is: ratable attributes first, then the strings and ints, then the
        // comment list last; readFromParcel depends on this sequence.
        dest.writeList(mRatableAttributes);
        dest.writeString(mConsolidatedOverallRating);
        dest.writeString(mTotalReviews);
        dest.writeString(mCity);
        dest.writeString(mCustomerId);
        dest.writeString(mDatePosted);
        dest.writeInt(mHelpfulVotes);
        dest.writeInt(mOverallRating);
        dest.writeString(mReviewDescription);
        dest.writeString(mReviewKey);
        dest.writeString(mScreenName);
        dest.writeString(mState);
        dest.writeString(mTitle);
        dest.writeInt(mTotalComments);
        dest.writeInt(mTotalVotes);
        dest.writeString(mSourceSite);
        dest.writeString(mReview);
        dest.writeList(mReviewCommentList);
    }

}
