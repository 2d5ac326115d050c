package com.elvivik.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.fragment.cartwheel.CartwheelLandingFragment;
import com.elvivik.android.fragment.coupon.CouponContentFragment;
import com.elvivik.android.fragment.coupon.CouponSignupFragment;
import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.loaders.BrowseNodeLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.TargetServices;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controls the navigation actions for the Deals navigation panel.
 */
public class DealsNavigation extends BrowseCategoryNavigation {

    /** The Constant DEALS_ITEM_ID for Deals. */
    public static final int DEALS_ITEM_ID = 0;

    /** The Constant COUPONS_ITEM_ID top level item id for Coupons. */
    public static final int COUPONS_ITEM_ID = 2;

    /** The Constant CARTWHEEL_ITEM_ID top level item id for Cartwheel. */
    public static final int CARTWHEEL_ITEM_ID = 1;

    /** The Constant CLEARANCE_ID item id for Clearance. */
    public static final int CLEARANCE_ID = 3;

    /**
     * Constructor.
     * 
     * @param activity the activity using this navigation
     * @param topLevelMenuItemType type for this navigation
     */
    public DealsNavigation(FragmentActivity activity, AMenuItem topLevelMenuItemType) {
        super(activity, topLevelMenuItemType);
    }

    @Override
    protected Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> getNewLoader(Activity activity,
            Bundle args) {
        // The node id arrives as a string under "nodeid", as put there by loadSubLevelAndNotify.
        String nodeId = args.getString("nodeid");
        return new BrowseNodeLoader(activity, nodeId);
    }

    @Override
    protected void loadLevelOneItems() {
        Resources resources = getActivity().getResources();
        ArrayList<AMenuItem> subCategories = new ArrayList<AMenuItem>();
        // Cartwheel comes first and Coupons second, then any configured nodes, so item ids do not
        // follow list position.
        subCategories.add(MenuItem.createItem(CARTWHEEL_ITEM_ID, resources.getString(R.string.deals_nav_cartwheel),
                null, TopLevelMenuType.DEALS));
        subCategories.add(MenuItem.createItem(COUPONS_ITEM_ID, resources.getString(R.string.deals_nav_mobile_coupons),
                null, TopLevelMenuType.DEALS));
        subCategories.addAll(getAdditionalMenuItems());

        updateNavItems(subCategories);
        resetProgressPosition();
    }

    /**
     * Determine whether the coupon signup screen is showing.
     * 
     * @return true, if the coupon signup screen is showing
     */
    private boolean couponSignupInProgress() {
        View couponSignupView = getActivity().findViewById(R.id.coupon_signup);
        // When the view exists its tag must be set, because equals is called on it.
        return couponSignupView != null && couponSignupView.getTag().equals(CouponSignupFragment.TAG);
    }

    /**
     * Determines whether the Content Pane is showing Coupons.
     * 
     * @return true, if the Coupon Content is showing
     */
    private boolean showingCouponsInContentPane() {
        View couponContentView = getActivity().findViewById(R.id.coupon_content);
        return couponContentView != null && couponContentView.getTag().equals(CouponContentFragment.TAG);
    }

    /**
     * Has the coupon key been successfully validated and stored?
     * 
     * @return true, if the key is present
     */
    private boolean hasValidatedCouponKey() {
        // Only the key's presence counts; the stored value is not checked.
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        return prefs.contains("validatedKey");
    }

    /**
     * Shows the content pane.
     */
    private void showContent() {
        ((NavigationListener) getActivity()).showContentPane(true);
    }

