/*
 * Drives a product category browse menu from browse-node data. The first level loads the
 * configured root node through a BrowseNodeLoader. Each selected item then either builds its
 * sub-items from the node it already carries or restarts that loader to fetch them, with this
 * object as the loader callbacks. Both loads use loader id 1000 and pass the node id under
 * "nodeid", which getNewLoader reads back. Selecting any item that is not a "more" node also
 * reports the selection to the listener.
 */
package com.elvivik.android.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.BrowseNodeLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.TargetServices;

public class BrowseCategoryNavigation2 extends BrowseCategoryNavigation {

    public BrowseCategoryNavigation2(FragmentActivity activity, AMenuItem topLevelMenuItem) {
        super(activity, topLevelMenuItem);
    }

    @Override
    protected Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> getNewLoader(Activity activity, Bundle args) {
        // args is the bundle given to restartLoader in this class, so the node id always arrives
        // as a string under "nodeid".
        String nodeId = args.getString("nodeid");
        return new BrowseNodeLoader(activity, nodeId);
    }

    @Override
    protected void loadLevelOneItems() {
        final Bundle rootBundle = new Bundle();
        rootBundle.putString("nodeid", TargetServices.getConfiguration().getNodeInfo().getRootNodeId());
        // restartLoader, unlike initLoader, drops any earlier load under id 1000, so a new root
        // request replaces a pending sub-level request instead of reusing its result.
        getActivity().getSupportLoaderManager().restartLoader(1000, rootBundle, this);
    }

    @Override
    protected void loadSubLevelAndNotify(AMenuItem item, Bundle args) {
        // The item's tag bundle must hold a BrowseNodeData parcel under "default". The class
        // loader is set first so the Parcelable can be unmarshalled.
        final Bundle subLevelArgs = item.getTagBundle();
        subLevelArgs.setClassLoader(BrowseNodeData.class.getClassLoader());
        final BrowseNodeData browseNodeData = (BrowseNodeData) subLevelArgs.getParcelable("default");
        // && binds tighter than ||, so the test reads as "has at least one loaded child, or is a
        // leaf". In either case no request is needed and the sub-level is built from the node in
        // hand.
        if (browseNodeData.getChildren() != null && browseNodeData.getChildren().size() > 0 || browseNodeData.isLeafNode()) {
            // This item has children already loaded, or the node is a leaf
            resetProgressPosition();
            isMore = browseNodeData.isMoreNode();
            buildProductCategoryItems(browseNodeData);

        } else {
            final Bundle nodeIdArgs = new Bundle();
            // A "more" node is not fetched by its own id. Its children come from the root node, so
            // isMore is set before the load because the result will be the root node rather than
            // this node.
            if (!browseNodeData.isMoreNode()) {
                // This node doesn't have children yet, and is not a "more" node.  Load it.
                nodeIdArgs.putString("nodeid", Long.toString(browseNodeData.getNodeId()));
            } else {
                // Load the root node for its "more" children
                nodeIdArgs.putString("nodeid", TargetServices.getConfiguration().getNodeInfo().getRootNodeId());
                isMore = true;
            }
            // Launch a request for its children
            getActivity().getSupportLoaderManager().restartLoader(1000, nodeIdArgs, this);
        }
        // A "more" node is never reported as a category selection. Every other node is reported,
        // whether its children were already present or have just been requested.
        if (!browseNodeData.isMoreNode()) {
            // Notify the listener that a new category was selected.
            final Bundle selectionArgs = new Bundle();
            // The caller's args are copied first, so the node keys written after them replace any
            // keys with the same names.
            selectionArgs.putAll(args);
            selectionArgs.putString("nodeid", Long.toString(browseNodeData.getNodeId()));
            selectionArgs.putString("nodeTitle", browseNodeData.getCategoryName());
            selectionArgs.putParcelable("nodeArg", browseNodeData);
            // The selection is reported against the top-level menu item, not the sub-item that was
            // clicked.
            mListener.handleItemSelected(getTopLevelMenuItem(), selectionArgs);
        }
    }


    /**
     * Categories keep the order given by the node data, and a "see more" node is shown but its own
     * children are not.
     */
    @Override
    protected boolean sortCategories() {
        return false;
    }

    @Override
    protected boolean showSeeMoreNode() {
        return true;
    }

    @Override
    public Fragment getContentFragmentFor(int menuItemPosition, Bundle fragmentArgs) {
        // Every position maps to a product list built from the selection args, so menuItemPosition
        // is not used.
        return com.elvivik.android.fragment.products.ProductListFragment.newInstance(fragmentArgs);
    }

    @Override
    protected boolean showSeeMoreNodeChildren() {
        return false;
    }
}
