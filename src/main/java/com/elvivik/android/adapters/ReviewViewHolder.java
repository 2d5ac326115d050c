/*
 * Holds the views of one review row, together with that row's position.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

class ReviewViewHolder {

    TextView mGuestName;
    TextView mlikeCount;
    TextView mLocation;
    RatingBar mRating;
    TextView mDate;
    TextView mTitle;
    TextView mDetails;
    TextView mFlagInappropriate;
    ViewGroup mMediaHolder;
    View mMediaScroller;
    ViewGroup mRatingHolder;
    /**
     * Index of the row these views currently show.
     */
    int mPosition;
}
