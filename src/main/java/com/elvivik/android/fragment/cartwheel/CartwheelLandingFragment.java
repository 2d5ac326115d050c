package com.elvivik.android.fragment.cartwheel;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;
import com.elvivik.ui.R;

/**
 * This fragment loads the Cartwheel landing page, which is marketing content on how to use cartwheel.
 */
public class CartwheelLandingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * args are stored unchanged and may be null; nothing in this fragment reads them.
     */
    public static CartwheelLandingFragment newInstance(final Bundle args) {

        final CartwheelLandingFragment frag = new CartwheelLandingFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View cartwheelLayout = inflater.inflate(R.layout.cartwheel_landing, container, false);

        //track Omniture Page tracking for the cartwheel landing page
        trackCartwheelLanding();

        //hook video thumbnail click
        cartwheelLayout.findViewById(R.id.cartwheel_video_thumbnail).setOnClickListener(this);

        ((TextView) cartwheelLayout.findViewById(R.id.cartwheel_step1)).setText(Html
                .fromHtml((getString(R.string.cartwheel_step_1_title))));
        ((TextView) cartwheelLayout.findViewById(R.id.cartwheel_step2)).setText(Html
                .fromHtml(getString(R.string.cartwheel_step_2_title)));
        ((TextView) cartwheelLayout.findViewById(R.id.cartwheel_step3)).setText(Html
                .fromHtml(getString(R.string.cartwheel_step_3_title)));

        //hook get cartwheel button click
        ((Button) cartwheelLayout.findViewById(R.id.btn_launch_cartwheel)).setOnClickListener(this);

        return cartwheelLayout;
    }

    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();
        // One listener serves both clickable views; dispatch is by view id.
        if (viewId == R.id.cartwheel_video_thumbnail) {
            //launch video
            CartwheelLauncher.launchCartwheelPromoVideo(getActivity());

        } else if (viewId == R.id.btn_launch_cartwheel) {
            //try to launch cartwheel app...or load playstore
            final Context context = view.getContext();
            // Uses the landing page's tracking type, which is non-null, so app, store or web usage
            // is always reported under "deals & coupons: cartwheel".
            CartwheelLauncher.launchCartwheelAppOrShowPlayStore(context, getTrackingPageType());
        }
    }

    /**
     * Report landing screen to Omniture
     */
    private static void trackCartwheelLanding() {
        //track to Omniture
        final PageDataEvent pageEvent = new PageDataEvent(new PageData2(getTrackingPageType()));
        pageEvent.trackEvent();
    }

    /**
     * @return The tracking page type for the Cartwheel landing page loaded
     */
    private static String getTrackingPageType() {
        // Produces "deals & coupons: cartwheel", shared by the landing page view and the launch
        // tracking.
        return "deals & coupons" + ": " + "cartwheel";
    }
}
