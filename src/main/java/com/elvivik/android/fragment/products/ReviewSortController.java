package com.elvivik.android.fragment.products;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvivik.android.view.SortRadioButton;
import com.elvivik.ui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the review sort radio group and the rating direction in step, and asks the list fragment
 * to reload whenever the user changes the sort.
 */
class ReviewSortController {

    /**
     * Both rating sort types map to the same button, so direction is carried by mRatingSort and
     * the button icon, not by which button is checked. Every value mSortType can hold must be a
     * key here, because the lookups are unboxed to int.
     */
    private static final Map<String, Integer> mIdForSortType;

    static {
        final Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("mosthelpful", R.id.review_mosthelpful);
        map.put("mostrecent", R.id.review_date);
        map.put("lowestrated", R.id.review_rating);
        map.put("highestrated", R.id.review_rating);
        mIdForSortType = Collections.unmodifiableMap(map);
    }

    protected ReviewListFragment mListFragment;

    protected RadioGroup mSortButtonGroup;

    protected SortRadioButton mRatingBtn;

    /**
     * Runs during construction, before any subclass fields are set, so an override must not read
     * them.
     */
    protected String mSortType = getDefaultSortParam();

    protected SortDirection mRatingSort = SortDirection.DESCENDING;
    /**
     * Set when a tap has just checked the rating button, so the click that follows keeps the
     * current direction instead of flipping it.
     */
    protected boolean mRatingClickedFirstTime;

    protected boolean mIsSorting;

    boolean mHasBeenSorted = false;

