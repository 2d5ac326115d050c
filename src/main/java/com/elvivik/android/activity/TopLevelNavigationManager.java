package com.elvivik.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.NavMenuAdapter;
import com.elvivik.android.activity.host.MyStoreListener;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.NavigationItemHandler;
import com.elvivik.android.fragment.pharmacy.PharmacyLandingFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.webcontent.FeaturePageFragment;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.navigation.BlackFridayNavigation;
import com.elvivik.android.navigation.BrowseCategoryNavigation2;
import com.elvivik.android.navigation.CategoryNavigation;
import com.elvivik.android.navigation.DealsNavigation;
import com.elvivik.android.navigation.GiftCardsMenu;
import com.elvivik.android.navigation.HelpMenu;
import com.elvivik.android.navigation.MenuItemType;
import com.elvivik.android.navigation.MyTargetMenu;
import com.elvivik.android.navigation.StoresCategoryNavigation;
import com.elvivik.android.navigation.TopLevelMenuItemFactory;
import com.elvivik.android.navigation.TopLevelMenuType;
import com.elvivik.android.navigation.WeeklyAdNavigationPane;
import com.elvivik.android.service.TargetUrl;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the top-level navigation list and owns one CategoryNavigation pane for each top-level
 * type that has one. As a MyStoreListener it refreshes only the pane of the current top-level type
 * when the store changes.
 */
public class TopLevelNavigationManager implements MyStoreListener {

	/**
	 * Only types given a pane in onActivityCreated are keys. FEATURED, SHOPPING_LIST, REGISTRIES
	 * and PHARMACY never are, so lookups for them return null.
	 */
	private final Map<TopLevelMenuType, CategoryNavigation> mTopLevelNavigationMap = new HashMap<TopLevelMenuType, CategoryNavigation>();

	private List<AMenuItem> mTopLevelNavItems;

	private TopLevelMenuType mCurrentTopLevel = TopLevelMenuType.FEATURED;

	private static final String CURRENT_TOP_LEVEL_MENU_ITEM_TYPE_KEY = "currentTopLevelMenuItemTypeKey";
	/**
	 * Static and shared by all instances. Each from() call replaces it, even a call that then
	 * throws, and showRegistriesWebLink opens its link with it.
	 */
	private static Context mContext;
	/**
	 * Returns a {@link TopLevelNavigationManager} from the given {@link Context}. This is a convenient static factory that hides the messy details of casting the given Context to a {@link TopLevelNavigationActivity}.
	 * 
	 * @param context
	 *            the {@link Context} from which to obtain a {@link TopLevelNavigationManager}
	 * @return a {@link TopLevelNavigationManager} obtained from the given {@link Context}
	 */
	public static TopLevelNavigationManager from(Context context) {
		mContext = context;
		if (!(context instanceof TopLevelNavigationActivity)) {
			throw new IllegalArgumentException("Cannot use NavigationManager with this context" + context);
		}
		
		return ((TopLevelNavigationActivity) context).getNavigationManager();
	}

	/**
	 * Builds a new item list on every call. The add order is the display order and is what
	 * getTopLevelPositionFor reports. The map is not cleared; panes are replaced by key. The Black
	 * Friday item is added only when the config enables it, which shifts every later position by
	 * one.
	 */
	public List<AMenuItem> onActivityCreated(FragmentActivity parentActivity) {
		mTopLevelNavItems = new ArrayList<AMenuItem>();

		// Top level nav item for "Featured"
		mTopLevelNavItems.add(TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.FEATURED));

