/*
 * Keeps a static list of crash listeners and makes the CrashHandler2 singleton the process-wide
 * default handler. Whichever handler it displaced is remembered in
 * defaultUncaughtExceptionHandler. Registration may be repeated: each listener is added once, and
 * the handler is swapped in only when it is not already installed.
 */
package com.elnetec.gm.core.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs the agent's handler for uncaught exceptions, which tells each registered listener and
 * then the handler that was installed before.
 */
public class CrashHandler {

    static final String LOGTAG = "GmCrashHandler";

    /**
     * Copy-on-write lets the list be walked on a crashing thread while another thread registers a
     * listener.
     */
    static final List<CrashListener> listeners = new CopyOnWriteArrayList<CrashListener>();

    static Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = null;

    private CrashHandler() {
    }

    public static synchronized void registerUncaughtExceptionHandler(CrashListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second call would record CrashHandler2 itself as the previous
        // handler and lose the one it replaced.
        if (current != CrashHandler2.getInstance()) {
            defaultUncaughtExceptionHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler2.getInstance());
        }
    }

    /**
     * @return the thread's name and id, e.g. "main#1"
     */
    static String getId(Thread thread) {
        return thread.getName() + "#" + thread.getId();
    }
}
