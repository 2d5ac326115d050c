/*
 * SAX handler that fills a ValidationResponse with the status element's code attribute and the
 * text of the key element. The response is created at document start, so isValidResult turns true
 * as soon as parsing begins, whatever elements follow.
 */
package com.elvivik.android.handler.coupons;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>DefaultHandler</code> implementation used to parse the XML response for
 * Validation service.
 * 
 */
public class ValidationHandler extends DefaultHandler {

	private StringBuilder mCharacters;
	private ValidationResponse mResponse;
	
	public boolean isValidResult() {
	    return mResponse != null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));
	}

	@Override
	public void startDocument() {
		mResponse = new ValidationResponse();
		mCharacters = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("status")) {
			int statusCode = Integer.parseInt(attributes.getValue("code"));
			mResponse.setStatusCode(statusCode);
		} else if (qName.equals("key")) {
			// A fresh buffer here drops text read before the key, so only the key's own text,
			// including text from any nested elements, reaches endElement.
			mCharacters = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("key")) {
			String key = mCharacters.toString();
			mResponse.setValidatedKey(key);
		}
	}

	@Override
	public void endDocument() {
		mCharacters = null;
	}

	/**
	 * Returns a <code>ValidationResponse</code> object representing the Validation service.
	 * @return the <code>ValidationResponse</code> object representing the Validation service.
	 */
	public ValidationResponse getValidationServiceResponse() {
		return mResponse;
	}
}
