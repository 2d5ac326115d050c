/*
 * Holds one list or registry as a mutable record. It is filled either field by field through
 * setters, as ListSummaryParser does while reading XML, or from a database Cursor row, and it is
 * written back as ContentValues. The Cursor constructor and getContentValues use the same six
 * columns, so a record stored through one can be read back by the other, with every other field
 * left at its default. Two string dates are parsed lazily in month/day/year order and cached.
 * equals and hashCode depend on the list ID alone.
 */
package com.elvivik.android.handler.listresponse;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvivik.android.data.listsandregistries.LRAddress;
import com.elvivik.android.data.listsandregistries.LRListDetailData;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ListDetailRecord implements LRListDetailData {

	/**
	 * Name of the recent lists table.
	 */
	static final String TABLE_NAME = "lr_recent_lists";
	
	/**
	 * Pattern for both lazily parsed dates; parsing uses Locale.US so it does not vary with the
	 * device locale.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy";

	private String mListId;
	private String mAlternateListId;
	private String mEventType;
	private boolean mIsPrivate;
	private String mTitle;
	private int mNumItems;
	private int mRequestedQuantity;
	private int mReceivedQuantity;
	private String mLastUpdatedDate;
	private String mPhotoUrl;
	private String mEventState;
	private boolean mIsSelected;
	private String mOwnerName;
	private String mEventSubType;
	private String mDate;
	/**
	 * Parsed form of mDate, filled on the first getDateAsDate call and reused afterwards.
	 */
	private Date mDateAsDate;
	
	private boolean mExpired;
	private List<LRListItemData> mListItems;
	private String mProfileEmail;
	private boolean mHasGiftCards;;
	private String mEventDate;
	private String mEventCity;
	private String mEventCountryCode;
	private boolean mAllowFeature;
	private List<LRRecipientDetailData> mRecipientDetailList;
	private String mListMessage;
	private String mName;
	/**
	 * Parsed form of mLastUpdatedDate; null means it has not been parsed yet.
	 */
	private Date mLastUpdated;
	private LRAddress mShippingAddress;
	private List<String> mFileUnderList;
	private String mNumberOfGuests;
	private boolean mAllowMarketingEmail;
	
	
	public String getListId() {
		return mListId;
	}
	public void setListId(String listId) {
		this.mListId = listId;
	}
	public String getAlternateListId() {
		return mAlternateListId;
	}
	public void setAlternateListId(String alternateListId) {
		this.mAlternateListId = alternateListId;
	}
	public String getEventType() {
		return mEventType;
	}
	public void setEventType(String eventType) {
		this.mEventType = eventType;
	}
	public boolean isPrivate() {
		return mIsPrivate;
	}
	public void setPrivate(boolean privateFlag) {
		this.mIsPrivate = privateFlag;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public int getNumItems() {
		return mNumItems;
	}
	public void setNumItems(int numItems) {
		this.mNumItems = numItems;
	}
	public int getRequestedQuantity() {
		return mRequestedQuantity;
	}
	public void setRequestedQuantity(int reqQty) {
		this.mRequestedQuantity = reqQty;
	}
	public int getReceivedQuantity() {
		return mReceivedQuantity;
	}
	public void setReceivedQuantity(int recvQty) {
		this.mReceivedQuantity = recvQty;
	}
	public String getLastUpdatedDate() {
		return mLastUpdatedDate;
	}
	/**
	 * Clearing the cached Date makes the next getLastUpdatedAsDate parse the new string instead of
	 * returning the previous result.
	 */
	public void setLastUpdatedDate(String lastUpdatedDate) {
		mLastUpdatedDate = lastUpdatedDate;
		mLastUpdated = null;
	}
	/**
	 * Parses mLastUpdatedDate once and caches it. Any exception during parsing is stored as the
	 * epoch (Date(0)), so the result is never null and the failed parse is not retried until
	 * setLastUpdatedDate clears the cache.
	 */
	public Date getLastUpdatedAsDate() {
		DateFormat df;
		if (mLastUpdated == null) {
			df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			try {
				mLastUpdated = df.parse(mLastUpdatedDate);
			} catch (Exception e) {
				mLastUpdated = new Date(0);
			}			
		}
		return mLastUpdated;
	}
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
	}
	public String getEventState() {
		// A null state is mapped to an empty string, so callers can compare or display it without
		// a null check.
		return mEventState != null ? mEventState : "";
	}
	public void setEventState(String eventState) {
		this.mEventState = eventState;
	}
	public boolean isSelected() {
		return mIsSelected;
	}
	public void setSelected(boolean selected) {
		this.mIsSelected = selected;
	}
	public String getOwnerName() {
		return mOwnerName;
	}
	public void setOwnerName(String mOwnerName) {
		this.mOwnerName = mOwnerName;
	}
	public String getEventSubType() {
		return mEventSubType;
	}
	public void setEventSubType(String eventSubType) {
		this.mEventSubType = eventSubType;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getDate() {
		return mDate;
	}
	/**
	 * Same lazy parse and caching as getLastUpdatedAsDate, with any parse failure stored as the
	 * epoch.
	 */
	public Date getDateAsDate() {
		DateFormat df;
		if (mDateAsDate == null) {
			df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			try {
				mDateAsDate = df.parse(mDate);
			} catch (Exception e) {
				mDateAsDate = new Date(0);
			}			
		}
		return mDateAsDate;
	}
	public void setDate(String date) {
		this.mDate = date;
	}
	/**
	 * Searchable is the inverse of private: setSearchable(true) stores false in the same field
	 * that isPrivate reads.
	 */
	public void setSearchable(boolean searchable) {
		this.mIsPrivate = !searchable;
	}
	public boolean isExpired() {
		return mExpired;
	}
	public void setExpired(boolean expired) {
		this.mExpired = expired;
	}
	public List<LRListItemData> getListItems() {
		return mListItems;
	}
	public void setListItems(List<LRListItemData> items) {
		this.mListItems = items;
	}
	public String getProfileEmail() {
		return mProfileEmail;
	}
	public void setProfileEmail(String profileEmail) {
		this.mProfileEmail = profileEmail;
	}
	public boolean hasGiftCards() {
		return mHasGiftCards;
	}
	public void setHasGiftCards(boolean hasGiftCards) {
		this.mHasGiftCards = hasGiftCards;
	}
	public String getEventDate() {
		return mEventDate;
	}
	public void setEventDate(String eventDate) {
		this.mEventDate = eventDate;
	}
	public String getEventCity() {
		return mEventCity;
	}
	public void setEventCity(String eventCity) {
		this.mEventCity = eventCity;
	}
	public String getEventCountryCode() {
		return mEventCountryCode;
	}
	public void setEventCountryCode(String eventCountryCode) {
		this.mEventCountryCode = eventCountryCode;
	}
	public boolean isAllowFeature() {
		return mAllowFeature;
	}
	public void setAllowFeature(boolean allowFeature) {
		this.mAllowFeature = allowFeature;
	}
	public List<LRRecipientDetailData> getRecipientDetailList() {
		return mRecipientDetailList;
	}
	public void setRecipientDetailList(List<LRRecipientDetailData> recipientsList) {
		this.mRecipientDetailList = recipientsList;
	}
	public String getListMessage() {
		return mListMessage;
	}
	public void setListMessage(String listMessage) {
		this.mListMessage = listMessage;
	}
	public LRAddress getShippingAddress() {
		return mShippingAddress;
	}
	public void setShippingAddress(LRAddress shippingAddress) {
		this.mShippingAddress = shippingAddress;
	}
	public List<String> getFileUnderList() {
		return mFileUnderList;
	}
	public void setFileUnderList(List<String> fileUnderList) {
		this.mFileUnderList = fileUnderList;
	}
	public String getNumberOfGuests() {
		return mNumberOfGuests;
	}
	public void setNumberOfGuests(String numberOfGuests) {
		this.mNumberOfGuests = numberOfGuests;
	}
	public boolean isMarketingEmailAllowed() {
		return mAllowMarketingEmail;
	}
	public void setMarketingEmailAllowed(boolean allowMarketingMail) {
		this.mAllowMarketingEmail = allowMarketingMail;
	}
	
	/**
	 * Hashes only the list ID, matching equals; a null ID hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mListId == null) ? 0 : mListId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListDetailRecord other = (ListDetailRecord) obj;
		if (mListId == null) {
			if (other.mListId != null)
				return false;
		} else if (!mListId.equals(other.mListId))
			return false;
		return true;
	}

	public ListDetailRecord() {		
	};

	/**
	 * Each column goes through the helpers below, so a missing column or a NULL value yields an
	 * empty string or zero instead of an exception.
	 */
	public ListDetailRecord(Cursor cursor) {
		mListId = getString(cursor, "LIST_ID");
		mOwnerName = getString(cursor, "OWNER_NAME");
		mTitle = getString(cursor, "TITLE");
		// Goes through the setter rather than the field so the cached parsed date is cleared
		// together with the string.
		setLastUpdatedDate(getString(cursor, "DATE_UPDATED"));
		mNumItems = getInt(cursor, "NUM_ITEMS");
		mEventType = getString(cursor, "TYPE");

	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException, a RuntimeException caught here, for
	 * an unknown column, and the result falls back to an empty string. A SQL NULL also gives an
	 * empty string, never null.
	 */
	private static String getString(Cursor cursor, String columnName) {
		String result = "";
		try {
			int index = cursor.getColumnIndexOrThrow(columnName);
			result = cursor.isNull(index) ? "" : cursor.getString(index);
		} catch (RuntimeException ex) {
			// Ignore
		}
		return result;
	}

	/**
	 * Same fallback rules as getString, returning 0 for a missing column or a NULL value.
	 */
	private static int getInt(Cursor cursor, String columnName) {
		int result = 0;
		try {
			int index = cursor.getColumnIndexOrThrow(columnName);
			result = cursor.isNull(index) ? 0 : cursor.getInt(index);
		} catch (RuntimeException ex) {
			// Ignore
		}
		return result;
	}

	/**
	 * Writes the same six column names the Cursor constructor reads; photo URL, quantities, event
	 * state and the other fields are not stored.
	 */
	public ContentValues getContentValues() {
		// The 5 is only an initial size hint; ContentValues grows to hold the sixth entry.
		ContentValues contentValues = new ContentValues(5);
		contentValues.put("LIST_ID", mListId);
		contentValues.put("OWNER_NAME",
				mOwnerName);
		contentValues.put("TITLE", mTitle);
		contentValues.put("DATE_UPDATED", mLastUpdatedDate);
		contentValues.put("NUM_ITEMS", mNumItems);
		contentValues.put("TYPE", mEventType);		

		return contentValues;
	}

}
