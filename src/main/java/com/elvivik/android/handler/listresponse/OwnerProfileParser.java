/*
 * Builds an owner profile response from a SAX event stream, in the same pattern as
 * ListSummaryParser. startElement creates the response on GrsDocReply and an AccountDataImpl on
 * owner, and endElement copies each field's text onto that owner. The owner is attached to the
 * response only when its closing tag arrives, which is the condition isValidResult checks. Field
 * tags are expected inside owner, and status or errorCode after GrsDocReply has opened.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.handler.account.AccountDataImpl;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OwnerProfileParser extends DefaultHandler {
		
	private static final String GRS_DOC_REPLY = "GrsDocReply";	
	private static final String OWNER = "owner";
	private static final String STATUS = "status";
	private static final String ERROR_CODE = "errorCode";
	
	private static final String OWNER_ID = "ownerId";
	private static final String FIRST_NAME = "firstName";
	private static final String MIDDLE_NAME = "middleName";
	private static final String LAST_NAME = "lastName";
	private static final String ACCOUNT_EMAIL = "accountEmail";
	private static final String PROFILE_EMAIL = "profileEmail";
	private static final String OPT_IN = "optIn";
	private static final String GENDER = "gender";
	private static final String UPDATE_TS_UTC = "updateTsUTC";
	private static final String BDATE = "bdate";
	private static final String AGE = "age";
	
	private ListResponse mOwnerProfileResponse;
	private AccountDataImpl mListOwner;
	
	private StringBuilder mCharacters;	
	
	public OwnerProfileParser() {
		super();	
	}
	
	/**
	 * Returns the same object as getLRServiceResponse, typed for profile access.
	 */
	public ProfileResponseData getOwnerProfileResponse() {
		return mOwnerProfileResponse;
	}
	
	public LRServiceResponse getLRServiceResponse() {
		return mOwnerProfileResponse;
	}
	
	/**
	 * False when no GrsDocReply was seen or the owner element never closed.
	 */
	public boolean isValidResult() {
		return (mOwnerProfileResponse != null) && (mOwnerProfileResponse.getListOwner() != null);
	}	

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {

		// Reset on every opening tag, so at endElement the buffer holds the full text of the
		// element just closed when that element has no children.
		mCharacters = new StringBuilder();
		
		if(qName.equals(GRS_DOC_REPLY)) {
			mOwnerProfileResponse = new ListResponse();
		}
		else if (qName.equals(OWNER)) {
			mListOwner = new AccountDataImpl();
		}		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		if(qName.equals(STATUS)) {
			mOwnerProfileResponse.setStatus(mCharacters.toString());
		}
		else if(qName.equals(ERROR_CODE)) {
			mOwnerProfileResponse.setErrorCode(Integer.parseInt(mCharacters.toString()));
		}
		else if(qName.equals(OWNER)) {
			mOwnerProfileResponse.setListOwner(mListOwner);
		}
		else if(qName.equals(OWNER_ID)) {
			mListOwner.setOwnerId(mCharacters.toString());
		}
		else if(qName.equals(FIRST_NAME)) {
			mListOwner.setFirstName(mCharacters.toString());
		}
		else if(qName.equals(MIDDLE_NAME)) {
			mListOwner.setMiddleName(mCharacters.toString());
		}
		else if(qName.equals(LAST_NAME)) {
			mListOwner.setLastName(mCharacters.toString());
		}
		else if(qName.equals(ACCOUNT_EMAIL)) {
			mListOwner.setAccountEmail(mCharacters.toString());
		}
		else if(qName.equals(PROFILE_EMAIL)) {
			mListOwner.setProfileEmail(mCharacters.toString());
		}
		else if(qName.equals(OPT_IN)) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or
			// empty text give false.
			mListOwner.setOptIn(Boolean.parseBoolean(mCharacters.toString()));
		}
		else if(qName.equals(GENDER)) {
			mListOwner.setGender(mCharacters.toString());
		}
		else if(qName.equals(UPDATE_TS_UTC)) {
			mListOwner.setLastUpdatedTime(mCharacters.toString());
		}
		else if(qName.equals(BDATE)) {
			mListOwner.setBirthday(mCharacters.toString());
		}
		else if(qName.equals(AGE)) {
			// Empty or non-numeric age text throws NumberFormatException out of the parse, as a
			// bad errorCode does.
			mListOwner.setAge(Integer.parseInt(mCharacters.toString()));
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		mCharacters.append(new String(ch, start, length));
	}
	
	
}
