package com.elvivik.android.util;

import com.torreria.android.api.PIMapVenue;
import com.torreria.android.api.PIMapsAccessor.FailureReason;
import com.torreria.android.api.PIMapsAccessor.SimpleDataLoaderCallback;
import com.torreria.android.api.PIMapsAccessor.SimpleVenueLoader;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.BaseTargetLocation;

import java.lang.ref.WeakReference;

/**
 * Helper class used for loading map venues
 *
 */
public class MapVenueLoader {
    
    private MapVenueLoader(){}

    static final String LOG_TAG = LogUtils.getLogTag(MapVenueLoader.class);


    /**
     * This method will check the Point Inside SDK cache for the map venue first.  
     * If no matching venue is cached, it will load or update it.  The {@link VenueLoadListener} 
     * will be notified of the callback.
     * 
     * @param targetLocation - the store
     * @param listener - notification callback listener
     */
    public static void loadMapVenue(BaseTargetLocation targetLocation, VenueLoadListener listener){
        // targetLocation must not be null. A cache hit notifies the listener synchronously, before
        // this method returns; a miss notifies it later from the loader callback.
        final String storeNumber = targetLocation.getStoreNumber();
        final SimpleVenueLoader loader = new SimpleVenueLoader(
                TargetApplication.getInstance(), storeNumber);
        
        PIMapVenue cachedVenue = loader.accessFromCache();
        
        // A cached venue counts only if its store ID matches the requested store number, so a
        // venue cached for another store triggers a load instead.
        if(cachedVenue != null && storeNumber.equals(cachedVenue.getStoreID())){
            notifyListenerSuccess(listener, cachedVenue);
        }
        else{
            // Create weak ref to listener to avoid leaks
            final WeakReference<VenueLoadListener> reference = new WeakReference<VenueLoadListener>(listener);
            
            // The callback holds only the weak reference. If the listener has been collected by
            // the time a result arrives, the notify helpers get null and drop the result.
            loader.loadOrUpdate(new SimpleDataLoaderCallback() {
                
                @Override
                public void dataUpdated(){
                    notifyListenerSuccess(reference.get(), loader.accessFromCache());
                }

                @Override
                public void dataUpdateFailed(FailureReason reason, Throwable t,
                        boolean hasFallback) {
                    // With a fallback, a failed update is still reported to the listener as a
                    // success, using whatever accessFromCache returns now.
                    if(hasFallback){
                        notifyListenerSuccess(reference.get(), loader.accessFromCache());
                        LogUtils.LOGW(LOG_TAG, "faled to update store map, "
                                + "falling back to cached venue.  " + reason);
                    }
                    else{
                        LogUtils.LOGE(LOG_TAG, "failed to update store map: " + reason);
                        notifyListenerFailure(reference.get(), reason, t);
                    }
                }
                
            });
        }
    }
    
    /**
     * A null listener is ignored here, which is what lets a cleared weak reference pass through
     * without error.
     */
    static void notifyListenerSuccess(VenueLoadListener listener, PIMapVenue venue){
        if(listener != null){
            listener.onVenueLoaded(venue);
        }
    }
    
    static void notifyListenerFailure(VenueLoadListener listener, FailureReason reason, Throwable t){
        if(listener != null){
            listener.onVenueLoadFailed(reason, t);
        }
    }
}
