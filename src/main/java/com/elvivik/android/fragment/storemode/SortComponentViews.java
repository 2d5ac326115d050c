/*
 * Looks up the sort header's spinner, subtitle and bold title once from an inflated layout and
 * holds them, together with the spinner adapter that SortComponent assigns afterwards, so
 * SortComponent reaches them without repeated lookups.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.TextView;

import com.elvivik.android.view.SpinnerCompat;
import com.elvivik.ui.R;

class SortComponentViews {
    final SortComponent sortComponent;
    public SpinnerCompat sortSpinner;
    public TextView subtitle;
    public TextView boldHeaderText;
    public SortSpinnerAdapter adapter;

    public SortComponentViews(final SortComponent sortComponent, final View view) {
        this.sortComponent = sortComponent;
        sortSpinner = (SpinnerCompat) view.findViewById(R.id.wis_filter_spinner);
        subtitle = (TextView) view.findViewById(R.id.wis_plp_header_title_type);
        boldHeaderText = (TextView) view.findViewById(R.id.wis_plp_header_title);
    }
}
