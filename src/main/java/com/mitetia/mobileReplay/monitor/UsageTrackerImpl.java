/*
 * Keeps all replay data as files under the application's files directory. One Gson instance writes
 * and reads everything: the session group, diff sets, event lists, and task queues tagged with
 * their class names. Captured images are stored as JPEG, and the session state is stored as a
 * class name. Reads give null or an empty value when a file is missing or cannot be parsed. A
 * failed write logs the error and sets storageErrorOccurred, which blocks new sessions until
 * deleteData clears it. Methods on the group and the task queues are synchronized, so their read,
 * change and write steps do not interleave.
 */
package com.mitetia.mobileReplay.monitor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mitetia.mobileReplay.event.DiffSet;
import com.mitetia.mobileReplay.event.Event;
import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.EventRecordDeserializer;
import com.mitetia.mobileReplay.event.ReplaySession;
import com.mitetia.mobileReplay.event.SessionEvents;
import com.mitetia.mobileReplay.event.SessionEventsDeserializer;
import com.mitetia.mobileReplay.event.SessionGroup;
import com.mitetia.mobileReplay.state.SessionState2;
import com.mitetia.mobileReplay.submission.Task;
import com.mitetia.mobileReplay.submission.TaskQueue;
import com.mitetia.sdk.json.EventHierarchyAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Session storage in the application's files directory:
 * session_replay/captures/group/session holds the screen images, diffsets.json and, once the
 * session has ended, capture.zip; session_replay/events/group/session holds events.json and the
 * job queue's event files; session_replay holds the session group, the state and the task queues.
 */
@Singleton
public class UsageTrackerImpl extends FileStorage implements SessionStorage {

    private static final String TAG = "FORESEE_DATA_CAPS";
    private static final String CAPTURES = "session_replay/captures";
    private static final String EVENTS = "session_replay/events";
    private static final String ROOT = "session_replay";
    private static final int JPEG_QUALITY = 80;

    /**
     * Events and records go through the registered adapters, so reading and writing use the same
     * mapping for them.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEvents.class, new SessionEventsDeserializer())
            .registerTypeAdapter(EventRecord.class, new EventRecordDeserializer())
            .registerTypeHierarchyAdapter(Event.class, new EventHierarchyAdapter())
            .create();

    /**
     * Set by storageError and cleared only by deleteData.
     */
    private boolean storageErrorOccurred;

    @Inject
    public UsageTrackerImpl(Application application) {
        this.application = application;
    }

    @Override
    public void initApplicationContext(Application app) {
        this.application = app;
    }

    @Override
    public boolean requestSessionStart(boolean isEnabledForProject) {
        // A session may start only when the project allows it and no storage error has been
        // recorded since the last deleteData.
        return isEnabledForProject && !storageErrorOccurred;
    }

    // session group

    private File groupFile() {
        return new File(ensureDirectory(application, ROOT), "sessionGroup.json");
    }

    @Override
    public synchronized SessionGroup retrieveSessionGroup() {
        SessionGroup group = read(groupFile(), SessionGroup.class);
        // A missing or unreadable group file is replaced by a new group with a random UUID id,
        // which is written at once. Later calls then return that same id.
        if (group == null) {
            group = new SessionGroup(UUID.randomUUID().toString());
            write(groupFile(), gson.toJson(group));
        }
        return group;
    }

    @Override
    public String retrieveSessionGroupId() {
        return retrieveSessionGroup().getGroupId();
    }

    @Override
    public synchronized void updateSessionGroup(ReplaySession session) {
        SessionGroup group = retrieveSessionGroup();
        // contains matches by session id, so a session already present with another timestamp is
        // not added again. A session with a null id matches nothing and is added on every call.
        if (!group.getSessions().contains(session)) {
            group.getSessions().add(session);
            write(groupFile(), gson.toJson(group));
        }
    }

    @Override
    public synchronized boolean removeSessionFromGroup(ReplaySession session) {
        SessionGroup group = retrieveSessionGroup();
        boolean removed = group.getSessions().remove(session);
        // The file is rewritten only when an entry was actually removed.
        if (removed) {
            write(groupFile(), gson.toJson(group));
        }
        return removed;
    }

    @Override
    public synchronized void removeSessionGroup(String groupName) {
        // The file is read directly because retrieveSessionGroup would create and write a fresh
        // group when none is stored. A null name, or a name that differs from the stored id,
        // leaves the file in place.
        SessionGroup group = read(groupFile(), SessionGroup.class);
        if (group != null && groupName != null && groupName.equals(group.getGroupId())) {
            groupFile().delete();
        }
    }

