/*
 * Caches the five child views of a nav_menu_item row so NavMenuAdapter can restyle a recycled row
 * without repeated lookups; it is stored as the row's tag.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.ui.R;

class NavMenuItemHolder {
    ImageView  mLeftIcon;
    ImageView  mRightIcon;
    ImageView  mDivider;
    TextView   mTitle;
    ProgressBar mProgressBar;
    
    /**
     * A field is left null when the inflated row has no view with the matching id.
     */
    NavMenuItemHolder(View convertView) {
        mLeftIcon = (ImageView) convertView.findViewById(R.id.leftSideNavIcon);
        mRightIcon = (ImageView) convertView.findViewById(R.id.rightSideNavIcon);
        mTitle = (TextView) convertView.findViewById(R.id.sideNavTitle);
        mProgressBar = (ProgressBar) convertView.findViewById(R.id.sideNavProgress);
        mDivider = (ImageView) convertView.findViewById(R.id.sideNavDivider);
    }
}
