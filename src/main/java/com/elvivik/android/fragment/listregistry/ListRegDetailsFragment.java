package com.elvivik.android.fragment.listregistry;

import android.os.Bundle;

import com.elvivik.ui.R;

/**
 * List Registry details fragment using the cart flow layout.
 */
public class ListRegDetailsFragment extends ListRegDetailFragment {

    /**
     * Create and initialize a new {@code ListRegDetailsFragment} instance.
     * 
     * @param args {@code Bundle} containing fragment arguments.
     * @return A new {@code ListRegDetailsFragment} instance.
     */
    public static ListRegDetailsFragment newInstance(final Bundle args) {
        // Null args become an empty Bundle, so getArguments() is never null for instances made
        // here.
        ListRegDetailsFragment fragment = new ListRegDetailsFragment();
        fragment.setArguments(args == null ? (new Bundle()) : args);

        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.list_reg_list_details_with_cart_flow;
    }

    @Override
    protected int getEmptyTextDefault() {
        return R.string.list_reg_list_no_items;
    }

    @Override
    protected int getEmptyText(boolean isOwner) {
        // The empty-list message differs depending on whether the viewer owns the list.
        return isOwner ? R.string.list_reg_list_no_items_owner : R.string.list_reg_list_no_items_not_owner;
    }
}
