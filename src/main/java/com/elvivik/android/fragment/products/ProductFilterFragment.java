/*
 * Builds and runs a product-list filter panel. Facets from the argument bundle become ListView
 * header widgets (availability checkboxes, category button, color grid, rating bar, price slider,
 * deals and featured checkbox groups), and every other facet key becomes a list row. Every widget
 * edits one shared FilterState, mSelectedState, whose facet set holds selected Endeca ids and
 * whose price fields hold pennies; mDefaultState keeps the unfiltered price range for resets. Each
 * change calls applyFilter, which joins the ids, adds prices only when they moved from the
 * default, builds refinements and reports everything to the FilterListener. onCreate resolves that
 * listener, and onCreateView builds the states before the views, because every builder reads them.
 */
package com.elvivik.android.fragment.products;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.adapters.FacetListAdapter;
import com.elvivik.android.data.helper.FacetHolder;
import com.elvivik.android.data.products.FacetData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.omniture.RefinementList;
import com.elvivik.android.omniture.RefinementType;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.view.OnRangeSeekBarChangeListener;
import com.elvivik.android.view.RangeSeekBar;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Filtering facets for the product list page.
 */
public class ProductFilterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, RefineCategoryListener, FiltersUpdateListener {
    static final String TAG = LogUtils.getLogTag(ProductFilterFragment.class);
    /**
     * Keys of the facet map from ProductListPageData. buildFacetMatrix looks each one up to decide
     * which dedicated widget to build, and isKnownFacet uses the same seven keys to keep them out
     * of the generic list rows.
     */
    private static final String AVAILABILITY_FACET = "in store, online";
    private static final String COLORS_FACET = "color";
    private static final String DEALS_FACET = "deals";
    private static final String PRICE_FACET = "price";
    /**
     * Facet values matched in buildAvailabilityFacet to pick the in-store or online checkbox; any
     * other availability value gets no widget.
     */
    private static final String PRICE_FACET_VAL_IN_STORE = "In Store";
    private static final String PRICE_FACET_VAL_ONLINE = "Online";
    private static final String CATEGORIES_FACET = "categories";
    private static final String GUEST_RATING_FACET = "guest rating";
    private static final String FEATURED_FACET = "featured";

    // Number of checkboxes per row in a checkbox group
    private static final int ROW_SIZE = 3;

    // Placeholder Endeca ids for the 1 to 5 star ratings
    private static final String DUMMY_1_STAR_ENDECA_ID = "5zkq2";
    private static final String DUMMY_2_STAR_ENDECA_ID = "5zkq3";
    private static final String DUMMY_3_STAR_ENDECA_ID = "5zkq4";
    private static final String DUMMY_4_STAR_ENDECA_ID = "5zkq5";
    private static final String DUMMY_5_STAR_ENDECA_ID = "5zkq6";

    /**
     * Holds every header widget and the adapter rows; clearFilters searches it by tag to find
     * selected widgets.
     */
    private ListView mList;
    /**
     * Receives every filter change and the clear event. It is null after onDestroy, so both
     * senders check it first.
     */
    private FilterListener mListener;
    private Button mCategoriesButton;
    /**
     * Search result count compared with category counts in setCategoryValue; refreshed by
     * updateFilters.
     */
    private int mTotalSearchItems;

    protected TextView mMinPriceView;
    protected TextView mMaxPriceView;

    /**
     * Its tag holds the Float-keyed rating map that onRatingChanged reads back.
     */
    RatingBar mRatingBar;

    protected RangeSeekBar<Integer> mPriceSeekbar;

    /**
     * Working selection, edited by every widget and sent by applyFilter.
     */
    FilterState mSelectedState;
    /**
     * Last checkbox row built by buildFacetsCheckBoxGroup. Together with mPreDrawListener it lets
     * onDestroyView detach the height-matching listener; building a second group replaces both
     * fields.
     */
    LinearLayout mCheckboxContainer;
    ViewTreeObserver.OnPreDrawListener mPreDrawListener;
    /**
     * Unfiltered state with no facets, no category and the full price range; clearFilters restores
     * it and applyFilter compares prices against it.
     */
    FilterState mDefaultState;
    /**
     * Snapshot taken once the arguments are applied; applyFilterIfChanged sends only when the
     * selection differs from it.
     */
    FilterState mPreviousState;

    /**
     * Everything the fragment needs goes into its arguments, so a recreated instance rebuilds its
     * state from getArguments alone.
     */
    public static ProductFilterFragment newInstance(final Bundle searchBundle, final String sortType, final int pageNumber, final int searchResultsSize) {
        final Bundle filterBundle = createBundle(searchBundle, sortType, pageNumber, searchResultsSize);

        ProductFilterFragment frag = new ProductFilterFragment();
        frag.setArguments(filterBundle);

        return frag;
    }