    @Override
    public List<ReplaySession> getSessionsOrderedByDate() {
        // Sorting a copy leaves the order of the stored group's list unchanged.
        List<ReplaySession> sessions = new ArrayList<ReplaySession>(retrieveSessionGroup().getSessions());
        Collections.sort(sessions, new TimestampComparator(this));
        return sessions;
    }

    // captures

    private File capturesDir(String groupId, String sessionId) {
        return ensureDirectory(application, groupId, sessionId, CAPTURES);
    }

    @Override
    public void persistDiffSets(String groupId, String sessionId, List<DiffSet> data) {
        write(new File(capturesDir(groupId, sessionId), "diffsets.json"), gson.toJson(data));
    }

    @Override
    public List<DiffSet> retrieveDiffSets(String groupId, String sessionId) {
        List<DiffSet> sets = read(new File(capturesDir(groupId, sessionId), "diffsets.json"),
                new TypeToken<List<DiffSet>>() {}.getType());
        // Missing or unreadable diff sets read as an empty list, never null.
        return sets != null ? sets : new ArrayList<DiffSet>();
    }

    @Override
    public void saveImage(String groupId, String sessionId, Bitmap image, String fileName) {
        File file = new File(capturesDir(groupId, sessionId), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The image is always JPEG-encoded at quality 80, whatever the file name's
                // extension.
                image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
            storageError();
        }
    }

    @Override
    public void deleteImage(String groupId, String sessionId, String fileName) {
        new File(capturesDir(groupId, sessionId), fileName).delete();
    }

