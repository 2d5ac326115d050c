/*
 * Builds the contact screen. onCreateView inflates the layout, fills the sub-header and phone
 * number of three sections (online shopping, registries, credit card), and routes the rate, survey
 * and share buttons to one click handler. It then makes each section tap-to-dial or hides its call
 * icon, depending on a dial-intent check. The view fields are shared by these steps and are
 * released again in onDestroyView. mContactUsView must be assigned first, because every later
 * lookup searches inside it.
 */
package com.elvivik.android.fragment.contactus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.survey.SurveyLauncher;
import com.elvivik.android.util.AppStoreLauncher;
import com.elvivik.android.util.DialClickListener;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    /**
     * The rate, survey and share views are stored so onClick can tell the source apart by identity
     * and onDestroyView can unhook them.
     */
    private View mRateButton;
    private View mSurveyButton;
    private View mShareButton;
    private TextView mVersion;
    /**
     * The three section containers reuse the same child ids (contact_phone_number,
     * contact_call_icon and others), so child lookups must be scoped to the right container.
     */
    private View mOnlineContainer;
    private View mRegistriesContainer;
    private View mCreditCardContainer;
    private View mContactUsView;

    public static ContactUsFragment newInstance() {
        final ContactUsFragment frag = new ContactUsFragment();
        final Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before populateSubHeader, which searches for its heading containers inside
        // this root view.
        mContactUsView = inflater.inflate(R.layout.contact_us, null);
        mRateButton = mContactUsView.findViewById(R.id.contact_rate_app);
        mSurveyButton = mContactUsView.findViewById(R.id.contact_survey);
        mShareButton = mContactUsView.findViewById(R.id.contact_share_app);
        mVersion = (TextView) mContactUsView.findViewById(R.id.contact_version);
        // The app version is substituted into the contact_version format string.
        mVersion.setText(this.getResources().getString(R.string.contact_version, TargetApplication.getVersion()));
        mOnlineContainer = mContactUsView.findViewById(R.id.contact_online_container);
        mRegistriesContainer = mContactUsView.findViewById(R.id.contact_registries_container);
        mCreditCardContainer = mContactUsView.findViewById(R.id.contact_cc_container);

        // Each heading container holds its own contact_sub_header TextView, so the container id
        // picks which section's heading gets which title.
        populateSubHeader(R.id.contact_online_heading_container, R.string.contact_online_shopping);
        populateSubHeader(R.id.contact_registries_heading_container, R.string.contact_registries_lists);
        populateSubHeader(R.id.contact_cc_heading_container, R.string.contact_cc_svcs);
        populatePhone(mOnlineContainer, R.string.contact_online_shopping_number);
        populatePhone(mRegistriesContainer, R.string.contact_registries_lists_number);
        populatePhone(mCreditCardContainer, R.string.contact_cc_svcs_number);

        // This fragment is the single listener for all three buttons.
        ViewUtils.setOnClickListener(this, mRateButton, mSurveyButton, mShareButton);

        // This runs last because it attaches listeners to, or hides icons in, the containers
        // assigned above.
        setupPhoneNumbers();
        return mContactUsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are cleared and every view field is nulled, so the fragment holds no reference
        // to the destroyed view hierarchy between onDestroyView and a later onCreateView.
        ViewUtils.clearOnClickListener(mRateButton, mSurveyButton, mShareButton);

        mShareButton = null;
        mSurveyButton = null;
        mRateButton = null;
        mContactUsView = null;
        mVersion = null;
        mCreditCardContainer = null;
        mRegistriesContainer = null;
        mOnlineContainer = null;
    }

    @Override
    public void onClick(final View v) {
        // Reference comparison works because the fields hold the exact view objects registered in
        // onCreateView.
        if (v == mRateButton) {
            AppStoreLauncher.launchAppStore(getActivity());
        } else if (v == mSurveyButton) {
            SurveyLauncher.launchWebViewSurvey(this, SurveyLauncher.getAppSurveyUrl());
        } else if (v == mShareButton) {
            final String shareText = getResources().getString(R.string.contact_email_subject);
            final String shareAppMessage = getResources().getString(R.string.contact_email_message);
            final String chooserTitle = getResources().getString(R.string.share_app);
            // The string resources supply the share subject, message body and chooser title, in
            // that order.
            IntentHelper.shareText(getActivity(), shareText, shareAppMessage, chooserTitle);
        }
    }

    private void populateSubHeader(final int contactContainerId, final int subHeader) {
        final View subHeaderView = mContactUsView.findViewById(contactContainerId);
        final TextView subHeaderTV = (TextView) subHeaderView.findViewById(R.id.contact_sub_header);
        subHeaderTV.setText(getString(subHeader));
    }

    private void populatePhone(final View contactContainer, final int phoneNumber) {
        final TextView phoneTV = (TextView) contactContainer.findViewById(R.id.contact_phone_number);
        phoneTV.setText(getString(phoneNumber));
    }

    private void setupPhoneNumbers() {
        // The result decides for all three sections at once: either each becomes a dial target or
        // each loses its call icon.
        final boolean canDial = IntentHelper.supportsIntentAction(getActivity(), "android.intent.action.DIAL");

        if (canDial) {
            // Each listener gets the same number string that populatePhone displayed, so tapping a
            // section dials the number shown in it.
            mOnlineContainer.setOnClickListener(new DialClickListener(getString(R.string.contact_online_shopping_number)));
            mRegistriesContainer.setOnClickListener(new DialClickListener(getString(R.string.contact_registries_lists_number)));
            mCreditCardContainer.setOnClickListener(new DialClickListener(getString(R.string.contact_cc_svcs_number)));
        } else {
            // The number text stays visible; only the icon and its divider are hidden, and no
            // click listener is attached.
            setCallVisible(mOnlineContainer, false);
            setCallVisible(mRegistriesContainer, false);
            setCallVisible(mCreditCardContainer, false);
        }
    }

    /**
     * Both the icon and its divider switch together; false maps to GONE, so they take no layout
     * space.
     */
    private static void setCallVisible(final View container, final boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        container.findViewById(R.id.contact_call_icon_divider).setVisibility(visibility);
        container.findViewById(R.id.contact_call_icon).setVisibility(visibility);
    }
}
