/*
 * Sink that receives each touch event record for a session group and session.
 */
package com.mitetia.mobileReplay.touchTracking;

import com.mitetia.mobileReplay.event.EventRecord;

public interface TouchEventStorage {
    void publishSessionEvent(String sessionGroupId, String sessionGuid, EventRecord eventRecord);
}
