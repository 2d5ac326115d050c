/*
 * Lets Gson store the abstract Event type by tagging each event with its concrete class name and
 * using that name to rebuild it. Both directions go through a separate plain Gson rather than the
 * context, because going back through the context could reach this adapter again for the same
 * type.
 */
package com.mitetia.sdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mitetia.mobileReplay.event.Event;

import java.lang.reflect.Type;

/**
 * Gson adapter for the abstract Event: writes an event's own fields plus its class under
 * "eventClass", and reads it back as that class.
 */
public class EventHierarchyAdapter implements JsonSerializer<Event>, JsonDeserializer<Event> {

    private static final String CLASS_KEY = "eventClass";

    /** Without this adapter, so the concrete class is written field by field. */
    private static final Gson plain = new Gson();

    @Override
    public JsonElement serialize(Event src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = plain.toJsonTree(src).getAsJsonObject();
        // Added after the fields, so it replaces any event field that is also named eventClass.
        obj.add(CLASS_KEY, new JsonPrimitive(src.getClass().getName()));
        return obj;
    }

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        JsonElement className = obj.get(CLASS_KEY);
        if (className == null) {
            throw new JsonParseException("event without " + CLASS_KEY);
        }
        try {
            Class<?> cls = Class.forName(className.getAsString());
            // Checked before parsing, so a name that resolves to a class that is not an Event is
            // rejected instead of instantiated.
            if (!Event.class.isAssignableFrom(cls)) {
                throw new JsonParseException(className.getAsString() + " is not an event");
            }
            // The eventClass member stays in obj, but Gson ignores names that match no field of
            // the class.
            return (Event) plain.fromJson(obj, cls);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
