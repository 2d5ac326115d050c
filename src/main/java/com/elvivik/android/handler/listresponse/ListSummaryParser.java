/*
 * Builds a list summary response from a SAX event stream. startElement creates the response, the
 * list collection and each list record as their tags open. endElement copies the collected text
 * into the current record or attaches finished objects, and characters gathers the text of the
 * element being read. The parse assumes GrsDocReply opens before status or errorCode, Lists before
 * List, and List before its field tags.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRListData;
import com.elvivik.android.data.listsandregistries.LRListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ListSummaryParser extends DefaultHandler {	
	
	private static final String GRS_DOC_REPLY = "GrsDocReply";
	private static final String LISTS = "Lists";
	private static final String LIST = "List";
	private static final String STATUS = "status";
	private static final String ERROR_CODE = "errorCode";
	
	private static final String LIST_ID = "ListID";
	private static final String EVENT_TYPE = "EventType";
	private static final String PRIVATE = "Private";
	private static final String TITLE = "Title";
	private static final String NUM_ITEMS = "NumItems";
	private static final String REQ_QTY = "ReqQty";
	private static final String RECV_QTY = "RecvQty";
	private static final String LAST_UPDATED = "lastUpdated";
	private static final String PHOTO_URL = "photoURL";
	private static final String EVENT_STATE = "eventState";
	
	/**
	 * Only the exact, case-sensitive text "Y" marks a list private; any other value, including "y"
	 * or empty text, sets it to public.
	 */
	private static final String IS_PRIVATE = "Y";
	
	private ListResponse mListSummaryResponseData;
	private List<LRListData> mLists;
	private ListDetailRecord mList;
	
	/**
	 * Text of the element most recently opened. It is replaced on every startElement, so at
	 * endElement a leaf element's text is complete even when the parser delivers it in several
	 * characters calls.
	 */
	private StringBuilder mCharacters;
	
	public ListSummaryParser() {
		super();	
	}
	
	public LRListSummaryResponseData getListSummaryResponseData() {
		return mListSummaryResponseData;
	}
	
	public LRServiceResponse getLRServiceResponse() {
		return mListSummaryResponseData;
	}
	
	/**
	 * True only when a closed Lists element held at least one List; a reply with an empty Lists
	 * element yields false.
	 */
	public boolean isValidResult() {
		return (mListSummaryResponseData != null) && (mListSummaryResponseData.getLists() != null) && mListSummaryResponseData.getLists().size() > 0;
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {

		mCharacters = new StringBuilder();
		
		if (qName.equals(GRS_DOC_REPLY)) {
			mListSummaryResponseData = new ListResponse();
		}
		else if (qName.equals(LISTS)) {
			mLists = new ArrayList<LRListData>();
		}
		else if (qName.equals(LIST)) {
			mList = new ListDetailRecord();
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		if(qName.equals(STATUS)) {
			mListSummaryResponseData.setStatus(mCharacters.toString());
		}
		else if(qName.equals(LIST)) {
			// Adds the record finished by this closing tag; the next opening List tag creates a
			// new record, so each entry is a separate object.
			mLists.add(mList);
		}
		else if(qName.equals(LISTS)) {
			mListSummaryResponseData.setLists(mLists);
		}
		else if(qName.equals(ERROR_CODE)) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and that
			// exception propagates out of the parse; the same holds for NumItems, ReqQty and
			// RecvQty.
			mListSummaryResponseData.setErrorCode(Integer.parseInt(mCharacters.toString()));
		}
		else if(qName.equals(LIST_ID)) {
			mList.setListId(mCharacters.toString());
		}
		else if(qName.equals(EVENT_TYPE)) {				
			mList.setEventType(mCharacters.toString());
		}
		else if(qName.equals(PRIVATE)) {
			if(IS_PRIVATE.equals(mCharacters.toString())) {
				mList.setPrivate(true);
			}
			else {
				mList.setPrivate(false);
			}
		}
		else if(qName.equals(TITLE)) {
			mList.setTitle(mCharacters.toString());
		}
		else if(qName.equals(NUM_ITEMS)) {
			mList.setNumItems(Integer.parseInt(mCharacters.toString()));
		}
		else if(qName.equals(REQ_QTY)) {
			mList.setRequestedQuantity(Integer.parseInt(mCharacters.toString()));
		}
		else if(qName.equals(RECV_QTY)) {
			mList.setReceivedQuantity(Integer.parseInt(mCharacters.toString()));
		}
		else if(qName.equals(LAST_UPDATED)) {
			mList.setLastUpdatedDate(mCharacters.toString());
		}
		else if(qName.equals(PHOTO_URL)) {
			mList.setPhotoUrl(mCharacters.toString());
		}
		else if(qName.equals(EVENT_STATE)) {
			mList.setEventState(mCharacters.toString());
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));
	}
}
