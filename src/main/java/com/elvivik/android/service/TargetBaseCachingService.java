/*
 * Runs a cache reload for each intent it handles, delegating to the manager a subclass supplies
 * and then calling the subclass's error or success hook with the result. A flag, set through a
 * synchronized check, stops a second reload from starting while one is in progress. The flag is
 * cleared in a finally block, so it is released even if the reload throws.
 */
package com.elvivik.android.service;

import android.app.IntentService;
import android.content.Intent;

public abstract class TargetBaseCachingService extends IntentService {

    protected TargetBaseCachingService() {
        super("TargetBaseService");
    }

    protected TargetBaseCachingService(String name) {
        super(name);
    }

    private boolean mGeneratingCache = false;

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean generateCacheLock = false;
        if (!mGeneratingCache) {
            generateCacheLock = getLock();
        }
        // only one reload runs at a time
        if (generateCacheLock) {
            try {
                // reload() also returns true when the cache is still fresh and nothing was
                // rebuilt, so the success hook runs in that case too.
                boolean isCacheLoaded = getServiceManager().reload();
                // report the result of the reload
                if (!isCacheLoaded) {
                    handleErrorOnReload();
                }else{
                    handleSuccessOnReload();
                }
            } finally {
                // set generating to false
                mGeneratingCache = false;
            }
        }
    }

    private synchronized boolean getLock() {
        boolean generateCacheLock = true;
        if (mGeneratingCache) {
            // we're already rebuilding.
            generateCacheLock = false;
        } else {
            // We're grabbing the lock
            mGeneratingCache = true;
        }
        return generateCacheLock;
    }

    protected abstract TargetBaseCachingManager getServiceManager();
    
    protected abstract void handleErrorOnReload();
    
    protected abstract void handleSuccessOnReload();
}
