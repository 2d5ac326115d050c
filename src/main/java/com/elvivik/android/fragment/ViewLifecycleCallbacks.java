package com.elvivik.android.fragment;

import android.view.View;

/**
 * createView receives the view, while destroyView receives none, so implementations keep their own
 * reference when they need one.
 */
public interface ViewLifecycleCallbacks {

    /** Called when the view is created */
    public void createView(View v);

    /** Called when the view is destroyed */
    public void destroyView();
}
