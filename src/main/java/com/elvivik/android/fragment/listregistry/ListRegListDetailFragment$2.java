/*
 * Starts a barcode scan on the detail fragment when a view is clicked, using the clicked view's
 * context rather than the fragment's activity.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

class ListRegListDetailFragment$2 implements View.OnClickListener {
    final /* synthetic */ ListRegListDetailFragment this$0;

    ListRegListDetailFragment$2(ListRegListDetailFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        this.this$0.scanBarcode(v.getContext());
    }
}
