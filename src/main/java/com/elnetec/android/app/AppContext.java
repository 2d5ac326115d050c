package com.elnetec.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.elnetec.uem.core.ActionStack;
import com.elnetec.uem.core.AppForegroundListener;
import com.elnetec.uem.core.LcAction;
import com.elnetec.uem.core.Action;
import com.elnetec.apm.uem.mobile.android.data.LcState;
import com.elnetec.apm.uem.mobile.android.data.Session;
import com.elnetec.apm.uem.mobile.android.core.AgentCore;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application context class
 */

public final class AppContext {

    final static String LOGTAG = "Gm" + AppContext.class.getSimpleName();

    /**
     * Set by the package-visible constructor or lazily by getInstance. A later package-constructor
     * call replaces whatever getInstance created.
     */
    private static AppContext theInstance = null;

    /** Current application name **/
    static String applName = null;

    /** Map with key as id (activity classname + hashcode) and action as value **/
    private static HashMap<String,LcAction> actionMap = new HashMap<String,LcAction>();

    /** Vector containing LcAction(s) in the order in which they are added **/
    private static Vector<LcAction> actionVector = new Vector<LcAction>();

    /** Callbacks for all activity objects (current and future) **/
    private ActivityLcCallbacks lifecycleCB = null;

    /** Indicates if agent is currently collecting data **/
    private AtomicBoolean captureMode = new AtomicBoolean(true);


    /** Private constructor **/
    private AppContext() {
        // Call init() without lifecycle data collection
        init(null, false);
        Log.d(LOGTAG, "Private ApplContext created");
    }

    /**
     * This instance becomes the one getInstance returns only after init has finished.
     */
    AppContext(Context context, boolean doLifecycle) {
        init(context, doLifecycle);
        theInstance = this;
    }

    /**
     * With doLifecycle false, no callbacks, session or fg/bg listeners are set up, so
     * isLifecycleInEffect stays false.
     */
    private void init(Context context, boolean doLifecycle) {

        // Initialize application name
        getAppName(context);

        // Each call with doLifecycle true adds two more listeners to the shared monitor, and
        // nothing ever removes them.
        if (doLifecycle) {
            // Create an instance of lifecycle callbacks
            lifecycleCB = new ActivityLcCallbacks();

            // Start a new session
            Session.startNewSessionIfNeeded();

            // Get foreground/background events and log it
            AppStateMonitor.getInstance().registerAppStateListener(new AppStateLogger());

            // Register a further listener for foreground/background changes
            AppStateMonitor.getInstance().registerAppStateListener(new AppForegroundListener());

        } else {
            Log.w(LOGTAG, "Lifecycle data collection is NOT in effect");
        }
    }

