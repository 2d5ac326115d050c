/*
 * Keeps the user's chosen store, the geofenced store and a store slug in static fields shared by
 * all callers. The chosen store is persisted through AppLocalDataStore and read lazily into
 * sStore. Setting or clearing it resets that cache so the next read goes back to storage. Setting
 * a store also clears the cached slug and starts a loader whose AkqaSlugListener saves the new
 * slug to SharedPreferences. The geofenced store lives only in memory and takes precedence when a
 * caller asks for the most relevant store.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.StoreFeatures;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.fragment.onboarding.StoreFeaturesLoadTask;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.StoreNumberLoaderCallbacks;

import java.util.List;

public class StoreManager {
	public static final String LR_DEFAULT_STORE_ID = "3991";

	private static final String TAG = LogUtils.getLogTag(StoreManager.class);

	/**
	 * In-memory copy of the "akqaStoreSlug" preference; null means it has not been read, was
	 * cleared, or no slug has been saved.
	 */
	private static String sAKQAStoreSlug;
	/** Held here: the slug loader's callbacks keep their listener only weakly. */
	private static LoaderCallbackListener sAkqaSlugListener;

	/**
	 * Once true, sStore is used as the answer even when it is null, meaning no store is set; it is
	 * reset together with sStore.
	 */
	private static boolean sStoreLoaded = false;
	private static BaseTargetLocation sStore = null;
	private static TargetLocation sGeofencedStore = null;

	public static boolean setMyStore(Context context, TargetLocation store, LoaderManager loaderManager) {
		boolean success = false;
		// Clearing the cache first makes the next getCurrentMyStore reload from storage rather
		// than return the replaced store.
		sStoreLoaded = false;
		sStore = null;

		AppLocalDataStore localDataStore = new AppLocalDataStore(context);

		try {
			localDataStore.updateSetStoreData(store);
			// The old slug is removed before the loader starts. If the load fails, no slug is
			// saved until another store is set.
			removeAKQAStoreSlug(context);
			// cache a slug async in the background
			setAKQAStoreSlug(context, loaderManager);
			success = true;
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Error updating my store:" + e);
		}

		return success;
	}

	public static void unsetMyStore(Context context) {
		sStoreLoaded = false;
		sStore = null;

		AppLocalDataStore localDataStore = new AppLocalDataStore(context);

		try {
			localDataStore.removeSetStoreData();
			removeAKQAStoreSlug(context);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Error updating my store:" + e);
		}
	}

	public static boolean hasRelevantStore(Context context) {
		return isInGeofencedStore() || isMyStoreSet(context);
	}

	public static BaseTargetLocation getMostRelevantStore(Context context) {
		BaseTargetLocation retVal = null;
		// The geofenced store wins. When both are set, the geofenced one is returned; when neither
		// is set, the result is null.
		if (isInGeofencedStore()) {
			retVal = getGeofencedStore();
		} else if (isMyStoreSet(context)) {
			retVal = getCurrentMyStore(context);
		}
		return retVal;
	}

	public static void setGeofencedStore(TargetLocation targetLocation) {
		// Passing null clears the geofence. The slug is removed in either case, using the
		// application context because none is passed in.
		sGeofencedStore = targetLocation;
		// the cached slug no longer belongs to a known store
		final TargetApplication app = TargetApplication.getInstance();
		removeAKQAStoreSlug(app);
	}

	public static TargetLocation getGeofencedStore() {
		return sGeofencedStore;
	}

	public static boolean isInGeofencedStore() {
		return sGeofencedStore != null;
	}

	public static boolean isInPilotStore() {
		return isPilotStore(getGeofencedStore());
	}

	/**
	 * Returns false for a null store or one whose features have not been loaded.
	 */
	public static boolean isPilotStore(BaseTargetLocation source) {
		StoreFeatures storeFeatures = null;
		if (source != null) {
			storeFeatures = source.getStoreFeatures();
		}
		return storeFeatures != null && storeFeatures.isStoreModePilot();
	}

	public static BaseTargetLocation getCurrentMyStore(Context context) {
		// A failed read leaves sStoreLoaded false, so the next call tries storage again.
		if (!sStoreLoaded) {
			AppLocalDataStore localDataStore = new AppLocalDataStore(context);
			try {
				sStore = localDataStore.getMyStoreData();
				sStoreLoaded = true;
			} catch (Exception e) {
				LogUtils.LOGE(TAG, "Error retreiving my store:" + e);
			}
		}
		// A store saved without features is returned at once, and a background task is started to
		// load them.
		if ((sStore != null) && sStore.getStoreFeatures() == null) {
			StoreFeaturesLoadTask.startNewTask();
		}
		return sStore;
	}

	public static boolean isMyStoreSet(Context context) {
		boolean isMyStoreSet = false;
		// Before the first full load, this asks storage directly and does not fill the cache.
		if (sStoreLoaded) {
			isMyStoreSet = sStore != null;
		} else {
			AppLocalDataStore localDataStore = new AppLocalDataStore(context);
			try {
				isMyStoreSet = localDataStore.isStoreSet();
			} catch (Exception e) {
				LogUtils.LOGE(TAG, "Error retreiving my store:" + e);
			}
		}
		return isMyStoreSet;
	}

	public static void mergeSetStoreFeatures(TargetLocation loadedStore) {
		final TargetApplication app = TargetApplication.getInstance();
		BaseTargetLocation currentStore = getCurrentMyStore(app);
		// Features are copied only when the loaded store matches the current one. A late result
		// for a store that has since been replaced is ignored. The cached object is updated in
		// place.
		if (currentStore != null && loadedStore != null && currentStore.isEqualTo(loadedStore)) {
			currentStore.setStoreFeatures(loadedStore.getStoreFeatures());
		}
	}

	public static boolean isThisMyStore(Context context, TargetLocation store) {
		// The store must not be null, because isEqualTo is called on it.
		return store.isEqualTo(getCurrentMyStore(context));
	}

	public static String getAKQAStoreSlug(Context context) {
		// A missing preference also yields null, so storage is read again on each call until a
		// slug is saved.
		if (sAKQAStoreSlug == null) {
			SharedPreferences settings = context.getSharedPreferences("MyTargetPrefs", Context.MODE_PRIVATE);
			sAKQAStoreSlug = settings.getString("akqaStoreSlug", null);
		}
		return sAKQAStoreSlug;
	}

	private static void setAKQAStoreSlug(Context context, LoaderManager loaderManager) {
		LoaderCallbackListener slugListener = new AkqaSlugListener(context);
		// Replacing the field releases any previous listener.
		sAkqaSlugListener = slugListener;
		StoreNumberLoaderCallbacks.startLoader(context, loaderManager, slugListener);
	}

	private static void removeAKQAStoreSlug(Context context) {
		sAKQAStoreSlug = null;
		SharedPreferences settings = context.getSharedPreferences("MyTargetPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("akqaStoreSlug");
		// commit writes synchronously, so the removal is stored before the new slug loader starts.
		editor.commit();
	}

	public static void setAKQAStoreSlug(Context context, String slug) {
		SharedPreferences settings = context.getSharedPreferences("MyTargetPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The memory copy and the preference are updated together, so getAKQAStoreSlug returns the
		// new slug without rereading.
		sAKQAStoreSlug = slug;
		editor.putString("akqaStoreSlug", sAKQAStoreSlug);
		editor.commit();
	}

	public static void updateRecentStores(Context applicationContext, TargetLocation store) {
		AppLocalDataStore localDataStore = new AppLocalDataStore(applicationContext);
		try {
			localDataStore.upsertRecentStore(store);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Error updating store from recent stores");
		}
	}

	public static List<BaseTargetLocation> getRecentStores(Context context) {
		List<BaseTargetLocation> recentStores = null;
		AppLocalDataStore localDataStore = new AppLocalDataStore(context);

		try {
			// Returns null rather than a list if the query fails.
			recentStores = localDataStore.getMyRecentStores(getCurrentMyStore(context));
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Error retreiving recent stores:" + e);
		}

		return recentStores;
	}

	public static void handleStoreViewed(TargetLocation store, Context context) {
		LogUtils.LOGD(TAG, "Handling store view for: " + store);
		// A store is recorded only when it is non-null and has both a number and a name.
		if (store != null && !TextUtils.isEmpty(store.getStoreNumber()) && !TextUtils.isEmpty(store.getName())) {
			updateRecentStores(context, store);
		}
	}
}
