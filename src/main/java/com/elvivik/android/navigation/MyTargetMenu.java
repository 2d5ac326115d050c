/*
 * Account section of the navigation list: account, RedCard, reset password, and then either a
 * my-store entry or a set-store search entry, chosen by whether a store is saved when the list is
 * built. Tapping the my-store row is not forwarded as-is. handleItemNav builds a new MY_STORE_ID
 * item whose bundle carries the saved store number, and getContentFragmentFor turns that into the
 * store fragment. Other taps go through the base handleItemNav; loadSubLevelAndNotify clears the
 * sublist and notifies the listener. Cancelling a logout re-enters navigation.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.account.ResetPasswordFragment;
import com.elvivik.android.fragment.map.StoreFragments;
import com.elvivik.android.fragment.webcontent.MyAccountFragment;
import com.elvivik.android.fragment.webcontent.RedCardFragment;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.service.config.LinkUrls;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import java.util.ArrayList;

public class MyTargetMenu extends CategoryNavigation {

	/**
	 * Two ids serve the store. Id 5 is the row shown in the list; id 2 is the item sent to the
	 * listener and matched in getContentFragmentFor. The row's own id 5 maps to no fragment.
	 */
	public final static int MY_STORE_ID = 2;
	private final static int MY_ACCOUNT_ID = 3;
	private final static int MY_REDCARD_ID = 4;
	private final static int MY_TARGET_MY_STORE_NAV_ID = 5;
	private final static int RESET_PASSWORD_ID = 6;

	public MyTargetMenu(FragmentActivity activity, AMenuItem menuItem) {
		super(activity, menuItem);
	}


	@Override
	public void handleItemNav(int position, Bundle bundle) {
		AMenuItem item = mAdapter.getItem(position);

		// Rows are recognised by id, not position, because the store row's position depends on
		// which entries were added.
		if (item.getId() == MY_TARGET_MY_STORE_NAV_ID) {

			BaseTargetLocation store = StoreManager.getCurrentMyStore(getActivity());
			// With no saved store or an empty store number the tap does nothing: no listener call
			// and no base navigation.
			if (store != null && !TextUtils.isEmpty(store.getStoreNumber())) {
				Bundle storeBundle = new Bundle();
				storeBundle.putString("storeNumber", store.getStoreNumber());
				// The new item keeps the row's title, icon and top-level type and changes only the
				// id.
				MenuItem myStoreItem = MenuItem.createItem(MY_STORE_ID, item.getTitle(),
				        item.getResourceId(),
				        item.getTopLevelMenuItemType());
				myStoreItem.setTagBundle(storeBundle);
				mListener.handleItemSelected(myStoreItem, storeBundle);
			}
		} else {
			super.handleItemNav(position, bundle);
		}
	}

	@Override
	protected void loadLevelOneItems() {
		ArrayList<AMenuItem> adapterData = new ArrayList<AMenuItem>();
		adapterData.add(MenuItem.createItem(MY_ACCOUNT_ID,
		        getActivity().getResources().getString(R.string.my_target_nav_my_account), null,
		        TopLevelMenuType.MYTARGET));
		adapterData.add(MenuItem.createItem(MY_REDCARD_ID,
		        getActivity().getResources().getString(R.string.my_target_nav_my_redcard), null,
		        TopLevelMenuType.MYTARGET));
		adapterData.add(MenuItem.createItem(RESET_PASSWORD_ID,
		        getActivity().getResources().getString(R.string.my_target_nav_reset_password), null,
		        TopLevelMenuType.MYTARGET));
		// Decided when the list is built; saving a store later has no effect until
		// loadLevelOneItems runs again.
		if (StoreManager.isMyStoreSet(getActivity())) {
			adapterData.add(MenuItem.createItem(MY_TARGET_MY_STORE_NAV_ID,
			        getActivity().getResources().getString(R.string.my_target_nav_my_store), null,
			        TopLevelMenuType.MYTARGET));
		} else {
			MenuItem chooseStoreMenuItem = MenuItem.createSearchItem(
			        getActivity().getResources().getString(R.string.my_target_nav_set_store),
			        R.drawable.nav_weekly_ad_store_selector,
			        getTopLevelMenuItemType());

			Bundle bundle = new Bundle();
			// Tags the search entry with the STORES search type name under "default".
			bundle.putString("default", SearchType.STORES.name());
			chooseStoreMenuItem.setTagBundle(bundle);
			chooseStoreMenuItem.setIconOnRight(true);
			adapterData.add(chooseStoreMenuItem);
		}

		updateNavItems(adapterData);
		resetProgressPosition();
	}

	@Override
	protected void loadSubLevelAndNotify(AMenuItem item, Bundle bundle) {

		resetProgressPosition();
		updateNavItems(new ArrayList<AMenuItem>());
		mListener.handleItemSelected(item, bundle);
	}

	@Override
	public Fragment getContentFragmentFor(int menuItemId, Bundle bundle) {

		return menuItemId == MY_STORE_ID
		        ? StoreFragments.getMyStoreFragment(bundle)
		        : menuItemId == MY_ACCOUNT_ID
		                ? MyAccountFragment.newInstance()
		                : menuItemId == RESET_PASSWORD_ID
		                        ? ResetPasswordFragment.newInstance()
		                        : menuItemId == MY_REDCARD_ID
		                                ? RedCardFragment.newInstance()
		                                : null;
	}

	public void onLogoutConfirmed() {
	}

	public void onLogoutCanceled() {
		// A cancelled logout re-enters this menu's navigation; a confirmed logout does nothing
		// here.
		handleEnterNav();
	}

	/**
	 * Reads the link URLs from the config manager's current configuration.
	 */
	private static LinkUrls getLinkUrls() {
		return TargetApplication.getConfigManager().getConfig().getLinkUrls();
	}

	/**
	 * Returns the RedCard link from those URLs.
	 */
	private static String getRedCardUrl() {
		return getLinkUrls().getRedCard();
	}
}