    /**
     * The name is resolved once and cached in the static applName. Later calls return the cached
     * value, even with a null context. Before the first resolution, a null context returns null.
     */
    public String getAppName(Context context) {
        if (applName == null && context != null) {
            String pkgNm = context.getApplicationInfo().name;
            CharSequence appName = null;
            try {
                // Looks up the string resource "app_name" in the app's own package. If it is
                // absent, getIdentifier yields 0, which getText rejects with NotFoundException.
                appName = context.getResources().getText(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
            } catch (Resources.NotFoundException nfe) {
                Log.w(LOGTAG, "Failed to determine application name");
                // The fallback text is cached as well, so the lookup is not retried.
                appName = "Application Name Not Available";
            }
            applName = appName.toString();
        }
        return applName;
    }

    /**
     * Returns the instance of AppContext
     *
     * @return AppContext
     */
    public static AppContext getInstance() {
        // Lazy creation builds an instance without lifecycle collection.
        if (theInstance == null) {
            theInstance = new AppContext();
        }

        return theInstance;
    }

    public boolean isLifecycleInEffect() {
        return (lifecycleCB != null);
    }

    /**
     * Indicate whether agent is in capture mode or suspended mode
     *
     * @param mode true to capture data
     */
    public void setCaptureMode(boolean mode) {
        captureMode.set(mode);
    }

    /**
     * Returns boolean value indicating if data is being captured
     *
     * @return true if data is being captured
     */
    public boolean getCaptureMode() {
        return captureMode.get();
    }

    /**
     * Get activity lifecyle callbacks currently in effect
     *
     * @return ActivityLcCallbacks
     */
    public ActivityLcCallbacks getActivityLcCallbacks() {
        return lifecycleCB;
    }

    /**
     * Closes the actions held by every thread's ActionStack before resetting the sequence number.
     * actionMap and actionVector are not cleared here.
     */
    public synchronized void resetLifecycleData() {
        // Forcibly end all actions
        forceCloseActiveActions("resetLifecycle");

        // Reset the event sequence number
        AgentCore.resetEventSeqNum();
    }

    /**
     * Get the current action
     *
     * @return the most recently added action, or null if there is none
     */
    public Action getCurrentAction() {
        // If there are no actions, we return null
        Action action = null;
        try {
            // lastElement throws NoSuchElementException on an empty vector, and the catch turns
            // that into a null return.
            action = actionVector.lastElement();
        } catch(Exception e) {
            // Let it pass through to return null
        }
        return action;
    }

    /**
     * Created only while capture mode is on. If no name has been resolved yet, the id is
     * "AppStart_null".
     */
    void enterAppStartAction() {
        if (getCaptureMode()) {
            String appName = getAppName(null);
            String id = "AppStart_" + appName;

            // Create an action for the application start
            LcAction newAction = LcAction.enterAction(id);
            // Lifecycle event type of the app-start action
            newAction.setLcEventType(5);

            // Add app name to action
            newAction.setApplicationName(appName);
            // Add the action to the map
            actionMap.put(id, newAction);
            // Add action to the list
            actionVector.add(newAction);

            Log.d(LOGTAG, "Created app-start action " + id);
        }
    }

    /**
     * Runs regardless of capture mode, so an app-start action opened before capture was switched
     * off is still ended. Does nothing if none exists.
     */
    void leaveAppStartAction() {
        String id = "AppStart_" + getAppName(null);
        LcAction action = actionMap.remove(id);
        if (action != null) {
            action.leaveAction();
            actionVector.remove(action);
            Log.d(LOGTAG, "Ended app-start action");
        }
    }

    /**
     * Enter action on behalf of activity
     *
     * @param activity the activity the action belongs to
     * @param lcState the lifecycle state that triggered the action
     */
    void enterAction(Activity activity, LcState lcState) {
        // At most one open action per activity instance. A repeated enter while one is open is
        // logged and ignored.
        if ((activity != null) && getCaptureMode()) {
            String id = getId(activity);
            LcAction action = actionMap.get(id);
            if (action == null) {
                // Create an action for the activity
                LcAction newAction = LcAction.enterAction(getActionName(activity,lcState));
                newAction.setActivityName(activity.getClass().getSimpleName());
                // Lifecycle event types for display and redisplay
                switch (lcState) {
                case onActivityCreate:
                    newAction.setLcEventType(6);
                    break;
                case onActivityRestart:
                case onActivityResume:
                case onActivityStart:
                    newAction.setLcEventType(26);
                    break;
                default:
                    break;
                }
                // Add the action to the map
                actionMap.put(id, newAction);
                // Add action to the list
                actionVector.add(newAction);
                logMsg("Created new action " + id, lcState);
            } else {
                logMsg(id + " action already exists", lcState);
            }
        }
    }

    /**
     * Leave action on behalf of activity
     *
     * @param activity the activity the action belongs to
     * @param lcState the lifecycle state that triggered the leave
     */
    void leaveAction(Activity activity, LcState lcState) {
        // Ignores capture mode so that actions opened before capture was turned off can still be
        // closed.
        if (activity != null) {
            String id = getId(activity);
            LcAction action = actionMap.remove(id);
            if (action != null) {
                action.leaveAction();
                actionVector.remove(action);
                logMsg("Ended action " + id, lcState);
            } else {
                logMsg(id + " action does not exist", lcState);
            }
        }
    }

    /**
     * Add a lifecycle event to the action for the specified activity
     *
     * @param activity the activity the action belongs to
     * @param lcState the lifecycle state added as event
     */
    void addEvent(Activity activity, LcState lcState) {
        if ((activity != null) && getCaptureMode()) {
            String id = getId(activity);
            LcAction action = actionMap.get(id);
            // Falls back to the current action on this thread's ActionStack. A non-lifecycle
            // action there fails the cast, and the event is dropped.
            if (action == null) {
                // Search in thread local table.
                // The current action there may be a non-lifecycle action
                logMsg("Searching action " + id + " in thread local storage", lcState);
                try {
                    // A null from getCurrentAction casts without error and leads to the not-found
                    // branch.
                    action = (LcAction)ActionStack.getCurrentAction();
                } catch (ClassCastException e) {
                    logMsg("Unexpected non lifecycle action found for " + id, lcState);
                }
            }
            if (action != null) {
                action.addChildEvent(lcState.toString());
                logMsg("Added an event to action " + id, lcState);
            } else {
                logMsg(id + " action not found ... event not added", lcState);
            }
        }
    }

    private String getId(Activity activity) {
        // The hash code keeps two instances of one class apart, e.g. MainActivity with hash 123456
        // gives "MainActivity123456".
        return activity.getClass().getSimpleName() + activity.hashCode();
    }

    private String getActionName(Activity activity, LcState lcState) {
        // onActivityRestart falls through to the plain class name, although enterAction gives it
        // the same event type as start and resume.
        if (lcState == LcState.onActivityCreate) {
            return "Display_" + activity.getClass().getSimpleName();
        } else if (lcState == LcState.onActivityStart || lcState == LcState.onActivityResume) {
            return "Redisplay_" + activity.getClass().getSimpleName();
        } else {
            return activity.getClass().getSimpleName();
        }
    }

    private void logMsg(String msg, LcState lcState) {
        // lcState must not be null.
        Log.d(LOGTAG, msg + " ... " + lcState.toString());
    }

    /**
     * Force close of active actions in all threads.
     */
    public void forceCloseActiveActions(String reason) {
        // Only the ActionStack entries are closed.
        Log.d(LOGTAG, "Thread " + Thread.currentThread().getName() + " ... force closed actions due to " + reason);

        // Force close all action stacks in all threads
        ActionStack.closeAll();
    }
}
