package com.elvivik.android.data.products;

import android.os.Parcelable;

/**
 * This interface defines a remote result list page data.
 */
public interface IProductListPageData extends Parcelable {

    /**
     * Subtypes add their own lists; this count is the only shared member.
     */
    public int getTotalItemCount();
}
