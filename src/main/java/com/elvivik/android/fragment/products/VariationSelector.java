/*
 * Drives a product page's variation pickers: a row of color swatches plus two spinners, one for
 * the primary dimension (size or gift card delivery) and one for gift card amounts.
 * loadVariationData fills the pickers from the host's variation summary. User choices are recorded
 * as dimension-to-value strings in one shared Bundle. Each choice narrows the other dimension's
 * spinner and, once every dimension has a value, resolves the matching item and hands it to the
 * host. createView must run before any method that touches views, and destroyView drops those
 * views while the selections and variation lists stay in memory.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.adapters.ColorSwatchAdapter;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.adapters.VariationSpinnerAdapter;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VariationUtils;
import com.elvivik.android.util.ViewBackgroundUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariationSelector implements View.OnClickListener, AdapterView.OnItemSelectedListener, ViewLifecycleCallbacks {
    private static final String TAG = LogUtils.getLogTag(VariationSelector.class);
    /**
     * Bundle key used by saveColorScrollPosition and restoreColorScrollPosition.
     */
    private static final String VARIATION_SCROLL_POSITION = "variationScrollPosition";

    private final VariationHost mVariationHostView;
    private final Fragment mFragment;
    /**
     * Holds the chosen value for each dimension key, such as "COLOR" or "SIZE". The Bundle passed
     * in is kept as-is, and saveVariationSelections stores this same object, so restored
     * selections keep being updated in place.
     */
    final Bundle mSelectedVariationDimensions;

    public Bundle getSelectedDimensions() {
        return mSelectedVariationDimensions;
    }

    /**
     * Ordered values for every dimension, replaced on each loadVariationData call and used as the
     * full list behind each spinner adapter.
     */
    private Map<String, List<String>> mAllVariations = new HashMap<String, List<String>>();
    /**
     * Last available-values list given to each dimension's spinner, so updateSpinner can skip
     * rebuilding an unchanged spinner.
     */
    private final Map<String, List<String>> mPreviousVariations = new HashMap<String, List<String>>();

    private View mVariationContainer;

    // color picker
    private ColorSwatchAdapter mColorVariationAdapter;

    private View mColorVariationParent;
    private View mColorVariationContainer;
    private LinearLayout mColorVariationScrollViewContainer;
    private TextView mColorVariationMessage;

    // spinner picker
    private View mVariationSpinnerContainer1;
    private Spinner mVariationSpinner1;
    private View mVariationSpinnerContainer2;
    private TextView mVariationDimensionHeader1;
    private Spinner mVariationSpinner2;
    private TextView mVariationDimensionHeader2;

    /**
     * Reads selections written by saveVariationSelections and returns an empty Bundle if none were
     * saved. The argument must be non-null.
     */
    public static Bundle getSavedVariationSelections(Bundle savedInstanceState) {
        final Bundle variationBundle = savedInstanceState.getBundle("variation_selections");
        return variationBundle == null ? new Bundle() : variationBundle;
    }

    public VariationSelector(Fragment fragment, VariationHost variationHostView) {
        this(fragment, variationHostView, new Bundle());
    }

    public VariationSelector(Fragment fragment, VariationHost variationHostView,
            Bundle selectedVariationDimensions) {
        mFragment = fragment;
        mVariationHostView = variationHostView;
        mSelectedVariationDimensions = selectedVariationDimensions;
    }

    @Override
    public void createView(View containingView) {
        // The color swatch message and container are looked up under this container, while the
        // scrolling parent is looked up in the whole containing view.
        mVariationContainer = containingView.findViewById(R.id.pdp_size_color_select);

        // color selector
        mColorVariationParent = containingView.findViewById(R.id.pdp_color_variation_scrollview);
        mColorVariationContainer = mVariationContainer.findViewById(R.id.color_select_container);
        mColorVariationMessage = (TextView) mColorVariationContainer
                .findViewById(R.id.pdp_color_variation_message);
        mColorVariationScrollViewContainer = (LinearLayout) mColorVariationContainer
                .findViewById(R.id.pdp_color_variation_container);
        

        // first dimension picker
        mVariationSpinnerContainer1 = mVariationContainer.findViewById(R.id.pdp_variation_dimension_1);
        mVariationSpinner1 = (Spinner) mVariationContainer.findViewById(R.id.variation_spinner1);
        mVariationDimensionHeader1 = (TextView) mVariationContainer.findViewById(R.id.pdp_variation_header1);
        

        // second dimension pickers. These include message text and a spinner.
        mVariationSpinnerContainer2 = mVariationContainer.findViewById(R.id.pdp_variation_dimension_2);
        mVariationSpinner2 = (Spinner) mVariationContainer.findViewById(R.id.variation_spinner2);
        mVariationDimensionHeader2 = (TextView) mVariationContainer.findViewById(R.id.pdp_variation_header2);
        

        // Listeners are attached through the spinners' message queues, so they are registered
        // after createView returns rather than during it.
        postSetOnItemSelectedListener(mVariationSpinner1);
        postSetOnItemSelectedListener(mVariationSpinner2);
    }

    @Override
    public void destroyView() {
        // Only view references are released here; the selection Bundle, the variation maps and the
        // color adapter are kept, so a later createView can rebind them.
        mVariationSpinner1.setOnItemSelectedListener(null);
        mVariationSpinner2.setOnItemSelectedListener(null);

        mVariationContainer = null;
        mColorVariationScrollViewContainer = null;
        if (mColorVariationAdapter != null) {
            mColorVariationAdapter.setClickListener(null);
        }
        mColorVariationContainer = null;
        mVariationSpinnerContainer2 = null;
        mVariationSpinnerContainer1 = null;
        mColorVariationParent = null;
        mVariationSpinner1 = null;
        mVariationSpinner2 = null;
        mVariationDimensionHeader1 = null;
        mColorVariationMessage = null;
        mVariationDimensionHeader2 = null;
        
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first spinner reports under the summary's primary dimension key. The second spinner
        // always reports under the gift card amount key.
        if (parent == mVariationSpinner1) {
            spinnerItemSelected(parent, position, 
                    ProductDisplayUtils.getPrimaryVariation(mVariationHostView.getVariationSummary()));
            

        } else if (parent == mVariationSpinner2) {
            spinnerItemSelected(parent, position, "GIFTCARD_DENOMINATIONS");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Don't care
    }

    @Override
    public void onClick(final View view) {
        // The swatch view's tag must hold its Integer index; it is unboxed for comparison with the
        // adapter's selected index.
        Integer position = (Integer) view.getTag();

        // Tapping the swatch that is already selected clears the color choice instead of selecting
        // it again.
        if (position == mColorVariationAdapter.getSelectedIndex()) {

            mColorVariationAdapter.setSelectedIndex(position);

            onColorDeselected();

        } else {
            final ColorVariationData colorVariation = (ColorVariationData) mColorVariationAdapter
                    .getItem(position);
            mColorVariationAdapter.setSelectedIndex(position);

            onColorSelected(colorVariation);
        }

        // All swatch views are rebuilt so that they reflect the new selected index.
        loadColors();
    }

    /**
     * Selects the first-spinner entry equal to the item's value for the primary dimension. A
     * missing or empty value, or no equal entry, leaves the spinner unchanged.
     */
    public void setPrimaryVariation(VariationItemData variationItemData) {
        final String primaryDimension = ProductDisplayUtils
                .getPrimaryVariation(mVariationHostView.getVariationSummary());
        final String firstDimensionVal = variationItemData.getVariationAttributes().get(primaryDimension);
        if (StringUtils.isNotEmpty(firstDimensionVal)) {
            for (int i = 0; i < mVariationSpinner1.getCount(); i++) {
                if (firstDimensionVal.equals(mVariationSpinner1.getItemAtPosition(i))) {
                    mVariationSpinner1.setSelection(i);
                    break;
                }
            }
        }
    }

    public View getVariationContainer() {
        return mVariationContainer;
    }

    /**
     * Restores a saved horizontal offset, defaulting to 0 when nothing was saved.
     */
    public void restoreColorScrollPosition(Bundle savedState) {
        final int scrollX = savedState.getInt(VARIATION_SCROLL_POSITION, 0);
        mColorVariationParent.scrollTo(scrollX, 0);
    }

    public void saveColorScrollPosition(Bundle savedState) {
        savedState.putInt(VARIATION_SCROLL_POSITION, mColorVariationContainer.getScrollX());
    }

    public void loadVariationData(VariationSummaryData variationSummary) {
        // Must run before the init methods below, because they read their value lists from this
        // map.
        mAllVariations = VariationUtils.getOrderedVariations(variationSummary);

        if (ProductDisplayUtils.hasColorVariation(variationSummary)) {
            initColorPicker(variationSummary);
        }
        if (ProductDisplayUtils.hasSizeVariation(variationSummary)) {
            initSizeSpinner();
        }
        // A gift card uses both spinners: delivery in the first, amount in the second.
        if (ProductDisplayUtils.hasGiftcardVariation(variationSummary)) {
            initGiftCardDeliverySpinner();
            initGiftCardDenominationsSpinner();
        }
    }
    
    public void initVariations(final VariationSummaryData variationSummary){
        ProductDetailViews.showVariations(variationSummary, mVariationContainer);
    }

    /**
     * For each dimension of a valid summary that has no saved value yet, its picker is flashed.
     * Dimensions without a mapped container are skipped.
     */
    public void highlightMissingVariationDimensions(final VariationSummaryData variationSummary) {
        if (VariationUtils.hasValidVariations(variationSummary)) {
            for (String dimension : variationSummary.getVariationDimensions()) {
                if (!mSelectedVariationDimensions.containsKey(dimension)) {
                    View view = getVariationContainer(dimension);
                    if (view != null) {
                        highlightView(view, dimension);
                    }
                }
            }
        }
    }

    public void updateUIWithVariation(VariationSummaryData variationSummary) {
        // Reapplies a color that is already in the selections, for example one restored from saved
        // state.
        if (mSelectedVariationDimensions.containsKey("COLOR")) {
            // color
            final List<String> colorVariations = VariationUtils.getOrderedVariations(variationSummary).get(
                    "COLOR");
            final String cartItemColor = mSelectedVariationDimensions
                    .getString("COLOR");

            // The color name is shown even when it is not found among the colors (position -1).
            // Only a found color marks its swatch, which needs the adapter built by
            // initColorPicker.
            final int position = VariationUtils.findColorPosition(colorVariations, cartItemColor);
            mColorVariationMessage.setText(cartItemColor);

            if (position != -1) {
                mColorVariationAdapter.setSelectedIndex(position);
                loadColors();
            }

            onVariationDimensionSelected("COLOR");
        }
    }

    public void saveVariationSelections(Bundle outState) {
        outState.putBundle("variation_selections", mSelectedVariationDimensions);
    }

    /**
     * Before the swatch views are removed, each pending bitmap load is cancelled and its view
     * reference cleared, so a finished download cannot write into a swatch that has been removed.
     */
    private void loadColors() {
        for (int colorIndex = 0; colorIndex < mColorVariationScrollViewContainer.getChildCount(); colorIndex++) {
            final ImageView swatchImageView = (ImageView) mColorVariationScrollViewContainer
                    .getChildAt(colorIndex);
            swatchImageView.clearAnimation();
            swatchImageView.setVisibility(View.GONE);

            final HttpBitmapLoadTask loadTask = HttpBitmapLoadTask.getCurrentBitmapTask(swatchImageView);
            if (loadTask != null) {
                loadTask.clearViewRefAndCancelTask();
            }
        }

        mColorVariationScrollViewContainer.removeAllViews();

        // The swatch views are created synchronously
        for (int i = 0; i < mColorVariationAdapter.getCount(); i++) {
            mColorVariationScrollViewContainer.addView(mColorVariationAdapter.getView(i, null, null));
        }
    }

    private void initColorPicker(VariationSummaryData variationSummary) {
        try {
            // The container is made visible and the adapter is built only when at least one color
            // has a thumbnail. On AppException the error is only logged and the adapter stays
            // unset.
            final List<ColorVariationData> colorVariations = VariationUtils.getVariationThumbnailUrls(
                    getActivity(), variationSummary);
            if (colorVariations.size() > 0) {
                mColorVariationContainer.setVisibility(View.VISIBLE);
                mColorVariationAdapter = new ColorSwatchAdapter(getActivity(), colorVariations);
                mColorVariationAdapter.setClickListener(this);

                loadColors();
            }
        } catch (AppException e) {
            LogUtils.LOGE(TAG, "Unable to load variation color picker", e);
        }
    }

    /**
     * Fills the first spinner with every known size, with no narrowing by another dimension.
     */
    private void initSizeSpinner() {
        updateSpinner("SIZE",
                mAllVariations.get("SIZE"));
        mVariationDimensionHeader1.setText(getString(R.string.pdp_size_header));
    }

    private void initGiftCardDeliverySpinner() {
        updateSpinner("GIFTCARD_DELIVERY",
                mAllVariations.get("GIFTCARD_DELIVERY"));
        mVariationDimensionHeader1.setText(getString(R.string.pdp_delivery_header));
    }

    private void initGiftCardDenominationsSpinner() {
        updateSpinner("GIFTCARD_DENOMINATIONS",
                mAllVariations.get("GIFTCARD_DENOMINATIONS"));
        mVariationDimensionHeader2.setText(getString(R.string.pdp_amount_header));
    }

    /**
     * Position 0 is the prompt entry that updateSpinner puts first, so choosing it removes the
     * dimension's value and tells the host. Any other position stores that entry's string.
     */
    private void spinnerItemSelected(AdapterView<?> parent, int position, String variationKey) {
        if (position == 0) {
            // The user has deselected this variation
            mSelectedVariationDimensions.remove(variationKey);
            mVariationHostView.onVariationDeselected();
        } else {
            final String data = (String) parent.getItemAtPosition(position);
            mSelectedVariationDimensions.putString(variationKey, data);
            onVariationDimensionSelected(variationKey);
        }

        
    }

    private void onColorSelected(ColorVariationData data) {
        // A null color is ignored and the selection stays unchanged.
        if (data != null) {
            // set text for color
            mSelectedVariationDimensions.putString("COLOR", data.getName());
            ViewUtils.setTextAndMakeVisible(mColorVariationMessage, data.getName());

            mVariationHostView.setChildPdpTcin(data);
            mVariationHostView.reloadImagesForVariationChange();
            onVariationDimensionSelected("COLOR");
        }
    }

    private void onColorDeselected() {
        mSelectedVariationDimensions.remove("COLOR");
        mVariationHostView.onVariationDeselected();

        // The size spinner is refilled with every size, so sizes that the chosen color had
        // filtered out come back.
        if (ProductDisplayUtils.hasSizeVariation(mVariationHostView.getVariationSummary())) {
            initSizeSpinner();
        }

        mVariationHostView.removeChildPdpTcin();
        mColorVariationMessage.setText(null);
        mVariationHostView.reloadImagesForVariationChange();
    }

    /**
     * The dimension must be one of the four keys mapped by getVariationContainer. Its picker's
     * highlight is cleared by making the background transparent.
     */
    private void onVariationDimensionSelected(String dimension) {
        getVariationContainer(dimension).setBackgroundColor(
                getResources().getColor(android.R.color.transparent));

        VariationSummaryData variationSummary = mVariationHostView.getVariationSummary();

        // The host is notified only when every dimension has a value and a matching item exists.
        // For example, with SIZE=M chosen but COLOR still missing, nothing is sent.
        if (VariationUtils.hasSelectedAllVariationDimensions(variationSummary, mSelectedVariationDimensions)) {
            final VariationItemData variationItem = VariationUtils.getItemForVariationSelection(
                    variationSummary, mSelectedVariationDimensions);
            if (variationItem != null) {
                mVariationHostView.onVariationSelected(variationItem);
            }
        }

        // With more than one dimension, the other dimension's options are narrowed to those that
        // go with the value just chosen.
        if (variationSummary.getVariationDimensions().size() > 1) {
            updateSecondarySpinner(dimension);
        }
    }

    private void updateSecondarySpinner(String dimension) {
        final VariationSummaryData variationSummary = mVariationHostView.getVariationSummary();
        // The other dimension is found from the one just chosen; when that other dimension is
        // color, the spinner path below is not taken.
        final String secondaryDimension = VariationUtils.getSecondaryDimensionKey(variationSummary,
                dimension);
        if ("COLOR".equals(secondaryDimension)) {
            updateColorPager();
        } else {
            final String selectedPrimaryVariation = mSelectedVariationDimensions.getString(dimension);
            final List<String> secondVariationSet = VariationUtils.getSecondaryVariations(variationSummary,
                    dimension, selectedPrimaryVariation);
            updateSpinner(secondaryDimension, secondVariationSet);
        }
    }

    private void updateColorPager() {

    }

    /**
     * Both first-spinner dimensions map to the same container. Unknown keys return null.
     */
    private View getVariationContainer(String dimension) {
        View view = null;
        if ("COLOR".equals(dimension)) {
            view = mColorVariationContainer;
        } else if ("SIZE".equals(dimension)) {
            view = mVariationSpinnerContainer1;
        } else if ("GIFTCARD_DELIVERY".equals(dimension)) {
            view = mVariationSpinnerContainer1;
        } else if ("GIFTCARD_DENOMINATIONS".equals(dimension)) {
            view = mVariationSpinnerContainer2;
        }
        return view;
    }

    /**
     * Any key other than size or gift card delivery, color included, maps to the second spinner.
     */
    private Spinner getVariationSpinnerForKey(String dimension) {
        Spinner spinner = null;
        if ("SIZE".equals(dimension) ||
                "GIFTCARD_DELIVERY".equals(dimension)) { 
            spinner = mVariationSpinner1;
        } else {
            spinner = mVariationSpinner2;
        }
        return spinner;
    }

    /**
     * Rebuilds a dimension's spinner from the values still available. The prompt string is
     * inserted into the caller's list in place, and the index-0 check keeps a repeated call with
     * the same list from adding it twice. Example: an initial SIZE call with [S, M, L] turns that
     * list into [prompt, S, M, L]. Because the full list in mAllVariations is the same object, a
     * saved M is found at index 2 and selected.
     */
    private void updateSpinner(String dimension, List<String> availableVariationValues) {
        if (availableVariationValues == null || availableVariationValues.size() == 0) {
            // We have no valid variations for this dimension, no need to update the spinner
            return;
        }

        final List<String> allVariations = mAllVariations.get(dimension);
        final List<String> previousVariations = mPreviousVariations.get(dimension);
        final String chooseString = getString(R.string.pdp_variation_choose);

        if (!chooseString.equals(availableVariationValues.get(0))) {
            availableVariationValues.add(0, chooseString);
        }
        
        Spinner spinner = getVariationSpinnerForKey(dimension);
        // An unchanged list with an adapter already set returns early, so an open spinner is not
        // reset.
        if (previousVariations != null && availableVariationValues.equals(previousVariations)
                && spinner.getAdapter() != null) {
            // no need to update the spinner, it would hurt UX to make the spinner
            // close
            return;
        }
        
        String hint = VariationUtils.getSpinnerTitleForKey(getActivity(), dimension);

        mPreviousVariations.put(dimension, availableVariationValues);
        spinner.setAdapter(new VariationSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, allVariations, availableVariationValues, hint));

        // A saved value that is no longer available is removed, and the host is told that the
        // selection was cleared.
        if (mSelectedVariationDimensions.containsKey(dimension)) {
            int position = -1;

            String oldSelection = mSelectedVariationDimensions.getString(dimension);
            // Availability is checked in the available list, but the index passed to setSelection
            // is taken from the full list.
            if (availableVariationValues.contains(oldSelection)) {
                for (int i = 0; i < allVariations.size(); i++) {
                    if (allVariations.get(i).equals(oldSelection)) {
                        position = i;
                        break;
                    }
                }
            }

            if (position != -1) {
                spinner.setSelection(position);
            } else {
                mSelectedVariationDimensions.remove(dimension);
                mVariationHostView.onVariationDeselected();
            }
        }
    }

    private void highlightView(final View view, final String dimension) {
        // The picker turns blue at once. After 3000 ms, if the fragment is still added and the
        // dimension is still unchosen, the background fades to the content color over 700 ms.
        if (view != null && !isDetached()) {
            view.setBackgroundColor(getResources().getColor(R.color.target_blue_2));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) {
                        if (!mSelectedVariationDimensions.containsKey(dimension)) {
                            final TransitionDrawable transition = new TransitionDrawable(new Drawable[] {
                                    new ColorDrawable(getResources().getColor(R.color.target_blue_2)),
                                    new ColorDrawable(getResources().getColor(R.color.content_bg)) });
                            ViewBackgroundUtils.setBackground(view, transition);
                            int delayInMilliseconds = 700;
                            transition.startTransition(delayInMilliseconds);
                        }
                    }
                }
            }, 3000);
        }
    }

    private void postSetOnItemSelectedListener(final Spinner spinner) {
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(VariationSelector.this);
            }
        });
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    private Activity getActivity() {
        return mFragment.getActivity();
    }

    final Resources getResources() {
        // Requires an attached fragment, because the activity is dereferenced directly.
        return mFragment.getActivity().getResources();
    }

    private String getString(int resId) {
        return mFragment.getString(resId);
    }

    final boolean isAdded() {
        return mFragment.isAdded();
    }

    private boolean isDetached() {
        return mFragment.isDetached();
    }
}
