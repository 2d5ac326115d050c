/*
 * Receives the asynchronous product-availability result for StoreDetailsFragment. It always hides
 * the header's progress indicator, and when there is no exception and the result is non-null it
 * passes the result to showFiatsInfo.
 */
package com.elvivik.android.fragment.map;

import android.view.View;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.loaders.stores.OnFiatLoadedListener;
import com.elvivik.ui.R;

class FiatsLoadListener implements OnFiatLoadedListener {
    final StoreDetailsFragment fragment;

    FiatsLoadListener(StoreDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onFIATLoaded(AvailabilityInStore availability, Exception exception) {
        View fiatsHeader = fragment.mDetailsContainer.findViewById(R.id.fiatsHeader);
        fiatsHeader.findViewById(R.id.fiatsProgress).setVisibility(View.GONE);
        
        // An error or a null result leaves the header with the status drawn earlier from the store
        // data.
        if (exception == null && availability != null) {
            fragment.showFiatsInfo(availability, fiatsHeader);
        }
     }
}
