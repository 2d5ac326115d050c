/*
 * Wraps one Event together with three values: the JSON format version read from AppConfig at
 * construction, the event's name as its type, and a timestamp. Together these form the unit that
 * EventRecord stores and the deserializers rebuild through setters.
 */
package com.mitetia.mobileReplay.event;

import com.mitetia.mobileReplay.config.AppConfig;

import java.io.Serializable;

public class EventData implements Serializable {

    private int version;

    private Event data;

    private long timestamp;

    private String type;

    public EventData() {
        this.version = AppConfig.instance().getJsonVersion();
    }

    /**
     * The frameMarker argument becomes the timestamp, and type is copied once from getEventName,
     * so a later setData does not change type.
     */
    public EventData(Event event, long frameMarker)
    {
        this.version = AppConfig.instance().getJsonVersion();
        this.data = event;
        this.timestamp = frameMarker;
        this.type = event.getEventName();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Event getData() {
        return data;
    }

    public void setData(Event data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventData)) return false;

        EventData eventData = (EventData) o;

        // Both data and type must be non-null here and in hashCode; an instance built by the
        // no-argument constructor meets this only after setData and setType.
        return timestamp == eventData.timestamp
                && version == eventData.version
                && data.equals(eventData.data)
                && type.equals(eventData.type);
    }

    @Override
    public int hashCode() {
        int result = data.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
