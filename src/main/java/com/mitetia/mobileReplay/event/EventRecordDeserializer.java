package com.mitetia.mobileReplay.event;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Special deserializer to handle the mapping of eventData elements in EventRecord to its proper Event subclass.
 *
 *
 */
public class EventRecordDeserializer implements JsonDeserializer<EventRecord<?>> {

    @Override
    public EventRecord<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Read the record into a Map of JsonObjects to reach its "eventData" element.
        java.lang.reflect.Type jsonObjectMapTypeDeclaration = new TypeToken<Map<String, JsonObject>>() {}.getType();
        Map<String, JsonObject> jsonMap = EventRecord.gson.fromJson(json, jsonObjectMapTypeDeclaration);

        // Retrieve EventData Object
        JsonObject eventDataJsonObject = jsonMap.get("eventData");
        // A record missing eventData, timestamp, type, version or data throws
        // NullPointerException.
        JsonObject jsonObject = eventDataJsonObject.getAsJsonObject();

        // The default version set by this constructor is overwritten below, so the stored version
        // survives instead of the current one.
        EventData eventData = new EventData();
        eventData.setTimestamp(jsonObject.get("timestamp").getAsLong());
        eventData.setType(jsonObject.get("type").getAsString());
        eventData.setVersion(jsonObject.get("version").getAsInt());

        // The "data" element is resolved to its Event subclass by the registered hierarchy adapter
        JsonObject innerEventJsonObject = jsonObject.get("data").getAsJsonObject();
        // Deserializing through the shared Gson resolves the subclass, which a plain Event.class
        // mapping could not instantiate.
        eventData.setData(EventRecord.gson.fromJson(innerEventJsonObject, Event.class));
        EventRecord<?> eventRecord = new EventRecord<>();
        eventRecord.eventData = eventData;

        return eventRecord;
    }
}
