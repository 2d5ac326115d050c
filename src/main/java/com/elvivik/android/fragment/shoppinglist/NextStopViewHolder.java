/*
 * Caches the four next-stop header views, the department label, its icon, their container and the
 * location-unavailable message, found in one inflated header so the header controller can switch
 * between them without repeated lookups.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class NextStopViewHolder {
    public final TextView department;
    public final ImageView departmentImage;
    public final View departmentContainer;
    public final View locationUnavailable;

    public NextStopViewHolder(View view) {
        department = (TextView) view.findViewById(R.id.nextStopHeaderDepartment);
        departmentImage = (ImageView) view.findViewById(R.id.nextStopHeaderDepartmentImage);
        departmentContainer = view.findViewById(R.id.nextStopHeaderDepartmentContainer);
        locationUnavailable = view.findViewById(R.id.nextStopHeaderLocationUnavailable);
    }
}
