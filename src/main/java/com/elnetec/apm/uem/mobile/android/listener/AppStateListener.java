/*
 * Two callbacks without arguments or results, one for each direction of the change.
 */
package com.elnetec.apm.uem.mobile.android.listener;

/**
 * Told when the application goes to the foreground or to the background.
 */
public interface AppStateListener {

    void onAppGoesFg();

    void onAppGoesBg();
}
