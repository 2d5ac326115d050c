package com.elvivik.android.fragment.listregistry;

/** Interface definition for a callback to be invoked when the user submits a List/Registry name. */
public interface ListSubmitListener {
	/** Called when a List/Registry's name is submitted. */
	void listSubmitted(final String listName, final boolean isPublic);
}
