/*
 * Holds the sign-in layout's store title and its sign-in and continue buttons, looked up once from
 * the inflated view.
 */
package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.ui.R;

final class SignInViews {

	public TextView storeName;
	
	public Button signInButton;
	public Button continueButton;
	
	public SignInViews(View container) {
		storeName = (TextView)container.findViewById(R.id.finished_store_title);
		
		signInButton = (Button)container.findViewById(R.id.btn_sign_in);
		continueButton = (Button)container.findViewById(R.id.btn_continue);
	}
}
