/*
 * Two callbacks, one per dialog action, that the hosting activity implements to retry or cancel.
 */
package com.lanvenix.http.dialog;

/**
 * Implemented by the activity hosting an HTTP error dialog fragment; receives the retry and cancel
 * actions.
 */
public interface HttpErrorDialogListener {

    void onRetryClicked();

    void onCancelClicked();
}
