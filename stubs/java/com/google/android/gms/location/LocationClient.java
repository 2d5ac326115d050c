/*
 * Stand-in for Google Play Services' LocationClient (com.google.android.gms, which no registry
 * serves here). It hands on to Android's own LocationManager: the last location is the newest last
 * known fix of the enabled providers, and a request listens to the GPS and network providers with
 * the request's interval, number of updates and expiration. Connecting always succeeds and is
 * reported on the main thread, as the services report it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
    /**
     * Failure listeners are kept but never called, since connecting here cannot fail; Google's
     * client reports failures such as missing services to them.
     */
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private final Map<LocationListener, Updates> mUpdates = new HashMap<LocationListener, Updates>();

    private boolean mConnecting;
    private boolean mConnected;

    private final Runnable mConnect = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            mConnected = true;
            for (final ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    public LocationClient(final Context context, final ConnectionCallbacks callbacks,
            final OnConnectionFailedListener failedListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks.add(callbacks);
        mFailedListeners.add(failedListener);
    }

    public void connect() {
        if (!mConnected && !mConnecting) {
            mConnecting = true;
            mHandler.post(mConnect);
        }
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnect);
        for (final LocationListener listener : new ArrayList<LocationListener>(mUpdates.keySet())) {
            removeLocationUpdates(listener);
        }
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void unregisterConnectionCallbacks(final ConnectionCallbacks callbacks) {
        mConnectionCallbacks.remove(callbacks);
    }

    public void unregisterConnectionFailedListener(final OnConnectionFailedListener listener) {
        mFailedListeners.remove(listener);
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    public Location getLastLocation() {
        // This works whether or not connect has finished, while Google's LocationClient throws
        // IllegalStateException when it is not connected.
        Location newest = null;
        for (final String provider : mLocationManager.getProviders(true)) {
            final Location location;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (final SecurityException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(final LocationRequest request, final LocationListener listener) {
        // The connection state is not checked here either; Google's client throws
        // IllegalStateException before it is connected.
        removeLocationUpdates(listener);
        final Updates updates = new Updates(request, listener);
        mUpdates.put(listener, updates);
        for (final String provider : providersFor(request)) {
            try {
                // Updates always arrive on the main looper with no minimum distance, while
                // Google's client delivers them on the looper of the thread that asked.
                mLocationManager.requestLocationUpdates(provider, request.mInterval, 0f, updates,
                        Looper.getMainLooper());
            } catch (final SecurityException | IllegalArgumentException e) {
                // a provider the app may not use is skipped
            }
        }
        if (request.mExpirationDuration != Long.MAX_VALUE) {
            mHandler.postDelayed(updates, request.mExpirationDuration);
        }
    }

    public void removeLocationUpdates(final LocationListener listener) {
        final Updates updates = mUpdates.remove(listener);
        if (updates != null) {
            mHandler.removeCallbacks(updates);
            mLocationManager.removeUpdates(updates);
        }
    }

    /**
     * High accuracy listens to GPS and the network; balanced power uses the network alone when it
     * is enabled.
     */
    private List<String> providersFor(final LocationRequest request) {
        final List<String> enabled = mLocationManager.getProviders(true);
        final List<String> providers = new ArrayList<String>();
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (enabled.contains(LocationManager.GPS_PROVIDER)
                && (request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY || providers.isEmpty())) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    /**
     * Forwards the manager's locations to one listener until its number of updates is used up; run
     * as a task, it ends the request when the request expires.
     */
    private final class Updates implements android.location.LocationListener, Runnable {

        private final LocationListener mListener;
        private int mRemaining;

        Updates(final LocationRequest request, final LocationListener listener) {
            mListener = listener;
            mRemaining = request.mNumUpdates;
        }

        @Override
        public void onLocationChanged(final Location location) {
            if (mUpdates.get(mListener) != this) {
                return;
            }
            if (--mRemaining <= 0) {
                removeLocationUpdates(mListener);
            }
            mListener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void run() {
            if (mUpdates.get(mListener) == this) {
                removeLocationUpdates(mListener);
            }
        }
    }
}
