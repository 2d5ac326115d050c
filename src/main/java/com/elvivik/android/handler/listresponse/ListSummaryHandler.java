/*
 * SAX callback that turns a list-and-registry XML reply into a ListResponse holding either a
 * summary with many gift lists or a single list. startElement resets the text buffer, creates the
 * response, the list collection or a fresh record depending on the element, then pushes the name
 * onto a stack; characters accumulates text. endElement pops the stack so a peek yields the
 * parent, then copies the buffered text into the response, the current ListDetailRecord or the
 * current RecipientEntry. The parser must call startDocument before any element so the stack
 * exists, and GrsDocReply must open before status or errorCode close, or the response is still
 * null.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.TargetListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class that contains the various handler methods for interpreting XML response
 * bodies returned from the list and registry service.
 */
public class ListSummaryHandler extends DefaultHandler {

    /**
     * Reset at every element start, so at an element's end it holds only the text seen since the
     * most recently opened element began.
     */
    private StringBuilder mCharacters;

    /**
     * Names of the currently open elements; after endElement pops its own name, peek gives the
     * enclosing element, which decides how giftlist and expired are treated.
     */
    private Stack<String> mStack;
    private ListResponse mListSummaryResponseData;

    // List specific data
    private List<String> mRecipientList;
    private List<TargetListData> mLists;
    private List<LRRecipientDetailData> mRecipientEntryList;
    /**
     * Record being filled; each giftlist or List element replaces it, and later id, title, date
     * and owner elements write into whichever record is current.
     */
    private ListDetailRecord mList;
    private RecipientEntry mRecipientEntry;

    private static final String GRS_DOC_REPLY = "GrsDocReply";
    private static final String STATUS = "status";
    private static final String ERROR_CODE = "errorCode";
    private static final String CREATED_LIST_ID = "listID";
    private static final String LIST_ID = "listId";
    private static final String LIST_TITLE = "listTitle";
    private static final String TITLE = "title";
    private static final String STATE = "state";
    private static final String EVENT_STATE = "eventState";
    private static final String DATE = "date";
    private static final String EVENT_DATE = "eventDate";
    private static final String EXPIRED = "expired";
    // The owner node is named either "ownName" or "ownerName".
    private static final String OWN_NAME = "ownName";
    private static final String OWNER_NAME = "ownerName";
    private static final String GIFTLISTS = "giftlists";
    private static final String GIFTLIST = "giftlist";
    // The update date node is named either "dateUpdated" or "dateModified".
    private static final String DATE_UPDATED = "dateUpdated";
    private static final String DATE_MODIFIED = "dateModified";
    private static final String EVENT_TYPE = "eventType";
    private static final String EVENT_SUB_TYPE = "eventSubType";
    private static final String PHOTO_URL = "photoURL";

    // Nodes for List
    private static final String LIST = "List";
    private static final String NAME = "name";
    private static final String RECIPIENT = "recipient";
    private static final String RECIPIENT_ENTRY = "recipientEntry";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String ROLE = "role";
    private static final String IS_SEARCHABLE = "isSearchable";

    /**
     * Get the object container for get list response.
     * 
     * @return List response object.
     */
    public LRServiceResponse getLRServiceResponse() {
        return mListSummaryResponseData;
    }

    /**
     * Get the object container for get list response.
     * 
     * @return List response object.
     */
    public LRCreateListResponseData getListSummaryResponseData() {
        return mListSummaryResponseData;
    }

