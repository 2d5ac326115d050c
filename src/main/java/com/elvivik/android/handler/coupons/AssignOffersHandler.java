/*
 * SAX handler that builds one AssignOffersData from the status element's code attribute and the
 * assignment element's state attribute; the result exists only once a status element has been
 * seen.
 */
package com.elvivik.android.handler.coupons;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>DefaultHandler</code> implementation used to parse the XML response for
 * Assign Offers service.
 * 
 */
public class AssignOffersHandler extends DefaultHandler {
    
    private AssignOffersData mResponse;
    
    public boolean isValidResult() {
        return mResponse != null;
    }
    
    public AssignOffersData getAssignedOffers() {
        return mResponse;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        if (qName.equals("status")) {
            mResponse = new AssignOffersData();
            int statusCode = Integer.parseInt(attributes.getValue("code"));
            mResponse.setStatusCode(statusCode);
        } else if (qName.equals("assignment")) {
            // The status element must come before assignment, because only status creates the
            // response object.
            int state = Integer.parseInt(attributes.getValue("state"));
            mResponse.setAssignmentState(state);
        }
    }
}
