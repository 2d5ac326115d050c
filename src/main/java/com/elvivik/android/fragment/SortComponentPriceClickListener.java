package com.elvivik.android.fragment;

import android.view.View;

/**
 * Button click listener.
 */
class SortComponentPriceClickListener implements View.OnClickListener {
    
    private final SortComponent component;
    
    /**
     * Constructor.
     * @param component The owning sort component.
     */
    SortComponentPriceClickListener(SortComponent component) {
        this.component = component;
    }
    
    /**
     * Example: with mPriceSort ASCENDING and another button checked, the first click keeps
     * ASCENDING and applies getPriceAscSortParam(); a second click switches to DESCENDING and
     * getPriceDescSortParam().
     */
    @Override
    public void onClick(View v) {
        
        // Toggle the sort direction and value if not coming from another button
        if (!component.mPriceClickedFirstTime) {
            
            // Notify
            component.onSortEvent();
            
            switch (component.mPriceSort) {
            case ASCENDING:
                component.mPriceSort = SortType.DESCENDING;
                break;
                
            case DESCENDING:
                component.mPriceSort = SortType.ASCENDING;
                break;
                
            default:
                break;
            }
        }
        
        switch (component.mPriceSort) {
        case ASCENDING:
            component.mSortType = component.getPriceAscSortParam();
            break;
            
        case DESCENDING:
            component.mSortType = component.getPriceDescSortParam();
            break;
            
        default:
            break;
        }
        
        // Update our sortable
        component.getSortable().reload();
        
        // Update the multi state button display
        component.updateMultiStateButton(component.mPriceBtn, component.mPriceSort, true);
        
        // Cleared so every later click on the already checked price button toggles.
        component.mPriceClickedFirstTime = false;
    }
}
