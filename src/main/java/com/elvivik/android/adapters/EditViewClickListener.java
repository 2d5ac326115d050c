/*
 * Handles taps on the inline got/want editor of a list row: it climbs from the tapped control to
 * the row, reads the row's position from its ListItemViewHolder, and steps the item's received or
 * requested quantity by one. The new number is written to the item and to the editor, and, with
 * spoken feedback on, the row's accessibility description is rebuilt. Any real change sets the
 * adapter's mModifiedGotWant flag, which the adapter reports when the editor closes.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.ui.R;

public class EditViewClickListener implements View.OnClickListener {

    final ListRegistryItemAdapter listAdapter;
    /**
     * Counts stay within min and MAX: want never below 1, got never below 0, neither above 99.
     */
    private static final int WANT_MIN = 1;
    private static final int GOT_MIN = 0;
    private static final int MAX = 99;

    public EditViewClickListener(ListRegistryItemAdapter adapter) {
        listAdapter = adapter;
    }

    @Override
    public void onClick(View view) {
        View listItemView = ListRegistryItemAdapter.getRootView(view);

        if (listItemView != null) {
            ListItemViewHolder holder = (ListItemViewHolder)listItemView.getTag();
            LRListItemData data = this.listAdapter.getItem(holder.mPosition);

            int id = view.getId();

            if (id == R.id.editGotContainer || id == R.id.editWantContainer) {
                // Nothing to adjust when a container is clicked.
            } else {
                boolean isIncrement;
                // Determine increment or decrement.
                if (id == R.id.gotIncrement || id == R.id.wantIncrement) {
                    isIncrement = true;
                } else {
                    isIncrement = false;
                }

                // Only the two want buttons take this branch; every other id reaching here, the
                // got buttons, changes the received quantity.
                if (id == R.id.wantIncrement || id == R.id.wantDecrement) {

                    // wants
                    int want = data.getRequestedQuantity();

                    want = adjustCount(want, isIncrement, WANT_MIN, R.string.list_reg_want);

                    data.setRequestedQuantity(want);
                    holder.mEditViewHolder.mWant.setText(Integer.toString(want));

                } else {
                    // Got
                    int got = data.getReceivedQuantity();
                    got = adjustCount(got, isIncrement, GOT_MIN, R.string.list_reg_got);

                    data.setReceivedQuantity(got);
                    holder.mEditViewHolder.mGot.setText(Integer.toString(got));

                }
                ListRegistryItemAdapter.updateItemContentDescription(holder, data);
            }
        }
    }

    private int adjustCount(int count, boolean isIncrement, int min, int resourceID) {

        // Example: want 1 with decrement stays 1 and leaves the flag alone; got 98 with increment
        // becomes 99 and sets it. At a limit the toast repeats the unchanged count.
        if (isIncrement && count < MAX) {
            listAdapter.mModifiedGotWant = true;
            displayNewCountToast(resourceID, count + 1);
            ++count;
        } else if (isIncrement == false && count > min) {
            listAdapter.mModifiedGotWant = true;
            displayNewCountToast(resourceID, count - 1);
            --count;
        } else {
            displayNewCountToast(resourceID, count);
        }

        return count;
    }

    private void displayNewCountToast(int resourceID, int count) {

        // Shown only with spoken feedback on, using the application context and the count as the
        // string's format argument.
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Context context = TargetApplication.getInstance();
            String gotWant = context.getString(resourceID, count);
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, gotWant, duration);
            toast.show();
        }
    }
}
