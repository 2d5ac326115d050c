package com.elvivik.android.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Contains sub views of the Facet List Item Layout.
 */
class FacetViewHolder {
    /**
     * The header view.
     */
    TextView mHeader;

    /**
     * The name view.
     */
    TextView mName;


    /**
     * The facet check box.
     */
    CheckBox mFacetId;

    /**
     * Only the fields for the inflated row type are set; the rest stay null.
     */
    public FacetViewHolder() {}
}
