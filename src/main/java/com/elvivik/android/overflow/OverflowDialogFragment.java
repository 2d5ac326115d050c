package com.elvivik.android.overflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A DialogFragment that displays a dialog with a list of items as choices
 */
public class OverflowDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, OverflowDialog{

	// Use this instance of the interface to deliver action events
	OverflowItemSelectedListener mOnItemSelectedListener;
	/**
	 * Both listeners live only in fields and are not saved in the arguments, so a fragment
	 * recreated by the system starts with neither set.
	 */
	private OverflowDialogDismissListener mOnDismissListener;

	private static final String KEY_VALUES = "key_values";

	private static final String FRAGMENT_TAG = "overflow_dialog";

	public void setOnItemSelectedListener(OverflowItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	@Override
	public void setOnOverflowDialogDismissListener(OverflowDialogDismissListener listener) {
		mOnDismissListener = listener;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		// The labels come from the arguments bundle so they survive recreation. A fragment built
		// without show() has no arguments and fails here.
		final CharSequence[] values = getArguments().getCharSequenceArray(KEY_VALUES);
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The index passed on is the row's position in values, e.g. 0 for the first label.
		builder.setItems(values, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int index) {
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(index);
				}
			}
		});

		final AlertDialog dialog = builder.create();
		// This is requested before the dialog is shown, because window features cannot be added
		// once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set the location of the dialog
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// TOP gravity makes y an offset from the top edge, so the dialog sits 100 pixels below it.
		wmlp.gravity = Gravity.TOP;
		wmlp.y = 100;
		dialog.getWindow().setAttributes(wmlp);
		return dialog;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// The listener is told before the fragment's own dismissal handling runs.
		if (mOnDismissListener != null) {
			mOnDismissListener.onOverflowDialogDismissed();
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int index) {
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(index);
		}
	}

	/**
	 * Create and show an overflow dialog
	 * 
	 * @param fm
	 *            The fragment manager to use
	 * @param values
	 *            The values to display in the dialog
	 * @return The created dialog (call setOnItemSelectedListener to get notified when an item is
	 *         selected)
	 */
	public static OverflowDialogFragment show(final FragmentManager fm, final CharSequence[] values) {
		// No listeners are set here; callers must set them on the returned instance.
		final OverflowDialogFragment ofd = new OverflowDialogFragment();
		Bundle args = new Bundle();
		args.putCharSequenceArray(KEY_VALUES, values);
		ofd.setArguments(args);
		ofd.show(fm, FRAGMENT_TAG);
		return ofd;
	}
}