    private static Bundle createBundle(final Bundle searchBundle, final String sortType, final int pageNumber, final int searchResultsSize) {
        final Bundle filterBundle = new Bundle();
        filterBundle.putAll(searchBundle);

        // Both values are stored as strings, e.g. page 3 becomes "3". Calling toString on sortType
        // means a null sort type throws NullPointerException here.
        filterBundle.putString("sortype", sortType.toString());
        filterBundle.putString("pageNumber", Integer.toString(pageNumber));
        // This total is read back by populateCategoriesFacet and by the all-categories branch of
        // setCategoryValue.
        ProductFilterBundles.setTotalCount(filterBundle, searchResultsSize);

        return filterBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment, or else the activity, must implement FilterListener
        Object parent = getParentFragment();
        if (parent == null) {
            parent = getActivity();
        }
        mListener = TypeUtils.asRequiredType(parent, FilterListener.class);
    }

    @Override
    public void onDestroy() {
        // Cleared so that later callbacks send nothing; applyFilter and clearFilters check for
        // null.
        mListener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the root becomes the fragment's view.
        final View view = inflater.inflate(R.layout.plp_filtering, null);
        mList = (ListView) view.findViewById(R.id.facet_list);

        // Must run first: the builders in buildFacetMatrix read mSelectedState to pre-check
        // widgets and mDefaultState for the slider range.
        buildSelectedState();
        buildFacetMatrix(mList, inflater);
        // Only adapter rows reach onItemClick; header widgets are added unselectable and carry
        // their own listeners.
        mList.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Release the view references
        removeOnPreDrawListener(mCheckboxContainer, mPreDrawListener);
        mPreDrawListener = null;

        mCheckboxContainer = null;
        mList = null;
        mCategoriesButton = null;
        mRatingBar = null;
        mMaxPriceView = null;
        mMinPriceView = null;
        mPriceSeekbar = null;

        super.onDestroyView();
    }

    @Override
    public void onClick(final View view) {
        // Only the category button is registered with this listener; other header widgets use
        // facetListener, colorListener or the rating listener.
        if (view == mCategoriesButton) {
            // Launch category dialog
            RefineCategoryDialogFragment dialog = RefineCategoryDialogFragment.newInstance(RefineCategoryDialogFragment
                    .createBundle(getArguments(), mSelectedState.mCategoryTreeBundle));
            // Setting the target fragment lets the dialog hand its choice back to this fragment,
            // which implements RefineCategoryListener through onCategorySelected.
            dialog.setTargetFragment(this, 0);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Shared by the availability and deals/featured checkboxes. The platform has already toggled
     * the checkbox when this runs, and toggleSelectedFacet then sets its checked state again from
     * the facet set.
     */
    protected final View.OnClickListener facetListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            toggleSelectedFacet(view);
        }
    };

