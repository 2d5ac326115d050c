/*
 * Builds and runs a shipping-address form that is inflated into a container the caller supplies,
 * and keeps references to its text fields, a city/state area and a state spinner. The caller
 * constructs it with an activity and calls init with the container and two listeners. After that
 * it calls populateStates, so that state codes can be matched, and initEditorListner, which starts
 * per-field tracking. When focus leaves a zip field that was edited and holds five characters, a
 * progress view appears and the ZipChangeListener is asked for the city and state, which come back
 * through setCityAndState. Package-private filled flags, shared with AddressFieldWatcher, decide
 * mIsAllFilled and the FieldsFilledListener callback, and the two getAddress methods turn the
 * fields into a CreateAddress.
 */
package com.elvivik.android.fragment.payment;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.error.AddressSuggestion;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.loaders.cart.FieldsFilledListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.FormValidator;
import com.elvivik.android.util.PhoneNumberExtractor;
import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressEntryForm {
    /**
     * Address type stamped on every CreateAddress this form builds.
     */
    private static final String SHIPPING_ADDRESS_TYPE = "Shipping";
    /**
     * Kept in the same order as the spinner adapter, so a spinner position indexes this list
     * directly; it starts empty, so state lookups match nothing until populateStates runs.
     */
    private List<LRStateData> mStates = new ArrayList<LRStateData>();
    EditText mFirstName;
    EditText mLastName;
    EditText mPhone;
    EditText mZip;
    EditText mAddress1;
    private EditText mAddress2;
    EditText mCity;
    Spinner mStateSpinner;
    FragmentActivity mActivity;
    View mCityStateHint;
    View mCityStateProgress;
    ZipChangeListener mZipListener;
    FieldsFilledListener mEditFieldsListener;
    private View mAddressEntryContainer;
    View mCityLayoutContainer;
    ImageView mCityClear;
    /**
     * True when the tracked fields count as filled; written here and by AddressFieldWatcher, and
     * read by onsaveButtonEnable.
     */
    boolean mIsAllFilled;
    private ArrayAdapter<CharSequence> mStatesAdapter;
    boolean mIsFistName = false;
    boolean mIsLastName = false;
    boolean mIsAddress = false;
    boolean mIsPhone = false;
    boolean mIsZip = false;
    /**
     * Set by AddressFieldWatcher on every zip edit and cleared when focus leaves the zip field or
     * an invalid-zip error is shown, so each edit triggers at most one lookup.
     */
    boolean mIsZipChanged = false;
    
    public AddressEntryForm(FragmentActivity activity) {
        mActivity = activity;
    }
    
    /**
     * Because a non-null root is passed, inflate attaches the layout to container and returns
     * container itself, so hide and show act on the caller's container.
     */
    public void init(ViewGroup container, ZipChangeListener zipListener, FieldsFilledListener editListener) {
        mZipListener = zipListener;
        mEditFieldsListener = editListener;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mAddressEntryContainer = inflater.inflate(R.layout.cart_native_address_entry, container);
        mFirstName = (EditText) mAddressEntryContainer.findViewById(R.id.address_first_name);
        mLastName = (EditText) mAddressEntryContainer.findViewById(R.id.address_last_name);
        mAddress1 = (EditText) mAddressEntryContainer.findViewById(R.id.address_line1);
        mAddress2 = (EditText) mAddressEntryContainer.findViewById(R.id.address_line2);
        mPhone = (EditText) mAddressEntryContainer.findViewById(R.id.address_phone);
        mCityStateHint = mAddressEntryContainer.findViewById(R.id.address_city_state_hint);
        mCityStateProgress = mAddressEntryContainer.findViewById(R.id.address_city_state_progress);
        // The tag lets code that only holds the container get back to this form.
        mAddressEntryContainer.setTag(this);
        setUpCity(mAddressEntryContainer);
        setUpZipCode(mAddressEntryContainer);
        setUpStateSpinner(mAddressEntryContainer);
        // Runs last because it needs mCity and mZip, which the setUp calls above assign.
        disableEditTextCopyPaste();
    }
    public void initEditorListner(){
    	mFirstName.addTextChangedListener(new AddressFieldWatcher(this, mFirstName));
    	mLastName.addTextChangedListener(new AddressFieldWatcher(this, mLastName));
    	mAddress1.addTextChangedListener(new AddressFieldWatcher(this, mAddress1));
    	mPhone.addTextChangedListener(new AddressFieldWatcher(this, mPhone));
    	mZip.addTextChangedListener(new AddressFieldWatcher(this, mZip));
    }
    public void hide() {
        mAddressEntryContainer.setVisibility(View.GONE);
    }
    
    public void show() {
        mAddressEntryContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Finds the zip field and makes losing focus the trigger for the city/state lookup.
     */
    private void setUpZipCode(View container) {
        mZip = (EditText) container.findViewById(R.id.address_zip);
        mZip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The flag is cleared before the length check, so a rejected zip is not checked
                // again until it is edited; for example, leaving "1234" shows the zip error, while
                // leaving "12345" shows the progress view and calls onZipChanged("12345").
                if (!hasFocus && mZip != null) { 
                	if(mIsZipChanged){
                	  mIsZipChanged = false;
                	if(mZip.getText().length() == 5){
                    ViewUtils.showFirstAndHideOthers(mCityStateProgress, mCityLayoutContainer, 
                            mCity, mCityClear, mStateSpinner, mCityStateHint);
                    mZipListener.onZipChanged(mZip.getText().toString());
                	}else {
                		mZip.setError(mActivity.getResources().getString(R.string.address_zip_error));
                	   }
                	}  
                }
            }

        });
    }

    /**
     * The city field sits inside a container whose background follows the field's focus, and a
     * clear button appears only while the field has text.
     */
    private void setUpCity(View container) {
        mCityLayoutContainer = container.findViewById(R.id.address_city_container);
        // Padding is reset to zero here and again after each background swap, because setting a
        // drawable background can apply the drawable's own padding.
        mCityLayoutContainer.setPadding(0, 0, 0, 0);
        mCity = (EditText) container.findViewById(R.id.address_city);
        mCityClear = (ImageView) mCityLayoutContainer.findViewById(R.id.address_city_clear_button);

        mCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int background = hasFocus ? R.drawable.edit_field_focus : R.drawable.edit_field;
                if (mCityLayoutContainer != null) {
                    mCityLayoutContainer.setBackgroundResource(background);
                    mCityLayoutContainer.setPadding(0, 0, 0, 0);
                }
            }
        });

        mCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear button when the text is empty or the city field is not visible;
                // otherwise shows it only when it is going from GONE to visible, and clears any
                // city error at that moment.
                if (s.toString().length() <= 0 || mCity.getVisibility() != View.VISIBLE) {
                    ViewUtils.setVisibility(mCityClear, View.GONE);
                } else if (mCityClear != null && mCityClear.getVisibility() == View.GONE) {
                    if (mCity != null) {
                        mCity.setError(null);
                    }

                    ViewUtils.setVisibility(mCityClear, View.VISIBLE);
                }
            }
        });

        mCityClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCityText();
            }
        });
    }
    
    /**
     * The adapter starts empty and populateStates fills it, so the spinner has no items until
     * then.
     */
    private void setUpStateSpinner(View container) {
        mStateSpinner = (Spinner) container.findViewById(R.id.address_state_spinner);
        
        mStatesAdapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item);
        mStatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mStateSpinner.setAdapter(mStatesAdapter);
    }

    /**
     * Assumes that a non-null address-line list has at least two entries; it marks the form
     * complete directly, without updating the per-field flags or calling the FieldsFilledListener.
     */
    public void prepopulateAddressFields(Address address) {
        mFirstName.setText(address.getFirstName());
        mLastName.setText(address.getLastName());
        if(address.getAddressLines() != null){
            mAddress1.setText(address.getAddressLines().get(0));
            mAddress2.setText(address.getAddressLines().get(1));
        }
        mZip.setText(address.getZipCode());
        
        // Removes every match of the NON_NUMERIC pattern so that formatPhoneNumber starts from the
        // bare number.
        String phone = (address.getPhone() != null) 
                ? address.getPhone().replaceAll(PhoneNumberExtractor.NON_NUMERIC.pattern(), "")
                : null;
                
        mPhone.setText(phone);
        PhoneNumberFormatter.formatPhoneNumber(mPhone);
        // Makes the city/state controls visible before they are filled.
        showCityState();
        setCityAndState(address.getCity(), address.getState());
        mIsAllFilled = true;
        
    }
    /**
     * Only non-null values overwrite fields, so missing parts keep what is already typed; the
     * filled flags are then recomputed from the actual field lengths.
     */
    public void prepopulateAddressFields(CreateAddress address) {
        if(address.getFirstName() != null)
        mFirstName.setText(address.getFirstName());
        if(address.getLastName() != null)  
        mLastName.setText(address.getLastName());
        if(address.getAddress() != null){
            mAddress1.setText(address.getAddress().get(0));
            mAddress2.setText(address.getAddress().get(1));
         }
        if(address.getZipCode() != null)
        mZip.setText(address.getZipCode());
        if(address.getPhone() != null){
        mPhone.setText(address.getPhone());
        PhoneNumberFormatter.formatPhoneNumber(mPhone);
        }
        mIsFistName = (mFirstName.length() > 0) ? true : false;
        mIsLastName = (mLastName.length() > 0) ? true : false;
        mIsAddress = (mAddress1.length() > 0) ? true : false;
        mIsPhone = (mPhone.length() > 0) ? true : false;
        mIsZip = (mZip.length() > 0) ? true : false;
        // City and state are filled only when the zip field has text and both values are present;
        // here the state code is matched exactly, without the upper-casing setCityAndState
        // applies.
        if(mIsZip && address.getCity() != null && address.getState() != null){
        	showCityState();
        	mCity.setText(address.getCity());
        	int statePosition = 0;
        	for (LRStateData state : mStates) {
        		if (state.getCode().equals(address.getState())) {
        			mStateSpinner.setSelection(statePosition);
        			break;
        		}
        		statePosition ++;
        		
        	}
        }
        
        // With every tracked field empty, neither mIsAllFilled nor the listener is touched;
        // otherwise the listener is told whether all five are filled.
        if(mIsFistName || mIsLastName || mIsAddress || mIsPhone || mIsZip){
            if(mIsFistName && mIsLastName && mIsAddress && mIsPhone && mIsZip){
                mIsAllFilled = true;
                mEditFieldsListener.allFieldsFilled(true);
            }else{
                mIsAllFilled = false;
                mEditFieldsListener.allFieldsFilled(false) ;
            }
        }
      
    }
    /**
     * ignoreErrors maps to skip-validation "Y" or "N", and save-as-default is always "N".
     */
    public CreateAddress getAddressFromForm(boolean ignoreErrors) {
        CreateAddress address = new CreateAddress();
        address.setFirstName(mFirstName.getText().toString());
        address.setLastName(mLastName.getText().toString());
        address.setSaveAsDefault("N");
        address.setSkipValidation(ignoreErrors ? "Y" : "N");
        address.setAddress(mAddress1.getText().toString(), mAddress2.getText().toString());
        address.setZipCode(mZip.getText().toString());
        address.setCity(mCity.getText().toString());
        // Reads the code from mStates at the spinner position, which relies on the list and the
        // adapter sharing one order; with nothing selected, the state stays unset.
        if(mStateSpinner.getSelectedItem() != null){
            address.setState(mStates.get(mStateSpinner.getSelectedItemPosition()).getCode());
        }
        // The phone is sent without its display formatting.
        address.setPhone(PhoneNumberFormatter.unFormatPhoneNumber(mPhone.getText().toString()));
        address.setAddressType(SHIPPING_ADDRESS_TYPE);

        return address;
    }
    
    /**
     * First name, last name and phone come from the form, while address lines, zip, city and state
     * come from the suggestion, which must have at least two address lines.
     */
    public CreateAddress getAddressFromSuggestedAddress(AddressSuggestion suggestion) {
        CreateAddress address = new CreateAddress();
        address.setFirstName(mFirstName.getText().toString());
        address.setLastName(mLastName.getText().toString());
        address.setSaveAsDefault("N");
        address.setSkipValidation("Y");
        List<String> addr = suggestion.getAddressLines();
        address.setAddress(addr.get(0), addr.get(1));
        address.setZipCode(suggestion.getZipCode());
        address.setCity(suggestion.getCity());
        address.setState(suggestion.getState());
        address.setPhone(PhoneNumberFormatter.unFormatPhoneNumber(mPhone.getText().toString()));
        address.setAddressType(SHIPPING_ADDRESS_TYPE);
        return address;
    }
    
    /**
     * Replaces the progress view and the hint with the city field, its clear button and the state
     * spinner.
     */
    public void showCityState() {
        ViewUtils.setMultipleToGone(mCityStateProgress, mCityStateHint);
        ViewUtils.setMultipleToVisible(mCityLayoutContainer, mCity, mCityClear, mStateSpinner);
    }
    
    /**
     * Reverse of showCityState: shows the hint and hides the city/state controls and the progress
     * view.
     */
    private void hideCityState() {
        ViewUtils.setMultipleToVisible(mCityStateHint);
        ViewUtils.setMultipleToGone(mCityLayoutContainer, mCity, mCityClear, mStateSpinner, mCityStateProgress);
    }
    
    /**
     * Besides the zip error, it empties the city, selects the first state and shows the city/state
     * controls in place of the progress view; clearing mIsZipChanged stops a new lookup until the
     * zip is edited again.
     */
    public void showInvalidZipcodeError() {
        mZip.setError(mActivity.getResources().getString(R.string.billing_address_zip_invalid_error));
        mIsZipChanged = false;
        mCity.setText("");
        mStateSpinner.setSelection(0);
        showCityState();
    } 

    /**
     * Data that FormValidator rejects shows the invalid-zip error; otherwise the city and state
     * are announced through accessibility toasts and filled in only when both are non-null.
     */
    public void setCityAndState(CityState cityState) {
        if (!FormValidator.isZipcodeAPIDataValid(cityState)) {
            showInvalidZipcodeError();
        } else {
            AccessibilityHelper.showAccessibilityToast(mActivity, cityState.getCity());
            AccessibilityHelper.showAccessibilityToast(mActivity, cityState.getStateCode());
            if (cityState.getCity() != null && cityState.getStateCode() != null) {
                setCityAndState(cityState.getCity(), cityState.getStateCode());
            }
        }
    }
    
    /**
     * A null state changes nothing; otherwise the code is upper-cased with Locale.US so that "ny"
     * matches "NY", the city is set, and an unknown code leaves the spinner as it was.
     */
    public void setCityAndState(String cityName, String stateName) {
        if (stateName != null) {
            stateName = stateName.toUpperCase(Locale.US);
            setCityText(cityName);
            int statePosition = 0;
            for (LRStateData state : mStates) {
                if (state.getCode().equals(stateName)) {
                    mStateSpinner.setSelection(statePosition);
                    return;
                }
                statePosition ++;
            }
        }
    }
    
    /**
     * Adds the codes to the adapter in list order, so spinner positions line up with mStates.
     */
    public void populateStates(List<LRStateData> states){
        mStates = states;
        for (LRStateData state : mStates) {
            mStatesAdapter.add(state.getCode());
        }
    }
    
    /**
     * Every check runs even after one fails, so each bad field shows its own error; the result is
     * true only when all six checks pass, and the phone is checked without its formatting.
     */
    public boolean validateForm() {
        boolean validationPassed = true;
        
        if (!FormValidator.isPhoneNumber(mActivity, mPhone, 
                PhoneNumberFormatter.unFormatPhoneNumber(mPhone.getText().toString()), R.string.address_phone_number_error)) {
            validationPassed = false;
        }
        
        if (!FormValidator.isNotEmpty(mActivity, mCity, R.string.address_city_error)) {
            validationPassed = false;
        }
            
        if (!FormValidator.isNotEmpty(mActivity, mZip, R.string.address_zip_error)) {
            validationPassed = false;
        }
        
        if (!FormValidator.isNotEmpty(mActivity, mAddress1, R.string.address_address_error)) {
            validationPassed = false;
        }

           
        if (!FormValidator.isName(mActivity, mLastName, R.string.address_bad_lastname)) {
            validationPassed = false;
        }

        if (!FormValidator.isName(mActivity, mFirstName, R.string.address_bad_firstname)) {
            validationPassed = false;
        }
               
        return validationPassed;

    }
 
    /**
     * Clears any error before setting the text, so a filled or cleared city never keeps an old
     * error.
     */
    private void setCityText(String text) {
        if (mCity != null) {
            mCity.setError(null);
            mCity.setText(text);
        }
    }
    
    /**
     * Does nothing when the city is already empty, which avoids an extra text-change event.
     */
    final void clearCityText() {
        if (mCity != null && mCity.getText().toString().length() > 0) {
            setCityText("");
        }
    }
    /**
     * Returns the cached flag; it does not check the fields again.
     */
    public boolean onsaveButtonEnable(){
        return mIsAllFilled;
    }
    
    

    /**
     * setCustomSelectionActionModeCallback exists only from Honeycomb on, hence the version check;
     * on older devices the seven fields keep the default selection actions.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        if (VersionUtils.hasHoneycomb()) {
            mAddress1.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mFirstName.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mLastName.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mAddress2.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mCity.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mPhone.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mZip.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }
}
