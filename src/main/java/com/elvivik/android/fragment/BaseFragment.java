/*
 * Gives the app's content fragments default answers for rotation handling and for the accessible
 * title. It also adds two helpers: one passes the fragment's view to a set of components, the
 * other later releases them. destroyComponents is meant to get the same components that
 * createComponents did.
 */
package com.elvivik.android.fragment;

import android.view.View;

/**
 * Base of the app's content fragments. Adds to the store mode handling of
 * {@link StoreModeFragment} the wiring of view components: components handed to
 * createComponents get the fragment's view, and destroyComponents releases them again.
 */
public abstract class BaseFragment extends StoreModeFragment {

    /**
     * @return true if the fragment copes with a rotation of the screen itself; false (default) if not
     */
    protected boolean needsRotationHandling() {
        return false;
    }

    /**
     * @return the screen title to announce for accessibility; null (default) if the screen has none
     */
    protected String getAccessibleTitle() {
        return null;
    }

    /**
     * Hands the view to each component, in order. Null components are skipped.
     */
    protected void createComponents(final View view, final ViewLifecycleCallbacks... components) {
        // Calling with no components does nothing. Each non-null component gets the same view, one
        // after another in argument order.
        for (final ViewLifecycleCallbacks component : components) {
            if (component != null) {
                component.createView(view);
            }
        }
    }

    /**
     * Tells each component, in order, that the view is gone. Null components are skipped.
     */
    protected void destroyComponents(final ViewLifecycleCallbacks... components) {
        // Every non-null component gets destroyView once per call, so calling this twice releases
        // the components twice.
        for (final ViewLifecycleCallbacks component : components) {
            if (component != null) {
                component.destroyView();
            }
        }
    }
}
