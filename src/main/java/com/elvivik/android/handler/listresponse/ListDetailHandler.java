/*
 * Builds a list-detail reply from a SAX parse of a GrsDocReply document. startElement creates a
 * fresh holder for each container tag it knows and pushes every tag name. characters buffers the
 * text, and endElement pops the tag and copies that text into the holder it belongs to. Because
 * the pop comes first, the stack top during endElement is the closing tag's parent, so the same
 * names (firstName, address) can land on a recipient or on an address. The finished reply is read
 * afterwards through the getters.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ListDetailHandler extends DefaultHandler {

	/**
	 * Root element; its start creates the response that every later setter writes to, so it must
	 * open before any status, errorCode or list tag.
	 */
	private static final String GRS_DOC_REPLY = "GrsDocReply";
	private static final String LIST = "list";
	private static final String LIST_ITEM = "ListItem";
	private static final String RECIPIENT = "recipient";
	private static final String ADDRESS = "address";
	private static final String FILE_UNDER_LIST = "FileUnderList";
	private static final String SHIPPING_ADDRESS = "ShippingAddress";
	private static final String FILE_UNDER = "FileUnder";

	private static final String STATUS = "status";
	private static final String ERROR_CODE = "errorCode";
	private static final String GIFTLIST = "giftlist";
	private static final String ALTERNATE_LIST_ID = "alternateListId";
	private static final String TITLE = "title";
	private static final String IS_SEARCHABLE = "isSearchable";
	private static final String OWNER_NAME = "ownerName";
	private static final String PROFILE_EMAIL = "profileEmail";
	private static final String LAST_UPDATED_TIMESTAMP = "LastUpdatedTimestamp";
	private static final String GIFTCARDS = "giftcards";
	private static final String EVENT_TYPE = "eventType";
	private static final String EVENT_DATE = "eventDate";
	private static final String EVENT_CITY = "eventCity";
	private static final String EVENT_STATE = "eventState";
	private static final String EVENT_COUNTRY_CODE = "eventCountryCode";
	private static final String ALLOW_FEATURE = "AllowFeature";
	private static final String PHOTO_URL = "photoURL";
	private static final String NUMBER_OF_GUESTS = "numberOfGuests";
	private static final String RECEIVES_MARKETING_EMAIL = "receivesMarketingEmail";
	private static final String LIST_MESSAGE = "listMessage";
	private static final String SEQUENCE = "seq";
	private static final String FIRST_NAME = "firstName";
	private static final String MIDDLE_NAME = "middleName";
	private static final String LAST_NAME = "lastName";
	private static final String ROLE = "role";
	private static final String EVENT_SUB_TYPE = "eventSubType";
	private static final String GENDER = "gender";
	private static final String ADDRESS1 = "address1";
	private static final String ADDRESS2 = "address2";		
	private static final String CITY = "city";		
	private static final String STATE = "state";
	private static final String ZIP = "zip";
	private static final String ZIP4 = "zip4";
	private static final String DAY_PHONE = "dayPhone";
	private static final String PRICE = "price";
	private static final String DELETED = "deleted";
	private static final String LINE_NUM = "lineNum";
	private static final String DISPLAY_ON_LIST = "displayOnList";
	private static final String SOURCE_CODE = "sourceCode";
	private static final String DESC = "desc";
	private static final String REQD = "reqd";
	private static final String RECVD = "recvd";		
	private static final String UPC = "upc";
	private static final String AVAIL_IN_STORE = "availInStore";
	private static final String AVAIL_ONLINE = "availOnline";

	/**
	 * The giftcards and AllowFeature flags are true only for exactly this text, case-sensitive; a
	 * lower-case y counts as false.
	 */
	private static final String Y = "Y";
	private static final String ASIN = "ASIN";
		
	/**
	 * Text of the element being read, replaced at every start tag and appended to by characters,
	 * so it holds only text read since the latest start tag.
	 */
	private StringBuilder mCharacters;
	private ListResponse mResponse;
	private ListDetailRecord mList;
	/**
	 * Items collected for the current list; each ListItem end appends the item built since its
	 * start.
	 */
	private List<LRListItemData> mItems;
	/**
	 * Recipients of the current list, sized for three but growing as needed; the same list object
	 * is handed to the list record after every recipient, so in the end it holds all of them.
	 */
	private List<LRRecipientDetailData> mRecipientList;
	private ListItemRecord mItem;
	private RecipientEntry mRecipient;
	/**
	 * Shared by recipient addresses and the shipping address; a new one is made at each address or
	 * ShippingAddress start, so the one attached is the latest opened.
	 */
	private AddressImpl mAddress;
	private List<String> mFileUnderList;
	/**
	 * Names of the open elements, root at the bottom; it exists only between startDocument and
	 * endDocument.
	 */
	private Stack<String> mStack;
	
	/**
	 * Both getters return the same object, since ListResponse serves as both the list-detail and
	 * the service-response type.
	 */
	public LRListDetailResponseData getListDetailResponse(){
		return mResponse;
	}
	
	public LRServiceResponse getLRServiceResponse(){
		return mResponse;
	}

	/**
	 * True only when a reply root was parsed and a list detail is present on it, which the list
	 * end tag stores.
	 */
	public boolean isValidResult() {
		return mResponse != null && mResponse.getListDetail() != null;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mStack = new Stack<String>();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		mStack = null;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		// Cleared for every element, containers included, so the text of a container is never read
		// and only leaf tags are copied out.
		mCharacters = new StringBuilder();
		if (qName.equals(GRS_DOC_REPLY)) {
			mResponse = new ListResponse();
		} else if (qName.equals(LIST)) {
			mList = new ListDetailRecord();
			mItems = new ArrayList<LRListItemData>();
			mRecipientList = new ArrayList<LRRecipientDetailData>(3);
		} else if (qName.equals(LIST_ITEM)) {
			mItem = new ListItemRecord();
		} else if (qName.equals(RECIPIENT)){
			mRecipient= new RecipientEntry();
		} else if (ADDRESS.equals(qName) || SHIPPING_ADDRESS.equals(qName)){
			mAddress = new AddressImpl();
		} else if (FILE_UNDER_LIST.equals(qName)){
			mFileUnderList = new ArrayList<String>();
		}
		// Pushed for every element, recognised or not, so the stack depth always matches the
		// current nesting.
		mStack.push(qName);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) {
		// Pop before the checks so the top is now the parent of qName; for example, closing
		// LastUpdatedTimestamp inside GrsDocReply/list leaves list on top.
		mStack.pop();
		if (qName.equals(STATUS)) {
			mResponse.setStatus(mCharacters.toString());
		} else if (qName.equals(ERROR_CODE)) {
			// Empty or non-numeric text makes Integer.parseInt throw NumberFormatException, which
			// leaves the handler; the same holds for seq, lineNum, reqd and recvd.
			mResponse.setErrorCode(Integer.parseInt(mCharacters.toString()));
		} else if (qName.equals(LIST)) {
			// Items are attached only here, so a list is placed on the response once all its items
			// are read.
			mList.setListItems(mItems);
			mResponse.setListDetail(mList);
		} else if (qName.equals(LIST_ITEM)) {
			mItems.add(mItem);
		} else if (qName.equals(GIFTLIST)) {
			mList.setListId(mCharacters.toString());
		} else if (qName.equals(ALTERNATE_LIST_ID)) {
			mList.setAlternateListId(mCharacters.toString());
		} else if (qName.equals(TITLE)) {
			mList.setTitle(mCharacters.toString());
		} else if (qName.equals(IS_SEARCHABLE)) {
			// Boolean.parseBoolean gives true only for the text true in any letter case; anything
			// else, empty text included, is false.
			mList.setSearchable(Boolean.parseBoolean(mCharacters.toString()));
		} else if (qName.equals(OWNER_NAME)) {
			mList.setOwnerName(mCharacters.toString());
		} else if (qName.equals(PROFILE_EMAIL)) {
			mList.setProfileEmail(mCharacters.toString());
		} else if (qName.equals(LAST_UPDATED_TIMESTAMP)) {
			// Only a timestamp directly under list is kept; one nested in a ListItem sees ListItem
			// on top and is dropped.
			if(LIST.equals(mStack.peek())){
				mList.setLastUpdatedDate(mCharacters.toString());
			}
		} else if (qName.equals(GIFTCARDS)) {
			mList.setHasGiftCards(Y.equals(mCharacters.toString()));
		} else if (qName.equals(EVENT_TYPE)) {
			mList.setEventType(mCharacters.toString());
		} else if (qName.equals(EVENT_SUB_TYPE)) {
			mList.setEventSubType(mCharacters.toString());
		} else if (qName.equals(EVENT_DATE)) {
			mList.setEventDate(mCharacters.toString());
		} else if (qName.equals(EVENT_CITY)) {
			mList.setEventCity(mCharacters.toString());
		} else if (qName.equals(EVENT_STATE)) {
			mList.setEventState(mCharacters.toString());
		} else if (qName.equals(EVENT_COUNTRY_CODE)) {
			mList.setEventCountryCode(mCharacters.toString());
		} else if (qName.equals(ALLOW_FEATURE)) {
			mList.setAllowFeature(Y.equals(mCharacters.toString()));
		} else if (qName.equals(PHOTO_URL)) {
			mList.setPhotoUrl(mCharacters.toString());
		} else if (FILE_UNDER_LIST.equals(qName)) {
			mList.setFileUnderList(mFileUnderList);
		} else if (FILE_UNDER.equals(qName)) {
			// Each FileUnder appends to the list made at the latest FileUnderList start, and the
			// FileUnderList end attaches it.
			mFileUnderList.add(mCharacters.toString());
		} else if (NUMBER_OF_GUESTS.equals(qName)) {
			mList.setNumberOfGuests(mCharacters.toString());
		} else if (RECEIVES_MARKETING_EMAIL.equals(qName)){
			mList.setMarketingEmailAllowed(Boolean.parseBoolean(mCharacters.toString()));
		} else if (qName.equals(RECIPIENT)){
			mRecipientList.add(mRecipient);
			mList.setRecipientDetailList(mRecipientList);
		} else if (mStack.size() > 0 && RECIPIENT.equals(mStack.peek())){
			if(SEQUENCE.equals(qName)){
				mRecipient.setSequence(Integer.parseInt(mCharacters.toString()));
			} else if (qName.equals(FIRST_NAME)) {
				mRecipient.setFirstName(mCharacters.toString());
			} else if (qName.equals(MIDDLE_NAME)) {
				mRecipient.setMiddleName(mCharacters.toString());
			} else if (qName.equals(LAST_NAME)) {
				mRecipient.setLastName(mCharacters.toString());
			} else if (qName.equals(ROLE)) {
				mRecipient.setRole(mCharacters.toString());
			} else if (qName.equals(GENDER)) {
				mRecipient.setGender(mCharacters.toString());
			} else if (ADDRESS.equals(qName)){
				// A recipient's address is attached only when it closes directly under recipient;
				// an address under any other parent matches no branch and is not stored.
				mRecipient.setAddress(mAddress);
			}
		} else if (LIST_MESSAGE.equals(qName)){
			mList.setListMessage(mCharacters.toString());
		} else if (SHIPPING_ADDRESS.equals(qName)){
			mList.setShippingAddress(mAddress);
		} else if (mStack.size() > 0 && (ADDRESS.equals(mStack.peek()) || SHIPPING_ADDRESS.equals(mStack.peek()))){
			if (qName.equals(FIRST_NAME)) {
				mAddress.setFirstName(mCharacters.toString());
			} else if (qName.equals(MIDDLE_NAME)) {
				mAddress.setMiddleName(mCharacters.toString());
			} else if (qName.equals(LAST_NAME)) {
				mAddress.setLastName(mCharacters.toString());
			} else if (qName.equals(ADDRESS1)) {
				mAddress.setAddress1(mCharacters.toString());
			} else if (qName.equals(ADDRESS2)) {
				mAddress.setAddress2(mCharacters.toString());
			} else if (qName.equals(CITY)) {
				mAddress.setCity(mCharacters.toString());
			} else if (qName.equals(STATE)) {
				mAddress.setStateCode(mCharacters.toString());
			} else if (qName.equals(ZIP)) {
				mAddress.setZip(mCharacters.toString());
			} else if (qName.equals(ZIP4)) {
				mAddress.setZipPlus4(mCharacters.toString());
			} else if (qName.equals(DAY_PHONE)){
				mAddress.setPhone(mCharacters.toString());
			}
		} else if (qName.equals(LINE_NUM)){
			// Item fields are matched by name alone and go to the item from the latest ListItem
			// start.
			mItem.setLineNumber(Integer.parseInt(mCharacters.toString()));
		} else if (qName.equals(DELETED)){
			mItem.setDeleted(Boolean.parseBoolean(mCharacters.toString()));
		} else if (qName.equals(DISPLAY_ON_LIST)){
			mItem.setDisplayOnList(Boolean.parseBoolean(mCharacters.toString()));
		} else if (qName.equals(SOURCE_CODE)){
			mItem.setSourceCode(mCharacters.toString());
		} else if (qName.equals(DESC)){
			mItem.setDescription(mCharacters.toString());
		} else if (qName.equals(PRICE)){
			mItem.setPrice(mCharacters.toString());
		} else if (qName.equals(REQD)){
			mItem.setRequestedQuantity(Integer.parseInt(mCharacters.toString()));
		} else if (qName.equals(RECVD)){
			mItem.setReceivedQuantity(Integer.parseInt(mCharacters.toString()));
		} else if (qName.equals(UPC)){
			mItem.setUPC(mCharacters.toString());
		} else if (qName.equals(ASIN)){
			mItem.setASIN(mCharacters.toString());
		} else if (qName.equals(AVAIL_IN_STORE)){
			mItem.setInStoreAvailability(mCharacters.toString());
		} else if (qName.equals(AVAIL_ONLINE)){
			mItem.setOnlineAvailability(mCharacters.toString());
		}
	}

	@Override
	public void characters(final char[] chars, final int start, final int length) {
		// SAX may deliver one text node in several chunks, so the chunks are appended rather than
		// assigned.
		mCharacters.append(new String(chars, start, length));
	}
}