		// Top level item for product/browse down category navigation
		AMenuItem rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.PRODUCT);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new BrowseCategoryNavigation2(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);
		
		// Top level shopping list menu item		
		mTopLevelNavItems.add(TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.SHOPPING_LIST));		

		// Top level item for WeeklyAd category navigation
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.WEEKLYAD);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new WeeklyAdNavigationPane(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);
		
		// Only add the Black Friday Maps menu items if feature is enabled
		if (TargetApplication.getConfigManager().getConfig().getShowBlackFridayMaps()) {
			rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.BLACK_FRIDAY_AD);
			mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new BlackFridayNavigation(parentActivity, rootMenuItem));
			mTopLevelNavItems.add(rootMenuItem);
		}

		// Top level item for deals navigation
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.DEALS);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new DealsNavigation(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);

		// Top level item for Stores
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.STORES);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new StoresCategoryNavigation(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);

		// Top level item for Registries
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.REGISTRIES);
		// REGISTRIES gets no pane; getContentFragmentFor opens it as a web link instead.
		mTopLevelNavItems.add(rootMenuItem);

		// Top level item for Gift Cards
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.GIFTCARDS);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new GiftCardsMenu(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);
		
		// Top level item for Pharmacy
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.PHARMACY);
		mTopLevelNavItems.add(rootMenuItem);

		// Top level item for MyTarget
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.MYTARGET);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new MyTargetMenu(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);
		
		// Top level item for Help
		rootMenuItem = TopLevelMenuItemFactory.createTopLevelMenuItemFor(parentActivity, TopLevelMenuType.HELP);
		mTopLevelNavigationMap.put(rootMenuItem.getTopLevelMenuItemType(), new HelpMenu(parentActivity, rootMenuItem));
		mTopLevelNavItems.add(rootMenuItem);

		// The field itself is returned, so the caller and getTopLevelNavItems share one list.
		return mTopLevelNavItems;
	}

	/**
	 * This method is called to initialize the top level navigational items with a list view and an array adapter
	 * 
	 * @param parentView
	 *            The listview of the parent fragment in which these navigational items will be displayed
	 * @param adapter
	 *            The list view's adapter holding the top level navigational items.
	 */
	public void initAdapter(ListView parentView, NavMenuAdapter adapter, NavigationItemHandler itemHandler, List<AMenuItem> menuItems) {
		// HashMap order is unspecified, so panes are initialized in no fixed order. Types without
		// a pane get nothing.
		for (CategoryNavigation navigator : mTopLevelNavigationMap.values()) {
			navigator.init(parentView, adapter, itemHandler, menuItems);
		}
	}

	/**
	 * Used to restore the state of top level nav when the activity is re-created
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// savedInstanceState must be non-null. Panes restore first, then the current type. A
		// missing or blank name keeps the current type. valueOf throws IllegalArgumentException if
		// the saved name matches no TopLevelMenuType constant.
		for (CategoryNavigation navigator : mTopLevelNavigationMap.values()) {
			navigator.onRestoreInstanceState(savedInstanceState);
		}

		String currentTopLevelItemName = savedInstanceState.getString(CURRENT_TOP_LEVEL_MENU_ITEM_TYPE_KEY);
		if (!StringUtils.isBlank(currentTopLevelItemName)) {
			TopLevelMenuType menuItemType = TopLevelMenuType.valueOf(currentTopLevelItemName);
			setCurrentTopLevelMenuItemType(menuItemType);
		}
	}

	/**
	 * Used to store the state of top level navigation when the activity is destroyed/re-created
	 */
	public void onSaveInstanceState(Bundle outState) {
		for (CategoryNavigation navigator : mTopLevelNavigationMap.values()) {
			navigator.onSaveInstanceState(outState);
		}

		// A null current type writes nothing, and a later restore then leaves the type as it was.
		if (getCurrentTopLevelMenuItemType() != null) {
			outState.putString(CURRENT_TOP_LEVEL_MENU_ITEM_TYPE_KEY, getCurrentTopLevelMenuItemType().name());
		}
	}

	/**
	 * The four types without a pane are answered here, before any map lookup. REGISTRIES opens
	 * externally and returns null, so the caller gets no fragment for it.
	 */
	public Fragment getContentFragmentFor(AMenuItem selectedMenuItem, Bundle args) {
		Fragment content = null;
		if (selectedMenuItem.getType() == MenuItemType.TOP_LEVEL) {
			if (selectedMenuItem.getTopLevelMenuItemType() == TopLevelMenuType.FEATURED) {
				content = FeaturePageFragment.newInstance();
				return content;
			}
			if (selectedMenuItem.getTopLevelMenuItemType() == TopLevelMenuType.REGISTRIES) {
				//Always launches externally
				showRegistriesWebLink();
				return null;
			}
			if (selectedMenuItem.getTopLevelMenuItemType() == TopLevelMenuType.SHOPPING_LIST) {
				content = ShoppingListFragment.getInstance();
				return content;
			}
			if (selectedMenuItem.getTopLevelMenuItemType() == TopLevelMenuType.PHARMACY) {
				content = PharmacyLandingFragment.newInstance();
				return content;
			}
		}

		// Every other item ends up here, including non-top-level items. The item's top-level type
		// must have a pane, because the result is used without a null check.
		final CategoryNavigation categoryNavigation = getCategoryNavigationFor(selectedMenuItem.getTopLevelMenuItemType());
		content = categoryNavigation.getContentFragmentFor(selectedMenuItem.getId(), args);
		return content;
	}

	/**
	 * Opens with the context stored by the latest from() call, not one tied to this instance.
	 */
	private static void showRegistriesWebLink() {
		TargetConfig config = TargetApplication.getConfigManager().getConfig();
		TargetUrl targetUrl = new TargetUrl(config.getLinkUrls().getRegistriesWebLink());
		IntentHelper.openUri(mContext, targetUrl.getUrl(), null, false);
	}

	public CategoryNavigation getCategoryNavigationFor(TopLevelMenuType topLevelMenuItemType) {
		return mTopLevelNavigationMap.get(topLevelMenuItemType);
	}

	/**
	 * Call this method when any top level navigation item is entered into.
	 * 
	 * @param categoryType
	 *            The top level type being entered.
	 * @return true if a category navigation exists for the given type
	 */
	public boolean handleEnterTopLevelNav(TopLevelMenuType categoryType) {
		// False for types with no pane, such as FEATURED or PHARMACY.
		boolean enterNav = false;
		if (getCategoryNavigationFor(categoryType) != null) {
			getCategoryNavigationFor(categoryType).handleEnterNav();
			enterNav = true;
		}
		return enterNav;
	}

	/**
	 * Call this method when any category needs to be navigated into.
	 * 
	 * @param position
	 *            The position of the category in the category nav list view.
	 * @param menuItem
	 *            The selected {@link AMenuItem}
	 * 
	 */
	public void handleCategoryNav(int position, AMenuItem menuItem) {
		// The item's top-level type must have a pane. A search item goes to handleSearchInit even
		// if it is also a breadcrumb, because that test comes first. All other items get a new
		// empty Bundle.
		CategoryNavigation navigator = getCategoryNavigationFor(menuItem.getTopLevelMenuItemType());

		if (menuItem.isSearchItem()) {
			navigator.handleSearchInit(position, menuItem);
		} else if (menuItem.getType() == MenuItemType.BREADCRUMB) {
			navigator.handleBreadCrumbNav(position, menuItem);
		} else {
			navigator.handleItemNav(position, new Bundle());
		}
	}

	public List<AMenuItem> getTopLevelNavItems() {
		return mTopLevelNavItems;
	}

	public int getTopLevelPositionFor(AMenuItem menuItem) {
		// Returns -1 when the item is not in the list; matching uses AMenuItem.equals.
		return mTopLevelNavItems.indexOf(menuItem);
	}

	public TopLevelMenuType getCurrentTopLevelMenuItemType() {
		return mCurrentTopLevel;
	}

	public void setCurrentTopLevelMenuItemType(TopLevelMenuType menuItemType) {
		mCurrentTopLevel = menuItemType;
	}

	/**
	 * Refreshes the navigation of the current top level item after the user's store changed.
	 */
	@Override
	public void handleMyStoreChanged(boolean bChanged) {
		// Only the current type's pane is refreshed; other panes are left until they are entered.
		// The casts rely on onActivityCreated mapping these keys to these classes. Only the Weekly
		// Ad pane receives bChanged.
		if (getCurrentTopLevelMenuItemType() == TopLevelMenuType.WEEKLYAD) {
			((WeeklyAdNavigationPane) getCategoryNavigationFor(TopLevelMenuType.WEEKLYAD)).updateMenuItemsOnSetStore(bChanged);
		} else if (getCurrentTopLevelMenuItemType() == TopLevelMenuType.MYTARGET) {
			getCategoryNavigationFor(TopLevelMenuType.MYTARGET).handleEnterNav();
		}else if(getCurrentTopLevelMenuItemType() == TopLevelMenuType.STORES){ 
			getCategoryNavigationFor(TopLevelMenuType.STORES).handleEnterNav();
		} else if (getCurrentTopLevelMenuItemType() == TopLevelMenuType.BLACK_FRIDAY_AD) {
			((BlackFridayNavigation) getCategoryNavigationFor(TopLevelMenuType.BLACK_FRIDAY_AD)).updateMenuItemsOnSetStore();
		}
	}

	@Override
	public void updateRecentListsInNav(ListRegistryType listRegistryTypeList) {
		// Nothing to update here
	}

}
