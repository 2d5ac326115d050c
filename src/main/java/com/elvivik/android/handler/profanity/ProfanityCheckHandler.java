package com.elvivik.android.handler.profanity;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link DefaultHandler} used to parse XML response from the profanity check
 * service.
 * 
 */
public class ProfanityCheckHandler extends DefaultHandler {

	/**
	 * Holds the characters that are stored between tags while parsing the XML
	 * document input stream.
	 */
	private StringBuilder mCharacters;
	/**
	 * Object that will hold all the data that is parsed from the response.
	 */
	private ProfanityCheckResponseImpl mServiceResponse;

	// Names of the XML tags received in a profanity check response...
	/** Top level XML tag identifier. */
	private static final String GRS_DOC_REPLY = "GrsDocReply";
	/**
	 * XML tag identifier to contain the status.
	 */
	private static final String STATUS = "status";
	/** XML tag identifier to contain the error code if a failure occurs. */
	private static final String ERROR_CODE = "errorCode";
	/** XML tag identifier to contain the session ID. */
	private static final String ID = "id";
	/** XML tag identifier to contain the cookie value. */
	private static final String COOKIE = "cookie";
	/** XML tag identifier to contain the request Id. */
	private static final String REQUEST_ID = "requestId";
	/** XML tag identifier to contain the server value. */
	private static final String SERVER = "server";

	/**
	 * Contains the result of the parsing.
	 * 
	 * @return {@link ProfanityCheckResponseImpl} with parsed results, null if
	 *         no top level tag was found.
	 */
	public ProfanityCheckResponseImpl getProfanityCheckResponse() {
		// Null until a GrsDocReply start tag is seen, and reset to null at the start of every
		// parse.
		return mServiceResponse;
	}

	/**
	 * Returns TRUE if a file has been successfully processed, and data has been
	 * parsed from it.
	 * 
	 * @return True if data has been parsed from the XML stream.
	 */
	public boolean isValidResult() {
		// True as soon as the top level tag has opened, even if none of its child tags were
		// present.
		return (mServiceResponse != null);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() {
		// Initialize the variable for the parsing to take place
		mServiceResponse = null;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		// A fresh buffer per start tag means a closing tag only sees text written since the latest
		// start tag, so only leaf tags carry usable text.
		mCharacters = new StringBuilder();

		// The top level tag starts a new response
		if (qName.equals(GRS_DOC_REPLY)) {
			mServiceResponse = new ProfanityCheckResponseImpl();
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String uri, final String localName,
			final String qName) {
		// Every child tag assumes GrsDocReply has already opened; a recognised tag outside it
		// dereferences a null response.
		if (qName.equals(STATUS)) {
			mServiceResponse.setStatus(mCharacters.toString());
		} else if (qName.equals(ERROR_CODE)) {
			// A blank or non-numeric errorCode throws NumberFormatException out of the parse.
			mServiceResponse.setErrorCode(Integer.parseInt(mCharacters
					.toString()));
		} else if (qName.equals(ID)) {
			mServiceResponse.setSessionId(mCharacters.toString());
		} else if (qName.equals(COOKIE)) {
			mServiceResponse.setCookie(mCharacters.toString());
		} else if (qName.equals(REQUEST_ID)) {
			mServiceResponse.setRequestId(mCharacters.toString());
		} else if (qName.equals(SERVER)) {
			mServiceResponse.setServer(mCharacters.toString());
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char ch[], final int start, final int length) {
		mCharacters.append(new String(ch, start, length));
	}

	/**
	 * Receive notification of the end of the document.
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() {
		// The buffer is rebuilt by the next startElement, so the handler can parse another
		// document.
		mCharacters = null;
	}

}
