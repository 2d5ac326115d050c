package com.mitetia.mobileReplay.services;

import com.mitetia.mobileReplay.config.AppConfig;

import roboguice.service.RoboIntentService;

/**
 * Base for replay intent services that need the configured URL base.
 */
abstract public class ReplayIntentService extends RoboIntentService {
    
    protected String urlBase;

    /**
     * Creates an IntentService.
     * Invoked by your subclass's constructor.
     *
     * @param    name Used to name the worker thread, important only for debugging.
     */
    public ReplayIntentService(String name) {
        super(name);
    }

    /**
     * urlBase stays null until a subclass calls this. It reads the AppConfig singleton at call
     * time.
     */
    protected void lazyInitializeProperties() {
        urlBase = AppConfig.instance().getUrlBase();
    }
}
