/*
 * Exactly one of the two methods is called for each finished sync.
 */
package com.torreria.content.feeds;

/**
 * Told on its looper how a sync of the data controller ended.
 */
public interface DataControllerListener {

    void onDataUpdated();

    void onDataUpdateFailed(Throwable error);
}
