package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.util.StringUtils;

/**
 * The implementation of this IRefineCategory node.
 *
 */
class RefineCategoryDataImpl implements RefineCategoryData {

    private String mName;
    /*
     * cached form of mName with HTML stripped, built lazily in getName()
     */
    private String mName_HTMLFree;
    private int mCount;
    private String mCategoryId;
    private String mEndecaNId;

    // Default ctor
    public RefineCategoryDataImpl() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // ctor for CREATOR/
    ///////////////////////////////////////////////////////////////////////////
    /**
     * @param in
     */
    public RefineCategoryDataImpl(final Parcel in) {
        // Order must match writeToParcel: name, cached HTML-free name, count, category id, nId.
        mName = in.readString();
        // The cached stripped name travels with the parcel, so the receiver does not strip again.
        // It is null if getName was never called before writing.
        mName_HTMLFree = in.readString();
        mCount = in.readInt();
        mCategoryId = in.readString();
        mEndecaNId = in.readString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // accessors/
    ///////////////////////////////////////////////////////////////////////////
    /**
     *
     * @return mName
     */
    @Override
    public String getName() {
        // HTML is stripped on the first call and the result cached. A null result is not cached
        // and is recomputed on each call.
        if (mName_HTMLFree == null) {
            mName_HTMLFree = StringUtils.extractContentFromHtml(mName);
        }
        return mName_HTMLFree;
    }

    /**
     *
     * @return mCount
     */
    @Override
    public int getCount() {
        return mCount;
    }

    /**
     *
     * @param count the count of products with this refinement.
     */
    public void setCount(final int count) {
        mCount = count;
    }

    /**
     *
     * @return the category id for this refine category
     */
    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     *
     * @param categoryId the category id for this refine category
     */
    public void setCategoryId(final String categoryId) {
        mCategoryId = categoryId;
    }

    /**
     *
     * @return the nId for this refine category
     */
    @Override
    public String getEndecaNId() {
        return mEndecaNId;
    }

    /**
     *
     * @param endecaNId the nId for this refine category
     */
    public void setEndecaNId(final String endecaNId) {
        mEndecaNId = endecaNId;
    }

    public void setName(final String name) {
        // Clearing the cache makes the next getName strip the new name rather than return the old
        // one.
        mName = name;
        mName_HTMLFree = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // misc/
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Uses the raw name with any HTML, not getName. For example, a name of "<b>Shoes</b>" with
        // id "42" gives "...RefineCategoryDataImpl@1b2c3d|<b>Shoes</b>|42".
        return String.format("%s|%s|%s", super.toString(), mName, mCategoryId);
    }

    @Override
    public boolean equalsCategoryId(final RefineCategoryData refineCategoryData) {
        // Returns false if the argument or this id is null. A non-null id against a null id on the
        // other side also gives false, because String.equals(null) is false.
        return (refineCategoryData != null) && (mCategoryId != null)
                ? mCategoryId.equals(refineCategoryData.getCategoryId()) : false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // parcel/
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mName);
        dest.writeString(mName_HTMLFree);
        dest.writeInt(mCount);
        dest.writeString(mCategoryId);
        dest.writeString(mEndecaNId);
    }

    /**
     * Android finds this by the name CREATOR, and the Parcel constructor does the reading.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new RefineCategoryDataCreator();

}
