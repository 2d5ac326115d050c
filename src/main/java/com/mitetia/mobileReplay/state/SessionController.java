/*
 * Package-private contract through which session states drive recording and submission. States
 * call its operations and replace the current state through setState, which takes any
 * SessionState2.
 */
package com.mitetia.mobileReplay.state;

import android.app.Activity;

// physical operations (start, end, detach, etc.)
interface SessionController {

    void attach(Activity activity);

    void detach(Activity activity);

    void onInterfaceActivity();

    boolean beginSession();

    void endSession();

    void abortSession();

    void onSubmissionCompleted();

    void deleteAllSessionData();
    /**
     * The states shown here always pass a newly created state object.
     */
    void setState(SessionState2 state);

    void onReactivated();

    void resumeSubmissionQueue();

    void unregisterStorageReceiver();

    void registerStorageReceiver();

    void initSessionGroup();

    void submitSessionGroup();

    void onDeactivateRecording();

    void requestBeginSession();
}
