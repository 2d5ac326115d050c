/*
 * Binds customer reviews to list rows using a view holder stored in each row's tag, so the child
 * views are looked up only when a row is first inflated. Every call to getView rewrites all
 * fields, the click handlers and the photo strip, because a recycled row still shows the previous
 * review. Taps go to two optional listeners: one gets the review key for an abuse report, the
 * other gets the URL of the tapped photo.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Rows of customer reviews: rating, title, author, date, place, text, helpful votes, the review's
 * photos (a tap opens one) and the report-abuse link (a tap reports the review by its key).
 */
public class ReviewListAdapter extends BaseListAdapter<CustomerReviewData> {

    /**
     * Both listeners are optional. They are read when a tap happens, so one set after the rows are
     * bound still receives taps; while a listener is null, the tap does nothing.
     */
    private AbuseReportListener mItemClickListener;
    private ImageOpenListener mImageClickListener;

    public ReviewListAdapter(Context context, List<CustomerReviewData> reviews) {
        super(context, reviews);
    }

    public void setItemClickListener(AbuseReportListener listener) {
        mItemClickListener = listener;
    }

    public void setImageClickListener(ImageOpenListener listener) {
        mImageClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ReviewViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are cached in a new holder.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.pdp_review_list_item, parent, false);
            holder = new ReviewViewHolder();
            holder.mTitle = (TextView) rowView.findViewById(R.id.review_title);
            holder.mRating = (RatingBar) rowView.findViewById(R.id.review_rating_bar);
            holder.mGuestName = (TextView) rowView.findViewById(R.id.review_guest_name);
            holder.mDate = (TextView) rowView.findViewById(R.id.review_date);
            holder.mLocation = (TextView) rowView.findViewById(R.id.review_location);
            holder.mDetails = (TextView) rowView.findViewById(R.id.review_details);
            holder.mlikeCount = (TextView) rowView.findViewById(R.id.rating_like_count);
            holder.mFlagInappropriate = (TextView) rowView.findViewById(R.id.rating_flag_inappropriate);
            holder.mMediaScroller = rowView.findViewById(R.id.review_media_scroller);
            holder.mMediaHolder = (ViewGroup) rowView.findViewById(R.id.review_media_holder);
            holder.mRatingHolder = (ViewGroup) rowView.findViewById(R.id.review_rating_holder);
            rowView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) rowView.getTag();
        }
        // Records which position the recycled row now shows.
        holder.mPosition = position;

        final CustomerReviewData review = getItem(position);
        holder.mTitle.setText(review.getReviewSummary());
        holder.mRating.setRating(review.getReviewRating());
        holder.mGuestName.setText(review.getCustomerName());
        holder.mDate.setText(review.getDate());
        // Blank locations hide the view. The VISIBLE branch is needed as well, because a recycled
        // row may have hidden it for an earlier review.
        setTextOrHide(holder.mLocation, review.getLocation());
        holder.mDetails.setText(review.getReviewContent());
        // The format string receives the helpful count and then the total count; a review with 3
        // helpful votes out of 5 passes 3 and 5.
        holder.mlikeCount.setText(getContext().getString(R.string.review_helpful_votes,
                review.getHelpfulVotesCount(), review.getTotalVotesCount()));
        // A new listener is made on each bind and captures this review, so a recycled row reports
        // the key of the review it currently shows.
        holder.mFlagInappropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.reportAbuse(review.getReviewKey());
                }
            }
        });
        showPhotos(holder, review.getReviewImageURLs());
        return rowView;
    }

    private void showPhotos(ReviewViewHolder holder, List<String> imageUrls) {
        // Clears the photos of the review this row showed before, so they never pile up across
        // binds.
        holder.mMediaHolder.removeAllViews();
        // A null or empty list hides the whole scroller rather than leaving an empty strip.
        if (imageUrls == null || imageUrls.isEmpty()) {
            holder.mMediaScroller.setVisibility(View.GONE);
            return;
        }
        holder.mMediaScroller.setVisibility(View.VISIBLE);
        for (final String url : imageUrls) {
            // Inflating against the holder gives the photo that holder's layout params, while
            // attachToRoot false leaves the adding to the addView below.
            ImageView photo = (ImageView) mInflater.inflate(R.layout.pdp_review_list_photo, holder.mMediaHolder, false);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageClickListener != null) {
                        mImageClickListener.openImage(url);
                    }
                }
            });
            holder.mMediaHolder.addView(photo);
            // Each bind starts one background load for every photo, run on a thread pool.
            new FadingBitmapLoadTask(url, photo).executeOnThreadPool();
        }
    }

    /**
     * Text that is null, empty or only whitespace hides the view; any other text sets it and shows
     * the view again.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (StringUtils.isNotBlank(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
