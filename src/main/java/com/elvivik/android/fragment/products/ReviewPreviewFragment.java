/*
 * Shows a read-only preview of a review whose fields arrive as braced keys in the arguments
 * bundle, and lets the user attach photos before posting. onCreateView swaps the activity's action
 * bar header for a Done/Close header and locks the navigation slider. onViewCreated then fills the
 * preview and rebuilds thumbnails from the photo list held statically by
 * MediaUploadLoaderCallbacks. Done runs writeReview, and onLoadFinished, uploadMedia and
 * onUploadMediaCompletion chain from there to onUploadReviewCompletion. Deleting a thumbnail
 * removes the same index from the static photo list, so the thumbnail row and that list must stay
 * in matching order.
 */
package com.elvivik.android.fragment.products;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.data.products.RatingsReviewsResponseData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.loaders.CreateReviewLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.MediaUploadCompletionListener;
import com.elvivik.android.loaders.MediaUploadLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Previews a review built from the arguments bundle. Done posts it through loader 6200, then
 * uploads any attached photos one at a time, then pops the back stack. The post sends an encoded
 * copy of the arguments bundle; photo uploads send the arguments bundle itself.
 */
public class ReviewPreviewFragment extends Fragment implements
        LoaderCallbacks<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>>, OnClickListener,
        MediaUploadCompletionListener {

    /**
     * Used for the debug log line when the post fails with an exception.
     */
    private static final String TAG = LogUtils.getLogTag(ReviewPreviewFragment.class);

    /**
     * Set in onAttach. The slider is locked while the review header is shown and unlocked when it
     * is dismissed; every use checks for null first.
     */
    private NavigationListener mNavListener;

    /**
     * Both headers are looked up in the activity's layout, not in this fragment's view, and are
     * cleared in onDestroyView.
     */
    private View mActionHeader;

    private ViewGroup mAltActionHeader;

    /**
     * Created by writeReview. onLoadFinished and uploadMedia relabel or dismiss it, so they rely
     * on writeReview having run first.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds one thumbnail per photo. A thumbnail's child index is used as its index in the static
     * photo list when it is deleted.
     */
    LinearLayout reviewMediaHolder;

    private View reviewMediaScroller;

    /**
     * The container from onCreateView, used only to give inflated thumbnails layout params. Views
     * are never attached to it.
     */
    private ViewGroup groupContainer;

    /**
     * Index in the static photo list of the photo being uploaded. It is reset to 0 after each
     * successful post and advanced after each upload result.
     */
    private int mUploadedMediaIndex = 0;

    /**
     * Set only by newInstance and not saved in the arguments, so an instance made through the
     * no-argument constructor has null here. onUploadReviewCompletion checks for that.
     */
    private ReviewUploadCompleteListener mReviewUploadCompleteListener;

    /**
     * Handler for dealing with backstack pops
     */
    private final FragmentPopHandler mPopBackStackHandler = new FragmentPopHandler(this);

    /**
     * Create a review preview fragment.
     *
     * @param bundle The arguments.
     * @return The fragment.
     */
    public static ReviewPreviewFragment newInstance(Bundle bundle, ReviewUploadCompleteListener listener) {
        ReviewPreviewFragment f = new ReviewPreviewFragment();
        f.setArguments(bundle);
        f.mReviewUploadCompleteListener = listener;
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement NavigationListener; otherwise attaching fails with an
        // exception naming the activity's class.
        if (!(activity instanceof NavigationListener)) {
            throw new IllegalStateException(activity.getClass().getName() + " does not implement NavigationListener");
        }
        mNavListener = (NavigationListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {

        FragmentActivity activity = getActivity();

        // Kept for updateMediaHolder, which inflates thumbnails against it.
        groupContainer = container;

        // The header is filled before it is shown. showAltHeader hides the activity's normal
        // header and locks the slider.
        mActionHeader = activity.findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup)activity.findViewById(R.id.altContentHeader);
        setupAltActionHeader(activity);
        showAltHeader();

        return inflater.inflate(R.layout.pdp_preview_review, container, false);
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.review_item_title)).setText(this.getArguments().getString(
                "productTitle"));
        ((TextView)view.findViewById(R.id.review_disclaimer)).setText(Html.fromHtml(view.getContext().getString(
                R.string.rr_preview_disclaimer)));
        ((TextView)view.findViewById(R.id.review_title)).setText(this.getArguments().getString("{reviewtitle}"));
        ((TextView)view.findViewById(R.id.review_guest_name)).setText(this.getArguments().getString("{screenname}"));
        // Formats as abbreviated month, two-digit day and four-digit year. The value shown is the
        // device's current date.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

        ((TextView)view.findViewById(R.id.review_date)).setText(formatter.format(new Date()));

        ((TextView)view.findViewById(R.id.review_location)).setText(this.getArguments().getString("{city}") + ", "
                + this.getArguments().getString("{state}"));

        // The photo button is wired to this fragment's onClick only when the configuration enables
        // media upload; otherwise it is removed from the layout.
        final ImageButton photoButton = (ImageButton)view.findViewById(R.id.review_photo_btn);
        if (TargetServices.getConfiguration().getUploadMedia().isUploadMediaEnabled()) {
            photoButton.setOnClickListener(this);
        } else {
            photoButton.setVisibility(View.GONE);
        }

        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.review_rating_bar);
        // "{overallrating}" must hold a string that Float.parseFloat accepts. A missing or
        // non-numeric value throws here.
        RatingViews.setRating(ratingBar, Float.parseFloat(this.getArguments().getString("{overallrating}")));

        ((TextView)view.findViewById(R.id.review_details)).setText(this.getArguments().getString("{review}"));

        ((TextView)view.findViewById(R.id.rating_like_count)).setVisibility(View.INVISIBLE);
        View likeButton = view.findViewById(R.id.rating_like_btn);
        TextView flagButton = (TextView)view.findViewById(R.id.rating_flag_inappropriate);

        // set up the review media
        reviewMediaHolder = (LinearLayout)view.findViewById(R.id.review_media_holder);
        reviewMediaScroller = view.findViewById(R.id.review_media_scroller);
        // Like, flag and the photo scroller start hidden. The scroller is shown again below, or by
        // updateMediaHolder, once there is at least one photo.
        ViewUtils.setMultipleToGone(likeButton, flagButton, reviewMediaScroller);
        // Rebuilds a thumbnail for each non-null path already in the static list, since that list
        // belongs to MediaUploadLoaderCallbacks rather than to this view.
        if (MediaUploadLoaderCallbacks.getMediaURL() != null && MediaUploadLoaderCallbacks.getMediaURLlength() > 0) {
            reviewMediaScroller.setVisibility(View.VISIBLE);
            for (int i = 0; i < MediaUploadLoaderCallbacks.getMediaURLlength(); i++) {
                final String mediaURL = MediaUploadLoaderCallbacks.getMediaURLAtIndex(i);
                if (mediaURL != null) {
                    updateMediaHolder(mediaURL);
                }
            }
        }

        LinearLayout ratingHolder = (LinearLayout)view.findViewById(R.id.review_rating_holder);

        final ArrayList<RatableAttributeData> ratables = this.getArguments().getParcelableArrayList(
                "ratableAttributes");
        final Bundle ratingValues = this.getArguments().getBundle("ratingValue");

        LinearLayout ratingRow = null;

        if (ratables != null) {
            ratingHolder.setVisibility(View.VISIBLE);
            for (int i = 0; i < ratables.size(); i++) {

                RatableAttributeData attr = ratables.get(i);

                // A new row starts at every third attribute. For 7 attributes, rows start at i =
                // 0, 3 and 6, giving rows of 3, 3 and 1.
                if (ratingRow == null || i % 3 == 0) {
                    ratingRow = RatingViews.createRatingAttributeRow(view.getContext());
                    ratingHolder.addView(ratingRow);
                }
                View ratingView = View.inflate(this.getView().getContext(), R.layout.pdp_review_rating_star, null);
                // Bundle.getInt returns 0 for a name that is absent, so an unrated attribute shows
                // 0. "ratingValue" must be present whenever "ratableAttributes" is.
                RatingViews.createRatingItem(ratingView, attr.getDesc(), ratingValues.getInt(attr.getName()));
                ratingRow.addView(ratingView);
            }


        } else {
            ratingHolder.setVisibility(View.GONE);
        }

    }

    /**
     * Decodes in two passes: the first reads only the bounds without allocating pixels, and the
     * second decodes with a power-of-two sample size so both sides end up under 1024. For
     * 3000x2000 the loop goes to 1500x1000 (scale 2), then 750x500 (scale 4), so the image decodes
     * at a quarter of its size into v's itemImage.
     */
    private static void decodeFile(String filePath, View v) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            // If the bounds pass fails, BitmapFactory reports -1 for both sides, so the loop exits
            // at once with scale 1.
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, o2);

        ImageView iv = (ImageView)v.findViewById(R.id.itemImage);
        iv.setImageBitmap(bitmap);
    }

    /**
     * Entry point for a newly picked photo. It adds the thumbnail first, then records the path in
     * the static list that uploadMedia reads.
     */
    public void updatePhotoGallery(String filePath) {
        updateMediaHolder(filePath);
        MediaUploadLoaderCallbacks.updateMediaURL(filePath);
    }

    private void updateMediaHolder(String filePath) {
        // Shown on every add, because onViewCreated hides the scroller when there are no photos.
        reviewMediaScroller.setVisibility(View.VISIBLE);

        // groupContainer only supplies layout params; the false flag keeps the view unattached
        // until reviewMediaHolder adds it.
        final View productView =
                getActivity().getLayoutInflater().inflate(R.layout.pdp_review_media_photo, groupContainer, false);

        ReviewPreviewFragment.decodeFile(filePath, productView);
        reviewMediaHolder.addView(productView);

        // Tapping a thumbnail asks for confirmation before deleting it. Cancel does nothing.
        productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder d = new AlertDialog.Builder(ReviewPreviewFragment.this.getActivity());
                d.setTitle(getResources().getString(R.string.rr_review_delete_photo_dialog_title))
                    .setMessage(getResources().getString(R.string.rr_review_delete_photo_dialog_msg));
                d.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is looked up at tap time, not captured when the view
                                // was added, because earlier deletions shift later thumbnails
                                // left. The same index is then removed from the static list.
                                int index = reviewMediaHolder.indexOfChild(productView);
                                reviewMediaHolder.removeViewAt(index);
                                MediaUploadLoaderCallbacks.removeMediaURL(index);
                            }
                        })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .show();
            }
        });
    }

    private void writeReview() {

        // The dialog stays up until the post fails or the whole upload chain finishes.
        progressDialog = ProgressDialog.show(this.getActivity(), "",
                this.getResources().getString(R.string.rr_uploading_review));

        // Need to encode these fields because they could contain characters which
        // need to be escaped.
        Bundle params = new Bundle(this.getArguments());
        // Encoding rewrites the values in a copy, so the arguments bundle keeps the unencoded
        // values used by onViewCreated and by any later post.
        params.putString("{review}", TargetServices.tryToEncode(params.getString("{review}")));
        params.putString("{reviewtitle}", TargetServices.tryToEncode(params.getString("{reviewtitle}")));
        params.putString("{city}", TargetServices.tryToEncode(params.getString("{city}")));
        params.putString("{screenname}", TargetServices.tryToEncode(params.getString("{screenname}")));

        // initLoader on an existing loader would reuse it and ignore the new params. restartLoader
        // discards it and starts a fresh post with these params, so pressing Done again posts
        // again.
        Loader<Object> loader = getLoaderManager().getLoader(6200);
        if (loader == null || loader.isReset()) {
            getLoaderManager().initLoader(6200, params, this);
        } else {
            getLoaderManager().restartLoader(6200, params, this);
        }

    }

    /**
     * Upload Media for the review.
     */
    private void uploadMedia() {
        // Each call handles the single photo at mUploadedMediaIndex. onUploadMediaCompletion
        // advances the index and calls back in, so photos upload one at a time in list order. When
        // the condition fails, the dialog closes and completion runs.
        if (mUploadedMediaIndex < MediaUploadLoaderCallbacks.getMediaURLlength() &&
                MediaUploadLoaderCallbacks.getMediaURL() != null
                && !MediaUploadLoaderCallbacks.getMediaURLAtIndex(mUploadedMediaIndex).equals("")) {

            // The shown number is the index plus one, so index 0 appears as photo 1.
            progressDialog.setMessage(
                    this.getResources().getString(R.string.rr_uploading_photo, String.valueOf(mUploadedMediaIndex + 1)));

            Bundle params = this.getArguments();
            // This bundle already carries "{reviewkey}" from onLoadFinished. The photo path under
            // "photouploadurls" is overwritten on each call.
            params.putString("photouploadurls", MediaUploadLoaderCallbacks.getMediaURLAtIndex(mUploadedMediaIndex));

            // A new callbacks object is made for each photo, and it reports back to this
            // fragment's onUploadMediaCompletion.
            final MediaUploadLoaderCallbacks mediaUploadLoaderCallbacks =
                    new MediaUploadLoaderCallbacks(getLoaderManager(), this);
            mediaUploadLoaderCallbacks.uploadMedia(params);
        } else {
            progressDialog.dismiss();
            onUploadReviewCompletion();
        }

    }

    private void showAltHeader() {
        ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
        if (mNavListener != null) {
            mNavListener.lockSlider();
        }
    }

    private void dismissAltHeader() {
        ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
        if (mNavListener != null) {
            mNavListener.unlockSlider();
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the normal header and unlocks the slider before the view references are
        // dropped. Pending pop messages are removed so a pop queued by onUploadReviewCompletion is
        // not handled after the view is gone.
        dismissAltHeader();
        mPopBackStackHandler.removeCallbacksAndMessages(null);

        reviewMediaScroller = null;

        mActionHeader = null;
        mAltActionHeader = null;

        reviewMediaHolder = null;

        groupContainer = null;

        super.onDestroyView();
    }

    private void setupAltActionHeader(FragmentActivity activity) {
        // Clearing first keeps a repeated onCreateView from stacking a second header. Inflating
        // with a root attaches the layout to mAltActionHeader and returns that root.
        mAltActionHeader.removeAllViews();
        final View altHeader =
                activity.getLayoutInflater().inflate(R.layout.pdp_preview_review_alt_header, mAltActionHeader);

        View button = altHeader.findViewById(R.id.altBtnActionDone);
        // Done and Close both go to onClick, which tells them apart by view id.
        button.setOnClickListener(this);

        button = altHeader.findViewById(R.id.altBtnActionClose);
        button.setOnClickListener(this);
    }

    /** Loaders **/
    @Override
    public Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>>
            onCreateLoader(int id, Bundle params) {

        // The application context is handed to the loader so it holds no reference to the
        // activity, which the LoaderManager may outlive.
        return new CreateReviewLoader(getActivity().getApplicationContext(), params);
    }


    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader,
            LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>> result) {

        // An exception is logged, the dialog is closed, and the user sees ErrorHelper's message
        // for it.
        Exception exception = result.getException();
        if (exception != null) {
            LOGD(TAG, "Service Exception: " + exception);

            progressDialog.dismiss();

            String errorMessage = ErrorHelper.getErrorMessage(getActivity(), exception);
            showResponseToast(errorMessage);
        }

        // check for null data
        ServiceResponse<? extends CustomerReviewSummaryData> serviceResponse = result.getData();
        // A null response and, below, null valid data both close the dialog, show ErrorHelper's
        // message for a null exception and stop.
        if (serviceResponse == null) {
            final String errorMessage = ErrorHelper.getErrorMessage(getActivity(), null);
            progressDialog.dismiss();
            showResponseToast(errorMessage);
            return;
        }

        // Handle the response data
        RatingsReviewsResponseData data = serviceResponse.getValidData();

        // check for null result data
        if (data == null) {
            final String errorMessage = ErrorHelper.getErrorMessage(getActivity(), null);
            progressDialog.dismiss();
            showResponseToast(errorMessage);
            return;
        }

        // A status code of 0 counts as success; any other code is reported as a failure.
        if (data.getStatusCode() == 0) {
            showResponseToast(getResources().getString(R.string.rr_review_upload_success));

            // With photos attached, the dialog stays open to show per-photo progress. The loader
            // is destroyed so the next Done goes through initLoader. The review key is stored in
            // the arguments that uploadMedia sends, and the index restarts at the first photo.
            if (MediaUploadLoaderCallbacks.getMediaCount() > 0) {
                getLoaderManager().destroyLoader(6200);
                // The review key is passed along with the media uploads.
                String reviewKey = data.getReviewKey();
                getArguments().putString("{reviewkey}", reviewKey);
                mUploadedMediaIndex = 0;
                uploadMedia();
            } else {
                progressDialog.dismiss();
                onUploadReviewCompletion();
            }
        } else {
            progressDialog.dismiss();

            String responseMessage = data.getStatusMessage();
            // The comparison ignores case. Any other message, null included, shows the generic
            // failure text, and the fragment stays open.
            if (responseMessage != null && responseMessage.equalsIgnoreCase("REVIEW ALREADY EXISTS")) {
                responseMessage = getResources().getString(R.string.rr_review_exists);
            } else {
                responseMessage = getResources().getString(R.string.rr_review_upload_failure);
            }
            showResponseToast(responseMessage);
        }
    }

    private void onUploadReviewCompletion() {
        if (mReviewUploadCompleteListener != null) {
            mReviewUploadCompleteListener.onUploadReviewSuccess();
        }

        // The pop is posted to mPopBackStackHandler instead of popping directly, with arg1 read by
        // that handler. onDestroyView clears anything still queued.
        final Message popMessage = Message.obtain();
        popMessage.arg1 = 2;
        mPopBackStackHandler.sendMessage(popMessage);
        dismissAltHeader();
    }

    private void showResponseToast(String message) {
        Toast responseToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        responseToast.setGravity(Gravity.BOTTOM, 0, 0);
        responseToast.show();
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader) {
        // Intentionally not implemented
    }



    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.altBtnActionDone) {
            writeReview();

        } else if (id == R.id.altBtnActionClose) {
            // getFragmentManager returns null when the fragment is not attached, and then neither
            // the pop nor the header restore happens.
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.popBackStack();
                dismissAltHeader();
            }

        } else if (id == R.id.review_photo_btn) {
            // The picker opens only while getMediaCount is below 6. With 5 photos it opens; with 6
            // the limit toast is shown instead.
            if (MediaUploadLoaderCallbacks.getMediaCount() < 6) {
                MediaUploadLoaderCallbacks.openUploadImageIntent(getActivity());
            } else {
                showResponseToast(getResources().getString(R.string.rr_max_photo_upload));
            }
        }
    }

    @Override
    public void onUploadMediaCompletion(String result) {
        // Takes the text after the last '/': "/dir/pic.jpg" gives "pic.jpg". A path with no slash
        // gives lastIndexOf -1, so the whole path is used.
        final String mediaFileAtIndex = MediaUploadLoaderCallbacks.getMediaURLAtIndex(mUploadedMediaIndex);
        final String mediaFilename =
                mediaFileAtIndex.substring(mediaFileAtIndex.lastIndexOf('/') + 1);

        // report the upload result
        if (result == null) {
            showResponseToast(getResources().getString(R.string.rr_photo_upload_failure, mediaFilename));
        } else {
            showResponseToast(getResources().getString(R.string.rr_photo_upload_success, mediaFilename));
        }

        mUploadedMediaIndex++;
        uploadMedia();
    }

}
