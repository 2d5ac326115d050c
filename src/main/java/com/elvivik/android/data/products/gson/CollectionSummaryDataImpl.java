/*
 * Carries the price summary of a collection (lowest and highest sale price, list price and
 * formatted price) and its item list, and implements CollectionSummaryData on top of them. The
 * Parcel constructor reads the four prices and then the items, in the same order writeToParcel
 * writes them. Callers get the items only as a read-only view, and getCollectionItemTCINs turns
 * them into a new list of TCIN strings.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.CollectionItemData;
import com.elvivik.android.data.products.CollectionSummaryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CollectionSummaryDataImpl implements Parcelable, CollectionSummaryData {

    // -- Members ------------------------------------------------------------

    private List<CollectionItemData> mCollectionItems = new ArrayList<CollectionItemData>();
    private String mLowestSalePrice;
    private String mHighestSalePrice;
    private String mListPrice;
    private String mFormattedPrice;

    /**
     * The item list starts empty, so getCollectionItems has a list to wrap.
     */
    public CollectionSummaryDataImpl() {
    }

    // -- Constructors -------------------------------------------------------

    public CollectionSummaryDataImpl(Parcel source) {
        // readList finds the classes of the item elements through this class's loader when it
        // recreates them.
        ClassLoader loader = CollectionSummaryDataImpl.class.getClassLoader();
        mLowestSalePrice = source.readString();
        mHighestSalePrice = source.readString();
        mListPrice = source.readString();
        mFormattedPrice = source.readString();
        source.readList(mCollectionItems, loader);
    }

    // -- CollectionSummaryData ----------------------------------------------

    @Override
    public ArrayList<String> getCollectionItemTCINs() {
        // Builds a new list on each call, with one entry per item in item order; for items with
        // TCINs A and B the result is [A, B]. A null TCIN is kept as a null entry.
        ArrayList<String> tcinList = null;

        if (getCollectionItems() == null) {
            tcinList = new ArrayList<String>();
        } else {
            tcinList = new ArrayList<String>(mCollectionItems.size());

            for (CollectionItemData collectionItem : mCollectionItems) {
                tcinList.add(collectionItem.getTcin());
            }
        }

        return tcinList;
    }

    // -- Parcelable ---------------------------------------------------////
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CollectionSummaryDataImpl createFromParcel(Parcel source) {
            return new CollectionSummaryDataImpl(source);
        }

        public CollectionSummaryDataImpl[] newArray(int size) {
            return new CollectionSummaryDataImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Prices are written first and items last; the Parcel constructor must keep this order.
        dest.writeString(mLowestSalePrice);
        dest.writeString(mHighestSalePrice);
        dest.writeString(mListPrice);
        dest.writeString(mFormattedPrice);
        dest.writeList(mCollectionItems);
    }

    // -- GetterSetter -------------------------------------------------------

    @Override
    public String getLowestSalePrice() {
        return mLowestSalePrice;
    }

    public void setLowestPrice(String lowestSalePrice) {
        mLowestSalePrice = lowestSalePrice;
    }

    @Override
    public String getHighestSalePrice() {
        return mHighestSalePrice;
    }

    public void setHighestPrice(String highestSalePrice) {
        mHighestSalePrice = highestSalePrice;
    }

    @Override
    public String getListPrice() {
        return mListPrice;
    }

    public void setListPrice(String listPrice) {
        mListPrice = listPrice;
    }

    @Override
    public List<CollectionItemData> getCollectionItems() {
        // The wrapper rejects changes with UnsupportedOperationException but still shows later
        // changes made to the stored list.
        return Collections.unmodifiableList(mCollectionItems);
    }

    public void setCollectionItems(List<CollectionItemData> collectionItems) {
        // Keeps the given list itself, not a copy, so the caller's later changes show through.
        mCollectionItems = collectionItems;
    }

    @Override
    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        mFormattedPrice = formattedPrice;
    }
}
