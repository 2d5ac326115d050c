/*
 * One integer attribute, read at construction, picks both the header title and the disclaimer type
 * handed to DisclaimerFragment. setTCIN only stores the product id. getFragmentForView builds the
 * fragment from whatever id was set last, or from null if none was set.
 */
package com.elvivik.android.view.product;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.webcontent.DisclaimerFragment;
import com.elvivik.resources.Styleable;
import com.elvivik.ui.R;

/**
 * The label information, drug facts or energy guide entry on the product detail page, as set by
 * its disclaimerType attribute. A click opens the disclosure of the product last set.
 */
public class FactsDisclaimerView extends ExpandableClickView {

    /** Disclaimer types, as {@link DisclaimerFragment} takes them. */
    private static final int LABEL_INFO = 1;
    private static final int DRUG_FACTS = 2;
    private static final int ENERGY_GUIDE = 3;

    /**
     * Fixed at construction and passed unchanged to DisclaimerFragment, even when it is none of
     * the three known values.
     */
    private final int mDisclaimerType;
    /**
     * Null until setTCIN is called.
     */
    private String mTcin;

    public FactsDisclaimerView(final Context context) {
        this(context, null);
    }

    public FactsDisclaimerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FactsDisclaimerView);
        // Index 0 is the first attribute declared for FactsDisclaimerView. When the attribute is
        // absent, the type is LABEL_INFO.
        mDisclaimerType = a.getInt(0, LABEL_INFO);
        // Returns the TypedArray for reuse, so it must not be read after this line.
        a.recycle();

        // Any value other than 2 or 3 gets the label info header, including the default 1 and an
        // unknown value such as 7. An unknown value still reaches DisclaimerFragment as it is.
        if (mDisclaimerType == DRUG_FACTS) {
            setHeaderTitle(R.string.pdp_drug_facts_header);
        } else if (mDisclaimerType == ENERGY_GUIDE) {
            setHeaderTitle(R.string.pdp_energy_guide_header);
        } else {
            setHeaderTitle(R.string.pdp_label_info_header);
        }
    }

    public void setTCIN(final String tcin) {
        mTcin = tcin;
    }

    @Override
    protected ItemDetailSection getFragmentType() {
        return ItemDetailSection.FACTS_DISCLAIMER;
    }

    @Override
    protected Fragment getFragmentForView() {
        return DisclaimerFragment.newInstance(mTcin, mDisclaimerType);
    }
}
