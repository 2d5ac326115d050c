package com.elvivik.android.fragment.listregistry;

/** Interface definition for a provider of a {@link ListSubmitListener}. */
public interface ListSubmitListenerProvider {
	/** Gets the {@link ListSubmitListener}. */
	ListSubmitListener getOnListSubmittedListener();
}
