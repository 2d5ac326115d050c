package com.elvivik.android.handler.coupons;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>DefaultHandler</code> implementation used to parse the XML response for UID service.
 * 
 */
public class UidHandler extends DefaultHandler {

	private StringBuilder mCharacters;
	private UidResponse mResponse;
	
	public boolean isValidResult() {
	    return mResponse != null;
	}

	@Override
	public void startDocument() {
		// Created at document start, so isValidResult is true for any parsed document, even one
		// without status or client-uid.
		mResponse = new UidResponse();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		if (qName.equals("status")) {
			int statusCode = Integer.parseInt(attributes.getValue("code"));
			mResponse.setStatusCode(statusCode);
		}
		
		// The buffer resets at every start tag, so client-uid text is kept only if that element
		// has no child elements.
		mCharacters = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// The access key is the text of client-uid. If that element is absent, the key stays null.
		if (qName.equals("client-uid")) {
			mResponse.setAccessKey(mCharacters.toString());
		}
	}

	@Override
	public void endDocument() {
		mCharacters = null;
	}
	
	/**
	 * Returns a <code>UidResponse</code> object representing the UID service.
	 * @return the <code>UidResponse</code> object representing the UID service.
	 */
	public UidResponse getUIDServiceResponse() {
		return mResponse;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));
	}}
