package com.elvivik.android.fragment.cart;

import android.os.Bundle;

import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.error.AddressSuggestion;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.fragment.payment.AddressEntryForm;
import com.elvivik.android.fragment.payment.ZipChangeListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.CreateGuestShippingAddressLoaderHelper;
import com.elvivik.android.loaders.cart.UpdateGuestShippingAddressCallbacks;
import com.elvivik.android.loaders.listregistry.StatesListener;
import com.elvivik.android.loaders.listregistry.StatesLoaderCallbacks;
import com.elvivik.android.loaders.stores.CityStateLoaderCallbacks;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for fragments that can create or edit addresses.
 * It provides calls to the create and update address loaders and dialogs
 * for missing address info or address suggestions.
 */
public abstract class BaseAddressFragment extends CartNativeChildFragment implements ZipChangeListener,
        AddressMissingInfoListener, AddressSuggestionListener, StatesListener {

    /**
     * Null once the view is destroyed. Most entry points check it and do nothing when it is null.
     */
    protected AddressEntryForm mAddressHelper;
    /**
     * Holds the last address sent by either a create or an update request.
     */
    CreateAddress mCreateAddress;
    String mAddressId;
    /**
     * Decides whether a resubmission from a suggestion or an ignored warning updates or creates.
     */
    boolean mEditAddress = false;

    /**
     * This one listener serves both the create and the update loaders.
     */
    SignInListener mCreateShippingAddressListener = new AddAddressLoaderCallback(this);
    SignInListener mCityStateByZipListener = new ZipcodeLoaderCallback(this);

    private static final String ERROR_MISSING_INFO = "Oops, you are missing something!";
    private static final String ERROR_INVALID_ADDRESS = "Sorry, you entered an invalid address. Please update your address.";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAddressHelper = null;

        // All four loaders this class starts are torn down together with the view.
        CreateGuestShippingAddressLoaderHelper.destroyLoader(getLoaderManager());
        UpdateGuestShippingAddressCallbacks.destroyLoader(getLoaderManager());
        CityStateLoaderCallbacks.destroyLoader(getLoaderManager());
        StatesLoaderCallbacks.destroyLoader(getLoaderManager());
    }

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    /**
     * Create {@link CreateAddress} params from the form and send them using
     * {@link #sendCreateAddressRequest}
     * 
     * @param allowSuggestions
     *            passed to the address form when building the params
     */
    protected void createShippingAddress(boolean allowSuggestions) {

        if (mAddressHelper != null) {
            // allowSuggestions is only passed through to the form.
            CreateAddress createAddress = mAddressHelper.getAddressFromForm(allowSuggestions);
            sendCreateAddressRequest(createAddress);
        }
    }

    /**
     * setup loader and send create shipping address request
     */
    protected void sendCreateAddressRequest(CreateAddress createAddress) {
        // Saved before the loader starts, so it matches the request in flight.
        mCreateAddress = createAddress;
        Bundle args = new Bundle();
        // The same "createAddressArg" key is used by the update request.
        args.putParcelable("createAddressArg", createAddress);
        CreateGuestShippingAddressLoaderHelper.startLoader(getActivity(), args, getLoaderManager(), mCreateShippingAddressListener);
    }

    /**
     * update existing guest shipping address
     * 
     * @param allowSuggestions
     *            passed to the address form when building the params
     */
    protected void updateShippingAddress(boolean allowSuggestions) {

        if (mAddressHelper != null) {
            CreateAddress createAddress = mAddressHelper.getAddressFromForm(allowSuggestions);
            sendUpdateAddressRequest(createAddress);
        }

    }

    /**
     * setup loader and send update address request
     */
    protected void sendUpdateAddressRequest(CreateAddress createAddress) {
        mCreateAddress = createAddress;
        Bundle args = new Bundle();
        // Update needs the id from setAddressId. A null id goes into the bundle as it is.
        args.putString("updateAddressId", mAddressId);
        args.putParcelable("createAddressArg", createAddress);
        UpdateGuestShippingAddressCallbacks.startLoader(getActivity(), args, getLoaderManager(), mCreateShippingAddressListener);
    }

    /**
     * get states and territories for shipping address
     */
    protected void getStatesAndTerritories() {
        // No args are passed. Results come back through onStatesLoaded on this fragment.
        StatesLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), null, this);
    }

    protected void setAddressId(String id) {
        mAddressId = id;
    }

    /**
     * Implementation of the {@link ZipChangeListener} interface. Initialize zip lookup loader and
     * start pulling city and state info based on the zip provided
     */
    @Override
    public void onZipChanged(String zip) {
        CityStateLoaderCallbacks.startLoader(getActivity(), zip, getLoaderManager(), mCityStateByZipListener);
    }

    /**
     * Implementation of the {@link StatesListener} interface. onStatesLoaded is called when states
     * are
     * loaded. Update the state spinner with the loaded states
     * 
     * @param result Result of {@link LoaderResult<LRStatesResponseData>} type containing the
     *            states
     */
    @Override
    public void onStatesLoaded(LoaderResult<LRStatesResponseData> result) {
        // A destroyed view or any missing link in the result chain leaves the state spinner
        // unchanged.
        if (mAddressHelper != null && result != null && result.getData() != null
                && result.getData().getStates() != null) {
            mAddressHelper.populateStates(result.getData().getStates());
        }
    }

    void showMissingAddressInfo() {
        if (mAddressHelper != null) {
            // Built without suggestions, only to fill in the dialog.
            CreateAddress createAddress = mAddressHelper.getAddressFromForm(false);
            AddressMissingInfoDialogFragment dialog = new AddressMissingInfoDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("address", createAddress);
            dialog.setArguments(args);
            dialog.setOnSubmitListener(this);
            dialog.show(getFragmentManager(), "AddressSuggestionDIALOG");
        }
    }

    void showAddressSuggestions(List<AddressSuggestion> addressSuggestions) {
        if (mAddressHelper != null) {
            // Show error dialog
            CreateAddress createAddress = mAddressHelper.getAddressFromForm(false);

            // Build name
            StringBuilder name = new StringBuilder();
            // First and last name are joined by a single space. A null part is appended as the
            // text "null".
            name.append(createAddress.getFirstName()).append(" ").append(createAddress.getLastName());
            // Copied because putParcelableArrayList requires an ArrayList.
            ArrayList<AddressSuggestion> suggestions = new ArrayList<AddressSuggestion>(addressSuggestions);
            AddressSuggestionDialogFragment dialog = new AddressSuggestionDialogFragment();
            Bundle args = new Bundle();
            args.putString("name", name.toString());
            args.putParcelableArrayList("addressSuggestions", suggestions);
            dialog.setArguments(args);
            dialog.setOnSubmitListener(this);
            dialog.show(getFragmentManager(), "AddressSuggestionDIALOG");
        }
    }

    /**
     * Implementation of AddressSuggestionListener interface
     * This method is called when the user selects a suggested address
     */
    @Override
    public void onSubmitSuggestedAddress(AddressSuggestion suggestedAddress) {
        CreateAddress createAddress = mAddressHelper.getAddressFromSuggestedAddress(suggestedAddress);

        // Shows progress while the request runs.
        showContainer(R.id.progressContainer, true);

        if (mEditAddress){
            sendUpdateAddressRequest(createAddress);
        } else {
            sendCreateAddressRequest(createAddress);
        }
    }

    /**
     * User accepts the entered address despite the warning; resubmit it from the form.
     */
    @Override
    public void onIgnoreWarningAndSubmitAddress() {
        showContainer(R.id.progressContainer, true);
        if (mEditAddress) {
            // Resubmits from the form with allowSuggestions true, whereas the dialogs are filled
            // from the form with false.
            updateShippingAddress(true);
        } else {
            createShippingAddress(true);
        }
    }

    public abstract void onAddressCreated(CreateAddress createAddress, GuestShippingAddress guestAddress);

}
