/*
 * Builds the pick up contact form inside the cart frame given by the base class, prefilling the
 * pick up person from the signed-in account. The continue button validates the form, shows
 * progress and starts the cart update loader with a contact built from the form. The loader's
 * listener closes the progress and destroys the loader. It then moves on to payment, or reports
 * the error unless the error means the sign-in expired.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.params.PostStorePickUpContact;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.UpdateCartPickUpContactCallbacks;
import com.elvivik.android.util.FormValidator;
import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/**
 * Checkout step for store pick up: who picks the order up (name, email, phone) and, optionally,
 * someone else allowed to pick it up. The contact is sent to the cart, then payment follows.
 */
public class PickupContactFragment extends CartNativeChildFragment implements View.OnClickListener {

    EditText mFirstName;
    EditText mLastName;
    EditText mEmail;
    EditText mPhone;
    EditText mAltFirstName;
    EditText mAltLastName;
    EditText mAltEmail;

    final SignInListener mPickupContactListener = new SignInListener() {
        @Override
        public void loaderDidFinishWithResult(LoaderResult<?> result) {
            dismissProgressIgnoringStateLoss();
            UpdateCartPickUpContactCallbacks.destroyLoader(getLoaderManager());
            mNavListener.showPayment();
        }

        @Override
        public void loaderDidFinishWithError(Exception exception) {
            dismissProgressIgnoringStateLoss();
            UpdateCartPickUpContactCallbacks.destroyLoader(getLoaderManager());
            // The error is tracked before anything else. An expired authorization is left to
            // isAuthorizationExpired with the checkout origin, and only other errors show the
            // general error view.
            trackCartErrorValue("pickup contact", exception);
            if (!isAuthorizationExpired(exception, SignInOrigin.Checkout)) {
                showGeneralErrorView(exception);
            }
        }
    };

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The form goes into the base class's content container, which lies inside v, so the
        // lookups below search v.
        inflater.inflate(R.layout.cart_native_pickup_contact, mContentContainer);
        mFirstName = (EditText) v.findViewById(R.id.pickup_first_name);
        mLastName = (EditText) v.findViewById(R.id.pickup_last_name);
        mEmail = (EditText) v.findViewById(R.id.pickup_email);
        mPhone = (EditText) v.findViewById(R.id.pickup_phone);
        mAltFirstName = (EditText) v.findViewById(R.id.pickup_alt_first_name);
        mAltLastName = (EditText) v.findViewById(R.id.pickup_alt_last_name);
        mAltEmail = (EditText) v.findViewById(R.id.pickup_alt_email);
        Button continueButton = (Button) v.findViewById(R.id.pickup_continue_button);
        continueButton.setOnClickListener(this);

        // Only the pick up person is prefilled, with the account's logon id as the email; the
        // phone and the alternate person stay empty.
        if (AuthHolder.isSignedIn()) {
            mCartHeaderHelper.showSignOutHideSignIn();
            mFirstName.setText(AuthHolder.getAuth().getFirstName());
            mLastName.setText(AuthHolder.getAuth().getLastName());
            mEmail.setText(AuthHolder.getAuth().getLogonId());
        } else {
            mCartHeaderHelper.showSignInHideSignOut();
        }
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        showContainer(R.id.contentContainer, false);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The contact update loader is destroyed before the base class removes the views.
        UpdateCartPickUpContactCallbacks.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // An invalid form starts no update and shows no progress.
        if (view.getId() == R.id.pickup_continue_button && validateEntries()) {
            showProgress(getString(R.string.cart_updating_message));
            UpdateCartPickUpContactCallbacks.startLoader(getActivity(), getContactFromForm(), getLoaderManager(),
                    mPickupContactListener);
        }
    }

    /**
     * The pick up person needs a name, an email and a phone number; the alternate person is
     * optional, but once a name is given it needs both names and an email.
     */
    boolean validateEntries() {
        // The checks stop at the first field that fails, in form order. The phone check gets both
        // the field and its digits with formatting removed.
        boolean valid = FormValidator.isName(getActivity(), mFirstName, R.string.address_bad_firstname)
                && FormValidator.isName(getActivity(), mLastName, R.string.address_bad_lastname)
                && FormValidator.isEmailAddress(getActivity(), mEmail, R.string.email_error)
                && FormValidator.isPhoneNumber(getActivity(), mPhone,
                        PhoneNumberFormatter.unFormatPhoneNumber(mPhone.getText().toString()),
                        R.string.address_phone_number_error);
        // Example: only the alternate email is filled. hasAlternate is then true, and the empty
        // alternate first name fails the form.
        if (valid && hasAlternate()) {
            valid = FormValidator.isName(getActivity(), mAltFirstName, R.string.address_bad_firstname)
                    && FormValidator.isName(getActivity(), mAltLastName, R.string.address_bad_lastname)
                    && FormValidator.isEmailAddress(getActivity(), mAltEmail, R.string.email_error);
        }
        return valid;
    }

    private boolean hasAlternate() {
        // Whitespace alone does not count as an entry, since each field is trimmed first.
        return StringUtils.isValid(mAltFirstName.getText().toString().trim())
                || StringUtils.isValid(mAltLastName.getText().toString().trim())
                || StringUtils.isValid(mAltEmail.getText().toString().trim());
    }

    PostStorePickUpContact getContactFromForm() {
        PostStorePickUpContact contact = new PostStorePickUpContact();
        contact.setFirstName(mFirstName.getText().toString().trim());
        contact.setLastName(mLastName.getText().toString().trim());
        contact.setEmailId(mEmail.getText().toString().trim());
        // The phone is sent without its formatting, in the same form that validateEntries checked.
        contact.setAlternateMobile(PhoneNumberFormatter.unFormatPhoneNumber(mPhone.getText().toString()));
        // Without an alternate person the nominee fields stay unset.
        if (hasAlternate()) {
            contact.setNomineeFirstName(mAltFirstName.getText().toString().trim());
            contact.setNomineeLastName(mAltLastName.getText().toString().trim());
            contact.setNomineeEmail(mAltEmail.getText().toString().trim());
        }
        return contact;
    }
}
