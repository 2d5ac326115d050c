package com.elvivik.android.handler.coupons;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>DefaultHandler</code> implementation used to parse the XML response for
 * Sign Up service.
 * 
 */
public class SignUpHandler extends DefaultHandler {

	private StringBuilder mCharacters;
	private SignUpResponse mResponse;

	/**
	 * Returns a <code>SignUpResponse</code> object representing the Sign Up service.
	 * @return the <code>SignUpResponse</code> object representing the Sign Up service.
	 */
	public SignUpResponse getSignUpServiceResponse() {
		return mResponse;
	}

	@Override
	public void startDocument() {
		mCharacters = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));
	}

	@Override
	public void endDocument() {
		mCharacters = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Every end tag starts a fresh buffer, so it only holds text since the previous end tag.
		mCharacters = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		// The response exists only after a status element, and isValidResult reflects that. A
		// missing or non-numeric code makes parseInt throw.
		if (qName.equals("status")) {
			mResponse = new SignUpResponse();
			int statusCode = Integer.parseInt(attributes.getValue("code"));
			mResponse.setStatusCode(statusCode);
		}
	}
	
	public boolean isValidResult() {
	    return mResponse != null;
	}
}
