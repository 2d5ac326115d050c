/*
 * Parses a create-account or create-profile XML reply with SAX into one ListResponse, keeping the
 * profile id and any numeric error code. Each start tag clears the text buffer, and a
 * CustomerResponse or profileId start tag begins a new ProfileDataImpl. The matching end tags fill
 * in the id and attach that profile, and both getters return the same response object.
 */
package com.elvivik.android.handler.account;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.handler.listresponse.ListResponse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CreateAccountHandler extends DefaultHandler {

	/**
	 * Compared with qName, so the prefix must appear exactly as written; localName is never
	 * checked.
	 */
	private static final String CUSTOMER_RESPONSE = "ns3:CustomerResponse";
	private static final String ERROR_CODE = "ErrorResponseCode";
	private static final String CREATE_PROFILE_ERROR_CODE = "errorCode";
	private static final String CREATE_PROFILE_PROFILE_ID = "profileId";
	private static final String PROFILE_ID = "CustomerID";
	private ListResponse mServiceDataResponse = new ListResponse();
	private ProfileDataImpl mProfile;
	private StringBuilder mCharacters;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Clearing here means that at an end tag the buffer holds only text since the latest start
		// tag, which suits leaf elements.
		mCharacters = new StringBuilder();
		if (qName.equals(CUSTOMER_RESPONSE)
				|| qName.equals(CREATE_PROFILE_PROFILE_ID)) {
			mProfile = new ProfileDataImpl();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equals(PROFILE_ID) || qName.equals(CREATE_PROFILE_PROFILE_ID)) {
			mProfile.setProfileId(mCharacters.toString());
			mServiceDataResponse.setProfile(mProfile);
		} else if (qName.equals(CUSTOMER_RESPONSE)) {
			// The CustomerResponse close also attaches the profile to the response.
			mServiceDataResponse.setProfile(mProfile);
		} else if (qName.equals(ERROR_CODE) || qName.equals(CREATE_PROFILE_ERROR_CODE)) {
			// Empty or non-numeric error text makes Integer.parseInt throw NumberFormatException
			// out of the parse.
			mServiceDataResponse.setErrorCode(Integer.parseInt(mCharacters
					.toString()));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));

	}

	public LRServiceResponse getLRServiceResponse() {
		return mServiceDataResponse;
	}

	/**
	 * The response is created with the handler and never reassigned here, so this returns true.
	 */
	public boolean isValidResult() {
		return (mServiceDataResponse != null);
	}

	@Override
	public String toString() {
		return "LRCreateAccountHandler [mServiceDataResponse="
				+ mServiceDataResponse + "]";
	}
	
	public LRServiceResponse getAccountResponseData() {
		return mServiceDataResponse;
	}
}
