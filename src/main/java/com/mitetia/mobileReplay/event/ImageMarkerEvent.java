package com.mitetia.mobileReplay.event;

/**
 * Marker event for an image in the user session.
 *
 */
public class ImageMarkerEvent extends Event {
    /**
     * This event has no fields, so instances differ only by class and event name.
     */
    @Override
    public String getEventName() {
        return "imageMarker";
    }
}
