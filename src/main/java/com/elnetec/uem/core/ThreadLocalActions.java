package com.elnetec.uem.core;

import java.util.Vector;

/**
 * Each thread gets its own Vector of actions, created on its first get().
 */
final class ThreadLocalActions extends ThreadLocal<Vector<Action>> {

    /*
     * Each thread starts with its own empty list of actions.
     *
     * @return the initial value.
     */
    @Override
    protected Vector<Action> initialValue() {
        return new Vector<Action>();
    }
};
