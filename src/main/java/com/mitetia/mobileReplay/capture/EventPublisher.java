/*
 * Outlet for recorded events: session events, and page events named by session and time or by a
 * source.
 */
package com.mitetia.mobileReplay.capture;

import com.mitetia.mobileReplay.event.EventRecord;

public interface EventPublisher
{
    void publishSessionEvent(String sessionGroupId, String sessionId, final EventRecord event);
    void publishPageEvent(String sessionGroupId, String sessionId, final long timeStamp);
    void publishPageEvent(final String source);
}