    @Override
    protected void loadSubLevelAndNotify(AMenuItem parent, Bundle parentTag) {
        Bundle menuTags = parent.getTagBundle();
        if (menuTags != null) {
            // Needed so get() can unmarshal the BrowseNodeData parcelable stored under "default".
            menuTags.setClassLoader(BrowseNodeData.class.getClassLoader());
            final Object nodeObj = menuTags.get("default");

            if (nodeObj != null) {
                // Anything else stored under "default" makes this cast throw.
                BrowseNodeData nodeData = (BrowseNodeData) nodeObj;
                // set the node id in the loader and then restart the loader using this id
                Bundle args = new Bundle();
                args.setClassLoader(BrowseNodeData.class.getClassLoader());
                args.putString("nodeid", Long.toString(nodeData.getNodeId()));
                // Restarting under id 1000 drops any earlier load for a previous node and loads
                // this one. Results come back to this class.
                getActivity().getSupportLoaderManager().restartLoader(1000, args, this);

                // load first level child
                Bundle bundle = new Bundle();
                bundle.putString("nodeid", Long.toString(nodeData.getNodeId()));
                bundle.putString("nodeTitle", nodeData.getCategoryName());
                // Added last, so parent values win over nodeid and nodeTitle when keys clash.
                bundle.putAll(parentTag); // Include data from the parent item
                if (parent.getId() == COUPONS_ITEM_ID && couponSignupInProgress()) {
                    // The coupon signup screen is showing - just show the content pane without changing it
                    showContent();
                } else {
                    mListener.handleItemSelected(parent, bundle);
                }
                // Returns without clearing, so the current items stay until the loader delivers
                // the children.
                return;
            }
        }
        // Items without a node are leaves: they are selected, and then the list is emptied.
        Bundle bundle = new Bundle();
        bundle.putAll(parentTag); // Include data from the parent item
        if (parent.getId() == COUPONS_ITEM_ID && couponSignupInProgress()) {
            // The coupon signup screen is showing - just show the content pane without changing it
            showContent();
        } else {
            mListener.handleItemSelected(parent, bundle);
        }
        updateNavItems(new ArrayList<AMenuItem>());
        resetProgressPosition();
    }

    @Override
    protected boolean sortCategories() {
        return false;
    }

    @Override
    protected boolean showSeeMoreNode() {
        return false;
    }

    @Override
    public int getNavIndexForFeatured() {
        return 2;
    }

    /**
     * Method to get appropriate Fragment for ContentPane on Selection of nav items.
     * 
     * @param itemId the menu item id
     * 
     * @return the content fragment
     */
    @Override
    public Fragment getContentFragmentFor(int itemId, Bundle itemBundle) {
        Fragment fragment;
        switch (itemId) {
        case CARTWHEEL_ITEM_ID:
            fragment = CartwheelLandingFragment.newInstance(itemBundle);
            break;

        case COUPONS_ITEM_ID:
            fragment = getCouponFragment(itemBundle);
            break;

        default:
            // Ids without their own case, such as DEALS_ITEM_ID and CLEARANCE_ID, show a product
            // list when a node id is present and coupons otherwise.
            if (itemBundle.containsKey("nodeid")) {
                fragment = ProductListFragment.newInstance(itemBundle);
            } else {
                // Default to coupons
                fragment = getCouponFragment(itemBundle);
            }
            break;
        }
        return fragment;
    }

    /**
     * Get the appropriate coupon fragment - if the key is validated show the coupons, if not prompt for key first.
     * 
     * @param itemBundle the bundle for this node
     * @return the coupon content fragment fragment
     */
    private Fragment getCouponFragment(Bundle itemBundle) {
        Fragment fragment;
        // Either show the coupons or prompt for the coupon key
        if (hasValidatedCouponKey()) {
            if (showingCouponsInContentPane()) {
                // We're already showing coupons - pop the back stack first
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // The pop above is only queued and runs later, not before this line.
            fragment = CouponContentFragment.newInstance(itemBundle);
        } else {
            // Show the key signup screen
            fragment = CouponSignupFragment.newInstance(itemBundle);
        }
        return fragment;
    }

    @Override
    protected boolean showSeeMoreNodeChildren() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.elvivik.android.navigation.BrowseCategoryNavigation#getAdditionalMenuItems()
     */
    @Override
    protected List<MenuItem> getAdditionalMenuItems() {
        final List<BrowseNodeData> additionalNodes = TargetServices.getConfiguration()
                .getNodeInfo().getDailyDealsBrowseNodeAdditions();
        // A null or empty configuration list gives an immutable empty list, so callers must copy
        // it before adding.
        if (additionalNodes != null && !additionalNodes.isEmpty()) {
            final List<MenuItem> items = new ArrayList<MenuItem>();
            for (final BrowseNodeData browseNode : additionalNodes) {
                items.add(getMenuItemForNode(browseNode));
            }
            return items;
        } else {
            return Collections.emptyList();
        }
    }
}
