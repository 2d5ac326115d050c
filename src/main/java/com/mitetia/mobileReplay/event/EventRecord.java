package com.mitetia.mobileReplay.event;

import com.mitetia.sdk.json.EventHierarchyAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * This class holds the EventData of an event captured during the replay session. JSON serialization
 * and deserialization using Gson requires registering a hierarchical JSON adaptor for Event.
 */
public class EventRecord<T extends Event> implements Serializable {

    /**
     * Shared with EventRecordDeserializer. The hierarchy adapter maps the abstract Event to its
     * concrete subclass.
     */
    static Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(Event.class, new EventHierarchyAdapter())
            .create();

    EventData eventData;
 
    /**
     * Leaves eventData null, so equals and hashCode need it to be set first.
     */
    public EventRecord() {
    }

    public EventRecord(T event, long frameMarker)
    {
    	this.eventData = new EventData(event, frameMarker);
    }
    
    public EventData getEventData() {
        return eventData;
    }

    public void setEventData(EventData eventData) {
        this.eventData = eventData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventRecord that = (EventRecord) o;

        return this.eventData.equals(that.eventData);
    }

    @Override
    public int hashCode() {
        return eventData.hashCode();
    }
}
