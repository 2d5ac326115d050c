/*
 * Row views for WeeklyAdAdapter, which getView fills in right after construction.
 */
package com.elvivik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class WeeklyAdViewHolder {
    ImageView mImage;
    TextView mTitle;
    TextView mPrice;
    TextView mPromotionalTag;

    protected WeeklyAdViewHolder() {
    }
}
