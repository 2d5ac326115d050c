/*
 * Queued job that finalizes a session's events. It reads the stored event JSON, parses it into
 * EventRecord objects with a Gson set up for the event types, appends the events earlier jobs
 * wrote to jobQueueEvents.json, and then persists the merged set and prepares the session's
 * captures. Any exception along this path deletes the whole session instead.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.util.Log;

import com.mitetia.mobileReplay.event.Event;
import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.EventRecordDeserializer;
import com.mitetia.mobileReplay.event.SessionEvents;
import com.mitetia.mobileReplay.event.SessionEventsDeserializer;
import com.mitetia.mobileReplay.monitor.SessionStorage;
import com.mitetia.mobileReplay.submission.DeleteSessionTask;
import com.mitetia.sdk.json.EventHierarchyAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EndSessionJob extends BaseJob {
    private SessionEvents sessionEvents;

    /**
     * Shared by all instances; registerTypeHierarchyAdapter applies the Event adapter to every
     * subclass of Event as well as to Event itself.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEvents.class, new SessionEventsDeserializer())
            .registerTypeAdapter(EventRecord.class, new EventRecordDeserializer())
            .registerTypeHierarchyAdapter(Event.class, new EventHierarchyAdapter())
            .create();


    public EndSessionJob(String groupId, String sessionId) {
        super(groupId, sessionId);
    }

    public EndSessionJob() {
    }

    public SessionEvents getSessionEvents() {
        return sessionEvents;
    }

    public void setSessionEvents(SessionEvents sessionEvents) {
        this.sessionEvents = sessionEvents;
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        try{
        String existingFile = storage.retrieveSessionEventJson(groupId, sessionId);
        // A null result means the session has no event file, and the job then does nothing, not
        // even prepareSessionCaptures.
        if (existingFile != null){
            // The anonymous TypeToken subclass keeps the generic List<EventRecord> type, which
            // Gson needs in order to build EventRecord elements rather than generic maps.
            Type eventsListType = new TypeToken<List<EventRecord>>(){}.getType();
            List<EventRecord> existingEvents = gson.fromJson(existingFile, eventsListType);

            // Replaces whatever was set through setSessionEvents, so after a run the field holds
            // only the merged result.
            sessionEvents = new SessionEvents();
            sessionEvents.setEvents(groupId, sessionId, existingEvents);

            SessionEvents jobEvents = storage.retrieveSessionEvents(groupId, sessionId, "jobQueueEvents.json");

            // Job-queue events are appended after the stored ones, and the merged list is not
            // re-sorted here.
            sessionEvents.getEvents(groupId, sessionId).addAll(jobEvents.getEvents(groupId, sessionId));

            storage.persistSessionEvents(groupId, sessionId, sessionEvents);
            // Captures are prepared only after the merged events have been persisted.
            storage.prepareSessionCaptures(groupId, sessionId);
        }
        } catch (Exception e){            Log.e("FORESEE_DATA_CAPS", "There was a problem saving the capture file. Session will be deleted");
            Log.e("FORESEE_DATA_CAPS", e.toString());
            new DeleteSessionTask(application, groupId, sessionId).execute();
        }
    }

    @Override
    public String getShortDescription() {
        return "End session";
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }
}
