package com.elvivik.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.elvivik.android.view.SortRadioButton;
import com.elvivik.ui.R;

import java.util.Map;

/**
 * Defines the business logic for sorting.
 */
public abstract class SortComponent {
    
    /**
     * New sort type param value.
     */
    public static final String NEW_SORT_TYPE_PARAM = "newest";
    
    /**
     * Best seller sort type param value.
     */
    public static final String BEST_SELLER_SORT_TYPE_PARAM = "bestselling";
    
    /**
     * Price ascending sort type param value.
     */
    public static final String PRICE_ASC_SORT_TYPE_PARAM = "PriceLow";
    
    /**
     * Price descending sort type param value.
     */
    public static final String PRICE_DESC_SORT_TYPE_PARAM = "PriceHigh";
    
    /**
     * Relevance sort type param value.
     */
    public static final String RELEVANCE_SORT_TYPE_PARAM = "relevance";
    
    /**
     * Container of sort buttons.
     */
    protected RadioGroup mSortButtonGroup;
    
    /**
     * The price button.
     */
    public SortRadioButton mPriceBtn;
    
    /**
     * The sort type.
     */
    protected String mSortType;
    
    /**
     * The price sort.
     */
    public SortType mPriceSort = SortType.ASCENDING;
    
    /**
     * Reference to the owning Sortable object.
     */
    protected final Sortable mSortable;
    
    /**
     * Flag for the is sorting status.
     */
    protected boolean mIsSorting;
    
    /**
     * Flag signifying that the name button was clicked for the first time. 
     * This flag is used to disregard the first time the name button is clicked, enforcing normal behavior.
     */
    public boolean mNameClickedFirstTime;
    
    /**
     * Flag signifying that the price button was clicked for the first time. 
     * This flag is used to disregard the first time the price button is clicked, enforcing normal behavior.
     */
    protected boolean mPriceClickedFirstTime;
    
    /**
     * Constructor.
     * @param sortable The sortable object for the sort component.
     */
    public SortComponent(Sortable sortable) {
        // Runs before mSortable is assigned and, as with any call from a superclass constructor,
        // before subclass field initializers; getDefaultSortParam must depend on neither.
        mSortType = getDefaultSortParam();
        mSortable = sortable;
    }
    

    
    /**
     * Gets the default sort param.
     * @return The default sort param.
     */
    protected abstract String getDefaultSortParam();
    
    /**
     * Gets the price ascending sort param.
     * @return The price ascending sort param.
     */
    protected abstract String getPriceAscSortParam();
    
    /**
     * Gets the price descending sort param.
     * @return The price descending sort param.
     */
    protected abstract String getPriceDescSortParam();
    
    /**
     * Gets the map of sort parm to id.
     * @return The map.
     */
    protected abstract Map<String, Integer> getSortParamToButtonIdMap();
    
    /**
     * Gets the button layout id.
     * @return The layout id.
     */
    protected abstract int getButtonLayoutId();
    
    /**
     * Method to determine whether sorting is enabled.
     * @return True if enabled.
     */
    protected abstract boolean enableSort();
    
    /**
     * Notifies any interested parties that sorting has started.
     */
    protected abstract void onSortEvent();
    
    /**
     * Setup any additional buttons.
     */
    protected abstract void setupAdditionalSortButtons();
    
    /**
     * Gets the Sortable.
     * @return The Sortable.
     */
    public Sortable getSortable() {
        return mSortable;
    }
    
    /**
     * Gets the sort type.
     * @return The sort type.
     */
    public String getSortType() {
        return mSortType;
    }

    /**
     * Sets the sort type.
     * @param sortType The new sort type.
     */
    public void setSortType(String sortType) {
        // The value is not checked. It must be a key of getSortParamToButtonIdMap() before
        // setupSortButtonGroup or reset runs, because the looked-up id is unboxed to int. The
        // price params set by the click listener must be keys too.
        mSortType = sortType;
    }
    
    /**
     * Inflates the button group.
     * @param inflater The Layout Inflater.
     */
    public void inflateButtonGroup(LayoutInflater inflater) {
        
        // With no root, the layout's root layout params are not applied; the caller attaches the
        // group to a parent.
        mSortButtonGroup = (RadioGroup) inflater.inflate(getButtonLayoutId(), null);
    }
    
    /**
     * Sets the sort button group.
     * @param buttonGroup The button group.
     */
    public void setSortButtonGroup(RadioGroup buttonGroup) {
        mSortButtonGroup = buttonGroup;
    }
    
