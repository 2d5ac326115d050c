package com.elvivik.android.service;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.TargetApplication;

/**
 * Service that manages re-caching of the config on a periodic basis.
 * 
 */
public class TargetConfigUpdateService extends TargetBaseCachingService {
    
    private Handler mHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	mHandler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected TargetBaseCachingManager getServiceManager() {
        return TargetApplication.getConfigManager();
    }

    @Override
    protected void handleErrorOnReload() {
        // Do nothing
    }

    @Override
    protected void handleSuccessOnReload() {

        // notify listeners that a new config has been loaded
        Intent i = new Intent(
                "com.elvivik.android.receiver.upgrade"
                );
            // Only receivers registered with LocalBroadcastManager in this process get this. The
            // intent has no extras, so receivers read the new config from the manager.
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

    }

}
