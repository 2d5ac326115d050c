/*
 * Counts finished events and tracks each open action with a deadline. isItTimeToSend turns these
 * into a single yes or no and resets the count when it says yes. Every method synchronizes on the
 * table, so event threads and the sending side may call it concurrently. The pending list is
 * separate: removePendingItems hands it over once, and purge leaves it alone.
 */
package com.elnetec.uem.core;

import java.util.Iterator;
import java.util.Vector;

/**
 * The callout table: decides when saved events are due to be sent. Events are held back while a
 * user action is open, but never longer than the send event timeout. It also keeps records saved
 * before the core was ready.
 */
class BeaconSession {

    private static final long MS_PER_TICK = 10000;

    private long timeoutMs;

    private final Vector<TimedAction> openActions = new Vector<TimedAction>();

    private final Vector<TimedData> pendingItems = new Vector<TimedData>();

    private int otherEvents = 0;

    BeaconSession(int timeoutTicks) {
        changeSendEventTimeout(timeoutTicks);
    }

    synchronized void changeSendEventTimeout(long timeoutTicks) {
        // At 10000 ms per tick, 3 ticks give 30000 ms. Deadlines are fixed when an action is
        // added, so only actions added after a change get the new timeout.
        timeoutMs = timeoutTicks * MS_PER_TICK;
    }

    synchronized void addActionEvent(String actionName) {
        openActions.add(new TimedAction(this, actionName, System.currentTimeMillis() + timeoutMs));
    }

    synchronized void removeActionSendEvent(String actionName) {
        for (Iterator<TimedAction> it = openActions.iterator(); it.hasNext();) {
            // Matches by name and removes only the first match, so two open actions with one name
            // need two calls; an unknown name changes nothing.
            if (it.next().actionName.equals(actionName)) {
                it.remove();
                // A finished action is itself an event to send.
                otherEvents++;
                return;
            }
        }
    }

    synchronized void addOtherEvent() {
        otherEvents++;
    }

    synchronized void addPendingItem(String data) {
        pendingItems.add(new TimedData(this, data));
    }

    /**
     * @return the records saved before the core was ready; the table keeps none of them
     */
    synchronized Vector<TimedData> removePendingItems() {
        Vector<TimedData> items = new Vector<TimedData>(pendingItems);
        pendingItems.clear();
        return items;
    }

    /**
     * Due when events wait and no action is open, or when an open action has passed its timeout
     * (it is then dropped from the table).
     */
    synchronized boolean isItTimeToSend() {
        // Example with a 30000 ms timeout: an action added at time 1000 has deadline 31000. At
        // 20000, with two events waiting, nothing is sent; at 31000, the action is dropped and the
        // send is due.
        boolean send = otherEvents > 0 && openActions.isEmpty();
        long now = System.currentTimeMillis();
        for (Iterator<TimedAction> it = openActions.iterator(); it.hasNext();) {
            if (it.next().timeout <= now) {
                it.remove();
                send = true;
            }
        }
        if (send) {
            // The count is cleared only when a send is due, so events keep accumulating while an
            // open action holds them back.
            otherEvents = 0;
        }
        return send;
    }

    /**
     * Drops the open actions and the count of events waiting to be sent.
     */
    synchronized void purge() {
        openActions.clear();
        otherEvents = 0;
    }
}
