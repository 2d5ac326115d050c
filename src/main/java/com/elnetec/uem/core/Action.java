/*
 * Action events form a tree through parent tag ids and child vectors, and each open action also
 * sits on its thread's ActionStack. enterAction builds the action, links it to its parent, pushes
 * it and reports it through UemCore with type 1. leaveAction takes it off every stack and, when
 * capture is initialized, reports it again with type 2.
 */
package com.elnetec.uem.core;

import java.util.Vector;

/**
 * A timed user action. It is open from enterAction until leaveAction; events reported meanwhile
 * become its children.
 */
public class Action extends BaseEvent {

    /** Events reported while no action was open. */
    private static final Vector<BaseEvent> orphanEvents = new Vector<BaseEvent>();

    private final Vector<BaseEvent> childEvents = new Vector<BaseEvent>();

    protected Action(String actionName, long parentTagId) {
        super(actionName, 1, parentTagId);
        // BaseEvent defaults to finalized, so an action must clear the flag to count as open until
        // it is left.
        finalized = false;
    }

    public static Action enterAction(String actionName) {
        return enterAction(actionName, null);
    }

    /**
     * The new action becomes a child of the parent, if one is given, and the current action of this
     * thread.
     */
    public static Action enterAction(String actionName, Action parentAction) {
        // Zero stands for no parent; BaseEvent hands out tag ids starting at 1, so no real event
        // has it.
        long parentTagId = 0;
        if (parentAction != null) {
            parentTagId = parentAction.getTagId();
        }
        Action action = new Action(actionName, parentTagId);
        if (parentAction != null) {
            parentAction.addChildEvent(action);
        }
        ActionStack.addAction(action);
        UemCore.addEvent(actionName, 1, null, parentTagId, action);
        return action;
    }

    static void addOrphanEvent(BaseEvent event) {
        orphanEvents.add(event);
    }

    void addChildEvent(BaseEvent event) {
        childEvents.add(event);
    }

    protected Vector<BaseEvent> getChildEventVector() {
        return childEvents;
    }

    /**
     * Ends the action at the current running time.
     */
    void updateEndTime() {
        // Uses the action's own session, taken at creation, even if a new session has started
        // since.
        updateEndTime(session.getRunningTime());
        finalized = true;
    }

    /**
     * @return 2 when the action may be recorded, a negative status otherwise
     */
    protected int getPreconditions() {
        // Any capture status other than not-initialized is treated as on.
        return UemApi.uemCaptureStatus() == UemApi.CPWR_Error_NotInitialized
                ? UemApi.CPWR_Error_NotInitialized : UemApi.CPWR_UemOn;
    }

    /**
     * Ends the action and records it.
     *
     * @return 2, CPWR_Error_ActionEnded when it was already left, or the failed precondition
     */
    public int leaveAction() {
        if (isFinalized()) {
            return UemApi.CPWR_Error_ActionEnded;
        }
        // Removed before the status check, so even a failed leave takes the action off the stacks
        // and getCurrentAction no longer returns it.
        ActionStack.removeAction(this);
        int status = getPreconditions();
        if (status < 0) {
            // Setting the end time also marks the action finalized, so a second leave returns
            // CPWR_Error_ActionEnded instead of reporting it again.
            updateEndTime();
            return status;
        }
        UemCore.addEvent(getName(), 2, null, getParentTagId(), this);
        return status;
    }
}
