/*
 * Shows a swipeable pager of coupon offers. If the arguments carry an "offers" list, the pages are
 * built at once. Otherwise two loaders run in sequence: the assign-offers loader first, and on
 * success the offers loader, whose list fills the pager. A failure shows an error image and/or a
 * toast. Some status codes instead post a message to KickToSignupHandler, which later calls
 * kickToSignup. Every loader is destroyed after its result is handled. The host activity must
 * implement NavigationListener.
 */
package com.elvivik.android.fragment.coupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvivik.android.adapters.CouponPagerAdapter;
import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.data.coupons.IOffersData;
import com.elvivik.android.exception.RequestException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.coupon.AssignOffersLoader;
import com.elvivik.android.loaders.coupon.OffersLoader;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;

/**
 * With raw LoaderCallbacks, onLoadFinished receives an Object that must be cast to LoaderResult.
 */
public class CouponContentFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Also set as the tag of the root view in onCreateView.
     */
    public static final String TAG = LogUtils.getLogTag(CouponContentFragment.class);

    /**
     * These ids tell the two loaders apart in onCreateLoader and onLoadFinished, so they must
     * differ.
     */
    private static final int LOADER_ASSIGN_OFFERS = 26000;
    private static final int LOADER_OFFERS = 26700;

    private ViewPager mPager;
    private ArrayList<String> mOffers;
    private ProgressBar mProgress;
    private ImageView mErrorImage;
    /**
     * Set in onAttach and used only by kickToSignup to show the signup fragment.
     */
    private NavigationListener mNavListener;
    /**
     * The handler holds this fragment weakly. A kick request is queued as a message rather than
     * run inside the loader callback, and onDestroyView drops any message still pending.
     */
    private final KickToSignupHandler mHandler = new KickToSignupHandler(this);

    public static CouponContentFragment newInstance(final Bundle args) {

        // A null argument is replaced with an empty Bundle, so onCreateView always has a bundle to
        // query for "offers".
        final Bundle arguments = args == null ? new Bundle() : args;
        final CouponContentFragment frag = new CouponContentFragment();
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host is checked when the fragment attaches, so a wrong host fails here rather than
        // later inside kickToSignup.
        if (activity instanceof NavigationListener) {
            mNavListener = (NavigationListener) activity;
        } else {
            throw new IllegalStateException(activity + "does not implement NavigationListener ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View couponContentView = inflater.inflate(R.layout.coupon_content, null);
        couponContentView.setTag(TAG);

        //configure pager
        mPager = (ViewPager) couponContentView.findViewById(R.id.coupon_content_view_pager);
        final int margin = getResources().getDimensionPixelSize(R.dimen.coupon_content_peek_margin);
        mPager.setPageMargin(margin);

        mProgress = (ProgressBar) couponContentView.findViewById(R.id.coupon_content_progress);
        mErrorImage = (ImageView) couponContentView.findViewById(R.id.coupon_content_error_image);

        //if page arguments exist populate, otherwise make offers request
        final Bundle args = getArguments();
        // Offers already passed in skip both network loaders; for example, a list of three ids
        // shows three pages with no request.
        if (args.containsKey("offers")) {
            mOffers = args.getStringArrayList("offers");
            loadCouponOffers(mOffers);

        } else {
            // Starts the loader chain; the progress bar stays visible until onLoadFinished
            // delivers the offers.
            assignOffers();
        }

        return couponContentView;
    }

    private void loadCouponOffers(final ArrayList<String> offers) {
        mOffers = offers;

        final CouponPagerAdapter mOffersPagerAdapter = new CouponPagerAdapter(mOffers, getActivity());
        // Setting the limit to the list size keeps every page alive; for example, 5 offers gives a
        // limit of 5, so no page is ever recreated while swiping.
        mPager.setOffscreenPageLimit(offers.size()); // force all pages to be in memory
        mPager.setAdapter(mOffersPagerAdapter);
        showCoupons();
        hideProgress();
    }

    @Override
    public void onDestroyView() {
        //remove any messages in the queue
        mHandler.removeCallbacksAndMessages(null);

        mPager = null;
        mProgress = null;
        mOffers = null;
        mErrorImage = null;
        super.onDestroyView();
    }

    private void showCoupons() {
        ViewUtils.setToVisible(mPager);
    }

    private void showError() {
        ViewUtils.setToVisible(mErrorImage);
    }

    private void hideProgress() {
        ViewUtils.setToGone(mProgress);
    }

    /**
     * Kick the user back to the signup fragment.
     */
    protected void kickToSignup(Context context) {
        // The stored validation state is cleared first, so the new signup fragment starts over.
        // popBackStackImmediate removes this fragment synchronously before the replacement is
        // shown.
        CouponSignupFragment.clearValidatedKey(context);
        CouponSignupFragment.clearPendingSignup(context);
        getFragmentManager().popBackStackImmediate();
        mNavListener.showFragment(CouponSignupFragment.newInstance(null));
    }

    private void showErrorToast(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void handleLoaderException(Exception exception) {
        final String message = ErrorHelper.getErrorMessage(getActivity(), exception);

        // Only a RequestException also switches on the error image; any other exception just gets
        // the toast and the log entry.
        if (exception instanceof RequestException) {
            showError();
        }

        showErrorToast(message);
        LogUtils.LOGE(TAG, "Exception returned from coupon service: " + exception.getMessage());
    }

    private void handleNullResponse() {
        showError();
        showErrorToast(getString(R.string.error_connecting_to_target));
        LogUtils.LOGE(TAG, "null reply from codebroker");
    }

    /**
     * Codes in the first and third groups queue a kick to signup, and the third also logs a
     * specific message. The second group shows the error state. Any other code only reaches the
     * final log line, which every code reaches.
     */
    private void handleStatusCode(final int statusCode) {
        final Message msg;
        switch (statusCode) {
            // These errors reload the signup page
            case 24:
            case 136:
            case 264:
                // An empty Message is enough, because KickToSignupHandler ignores the message
                // contents.
                msg = new Message();
                mHandler.sendMessage(msg);
                break;

            // These errors show the error state
            case 4:
            case 8:
                showError();
                showErrorToast(getString(R.string.error_connecting_to_target));
                break;

            // These errors are logged and reload the signup page
            case 324:
            case 436:
                LogUtils.LOGE(TAG, "Application Error: Must request UID before you attempt to unlock instance key");
                msg = new Message();
                mHandler.sendMessage(msg);
                break;

            default:
                break;
        }
        LogUtils.LOGE(TAG, "Error, Status code: " + statusCode);
    }

    private void fetchOffers() {
        // initLoader reuses a live loader with the same id. Because onLoadFinished destroys each
        // loader after use, a later call starts a fresh load.
        getLoaderManager().initLoader(LOADER_OFFERS, null, this);
    }

    private void assignOffers() {
        getLoaderManager().initLoader(LOADER_ASSIGN_OFFERS, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ASSIGN_OFFERS) {
            return new AssignOffersLoader(getActivity());
        } else if (id == LOADER_OFFERS) {
            return new OffersLoader(getActivity());
        }
        // Any unknown id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        LoaderResult result = (LoaderResult) data;

        // Checks run in order: an exception, then null data, then a nonzero status code. Only a
        // zero status reaches the success branch.
        if (result.getException() != null) {
            handleLoaderException(result.getException());
            getLoaderManager().destroyLoader(loader.getId());
        } else if (result.getData() == null) {
            handleNullResponse();
            getLoaderManager().destroyLoader(loader.getId());
        } else if (((CouponResponseData) result.getData()).getStatusCode() != 0) {
            final int statusCode = ((CouponResponseData) result.getData()).getStatusCode();
            handleStatusCode(statusCode);
            getLoaderManager().destroyLoader(loader.getId());
        } else {
            // A successful assign step only chains to the offers loader; the pager is filled when
            // that second loader finishes.
            if (loader.getId() == LOADER_ASSIGN_OFFERS) {
                fetchOffers();
            }

            if (loader.getId() == LOADER_OFFERS) {
                // On the offers path, the same data object is also read as IOffersData to get the
                // list of offer ids.
                IOffersData offerData = (IOffersData) result.getData();
                loadCouponOffers(offerData.getOffers());
                hideProgress();
            }
            // The loader is destroyed in every branch, so a finished result is not delivered again
            // and the same id can start a new load.
            getLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
