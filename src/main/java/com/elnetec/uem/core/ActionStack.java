/*
 * Each thread pushes its actions onto its own vector from ThreadLocalActions, and every such
 * vector is also registered in a shared identity set. That set lets removeAction and closeAll
 * reach actions opened on any thread. The set is guarded by its own monitor.
 */
package com.elnetec.uem.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The open actions of each thread, the latest on top.
 */
public final class ActionStack {

    /** The stacks of all threads that ever held an action. */
    private static final Set<Vector<Action>> allStacks =
            Collections.newSetFromMap(new IdentityHashMap<Vector<Action>, Boolean>());

    private static final ThreadLocalActions stacks = new ThreadLocalActions();

    private ActionStack() {
    }

    public static void addAction(Action action) {
        Vector<Action> stack = stacks.get();
        synchronized (allStacks) {
            // The set compares by identity because Vector equality and hash depend on content: in
            // a hashed set, two empty stacks would count as one, and a stack's hash would change
            // as actions are pushed.
            allStacks.add(stack);
        }
        stack.add(action);
    }

    static void removeAction(Action action) {
        synchronized (allStacks) {
            for (Vector<Action> stack : allStacks) {
                // Every stack is searched, so an action can be left from a thread other than the
                // one that entered it.
                stack.remove(action);
            }
        }
    }

    /**
     * @return this thread's latest open action, or null
     */
    public static Action getCurrentAction() {
        Vector<Action> stack = stacks.get();
        synchronized (stack) {
            return stack.isEmpty() ? null : stack.lastElement();
        }
    }

    /**
     * Leaves every open action of every thread, latest first.
     */
    public static void closeAll() {
        List<Action> open = new ArrayList<Action>();
        synchronized (allStacks) {
            for (Vector<Action> stack : allStacks) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    open.add(stack.get(i));
                }
            }
        }
        // Leaving happens outside the lock and after the copy, because leaveAction removes each
        // action from the very stacks being walked. With stacks [A, B] and [C], the order is B, A,
        // C or C, B, A, depending on the set's order.
        for (Action action : open) {
            action.leaveAction();
        }
    }
}
