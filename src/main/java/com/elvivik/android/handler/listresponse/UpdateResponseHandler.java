/*
 * Reads an update reply from a SAX parse, keeping only status and errorCode from a GrsDocReply
 * root. Every start tag clears the text buffer, and the two end tags copy it onto the response
 * made at the root's start.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for lists and registries update service
 */
public class UpdateResponseHandler extends DefaultHandler {

	private static final String GRS_DOC_REPLY = "GrsDocReply";
	private static final String STATUS = "status";
	private static final String ERROR_CODE = "errorCode";
		
	private StringBuilder mCharacters;
	private ListResponse mResponse;
	
	public LRServiceResponse getUpdateResponse(){
		return mResponse;
	}
	
	public LRServiceResponse getLRServiceResponse(){
		return mResponse;
	}

	/**
	 * Valid means a reply root was read and its error code reads as zero.
	 */
	public boolean isValidResult() {
		return mResponse != null && mResponse.getErrorCode() == 0;
	}
	
	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		mCharacters = new StringBuilder();
		if (qName.equals(GRS_DOC_REPLY)) {
			mResponse = new ListResponse();
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) {
		if (qName.equals(STATUS)) {
			mResponse.setStatus(mCharacters.toString());
		} else if (qName.equals(ERROR_CODE)) {
			// Empty or non-numeric errorCode text throws NumberFormatException.
			mResponse.setErrorCode(Integer.parseInt(mCharacters.toString()));
		}
	}

	@Override
	public void characters(final char[] chars, final int start, final int length) {
		// Chunks are appended because SAX may split one text node.
		mCharacters.append(new String(chars, start, length));
	}
}
