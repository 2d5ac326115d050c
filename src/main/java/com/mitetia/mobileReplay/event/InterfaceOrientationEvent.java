/*
 * Describes the screen after a rotation as width, height and an Orientation value, under the event
 * name "interfaceOrientation". Equality and hashing use these three fields only and skip the base
 * Event comparison.
 */
package com.mitetia.mobileReplay.event;

/**
 * This event is captured when the user rotates their device, either to landscape or portrait mode.
 *
 */
public class InterfaceOrientationEvent extends Event {
    /**
     * Overrides Event.getEventName even without the annotation; EventData copies this string into
     * its type.
     */
    public String getEventName() {
        return "interfaceOrientation";
    }

    private int height;

    private Orientation orientation;

    private int width;

    public InterfaceOrientationEvent(int height, Orientation orientation, int width) {
        this.height = height;
        this.orientation = orientation;
        this.width = width;
    }

    public InterfaceOrientationEvent() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InterfaceOrientationEvent)) return false;

        InterfaceOrientationEvent that = (InterfaceOrientationEvent) o;

        return height == that.height
                && width == that.width
                && orientation == that.orientation;
    }

    @Override
    public int hashCode() {
        // orientation must be set before hashing, because its hashCode is called directly; equals
        // compares it by reference, which is exact for enum constants.
        int result = orientation.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
