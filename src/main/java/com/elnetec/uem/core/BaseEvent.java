/*
 * At construction, every event takes a fresh tag id, the current session with its running time as
 * the start, the next lifecycle number from AgentCore and its own class-wide sequence number.
 * Subclasses such as Action move the end time and the finalized flag later; plain events keep the
 * end equal to the start. createEventData writes the fields in a fixed order, and toString returns
 * exactly that text. Premium mode writes the tag, parent and thread ids in place of the sequence
 * number and wall-clock time.
 */
package com.elnetec.uem.core;

import com.elnetec.uem.core.session.Session;
import com.elnetec.uem.core.util.AgentCore;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One recorded event. Times are milliseconds of the session's running time. A plain event is
 * complete when created; its record text has the form "{o:a|key:value|...}".
 */
public class BaseEvent extends SegmentBase {

    /** 0 until the first event is saved, 1 until the first send is forced, then 2. */
    static final AtomicInteger firstSendOccurred = new AtomicInteger(0);

    private static final AtomicLong nextTagId = new AtomicLong(0);

    private static final AtomicInteger nextEventSeqNum = new AtomicInteger(0);

    private final String mName;

    private final int mType;

    private final long mTagId;

    private final long mParentTagId;

    private final long mEventStartTime;

    protected long mEventEndTime;

    protected int lcEventType;

    protected final int lcSeqNum;

    protected final int eventSeqNum;

    protected String mValue;

    private String mExtraData;

    protected boolean finalized = true;

    protected Session session;

    protected BaseEvent(String name, int type, long parentTagId) {
        mName = name;
        mType = type;
        mParentTagId = parentTagId;
        // incrementAndGet makes the first id 1, leaving 0 free to mean no parent.
        mTagId = nextTagId.incrementAndGet();
        // The session is kept so that later times for this event are measured from the same start.
        session = Session.currentSession();
        mEventStartTime = session.getRunningTime();
        mEventEndTime = mEventStartTime;
        // Two counters: lcSeqNum follows AgentCore's counter, which can be reset, while
        // eventSeqNum comes from this class, whose counter is never reset.
        lcSeqNum = AgentCore.getEventSeqNum();
        eventSeqNum = nextEventSeqNum.incrementAndGet();
    }

    static BaseEvent createNamedEvent(String name, long parentTagId) {
        // Named events carry type 4 and no value.
        return new BaseEvent(name, 4, parentTagId);
    }

    static BaseEvent createCustomValue(String name, int type, String value, long parentTagId) {
        BaseEvent e = new BaseEvent(name, type, parentTagId);
        e.mValue = value;
        return e;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public long getTagId() {
        return mTagId;
    }

    public long getParentTagId() {
        return mParentTagId;
    }

    public long getStartTime() {
        return mEventStartTime;
    }

    public long getEndTime() {
        return mEventEndTime;
    }

    void updateEndTime(long endTime) {
        mEventEndTime = endTime;
    }

    public int getLcEventType() {
        return lcEventType;
    }

    public void setLcEventType(int lcEventType) {
        this.lcEventType = lcEventType;
    }

    public int getLcSeqNum() {
        return lcSeqNum;
    }

    String getExtraData() {
        return mExtraData;
    }

    void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    public boolean isFinalized() {
        return finalized;
    }

    /**
     * Adds the event's value; subclasses add their own data instead.
     */
    protected void addCrashData(StringBuffer sb) {
        // A null value leaves the q field out altogether rather than writing an empty one.
        if (mValue != null) {
            sb.append("|q:" + filter(mValue));
        }
    }

    protected StringBuffer createEventData() {
        StringBuffer sb = new StringBuffer("{o:a");
        sb.append("|vv:0");
        sb.append("|a:" + filter(getName()));
        sb.append("|b:" + getStartTime());
        sb.append("|c:" + getEndTime());
        // Called between the end time and the type, so subclass data lands at that place in the
        // record.
        addCrashData(sb);
        sb.append("|e:" + getType());
        sb.append("|r:" + getLcEventType());
        sb.append("|s1:" + getLcSeqNum());
        if (UemCore.isPremium()) {
            sb.append("|y:" + getTagId());
            sb.append("|z:" + getParentTagId());
            // The thread id is that of the caller building the text, not of the thread that
            // created the event.
            sb.append("|o:" + Thread.currentThread().getId());
        } else {
            sb.append("|d:" + eventSeqNum);
            // Wall-clock time at the moment the text is built, so two calls of toString can
            // differ.
            sb.append("|t:" + System.currentTimeMillis());
        }
        sb.append("}");
        return sb;
    }

    @Override
    public String toString() {
        return createEventData().toString();
    }
}
