package com.elvivik.android.fragment;

import android.widget.RadioGroup;

import com.elvivik.ui.R;

/**
 * Button group click listener.
 */
class SortComponentCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    
    private final SortComponent component;
    
    /**
     * Constructor.
     * @param component The owning sort component.
     */
    SortComponentCheckedChangeListener(SortComponent component) {
        this.component = component;
    }
    
    /**
     * RadioGroup reports the new check before the clicked button's click listener runs, so flags
     * set here are seen by that listener. onSortEvent fires for every change, including the price
     * and name cases, which reload nothing here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Notify
        component.onSortEvent();
        
        switch (checkedId) {
        case R.id.newBtn:
            // Switching to a non-price sort draws the price arrow unselected but keeps its
            // direction for the next price click.
            component.mSortType = SortComponent.NEW_SORT_TYPE_PARAM;
            
            component.getSortable().reload();
            
            // Update the multi state button display
            component.updateMultiStateButton(component.mPriceBtn, component.mPriceSort, false);
            break;
            
        case R.id.bestSellerBtn:
            component.mSortType = SortComponent.BEST_SELLER_SORT_TYPE_PARAM;
            
            component.getSortable().reload();
            
            // Update the multi state button display
            component.updateMultiStateButton(component.mPriceBtn, component.mPriceSort, false);
            break;
            
        case R.id.relevanceBtn:
            component.mSortType = SortComponent.RELEVANCE_SORT_TYPE_PARAM;
            
            component.getSortable().reload();
            
            // Update the multi state button display
            component.updateMultiStateButton(component.mPriceBtn, component.mPriceSort, false);
            break;
        
        // The price click listener does the reload; this flag makes its first click keep the
        // current direction instead of toggling.
        case R.id.priceBtn:
            component.mPriceClickedFirstTime = true; // Allows normal toggling when coming 
                                                     // from another button
            break;
            
        case R.id.nameBtn:
            component.mNameClickedFirstTime = true; // Allows normal toggling when coming from another button
            break;
            
        default:
            break;
        }
    }
}
