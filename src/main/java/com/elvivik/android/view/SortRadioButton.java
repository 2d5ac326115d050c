package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.elvivik.android.util.StringUtils;
import com.elvivik.resources.Styleable;

/**
 * This class extends {@link CustomFontRadioButton} to add custom attributes for the content description based on the
 * sort direction. A content description is a non-visible description of what the control does for use by accessibility
 * services like Talkback.
 */
public class SortRadioButton extends CustomFontRadioButton {

    /** The sort ascending variable. */
    private boolean mAscending = true;

    /** Content description to use when sorting ascending. */
    private String mContentDescriptionAscending;

    /** Content description to use when sorting descending. */
    private String mContentDescriptionDescending;

    /**
     * Instantiates a new sort radio button.
     * 
     * @param context the context
     */
    public SortRadioButton(final Context context) {
        super(context);
    }

    /**
     * Instantiates a new sort radio button.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public SortRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructors read the attributes. With the one-argument constructor both
        // descriptions stay null and the superclass description is used.
        initCustomAttrs(context, attrs);
    }

    /**
     * Instantiates a new sort radio button.
     * 
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public SortRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttrs(context, attrs);
    }

    /**
     * Initializes the custom attributes for the view.
     * 
     * @param context the application context
     * @param attrs the attributes passed in via the instantiating XML
     */
    private void initCustomAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SortRadioButton);
        final int n = a.length();
        // Visits only the attributes actually set. Each index is a position in
        // Styleable.SortRadioButton.
        for (int i = 0; i < n; i++) {
            final int attr = a.getIndex(i);

            switch (attr) {
            case 0: // ascending content description
                mContentDescriptionAscending = a.getString(attr);
                break;
            case 1: // descending content description
                mContentDescriptionDescending = a.getString(attr);
                break;
            default:
            }
        }
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    /**
     * Gets the content description.
     * 
     * @return the content description
     */
    @ViewDebug.ExportedProperty(category = "accessibility")
    @Override
    public CharSequence getContentDescription() {
        CharSequence descriptionToUse = null;

        // Fallback order: the ascending text when ascending and not blank, then the descending
        // text if not blank (even when ascending), then the superclass description.
        if (mAscending && StringUtils.isNotBlank(mContentDescriptionAscending)) {
            descriptionToUse = mContentDescriptionAscending;
        } else if (StringUtils.isNotBlank(mContentDescriptionDescending)) {
            descriptionToUse = mContentDescriptionDescending;
        } else {
            descriptionToUse = super.getContentDescription();
        }

        return descriptionToUse;
    }

    /**
     * Sets the sort ascending.
     * 
     * @param ascending the new sort ascending
     */
    public void setSortAscending(final boolean ascending) {
        // Nothing is refreshed here; the new direction applies at the next getContentDescription
        // call.
        mAscending = ascending;
    }

    /**
     * Returns if sorting is ascending or not.
     * 
     * @return true if sorting is set to ascending 
     */
    public boolean isAscending() {
        return mAscending;
    }

}
