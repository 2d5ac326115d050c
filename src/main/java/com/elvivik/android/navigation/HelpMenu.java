/*
 * Fixed help section: six entries shown in the order help, contact us, terms, licenses, privacy,
 * California privacy. Nothing is loaded for a deeper level. Selecting an entry resets progress,
 * empties the list and notifies the listener. getContentFragmentFor then maps the entry's id to
 * its screen.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elvivik.android.fragment.LicenseDetailsFragment;
import com.elvivik.android.fragment.contactus.ContactUsFragment;
import com.elvivik.android.fragment.webcontent.CaPrivacyPolicyFragment;
import com.elvivik.android.fragment.webcontent.HelpFragment;
import com.elvivik.android.fragment.webcontent.PrivacyPolicyFragment;
import com.elvivik.android.fragment.webcontent.TermsWebViewFragment;
import com.elvivik.ui.R;

import java.util.ArrayList;

public class HelpMenu extends CategoryNavigation {

	/**
	 * These two file names are handed to LicenseDetailsFragment for the licenses entry.
	 */
	private static final String DELOITTE_FILE_NAME = "deloitte.txt";
	private static final String APACHE_2_0_FILE_NAME = "apache-2.0.txt";

	/**
	 * Ids are separate from display order. Row position comes from add order in loadLevelOneItems,
	 * while the fragment choice uses these ids: licenses is the fourth row but has id 5.
	 */
	private static int TERMS_ITEM_ID = 0;
	private static int PRIVACY_ITEM_ID = 1;
	private static int CALI_PRIVACY_ID = 2;
	private static int CONTACT_US_ID = 3;
	private static int HELP_ID = 4;
	private static int LICENSES_ID = 5;

	public HelpMenu(FragmentActivity activity, AMenuItem item) {
		super(activity, item);
	}

	@Override
	protected void loadLevelOneItems() {
		ArrayList<AMenuItem> adapterData = new ArrayList<AMenuItem>();
		adapterData.add(MenuItem.createItem(HELP_ID,
		        getActivity().getResources().getString(R.string.help_nav_help), null,
		        TopLevelMenuType.HELP));
		adapterData.add(MenuItem.createItem(CONTACT_US_ID,
		        getActivity().getResources().getString(R.string.help_nav_contact_us), null,
		        TopLevelMenuType.HELP));
		adapterData.add(MenuItem.createItem(TERMS_ITEM_ID,
		        getActivity().getResources().getString(R.string.help_nav_terms_conditions), null,
		        TopLevelMenuType.HELP));
		adapterData.add(MenuItem.createItem(LICENSES_ID,
		        getActivity().getResources().getString(R.string.help_nav_licenses), null,
		        TopLevelMenuType.HELP));
		adapterData.add(MenuItem.createItem(PRIVACY_ITEM_ID,
		        getActivity().getResources().getString(R.string.help_nav_privacy), null,
		        TopLevelMenuType.HELP));
		adapterData.add(MenuItem.createItem(CALI_PRIVACY_ID, getActivity().getResources()
		        .getString(R.string.help_nav_california_privacy), null, TopLevelMenuType.HELP));

		updateNavItems(adapterData);
		resetProgressPosition();
	}

	@Override
	protected void loadSubLevelAndNotify(AMenuItem item, Bundle bundle) {
		// There is no sub-level, so the list is emptied before the listener opens the chosen
		// screen.
		resetProgressPosition();
		updateNavItems(new ArrayList<AMenuItem>());
		mListener.handleItemSelected(item, bundle);
	}

	@Override
	public Fragment getContentFragmentFor(int menuItemId, Bundle bundle) {

		// Each id maps to one fragment; an unknown id returns null.
		return menuItemId == TERMS_ITEM_ID
		        ? TermsWebViewFragment.newInstance()
		        : menuItemId == PRIVACY_ITEM_ID
		                ? PrivacyPolicyFragment.newInstance()
		                : menuItemId == CALI_PRIVACY_ID
		                        ? CaPrivacyPolicyFragment.newInstance()
		                        : menuItemId == CONTACT_US_ID
		                                ? ContactUsFragment.newInstance()
		                                : menuItemId == HELP_ID
		                                        ? HelpFragment.newInstance()
		                                        : menuItemId == LICENSES_ID
		                                                ? LicenseDetailsFragment.newInstance(APACHE_2_0_FILE_NAME,
		                                                        DELOITTE_FILE_NAME)
		                                                : null;

	}

}
