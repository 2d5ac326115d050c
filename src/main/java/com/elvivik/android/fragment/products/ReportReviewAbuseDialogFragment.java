/*
 * Shows a multi-choice list of five report reasons. When OK is tapped, it reports the picked
 * reasons to a listener; when Cancel is tapped, it reports cancellation. Each checkbox click flips
 * an entry in the selected array, whose indices follow the order of the reason strings. On OK, the
 * labels of the flagged rows are read back from the dialog's ListView and joined into a string
 * with a comma after each. The listener and review key must be set before a button is tapped, and
 * the listener is cleared in onDestroyView, after which taps report nothing.
 */
package com.elvivik.android.fragment.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.elvivik.ui.R;

/**
 * Dialog for offering the user a list of reasons why they want to report a review and allows them to pick multiple
 * options before closing the dialog.
 * 
 */
public class ReportReviewAbuseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private ReportReviewAbuseListener mListener;
    private String mReviewKey;

    private final int mMessageId = R.string.rr_report_title;

    /**
     * One flag per reason, in the same order as the items array in onCreateDialog; its length must
     * match that array.
     */
    final boolean[] selected = new boolean[] { false, false, false, false, false };

    /**
     * Set the interface listener object.
     * 
     * @param listener
     */
    public void setOnReportAbuseConfirmedListener(ReportReviewAbuseListener listener) {
        mListener = listener;
    }

    /**
     * Set the reviewkey that is used when the request is generated.
     * 
     * @param rk
     */
    public void setReviewKey(String rk) {
        mReviewKey = rk;
    }

    @Override
    public void onDestroyView() {
        mListener = null;
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Resources res = getResources();
        final CharSequence[] items = new CharSequence[] { res.getString(R.string.rr_report_offensive_language), res.getString(R.string.rr_report_off_topic_content),
                res.getString(R.string.rr_report_spam), res.getString(R.string.rr_report_violation), res.getString(R.string.rr_report_other) };
        final boolean[] checkItems = { false, false, false, false, false };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.rr_report_title)
                .setMultiChoiceItems(items, checkItems, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Flips the flag for the clicked row. Starting from all false, each check
                        // and uncheck keeps it equal to the checkbox state.
                        selected[which] = !selected[which];

                    }
                }).setItems(items, null).setPositiveButton(R.string.rr_report_ok, this).setNegativeButton(android.R.string.cancel, this).create();
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Done in the show callback because the dialog's buttons are not available before
                // it is shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(18);
            }
        });
        return alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Without a listener, OK does nothing.
        if (which == AlertDialog.BUTTON_POSITIVE && mListener != null) {
            StringBuilder abuseTypes = new StringBuilder();

            // Get the correct data to send broken out in comma separated string
            AlertDialog abuseDialog = (AlertDialog) dialog;
            ListView lv = abuseDialog.getListView();
            boolean isAbuseSelected = false;
            // Example: with rows 0 and 2 flagged, abuseTypes holds the first and third labels,
            // each followed by a comma. With none flagged, it stays empty and isAbuseSelected
            // stays false.
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] == true) {
                    isAbuseSelected = true;
                    abuseTypes.append(lv.getItemAtPosition(i).toString()).append(",");
                }
            }

            mListener.OnReportReviewAbuseConfirmed(isAbuseSelected, mReviewKey, abuseTypes);
        }

        if (which == AlertDialog.BUTTON_NEGATIVE && mListener != null) {
            mListener.onReportReviewAbuseCancelled();
        }
    }
}
