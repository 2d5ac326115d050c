package com.elvivik.android.mapping;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.torreria.android.api.PIMapVenue;
import com.torreria.android.api.PIMapsAccessor;
import com.torreria.dao.PIMapZoneDataCursor;
import com.torreria.maps.PIMapView;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.FeatureFlags;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.MapVenueLoader;
import com.elvivik.android.util.VenueLoadListener;

/**
 * This is a base class for managing a PIMapView within a UI (view), as well as registering changes in
 * the mapping interface.
 * <p/>
 * The child classes will set up logic with their respective concrete data models.
 * <p/>
 * The class keeps track of hidden state. Most other state purely reflects the data models this object
 * observes. Its main purpose is to display pre-processed state while considering configuration.
 */
public abstract class BaseMapController implements PIMapView.OnZoneChangeListener, MappingStateListener,
        VenueLoadListener {

	/**
	 * Load states passed to setMapLoadState. updateViews picks one: an error wins over everything,
	 * and the map counts as loading until a venue has arrived.
	 */
	protected static final int STATE_LOADING = 0;

    protected static final int STATE_LOADED = 1;

    protected static final int STATE_LOAD_ERROR = 2;

    private static final String LOG_TAG = LogUtils.getLogTag(BaseMapController.class);

    private static final String ARG_PREFIX = BaseMapController.class.getSimpleName() + ".";

    protected static final String ARG_HIDDEN = ARG_PREFIX + "hidden";

    protected final ProductSelectionModel<?> mMappingController;

    protected boolean mHidden;

    /**
     * -1 means no zone has been chosen. While it is -1, updateViews never asks the map to load a
     * zone.
     */
    protected int mCurrentZoneIndex = -1;

    protected boolean mOpen = false;

    protected boolean mEnabled = false;

    private boolean mVenueLoaded = false;

    private boolean mVenueError = false;

    private PIMapVenue mVenue;

    private BaseTargetLocation mStore = null;

    /**
     * Maps a zone UUID to its zone index. It is rebuilt on every venue load and emptied on a load
     * failure, so setCurrentZone(String) does nothing until a venue has loaded.
     */
    private SimpleArrayMap<String, Integer> mZoneUuidIndex = new SimpleArrayMap<>();

    public BaseMapController(final ProductSelectionModel<?> mappingController) {
        mMappingController = mappingController;
    }

    public final void setHidden(final boolean hidden) {
        mHidden = hidden;

        refreshViewState();
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public void onDestroyView() {
        mMappingController.unregisterListener(this);
        getMapView().setOnZoneChangeListener(null);
    }

    public void onSaveInstanceState(final Bundle outState) {
        // WARNING: This is used for isHidden, but not for isOpen.
        outState.putBoolean(ARG_HIDDEN, mHidden);
    }

    /**
     * Update the store context for this map. This currently includes checks for the feature flag at the time this
     * was called, a check to see that PI is enabled for the given store, and a trigger to load the map venue.
     * <p/>
     * To note:
     * <ul>
     * <li>The venue is not loaded if {@link FeatureFlags#isPointInsideMapsEnabled()} is false.</li>
     * <li>The venue is not loaded if {@link StoreManager#isPilotStore(BaseTargetLocation)} is false.</li>
     * <li>If a venue load request is started, the internal venue loaded flag will be set to false.</li>
     * </ul>
     *
     * @param store Store to use as context for setting the venue.
     */
    public void updateStoreState(final BaseTargetLocation store) {
        mStore = store;
        // Both the feature flag and a pilot store are required. When either is false, no venue
        // load starts and refreshViewState hides the map views.
        mEnabled = FeatureFlags.isPointInsideMapsEnabled() && StoreManager.isPilotStore(mStore);

        if (mEnabled) {
            // Reset before the request so the views show the loading state until onVenueLoaded or
            // onVenueLoadFailed runs.
            mVenueLoaded = false;
            MapVenueLoader.loadMapVenue(store, this);
        }

        refreshViewState();
    }

    /**
     * Assume that {@link #updateStoreState(BaseTargetLocation)} has already been called.
     *
     * @param venue Loaded venue. Should not be null.
     */
    @Override
    public void onVenueLoaded(final PIMapVenue venue) {
        mVenue = venue;
        mVenueLoaded = true;
        mVenueError = false;

        PIMapView mapView = getMapView();
        if (mapView != null) {
            // Opens the venue on its first listed zone. If the venue has no zones, it opens on the
            // map's default zone.
            int zoneIndex = getFirstZoneIndex(venue);
            if (zoneIndex != -1) {
                mapView.setVenue(venue, zoneIndex);
            } else {
                mapView.setVenue(venue);
            }
        }

        mZoneUuidIndex.clear();
        updateZones(venue);

        refreshViewState();
    }

    @Override
    public void onVenueLoadFailed(final PIMapsAccessor.FailureReason reason, final Throwable error) {
        mVenueLoaded = false;
        mVenueError = true;

        mZoneUuidIndex.clear();
        refreshViewState();
    }

    @Override
    public void onZoneChange(final PIMapView mapView) {
        // Records the zone the map is already showing, so the next updateViews does not reload the
        // same zone.
        mCurrentZoneIndex = mapView.getCurrentZoneIndex();
    }

    @Override
    public void onMappingStateUpdate(final int state) {
        // Don't need the default implementation.
    }

    private void updateZones(final PIMapVenue venue) {
        indexZones(venue, mZoneUuidIndex);

        ZoneSelector zoneSelector = getZoneSelector();
        if (zoneSelector != null) {
            // The zone selector is only visible while the map is open.
            zoneSelector.setVisibility(mOpen ? View.VISIBLE : View.GONE);
            zoneSelector.setVenue(venue);
        }
    }

    public final void setOpen(final boolean open) {
        mOpen = open;

        refreshViewState();
    }

    public final boolean isOpen() {
        // mOpen is kept even while disabled, so a map that was open opens again once the
        // controller is re-enabled.
        return mOpen && mEnabled;
    }

    public final void setCurrentZone(final int currentZone) {
        // An unchanged zone skips the view refresh.
        if (currentZone != mCurrentZoneIndex) {
            mCurrentZoneIndex = currentZone;

            refreshViewState();
        }
    }

    final void setCurrentZone(final String zoneUuid) {
        // UUIDs that are invalid or not in the current venue's index are ignored.
        if (StringUtils.isValid(zoneUuid)) {
            Integer key = mZoneUuidIndex.get(zoneUuid);
            if (key != null) {
                setCurrentZone(key);
            }
        }
    }

    protected final void refreshViewState() {
        // Views show only when the controller is enabled and not hidden. Otherwise the map is
        // closed and hidden.
        if (mEnabled && !mHidden) {
            updateViews();
        } else {
            disableViews();
        }
    }

    private void updateViews() {
        setMapViewsVisible(true);
        setMapViewOpen(mOpen);

        // Only updateStoreState sets mEnabled true, so mStore has already been assigned when this
        // runs.
        final String storeName = mStore.getName();
        if (StringUtils.isValid(storeName)) {
            setStoreName(storeName);
        }

        int loadState;
        if (mVenueError) {
            loadState = STATE_LOAD_ERROR;
        } else if (!mVenueLoaded) {
            loadState = STATE_LOADING;
        } else {
            loadState = STATE_LOADED;
        }

        setMapLoadState(loadState);

        PIMapView mapView = getMapView();
        if (mapView != null) {
            // The map loads a zone only when one has been chosen and the map shows a different
            // one. This keeps repeated refreshes from reloading the same zone.
            boolean newZone = mCurrentZoneIndex != -1
                    && mapView.getCurrentZoneIndex() != mCurrentZoneIndex;

            if (newZone) {
                mapView.getController().loadZone(mCurrentZoneIndex);
            }
        }

        ZoneSelector zoneSelector = getZoneSelector();
        if (zoneSelector != null) {
            // Don't let the zone selector see the venue until it is fully loaded.
            zoneSelector.setVenue(loadState == STATE_LOADED ? mVenue : null);
            zoneSelector.setCurrentZone(mCurrentZoneIndex);
        }
    }

    private void disableViews() {
        // The map is closed before its views are hidden.
        setMapViewOpen(false);
        setMapViewsVisible(false);
    }

    private static int getFirstZoneIndex(final PIMapVenue venue) {
        int index = -1;

        if (venue != null) {
            PIMapZoneDataCursor cursor = venue.getVenueZones();

            if (cursor != null) {
                try {
                    // Returns -1 when the venue is null, when it has no zone cursor, or when the
                    // cursor has no rows.
                    if (cursor.moveToFirst()) {
                        index = cursor.getZoneIndex();
                    }
                } finally {
                    // The cursor is closed even if reading it throws.
                    cursor.close();
                }
            }
        }

        return index;
    }

    /**
     * Populate a SimpleArrayMap To allow for a lookup to get the zone index for a zone.
     *
     * @param venue      Non null maps venue.
     * @param zoneLookup Non null map to be cleared and repopulated.
     */
    private static void indexZones(final PIMapVenue venue, final SimpleArrayMap<String, Integer> zoneLookup) {
        // The map is emptied first, so zones from an earlier venue never remain.
        zoneLookup.clear();

        PIMapZoneDataCursor cursor = venue.getVenueZones();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // If two zones share a UUID, the later row's index wins.
                    zoneLookup.put(cursor.getZoneUUID(), cursor.getZoneIndex());
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Get the underlying map view for this map controller.
     *
     * @return A PIMapView that need not have been attached to a UI hierarchy yet.
     */
    protected abstract PIMapView getMapView();

    /**
     * Set visibility on the contained MapView, and all non-view elements like Google Map Markers.
     *
     * @param visible True if views should currently be visible, false otherwise.
     */
    protected abstract void setMapViewsVisible(final boolean visible);

    /**
     * Since the map doesn't necessarily know whether it was previously visible or not, this will set the state to the
     * state which is being set intentionally by business code.
     *
     * @param open True if the map is considered "open", false if it's closed.
     */
    protected abstract void setMapViewOpen(final boolean open);

    /**
     * Set the text showing the loading state (loaded, loading, or error).
     *
     * @param loadState One of {@link #STATE_LOADED}, {@link #STATE_LOADING},
     *                  {@link #STATE_LOAD_ERROR}.
     */
    protected abstract void setMapLoadState(final int loadState);

    /**
     * Set the store name. This will only be called if the given name is {@link StringUtils#isValid(String)}.
     *
     * @param storeName Non-null, non-empty name.
     */
    protected abstract void setStoreName(final String storeName);

    /**
     * Get the zone selector child view if such exists, null otherwise. This will have the venue and current zone
     * set if it's not null, so the display population will be dependent on the implementation of ZoneSelector.
     *
     * @return The zone selector, or null if there is none.
     */
    protected abstract ZoneSelector getZoneSelector();
}
