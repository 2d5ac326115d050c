package com.elvivik.android.fragment.listregistry;

/** Receives the choices made in the {@link AddToListDialog}. */
public interface AddToListDialogListener extends ListSelectListener {
}
