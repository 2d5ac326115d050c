/*
 * A no-argument scroll notice; ForeSeeGallery calls it after each scroll step.
 */
package com.mitetia.sdk.instrumentation;

/**
 * Told when a view the SDK watches has scrolled.
 */
public interface ForeSeeScrollListener {
    void onScroll();
}
