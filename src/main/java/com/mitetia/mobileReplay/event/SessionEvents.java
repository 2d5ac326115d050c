package com.mitetia.mobileReplay.event;

import com.mitetia.sdk.json.EventHierarchyAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data structure for holding session events from the current replay session.
 * The ConcurrentHashMap object is used to organize the events of multiple sessions, providing
 * access to the correct list of events for each session.
 */
public class SessionEvents implements Serializable {

    /**
     * EventRecordDeserializer is registered so records inside the lists get their concrete Event
     * subclass back. SessionEventsDeserializer reads through this instance.
     */
    static Gson gson = new GsonBuilder()
            .registerTypeAdapter(EventRecord.class, new EventRecordDeserializer())
            .registerTypeHierarchyAdapter(Event.class, new EventHierarchyAdapter())
            .create();
 
 
    /**
     * The events Map is organized by groupId/sessionId.
     *
     * JSON Example: Sessions with the same group
     * ----------------------------------------------------------
     * <pre>
     * ...
     * "eventsMap": {
     *    "groupId/sessionId1": [
     *      { ... },
     *      { ... }
     *    ],
     *    "groupId/sessionId2": [
     *      { ... },
     *      { ... }
     *    ]
     *  }
     * }
     * ...
     * </pre>
     */
    private Map<String, List<EventRecord>> eventsMap;
	
	/**
     * Default constructor for this custom data structure for storing session events
     */
	public SessionEvents() {
        // ConcurrentHashMap rejects null keys and values, so storing a null list throws
        // NullPointerException.
        eventsMap = new ConcurrentHashMap<>();
    }
	
	/**
     * The ConcurrentHashMap of lists of captured Event objects.
     *
     * @return the internal Map object
     */
    public Map<String, List<EventRecord>> getEventsMap() {
        // This is the live map, so changes made by callers alter this object.
        return eventsMap;
    }

    /**
     * Sets the ConcurrentHashMap of lists of captured Event objects.
     *
     * @param eventsMap the internal Map object
     */
    public void setEventsMap(Map<String, List<EventRecord>> eventsMap) {
        // Copy into a ConcurrentHashMap, since the given map may be of another type,
        // e.g. one built by the Gson deserializer.
        this.eventsMap = new ConcurrentHashMap<>(eventsMap);
    }
	
	/**
     * Returns the list of Event objects for the specified group/ session ID combination.
     *
     * @param groupId   the session group ID
     * @param sessionId the id of a specific session
     * @return a list of Event objects captured during the user session
     */
    public List<EventRecord> getEvents(String groupId, String sessionId) {
        // A lookup of an unknown key stores a new empty list, so reading also adds an entry.
        String key = getKeyForSession(groupId, sessionId);
        List<EventRecord> eventList = this.eventsMap.get(key);
        if (eventList == null) {
            eventList = new ArrayList<>();
            this.eventsMap.put(key, eventList);
        }

        return eventList;
    }

    /**
     * Sets the list of Event objects for the specified group name/ session ID combination.
     *
     * @param groupName the session group name
     * @param sessionId the id of a specific session
     * @param eventList a list of all event objects to store for this session
     */
    public void setEvents(String groupName, String sessionId, List<EventRecord> eventList) {
        // Replaces any list already stored under this key.
        String key = getKeyForSession(groupName, sessionId);
        this.eventsMap.put(key, eventList);
    }

    /**
     * Formats a groupId/sessionId combination into a single String to use as the map key.
     *
     * @param groupId   the session group id
     * @param sessionId the session id
     * @return groupId/sessionId
     */
    public String getKeyForSession(String groupId, String sessionId) {
        // ("g1", "s2") gives "g1/s2". Ids containing "/" can collide: ("a/b", "c") and ("a",
        // "b/c") both give "a/b/c".
        return String.format("%s/%s", groupId, sessionId);
    }
}
