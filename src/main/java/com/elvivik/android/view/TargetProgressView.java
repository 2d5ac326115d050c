/*
 * Vertical layout that inflates a spinner-and-message layout into itself and sets the message text
 * from an XML attribute, falling back to the loading string when the attribute is absent.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.resources.Styleable;
import com.elvivik.ui.R;

/**
 * Contains the progress spinner and a loading message
 */
public class TargetProgressView extends LinearLayout {

    /**
     * Instantiates this component
     */
    public TargetProgressView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates this component with any custom attributes set in XML
     */
    public TargetProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        // inflate xml
        LayoutInflater.from(getContext()).inflate(R.layout.target_progress_view, this);

        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        Styleable.TargetProgressView);
        int messageRes = a.getResourceId(0,
                R.string.loading);
        a.recycle();

        if (messageRes != 0) {
            // Relies on the inflated layout putting the message TextView second; with fewer
            // children this is null, and with another view type the cast throws.
            TextView tv = (TextView) getChildAt(1);
            tv.setText(getResources().getString(messageRes));
        }
    }

}
