package com.elvivik.android.fragment.listregistry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.elvivik.ui.R;

/** A simple dialog fragment to confirm deletion of a list. */
public class DeleteConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * onCreateDialog reads this, so setMessageId only takes effect if called before the dialog is
	 * created.
	 */
	private int mMessageId = R.string.list_reg_confirm_list_delete;
	private DeleteConfirmedListener mListener;

	/** Sets the confirmed listener.
	 * @param listener The listener to call when delete is confirmed. */
	public void setOnDeleteConfirmedListener(final DeleteConfirmedListener listener) {
		mListener = listener;
	}

	/** Sets the message id. If it is not changed, the default is {@link R.string#list_reg_confirm_list_delete}. */
	public void setMessageId(final int messageId) {
		mMessageId = messageId;
	}

	@Override
	public void onDestroyView() {
		// Once the view is destroyed, a confirm click does nothing unless a new listener is set.
		mListener = null;
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		FragmentActivity ctx = getActivity();
		return new AlertDialog.Builder(ctx).setMessage(mMessageId)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).create();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Only the positive button reports. Cancel just closes the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (mListener != null) {
				mListener.onDeleteConfirmed();
			}
		}
	}
}
