package com.elvivik.android.navigation;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.elvivik.android.ads.AdUnitPathBuilder;
import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.omniture.BrowsePageData;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract implementation of {@link LoaderCallbacks} to handle updating the navigation view
 * with the appropriate data from the {@link BrowseNodeData}.
 */
public abstract class BrowseCategoryNavigation extends CategoryNavigation
        implements LoaderCallbacks<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> {

    private static final String TAG = LogUtils.getLogTag(BrowseCategoryNavigation.class);

    /**
     * Flag for if the category has a "see more" node. If this instance is false we will know to load
     * the first N children, or if it is true we will know to load the rest on additional children
     * when "see more" is selected.
     */
    protected boolean isMore = false;

    /**
     * Public constructor.
     */
    public BrowseCategoryNavigation(final FragmentActivity activity, final AMenuItem menuItem) {
        super(activity, menuItem);
    }

    /*
     * LoaderCallback methods
     */
    @Override
    public final Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> onCreateLoader(
            final int id, final Bundle args) {
        // The loader ID is ignored. Each subclass builds its loader from the arguments alone.
        return getNewLoader(getActivity(), args);
    }

    protected abstract Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>>
            getNewLoader(Activity activity, Bundle args);

    @Override
    public final void onLoadFinished(
            final Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> loader,
            final LoaderResult<ServiceResponse<? extends BrowseNodeData>> result) {

        // Done before any check, so progress stops even for results that are dropped.
        resetProgressPosition();

        // Results are dropped after a cancel, or when the user has switched to another top-level
        // menu while loading.
        if (!mCancelLoad && mNavigationManager.getCurrentTopLevelMenuItemType()
                == getTopLevelMenuItemType()) {
            final Exception error = result.getException();
            if (error != null) {
                LOGD(TAG, "Browse categories service exception: " + error);
                final String errorMessage = ErrorHelper.getErrorMessage(getActivity(), error);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            } else if (result.getData().hasErrors()) {
                // Only the first error is shown. Error entries are expected to be strings.
                final String errorMessage = result.getData().getErrors().get(0);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                final BrowseNodeData categoryData = result.getData().getValidData();
                // Without category data, the content pane is shown with no sub level items.
                if (categoryData != null) {
                    buildProductCategoryItems(categoryData);
                } else {
                    final List<AMenuItem> empty = new ArrayList<AMenuItem>();
                    ((NavigationListener) getActivity()).showContentPane(400);
                    updateNavItems(empty);
                }
            }
        }
        // Every finished load, dropped or not, ends any "see more" pass.
        isMore = false;
    }
    /**
     * Nothing is held from the result, so there is nothing to release.
     */
    @Override
    public final void onLoaderReset(
            final Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> loader) {
    }

    /**
     * Build the navigation menu items for a category.
     *
     * @param categoryData - The category whose children are shown.
     */
    protected void buildProductCategoryItems(final BrowseNodeData categoryData) {
        // Tracking and the ad unit are updated for every loaded category, leaf categories
        // included.
        trackCategory(categoryData);
        setAdUnit(categoryData);
        final List<AMenuItem> items = new ArrayList<AMenuItem>();
        // A leaf category opens the content pane. The empty list is then announced as having no
        // sub menu.
        if (categoryData.getChildren() == null || categoryData.getChildren().size() == 0) {
            ((NavigationListener) getActivity()).showContentPane(400);
        } else if (!isMore) {
            // The first pass lists the children using the subclass's sort and "see more" choices.
            for (BrowseNodeData nodeData
                    : categoryData.getAllChildren(sortCategories(), showSeeMoreNode(),
                                                  showSeeMoreNodeChildren())) {
                items.add(getMenuItemForNode(nodeData));
            }
        } else if (categoryData.getMoreChildren() != null &&
                !categoryData.getMoreChildren().isEmpty()) {

            // After "see more", only the extra children are listed.
            for (BrowseNodeData data : categoryData.getMoreChildren()) {
                items.add(getMenuItemForNode(data));
            }
            // Reset so that the next load starts again with the first pass. If no extra children
            // exist, the list is shown empty.
            isMore = false;

            // Configured additions are appended only to freshly fetched data, never to cached
            // data.
            if (!categoryData.isCreatedFromCache()) {
                final List<BrowseNodeData> additions =
                        TargetServices.getConfiguration().getNodeInfo()
                                      .getSeeMoreBrowseNodeAdditions();
                if (additions != null && !additions.isEmpty()) {
                    for (BrowseNodeData data : additions) {
                        items.add(getMenuItemForNode(data));
                    }
                }
            }
        }

        updateNavItems(items);
    }

    protected void trackCategory(final BrowseNodeData data) {
        final BrowsePageData browsePageData = BrowsePageData.newInstance(data);
        browsePageData.trackEvent();
    }

    protected void setAdUnit(final BrowseNodeData data) {
        AdUnitPathBuilder.getInstance().setBrowseNode(data);
    }

    /**
     * Determines if the category should have "see more" node.
     *
     * @return true if the category should have "see more" node, false otherwise.
     */
    protected abstract boolean showSeeMoreNode();

    /**
     * Determines if additional children of the "see more" node should be loaded for the category.
     *
     * @return true if additional children should be loaded from the node, false otherwise.
     */
    protected abstract boolean showSeeMoreNodeChildren();

    /**
     * Determines if the category should be sorted by category name before adding children.
     *
     * @return true to sort the categories, false otherwise.
     */
    protected abstract boolean sortCategories();
}
