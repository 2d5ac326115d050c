package com.elvivik.android.service;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.LogUtils;

/**
 * Service that manages re-caching of the category tree on a periodic basis.
 * 
 */
public class TargetCategoryCachingUpdateService extends TargetBaseCachingService {

    private static final String TAG = LogUtils.getLogTag(TargetCategoryCachingUpdateService.class);

    @Override
    protected TargetBaseCachingManager getServiceManager() {
        // Reloads act on the one application-wide manager, so readers of that manager see the
        // refreshed tree.
        return TargetApplication.getCategoryCachingManager();
    }

    @Override
    protected void handleErrorOnReload() {
        LogUtils.LOGD(TAG, "Failed to reload cached product categories.");
    }

    @Override
    protected void handleSuccessOnReload() {
        // Do nothing
    }

}
