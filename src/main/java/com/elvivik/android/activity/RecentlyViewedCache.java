/*
 * Keeps a process-wide, size-limited record of recently viewed item ids and names in an LruCache,
 * reached only through the synchronized getInstance. saveRecentlyViewedItems flattens the keys
 * into one "#"-separated string in the default SharedPreferences, and
 * readRecentlyViewedItemsFromPrefs parses that string back into the cache. Both use the ordering
 * of snapshot, least recently accessed first, so recency order survives a save and restore.
 */
package com.elvivik.android.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;

import com.elvivik.android.TargetApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class RecentlyViewedCache extends LruCache<String, String> {
	// Our cache will have the last 9 recently viewed items
	private static final int MAX_CACHE_SIZE = 9;
	private static final String CACHE_STRING_SEPARATOR = "#";
	
	private static RecentlyViewedCache mInstance = null;
	
	private RecentlyViewedCache() {
		// Each entry counts as one unit under LruCache's default sizing, so adding a tenth new id
		// evicts the least recently accessed one.
		super(MAX_CACHE_SIZE);
	}
	
	public static void saveRecentlyViewedItems() {

		// Get the recently viewed items string
		String recentlyViewedItemsString = RecentlyViewedCache.getInstance().getViewedItemStringFromCache();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("recentlyViewedItemsCacheString", recentlyViewedItemsString);
		edit.commit();
	}

	public static void readRecentlyViewedItemsFromPrefs() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());
		String recentlyViewedItemsCacheString = preferences.getString("recentlyViewedItemsCacheString", null);
		// The value is null when nothing has been saved yet, so the cache is left untouched.
		if (recentlyViewedItemsCacheString != null)
			RecentlyViewedCache.getInstance().setViewedItemCacheFromString(recentlyViewedItemsCacheString);
	}
	
	public static synchronized RecentlyViewedCache getInstance() {
		if (mInstance == null) {
			mInstance = new RecentlyViewedCache();
		}
		
		return mInstance;
	}
	
	public synchronized void addViewedItemToCache(String tcin, String itemName) {
		if (tcin == null) {
			return;
		}
		
		// The lookup also marks an existing id as most recently accessed, so viewing it again
		// moves it to the front but keeps its first stored name.
		if (getViewedItemFromCache(tcin) == null) {
			put(tcin, itemName);
		}
	}
	
	public String getViewedItemFromCache(String tcin) {
		if (tcin == null) {
			return null;
		}
		
		return get(tcin);
	}
	
	public void clearCache() {
		evictAll();
	}
	
	public String getViewedItemStringFromCache() {
		Map<String, String> recentlyViewedItemsSet = snapshot();
		Set<String> tcinSet = recentlyViewedItemsSet.keySet();
		Iterator<String> tcinIterator = tcinSet.iterator();
		
		StringBuilder cacheStringBuilder = new StringBuilder();
		
		while (tcinIterator.hasNext()) {
			String tcin = tcinIterator.next();
			cacheStringBuilder.append(tcin).append(CACHE_STRING_SEPARATOR);
		}
		
		// For ids A then B the result is "A#B#", with a trailing separator; an empty cache gives
		// an empty string.
		return cacheStringBuilder.toString();
	}
	
	public void setViewedItemCacheFromString(String viewedItemCacheItems) {
		// StringTokenizer skips empty tokens, so the trailing separator and an empty string add
		// nothing.
		StringTokenizer viewedProductsTokenizer = new StringTokenizer(viewedItemCacheItems, CACHE_STRING_SEPARATOR);
		
		while (viewedProductsTokenizer.hasMoreTokens()) {
			String cachedTcin = viewedProductsTokenizer.nextToken();
			// Names are not saved, so restored entries hold the id as their value.
			addViewedItemToCache(cachedTcin, cachedTcin);
		}
	}
	
	public ArrayList<String> getRecentlyViewedItemsList() {
		Map<String, String> recentlyViewedItemsSet = snapshot();
		Set<String> tcinSet = recentlyViewedItemsSet.keySet();
		Iterator<String> tcinIterator = tcinSet.iterator();
		
		ArrayList<String> recentlyViewedItemsList = new ArrayList<String>();
		
		while (tcinIterator.hasNext()) {
			String tcin = tcinIterator.next();
			recentlyViewedItemsList.add(tcin);
		}
		
		// This will let us display the recently viewed items in the 
		// reverse order, with the most recent one displayed first
		Collections.reverse(recentlyViewedItemsList);
		
		return recentlyViewedItemsList;		
	}
}