    @Override
    public Bitmap retrieveImage(String groupId, String sessionId, String fileName) {
        File file = new File(capturesDir(groupId, sessionId), fileName);
        // Gives null when the file is absent.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    @Override
    public File retrieveCaptureFile(String groupId, String sessionId) {
        // Gives the expected path whether or not the zip has been built yet.
        return new File(capturesDir(groupId, sessionId), "capture.zip");
    }

    /**
     * Zips the session's images and diff sets into capture.zip and keeps only the zip.
     */
    @Override
    public void prepareSessionCaptures(String groupName, String sessionId) throws IOException {
        File dir = capturesDir(groupName, sessionId);
        File zip = new File(dir, "capture.zip");
        // Opening the stream creates capture.zip in the same directory before the listing, so the
        // listing includes it.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            File[] files = dir.listFiles();
            byte[] buf = new byte[8192];
            for (File file : files == null ? new File[0] : files) {
                // Skipping .zip files keeps the archive from zipping itself, and subdirectories
                // are left out.
                if (file.isFile() && !file.getName().endsWith(".zip")) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int n;
                        // The copy loop stops when read returns -1 at the end of the file.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            // Any I/O error propagates after the stream is closed, and then the directory cleanup
            // below does not run.
            out.close();
        }
        removeAllExceptZipInDirectory(dir);
    }

    // events

    private File eventsDir(String groupId, String sessionId) {
        return ensureDirectory(application, groupId, sessionId, EVENTS);
    }

    @Override
    public SessionEvents retrieveSessionEvents(String groupId, String sessionId, String fileName) {
        SessionEvents events = read(new File(eventsDir(groupId, sessionId), fileName), SessionEvents.class);
        // Missing or unreadable events give an empty SessionEvents.
        return events != null ? events : new SessionEvents();
    }

    @Override
    public String retrieveSessionEventJson(String groupName, String sessionId) {
        File file = new File(eventsDir(groupName, sessionId), "events.json");
        return file.exists() ? readAllTextInFile(file) : null;
    }

    /**
     * Writes the session's own events as a JSON list to events.json.
     */
    @Override
    public String persistSessionEvents(String groupId, String sessionId, SessionEvents sessionEvents)
            throws PersistenceException {
        // Only the list for this group and session is written, as a plain JSON array.
        // addStoredEvents reads exactly that shape back.
        File file = new File(eventsDir(groupId, sessionId), "events.json");
        // A failed write both marks a storage error and throws, so the caller learns of it
        // directly.
        if (!write(file, gson.toJson(sessionEvents.getEvents(groupId, sessionId)))) {
            throw new PersistenceException("Could not write " + file);
        }
        return file.getName();
    }

    @Override
    public void persistSessionEvents(String groupId, String sessionId, String fileName, SessionEvents sessionEvents) {
        // Unlike the three-argument form, this writes the whole SessionEvents object under the
        // given name and reports no failure to the caller.
        write(new File(eventsDir(groupId, sessionId), fileName), gson.toJson(sessionEvents));
    }

    @Override
    public SessionEvents mergeSessionEvents(String groupId, String primarySessionId, String... sessionIds) {
        SessionEvents merged = new SessionEvents();
        // Events are appended to the list that merged returns for the primary session. Persisting
        // and returning merged relies on that list being the one merged holds.
        List<EventRecord> all = merged.getEvents(groupId, primarySessionId);
        // The primary session's stored events come first, then the others in argument order. A
        // repeat of the primary id is skipped, and a null id in sessionIds fails at equals.
        addStoredEvents(all, groupId, primarySessionId);
        for (String id : sessionIds) {
            if (!id.equals(primarySessionId)) {
                addStoredEvents(all, groupId, id);
            }
        }
        try {
            // The merged list overwrites the primary session's events.json. A failure there is
            // only logged, and the merged events are still returned.
            persistSessionEvents(groupId, primarySessionId, merged);
        } catch (PersistenceException e) {
            Log.e(TAG, "Could not save merged events", e);
        }
        return merged;
    }

    private void addStoredEvents(List<EventRecord> into, String groupId, String sessionId) {
        String json = retrieveSessionEventJson(groupId, sessionId);
        if (json != null) {
            // A parse error here is not caught and leaves mergeSessionEvents.
            List<EventRecord> events = gson.fromJson(json, new TypeToken<List<EventRecord>>() {}.getType());
            if (events != null) {
                into.addAll(events);
            }
        }
    }

    // errors and deletion

    @Override
    public void storageError() {
        storageErrorOccurred = true;
    }

    @Override
    public void deleteData() {
        // Removes the whole root, including the group, state and task queues, and is the only
        // place that clears the storage-error flag.
        deleteDirectory(application, ROOT);
        storageErrorOccurred = false;
    }

    @Override
    public void deleteSessionData() {
        // The group file, session state and task queues are kept; only the captures and events
        // trees are removed.
        deleteDirectory(application, CAPTURES);
        deleteDirectory(application, EVENTS);
    }

    // session state

    private File stateFile() {
        return new File(ensureDirectory(application, ROOT), "sessionState.txt");
    }

    /**
     * @return a new instance of the stored state's class, or null when none is stored
     */
    @Override
    public SessionState2 retrieveSessionState() {
        File file = stateFile();
        if (!file.exists()) {
            return null;
        }
        // Only a class name is stored, so restoring creates a new instance through its no-argument
        // constructor. No field values survive.
        String className = readAllTextInFile(file);
        try {
            // Surrounding whitespace is trimmed before lookup. An unknown class, a class that
            // cannot be instantiated, or one that is not a SessionState2 gives null.
            return (SessionState2) Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            Log.w(TAG, "Stored session state not usable: " + className);
            return null;
        }
    }

    @Override
    public void persistSessionState(SessionState2 sessionState) {
        write(stateFile(), sessionState.getClass().getName());
    }

    // task queues: a JSON array of {"class": task class, "task": task fields}

    private File taskQueueFile(String groupName) {
        // Each group name has its own queue file in the root directory.
        return new File(ensureDirectory(application, ROOT), "tasks_" + groupName + ".json");
    }

    @Override
    public synchronized TaskQueue loadTaskQueue(String groupName) {
        TaskQueue queue = new TaskQueue();
        File file = taskQueueFile(groupName);
        if (file.exists()) {
            // If an item fails to parse, the tasks read before it stay in the returned queue and
            // the rest are dropped. The file itself is left unchanged.
            try {
                JsonArray items = new JsonParser().parse(readAllTextInFile(file)).getAsJsonArray();
                for (JsonElement item : items) {
                    JsonObject obj = item.getAsJsonObject();
                    Class<?> cls = Class.forName(obj.get("class").getAsString());
                    queue.add((Task) gson.fromJson(obj.get("task"), cls));
                }
            } catch (Exception e) {
                Log.w(TAG, "Task queue not usable: " + file, e);
            }
        }
        return queue;
    }

    @Override
    public synchronized void persistTaskQueue(String groupName, TaskQueue queue) {
        JsonArray items = new JsonArray();
        // Each task is written in the shape loadTaskQueue reads: its class name plus its fields as
        // JSON. The whole file is replaced.
        for (Task task : queue.getTasks()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("class", task.getClass().getName());
            obj.add("task", gson.toJsonTree(task));
            items.add(obj);
        }
        write(taskQueueFile(groupName), items.toString());
    }

    @Override
    public synchronized void deleteTaskQueue(String groupName) {
        taskQueueFile(groupName).delete();
    }

    // file helpers

    private <T> T read(File file, java.lang.reflect.Type type) {
        if (!file.exists()) {
            return null;
        }
        try {
            // The result type is inferred from the caller, so a mismatch between type and T shows
            // up only where the value is used.
            return gson.fromJson(readAllTextInFile(file), type);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable " + file, e);
            return null;
        }
    }

    private boolean write(File file, String text) {
        try {
            // The file is overwritten in full as UTF-8 text.
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                out.write(text);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            storageError();
            return false;
        }
    }
}
