/*
 * A child catalog entry that turns its Gson-read list of VariationAttributes into a name-to-value
 * map on first request and keeps that map. Its parcel layout is the parent's fields followed by
 * the variation list. The map is not parcelled and is rebuilt after unparcelling.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.CollectionItemData;
import com.elvivik.android.data.products.VariationItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child catalog entry of a product detail, carrying its variation attributes.
 */
public class ProductDetailChildCatalogEntryView extends ProductDetailCatalogEntryView implements CollectionItemData, VariationItemData {

    @SerializedName(value = "VariationAttributes")
    private List<VariationAttributes> mVariationAttributes = new ArrayList<VariationAttributes>();

    /**
     * Empty means the map has not been built yet. If the source list is also empty, every call
     * tries to build it again and does nothing.
     */
    private Map<String, String> mVariationAttributesMap = new HashMap<String, String>();

    public ProductDetailChildCatalogEntryView() {

    }

    /**
     * super(in) reads the parent's fields first, so the variation list must come next, matching
     * writeToParcel.
     */
    ProductDetailChildCatalogEntryView(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    @Override
    public Map<String, String> getVariationAttributes() {

        // Once the map is filled, later changes to mVariationAttributes no longer show up in it.
        // If two entries share a name, the later value wins. Example: [Color=Red, Size=M,
        // Color=Blue] gives {Color=Blue, Size=M}.
        if (mVariationAttributesMap.isEmpty()){

            if(mVariationAttributes.size() > 0){
                for(VariationAttributes attr : mVariationAttributes){
                    mVariationAttributesMap.put(attr.getName(), attr.getValue());
                }
            }
        }

        // Returns the live map, so a change made by a caller is what later calls see.
        return mVariationAttributesMap;
    }

    private void readFromParcel(Parcel in) {
        in.readList(mVariationAttributes, this.getClass().getClassLoader());
    }

    public final static Parcelable.Creator<ProductDetailChildCatalogEntryView> CREATOR = new Parcelable.Creator<ProductDetailChildCatalogEntryView>() {
        @Override
        public ProductDetailChildCatalogEntryView createFromParcel(final Parcel in) {
            return new ProductDetailChildCatalogEntryView(in);
        }

        @Override
        public ProductDetailChildCatalogEntryView[] newArray(final int size) {
            return new ProductDetailChildCatalogEntryView[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeList(mVariationAttributes);
    }
}
