/*
 * Creates the top-level navigation entry for one TopLevelMenuType. Each handled constant gets its
 * own label string, its own selector drawable and a has-children flag, which tells whether the
 * entry opens a further list. Products, weekly ad, Black Friday ad, deals, stores, gift cards, my
 * account and help have children. Featured, shopping list, registries, pharmacy and settings do
 * not. The method holds no state, and each call builds a new item.
 */
package com.elvivik.android.navigation;

import android.content.Context;

import com.elvivik.ui.R;

public class TopLevelMenuItemFactory {

	/**
	 * This will create a top level <code>MenuItem</code> for a menu list.
	 *
	 * @param context
	 *            <code>Context</code> object
	 * @param topMenuItemType
	 *            <code>TopLevelMenuType</code> enum constant giving us the top level nav item
	 * @return <code>MenuItem</code> object
	 */
	public static AMenuItem createTopLevelMenuItemFor(Context context, TopLevelMenuType topMenuItemType) {
		// Stays null for any constant the switch does not handle, so callers must allow a null
		// result; a null type throws NullPointerException at the switch.
		MenuItem menuItem = null;
		switch (topMenuItemType) {
		case FEATURED:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_featured),
			                R.drawable.nav_featured_selector, topMenuItemType);
			// Featured opens its content directly, with no sub-list.
			menuItem.setHasChildren(false);
			break;
		case SHOPPING_LIST:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_shopping_list),
			                R.drawable.nav_shopping_list_selector, topMenuItemType);
			menuItem.setHasChildren(false);
			break;
		case PRODUCT:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_products),
			                R.drawable.nav_browse_selector, topMenuItemType);
			// Products drill down into categories, so this entry has children.
			menuItem.setHasChildren(true);
			break;
		case WEEKLYAD:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_weekly_ad),
			                R.drawable.nav_weekly_ad_selector, topMenuItemType);
			menuItem.setHasChildren(true);
			break;
		case BLACK_FRIDAY_AD:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_black_friday_ad),
			                R.drawable.nav_black_friday_ad_selector, topMenuItemType);
			menuItem.setHasChildren(true);
			break;
		case DEALS:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_deals_and_coupons),
			                R.drawable.nav_deals_selector, topMenuItemType);
			menuItem.setHasChildren(true);
			break;
		case STORES:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_store),
			                R.drawable.nav_stores_selector, topMenuItemType);
			menuItem.setHasChildren(true);
			break;
		case REGISTRIES:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_registries),
			                R.drawable.nav_registries_selector, topMenuItemType);
			menuItem.setHasChildren(false);
			break;
		case GIFTCARDS:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_giftcards),
			                R.drawable.nav_giftcards_selector, topMenuItemType);
			// Gift cards have children; their level-one entries come from GiftCardsMenu.
			menuItem.setHasChildren(true);
			break;
		case PHARMACY:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_pharmacy),
			                R.drawable.nav_pharmacy_selector, topMenuItemType);
			menuItem.setHasChildren(false);
			break;
		case MYTARGET:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_my_account),
			                R.drawable.nav_myaccounts_selector, topMenuItemType);
			// Account has children, filled by MyTargetMenu's level-one list.
			menuItem.setHasChildren(true);
			break;
		case HELP:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_help),
			                R.drawable.nav_help_selector, topMenuItemType);
			// Help has children, filled by HelpMenu's six fixed entries.
			menuItem.setHasChildren(true);
			break;
		case SETTINGS:
			menuItem = MenuItem
			        .createTopLevelItem(context.getResources().getString(R.string.top_level_settings),
			                R.drawable.nav_settings_selector, topMenuItemType);
			// Settings opens directly, with no sub-list.
			menuItem.setHasChildren(false);
			break;
		// Any constant not listed, including one added to the enum later, returns null.
		default:
			break;

		}
		return menuItem;
	}

}
