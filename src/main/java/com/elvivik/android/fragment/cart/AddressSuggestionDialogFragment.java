/*
 * Shows the address suggestions from the "addressSuggestions" argument in a list with a header and
 * a footer, labelled with the "name" argument. The submit button in the footer passes the selected
 * suggestion to the listener and closes the dialog. The listener is set by the caller and cleared
 * in onDestroyView.
 */
package com.elvivik.android.fragment.cart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.adapters.AddressSuggestionAdapter;
import com.elvivik.android.data.error.AddressSuggestion;
import com.elvivik.android.view.CustomFontButton;
import com.elvivik.ui.R;

import java.util.ArrayList;

public class AddressSuggestionDialogFragment extends DialogFragment {
    public static final String TAG = "AddressSuggestionDIALOG";

    AddressSuggestionListener mListener;

    public void setOnSubmitListener(AddressSuggestionListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroyView() {
    	mListener = null;
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	LayoutInflater inflater = getActivity().getLayoutInflater();
    	Bundle bundle = getArguments();
    	
        String name = bundle.getString("name");
        final ArrayList<AddressSuggestion> addressSuggestions = bundle.getParcelableArrayList("addressSuggestions");
    	final View localView = inflater.inflate(R.layout.cart_native_address_suggestions, null);
        ListView list = (ListView) localView.findViewById(R.id.address_suggestion_list);
        // Header and footer are added before setAdapter, which older ListView versions require.
        list.addHeaderView(inflater.inflate(R.layout.cart_native_address_suggestions_header, null));
        View footerView = inflater.inflate(R.layout.cart_native_address_suggestions_footer, null);
        list.addFooterView(footerView);
        final AddressSuggestionAdapter adapter = new AddressSuggestionAdapter(getActivity(), R.layout.cart_native_address_suggestions_item, addressSuggestions, name);
        list.setAdapter(adapter);
        // The submit button lives in the footer, so it scrolls with the list.
        CustomFontButton submitButton = (CustomFontButton) footerView.findViewById(R.id.address_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's selected index points into addressSuggestions, not at a list
				// position. A negative value means nothing is chosen, so the tap is ignored and
				// the dialog stays open.
				int index = adapter.getSelectedIndex();
				if(index >= 0 ) {
					dismiss();
					if (mListener != null) {
						mListener.onSubmitSuggestedAddress(addressSuggestions.get(index));
					}
				}
			}
		});

        return new AlertDialog.Builder(getActivity())
        .setView(localView).create();
    }
}
