/*
 * execute queues a task and returns at once; the worker later calls doInBackground with the same
 * argument array.
 */
package com.mitetia.mobileReplay.submission;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work run off the calling thread. All background tasks share one worker thread, so they run one
 * at a time in the order they were started.
 *
 * @param <T> the type of the task's parameters
 */
public abstract class BackgroundTask<T> {

    /**
     * Static, so every subclass queues on this one thread. It is never shut down, and a task that
     * throws ends only itself, because the executor replaces a dead worker thread.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    protected abstract void doInBackground(T... params);

    @SafeVarargs
    public final void execute(final T... params) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        });
    }
}
