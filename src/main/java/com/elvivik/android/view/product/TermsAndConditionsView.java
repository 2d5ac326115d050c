package com.elvivik.android.view.product;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.webcontent.TermsAndConditionsFragment;
import com.elvivik.ui.R;

/**
 * The Terms and Conditions View shown on the product detail page
 * 
 */
public class TermsAndConditionsView extends ExpandableClickView {

    public TermsAndConditionsView(final Context context) {
        this(context, null);
    }

    public TermsAndConditionsView(final Context context, final AttributeSet attrs) {
        // Attributes are applied in super first, so this title replaces any title given in XML.
        super(context, attrs);
        // Only the header title is set here, there is no message layout
        this.setHeaderTitle(R.string.pdp_terms_and_conditions_header);
    }

    @Override
    public ItemDetailSection getFragmentType() {
        return ItemDetailSection.TERMS_AND_CONDITIONS;
    }

    @Override
    public Fragment getFragmentForView() {
        // A new fragment is created on every click.
        return TermsAndConditionsFragment.newInstance();
    }

}
