/*
 * Passes share and scan choices on to the detail fragment: share calls shareListOrRegistry, and
 * scan calls scanBarcode with the fragment's activity as the context.
 */
package com.elvivik.android.fragment.listregistry;

class ListRegListDetailFragment$1 implements ShareScanListener {
    final /* synthetic */ ListRegListDetailFragment this$0;

    ListRegListDetailFragment$1(ListRegListDetailFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onShareSelected() {
        this.this$0.shareListOrRegistry();
    }

    @Override
    public void onScanSelected() {
        this.this$0.scanBarcode(this.this$0.getActivity());
    }
}
