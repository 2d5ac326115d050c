/*
 * Adds the rating message layout to the base view's message container, then looks up the image and
 * two text views in it. Each setter shows or hides one of them on its own. The TCIN is only kept
 * for the RatingInfoFragment that getFragmentForView builds.
 */
package com.elvivik.android.view.product;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.webcontent.RatingInfoFragment;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.ui.R;

/**
 * The content rating entry (movie, video game or music) on the product detail page: the rating's
 * image, value and summary. A click opens the rating information of the product last set.
 */
public class RatingInfoView extends ExpandableClickView {

    private final ImageView mRatingImage;
    private final TextView mRatingValue;
    private final TextView mRatingSummary;
    /**
     * Null until setTCIN is called, and passed to RatingInfoFragment as it is.
     */
    private String mTcin;

    public RatingInfoView(final Context context) {
        this(context, null);
    }

    public RatingInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHeaderTitle(R.string.pdp_rating_info_header);
        // The lookups below look for their views among the views this adds, so it has to run
        // first.
        addToMessageContainer(R.layout.pdp_rating_info_message);
        mRatingImage = (ImageView) findViewById(R.id.pdp_rating_image);
        mRatingValue = (TextView) findViewById(R.id.pdp_rating_value);
        mRatingSummary = (TextView) findViewById(R.id.pdp_rating_summary);
    }

    public void setTCIN(final String tcin) {
        mTcin = tcin;
    }

    /** Loads the rating image from url; an empty url hides the image. */
    public void setImageUrl(final String url) {
        // A url of only whitespace counts as empty: "  " hides the image and starts no load.
        if (url == null || url.trim().length() == 0) {
            mRatingImage.setVisibility(View.GONE);
        } else {
            // Made visible again because an earlier empty url may have hidden it.
            mRatingImage.setVisibility(View.VISIBLE);
            new FadingBitmapLoadTask(url, mRatingImage).executeOnThreadPool();
        }
    }

    public void setImageResource(final int resId) {
        // Shows the image even if an earlier empty url hid it.
        mRatingImage.setVisibility(View.VISIBLE);
        mRatingImage.setImageResource(resId);
    }

    /** Shows the value, or hides it when null or empty. */
    public void setRatingValue(final String value) {
        setTextOrHide(mRatingValue, value);
    }

    /** Shows the summary, or hides it when null or empty. */
    public void setRatingSummary(final String summary) {
        setTextOrHide(mRatingSummary, summary);
    }

    /**
     * Unlike setImageUrl, the text is not trimmed, so " " is shown rather than hidden.
     */
    private static void setTextOrHide(final TextView view, final String text) {
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ItemDetailSection getFragmentType() {
        return ItemDetailSection.RATING_INFO;
    }

    @Override
    protected Fragment getFragmentForView() {
        return RatingInfoFragment.newInstance(mTcin);
    }
}
