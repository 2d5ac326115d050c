/*
 * Adapts an overflow dialog's index-based selection to OverflowMenuCallbacks by passing both the
 * chosen index and its matching label.
 */
package com.elvivik.android.fragment.storemode;

import com.elvivik.android.overflow.OverflowItemSelectedListener;
import com.elvivik.android.overflow.OverflowMenuCallbacks;

class OverflowDialogItemSelectedListener implements OverflowItemSelectedListener {
    final RecipeListFragment fragment;

    final OverflowMenuCallbacks menuCallbacks;

    final CharSequence[] values;

    OverflowDialogItemSelectedListener(RecipeListFragment outer,
            OverflowMenuCallbacks callbacks, CharSequence[] items) {
        fragment = outer;
        menuCallbacks = callbacks;
        values = items;
    }

    /**
     * which indexes the same array that was shown in the dialog, so values[which] is the label the
     * user picked; for example, index 1 pairs with the second label.
     */
    public void onItemSelected(int which) {
        menuCallbacks.onTargetOverflowOptionsDialogItemSelected(which,
                values[which]);
    }

}
