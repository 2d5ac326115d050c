package com.elvivik.android.fragment.coupon;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elvivik.android.view.PinDeleteListener;
import com.elvivik.android.view.PinField;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Helper class to handle text navigation based on input being entered into the layout.
 */
public class PinEntryWatcher implements TextWatcher, View.OnFocusChangeListener, PinDeleteListener {
    /**
     * Index of the last field. Forward movement stops at index 3, so four fields are expected.
     */
    private static final int MAX_FIELDS_INDEX = 3;
    private List<PinField> mPinInputs;
    private Context mContext;
    /**
     * Tracks the focused field, set in onFocusChange, because afterTextChanged does not say which
     * field changed.
     */
    private int mFocusIndex = 0;

    public PinEntryWatcher(final List<PinField> inputs, final Context context) {
        mPinInputs = inputs;
        mContext = context;

        // One watcher instance serves every field.
        for (PinField pinInput : mPinInputs) {
            pinInput.addTextChangedListener(this);
            pinInput.setOnFocusChangeListener(this);
            pinInput.setOnPinDeleteListener(this);
        }
    }

    @Override
    public void onDelete(final PinField inputView) {
        backFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Advance focus when a character is entered, go back when the field is cleared.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        // One character moves the cursor to the end and advances focus. An empty field steps focus
        // back, so clearing a digit also moves left.
        if (editable.toString().length() == 1) {
            Selection.setSelection(editable, editable.length());
            forwardFocus();
        } else if (editable.toString().length() == 0) {
            backFocus();
        }
    }

    @Override
    public void onFocusChange(final View view, final boolean isFocused) {
        if (!isFocused) {
            return;
        }

        // Every field registered this listener, so indexOf finds it in the list.
        mFocusIndex = mPinInputs.indexOf(view);
        if (((PinField) view).length() == 1) {
            // Selects the existing digit so the next keystroke replaces it instead of adding a
            // second character.
            Selection.setSelection(((PinField) view).getEditableText(), 0, 1);
        }
    }

    /**
     * Determines if each field in the set has text. If any field is empty, the pin is cleared and focus goes back to
     * the first field.
     * @return True if the pin fields are all valid false otherwise. False will display a user visible error message.
     */
    public boolean isValidPin() {
        for (EditText input : mPinInputs) {
            // Any empty field clears every field and puts an error and focus on the first one.
            if (input.length() < 1) {
                clearPin();
                mPinInputs.get(0).setError(mContext.getString(R.string.coupon_error_pin));
                mPinInputs.get(0).requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Clear the pin field.
     */
    public void clearPin() {
        for (PinField fieldInput : mPinInputs) {
            // Each cleared field fires afterTextChanged with length 0 and steps focus back.
            // isValidPin then requests focus on the first field explicitly.
            fieldInput.setText(R.string.empty);
        }
    }

    /**
     * Retrieves the pin based on what has been entered.
     * 
     * @return String pin that will be submitted to the service.
     */
    public String getPin() {
        StringBuilder pin = new StringBuilder();
        for (EditText input : mPinInputs) {
            // Concatenated in list order. Four filled fields with one character each give a
            // four-character pin.
            pin.append(input.getText().toString());
        }
        return pin.toString();
    }

    private void backFocus() {
        // At the first field there is nowhere to go back to, so focus stays put.
        if (mFocusIndex != 0) {
            mPinInputs.get(mFocusIndex - 1).requestFocus();
        }
    }

    private void forwardFocus() {
        if (mFocusIndex != MAX_FIELDS_INDEX) {
            mPinInputs.get(mFocusIndex + 1).requestFocus();
        }
    }
}
