/*
 * Opens a zoomable image of the URL given at construction, with null as the other value in its
 * bundle. It shows the image through the detail fragment's navigation listener, sliding in from
 * the top with a fade and using fades for leaving and for returning.
 */
package com.elvivik.android.fragment.listregistry;

import android.view.View;

import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.ui.R;

class ListRegListDetailFragment$4 implements View.OnClickListener {
    final /* synthetic */ ListRegListDetailFragment this$0;
    final /* synthetic */ String val$url;

    ListRegListDetailFragment$4(ListRegListDetailFragment this$0, String str) {
        this.this$0 = this$0;
        this.val$url = str;
    }

    @Override
    public void onClick(View v) {
        ZoomableProductImageFragment frag = ZoomableProductImageFragment.newInstance(ZoomableProductImageFragment.createBundle(null, this.val$url));
        this.this$0.mNavListener.showFragment(frag, R.anim.slide_from_top_and_fade, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
    }
}