    /**
     * Checks if the result obtained from parsing the response is a valid
     * result, indicating that the service request was acted on successfully.
     * 
     * @return <code>true</code> if the result is valid; <code>false</code>
     *         otherwise.
     */
    public boolean isValidResult() {
        // Null until a GrsDocReply element has been parsed; afterwards only an error code other
        // than 0 makes the result invalid, and a reply with no errorCode keeps the default 0.
        return mListSummaryResponseData != null && mListSummaryResponseData.getErrorCode() == 0;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void startDocument() {
        mStack = new Stack<String>();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void endDocument() {
        // Only the stack is dropped; the response built during parsing stays reachable through the
        // getters.
        mStack = null;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void startElement(String pUri, String pLocalName, String pName, Attributes pAttributes) {
        mCharacters = new StringBuilder();

        if (pName.equals(GRS_DOC_REPLY)) {
            mListSummaryResponseData = new ListResponse();
        } else if (pName.equals(GIFTLISTS)) {
            mLists = new ArrayList<TargetListData>();
        } else if (pName.equals(GIFTLIST) && (mStack.isEmpty() || !LIST.equals(mStack.peek()))) {
            // Each giftlist starts a fresh record and fresh recipient lists, except one directly
            // inside List, which only carries that list's id. The capacity of 3 is only an initial
            // size.
            mRecipientList = new ArrayList<String>(3);
            mRecipientEntryList = new ArrayList<LRRecipientDetailData>(3);
            mList = new ListDetailRecord();
        } else if (pName.equals(RECIPIENT_ENTRY)) {
            mRecipientEntry = new RecipientEntry();
        } else if (pName.equals(LIST)) {
            // A List element begins a single-list reply: the collection, recipient lists and
            // record are created together, and the record is added at List's close, so the
            // response carries one target list.
            mLists = new ArrayList<TargetListData>();
            mRecipientList = new ArrayList<String>(3);
            mRecipientEntryList = new ArrayList<LRRecipientDetailData>(3);
            mList = new ListDetailRecord();
        }
        mStack.push(pName);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void endElement(String pUri, String pLocalName, String pName) {
        // Popping before the branches is what lets peek return the parent here; for example, when
        // expired closes inside giftlist, peek gives giftlist and the flag is stored.
        mStack.pop();
        if (pName.equals(STATUS)) {
            mListSummaryResponseData.setStatus(mCharacters.toString());
        } else if (pName.equals(ERROR_CODE)) {
            // Integer.parseInt throws NumberFormatException if the element text is not a plain
            // integer, for example empty or padded with spaces, which stops the parse.
            mListSummaryResponseData.setErrorCode(Integer.parseInt(mCharacters.toString()));
        } else if (pName.equals(EXPIRED)) {
            // An expired element under any other parent is ignored.
            if (GIFTLIST.equals(mStack.peek()) || LIST.equals(mStack.peek())) {
                mList.setExpired(Boolean.parseBoolean(mCharacters.toString()));
            }
        } else if (pName.equals(GIFTLISTS)) {
            mListSummaryResponseData.setTargetLists(mLists);
        } else if (pName.equals(GIFTLIST)) {
            // A giftlist directly inside List carries only that list's id as its text, so a List
            // holding a giftlist with text 123 gives the record id 123; anywhere else, a closing
            // giftlist means its record is complete and it is appended to mLists.
            if (LIST.equals(mStack.peek())) {
                mList.setListId(mCharacters.toString());
            } else {
                mLists.add(mList);
            }
        } else if (pName.equals(LIST_ID)) {
            mList.setListId(mCharacters.toString());
        } else if (pName.equals(CREATED_LIST_ID)) {
            mListSummaryResponseData.setCreatedListId(mCharacters.toString());
        } else if (pName.equals(LIST_TITLE) || pName.equals(TITLE)) {
            // Element pairs such as listTitle or title, state or eventState, and date or eventDate
            // are accepted interchangeably and write the same record field; if both appear, the
            // later one wins.
            mList.setTitle(mCharacters.toString());
        } else if (pName.equals(STATE) || pName.equals(EVENT_STATE)) {
            mList.setEventState(mCharacters.toString());
        } else if (pName.equals(DATE) || pName.equals(EVENT_DATE)) {
            mList.setDate(mCharacters.toString());
        } else if (pName.equals(DATE_UPDATED) || pName.equals(DATE_MODIFIED)) {
            mList.setLastUpdatedDate(mCharacters.toString());
        } else if (pName.equals(OWN_NAME) || pName.equals(OWNER_NAME)) {
            mList.setOwnerName(mCharacters.toString());
        } else if (pName.equals(EVENT_TYPE)) {
            mList.setEventType(mCharacters.toString());
        } else if (pName.equals(EVENT_SUB_TYPE)) {
            mList.setEventSubType(mCharacters.toString());
        } else if (pName.equals(PHOTO_URL)) {
            mList.setPhotoUrl(mCharacters.toString());
        } else if (pName.equals(RECIPIENT)) {
            mRecipientList.add(mCharacters.toString());
        } else if (pName.equals(RECIPIENT_ENTRY)) {
            // The entry is added when its element closes, after firstName, lastName and role have
            // filled it, and the list goes to the record as the recipient details.
            mRecipientEntryList.add(mRecipientEntry);
            mList.setRecipientDetailList(mRecipientEntryList);
        } else if (pName.equals(FIRST_NAME)) {
            mRecipientEntry.setFirstName(mCharacters.toString());
        } else if (pName.equals(LAST_NAME)) {
            mRecipientEntry.setLastName(mCharacters.toString());
        } else if (pName.equals(ROLE)) {
            mRecipientEntry.setRole(mCharacters.toString());
        } else if (pName.equals(NAME)) {
            mList.setName(mCharacters.toString());
        } else if (pName.equals(IS_SEARCHABLE)) {
            // Boolean.parseBoolean yields true only for the text true in any letter case, so
            // anything else, including an empty element, becomes false.
            mList.setSearchable(Boolean.parseBoolean(mCharacters.toString()));
        } else if (pName.equals(LIST)) {
            mLists.add(mList);
            // Setting the target lists at List's close publishes the one-record collection built
            // since List opened.
            mListSummaryResponseData.setTargetLists(mLists);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void characters(char[] pCh, int pStart, int pLength) {
        // A parser may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        mCharacters.append(new String(pCh, pStart, pLength));
    }

    @Override
    public String toString() {
        return "TargetListHandler [mListSummaryResponseData=" + mListSummaryResponseData + "]";
    }
}