    /**
     * For clicks on a view that contains a facet_id checkbox. The outer view received the click,
     * so the checkbox is toggled by hand and announced for accessibility before the shared toggle
     * logic runs.
     */
    protected final View.OnClickListener colorListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.facet_id);
            checkbox.toggle();
            checkbox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            toggleSelectedFacet(checkbox);
        }
    };

    /**
     * The tag must be the Endeca id string set by the builders. Membership in mFacetSet, not the
     * widget's own state, decides the outcome: a tag already in the set is removed, its checkbox
     * is unchecked, and the filter is sent without it.
     */
    protected void toggleSelectedFacet(final View view) {
        final String facetTag = (String) view.getTag();
        final boolean facetSelected;
        if (mSelectedState.mFacetSet.contains(facetTag)) {
            mSelectedState.mFacetSet.remove(facetTag);
            facetSelected = false;
        } else {
            mSelectedState.mFacetSet.add(facetTag);
            facetSelected = true;
        }
        // Checkboxes show state through checked; other views show it through selected.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(facetSelected);
        } else {
            view.setSelected(facetSelected);
        }
        applyFilter();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final FacetHolder data = (FacetHolder) parent.getItemAtPosition(position);
        // Header positions and the rows that only label a facet group carry no facet, so clicks on
        // them do nothing.
        if (null == data || data.mDType == FacetHolder.DType.HEADER) {
            return;
        }

        // The checkbox's new checked state decides whether the row's Endeca id is added or
        // removed. The holder's flag follows, so the adapter redraws the row the same way. The
        // contains check leaves the holder untouched when the id was already selected.
        CheckBox checkbox = ((CheckBox) view.findViewById(R.id.facet_id));
        checkbox.toggle();
        checkbox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

        if (checkbox.isChecked()) {
            if (!mSelectedState.mFacetSet.contains(data.mFacetData.getEndecaNId())) {
                mSelectedState.mFacetSet.add(data.mFacetData.getEndecaNId());
                data.setSelected(true);
            }
        } else {
            mSelectedState.mFacetSet.remove(data.mFacetData.getEndecaNId());
            data.setSelected(false);
        }

        applyFilter();
    }

    /**
     * Resets every widget and the state to the default, then tells the listener. It reads mList's
     * adapter, so it needs the view to be built.
     */
    private void clearFilters() {
        // 1. Gather all list view objects that are selected and unselect

        // Get all rows
        ListAdapter rowAdapter = mList.getAdapter();
        int rowSize = rowAdapter.getCount();
        for (int i = 0; i < rowSize; i++) {
            // Header positions were added with null data, so their items are null and are skipped
            // here.
            if (rowAdapter.getItem(i) != null) {
                ((FacetHolder) rowAdapter.getItem(i)).setSelected(false);
            }
        }

        // 2. Gather all non list view objects that are selected and unselect

        // Checkboxes, colors, price & category
        for (String facetid : mSelectedState.mFacetSet) {
            // Finds each selected id's tagged widget among the list's views. Ids with no matching
            // tag, such as rating ids (the rating bar's tag is a map), are skipped. This must run
            // before step 4 empties the set.
            View view = mList.findViewWithTag(facetid);
            if (view != null) {
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setChecked(false);
                } else {
                    view.setSelected(false);
                }
            }
        }

        // 3. Single selectors, selected back to default
        mList.invalidateViews();
        resetCategories(); // Merchandise categories
        resetRatingBar(); // Ratings
        resetPriceSlider(); // Price Slider

        // 4. Updates FilterState
        mSelectedState.resetTo(mDefaultState);

        // 5. Communicate filters to parent so it can refresh the view
        if (null != mListener) {
            mListener.onFilterCleared();
        }
    }

    /**
     * Sets the labels back to the default range and moves the thumbs to the seekbar's ends. Each
     * view is null-checked because the slider is built only when the price range is non-empty.
     */
    private void resetPriceSlider() {
        if (mMaxPriceView != null) {
            mMaxPriceView.setText(getFormattedPriceInDollars(mDefaultState.mMaxPriceInPennies));
        }
        if (mMinPriceView != null) {
            mMinPriceView.setText(getFormattedPriceInDollars(mDefaultState.mMinPriceInPennies));
        }
        if (null != mPriceSeekbar) {
            mPriceSeekbar.setSelectedMaxValue(mPriceSeekbar.getAbsoluteMaxValue());
            mPriceSeekbar.setSelectedMinValue(mPriceSeekbar.getAbsoluteMinValue());
        }
    }

    /*
     * Input price in pennies to string with dollars.
     */
    static String getFormattedPriceInDollars(final int priceInPennies) {
        // Converts to whole dollars by integer division: 1999 pennies gives "$19" and 8800 gives
        // "$88".
        return String.format("$%s", Integer.toString(priceInPennies / 100));
    }

    private void resetRatingBar() {
        if (null != mRatingBar) {
            // Zero stars, the value that onRatingChanged treats as no rating.
            RatingViews.setRating(mRatingBar, 0);
        }
    }

    private void resetCategories() {
        if (null != mCategoriesButton) {
            // The button is disabled and shows the updating text until setCategoryValue runs again
            // and rewrites both.
            mCategoriesButton.setClickable(false);
            mCategoriesButton.setText(getString(R.string.search_filter_updating));
        }
    }

    /*
     * If current FilterState was modified, send back the new FilterState
     */
    private void applyFilterIfChanged() {
        // Compares against the snapshot taken in buildSelectedState.
        if (!mSelectedState.equalTo(mPreviousState)) {
            applyFilter();
        }
    }

    void applyFilter() {
        // Each id is followed by "Z", so {a, b} gives "aZbZ" and an empty set gives an empty
        // string; the order is the hash set's iteration order.
        final StringBuilder builder = new StringBuilder();
        for (String selected : mSelectedState.mFacetSet) {
            builder.append(selected).append("Z");
        }

        // only applies if price has changed
        String minFilterPrice = "";
        String maxFilterPrice = "";

        // The price strings stay empty unless the range differs from the default, and
        // buildRefinements adds a price refinement only when both strings are non-empty.
        if (mSelectedState.hasPriceChanged(mDefaultState)) {
            minFilterPrice = Integer.toString(mSelectedState.mMinPriceInPennies);
            maxFilterPrice = Integer.toString(mSelectedState.mMaxPriceInPennies);
        }
        final List<RefinementType> refinemnts = buildRefinements(mSelectedState.mFacetSet, minFilterPrice, maxFilterPrice);
        if (null != mListener) {
            mListener.onFilterSelected(builder.toString(), mSelectedState.mFacetSet, minFilterPrice, maxFilterPrice,
                    mSelectedState.mCategory, mSelectedState.mCategoryTreeBundle, refinemnts);
        }
    }

    private List<RefinementType> buildRefinements(final Set<String> selectedFacets, final String minPrice, final String maxPrice) {
        // Returns null when the arguments hold no facets, and the listener then receives null
        // refinements.
        final ProductListPageData facetData = ProductFilterBundles.getFacets(getArguments());
        List<RefinementType> refinements = null;
        if (null != facetData && null != facetData.getFacets()) {
            final Map<String, List<FacetData>> fm = facetData.getFacets();
            final RefinementList refinementList = new RefinementList();

            // For each facet group, every selected id found in that group adds a refinement named
            // by the group key with the facet's display value. Ids absent from the map, such as
            // placeholder rating ids, add nothing.
            for (Map.Entry<String, List<FacetData>> entry : fm.entrySet()) {
                addRefinement(entry, refinementList, selectedFacets);
            }
            if (StringUtils.isValid(minPrice) && StringUtils.isValid(maxPrice)) {
                // Both strings are set together in applyFilter, so either both are present or
                // neither is.
                refinementList.addRefinement(PRICE_FACET, formatPriceRefinement(minPrice, maxPrice));
            }
            refinements = refinementList.getRefinements();
        }

        return refinements;
    }

    private static void addRefinement(final Map.Entry<String, List<FacetData>> entry, final RefinementList refinementList, final Set<String> selectedFacets) {
        final List<FacetData> facetData = entry.getValue();
        // Performs one linear scan of the group per selected id.
        for (String selectedFacet : selectedFacets) {
            final FacetData match = findFacetDataMatch(facetData, selectedFacet);
            if (null != match) {
                refinementList.addRefinement(entry.getKey(), match.getValue());
            }
        }
    }

    private static FacetData findFacetDataMatch(final List<FacetData> facetData, final String selectedEndecaId) {
        FacetData data = null;
        for (FacetData entry : facetData) {
            // The first match wins, and a null id never matches.
            if ((null != selectedEndecaId) && (entry.getEndecaNId().equals(selectedEndecaId))) {
                data = entry;
                break;
            }
        }
        return data;
    }

    private static String formatPriceRefinement(final String minPrice, final String maxPrice) {
        // Converts pennies to whole dollars: "2000" and "4550" give "$20-$45". Either string must
        // parse as an int.
        return "$" + Integer.parseInt(minPrice) / 100 + "-" + "$" + Integer.parseInt(maxPrice) / 100;
    }

    /**
     * Only ever turns a widget on. Widgets start unmarked when built, so nothing needs clearing.
     */
    protected void updateSelectionState(final View view) {
        if (mSelectedState.mFacetSet.contains(view.getTag())) {
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(true);
            } else {
                view.setSelected(true);
            }
        }
    }

    private void buildSelectedState() {
        final ProductListPageData facetData = ProductFilterBundles.getFacets(getArguments());
        // The bounds are rounded outward to whole dollars, stored in pennies: $12.49 becomes 1200
        // and $87.10 becomes 8800. facetData is dereferenced without a null check, so the
        // arguments must carry facets.
        final int minValue = (int) (100 * Math.floor(facetData.getMinimumPrice().getDollarAmountAsDouble()));
        final int maxValue = (int) (100 * Math.ceil(facetData.getMaximumPrice().getDollarAmountAsDouble()));
        // Selected state is used for Products list page
        mSelectedState = new FilterState(new HashSet<String>(), null, minValue, maxValue);
        // Default state is used for Clear all button
        mDefaultState = new FilterState(new HashSet<String>(), null, minValue, maxValue);
        // Previous state is used to apply the filter only when the selection has changed
        mPreviousState = new FilterState(new HashSet<String>(), null, minValue, maxValue);

        // Restores the selection saved in the arguments: facet ids, category, category tree and
        // price bounds. Each missing value keeps its default.
        String[] selected = ProductFilterBundles.getSelectedFacets(getArguments());
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                mSelectedState.mFacetSet.add(selected[i]);
            }
        }

        mSelectedState.mCategory = ProductFilterBundles.getRefineCategorySelected(getArguments());
        mSelectedState.mCategoryTreeBundle = ProductFilterBundles.getCategoryTree(getArguments());

        final Integer minPriceInPenny = ProductFilterBundles.getMinPrice(getArguments());
        if (null != minPriceInPenny) {
            mSelectedState.mMinPriceInPennies = minPriceInPenny;
        }

        final Integer maxPriceInPenny = ProductFilterBundles.getMaxPrice(getArguments());
        if (null != maxPriceInPenny) {
            mSelectedState.mMaxPriceInPennies = maxPriceInPenny;
        }

        // Taken after all arguments are applied, so the snapshot matches the restored selection.
        mPreviousState.copyFrom(mSelectedState);
    }

    private void buildFacetMatrix(final ListView list, final LayoutInflater inflater) {
        // Missing facet data gives an empty map. Then only the category button, which comes from
        // its own bundle entry, and the price slider can appear. Header views show in the order
        // they are added, so this sequence is the screen order. All of them are added before
        // setAdapter, which ListView required on older platform versions.
        final ProductListPageData pageData = ProductFilterBundles.getFacets(getArguments());
        final Map<String, List<FacetData>> facets = (null != pageData && null != pageData.getFacets()) ? pageData.getFacets() : Collections
                .<String, List<FacetData>> emptyMap();
        // Add online items
        if (facets.containsKey(AVAILABILITY_FACET)) {
            buildAvailabilityFacet(list, inflater, facets.get(AVAILABILITY_FACET));
        }
        // Add categories
        if (CollectionUtils.isNotEmpty(ProductFilterBundles.getRefineCategories(getArguments()))) {
            populateCategoriesFacet(list, inflater);
        }
        // Add colors
        if (facets.containsKey(COLORS_FACET)) {
            buildColorsFacet(list, inflater, facets.get(COLORS_FACET));
        }
        // Add guest ratings
        if (facets.containsKey(GUEST_RATING_FACET)) {
            buildRatingsFacet(list, inflater, facets.get(GUEST_RATING_FACET));
        }
        // Price slider
        buildPriceSlider(list, inflater, mDefaultState.mMinPriceInPennies, mDefaultState.mMaxPriceInPennies);
        // Add deals
        if (facets.containsKey(DEALS_FACET)) {
            // The title is the key in upper case, e.g. DEALS.
            buildFacetsCheckBoxGroup(list, inflater, facets.get(DEALS_FACET), DEALS_FACET.toUpperCase(Locale.US));
        }
        // Add featured facets
        if (facets.containsKey(FEATURED_FACET)) {
            buildFacetsCheckBoxGroup(list, inflater, facets.get(FEATURED_FACET), FEATURED_FACET.toUpperCase(Locale.US));
        }
        // Add the rest of the facets as list items
        list.setAdapter(new FacetListAdapter(getActivity(), buildAdapterArrayList(facets)));
    }

    private void buildRatingsFacet(final ListView list, final LayoutInflater inflater, final List<FacetData> facets) {
        // Added as a non-selectable header, so taps go to the rating bar itself rather than to
        // onItemClick.
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.plp_filtering_rating, null, false);
        list.addHeaderView(container, null, false);

        mRatingBar = (RatingBar) container.findViewById(R.id.ratingBar);

        // Start from the placeholder ratings, then add the ratings sent with the facets
        final Map<Float, FacetData> ratingsBasedOnEndecaId = new HashMap<Float, FacetData>();
        // Real facets replace placeholders that have the same star key: a facet valued "4" maps to
        // 4.0f and overrides the 4-star placeholder. A value that is not a number makes
        // Float.valueOf throw NumberFormatException.
        Map<Float, FacetData> dummies = dummyRatingData();
        ratingsBasedOnEndecaId.putAll(dummies);

        for (FacetData facet : facets) {
            ratingsBasedOnEndecaId.put(Float.valueOf(facet.getValue()), facet);
        }

        mRatingBar.setTag(ratingsBasedOnEndecaId); // stuff the rating model
        // If several rating ids are selected, the last one iterated sets the bar.
        for (Map.Entry<Float, FacetData> entry : ratingsBasedOnEndecaId.entrySet()) {
            if (mSelectedState.mFacetSet.contains(entry.getValue().getEndecaNId())) {
                RatingViews.setRating(mRatingBar, entry.getKey());
            }
        }
        mRatingBar.setOnRatingBarChangeListener(this);
    }

    private void buildColorsFacet(final ListView list, final LayoutInflater inflater, final List<FacetData> facets) {
        // The grid receives this fragment along with the activity.
        final FacetColorGridView facetColorGrid = new FacetColorGridView(this, getActivity());
        facetColorGrid.loadFacets(facets);

        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.plp_filtering_colors, null, false);
        final LinearLayout colorsContainer = (LinearLayout) container.findViewById(R.id.plp_colors_container);
        colorsContainer.addView(facetColorGrid);

        list.addHeaderView(container, null, false);
    }

    private void populateCategoriesFacet(final ListView list, final LayoutInflater inflater) {
        final View container = inflater.inflate(R.layout.plp_filtering_category, null, false);
        // The count shown on the button starts from the total stored in the arguments.
        mCategoriesButton = (Button) container.findViewById(R.id.filterCategory);
        mTotalSearchItems = ProductFilterBundles.getTotalCount(getArguments());
        setCategoryValue();
        list.addHeaderView(container, null, false);

        mCategoriesButton.setOnClickListener(this);
    }

    // Checkbox based facet
    private void buildAvailabilityFacet(final ListView list, final LayoutInflater inflater, final List<FacetData> facets) {
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.plp_filtering_online, null, false);
        container.setVisibility(View.VISIBLE);
        list.addHeaderView(container, null, false);

        // Each facet value picks its fixed checkbox from the layout. Tagging with the Endeca id is
        // what toggleSelectedFacet and clearFilters rely on.
        for (FacetData availability : facets) {
            CheckBox checkBox;
            if (availability.getValue().equals(PRICE_FACET_VAL_IN_STORE)) {
                checkBox = (CheckBox) container.findViewById(R.id.in_store_items);
                checkBox.setTag(availability.getEndecaNId()); // stuff endeca id
                checkBox.setOnClickListener(facetListener);
                updateSelectionState(checkBox);
            }
            if (availability.getValue().equals(PRICE_FACET_VAL_ONLINE)) {
                checkBox = (CheckBox) container.findViewById(R.id.online_items);
                checkBox.setTag(availability.getEndecaNId()); // stuff endeca id
                checkBox.setOnClickListener(facetListener);
                updateSelectionState(checkBox);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
        // Only user changes count; ratings set in code are ignored here.
        if (fromUser) {
            Map<Float, FacetData> ratings = (Map<Float, FacetData>) ratingBar.getTag(); // cache the reference
            // All rating ids, placeholder and real, are removed first, so at most one rating is
            // ever selected.
            for (FacetData facet : ratings.values()) {
                mSelectedState.mFacetSet.remove(facet.getEndecaNId()); // unselect all ratings
            }

            // Casting 0.5 to int gives 0, so it counts as no rating. A rating of 3.0 looks up key
            // 3.0f. A half-star value such as 3.5 finds no key, so only the removal happens, but
            // the filter is still sent.
            float newRating = ratingBar.getRating();
            // a rating of 0 means no rating is selected
            if ((int) newRating != 0) {
                // check if new rating matched hardcoded endeca ids
                if (ratings.containsKey(newRating)) {
                    mSelectedState.mFacetSet.add(ratings.get(newRating).getEndecaNId());
                }
            }
            applyFilter();
            // The description ends with the truncated rating, e.g. 3.5 reads as 3.
            mRatingBar.setContentDescription(getString(R.string.filter_content_desc_minimum_rating) + (int) rating);
            mRatingBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /*
     * Placeholder rating facets for 1 to 5 stars, keyed by rating.
     */
    private static Map<Float, FacetData> dummyRatingData() {
        // Keys 1f through 5f, each paired with its constant id.
        Map<Float, FacetData> dummies = new HashMap<Float, FacetData>();

        final FacetData fd1 = createRatingFacetData(DUMMY_1_STAR_ENDECA_ID);
        dummies.put(1f, fd1);

        final FacetData fd2 = createRatingFacetData(DUMMY_2_STAR_ENDECA_ID);
        dummies.put(2f, fd2);

        final FacetData fd3 = createRatingFacetData(DUMMY_3_STAR_ENDECA_ID);
        dummies.put(3f, fd3);

        final FacetData fd4 = createRatingFacetData(DUMMY_4_STAR_ENDECA_ID);
        dummies.put(4f, fd4);

        final FacetData fd5 = createRatingFacetData(DUMMY_5_STAR_ENDECA_ID);
        dummies.put(5f, fd5);

        return dummies;
    }

    private static FacetData createRatingFacetData(final String endecaId) {
        // Only the Endeca id carries meaning; the count is zero and the other fields are empty.
        return new FacetData() {
            @Override
            public String getEndecaNId() {
                return endecaId;
            }

            @Override
            public String getDimensionId() {
                return "";
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public String getValue() {
                return "";
            }
        };
    }

    private void buildFacetsCheckBoxGroup(final ListView list, final LayoutInflater inflater, final List<FacetData> facets, final String facetTitle) {
        // A null or empty list builds nothing and leaves mCheckboxContainer and mPreDrawListener
        // unchanged.
        if (facets == null || facets.size() == 0) {
            return;
        }

        final ViewGroup group = (ViewGroup) inflater.inflate(R.layout.plp_filtering_checkbox_group, null, false);

        final LinearLayout groupContainer = (LinearLayout) group.findViewById(R.id.filter_checkbox_container);

        TextView titleTextView = (TextView) group.findViewById(R.id.filter_title_header);
        titleTextView.setText(facetTitle);

        mCheckboxContainer = new LinearLayout(getActivity());
        final LinearLayout.LayoutParams mCheckboxContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        mCheckboxContainer.setLayoutParams(mCheckboxContainerLayoutParams);

        // Pad the count up to full rows
        int length = facets.size();
        if (length % ROW_SIZE != 0) {
            length += ROW_SIZE - (length % ROW_SIZE);
        }

        final ArrayList<CheckBox> checkboxes = new ArrayList<CheckBox>();
        CheckBox checkBox = null;
        for (int i = 0; i < length; i++) {
            if (i >= facets.size()) {
                final View placeholder = inflater.inflate(R.layout.plp_filtering_placeholder, mCheckboxContainer, false);
                mCheckboxContainer.addView(placeholder);
            } else {
                checkBox = (CheckBox) inflater.inflate(R.layout.plp_filtering_checkbox, mCheckboxContainer, false);
                checkBox.setTag(facets.get(i).getEndecaNId()); // stuff endeca id
                checkBox.setText(facets.get(i).getValue());
                checkBox.setOnClickListener(facetListener);
                updateSelectionState(checkBox);
                mCheckboxContainer.addView(checkBox);

                checkboxes.add(checkBox);
            }

            // After every third slot the row is attached and a new one started, except after the
            // last slot. With 9 slots, rows are attached after slots 3 and 6, and the third row is
            // attached after the loop and stays in mCheckboxContainer. All rows share one
            // LayoutParams object.
            if ((i + 1) % ROW_SIZE == 0) {
                if ((i + 1) != length) {
                    groupContainer.addView(mCheckboxContainer);
                    mCheckboxContainer = new LinearLayout(getActivity());
                    mCheckboxContainer.setLayoutParams(mCheckboxContainerLayoutParams);
                }
            }
        }
        groupContainer.addView(mCheckboxContainer);

        // Runs once: it removes itself first, then raises every shorter checkbox to the tallest
        // height, so heights 48, 64 and 48 all become 64. Returning true lets the draw proceed,
        // and clearing the list drops the checkbox references.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            // called AFTER measure and layout called, make sure all check boxes are the same height
            public boolean onPreDraw() {
                removeOnPreDrawListener(mCheckboxContainer, mPreDrawListener);
                int maxHeight = 0;
                final int length = checkboxes.size();
                for (int i = 0; i < length; i++) {
                    final CheckBox cb = checkboxes.get(i);
                    maxHeight = maxHeight < cb.getHeight() ? cb.getHeight() : maxHeight;
                }

                for (int i = 0; i < length; i++) {
                    final CheckBox cb = checkboxes.get(i);
                    if (cb.getHeight() < maxHeight) {
                        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cb.getLayoutParams();
                        params.height = maxHeight;
                        cb.setLayoutParams(params);
                        cb.invalidate();
                    }
                }

                // clear the checkbox list
                checkboxes.clear();
                return true;
            }
        };
        mCheckboxContainer.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);

        list.addHeaderView(group, null, false);
    }

    /**
     * ViewTreeObserver throws IllegalStateException once it is no longer alive. That case is
     * swallowed here, and a null view is ignored.
     */
    protected static void removeOnPreDrawListener(final View view, final ViewTreeObserver.OnPreDrawListener listener) {
        // Check to see if view is null
        if (null == view) return;

        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        try {
            viewTreeObserver.removeOnPreDrawListener(listener);
        } catch (final IllegalStateException ise) {
        }
    }

    private void buildPriceSlider(final ListView list, final LayoutInflater inflater, final int localMinPrice, final int localMaxPrice) {
        final int minPrice = localMinPrice;
        final int maxPrice = localMaxPrice;

        // These guards keep priceRange nonzero for the divisions below. When they return, no
        // slider is built and the price fields stay null.
        if (maxPrice == 0 && minPrice == 0) return;

        if (minPrice == maxPrice) return;

        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.plp_filtering_pricing_slider, null, false);
        list.addHeaderView(container, null, false);

        mMinPriceView = (TextView) container.findViewById(R.id.minPrice);
        mMaxPriceView = (TextView) container.findViewById(R.id.maxPrice);
        mPriceSeekbar = (RangeSeekBar<Integer>) container.findViewById(R.id.priceSlider);

        /*
         * The figures below are needed to translate slider values to the price, and the price back to slider values.
         */
        final int priceRange = maxPrice - minPrice;
        // Taken from the widget itself; for example, a 0 to 100 bar gives 100.
        final int seekbarRange = mPriceSeekbar.getAbsoluteMaxValue() - mPriceSeekbar.getAbsoluteMinValue();

        // setting listener to seekbar, which will set the price
        mPriceSeekbar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(final RangeSeekBar<?> bar, final Integer mnPrice, final Integer mxPrice, final boolean isFinal) {
                int priceMin, priceMax;

                // Translate seek bar min/max values (from relative to price range to absolute)
                priceMin = (int) (Math.floor(mnPrice * (priceRange / 100) / seekbarRange));
                priceMax = (int) (Math.ceil(mxPrice * (priceRange / 100) / seekbarRange));
                updateSelectedPriceInPennies(priceMin * 100 + minPrice, priceMax * 100 + minPrice);

                // Apply filter
                if (isFinal) {
                    // The filter is sent only on the final callback; intermediate callbacks still
                    // update the shown and stored prices but send nothing.
                    applyFilter();
                }
            }
        });

        /*
         * Set the initial thumb positions from the selected state, falling back to the default price range.
         */
        int minInitialPrice = (mSelectedState.mMinPriceInPennies != minPrice) ? mSelectedState.mMinPriceInPennies : minPrice;
        // Translate minInitialPrice (from absolute to relative to price range)
        int priceValue = (int) (Math.floor((minInitialPrice - minPrice) * seekbarRange / priceRange));
        mPriceSeekbar.setSelectedMinValue(priceValue);

        int maxInitialPrice = (mSelectedState.mMaxPriceInPennies != maxPrice) ? mSelectedState.mMaxPriceInPennies : maxPrice;
        // Translate maxInitialPrice (from absolute to relative to price range)
        priceValue = (int) Math.ceil(seekbarRange * (maxInitialPrice - minPrice) / priceRange);
        mPriceSeekbar.setSelectedMaxValue(priceValue);

        // We use function that allows us to specify the displayed prices (instead of using the current seek bar value)
        updateSelectedPriceInPennies(minInitialPrice, maxInitialPrice);
    }

    /*
     * Displays the passed prices and stores them in the selected state so we can keep track of the user's selection.
     */
    @SuppressLint("InlinedApi")
    void updateSelectedPriceInPennies(final int minPrice, final int maxPrice) {
        // Only the thumb being dragged is announced for accessibility. The method dereferences the
        // slider fields, so the slider must have been built.
        int mnPrice = minPrice;
        int mxPrice = maxPrice;

        if (mPriceSeekbar.isMinThumbPressed()) {
            mMinPriceView.setContentDescription(getFormattedPriceInDollars(mnPrice));
            mMinPriceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
        if (mPriceSeekbar.isMaxThumbPressed()) {
            mMaxPriceView.setContentDescription(getFormattedPriceInDollars(mxPrice));
            mMaxPriceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }

        mMinPriceView.setText(getFormattedPriceInDollars(mnPrice));
        mMaxPriceView.setText(getFormattedPriceInDollars(mxPrice));

        // These stored pennies are what applyFilter compares with the default and sends.
        mSelectedState.mMinPriceInPennies = mnPrice;
        mSelectedState.mMaxPriceInPennies = mxPrice;
    }

    /*
     * Called with the new search result count
     */
    @Override
    public void updateFilters(final int searchResultsSize, final boolean clearPrevious) {
        if (clearPrevious) {
            // Stores the new total and clears the reset flag in the arguments, so setCategoryValue
            // shows counts again instead of the updating text.
            ProductFilterBundles.setTotalCount(getArguments(), searchResultsSize);
            ProductFilterBundles.setReset(getArguments(), false);
        }
        mTotalSearchItems = searchResultsSize;
        setCategoryValue();
    }

    private void setCategoryValue() {
        this.setCategoryValue(true);
    }

    /**
     * The reset flag in the arguments shows the updating text and leaves the button unclickable. A
     * chosen category shows its name, and no category shows the all-categories label. When reset
     * is true, a count follows: a single number if it equals mTotalSearchItems, otherwise
     * category_count_of_total formatted with the total, then the count, e.g. 120 and 40.
     * onCategorySelected passes false, which drops the count. With no button, nothing happens.
     */
    private void setCategoryValue(final boolean reset) {
        String categoryValue = "";
        boolean clickable = false;

        if (mCategoriesButton != null) {
            if (ProductFilterBundles.isReset(getArguments())) {
                categoryValue = getString(R.string.search_filter_updating);
            } else if (null != mSelectedState.mCategory) { // when filtered down to specific category
                StringBuilder builder = new StringBuilder();
                builder.append(mSelectedState.mCategory.getName());

                // reset => display with category count if it differs from total
                if (reset) {
                    String displayCount;
                    int count = mSelectedState.mCategory.getCount();
                    if (count == mTotalSearchItems) {
                        displayCount = String.valueOf(mTotalSearchItems);
                    } else {
                        displayCount = getString(R.string.category_count_of_total, mTotalSearchItems, count);
                    }
                    builder.append(" (").append(displayCount).append(")");
                }
                categoryValue = builder.toString();
                clickable = true;
            } else { // when displaying all categories
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.all_categories));

                // reset => display with total count if it differs from the search result count
                if (reset) {
                    String displayCount;
                    int count = ProductFilterBundles.getTotalCount(getArguments());
                    if (count == mTotalSearchItems) {
                        displayCount = String.valueOf(mTotalSearchItems);
                    } else {
                        displayCount = getString(R.string.category_count_of_total, mTotalSearchItems, count);
                    }
                    builder.append(" (").append(displayCount).append(")");
                }
                categoryValue = builder.toString();
                clickable = true;
            }
            mCategoriesButton.setText(categoryValue);
            mCategoriesButton.setClickable(clickable);
        }
    }

    private List<FacetHolder> buildAdapterArrayList(final Map<String, List<FacetData>> facetData) {
        // Each key not handled by a dedicated widget adds a header holder with the key in upper
        // case, then one row per facet, checked from the facet set. For example, a key "size" with
        // 3 facets gives a SIZE header plus 3 rows, in the map's key order.
        final List<FacetHolder> adapterHolder = new ArrayList<FacetHolder>();

        final Set<String> keys = facetData.keySet();
        for (String key : keys) {// Cycle one column (facets) at a time
            if (!isKnownFacet(key)) {
                final List<FacetData> details = facetData.get(key);
                adapterHolder.add(new FacetHolder(FacetHolder.DType.HEADER, false, null, key.toUpperCase(Locale.US)));
                convertToFacetHolders(details, adapterHolder); // Cycle one row(sizes) per column (facets) at a time
            }
        }
        return adapterHolder;
    }

    private List<FacetHolder> convertToFacetHolders(final List<FacetData> facetData, final List<FacetHolder> holders) {
        for (FacetData data : facetData) {
            holders.add(new FacetHolder(FacetHolder.DType.ROW, mSelectedState.mFacetSet.contains(data.getEndecaNId()), data, null));
        }
        return holders;
    }

    private static boolean isKnownFacet(final String facet) {
        return (facet.equals(AVAILABILITY_FACET) || facet.equals(COLORS_FACET) || facet.equals(DEALS_FACET) || facet.equals(PRICE_FACET) || facet.equals(CATEGORIES_FACET)
                || facet.equals(GUEST_RATING_FACET) || facet.equals(FEATURED_FACET));
    }

    /**
     * Fills the swatch with one color and uses the color name as the content description for
     * accessibility.
     */
    static void setColor(final View container, final String color, final int colorRGB) {
        final TextView colorName = (TextView) container.findViewById(R.id.colorName);
        final View colorView = container.findViewById(R.id.color);
        colorName.setText(color);
        colorView.setBackgroundColor(colorRGB);
        container.setContentDescription(color);
    }

    /**
     * Uses a drawable resource for multi-color swatches instead of a solid fill.
     */
    static void setMultiColor(final View container, final String color, final int multiColor) {
        final TextView colorName = (TextView) container.findViewById(R.id.colorName);
        final View colorView = container.findViewById(R.id.color);
        colorView.setBackgroundResource(multiColor);
        colorName.setText(color);
        container.setContentDescription(color);
    }

    @Override
    public void onCategorySelected(final RefineCategoryData selectedCategory, final Bundle categoryDrillDown) {
        // The choice is stored in both the state and the arguments, so rebuilding from the
        // arguments restores it.
        mSelectedState.mCategory = selectedCategory;
        mSelectedState.mCategoryTreeBundle = categoryDrillDown;
        ProductFilterBundles.setRefineCategorySelected(getArguments(), selectedCategory);
        setCategoryValue(false);
        applyFilter();
    }
}
