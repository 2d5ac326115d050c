/*
 * Looks up the shopping list's main views once from the fragment root and keeps them together with
 * the list adapter and bookkeeping collections that other code fills in. The empty-list message
 * view is found inside noItemsContainer on first request and cached afterwards.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.adapters.ShoppingListAdapter;
import com.elvivik.android.view.ShoppingListDragNDropListView;
import com.elvivik.ui.R;

import java.util.ArrayList;

final class ShoppingListViews {

    public final View root;

    public final View listContainer;

    public final FrameLayout frame;

    /**
     * The actual list
     */
    public final ShoppingListDragNDropListView listView;

    /**
     * Container holding the empty list message
     */
    public final View noItemsContainer;

    public final ImageView emptyAnimationView;
    private TextView messageView;

    /**
     * adapter and disappearingViews are not set here and stay null until assigned after
     * construction.
     */
    public ShoppingListAdapter adapter;

    public LongSparseArray<View> disappearingViews;

    /**
     * Created empty; this holder never adds to it.
     */
    public final ArrayList<View> dummyViews;

    public ShoppingListViews(View view) {
        this.root = view;
        listContainer = view.findViewById(R.id.shopping_list_list);
        frame = (FrameLayout) view.findViewById(R.id.shopping_list_frame);
        listView = (ShoppingListDragNDropListView) view.findViewById(R.id.list_view);
        noItemsContainer = view.findViewById(R.id.no_items_container);
        emptyAnimationView = (ImageView) view.findViewById(R.id.empty_list_animation);
        dummyViews = new ArrayList<>();
    }

    public TextView getMessageView() {
        // The lookup result is cached only when non-null, so a missing message view is searched
        // for again on the next call.
        if (messageView == null) {
            messageView = (TextView) noItemsContainer.findViewById(R.id.empty_list_message);
        }
        return messageView;
    }
}
