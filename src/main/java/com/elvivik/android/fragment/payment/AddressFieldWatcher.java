/*
 * Tracks the edits of one AddressEntryForm field and keeps the form's completeness state current.
 * After each change it updates that field's filled flag, formats the phone, and for the zip field
 * re-arms the lookup and hides city/state when the zip is empty. It then recomputes mIsAllFilled
 * and reports it to the form's listener.
 */
package com.elvivik.android.fragment.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class AddressFieldWatcher implements TextWatcher {
    final AddressEntryForm form;
    View mView;
    
    public AddressFieldWatcher(AddressEntryForm form, View view) {
        this.form = form;
        mView = view;
    } 
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
   
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Switches on the view id so one class can serve every tracked field.
        switch(mView.getId()){
        case R.id.address_first_name:
        	form.mIsFistName = (form.mFirstName.length() > 0) ? true : false;
            break;
        case R.id.address_last_name:
        	form.mIsLastName = (form.mLastName.length() > 0) ? true : false;
            break;
        case R.id.address_line1:
            form.mIsAddress = (form.mAddress1.length() > 0) ? true : false;
            break;
        case R.id.address_phone:
        	form.mIsPhone = (form.mPhone.length() > 0) ? true : false;
            PhoneNumberFormatter.formatPhoneNumber(form.mPhone);
            break;
        case R.id.address_zip:
        	form.mIsZip = (form.mZip.length() > 0) ? true : false;
            // Any zip edit re-arms the lookup, which runs when focus next leaves the field.
            form.mIsZipChanged = true;
            if(!form.mIsZip){
            ViewUtils.setMultipleToGone(form.mCityLayoutContainer, form.mCity, form.mCityClear, form.mStateSpinner);
            ViewUtils.setVisibility(form.mCityStateHint, View.VISIBLE );
            }
            break;
        default:
            break;
        }

        // The listener is called after every edit, even when the result has not changed.
        if(form.mIsFistName && form.mIsLastName && form.mIsAddress && form.mIsPhone && form.mIsZip ){
        	form.mIsAllFilled = true;
        	form.mEditFieldsListener.allFieldsFilled(true);
        }else{
        	form.mIsAllFilled = false;
        	form.mEditFieldsListener.allFieldsFilled(false);
        }
        
        
    }
    
}
