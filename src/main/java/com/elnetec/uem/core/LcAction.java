/*
 * Models one lifecycle action and turns it into a monitoring event record. enterAction creates the
 * action, links it under an optional parent, pushes it onto ActionStack and reports it through
 * UemCore.addEvent; lifecycle stage events are then attached as children. When leaveAction is
 * called, processFormEvents scans those children for the create, start, resume and post-resume
 * states and copies each one's start time and lifecycle sequence number into this action's fields,
 * filling any gaps with fallbacks before the base class finishes the action. createEventData
 * serializes the result into a brace-wrapped, pipe-separated key:value record whose fields depend
 * on the lifecycle event type and on UemCore.isPremium.
 */
package com.elnetec.uem.core;

import android.util.Log;

import com.elnetec.apm.uem.mobile.android.core.AgentCore;
import com.elnetec.apm.uem.mobile.android.data.LcState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LcAction extends Action {
    private static final String LOGTAG = "GmLcAction";

    protected String activityName = "unknown";

    protected String applicationName = "unknown";

    /**
     * All time and sequence fields start at -1, meaning "not seen yet"; processFormEvents later
     * replaces them from child events or fallbacks.
     */
    private long onCreateTime;

    private long onStartTime;

    private long onResumeTime;

    private int onCreateSequenceNumber;

    private int onStartSequenceNumber;

    private int onResumeSequenceNumber;

    private int onPostResumeSequenceNumber;

    protected LcAction(String actionName, long parentTagId) {
        super(actionName, parentTagId);
        onCreateTime = -1;
        onStartTime = -1;
        onResumeTime = -1;
        onCreateSequenceNumber = -1;
        onStartSequenceNumber = -1;
        onResumeSequenceNumber = -1;
        onPostResumeSequenceNumber = -1;
    }

    public static LcAction enterAction(String actionName) {
        return enterAction(actionName, null);
    }

    public static LcAction enterAction(String actionName, Action parentAction) {
        // Without a parent the parent tag id stays 0; with one, the new action is attached as the
        // parent's child before it is pushed and reported.
        long parentTagId = 0;
        if (parentAction != null) {
            parentTagId = parentAction.getTagId();
        }
        LcAction lifecycleAction = new LcAction(actionName, parentTagId);
        if (parentAction != null) {
            parentAction.addChildEvent(lifecycleAction);
        }
        ActionStack.addAction(lifecycleAction);
        UemCore.addEvent(actionName, 1, null, parentTagId, lifecycleAction);
        return lifecycleAction;
    }

    /**
     * Wraps the name in a BaseEvent whose parent tag is this action's tag id, attaches it as a
     * child and returns the constant 2.
     */
    public int addChildEvent(String eventName) {
        BaseEvent event = new BaseEvent(eventName, 120, getTagId());
        addChildEvent(event);
        return 2;
    }

    @Override
    protected StringBuffer createEventData() {
        // Produces a record like {o:a|vv:0|a:Name|...|c:...|e:...|r:...|...}; each field is
        // appended as "|key:value".
        StringBuffer sb = new StringBuffer("{o:a");
        sb.append("|vv:0");
        sb.append("|a:" + getName());
        // Only these three lifecycle types add type-specific fields; any other type gets just the
        // common header and trailer.
        switch (getLcEventType()) {
        // application lifecycle event
        case 5:
            sb.append("|b:0");
            sb.append("|q3:" + getApplicationName());
            if (!UemCore.isPremium())
                sb.append("|s1:" + getLcSeqNum());
            break;

        // activity created
        case 6:
            sb.append("|b:" + getStartTime());
            sb.append("|q3:" + getActivityName());
            sb.append("|t1:" + getOnCreateTime());
            sb.append("|t2:" + getOnStartTime());
            if (!UemCore.isPremium()) {
                sb.append("|s1:" + getOnCreateSequenceNumber());
                sb.append("|s2:" + getOnStartSequenceNumber());
                sb.append("|s3:" + getOnPostResumeSequenceNumber());
            }
            break;

        // activity started
        case 26:
            sb.append("|b:" + getStartTime());
            sb.append("|q3:" + getActivityName());
            sb.append("|t1:" + getOnStartTime());
            if (!UemCore.isPremium()) {
                sb.append("|s1:" + getOnStartSequenceNumber());
                sb.append("|s2:" + getOnPostResumeSequenceNumber());
            }
            break;

        default:
            break;
        }
        // Common trailer written for every type; the premium flag picks which identifying fields
        // follow.
        sb.append("|c:" + session.getRunningTime());
        sb.append("|e:" + getType());
        sb.append("|r:" + getLcEventType());
        if (UemCore.isPremium()) {
            sb.append("|y:" + getTagId());
            sb.append("|z:" + getParentTagId());
            sb.append("|o:" + Thread.currentThread().getId());
        } else {
            sb.append("|d:" + eventSeqNum);
            // Wall-clock time is read at build time, so two builds of the same action differ in
            // this field.
            sb.append("|t:" + System.currentTimeMillis());
        }
        sb.append("}");
        return sb;
    }

    @Override
    public String toString() {
        // Rebuilds the whole record on each call, so this is as costly as createEventData itself.
        return createEventData().toString();
    }

    @Override
    protected Vector<BaseEvent> getChildEventVector() {
        return super.getChildEventVector();
    }

    @Override
    public int leaveAction() {
        // Runs first so the lifecycle fields are filled in before the base class's leaveAction
        // runs.
        processFormEvents();
        return super.leaveAction();
    }

    protected void processFormEvents() {
        // Iterates over a new Vector holding the children rather than the action's own child
        // vector.
        Vector<BaseEvent> nodes = new Vector<BaseEvent>(getChildEventVector());
        ArrayList<LcState> transferState = new ArrayList<LcState>();
        HashMap<LcState, BaseEvent> values = new HashMap<LcState, BaseEvent>();

        transferState.add(LcState.onActivityCreate);
        transferState.add(LcState.onActivityStart);
        transferState.add(LcState.onActivityResume);
        transferState.add(LcState.onActivityPostResume);

        Log.d(LOGTAG, "Children of action " + getName());
        for (BaseEvent aChild : nodes) {
            LcState enumValue = null;
            Log.d(LOGTAG, "\t" + aChild.toString());
            try {
                // Names that match no LcState constant throw IllegalArgumentException, which is
                // swallowed so such children are skipped.
                enumValue = LcState.valueOf(aChild.getName());
            } catch (IllegalArgumentException e) {
                // child is not a lifecycle state event
            }
            // If two children map to the same state, the later one in child order overwrites the
            // earlier in the map.
            if ((enumValue != null) && transferState.contains(enumValue)) {
                Log.d(LOGTAG, "\t\tMap event " + aChild.getName() + " => " + aChild.toString());
                values.put(enumValue, aChild);
            }
        }

        // Each state sets its own fields, so the HashMap's unordered iteration does not change the
        // result.
        for (Map.Entry<LcState, BaseEvent> anEntry : values.entrySet()) {
            long tempTime = anEntry.getValue().getStartTime();
            int seqNum = anEntry.getValue().getLcSeqNum();
            switch (anEntry.getKey()) {
            case onActivityCreate:
                setOnCreateTime(tempTime);
                setOnCreateSequenceNumber(seqNum);
                break;

            case onActivityStart:
                setOnStartTime(tempTime);
                setOnStartSequenceNumber(seqNum);
                break;
            case onActivityResume:
                setOnResumeTime(tempTime);
                setOnResumeSequenceNumber(seqNum);
                break;
            case onActivityPostResume:
                // Post-resume carries only a sequence number; its time is not kept.
                setOnPostResumeSequenceNumber(seqNum);
                break;
            default:
                break;
            }

        }

        // A missing start stage borrows the resume stage's values; for example start -1 and resume
        // 1500 leaves start at 1500 with resume's sequence number.
        if ((getOnStartTime() == -1) && (getOnResumeTime() != -1)) {
            setOnStartTime(getOnResumeTime());
            setOnStartSequenceNumber(getOnResumeSequenceNumber());
        }

        // Set default values for any lc events that are not reported.
        if (getOnCreateTime() <= -1)
            setOnCreateTime(session.getRunningTime());
        // Sequence numbers of 1 or less, including the initial -1, are replaced by AgentCore's
        // current event sequence number.
        if (getOnCreateSequenceNumber() <= 1)
            setOnCreateSequenceNumber(AgentCore.getEventSeqNum());

        // A start time still at -1 falls back to the session's current running time, the same
        // fallback used for the create time above.
        if (getOnStartTime() <= -1)
            setOnStartTime(session.getRunningTime());
        if (getOnStartSequenceNumber() <= 1)
            setOnStartSequenceNumber(AgentCore.getEventSeqNum());

        // The resume fallback runs after the start-from-resume copy, so that copy only ever sees a
        // real resume time.
        if (getOnResumeTime() <= -1)
            setOnResumeTime(session.getRunningTime());
        if (getOnResumeSequenceNumber() <= 1)
            setOnResumeSequenceNumber(AgentCore.getEventSeqNum());

        if (getOnPostResumeSequenceNumber() <= 1)
            setOnPostResumeSequenceNumber(AgentCore.getEventSeqNum());

    }

    @Override
    protected int getPreconditions() {
        // Returns 2 when UemCore says lifecycle data should be collected, otherwise -1.
        if (UemCore.shouldCollectLcData())
            return 2;
        else
            return -1;
    }

    private long getOnCreateTime() {
        return onCreateTime;
    }

    protected void setOnCreateTime(long onCreateTime) {
        this.onCreateTime = onCreateTime;
    }

    private long getOnStartTime() {
        return onStartTime;
    }

    private void setOnStartTime(long onStartTime) {
        this.onStartTime = onStartTime;
    }

    private int getOnCreateSequenceNumber() {
        return onCreateSequenceNumber;
    }

    protected void setOnCreateSequenceNumber(int onCreateSequenceNumber) {
        this.onCreateSequenceNumber = onCreateSequenceNumber;
    }

    private int getOnStartSequenceNumber() {
        return onStartSequenceNumber;
    }

    private void setOnStartSequenceNumber(int onStartSequenceNumber) {
        this.onStartSequenceNumber = onStartSequenceNumber;
    }

    private int getOnPostResumeSequenceNumber() {
        return onPostResumeSequenceNumber;
    }

    private void setOnPostResumeSequenceNumber(int onPostResumeSequenceNumber) {
        this.onPostResumeSequenceNumber = onPostResumeSequenceNumber;
    }

    /**
     * Written into the q3 field for the activity created and activity started types; stays
     * "unknown" if never set.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    private String getActivityName() {
        return activityName;
    }

    /**
     * Written into the q3 field only for the application lifecycle type.
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    private String getApplicationName() {
        return applicationName;
    }

    private long getOnResumeTime() {
        return onResumeTime;
    }

    protected void setOnResumeTime(long onResumeTime) {
        this.onResumeTime = onResumeTime;
    }

    private int getOnResumeSequenceNumber() {
        return onResumeSequenceNumber;
    }

    protected void setOnResumeSequenceNumber(int onResumeSequenceNumber) {
        this.onResumeSequenceNumber = onResumeSequenceNumber;
    }

}
