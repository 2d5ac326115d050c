/*
 * Shows a terms-and-conditions panel inside a host fragment and fills it from a loader run on that
 * fragment's LoaderManager. showTermsAndConditions makes the container visible, resolves its
 * content, progress and error views, shows the progress view and starts the loader. onLoadFinished
 * then switches to the content, rendered from HTML, or to the error view. createView must run
 * first, because show and hide both use the container it looks up, and destroyView drops the three
 * inner views.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.product.AppleTermsLoader;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * This class is responsible for loading and showing the terms and conditions.
 * 
 */
public class TermsAndConditionsController implements LoaderManager.LoaderCallbacks<LoaderResult<StaticContent>>, ViewLifecycleCallbacks {

    private static final String TAG = LogUtils.getLogTag(PlpAddToCartFragment.class);

    private final Fragment mFragment;

    private View mTermsAndConditionsContainer;
    private View mTermsAndConditionsProgressView;
    private View mTermsAndConditionsErrorView;
    private TextView mTermsAndConditionsView;

    public TermsAndConditionsController(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void createView(View view) {
        mTermsAndConditionsContainer = view.findViewById(R.id.plp_terms_and_conditions_container);
    }

    @Override
    public void destroyView() {
        // We will NULLify all controller based views that aren't explicitly created on demand.
        mTermsAndConditionsView = null;
        mTermsAndConditionsProgressView = null;
        mTermsAndConditionsErrorView = null;
    }

    /**
     * Shows the terms and conditions and starts loading them
     */
    public void showTermsAndConditions() {

        // Views are resolved before the progress view is shown and before the loader starts,
        // because the loader callbacks write to them.
        mTermsAndConditionsContainer.setVisibility(View.VISIBLE);
        mTermsAndConditionsView = (TextView) ViewUtils.findViewById(mTermsAndConditionsContainer, R.id.plp_terms_and_conditions, mTermsAndConditionsView);
        mTermsAndConditionsProgressView = ViewUtils
                .findViewById(mTermsAndConditionsContainer, R.id.plp_terms_and_conditions_loading_container, mTermsAndConditionsProgressView);
        mTermsAndConditionsErrorView = ViewUtils.findViewById(mTermsAndConditionsContainer, R.id.plp_terms_and_conditions_error, mTermsAndConditionsErrorView);

        ViewUtils.showFirstAndHideOthers(mTermsAndConditionsProgressView, mTermsAndConditionsErrorView, mTermsAndConditionsView);

        Bundle args = new Bundle();
        // The same id must be used in onCreateLoader. If a loader with this id already exists,
        // initLoader reuses it, and any result it already holds is delivered to onLoadFinished
        // again.
        getLoaderManager().initLoader(26900, args, this);
    }

    /**
     * Hides the terms and conditions
     */
    public void hideTermsAndConditions() {
        mTermsAndConditionsContainer.setVisibility(View.GONE);
    }

    /**
     * Handles when an error occurred while retrieving the terms and conditions
     * 
     * @param e
     */
    private void populateError(Exception e) {
        // A failure can arrive without an exception, as when the content or its message is null;
        // then only the view switch happens.
        if (e != null) {
            LogUtils.LOGE(TAG, "Error loading terms and conditions", e);
        }

        ViewUtils.showFirstAndHideOthers(mTermsAndConditionsErrorView, mTermsAndConditionsProgressView, mTermsAndConditionsView);
    }

    /**
     * Handles when we successfully retrieve the terms and conditions
     * 
     * @param termsAndConditions
     */
    private void populateContent(String termsAndConditions) {
        ViewUtils.showFirstAndHideOthers(mTermsAndConditionsView, mTermsAndConditionsErrorView, mTermsAndConditionsProgressView);
        // The message is treated as HTML markup and converted to styled text.
        mTermsAndConditionsView.setText(Html.fromHtml(termsAndConditions));
    }

    @Override
    public Loader<LoaderResult<StaticContent>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<StaticContent>> loader = null;

        // Any other id yields a null loader.
        if (id == 26900) {
            loader = new AppleTermsLoader(getActivity());
        }

        return loader;
    };

    @Override
    public void onLoadFinished(Loader<LoaderResult<StaticContent>> loader, LoaderResult<StaticContent> result) {
        StaticContent staticContent = result.getData();
        Exception exception = result.getException();
        // A missing message counts as an error, just like an exception.
        if (exception != null || staticContent == null || staticContent.getMessage() == null) {
            populateError(exception);
        } else {
            populateContent(staticContent.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<StaticContent>> loader) {

    }

    /**
     * Package-visible access to the host's activity, used as the loader's context.
     */
    Activity getActivity() {
        return mFragment.getActivity();
    }

    private LoaderManager getLoaderManager() {
        return mFragment.getLoaderManager();
    }

}
