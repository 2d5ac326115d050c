/*
 * Looks up the landing layout's content view, its primary and secondary containers and the error
 * container once, so their visibility can be switched later without searching again.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.ui.R;

// cache views
class LandingViews {

    public View wisContent;
    public View primaryContainer;
    public View secondaryContainer;
    public View errorContainer;

    public LandingViews(final View parent) {
        wisContent = parent.findViewById(R.id.wis_content);
        // Both containers are searched inside wisContent, while the error container is searched in
        // the whole parent.
        primaryContainer = wisContent.findViewById(R.id.wis_content_container_primary);
        secondaryContainer = wisContent.findViewById(R.id.wis_content_container_secondary);
        errorContainer = parent.findViewById(R.id.wis_error_container);
    }
}
