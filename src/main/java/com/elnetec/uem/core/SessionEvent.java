/*
 * Builds session-level events and serializes them into a brace-delimited, pipe-separated record.
 * The factory methods create an event and set its lifecycle type to end-session or purge. For
 * end-session they also apply the running time through updateEndTime. createEventData then picks
 * fields by that type, and toString returns the same text.
 */
package com.elnetec.uem.core;

import com.elnetec.android.app.AppContext;
import com.elnetec.uem.core.session.Session;

public class SessionEvent extends BaseEvent {

	private static final int END_SESSION_TYPE = 9;
	private static final int PURGE_EVENT_TYPE = 24;

	public SessionEvent(String name) {
		super(name,4,0L);
	}
	
	public SessionEvent(String name, boolean end) {
		super(name,5,0L);
	}
	
	@Override
	protected StringBuffer createEventData() {
		StringBuffer postString = new StringBuffer("{");

		postString.append("o:");
		postString.append("a");
		postString.append("|a:").append(getName());

		// Any lcEventType other than the two constants adds no b, c or s1 fields, so only d, e, r
		// and t follow the name.
		switch (getLcEventType()) {
		case END_SESSION_TYPE:
			postString.append("|b:").append("0");		// Start time is 0
			postString.append("|c:").append(getEndTime());
			postString.append("|s1:").append("99999");	// Sequence number is 99999
			break;
		case PURGE_EVENT_TYPE:
			postString.append("|b:").append(getStartTime());
			postString.append("|s1:").append(getLcSeqNum());
			break;
		}
		postString.append("|d:").append("0");
		postString.append("|e:").append(getType());
		postString.append("|r:").append(getLcEventType());
		// The t field is the wall-clock time of serialization, so two calls on the same event give
		// different text.
		postString.append("|t:").append(System.currentTimeMillis());
		postString.append("}");

		return postString;
	}
	static SessionEvent createPurgeEvent() {
		SessionEvent sess = new SessionEvent("Purge_" +
				AppContext.getInstance().getAppName(null));
		sess.setSessionPurgeEvent();
		return sess;
	}


	static SessionEvent createEndSessionEvent() {
		return createEndSessionEvent(Session.currentSession().getRunningTime());
	}

	static SessionEvent createEndSessionEvent(long duration) {
		SessionEvent sess = new SessionEvent("Session_" +
				AppContext.getInstance().getAppName(null),true);
		sess.setSessionEndEvent();
		sess.updateEndTime(duration);
		return sess;
	}

	private void setSessionPurgeEvent() {
		lcEventType = PURGE_EVENT_TYPE;
	}

	private void setSessionEndEvent() {
		lcEventType = END_SESSION_TYPE;
	}

	@Override
	public String toString() {
		StringBuffer sb = createEventData();
		return sb.toString();
	}

	void setEndTime(Long endTime) {
		this.mEventEndTime = endTime;
	}
}
