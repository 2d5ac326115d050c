package com.elvivik.android.fragment.products;

/**
 * Listener interface for when external logic needs to know whether or not an
 * expanded-detail fragment is being shown.
 */
public interface ExpandedDetailListener {

    /**
     * Called at the start of showExpandedDetail, before the transaction is committed.
     */
    public void onExpandedDetailShown();

    /**
     * Called on every dismissal, even when no detail fragment was present.
     */
    public void onExpandedDetailDismissed();
}
