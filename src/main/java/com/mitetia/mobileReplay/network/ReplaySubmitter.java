/*
 * Names the two uploads of a session, events as JSON and captures as a file; each reports its
 * outcome through a SubmitCallback.
 */
package com.mitetia.mobileReplay.network;

import java.io.File;

/**
 * Uploads a session's data to the replay service.
 */
public interface ReplaySubmitter {

    void submitCapture(String groupId, String sessionId, File capture, SubmitCallback callback, String cid);

    void submitEvents(String groupId, String sessionId, String eventsJson, SubmitCallback callback);
}
