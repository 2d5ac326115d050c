package com.mitetia.mobileReplay.monitor;

import android.app.Application;
import android.graphics.Bitmap;

import com.mitetia.mobileReplay.event.DiffSet;
import com.mitetia.mobileReplay.event.ReplaySession;
import com.mitetia.mobileReplay.event.SessionEvents;
import com.mitetia.mobileReplay.event.SessionGroup;
import com.mitetia.mobileReplay.state.SessionState2;
import com.mitetia.mobileReplay.submission.TaskQueue;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * This interface defines the operations needed to manage storage of data for user sessions.
  */
public interface SessionStorage {
    /**
     * Allows the session storage implementation to access the current application context.
     *
     * @param app the current application
     */
    void initApplicationContext(Application app);

    /**
     * Checks to see if the current session can be started.
     *
     * @param isEnabledForProject true if recording has been enabled for the project; otherwise, false.
     */
    boolean requestSessionStart(boolean isEnabledForProject);

    /**
     * Retrieves the persisted SessionGroup object.
     *
     * @return the SessionGroup
     */
    SessionGroup retrieveSessionGroup();

    /**
     * Updates the persisted SessionGroup object with new ReplaySession data.
     *
     * @param session a non-null ReplaySession
     */
    void updateSessionGroup(ReplaySession session);

    /**
     * Removes a ReplaySession from the SessionGroup.
     *
     * @param session the ReplaySession to remove
     * @return true if found and removed, otherwise false
     */
    boolean removeSessionFromGroup(ReplaySession session);

    /**
     * Removes the SessionGroup.
     *
     * @param groupName the name for this group.
     */
    void removeSessionGroup(String groupName);

    /**
     * Saves a list of DiffSets, organized under the session's directory.
     *
     * @param groupId the groupId for this session
     * @param sessionId the id for the session
     * @param data the DiffSets to be written
     */
    void persistDiffSets(String groupId, String sessionId, List<DiffSet> data);

    /**
     * This method removes the "/captures" directory and all of its contents.
     *
     * @param groupId the groupId for this session
     * @param sessionId the id for the session
     */
    void removeCapturesDir(String groupId, String sessionId);

    /**
     * This method removes the "/events" directory and all of its contents.
     *
     * @param groupId the groupId for this session
     * @param sessionId the id for the session
     */
    void removeEventsDir(String groupId, String sessionId);

    /**
     * Finds a previously saved list of DiffSets.
     *
     * @param groupId the groupId for this session
     * @param sessionId the id for the session
     * @return the list of DiffSets
     */
    List<DiffSet> retrieveDiffSets(String groupId, String sessionId);

    /**
     * Prepares storage directories for the current session to use when saving captures and JSON events.
     *
     * @param sessionId     the id for the current session
     * @param groupName the name for this group.
     * @throws java.io.IOException if the necessary directories cannot be created
     */
    void prepareSessionCaptures(String groupName, String sessionId) throws IOException;

    /**
     * Retrieves previously saved SessionEvents.
     *
     * @param groupId   the groupId for this session
     * @param sessionId the internal id for this session
     * @param fileName  the name of the file holding the events
     * @return the SessionEvents
     */
    SessionEvents retrieveSessionEvents(String groupId, String sessionId, String fileName);

    /**
     * Retrieves the serialized JSON object from a persisted SessionEvents object.
     *
     * @param groupName the name for this group.
     * @param sessionId the internal id for this session
     * @return the JSON as a string
     */
    String retrieveSessionEventJson(String groupName, String sessionId);

    /**
     * Retrieves the serialized JSON object, prepared for transmission, from a persisted SessionEvents object.
     *
     * @param groupName the name for this group.
     * @param sessionId the internal id for this session
     * @return the JSON as a string
     */
    String retrieveSessionEventJsonForTransmission(String groupName, String sessionId);

    /**
     * Saves a SessionEvents object.
     *
     * @param groupId the unique id assigned to this group of session events.
     * @param sessionId the unique id assigned to this session during creation.
     * @param sessionEvents an object containing session events from this replay session
     * @return the name of the persisted file
     */
    String persistSessionEvents(String groupId, String sessionId, SessionEvents sessionEvents) throws PersistenceException;

    /**
     * Saves a SessionEvents object under the specified file name.
     *
     * @param groupId the unique id assigned to this group of session events.
     * @param sessionId the unique id assigned to this session during creation.
     * @param fileName the name of the file the data is written to
     * @param sessionEvents an object containing session events from this replay session
     */
    void persistSessionEvents(String groupId, String sessionId, String fileName, SessionEvents sessionEvents);

    /**
     * This method writes an image, organized under the subdirectory of "/captures".
     *
     * @param groupId the groupId for this session
     * @param sessionId the id for the session
     * @param image      the bitmap image to be saved
     * @param fileName   the name of the file for writing
     */
    void saveImage(String groupId, String sessionId, Bitmap image, String fileName);

    /**
     * This method removes a file in the "/captures" directory.
     *
     * @param groupId   the groupId for this session
     * @param sessionId the id for the session
     * @param fileName  the name of the image to delete
     */
    void deleteImage(String groupId, String sessionId, String fileName);

    /**
     * This retrieves an image from the "/captures" directory.
     *
     * @param groupId   the groupId for this session
     * @param sessionId the id for the session
     * @param fileName  the name of the image to retrieve
     * @return the Bitmap image
     */
    Bitmap retrieveImage(String groupId, String sessionId, String fileName);

    /**
     * Find a File in the "/captures" directory.
     *
     * @param groupId   the groupId for this session
     * @param sessionId the id for the session
     * @return A File reference
     */
    File retrieveCaptureFile(String groupId, String sessionId);

    /**
     * Signals that a storage error has occurred.
     */
    void storageError();

    /**
     * Attempts to remove all persisted files.
     */
    void deleteData();

    /**
     * Attempts to remove all persisted session data.
     */
    void deleteSessionData();

    /**
     * @return a reference to the persisted SessionState2 object
     */
    SessionState2 retrieveSessionState();

    /**
     * Writes the session state
     *
     * @param sessionState a non-null SessionState2
     */
    void persistSessionState(SessionState2 sessionState);

    /**
     * @return  the persisted SessionGroupId for the current session group
     */
    String retrieveSessionGroupId();

    /**
     * Merges SessionEvents from sessionIds into the primary sessionId.
     *
     * @param groupId   the parent SessionGroupId
     * @param primarySessionId - the ID of a completed session
     * @param sessionIds - the IDs of the sessions to merge
     */
    SessionEvents mergeSessionEvents(String groupId, String primarySessionId, String... sessionIds);

    /**
     * Load a persisted TaskQueue object for a session group
     *
     * @param groupName the group name
     * @return the TaskQueue
     */
    TaskQueue loadTaskQueue(String groupName);

    /**
     * Persist a task queue for a session group
     *
     * @param groupName the group name
     * @param queue the TaskQueue
     */
    void persistTaskQueue(String groupName, TaskQueue queue);

    /**
     * Deletes the TaskQueue for a session group
     *
     * @param groupName the group name
     */
    void deleteTaskQueue(String groupName);

    /**
     * Gets the list of sessions ordered by date.
     */
    List<ReplaySession> getSessionsOrderedByDate();
}
