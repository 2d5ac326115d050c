/*
 * Removes the add-to-cart fragment from its own manager when run, but only while the fragment is
 * resumed; otherwise a run does nothing.
 */
package com.elvivik.android.fragment;

class AddToCartRemoveRunnable implements Runnable {

    private final AddToCartFragment fragment;

    AddToCartRemoveRunnable(AddToCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isResumed()) {
            AddToCartFragment.remove(fragment.getFragmentManager());
        }
    }
}
