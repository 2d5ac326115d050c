/*
 * Contract for a queued submission step: execute does the work with the given submitter and
 * storage and reports success or failure through the callback.
 */
package com.mitetia.mobileReplay.submission;

import com.google.gson.Gson;

import com.mitetia.mobileReplay.monitor.FileStorage;
import com.mitetia.mobileReplay.network.ReplaySubmitter;
import com.mitetia.mobileReplay.network.SubmitCallback;

public interface Task {
    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * Gson object.
     */
    Gson gson = new Gson();
    public Void execute(SubmitCallback callback, ReplaySubmitter submitter, FileStorage storage);
}
