package com.elvivik.android.view;

/**
 * Callback invoked when voice search is requested.
 */
public interface VoiceSearchListener {
    /**
     * It has no arguments and no return value, so the request cannot be refused.
     */
    public void onVoiceSearch();
}
