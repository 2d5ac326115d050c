/*
 * Holds a shopping-list row's subviews, each found once by id under the root view when the holder
 * is built, so binding code reads fields instead of searching the view tree. A lookup gives null
 * when the inflated layout lacks that id, and a cast fails at construction if a view's type
 * differs.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elvivik.android.view.ShoppingListScrollView;
import com.elvivik.android.view.SpinnerCompat;
import com.elvivik.ui.R;

public class ShoppingListItemHolder extends BaseViewHolder {
    public Button checkButton;
    public View checkMark;
    public SpinnerCompat quantitySpinner;
    public TextView title;
    public TextView aisle;
    public TextView department;
    public ShoppingListScrollView titleScrollView;
    public TextView titleScrollable;
    public ViewFlipper actionFlipper;
    public View g2sButton;
    public View mapButton;

    public ShoppingListItemHolder(View root) {
        super(root);
        checkButton = (Button) root.findViewById(R.id.check_button);
        checkMark = root.findViewById(R.id.check_mark);
        quantitySpinner = (SpinnerCompat) root.findViewById(R.id.quantity_spinner);
        title = (TextView) root.findViewById(R.id.title);
        // The title appears in two forms, a plain TextView and a text view inside a scroll view;
        // both are cached.
        titleScrollView = (ShoppingListScrollView) root.findViewById(R.id.title_scrollview);
        titleScrollable = (TextView) root.findViewById(R.id.title_scrollable);
        actionFlipper = (ViewFlipper) root.findViewById(R.id.action_flipper);
        aisle = (TextView) root.findViewById(R.id.aisle);
        department = (TextView) root.findViewById(R.id.department);
        g2sButton = root.findViewById(R.id.sl_action_g2s);
        mapButton = root.findViewById(R.id.sl_action_map);
    }
}
