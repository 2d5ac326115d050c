/*
 * Shows a panel of special offers for a product, with a dismiss button that reports to whatever
 * hosts the fragment. onCreateView inflates the panel and takes the dismiss listener from the
 * parent fragment when there is one, otherwise from the activity. The helpers build offer rows
 * through getPromoView and append them to a container supplied by the caller. They add one row per
 * product promotion, or a single cartwheel row whose link opens the offer. CartwheelOfferFragment
 * calls the cartwheel helper after super.onCreateView to fill the panel.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.PromotionData;
import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class SpecialOffersDetailsFragment extends Fragment implements OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; onClick reports only while it is set.
     */
    protected DetailsDismissedListener mOnDetailsDismissedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pdp_special_offers_details, container, false);
        final ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(this);
        // A nested fragment reports to its parent fragment and a top-level one to its activity.
        // asRequiredType expects that host to implement DetailsDismissedListener.
        if (getParentFragment() != null) {
            mOnDetailsDismissedListener = TypeUtils.asRequiredType(getParentFragment(),
                    DetailsDismissedListener.class);
        } else {
            mOnDetailsDismissedListener = TypeUtils.asRequiredType(getActivity(), DetailsDismissedListener.class);
        }
        return view;
    }

    protected static void showProductPromotions(LayoutInflater inflater, LinearLayout specialsLinear,
            ProductDetailData pdd) {
        // Each promotion becomes one row, in list order, with its offer description and terms; an
        // empty promotions list adds nothing.
        for (PromotionData pd : pdd.getPromotions()) {
            View promoView = getPromoView(inflater, specialsLinear, pd.getOfferDescription(),
                    pd.getTermsAndConditions());
            specialsLinear.addView(promoView);
        }
    }

    protected void showCartwheelOffer(LayoutInflater inflater, LinearLayout specialsLinear,
            final CartwheelItemDetails cartwheelDetailObject, final String trackingPageType) {
        // A null offer adds no row. Any text field that StringUtils.isValid rejects is replaced by
        // an empty string before formatting.
        if (cartwheelDetailObject != null) {
            String description = getResources().getString(R.string.pdp_cartwheel_offer_description);
            String product = StringUtils.isValid(cartwheelDetailObject.getTitle()) ? cartwheelDetailObject.getTitle()
                    : "";
            String valueText = StringUtils.isValid(cartwheelDetailObject.getSubtitle()) ? cartwheelDetailObject
                    .getSubtitle() : "";
            String value = StringUtils.isValid(cartwheelDetailObject.getValue()) ? cartwheelDetailObject.getValue()
                    : "";
            String offer = StringUtils.isValid(cartwheelDetailObject.getDetails().getOfferDescription()) ?
                    cartwheelDetailObject.getDetails().getOfferDescription() : "";
            String exclusion = StringUtils.isValid(cartwheelDetailObject.getDetails().getExclusion()) ?
                    cartwheelDetailObject.getDetails().getExclusion() : "";
            // The terms string is filled with value, title, subtitle, offer description and
            // exclusion, in that order, with the exclusion's first letter capitalised.
            String termsAndconditions = getResources().getString(R.string.pdp_cartwheel_terms_conditions,
                    value, product, valueText, offer, StringUtils.capitalizeFirstChar(exclusion));
            // The click uses the tapped view's context, not the fragment's. It captures the offer
            // and tracking page type passed to this method.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(v.getContext(),
                            cartwheelDetailObject,
                            trackingPageType);
                }
            };

            View promoView = getPromoView(inflater, specialsLinear, description, termsAndconditions,
                    getString(R.string.cartwheel_link_open_cartwheel), listener);
            specialsLinear.addView(promoView);
        }

    }

    /**
     * onCreateView gives this listener only to the dismiss button, so any click here reports that
     * the details were dismissed.
     */
    public void onClick(View v) {
        if (mOnDetailsDismissedListener != null) {
            mOnDetailsDismissedListener.onDetailsDismissed();
        }
    }

    protected static View getPromoView(LayoutInflater inflater, ViewGroup container, String description,
            String termsAndConditions) {
        // Plain rows pass no link text and no listener, so their link button stays hidden.
        return getPromoView(inflater, container, description, termsAndConditions, null, null);
    }

    protected static View getPromoView(LayoutInflater inflater, ViewGroup container, String description,
            String termsAndConditions, String link, OnClickListener listener) {
        // The view is inflated without attaching it; the caller adds it to the container.
        View view = inflater.inflate(R.layout.pdp_special_offer_details, container, false);
        ((TextView) view.findViewById(R.id.description)).setText(description);

        // Blank terms leave the terms view as the layout defines it.
        if (StringUtils.isNotBlank(termsAndConditions)) {
            ViewUtils.setTextAndMakeVisible(((TextView) view.findViewById(R.id.termsAndConditions)),
                    termsAndConditions);
        }

        Button link1 = (Button) view.findViewById(R.id.btnDetails);
        // The link button starts hidden. It is shown and wired only when both a listener and
        // non-blank link text are given; a listener with blank text leaves it hidden.
        link1.setVisibility(View.GONE);
        if (listener != null) {
            if (StringUtils.isNotBlank(link)) {
                ViewUtils.setTextAndMakeVisible(link1, link);
                link1.setOnClickListener(listener);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared together with the view, since onCreateView looks the listener up again for the
        // next view.
        mOnDetailsDismissedListener = null;
        super.onDestroyView();
    }
}
