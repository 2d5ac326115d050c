/*
 * Screen that adds a new shipping address, or edits an existing one when the arguments carry an
 * "updateAddressArg" Address. onCreateView builds the form, wires the save button and loads
 * states. Once the states arrive, edit mode fills the form from the passed address. Saving
 * validates the form, switches to the progress container and calls the update or create request.
 * When the saved address comes back, add mode stores its id in CheckoutCache and the fragment pops
 * itself off the back stack.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.fragment.payment.AddressEntryForm;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cart.FieldsFilledListener;
import com.elvivik.android.omniture.cart.AddNewAddressEvent;
import com.elvivik.android.omniture.cart.EditAddressPage;
import com.elvivik.ui.R;

public class AddAddressFragment extends BaseAddressFragment implements FieldsFilledListener {

    /**
     * Address being edited. It is set only when the arguments carry "updateAddressArg", and
     * onStatesLoaded reads it back to prefill the form.
     */
    private Address mUpdatAaddress;
    private View mSaveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.cart_native_add_address, mContentContainer);
        // Only the content container is matched, so it is the one chosen; this second argument is
        // forwarded to AnimationHelper as the animation flag, here off.
        showContainer(R.id.contentContainer, false);

        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        mCartHeaderHelper.setSignInButtonVisibility(View.GONE);

        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));
        Bundle args = getArguments();
        LinearLayout addressEntryContainer = (LinearLayout) parent.findViewById(R.id.address_entry_container);
        mAddressHelper = new AddressEntryForm(getActivity());
        // The fragment itself is passed for both listener arguments; allFieldsFilled below is how
        // the form reports whether every field is filled.
        mAddressHelper.init(addressEntryContainer, this, this);
        mAddressHelper.initEditorListner();
        mSaveButton = mContentContainer.findViewById(R.id.save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An invalid form sends nothing. mEditAddress is read at click time, so it
                // reflects the argument check made further down in onCreateView.
                if (mAddressHelper.validateForm()) {
                    if (mEditAddress) {
                        showContainer(R.id.progressContainer, true);
                        updateShippingAddress(false);
                    } else {
                        showContainer(R.id.progressContainer, true);
                        createShippingAddress(false);
                    }
                }

            }
        });

        // This must run before getStatesAndTerritories, because onStatesLoaded reads mEditAddress
        // and mUpdatAaddress to decide whether to prefill.
        if (args != null && args.containsKey("updateAddressArg")) {
            mEditAddress = true;
            mUpdatAaddress = (Address) getArguments().getParcelable("updateAddressArg");
            mAddressId = mUpdatAaddress.getAddressId();
        }

        getStatesAndTerritories();
        
        // One page event is sent per view creation: the edit page when editing, the add-address
        // event otherwise.
        if(mEditAddress){
            trackEditAddress();
        }else{
            trackAddAddress();
        }
        
        return parent;
    }

    @Override
    public void onDestroyView() {
        // Drops the form helper built against this view's container before the base class tears
        // the view down.
        mAddressHelper = null;
        super.onDestroyView();
    }

    /**
     * Both add and edit modes end here by popping the back stack. Only add mode records the
     * returned id.
     */
    @Override
    public void onAddressCreated(CreateAddress sentAddress, GuestShippingAddress returnedAddress) {
        // Remember the id of the newly added address
        if (!mEditAddress) {
            CheckoutCache.getInstance().setNewAddedAddressId(returnedAddress.getAddressId());
        }

        // Close the current fragment
        getFragmentManager().popBackStack();
    }

    @Override
    public void allFieldsFilled(boolean allFilled) {
        // Save stays disabled until the form reports every field filled.
        mSaveButton.setEnabled(allFilled);
        
    }
    
    @Override
    public void onStatesLoaded(LoaderResult<LRStatesResponseData> result) {
        super.onStatesLoaded(result);
        // Prefilling runs after the base class has handled the loaded states, and only in edit
        // mode.
        if(mEditAddress) {
            mAddressHelper.prepopulateAddressFields(mUpdatAaddress);
        }
        
    }
   
    private static void trackAddAddress(){
        new AddNewAddressEvent().trackEvent();
    }

    private static void trackEditAddress(){
        new EditAddressPage().trackEvent();
    }

}
