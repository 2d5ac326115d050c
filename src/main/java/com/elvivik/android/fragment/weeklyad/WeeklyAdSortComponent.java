/*
 * Adds a sort header for weekly-ad results with name and price buttons, each switching between
 * ascending and descending. Sort params are plain strings used as the loader's sort type: "title"
 * or "price", with a "%20desc" suffix for descending. A static map ties each param to the button
 * that produces it, so reset can highlight the right button. A flag records whether the user has
 * sorted; it is set on sort events and cleared on reset, and the search fragment reads it to
 * choose what sort value to report for tracking. The name-button handler is added here, while
 * price handling and mNameClickedFirstTime are inherited from SortComponent.
 */
package com.elvivik.android.fragment.weeklyad;

import android.view.View;

import com.elvivik.android.fragment.ProductListFragment;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.fragment.SortType;
import com.elvivik.android.view.SortRadioButton;
import com.elvivik.ui.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom sort component to add logic for new Weekly Ad search results sorting
 */
public class WeeklyAdSortComponent extends SortComponent {

    public static final String NAME_ASC_SORT_TYPE_PARAM = "title";
    public static final String NAME_DESC_SORT_TYPE_PARAM = "title%20desc";
    public static final String WEEKLY_AD_PRICE_ASC_SORT_TYPE_PARAM = "price";
    public static final String WEEKLY_AD_PRICE_DESC_SORT_TYPE_PARAM = "price%20desc";
    /**
     * Both directions of a field map to the same button id because one button switches between
     * them. The map is unmodifiable and shared by all instances.
     */
    private static final Map<String, Integer> mIdForSortType;
    static {
        final Map<String, Integer> tempMap = new HashMap<String, Integer>();
        tempMap.put(NAME_ASC_SORT_TYPE_PARAM, R.id.nameBtn);
        tempMap.put(NAME_DESC_SORT_TYPE_PARAM, R.id.nameBtn);
        tempMap.put(WEEKLY_AD_PRICE_ASC_SORT_TYPE_PARAM, R.id.priceBtn);
        tempMap.put(WEEKLY_AD_PRICE_DESC_SORT_TYPE_PARAM, R.id.priceBtn);
        mIdForSortType = Collections.unmodifiableMap(tempMap);
    }

    protected SortRadioButton mNameButton;
    private boolean mHasBeenSorted = false;
    /**
     * The name direction starts as ascending.
     */
    protected SortType mNameSort = SortType.ASCENDING;

    public WeeklyAdSortComponent(ProductListFragment productListFragment) {
        super(productListFragment);
    }

    @Override
    protected int getButtonLayoutId() {
        return R.layout.weekly_ad_sort_header;
    }

    @Override
    protected boolean enableSort() {
        return true;
    }

    @Override
    protected String getDefaultSortParam() {
        return NAME_ASC_SORT_TYPE_PARAM;
    }

    @Override
    protected String getPriceAscSortParam() {
        return WEEKLY_AD_PRICE_ASC_SORT_TYPE_PARAM;
    }

    @Override
    protected String getPriceDescSortParam() {
        return WEEKLY_AD_PRICE_DESC_SORT_TYPE_PARAM;
    }

    @Override
    protected void setupAdditionalSortButtons() {
        mNameButton = (SortRadioButton) mSortButtonGroup.findViewById(R.id.nameBtn);
        mNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While mNameClickedFirstTime is true, the current direction is applied unchanged;
                // otherwise each tap flips it. This handler and reset both leave the flag false,
                // so from then on taps alternate: from ASCENDING, a tap switches to DESCENDING and
                // sends "title%20desc".
                if (!mNameClickedFirstTime) {
                    switch (mNameSort) {
                    case ASCENDING:
                        mNameSort = SortType.DESCENDING;
                        break;
                    case DESCENDING:
                        mNameSort = SortType.ASCENDING;
                        break;
                    default:
                        break;
                    }
                }
                switch (mNameSort) {
                case ASCENDING:
                    setSortType(NAME_ASC_SORT_TYPE_PARAM);
                    break;
                case DESCENDING:
                    setSortType(NAME_DESC_SORT_TYPE_PARAM);
                    break;
                default:
                    break;
                }
                // setSortType runs before the reload, so a loader built from getSortType sees the
                // new param.
                getSortable().reload();
                // The name button is highlighted with its direction, and the price button is
                // unhighlighted but keeps its stored direction.
                updateMultiStateButton(mNameButton, mNameSort, true);
                updateMultiStateButton(mPriceBtn, mPriceSort, false);
                mNameClickedFirstTime = false;
            }
        });
    }

    @Override
    protected Map<String, Integer> getSortParamToButtonIdMap() {
        return mIdForSortType;
    }

    @Override
    protected void reset() {
        super.reset();
        mHasBeenSorted = false;
        // getSortType() must be one of the four map keys here, because the Integer lookup is
        // unboxed to int.
        final int sortBtnClicked = getSortParamToButtonIdMap().get(getSortType());
        // The name button stays highlighted only when the current param maps to nameBtn, and it
        // keeps its stored direction.
        updateMultiStateButton(mNameButton, mNameSort, sortBtnClicked == R.id.nameBtn);
        mNameClickedFirstTime = false;
    }

    @Override
    protected void onSortEvent() {
        // After this call the fragment reports the real sort param instead of "default", until
        // reset clears the flag.
        mHasBeenSorted = true;
    }
    /**
     * @return mHasBeenSorted returns whether a user has sorted the page and can then
     * be used to populate tracking data
     */
    public boolean hasBeenSorted() {
        return mHasBeenSorted;
    }

    @Override
    public void destroy() {
        super.destroy();
        // mNameButton is set only in setupAdditionalSortButtons and is nulled here, so calling
        // destroy before setup, or twice, skips this block.
        if (mNameButton != null) {
            mNameButton.setOnClickListener(null);
            mNameButton = null;
        }
    }

}
