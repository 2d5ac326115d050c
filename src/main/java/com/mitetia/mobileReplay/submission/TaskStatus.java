/*
 * Status values for a submission task.
 */
package com.mitetia.mobileReplay.submission;

public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED
}
