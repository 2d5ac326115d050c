package com.elvivik.android.fragment.listregistry;

/** A {@link DeleteConfirmedListener} for the list detail screen's delete confirmation. */
public interface OnDeleteConfirmedListener extends DeleteConfirmedListener {
}
