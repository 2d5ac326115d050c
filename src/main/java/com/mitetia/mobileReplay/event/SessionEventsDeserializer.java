/*
 * Rebuilds a SessionEvents from JSON by reading its "eventsMap" object with SessionEvents.gson.
 * That Gson's registered adapters turn each record and its inner event into an EventRecord holding
 * the proper Event subclass.
 */
package com.mitetia.mobileReplay.event;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Deserializer that rebuilds SessionEvents from its "eventsMap" element.
 *
 */
public class SessionEventsDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        java.lang.reflect.Type mapType = new TypeToken<Map<String, List<EventRecord>>>(){}.getType();
        // Parsing goes through the static SessionEvents.gson rather than the passed context, so
        // those adapters apply. setEventsMap then copies the parsed map into a ConcurrentHashMap,
        // and the JSON must be an object with an eventsMap element.
        Map<String, List<EventRecord>> eventsMap = SessionEvents.gson.fromJson(jsonObject.get("eventsMap"), mapType);
        SessionEvents sessionEvents = new SessionEvents();
        sessionEvents.setEventsMap(eventsMap);
        return sessionEvents;
    }
}
