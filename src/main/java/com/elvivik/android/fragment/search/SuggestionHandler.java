package com.elvivik.android.fragment.search;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Announces search suggestions on its {@link SearchFragment} while that fragment is still resumed.
 */
class SuggestionHandler extends Handler {
    // A message may still be delivered after the fragment has been destroyed. Holding only a
    // weak reference lets the fragment be GC'd, and the message is then simply ignored.
    private final WeakReference<SearchFragment> ref;

    public SuggestionHandler(final SearchFragment fragment) {
        // create a WeakRef to the Fragment, so that when it gets released, we can exit early
        ref = new WeakReference<SearchFragment>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
        final SearchFragment fragment = ref.get();
        // Suggestions are announced only while the fragment is resumed. A message that arrives
        // while it is paused is dropped, not deferred.
        if (fragment != null && fragment.isResumed()) {
            fragment.announceSuggestions();
        }
    }
}
