/*
 * Describes a ListAdapter of product items that can have items appended, give back its items, and
 * hold cartwheel offers keyed by tcin strings.
 */
package com.elvivik.android.adapters;

import android.widget.ListAdapter;

import com.elvivik.android.data.products.IProductItemData;

import java.util.ArrayList;
import java.util.Collection;

public interface ProductItemListAdapter<T extends IProductItemData> extends ListAdapter{

    /** Appends product items to the list adapter. */
    void appendAll(final Collection<T> items);

    ArrayList<T> getItems();

    void appendCartwheelOffers(final Collection<String> tcins);

    Collection<String> getCartwheelOffers();
}
