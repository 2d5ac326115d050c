package com.talmetec;

/**
 * Callback through which developers add functionality to a tracker.
 */

public interface PluginListener {
    
    /**
     * Receives the tracker that the plugin adds functionality to.
     */
    public void doPlugins(AnalyticsTracker tracker);
}
