/*
 * Caches the views of one list row, found once by id when the row is inflated and then stored as
 * the row view's tag so getView and click handlers can reuse them.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class ListItemViewHolder {
    /**
     * The row's current adapter position, rewritten on every getView; click handlers read it to
     * find the item, since recycled rows change position.
     */
    int mPosition;
    final ImageView mItemImage;
    final TextView mTitle;
    final TextView mPrice;
    final TextView mPriceStatus;
    final TextView mAvailability;
    final TextView mGot;
    final TextView mWant;
    final View mGotWant;
    final View mOkButton;
    final View mGotWantContainer;
    final View mItemDetailsContainer;
    final CheckBox mCheckBox;
    final ImageButton mProductAction;
    final ListRegistryItemAdapter listAdapter;

    /**
     * Stays null unless the row was inflated as the edit type, in which case it holds the editor's
     * controls.
     */
    EditViewHolder mEditViewHolder;

    ListItemViewHolder(ListRegistryItemAdapter adapter, View item) {
        listAdapter = adapter;

        mCheckBox = (CheckBox)item.findViewById(R.id.item_selected);
        mItemImage = (ImageView)item.findViewById(R.id.itemImage);
        mItemDetailsContainer = item.findViewById(R.id.itemDetailsContainer);
        mTitle = (TextView)item.findViewById(R.id.itemTitle);
        mPrice = (TextView)item.findViewById(R.id.itemPrice);
        mPriceStatus = (TextView)item.findViewById(R.id.itemPriceStatus);
        mAvailability = (TextView)item.findViewById(R.id.itemSellChannels);
        mGotWantContainer = item.findViewById(R.id.gotWantContainer);
        mGot = (TextView)item.findViewById(R.id.itemGotCount);
        mWant = (TextView)item.findViewById(R.id.itemWantCount);
        mGotWant = item.findViewById(R.id.itemGotWant);
        mOkButton = item.findViewById(R.id.itemOkButton);

        mProductAction = (ImageButton) item.findViewById(R.id.productAction);
    }

}
