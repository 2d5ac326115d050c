package com.mitetia.sdk.events;

/**
 * Marker for objects that a replay controller keeps informed.
 */
public interface ReplayObserver {
}