    private final RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            mHasBeenSorted = true;
            switch (checkedId) {
                case R.id.review_mosthelpful:
                    mSortType = "mosthelpful";
                    mListFragment.reloadReviews();
                    ReviewSortController.this.updateMultiStateButton(mRatingBtn, mRatingSort, false);
                    break;
                // Only records the selection; the reload for rating happens in the rating button's
                // click listener, which runs after this check change for the same tap.
                case R.id.review_rating:
                    mRatingClickedFirstTime = true;
                    break;
                case R.id.review_date:
                    mSortType = "mostrecent";
                    mListFragment.reloadReviews();
                    ReviewSortController.this.updateMultiStateButton(mRatingBtn, mRatingSort, false);
                    break;
                default:
                    // no-op
                    break;

            }
        }
    };

    private final View.OnClickListener mOnRatingButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Example: starting from DESCENDING, the tap that selects rating sorts highestrated; a
            // second tap on the already checked button flips to ASCENDING and sorts lowestrated.
            if (!mRatingClickedFirstTime) {
                mHasBeenSorted = true;
                mRatingSort = (mRatingSort == SortDirection.ASCENDING) ? SortDirection.DESCENDING : SortDirection.ASCENDING;
            }

            mSortType = (mRatingSort == SortDirection.ASCENDING) ? getRatingAscSortParam() : getRatingDescSortParam();

            mListFragment.reloadReviews();
            ReviewSortController.this.updateMultiStateButton(mRatingBtn, mRatingSort, true);
            // Cleared so every later tap while rating stays checked flips the direction.
            mRatingClickedFirstTime = false;
        }
    };

    public ReviewSortController(final ReviewListFragment reviewListFragment) {
        mListFragment = reviewListFragment;
    }

    /**
     * Perform clean up that is essential during the destruction of the fragment.
     */
    public void destroy() {
        // After this, setupSortButtonGroup does nothing and reset must not be called.
        mSortButtonGroup = null;
    }

    /**
     * By default we show sort.
     * @return <code>true</code> if we should show sort; <code>false</code> if we shouldn't.
     */
    public boolean enableSort() {
        return true;
    }

    /**
     * @return The Id of the radio button group layout to inflate.
     */
    protected int getButtonLayoutId() {
        return R.layout.pdp_review_list_header;
    }

    protected String getDefaultSortParam() {
        return "mosthelpful";
    }

    protected String getRatingAscSortParam() {
        return "lowestrated";
    }

    protected String getRatingDescSortParam() {
        return "highestrated";
    }

    /**
     * Retrieves a Map of sort parameters to button identification numbers.
     * @return a map containing the sort parameters and button Ids
     */
    protected Map<String, Integer> getSortParamToButtonIdMap() {
        return mIdForSortType;
    }

    /**
     * Inflate the appropriate layout used for sorting.
     *
     * @param inflater the layout inflater.
     */
    public void inflateButtonGroup(final LayoutInflater inflater) {
        mSortButtonGroup = (RadioGroup) inflater.inflate(getButtonLayoutId(), null);
    }

    /**
     * @param layout the radio Button Group to be set.
     */
    public void setSortButtonGroup(final RadioGroup layout) {
        mSortButtonGroup = layout;
    }

    /**
     * Setup the Sort Buttons and restore the sorting state.
     */
    public void setupSortButtonGroup() {
        if (mSortButtonGroup != null) {
            // The layout must contain a SortRadioButton with id review_rating.
            setRatingButton((SortRadioButton) mSortButtonGroup.findViewById(R.id.review_rating));

            // setSorting(mIsSorting) resets the mIsSorting member variable
            final boolean sorting = mIsSorting;

            // Now initialize the states
            mSortButtonGroup.check(getSortParamToButtonIdMap().get(mSortType));
            // Attached only after the check above, so restoring the saved sort does not reload
            // reviews or mark the list as sorted.
            mSortButtonGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

            setSorting(sorting);
        }
    }

    /**
     * @return the RadioGroup that contains the review sorting buttons.
     */
    public RadioGroup getSortButtonGroup() {
        return mSortButtonGroup;
    }

    /**
     * Setup rating sort button.
     *
     * @param ratingBtn The rating sort button.
     */
    public void setRatingButton(final SortRadioButton ratingBtn) {
        mRatingBtn = ratingBtn;
        mRatingBtn.setOnClickListener(mOnRatingButtonClickListener);
    }

    /**
     * Update member variable based on whether the items are being sorted.
     *
     * @param sorting the determining factor of whether the items are being sorted.
     */
    public void setSorting(final boolean sorting) {
        mIsSorting = sorting;
    }

    /**
     * Update multi state button.
     *
     * @param button Multi state button.
     * @param sortDirection a SortDirection representing which direction the list is sorted by.
     * @param isRatingSelected whether or not the rating sort field is selected.
     */
    protected void updateMultiStateButton(final RadioButton button,
            final SortDirection sortDirection, final boolean isRatingSelected) {
        // Needs the fragment attached to an activity for its resources; the icon depends only on
        // the direction.
        switch (sortDirection) {
            case DESCENDING:
                button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        isRatingSelected ? mListFragment.getActivity().getResources()
                                .getDrawable(R.drawable.plp_sort_down_selector)
                                : mListFragment.getActivity().getResources()
                                        .getDrawable(R.drawable.plp_sort_down_selector), null);
                break;
            case ASCENDING:
                button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        isRatingSelected ? mListFragment.getActivity().getResources()
                                .getDrawable(R.drawable.plp_sort_up_selector)
                                : mListFragment.getActivity().getResources()
                                        .getDrawable(R.drawable.plp_sort_up_selector), null);
                break;
            default:
                // no-op
                break;
        }
    }

    protected void reset() {
        final int id = getSortParamToButtonIdMap().get(mSortType);
        // The listener is detached so restoring the checked button does not reload reviews or set
        // mHasBeenSorted.
        mSortButtonGroup.setOnCheckedChangeListener(null);
        mSortButtonGroup.check(id);
        mSortButtonGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        updateMultiStateButton(mRatingBtn, mRatingSort, id == R.id.review_rating);

        mRatingClickedFirstTime = false;
    }

    public boolean hasBeenSorted() {
            // True once the user changed the sort through the radio group or a rating direction
            // flip; restoring state never sets it.
            return mHasBeenSorted;
    }
}
