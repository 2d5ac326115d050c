package com.elvivik.android.fragment.shoppinglist;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.elvivik.ui.R;

/**
 * Consolidation of all the views in {@link ShoppingListEditFragment}
 */
final class EditViews {
    /** The top level frame */
    public final FrameLayout frame;

    /** The view added to the action bar */
    public View actionBarView;
    /**
     * Set by the fragment from the action bar view, not by this constructor.
     */
    public ImageButton clearButton;

    /** Input view for the item title */
    public AutoCompleteTextView titleInput;
    public SuggestionAdapter suggestionsAdapter;

    /**
     * Only frame is final. The titleInput found here is later replaced by the action bar input.
     */
    public EditViews(View root) {
        frame = (FrameLayout)root.findViewById(R.id.shopping_list_edit_frame);
        titleInput = (AutoCompleteTextView)root.findViewById(R.id.shopping_list_title_input);
    }
}
