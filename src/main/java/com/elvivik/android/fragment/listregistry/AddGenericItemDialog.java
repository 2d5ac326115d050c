/*
 * Shows a dialog that asks for one item name and hands a non-blank entry to a listener the caller
 * registers. newInstance stores an optional starting text in the arguments, and getDefaultText
 * reads it back. The base class builds the dialog from getLayoutId, getTitle and
 * getPositiveButtonText; onCreateView then finds the input field in that view, focuses it and asks
 * for the keyboard. On confirm, blank input keeps the dialog open with an error on the field;
 * anything else goes to the listener and closes the dialog.
 */
package com.elvivik.android.fragment.listregistry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elvivik.android.fragment.BaseDialogFragment;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

public class AddGenericItemDialog extends BaseDialogFragment {
    private static final String DEFAULT_TEXT_KEY = "defaultTextKey";
    protected EditText mInput;
    protected OnAddConfirmedListener mListener;

    /**
     * Builds the dialog with its starting text stored under DEFAULT_TEXT_KEY, so the text survives
     * the fragment being recreated from its arguments.
     */
    public static AddGenericItemDialog newInstance(String defaultText) {
        AddGenericItemDialog instance = new AddGenericItemDialog();
        instance.setArguments(createBundle(defaultText));
        return instance;
    }

    private static Bundle createBundle(String defaultText) {
        Bundle args = new Bundle();
        args.putString(DEFAULT_TEXT_KEY, defaultText);
        return args;
    }

    /**
     * Turns both a missing arguments bundle and a missing or null value into an empty string, so
     * callers never get null here.
     */
    public String getDefaultText() {
        Bundle args = getArguments();
        String returnValue = "";
        if (args != null) {
            returnValue = args.getString(DEFAULT_TEXT_KEY);
            if (returnValue == null) {
                returnValue = "";
            }
        }
        return returnValue;
    }

    public void setOnAddConfirmedListener(OnAddConfirmedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDestroyView() {
        // The listener is dropped together with the view, so setOnAddConfirmedListener has to be
        // called again if the view is built anew.
        this.mListener = null;
        this.mInput = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The input field is looked up in mDialogView, which the base class builds from
        // getLayoutId before this line runs.
        this.mInput = (EditText) this.mDialogView.findViewById(R.id.list_generic_name);
        this.mInput.requestFocus();
        // Asks for the soft keyboard to show when the window gets focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_reg_generic_item;
    }

    @Override
    protected int getTitle() {
        return R.string.list_reg_add_generic;
    }

    @Override
    protected int getPositiveButtonText() {
        return R.string.list_reg_add_generic_ok;
    }

    @Override
    protected void onPositiveButtonClicked() {
        // The text reaches the listener untrimmed: "  milk " is passed as is, while "   " counts
        // as blank and only sets the error below.
        String input = this.mInput.getText().toString();
        if (StringUtils.isNotBlank(input)) {
            if (this.mListener != null) {
                this.mListener.onAddConfirmed(input);
            }
            // Hides the keyboard before dismissing, since the soft input was asked to show when
            // the dialog opened.
            dismissKeyboard();
            dismiss();
            return;
        }
        // Blank input leaves the dialog open so the user can correct the name.
        this.mInput.setError(getString(R.string.list_reg_add_empty_item_to_list_failure));
    }
}
