/*
 * Binds the shared action bar behaviour to one TopLevelNavigationActivity: the action bar root is
 * looked up as its main_content view, and overflow dialogs use the activity's support fragment
 * manager.
 */
package com.elvivik.android.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elvivik.android.activity.host.ActionBarHostBase;
import com.elvivik.ui.R;

class ActionBarManager extends ActionBarHostBase {

    final TopLevelNavigationActivity activity;

    ActionBarManager(TopLevelNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View getActionBarRoot() {
        return activity.findViewById(R.id.main_content);
    }

    @Override
    protected FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
