package com.elvivik.android.fragment.listregistry;

/** Interface definition for a callback to be invoked when the user confirms they do want to delete the list. */
public interface DeleteConfirmedListener {
	/** Called when list delete is confirmed. */
	void onDeleteConfirmed();
}
