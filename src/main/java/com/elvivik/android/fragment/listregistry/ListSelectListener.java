package com.elvivik.android.fragment.listregistry;

/** The {@link AddToListListener} a {@link ListSelectListenerProvider} hands to the add-to-list dialog. */
public interface ListSelectListener extends AddToListListener {
}
