/*
 * Shows a virtual bundle product whose groups of alternatives the user opens one at a time in an
 * expandable list, picking at most one item from each. The product and the picks live in a
 * VirtualBundleProductData stored in the fragment's arguments, so onCreate finds it again.
 * onActivityCreated either shows that data or, given only a tcin, loads the product first. Each
 * child click updates both that object and the list adapter, then recomputes the total price and
 * enables add to cart once every mandatory group has a pick. The return policy link in the list
 * footer opens an expanded detail through an ExpandedDetailController.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.adapters.SelectedChildProvider;
import com.elvivik.android.adapters.VirtualBundleAdapter;
import com.elvivik.android.adapters.VirtualBundlePriceFormatter;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.webcontent.ReturnPolicyFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.ProductDetailCallbacks;
import com.elvivik.android.loaders.product.ProductDetailListener;
import com.elvivik.android.util.BundleUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

public class VirtualBundleDetailFragment extends BaseFragment implements
        View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        DetailsDismissedListener {

    /**
     * Records one pick within a group: the child's position, its tcin and its price as a Double.
     */
    public static class VirtualBundleListSelection implements Parcelable {
        public final int mPosition;
        public final String mTCIN;
        public final Double mPrice;

        public VirtualBundleListSelection(int position, ProductDetailData pdd) {
            mPosition = position;
            mTCIN = pdd.getTcin();
            mPrice = ProductDisplayUtils.getPriceAsDouble(pdd.getPrice());
        }

        /*
         * Create from parcel
         */
        VirtualBundleListSelection(Parcel in) {
            mPosition = in.readInt();
            mTCIN = in.readString();
            // Fields are read in the order writeToParcel writes them, and the price goes through
            // the serializable path as a boxed Double.
            mPrice = (Double) in.readSerializable();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mPosition);
            dest.writeString(mTCIN);
            dest.writeSerializable(mPrice);
        }

        public static final Parcelable.Creator<VirtualBundleListSelection> CREATOR
                = new Parcelable.Creator<VirtualBundleListSelection>() {
                    @Override
                    public VirtualBundleListSelection createFromParcel(Parcel in) {
                        return new VirtualBundleListSelection(in);
                    }

                    @Override
                    public VirtualBundleListSelection[] newArray(int size) {
                        return new VirtualBundleListSelection[size];
                    }

                };
    }

    /**
     * Holds the product plus the user's picks; it is handed to the adapter as its
     * SelectedChildProvider and parceled into the fragment arguments.
     */
    public static class VirtualBundleProductData implements Parcelable, SelectedChildProvider {
        // Selections are keyed by group position
        public final ProductDetailData mPdd;
        /**
         * Keys are group positions and values are VirtualBundleListSelection objects. The casts in
         * the readers rely on setSelected being the only place values are put.
         */
        public final SparseArray<Object> mListSelections;

        public VirtualBundleProductData(ProductDetailData pdd) {
            mPdd = pdd;
            mListSelections = new SparseArray<Object>();
        }

        /**
         * Builds a group-to-price map from the picks, so a group without a pick has no entry.
         */
        public SparseArray<Double> getSelectedPrices() {
            SparseArray<Double> prices = new SparseArray<Double>();

            for (int i = 0; i < mListSelections.size(); i++) {
                VirtualBundleListSelection listSelection = (VirtualBundleListSelection) mListSelections
                        .valueAt(i);
                prices.put(mListSelections.keyAt(i), listSelection.mPrice);
            }

            return prices;
        }

        @Override
        public int getSelectedChild(int groupPosition, int defaultChildIndex) {
            VirtualBundleListSelection listSelection = (VirtualBundleListSelection) mListSelections
                    .get(groupPosition);
            // A group with no pick returns the caller's default index.
            return listSelection != null ? listSelection.mPosition : defaultChildIndex;
        }

        /**
         * Set the selected item for a group in the list
         *
         * @param groupPosition item's position in the expandable list adapter
         * @param childPosition item's position in the group
         * @param pdd item's product detail data
         */
        public void setSelected(int groupPosition, int childPosition, ProductDetailData pdd) {
            // Replaces any earlier pick for the group, so a group never holds more than one.
            mListSelections.put(groupPosition, new VirtualBundleListSelection(childPosition, pdd));
        }

        /**
         * Clear user's selection for the group position
         */
        public void clearSelection(int groupPosition) {
            mListSelections.remove(groupPosition);
        }

        public boolean isSelected(int groupPosition) {
            return mListSelections.get(groupPosition, null) != null;
        }

        /**
         * Verify the user has selected all mandatory items
         *
         * @return true if the user has selected all mandatory items
         */
        public boolean hasAllMandatorySelections() {
            boolean allSelected = true;

            // For each mandatory list, verify it has been selected
            int groupPosition = 0;
            // Group positions follow the order of getVirtualBundleLists, the same lists
            // showProduct passes to the adapter. With lists [mandatory, optional, mandatory] and a
            // pick only for group 0, the loop stops at group 2 and returns false. A product with
            // no lists returns true.
            for (VirtualBundleList list : mPdd.getVirtualBundleLists()) {
                if (list.isMandatory() && !isSelected(groupPosition)) {
                    allSelected = false;
                    break;
                }

                groupPosition++;
            }

            return allSelected;
        }

        /*
         * Create from parcel
         */
        VirtualBundleProductData(Parcel in) {
            mPdd = in.readParcelable(ProductDetailData.class.getClassLoader());
            // The class loader lets the saved VirtualBundleListSelection values be rebuilt, and
            // the read order matches writeToParcel.
            mListSelections = in.readSparseArray(VirtualBundleListSelection.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mPdd, flags);
            dest.writeSparseArray(mListSelections);
        }

        public static final Parcelable.Creator<VirtualBundleProductData> CREATOR
                = new Parcelable.Creator<VirtualBundleProductData>() {
                    @Override
                    public VirtualBundleProductData createFromParcel(Parcel in) {
                        return new VirtualBundleProductData(in);
                    }

                    @Override
                    public VirtualBundleProductData[] newArray(int size) {
                        return new VirtualBundleProductData[size];
                    }

                };
    }

    private static final String TAG = LogUtils.getLogTag(VirtualBundleDetailFragment.class);

    /**
     * Argument key under which the VirtualBundleProductData is kept.
     */
    private static final String BUNDLE_PRODUCT_DATA = "product_detail_wrapper";

    private ExpandableListView mList;
    private Button mAddToCart;
    private View mViewReturnPolicy;
    private TextView mTotalPrice;
    private TextView mTotalSavings;

    private View mProgressContainerView;
    private View mContainerView;
    private View mErrorContainerView;

    private VirtualBundleProductData mBundleProductData;
    /**
     * Rebuilt by showProduct each time a product is shown.
     */
    public VirtualBundleAdapter mAdapter;

    /**
     * Starts with the product already known, so no load is needed.
     */
    public static VirtualBundleDetailFragment newInstance(ProductDetailData pdd) {
        VirtualBundleDetailFragment fragment = new VirtualBundleDetailFragment();
        fragment.setArguments(createBundle(pdd));

        return fragment;
    }

    /**
     * Starts with just a tcin, and onActivityCreated then loads the product.
     */
    public static VirtualBundleDetailFragment newInstance(String tcin) {
        VirtualBundleDetailFragment fragment = new VirtualBundleDetailFragment();
        fragment.setArguments(createBundle(tcin));

        return fragment;
    }

    private static Bundle createBundle(String tcin) {
        Bundle b = new Bundle();
        b.putString("tcin", tcin);

        return b;
    }

    private static Bundle createBundle(ProductDetailData pdd) {
        Bundle b = new Bundle();
        putBundleProductData(b, new VirtualBundleProductData(pdd));

        return b;
    }

    private static VirtualBundleProductData getBundleProductData(Bundle b) {
        return b.getParcelable(BUNDLE_PRODUCT_DATA);
    }

    private static void putBundleProductData(Bundle b, VirtualBundleProductData pdd) {
        b.putParcelable(BUNDLE_PRODUCT_DATA, pdd);
    }

    private static void removeBundleProductData(Bundle b) {
        b.remove(BUNDLE_PRODUCT_DATA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the fragment was created from a tcin and no product has been shown yet.
        mBundleProductData = getBundleProductData(getArguments());
    }

    @Override
    public void onDestroy() {
        mBundleProductData = null;

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When there is no product data, "tcin" must be in the arguments; the tcin newInstance
        // puts it there.
        if (mBundleProductData == null) {
            loadProduct(BundleUtils.getRequiredString(getArguments(), "tcin"));
        } else {
            showProduct(mBundleProductData.mPdd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bdp_host, container, false);

        mList = (ExpandableListView) rootView.findViewById(R.id.bdp_listview);
        // Header and footer are inflated without a parent and added as non-selectable rows. The
        // footer carries the return policy link.
        View header = inflater.inflate(R.layout.bdp_list_header, null, false);
        View footer = inflater.inflate(R.layout.bdp_list_footer, null, false);

        mViewReturnPolicy = footer.findViewById(R.id.bdp_footer_return_link);

        mTotalPrice = (TextView) rootView.findViewById(R.id.bdp_price_summary);
        mTotalSavings = (TextView) rootView.findViewById(R.id.bdp_price_savings);

        mAddToCart = (Button) rootView.findViewById(R.id.bdp_button_add_to_cart);

        mProgressContainerView = rootView.findViewById(R.id.progress_container);
        mContainerView = rootView.findViewById(R.id.bdp_container);
        mErrorContainerView = rootView.findViewById(R.id.errorContainer);

        mList.addHeaderView(header, null, false);
        mList.addFooterView(footer, null, false);
        mList.setOnGroupExpandListener(this);
        mList.setOnChildClickListener(this);

        mAddToCart.setOnClickListener(this);
        mViewReturnPolicy.setOnClickListener(this);

        // The expanded detail controller is set up here and torn down in onDestroyView.
        createComponents(rootView, mExpandedDetailComponent);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mExpandedDetailComponent.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        // View references are dropped here, while mBundleProductData is kept until onDestroy so it
        // outlives a rebuilt view.
        mList = null;
        mViewReturnPolicy = null;
        mTotalPrice = null;
        mTotalSavings = null;
        mAddToCart = null;
        mProgressContainerView = null;
        mContainerView = null;
        mErrorContainerView = null;

        destroyComponents(mExpandedDetailComponent);

        super.onDestroyView();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // store the selected item
        boolean isCleared = (mAdapter.getSelectedChildPosition(groupPosition) == childPosition);
        // Tapping the child that is already picked clears the group, and any other child replaces
        // the pick. The adapter and mBundleProductData are both updated so the highlighted row and
        // the stored picks stay in step.
        if (isCleared) {
            mAdapter.clearSelection(groupPosition);

            // remove the user selection
            mBundleProductData.clearSelection(groupPosition);
        }
        else {
            mAdapter.setSelectedChild(groupPosition, childPosition);

            // save the user selection for the group and update the price
            ProductDetailData pdd = (ProductDetailData) mAdapter.getChild(groupPosition, childPosition);
            // The pick records the child's price, which updateTotalPrice reads back below.
            mBundleProductData.setSelected(groupPosition, childPosition, pdd);
        }

        // trigger list update
        mAdapter.notifyDataSetChanged();

        // After a new pick the group closes, and the search for a mandatory group without a pick
        // starts at this group. This group now has a pick, so the search passes it over.
        if (!isCleared) {
            mList.collapseGroup(groupPosition);
            expandNextMandatoryListWithNoSelection(groupPosition);
        }

        // Both run after every click, whether it picks or clears, so the button and the total
        // follow the current picks.
        updateAddToCartState();
        updateTotalPrice();

        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mAddToCart) {
            // TODO handle add to cart code
            Toast.makeText(getActivity(), "TODO: Add bundle to cart.", Toast.LENGTH_SHORT).show();
        }
        else if (v == mViewReturnPolicy) {
            // true asks for an animated expansion.
            showExpandedView(true);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // collapse all but the specified group
        for (int i = 0; i < mList.getCount(); i++) {
            // Collapses every other group so only the expanded one stays open.
            if (i != groupPosition) {
                mList.collapseGroup(i);
            }
        }

        if (!mList.isGroupExpanded(groupPosition)) {
            mList.expandGroup(groupPosition);
        }

        // scroll to title if not already in view
        long pos = ExpandableListView.getPackedPositionForGroup(groupPosition);
        // The group's packed position is turned into its flat row, which also counts the header
        // row, and the list scrolls there.
        int smoothScrollToPosition = mList.getFlatListPosition(pos);
        mList.smoothScrollToPosition(smoothScrollToPosition);
    }

    @Override
    public void onDetailsDismissed() {
        // Hides the expanded detail that showExpandedView opened.
        mExpandedDetailComponent.dismissExpandedDetail();
    }

    /**
     * Show the product
     *
     * @param pdd the product
     */
    void showProduct(ProductDetailData pdd) {
        // A different product object starts with no picks and replaces the copy in the arguments.
        // Showing the same object again keeps the picks already made.
        if (mBundleProductData == null || mBundleProductData.mPdd != pdd) {
            mBundleProductData = new VirtualBundleProductData(pdd);
            putBundleProductData(getArguments(), mBundleProductData);
        }

        // show the content
        ViewUtils.showFirstAndHideOthers(mContainerView, mProgressContainerView, mErrorContainerView);
        // The header and footer are filled from mBundleProductData, so the replacement above must
        // come first.
        populateSummaryHeader(mContainerView);
        populateSummaryFooter();

        // build and set the adapter
        mAdapter = VirtualBundleAdapter.newInstance(getActivity(), mBundleProductData.mPdd.getVirtualBundleLists());
        // The adapter takes its selected rows from mBundleProductData, so picks restored from the
        // arguments show as selected.
        mAdapter.setSelectedChildren(mBundleProductData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Expand the first mandatory list with no selection
        expandNextMandatoryListWithNoSelection();
    }

    /**
     * Show a specific error message
     *
     * @param error an exception that occurred while attempting to load the product data
     */
    void showLoadingProductError(Exception error) {
        // Reset any product data, if any
        mBundleProductData = null;
        // Removing the copy in the arguments makes a later onActivityCreated load by tcin again
        // instead of showing the old product.
        removeBundleProductData(getArguments());

        ViewUtils.showFirstAndHideOthers(mContainerView, mProgressContainerView, mErrorContainerView);
        // error is null when the response arrived without an exception but with errors or no
        // products, and the log then shows null.
        LogUtils.LOGD(TAG, "Error loading virtual bundle product data: " + error);

        // Set error text
        TextView errorTextView = (TextView) mErrorContainerView.findViewById(R.id.error);
        // The same generic message is shown whatever the cause.
        errorTextView.setText(R.string.error_connecting_to_target);

        ViewUtils.showFirstAndHideOthers(mErrorContainerView, mProgressContainerView, mContainerView);
    }

    private void populateSummaryHeader(View view) {
        TextView bundleTitle = (TextView) view.findViewById(R.id.bdp_item_title);
        TextView bundleDescription = (TextView) view.findViewById(R.id.bdp_item_description);
        ViewGroup bundleChoiceListContainer = (ViewGroup) view.findViewById(R.id.bdp_item_choice_list);

        TextView startingPrice = (TextView) view.findViewById(R.id.bdp_starting_price);
        TextView regularPrice = (TextView) view.findViewById(R.id.bdp_regular_price);

        View specialOffersTitle = view.findViewById(R.id.bdp_special_offers_title);
        LinearLayout specialOffers = (LinearLayout) view.findViewById(R.id.bdp_special_offers);

        TextView purchasingChannel = (TextView) view.findViewById(R.id.bdp_purchasing_channel_text);

        ProductDetailData pdd = mBundleProductData.mPdd;

        // Set the title of the bundle
        bundleTitle.setText(pdd.getTitle());

        // Set the description of the bundle
        ViewUtils.setTextAndVisibility(bundleDescription, pdd.getDescription());

        // Set the special offers
        if (ProductDetailViews.showSpecialOffers(getActivity(), pdd, specialOffers, null)) {
            // The title shows only when showSpecialOffers reports that it displayed offers.
            specialOffersTitle.setVisibility(View.VISIBLE);
        }
        else {
            specialOffersTitle.setVisibility(View.GONE);
        }

        // Set the purchasing channel
        ProductDetailViews.showChannel(getActivity(), pdd, purchasingChannel);

        // Set the price as starting at
        ProductDetailViews.showPrice(getActivity(), pdd, startingPrice);

        // Set the regular price
        regularPrice.setText(VirtualBundlePriceFormatter.formatVirtualBundleRegularPrice(getResources(),
                pdd.getFormattedListPrice()));

        // Fills the header's choice list container from the bundle's lists.
        VirtualBundlePriceFormatter.showBundleListNames(getActivity(), bundleChoiceListContainer,
                pdd.getVirtualBundleLists());
    }

    /**
     * Runs once per shown product. The savings text depends on the product alone and is not
     * refreshed by picks, unlike the price and the button state.
     */
    private void populateSummaryFooter() {
        updateAddToCartState();
        updateTotalPrice();

        // Set the bundle savings
        Spannable savings = VirtualBundlePriceFormatter.formatVirtualBundleSavings(getResources(), mBundleProductData.mPdd);
        mTotalSavings.setText(savings);
    }

    private void updateTotalPrice() {
        // The total combines the product with the per-group prices of the current picks.
        VirtualBundlePriceFormatter.setFormattedVirtualBundleTotalPrice(mTotalPrice, mBundleProductData.mPdd,
                mBundleProductData.getSelectedPrices());
    }

    private void updateAddToCartState() {
        // Stays disabled until each mandatory group has a pick; optional groups never block it.
        boolean enableAddToCart = mBundleProductData.hasAllMandatorySelections();
        mAddToCart.setEnabled(enableAddToCart);
    }

    /**
     * Expand the next mandatory list with no selection (starting from the first list)
     */
    private void expandNextMandatoryListWithNoSelection() {
        expandNextMandatoryListWithNoSelection(0);
    }

    /**
     * Expand the next mandatory list with no selection
     *
     * @param startPosition the group position to start searching from
     */
    private void expandNextMandatoryListWithNoSelection(int startPosition) {
        // Flat positions count the header row and the children of any expanded group. The walk
        // therefore starts at the flat row of startPosition and checks only group rows.
        long pos = ExpandableListView.getPackedPositionForGroup(startPosition);
        int startFlatPosition = mList.getFlatListPosition(pos);

        for (int flatListPosition = startFlatPosition; flatListPosition < mList.getCount();
                flatListPosition++) {
            long packedPosition = mList.getExpandableListPosition(flatListPosition);

            // Child rows and the header and footer rows are not group rows, so they are skipped.
            if (ExpandableListView.getPackedPositionType(packedPosition) ==
                    ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);

                // verify it is mandatory and not selected
                VirtualBundleList bundleList = (VirtualBundleList) mAdapter.getGroup(groupPosition);
                // Selection is read from the adapter here, which onChildClick and showProduct keep
                // matched to mBundleProductData. Expanding calls onGroupExpand, which closes the
                // other groups and scrolls to this one. For example, starting at group 1 with
                // group 1 optional, group 2 mandatory with a pick and group 3 mandatory without
                // one, group 3 is expanded and the loop stops.
                if (bundleList.isMandatory() && !mAdapter.isChildPositionSelected(groupPosition)) {
                    mList.expandGroup(groupPosition);
                    break;
                }
            }
        }
    }

    /**
     * Receives the result of the loader started by loadProduct.
     */
    private final ProductDetailListener mProductLoadListener = new ProductDetailListener() {

        @Override
        public void onProductLoaded(LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>
                result) {
            ProductDetailData pdd = processProductLoadResult(result);

            // A null product means the error view has already been shown.
            if (pdd != null) {
                showProduct(pdd);
            }
        }

        private ProductDetailData processProductLoadResult(LoaderResult<ServiceResponse
                <? extends List<ProductDetailData>>> result) {
            ProductDetailData productDetailData = null;

            Exception error = result.getException();
            // An exception, reported errors, or a missing or empty list all count as failure.
            // Otherwise only the first product in the list is used.
            if (error != null || result.getData().hasErrors()
                    || result.getData().getValidData() == null
                    || result.getData().getValidData().size() == 0) {
                showLoadingProductError(error);
            }
            else {
                productDetailData = result.getData().getValidData().get(0);
            }

            return productDetailData;
        }

    };

    /**
     * Created with the fragment and used between onCreateView and onDestroyView.
     */
    private final ExpandedDetailController mExpandedDetailComponent = new ExpandedDetailController(this);

    /**
     * animated is passed straight to the controller.
     */
    private void showExpandedView(boolean animated) {
        // Show the return policy fragment.
        ItemDetailSection section = ItemDetailSection.RETURN_POLICY;
        ReturnPolicyFragment fragment = ReturnPolicyFragment.newInstance();
        mExpandedDetailComponent.showExpandedDetail(section, fragment, animated);
    }

    /**
     * Request the load of the product by tcin.
     *
     * @param tcin the product to load
     */
    private void loadProduct(String tcin) {
        // Hide content, show loading progress
        ViewUtils.showFirstAndHideOthers(mProgressContainerView, mContainerView, mErrorContainerView);

        // Initialize new loader
        ProductDetailCallbacks.initLoader(getActivity(), tcin, getLoaderManager(), mProductLoadListener);
    }

}
