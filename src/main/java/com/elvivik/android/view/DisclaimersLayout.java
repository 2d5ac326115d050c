package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivik.android.data.products.DisclaimerData;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Custom layout that shows a list of disclaimers, each as an icon
 * followed by its text.
 */
public class DisclaimersLayout extends LinearLayout {
    private boolean isLoaded = false;
    /**
     * Kept to build the rows added in setDisclaimers.
     */
    protected Context mContext;

    /**
     * Constructor with context input.
     * Creates a new DisclaimersLayout that can hold disclaimers.
     * @param context <code>Context</code> in the app to set the DisclaimersLayout to.
     */
    public DisclaimersLayout(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
    }
    public DisclaimersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Sets up displaying a list of Disclaimer objects.
     * @param disclaimers = list of {@link DisclaimerData} objects that will be set on the layout.
     */
    public void setDisclaimers(final List<DisclaimerData> disclaimers) {
        // Rows are appended without removing earlier ones. A null list throws, and an empty list
        // adds nothing but still marks the layout loaded.
        for (DisclaimerData disc : disclaimers) {
            // Linear layout for the disclaimer items, icon + text.
            LinearLayout disclaimerItem = new LinearLayout(mContext);
            disclaimerItem.setOrientation(LinearLayout.HORIZONTAL);

            // Disclaimer icon.
            ImageView discIcon = new ImageView(mContext);
            discIcon.setImageResource(R.drawable.availability_limited);
            // This params object is shared with the text view below, so both get the end margin
            // and vertical centering.
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            iconParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.pdp_default_padding), 0);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            discIcon.setLayoutParams(iconParams);

            // Disclaimer text.
            CustomFontTextView textView = new CustomFontTextView(mContext);
            textView.setText(disc.getDisclaimerText());
            textView.setTextAppearance(mContext, R.style.pdpSpecialOffersSmall);
            textView.setLayoutParams(iconParams);

            disclaimerItem.addView(discIcon);
            disclaimerItem.addView(textView);
            // Half-margin padding above and below each row separates consecutive disclaimers.
            disclaimerItem.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.pdp_reviews_half_margin), 0,
                    getResources().getDimensionPixelSize(R.dimen.pdp_reviews_half_margin));
            addView(disclaimerItem);
        }
        // Set after every call, including one with an empty list.
        isLoaded = true;
    }

    /**
     * Reports whether this layout is populated.
     * @return true if this layout is populated; false otherwise.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

}
