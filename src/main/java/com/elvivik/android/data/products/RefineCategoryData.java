package com.elvivik.android.data.products;

import android.os.Parcelable;

/**
 * Refine category value object. This object contains a refinement navigation state. Refine category will have a category
 * id, aisle name and item count.
 */
public interface RefineCategoryData extends Parcelable {

    public String getName();

    /**
     * Identity used by equalsCategoryId instead of object equality.
     */
    public String getCategoryId();

    public String getEndecaNId();

    /**
     * Item count for this category, shown next to its name.
     */
    public int getCount();

    /**
     * Checks whether both objects have the same category id.
     * 
     * @param storeAisle
     *            the other RefineCategoryData to compare.
     * @return true/false if both objects have the same id
     */
    public boolean equalsCategoryId(RefineCategoryData storeAisle);
}