    /**
     * Sets up the sort button group based on the current sort state.
     */
    public void setupSortButtonGroup() {
        
        // Does nothing until a group was inflated or set. The group must contain a priceBtn view,
        // because setPriceButton dereferences it.
        if (mSortButtonGroup != null) {
            
            // Price button
            setPriceButton((SortRadioButton) mSortButtonGroup.findViewById(R.id.priceBtn));
            
            // Save for later
            final boolean isSorting = mIsSorting;
            
            // Click the relevant button
            mSortButtonGroup.check(getSortParamToButtonIdMap().get(mSortType));
            // The listener is attached only after check(), so selecting the saved button here
            // starts no reload. mIsSorting is then restored, so whatever runs during check()
            // leaves it unchanged.
            mSortButtonGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
            
            // Reset any state
            setSorting(isSorting);
        }
    }
    
    /**
     * Gets the sort button group.
     * @return The sort button group.
     */
    public RadioGroup getSortButtonGroup() {
        return mSortButtonGroup;
    }
    
    /**
     * Sets the price button.
     * @param button The price button.
     */
    public void setPriceButton(SortRadioButton button) {
        mPriceBtn = button;
        // The listener holds this component; destroy() detaches it again.
        mPriceBtn.setOnClickListener(mOnPriceButtonClickListener);
    }
    
    /**
     * Sets the is sorting status.
     * @param isSorting Is sorting status code.
     */
    public void setSorting(boolean isSorting) {
        mIsSorting = isSorting;
    }
    
    /**
     * Updates the multi state button for display.
     * @param button The multi state button.
     * @param sortType The sort type.
     * @param isSelected True if selected.
     */
    @SuppressWarnings("deprecation")
    public void updateMultiStateButton(SortRadioButton button, SortType sortType, boolean isSelected) {
        
        // Only the right-hand drawable is set; the left, top and bottom drawables are cleared to
        // null. setSortAscending keeps the button's own state in step with the arrow.
        switch (sortType) {
        case ASCENDING: {
            
            // Set the up arrow
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelected ? 
                    mSortable.getSortableContext().getResources().getDrawable(
                            R.drawable.plp_sort_up_selector) 
                            : 
                            mSortable.getSortableContext().getResources().getDrawable(
                            R.drawable.plp_sort_up_selector), null);
            
            button.setSortAscending(true);
            
            break;
        }
        
        case DESCENDING: {
            
            // Set the down arrow
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelected ? 
                    mSortable.getSortableContext().getResources().getDrawable(
                            R.drawable.plp_sort_down_selector) 
                            : 
                            mSortable.getSortableContext().getResources().getDrawable(
                            R.drawable.plp_sort_down_selector), null);
            
            button.setSortAscending(false);
            
            break;
        }
        
        // Every SortType constant is handled above, so the button is left untouched only if the
        // enum grows.
        default:
            break;
        }
    }
    
    /**
     * Button group click listener.
     */
    private final RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener =
        new SortComponentCheckedChangeListener(this);

    /**
     * Re-checks the button of the current sort type without notifying the
     * checked change listener.
     */
    protected void reset() {
        // When sorting is enabled, the group and the price button must already be set, since both
        // are dereferenced.
        if (enableSort()) {
            
            // Check the current sort button and display properly
            int buttonId = getSortParamToButtonIdMap().get(mSortType);
            
            // The listener is removed around check() so restoring the selection fires no
            // onSortEvent and no reload.
            mSortButtonGroup.setOnCheckedChangeListener(null);
            mSortButtonGroup.check(buttonId);
            mSortButtonGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
            
            // The price arrow is drawn selected only when the current sort maps to the price
            // button.
            updateMultiStateButton(mPriceBtn, mPriceSort, buttonId == R.id.priceBtn);
            
            // Cleared so the next price click toggles the direction instead of being treated as a
            // switch from another button.
            mPriceClickedFirstTime = false;
        }
    }
    
    /**
     * Button click listener.
     */
    private final View.OnClickListener mOnPriceButtonClickListener = new SortComponentPriceClickListener(this);
    
    /**
     * Cleans up this component.
     */
    public void destroy() {
        
        // Detaching the click listener drops the button's reference to this component.
        if (mPriceBtn != null) {
            mPriceBtn.setOnClickListener(null);
            mPriceBtn = null;
        }
        
        // Allows view to be managed by gc
        mSortButtonGroup = null;
    }
}
