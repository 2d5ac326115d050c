/*
 * Accepts jobs to be run later, through its single enqueueJob method.
 */
package com.mitetia.mobileReplay.jobQueue;

public interface JobQueue {
    void enqueueJob(Job job);
}
