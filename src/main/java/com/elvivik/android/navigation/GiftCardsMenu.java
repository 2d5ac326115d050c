/*
 * Builds the gift-card section of the navigation list and chooses the screen for each entry. The
 * list has two fixed entries, gift cards and check balance, followed by browse-node entries read
 * from the app configuration. When a selected item's tag bundle carries a BrowseNodeData,
 * loadSubLevelAndNotify restarts loader 1000 with that node's id, which getNewLoader turns into a
 * BrowseNodeLoader, and passes the node id and title on to the listener. Any other item is passed
 * on unchanged and the sublist is cleared. getContentFragmentFor maps the item id, or a "nodeid"
 * in the bundle, to a fragment.
 */
package com.elvivik.android.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.fragment.webcontent.GiftCardBalanceFragment;
import com.elvivik.android.fragment.webcontent.GiftCardFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.BrowseNodeLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.TargetServices;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftCardsMenu extends BrowseCategoryNavigation {

	/**
	 * In getContentFragmentFor these ids are tested before the "nodeid" key, so any item with id 0
	 * or 1 opens a gift-card screen whatever its bundle holds.
	 */
	private static int GIFTCARDS_ITEM_ID = 0;
	private static int GIFTCARDBALANCE_ITEM_ID = 1;

	public GiftCardsMenu(FragmentActivity activity, AMenuItem menuItem) {
		super(activity, menuItem);
	}

	@Override
	protected Loader<LoaderResult<ServiceResponse<? extends BrowseNodeData>>> getNewLoader(Activity activity, Bundle bundle) {
		// Reads the key that loadSubLevelAndNotify writes; if the key is absent, the loader
		// receives a null node id.
		String nodeId = bundle.getString("nodeid");
		return new BrowseNodeLoader(activity, nodeId);
	}

	@Override
	public void handleItemNav(int position, Bundle bundle) {
		super.handleItemNav(position, bundle);
	}

	@Override
	protected void loadLevelOneItems() {
		ArrayList<AMenuItem> adapterData = new ArrayList<AMenuItem>();
		adapterData.add(MenuItem.createItem(GIFTCARDS_ITEM_ID,
		        getActivity().getResources().getString(R.string.giftcards_nav_my_giftcards), null,
		        TopLevelMenuType.GIFTCARDS));
		adapterData.add(MenuItem.createItem(GIFTCARDBALANCE_ITEM_ID,
		        getActivity().getResources().getString(R.string.giftcards_nav_check_balance), null,
		        TopLevelMenuType.GIFTCARDS));

		// Configured nodes are appended after the fixed entries, so positions 0 and 1 always hold
		// gift cards and balance.
		adapterData.addAll(getAdditionalMenuItems());

		updateNavItems(adapterData);
		resetProgressPosition();
	}

	@Override
	protected void loadSubLevelAndNotify(AMenuItem item, Bundle bundle) {
		Bundle tagBundle = item.getTagBundle();

		if (tagBundle != null) {
			// The class loader is set so the bundle can unmarshal the app's BrowseNodeData
			// parcelable.
			tagBundle.setClassLoader(BrowseNodeData.class.getClassLoader());
			Object data = tagBundle.get("default");
			if (data != null) {
				// Assumes anything stored under "default" is a BrowseNodeData; any other type
				// throws ClassCastException.
				BrowseNodeData browseNodeData = (BrowseNodeData) data;
				Bundle args = new Bundle();
				args.setClassLoader(BrowseNodeData.class.getClassLoader());
				// Example: node id 12345L becomes "12345", which getNewLoader reads back.
				args.putString("nodeid", Long.toString(browseNodeData.getNodeId()));
				// restartLoader discards any running loader with id 1000, so quick successive
				// picks load only the latest node.
				getActivity().getSupportLoaderManager().restartLoader(1000,
				        args, this);

				Bundle loadBundle = new Bundle();
				loadBundle.putString("nodeid", Long.toString(browseNodeData.getNodeId()));
				loadBundle.putString("nodeTitle", browseNodeData.getCategoryName());
				// The caller's bundle is merged last, so its own "nodeid" or "nodeTitle" values
				// override the ones set above.
				loadBundle.putAll(bundle);
				mListener.handleItemSelected(item, loadBundle);

				// Returns early, so unlike the plain path below the nav list is not cleared.
				return;
			}
		}
		mListener.handleItemSelected(item, bundle);
		updateNavItems(new ArrayList<AMenuItem>());
		resetProgressPosition();
	}

	@Override
	public Fragment getContentFragmentFor(int menuItemId, Bundle bundle) {

		// Checked in order: gift cards, balance, then any bundle with a node id goes to the
		// product list; otherwise null.
		return menuItemId == GIFTCARDS_ITEM_ID ? GiftCardFragment.newInstance()
		        : menuItemId == GIFTCARDBALANCE_ITEM_ID ? GiftCardBalanceFragment.newInstance()
		                : bundle.containsKey("nodeid") ? ProductListFragment.newInstance(bundle) : null;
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
	protected boolean showSeeMoreNodeChildren() {
		return true;
	}

	@Override
	protected List<MenuItem> getAdditionalMenuItems() {
		List<BrowseNodeData> additionMenuItems = TargetServices.getConfiguration().getNodeInfo()
		        .getGiftCardBrowseNodeAdditions();
		List<MenuItem> menuItems;
		// A null or empty configuration list yields an immutable empty list, and addAll then adds
		// nothing.
		if (additionMenuItems == null || additionMenuItems.isEmpty()) {
			menuItems = Collections.emptyList();
		} else {
			menuItems = new ArrayList<MenuItem>();
			for (BrowseNodeData childBrowseNode : additionMenuItems) {
				// One entry per configured node, in configuration order.
				menuItems.add(getMenuItemForNode(childBrowseNode));
			}
		}

		return menuItems;
	}

}
