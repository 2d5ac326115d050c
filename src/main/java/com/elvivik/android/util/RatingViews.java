package com.elvivik.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.ui.R;

import java.util.Locale;

/**
 * A helper class that encapsulates creating views for Ratings
 * 
 */
public class RatingViews {

    /**
     * Receives the context the Rows will be added to and <br>
     * return a row for Rating Attributes.
     * 
     * @param ctx - The context that the rows will render in
     * @return a LinearLayout args
     */
    public static LinearLayout createRatingAttributeRow(Context ctx) {
        LinearLayout ratingLayout = new LinearLayout(ctx);
        // The row fills the parent's width so the weighted items added to it share the full width.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setLayoutParams(params);
        return ratingLayout;
    }

    /**
     * Must be inflated view from a <code>rating_item</code> layout.
     * 
     * @param view
     *            - View that is initialized from a <code>rating_item</code> layout.
     * @param attr data
     */
    public static void createRatingItem(View view, RatableAttributeData attr) {
        // attr must not be null; its description and value fill the item.
        createRatingItem(view, attr.getDesc(), attr.getValue());
    }

    /**
     * Must be inflated view from a <code>rating_item</code> layout.
     * 
     * @param view
     *            - View that is initialized from a <code>rating_item</code> layout.
     */
    public static void createRatingItem(View view, String title, float ratingValue) {
        //layout params
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        // Weight 1 gives each item an equal share of a horizontal LinearLayout row.
        view.setLayoutParams(params);

        //type
        TextView ratingTextView = (TextView) view.findViewById(R.id.review_type);
        // Example: "value_for_money" becomes "VALUE FOR MONEY". Locale.US keeps upper-casing
        // independent of the device language.
        ratingTextView.setText(title.replace("_", " ").toUpperCase(Locale.US));

        //number of stars
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.review_rating_bar);
        setRating(ratingBar, ratingValue);
    }

    /**
     * Set the value of this ratingbar
     * Also set content description for accessibility
     * 
     * @param ratingBar
     * @param rating
     */
    public static void setRating(RatingBar ratingBar, float rating) {
        ratingBar.setRating(rating);
        // The description is set on the bar itself and is built with the application context.
        ratingBar.setContentDescription(getRatingString(rating));
    }

    /**
     * Set the value of this ratingbar Also sets the content description of the average rating label
     * 
     * @param context
     *            is this rating bar and average rating displayed?
     * @param ratingBar
     * @param rating
     * @param averageRatingTextView
     */
    public static void setRating(Context context, RatingBar ratingBar, float rating, View averageRatingTextView) {
        ratingBar.setRating(rating);

        // This variant puts the description on the label, not the bar. A null label means only the
        // rating is set.
        String ratingString = getRatingString(context, rating);
        if (averageRatingTextView != null) {
            averageRatingTextView.setContentDescription(context.getString(R.string.average_rating_content_desc,
                    ratingString));
        }
    }

    /**
     * Build a string describing how many stars this rating is.
     * 
     * @param rating
     * @return A string like "4 stars"
     */
    private static String getRatingString(float rating) {
        return getRatingString(TargetApplication.getInstance(), rating);
    }

    /**
     * Build a string describing how many stars this rating is.
     * 
     * @param context For accessing arrays of localizable resources
     * @param rating
     * @return A string like "4 stars"
     */
    private static String getRatingString(Context context, float rating) {
        // Singular only for exactly 1; 0 and 1.5 use the plural string.
        int resId = (rating == 1 ? R.string.rating_star : R.string.rating_stars);
        int intRating = (int) rating;
        // Whole ratings print without decimals: 4.0 gives "4", 3.5 gives "3.5".
        String number = intRating == rating ? Integer.valueOf(intRating).toString() : Float.valueOf(rating).toString();
        // The resource string needs one string placeholder for the number.
        return String.format(Locale.US, context.getString(resId), number);
    }

    public static final int MAX_ATTR_PER_ROW = 3;
}
