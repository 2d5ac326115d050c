package com.elvivik.android.fragment.listregistry;

/**
 * Native list/registry detail screen; subclasses choose the layout and the empty-list texts.
 */
public abstract class ListRegDetailFragment extends ListRegListDetailFragment {
}
