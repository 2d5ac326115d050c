package com.elvivik.android.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

/**
 * This class is used for when there is a need to show a different action in the action bar. 
 */
public abstract class AltActionHeader {
    /**
     * Item id meaning there is no existing item, so an add happens instead of an update. The long
     * -1L compares equal to it.
     */
    protected static final int NULL_INT = -1;

    private long mItemId;
    private View mActionHeader;
    private ViewGroup mAltActionHeader;
    protected Fragment mFragment;
    protected Context mContext;
    protected ImageButton mBackToSLButton;
    protected Button mAddtoListButton;

    /**
     * Constructor for the alternate header
     * 
     * @param context
     *            context used to show the "items added" toast
     * @param itemId
     *            id of the item if there is one, -1L if it's a new item
     */
    public AltActionHeader(Context context,long itemId) {
        // An itemId of -1 marks a new item; any other value is an existing generic item to update.
        mContext = context;
        mItemId = itemId;
    }

    /**
     * This should be called in the onViewCreated method of the fragment that is using this class
     * 
     * @param fragment
     *            this should be the same fragment passed from onViewCreated
     */
    public void onViewCreated(Fragment fragment) {
        mFragment = fragment;
        FragmentActivity activity = mFragment.getActivity();
        // Both headers are looked up in the activity, not the fragment, so the activity layout
        // must contain them.
        mActionHeader = activity.findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup) activity.findViewById(R.id.altContentHeader);
    }

    /**
     * Inflates the altContentHeader with a stub layout. This layout has the back icon that can be used to get back to the shopping list and the add to list
     * button.
     */
    public void initAltActionHeader() {
        // Clears earlier content so repeated calls do not stack a second set of buttons.
        mAltActionHeader.removeAllViews();
        // Inflating with a parent attaches the layout and returns the parent, so the button
        // lookups below search the whole header.
        View v = mFragment.getActivity().getLayoutInflater().inflate(R.layout.pdp_g2s_alt_header, mAltActionHeader);

        mBackToSLButton = (ImageButton) v.findViewById(R.id.altBackToShoppingList);
        mBackToSLButton.setOnClickListener(new BackToListClickListener(this));

        mAddtoListButton = (Button) v.findViewById(R.id.altAddToList);
        mAddtoListButton.setOnClickListener(new AddToListClickListener(this));
    }

    protected abstract void onAddToListSelected();

    /**
     * Get the id of the shopping list item this header updates.
     * 
     * @return the id of the item, -1L if there is none
     */
    public long getGenericItemId() {
        return mItemId;
    }

    /**
     * Show the alternate action header if it's not already visible
     */
    public void showAltHeader() {
        // Needs onViewCreated first, because mAltActionHeader is read here.
        if (!isAlternateHeaderVisible()) {
            ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
        }
    }

    /**
     * This allows to show or hide the "Add to List" button in the shopping list header.
     *
     */
    public void showAddToListButton(boolean show) {
        if (show) {
            ViewUtils.setToVisible(mAddtoListButton);
        } else {
            ViewUtils.setToGone(mAddtoListButton);
        }
    }

    /**
     * Dismiss the alternate action header. This will show back the normal header.
     */
    public void dismissAltHeader() {
        // Does nothing before onViewCreated or after onDestroyView, since mFragment is null then.
        if (mFragment != null) {
            ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
        }
    }

    /**
     * check if the altHeader is visible
     * 
     * @return true if it is visible
     */
    public boolean isAlternateHeaderVisible() {
        return mAltActionHeader.getVisibility() == View.VISIBLE;
    }

    protected void addOrUpdateShoppingListItem(String title, String dpci, String tcin, boolean hasPromotion) {
        // if the item id is a NULL_INT then that means the item is new
        if (mItemId == NULL_INT) {
            // A new item is marked as cartwheel possible, and the toast counts exactly one added
            // item.
            ShoppingListItem addItem = new ShoppingListItem(title);
            addItem.setDpci(dpci);
            addItem.setTcin(tcin);
            addItem.setCartwheelPossible(true);
            ShoppingListHelper.addItem(addItem,
                    ShoppingListSource.SPECIFIC, null, hasPromotion);
            ShoppingListHelper.showItemsAddedToast(mContext, 1);
        } else {
            // Turns the existing generic item into this specific product.
            ShoppingListHelper.updateItemGenericToSpecific(mItemId, title, dpci, tcin, hasPromotion);

            // Generic item was properly updated
            Toast toast = Toast.makeText(mFragment.getActivity(), R.string.shopping_list_item_update_success, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void onBackToSLSelected() {
        FragmentManager fragmentManager = this.mFragment.getFragmentManager();

        // With an empty back stack, or no fragment manager, nothing happens.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() != 0) {
            // Flag 0 rather than inclusive pops the entries above the shopping list but keeps the
            // list itself.
            fragmentManager.popBackStack(ShoppingListFragment.FRAG_TAG, 0);

            // Flag the shopping list fragment so that its child fragments are removed.
            Fragment shoppingListFragment = fragmentManager.findFragmentByTag(ShoppingListFragment.FRAG_TAG);
            if (shoppingListFragment != null) {
                // popBackStack is asynchronous, so the flag is set before the shopping list comes
                // back. Its arguments bundle must not be null.
                shoppingListFragment.getArguments().putBoolean("removeChildFrags", true);
            }
        }
    }

    /**
     * Unlink views and the fragment.
     */
    public void onDestroyView() {
        // Only dismissAltHeader checks for null after this; the other methods need onViewCreated
        // to run again.
        mActionHeader = null;
        mAltActionHeader = null;
        mBackToSLButton = null;
        mAddtoListButton = null;

        mFragment = null;
    }
}
