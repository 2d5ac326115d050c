package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements parsing of list service response. Captures status and error code from the
 * response xml.
 */
public class ServiceResponseHandler extends DefaultHandler {

    private ListResponse mLRServiceResponse;

    private StringBuilder mCharacters;

    private static final String GRS_DOC_REPLY = "GrsDocReply";
    private static final String STATUS = "status";
    private static final String ERROR_CODE = "errorCode";

    /**
     * 
     * @return LRServiceResponse response
     */
    public LRServiceResponse getLRServiceResponse() {
        return mLRServiceResponse;
    }

    /**
     * Checks that a status was parsed from the service response.
     * 
     * @return true if the response has a status otherwise false
     */
    public boolean isValidResult() {
        // Only the presence of a status is checked; the error code plays no part.
        return (mLRServiceResponse == null) ? false : (mLRServiceResponse
                .getStatus() != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // Text is collected from the latest start tag, so status and errorCode receive only their
        // own text.
        mCharacters = new StringBuilder();

        if (qName.equals(GRS_DOC_REPLY)) {
            // The response object exists only after GrsDocReply opens, so status and errorCode
            // must appear inside it.
            mLRServiceResponse = new ListResponse();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals(STATUS)) {

            mLRServiceResponse.setStatus(mCharacters.toString());

        } else if (qName.equals(ERROR_CODE)) {
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
            mLRServiceResponse.setErrorCode(Integer.parseInt(mCharacters
                    .toString()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        mCharacters.append(new String(ch, start, length));
    }
}
