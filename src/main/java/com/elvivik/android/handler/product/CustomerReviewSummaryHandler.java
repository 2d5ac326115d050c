/*
 * Turns a review-rating XML response, read through SAX callbacks, into a single result object
 * wrapped in a ServiceResponse. startElement creates the result when the
 * ReviewRatingServiceResponse element opens and resets the text buffer for every element,
 * characters gathers the text, and endElement copies the text of StatusCode, StatusMessage and
 * ReviewKey onto the result. endDocument then wraps whatever was built, so getResult returns a
 * value only after the parse has finished.
 */
package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a review rating service XML response into a CustomerReviewSummaryData.
 */
public class CustomerReviewSummaryHandler extends ResultHandler<CustomerReviewSummaryData> {

    // Static Names
    private static final String REVIEW_RATING_RESPONSE = "ReviewRatingServiceResponse";
    private static final String STATUS_CODE = "StatusCode";
    private static final String STATUS_MESSAGE = "StatusMessage";
    private static final String REVIEW_KEY = "ReviewKey";

    // Instance variables
    private ServiceResponse<CustomerReviewSummaryData> mServiceResponse;
    /**
     * Stays null until the ReviewRatingServiceResponse element is seen; isValidResult, and so the
     * response's validity flag, depend on that.
     */
    private ProductDataImpl mRatingsReviewsResponse;
    private StringBuilder mCharacters;

    /**
     * @return ServiceResponse<CustomerReviewSummaryData> result object.
     * @see com.elvivik.android.handler.ResultHandler#getResult()
     */
    @Override
    public ServiceResponse<CustomerReviewSummaryData> getResult() {
        return mServiceResponse;
    }

    /**
     * This is for use inside {@link #endDocument()} method.
     */
    public boolean isValidResult() {
        return mRatingsReviewsResponse != null;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // The validity flag is true only when the root element was opened; no message or error
        // lists are passed.
        mServiceResponse = ServiceResponses.getServiceResponse(mRatingsReviewsResponse, isValidResult(), null, null);
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A fresh buffer for each element means endElement sees only the text since the latest
        // start tag, which for a leaf element such as StatusCode is its full value.
        mCharacters = new StringBuilder();

        if (qName.equals(REVIEW_RATING_RESPONSE)) {
            mRatingsReviewsResponse = new ProductDataImpl();
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        if (qName.equals(STATUS_CODE)) {
            // Integer.parseInt throws NumberFormatException for text that is not a plain integer,
            // for example a value padded with whitespace, and nothing here catches it.
            mRatingsReviewsResponse.setStatusCode(Integer.parseInt(mCharacters.toString()));
        } else if (qName.equals(STATUS_MESSAGE)) {
            mRatingsReviewsResponse.setStatusMessage(mCharacters.toString());
        } else if (qName.equals(REVIEW_KEY)) {
            mRatingsReviewsResponse.setReviewKey((mCharacters.toString()));
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        mCharacters.append(new String(ch, start, length));
    }
}
