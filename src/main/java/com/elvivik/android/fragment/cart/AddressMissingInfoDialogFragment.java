/*
 * Shows the entered address as a name, street lines and a city, state and zip line, all read from
 * the CreateAddress under the "address" argument. Edit only closes the dialog. Continue closes it
 * and then calls onIgnoreWarningAndSubmitAddress on the listener, if one is set. The listener is
 * set by the caller and cleared in onDestroyView, so a recreated dialog has none until it is set
 * again, and continue then only dismisses. An address verification event is tracked every time the
 * dialog is built.
 */
package com.elvivik.android.fragment.cart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.omniture.cart.AddressVerifyEvent;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.view.CustomFontButton;
import com.elvivik.ui.R;

import java.util.List;

public class AddressMissingInfoDialogFragment extends DialogFragment {

	public static final String TAG = "AddressMissingInfoDIALOG";

	AddressMissingInfoListener mListener;

	public void setOnSubmitListener(AddressMissingInfoListener listener) {
		mListener = listener;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view goes away, so the dialog does not keep a reference to the
		// caller.
		mListener = null;
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		Bundle bundle = getArguments();
		// The "address" argument must be present, because its fields are read without a check.
		CreateAddress createAddress = (CreateAddress)bundle.getParcelable("address");
		View localView = inflater.inflate(R.layout.cart_native_address_missing_info, null);

		TextView nameTextView = (TextView) localView.findViewById(R.id.address_name);
		StringBuffer sb = new StringBuffer();
		sb.append(createAddress.getFirstName()).append(" ").append(createAddress.getLastName());
		nameTextView.setText(sb);
		TextView addressTextView = (TextView) localView.findViewById(R.id.address_line);
		List<String> addressList = createAddress.getAddress();
		sb = new StringBuffer();
		// Street lines are appended in list order into one string.
		for (String targetComBaseAddress:addressList) {
			sb = sb.append(targetComBaseAddress);
		}
		addressTextView.setText(sb); 
		
		TextView cityStateTextView = (TextView) localView.findViewById(R.id.city_state);
		StringBuilder citySbl = new StringBuilder();
		String cntryNm = createAddress.getCity();
		String st = createAddress.getState();
		String zp = createAddress.getZipCode();
		// Missing parts become empty strings, but the separators stay. For example, city
		// Springfield, no state and zip 12345 gives "Springfield,  12345".
		citySbl.append(StringUtils.isNotNull(cntryNm)?cntryNm:"").append(", ").append(StringUtils.isNotNull(st)?st:"").append(" ").append(StringUtils.isNotNull(zp)?zp:"");
		cityStateTextView.setText(citySbl); 

		
		CustomFontButton editButton = (CustomFontButton) localView.findViewById(R.id.address_edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss dialog and let user fix the address
				dismiss();
			}
		});

		CustomFontButton continueButton = (CustomFontButton) localView.findViewById(R.id.address_continue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback runs, so the listener acts after the dialog is
				// closing.
				dismiss();
				if (mListener != null) {
					mListener.onIgnoreWarningAndSubmitAddress();
				}
			}
		});
		// Tracked on every onCreateDialog call, including when the dialog is recreated.
		trackAddressVerification();
		return new AlertDialog.Builder(getActivity())
		.setView(localView).create();
	}
	
	private static void trackAddressVerification() {
		AddressVerifyEvent event = new AddressVerifyEvent();
		// The event records only whether a current store is set.
		event.setHasCurrentStore(StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null);
		event.trackEvent();
	}
}
