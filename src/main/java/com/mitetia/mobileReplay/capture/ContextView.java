/*
 * Marker interface that adds nothing to the scheduling context it extends.
 */
package com.mitetia.mobileReplay.capture;

interface ContextView extends SchedulingContext {
}
