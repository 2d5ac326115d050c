package com.mitetia.mobileReplay.event;

import java.io.Serializable;

/**
 * Abstract base class for grouping all current user events.
 *
 */
public abstract class Event implements Serializable {

    /**
     * The event name
     *
     * @return the name of the current event
     */
    public abstract String getEventName();

    /**
     * Two events are equal when they have the same class and event name. Subclasses add their own
     * fields on top.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        return getEventName().equals(event.getEventName());
    }

    @Override
    public int hashCode() {
        int result = getClass().getName().hashCode();
        result = 31 * result + getEventName().hashCode();
        return result;
    }
}
