/*
 * Turns a SAX parse of a GrsDocReply states reply into a ListResponse that serves both as the
 * states data and as the service status. startElement creates the reply, the states list or a
 * state object, chosen by element name. endElement stores the status, the error code and each
 * state's code, name and country, appends each State on its end tag, and attaches the list on the
 * States end tag. Elements are matched by name alone, with no check of where they sit.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements parsing of states response.
 */
public class StatesResponseHandler extends DefaultHandler {
    /**
     * Stays null until a GrsDocReply start tag; status, errorCode and States end tags that come
     * before it have no object to write to.
     */
    private ListResponse mLRServiceResponse = null;
    private StateData mState;
    private List<LRStateData> mStates;
    private StringBuilder mCharacters;

    private static final String GRS_DOC_REPLY = "GrsDocReply";
    private static final String STATE = "State";
    private static final String STATES = "States";
    private static final String CODE = "Code";
    private static final String NAME = "Name";
    private static final String COUNTRY = "Country";
    private static final String STATUS = "status";
    private static final String ERROR_CODE = "errorCode";

    /**
     * Returns {@link LRStatesResponseData} from the states response.
     * 
     * @return states response
     */
    public LRStatesResponseData getStatesResponseData() {
        return mLRServiceResponse;
    }

    /**
     * Returns the parsed service response.
     * 
     * @return service response
     */
    public LRServiceResponse getLRServiceResponse() {
        return mLRServiceResponse;
    }

    /**
     * Checks states response contains states data.
     * 
     * @return true if states response contains states data otherwise false
     */
    public boolean isValidResult() {
        // Only a non-empty state list counts as valid; a reply with a status and an error code but
        // no states gives false.
        return (mLRServiceResponse == null) ? false
                : (mLRServiceResponse.getStates() != null)
                        && (mLRServiceResponse.getStates().size() > 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        mCharacters = new StringBuilder();

        if (qName.equals(GRS_DOC_REPLY)) {

            mLRServiceResponse = new ListResponse();

        } else if (qName.equals(STATES)) {
            mStates = new ArrayList<LRStateData>();

        } else if (qName.equals(STATE)) {
            mState = new StateData();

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
        } else if (qName.equals(STATES)) {

            mLRServiceResponse.setStates(mStates);

        } else if (qName.equals(STATE)) {
            // A State is added when it closes, so its Code, Name and Country end tags, which come
            // earlier, have already filled it.
            mStates.add(mState);

        } else if (qName.equals(CODE)) {
            mState.setCode(mCharacters.toString());
        } else if (qName.equals(NAME)) {
            mState.setName(mCharacters.toString());
        } else if (qName.equals(COUNTRY)) {
            mState.setCountry(mCharacters.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Text may arrive over several calls, so it is appended here, and mCharacters restarts at
        // each start tag.
        mCharacters.append(ch, start, length);
    }
}
