package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Views for displaying the finished onboarding page.
 */
final class FinishedViews {

    /** The title for selected store **/
    public TextView storeName;

    /** Button that finishes onboarding **/
    public Button continueButton;

    /**
     * Init views.
     *
     * @param parent parent view
     */
    public FinishedViews(final View parent) {
        // Both views are used without null checks, so the finished layout must contain both ids.
        storeName = (TextView) parent.findViewById(R.id.finished_store_title);
        continueButton = (Button) parent.findViewById(R.id.btn_finished);
    }
}
