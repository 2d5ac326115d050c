package com.elnetec.uem.core;

/**
 * Holds the name of an action and its timeout.
 */
class TimedAction {


    /**
     * triggerTime is stored as the timeout. The action stays tied to the session it was created
     * for.
     */
    public TimedAction(BeaconSession beaconSession, String actionName, long triggerTime) {
        this.beaconSession = beaconSession;
        this.actionName = actionName;
        this.timeout = triggerTime;
    }

    /**
     * The name of the action.
     */
    public String actionName;

    /**
     * The timeout of the action.
     */
    public long timeout;

    /**
     * The BeaconSession for this TimedAction.
     */
    final BeaconSession beaconSession;
}
