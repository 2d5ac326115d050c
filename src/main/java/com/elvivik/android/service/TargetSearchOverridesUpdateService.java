package com.elvivik.android.service;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.LogUtils;

/**
 * Service that manages re-caching of the search override lists on a periodic basis.
 * 
 */
public class TargetSearchOverridesUpdateService extends TargetBaseCachingService {

    private static final String TAG = LogUtils.getLogTag(TargetSearchOverridesUpdateService.class);

    @Override
    protected TargetBaseCachingManager getServiceManager() {
        // Reloads act on the one application-wide manager, so readers of that manager see the
        // refreshed list.
        return TargetApplication.getSearchOverridesManager();
    }

    @Override
    protected void handleErrorOnReload() {
        LogUtils.LOGD(TAG, "Failed to reload search overrides.");
    }

    @Override
    protected void handleSuccessOnReload() {
        // Do nothing
    }

}
