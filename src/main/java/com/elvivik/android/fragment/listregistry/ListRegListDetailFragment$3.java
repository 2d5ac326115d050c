/*
 * Asks the detail fragment to share its list or registry when a view is clicked; the clicked view
 * is not used.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

class ListRegListDetailFragment$3 implements View.OnClickListener {
    final /* synthetic */ ListRegListDetailFragment this$0;

    ListRegListDetailFragment$3(ListRegListDetailFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this.this$0.shareListOrRegistry();
    }
}
