package com.elvivik.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Abstract pager adapter implementation for displaying multiple items per page.
 * A basic {@code PagerAdapter} manages <i>pages</i>. This variant
 * of {@code PagerAdapter} expects to control multiple views per paged view
 * item.
 *
 * @param <T> the type of the underlying item this adapter will display
 */
public abstract class PagedItemAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected List<T> mData;

    private int mItemsPerPage;

    /**
     * Create a PagedItemAdapter instance.  The paged items must be from the
     * same data set defined by <code>data</code>, so this constructor only
     * takes a reference to <code>data</code>.
     *
     * @param context calling context
     * @param data data set of items to display
     * @param itemsPerPage number of items per paged item page.  Must be >= 1
     * @throws IllegalArgumentException if <code>context</code> is null or
     *          itemsPerPage < 0
     */
    public PagedItemAdapter(final Context context, final List<T> data, final int itemsPerPage) {
        super();

        if (context == null) {
            throw new IllegalArgumentException("must supply a non-null context");
        }

        if (itemsPerPage < 0) {
            throw new IllegalArgumentException("number of items per page must be greater than zero");
        }

        this.mContext = context;
        // The list is kept by reference, not copied, so later changes to it show up in the pages.
        this.mData = data;
        this.mItemsPerPage = itemsPerPage;
    }

    @Override
    public int getCount() {
        // Ceiling division. For example, 7 items at 3 per page give 2 + 1 = 3 pages, while 6 items
        // give exactly 2.
        return (mData.size() / mItemsPerPage) + (mData.size() % mItemsPerPage == 0 ? 0 : 1);
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        // Every page gets exactly mItemsPerPage cells, so the cells on a short last page line up
        // with full pages. The page at position 2 with 3 per page starts at data index 6.
        int dataIndex;
        // create a LinearLayout for the single paged item
        final LinearLayout pagedItemLayout = makeSinglePageLayout();
        // figure out the starting index within mData for the given position
        // using the position and number of items per page.
        dataIndex = mItemsPerPage * position;
        // Loop through the number of items in a page and create the views for
        // each single page item.  The loop executes (and populates)
        // mItemsPerPage times.
        for (int i = 0; i < mItemsPerPage; i++) {
            // allow the caller to create the view
            final View singleItemView = createSingleItemView(pagedItemLayout);
            // weight this view as needed so all views fit into the pager's
            // visible space
            setParams(singleItemView);
            // The view is attached before initSingleItemView runs, so it already has its parent
            // and final layout params.
            pagedItemLayout.addView(singleItemView);
            // allow the caller to initialize the single item view given the
            // single item data
            if (dataIndex >= mData.size()) {
                // INVISIBLE rather than GONE keeps the empty cell's weighted width, so the
                // remaining cells do not stretch.
                singleItemView.setVisibility(View.INVISIBLE);
            } else {
                initSingleItemView(mData.get(dataIndex), dataIndex, singleItemView);
                dataIndex++;
            }
        }
        ((ViewPager) container).addView(pagedItemLayout, 0);
        // The page layout itself is the key object returned for this position.
        return pagedItemLayout;
    }

    /**
     * Create and return a single LinearLayout in which to place all outside
     * single items per paged item page.
     *
     * @return single page LinearLayout wrapping all views within a paged item
     *          page
     */
    protected LinearLayout makeSinglePageLayout() {
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Sets the Layout Params for each view that needs to be added.
     * 
     * @param viewToBeSet View to set the params for.
     */
    protected void setParams(final View viewToBeSet){
        final LinearLayout.LayoutParams params;
        // Existing params are cast to LinearLayout.LayoutParams, so createSingleItemView must
        // produce views whose params fit a LinearLayout. Inflating against the given parent
        // satisfies this.
        if (viewToBeSet.getLayoutParams() == null) {
            params = defaultParams();
        } else {
            params = (LinearLayout.LayoutParams) viewToBeSet.getLayoutParams();
            params.gravity = Gravity.CENTER;
            // An equal weight of 1 on every cell splits the row's width evenly among them.
            params.weight = 1;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        viewToBeSet.setLayoutParams(params);
    }

    protected final LinearLayout.LayoutParams defaultParams() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Instantiate a single view within a LinearLayout.  The implementing class
     * implement how each single item view will be created (view binding).
     * After the view is created, the PagedItemAdapter base implementation will
     * set the layoutParams for the view, then call
     * {@link #initSingleItemView(Object, int, View)}.
     *
     * @param parent Single item view's parent (to keep the LayoutParams)
     * @return single item view
     */
    protected abstract View createSingleItemView(ViewGroup parent);

    /**
     * Initialize a single item view.  Views for which no item data exists are
     * not passed here; the base implementation sets them to INVISIBLE.
     *
     * @param data single item data for this item view instance
     * @param dataIndex index within the total item data set this data instance appears.
     * @param view single item view to set the data for
     */
    protected abstract void initSingleItemView(final T data, final int dataIndex, final View view);
}
