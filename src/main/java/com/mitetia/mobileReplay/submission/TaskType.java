/*
 * Marks a task as a capture or an event submission; each concrete task sets its value in type.
 */
package com.mitetia.mobileReplay.submission;

public enum TaskType {
    CaptureSubmissionTask,
    EventSubmissionTask,
}
