/*
 * Holds one item of a list, with setters for parsed values and a builder for the XML fragment that
 * updates the item. The description is stored as HTML and decoded on first read. The price arrives
 * as a string and is parsed immediately. The source code decides both isGenericItem and which
 * identifier the update XML carries: a title for generic items, an ASIN for all others.
 */
package com.elvivik.android.handler.listresponse;

import android.text.Html;
import android.text.Spanned;

import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.service.TargetServices;

public class ListItemRecord implements LRListItemData {

	private int mLineNumber;
	private boolean mDeleted;
	private boolean mDisplayOnList;
	private String mSourceCode;
	private String mDescription;
	private double mPrice;
	private int mRequestedQuantity;
	private int mReceivedQuantity;
	private String mUpc;
	private String mAsin;
	private String mInStoreAvailability;
	private String mOnlineAvailability;
	//selection attribute
	private boolean mIsSelected = false;
	/**
	 * True until getDescription has run once and replaced mDescription with its plain-text form.
	 */
	private boolean mConvertDescription = true;

	//selection attribute
	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean selected) {
		this.mIsSelected = selected;
	}

	public int getLineNumber() {
		return mLineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.mLineNumber = lineNumber;
	}

	public boolean isDeleted() {
		return mDeleted;
	}

	public void setDeleted(boolean mDeleted) {
		this.mDeleted = mDeleted;
	}

	public boolean isDisplayOnList() {
		return mDisplayOnList;
	}

	public void setDisplayOnList(boolean displayOnList) {
		this.mDisplayOnList = displayOnList;
	}

	public boolean isGenericItem() {
		// The match ignores case, so "gi" also counts; a null source code gives false because the
		// literal is the receiver of the call.
		return "GI".equalsIgnoreCase(mSourceCode);
	}

	public String getSourceCode() {
		return mSourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.mSourceCode = sourceCode;
	}

	/**
	 * Turns the HTML description into plain text on the first call and stores the result. The flag
	 * stops a second decode, which would unescape entities again, e.g. "&amp;lt;" -> "&lt;" ->
	 * "<".
	 */
	public String getDescription() {
		if (mConvertDescription) {
			@SuppressWarnings("deprecation")
			Spanned spanned = Html.fromHtml(mDescription);
			mDescription = spanned.toString();
			mConvertDescription = false;
		}
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public double getPrice() {
		return mPrice;
	}

	/**
	 * Parses the text eagerly: "19.99" stores 19.99, while a non-numeric string such as "abc"
	 * stores 0.
	 */
	public void setPrice(String price) {
		try {
			mPrice = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			mPrice = 0;
		}
	}

	public int getRequestedQuantity() {
		return mRequestedQuantity;
	}

	public void setRequestedQuantity(int requestedQuantity) {
		this.mRequestedQuantity = requestedQuantity;
	}

	public int getReceivedQuantity() {
		return mReceivedQuantity;
	}

	public void setReceivedQuantity(int receivedQuantity) {
		this.mReceivedQuantity = receivedQuantity;
	}

	public String getUPC() {
		return mUpc;
	}

	public void setUPC(String upc) {
		this.mUpc = upc;
	}

	public String getASIN() {
		return mAsin;
	}

	public void setASIN(String asin) {
		this.mAsin = asin;
	}

	public String getInStoreAvailability() {
		return mInStoreAvailability;
	}

	public void setInStoreAvailability(String inStoreAvailability) {
		this.mInStoreAvailability = inStoreAvailability;
	}

	public String getOnlineAvailability() {
		return mOnlineAvailability;
	}

	public void setOnlineAvailability(String onlineAvailability) {
		this.mOnlineAvailability = onlineAvailability;
	}

	/**
	 * Builds the update fragment for this item using the caller's timestamp; IsDisplayable is the
	 * inverse of mDeleted, so a deleted item is sent as false.
	 */
	public String getItemUpdateXML(String dateString) {
		StringBuilder sb = new StringBuilder();
		sb.append("<UpdateListItem><TimestampUTC>");
		sb.append(dateString);
		sb.append("</TimestampUTC><VendorItemID>");
			sb.append(mUpc);
		sb.append("</VendorItemID><VendorItemSequenceNumber>");
		sb.append(mLineNumber);
		sb.append("</VendorItemSequenceNumber><VendorSourceCode>");
		sb.append(mSourceCode);
		sb.append("</VendorSourceCode><IsDisplayable>");
		sb.append(!mDeleted);
		sb.append("</IsDisplayable><ItemMessage></ItemMessage><QuantityRequested>");
		sb.append(mRequestedQuantity);
		sb.append("</QuantityRequested><QuantityPurchased>");
		sb.append(mReceivedQuantity);
		sb.append("</QuantityPurchased>");
		// Only the generic branch passes text through xmlEncode. It reads mDescription directly,
		// so the title is the decoded text only if getDescription has already run.
		if (this.isGenericItem()) {
			sb.append("<ItemTitle>");
			sb.append(TargetServices.xmlEncode(mDescription));
			sb.append("</ItemTitle>");
		} else {
			sb.append("<ASIN>");
			sb.append(mAsin);
			sb.append("</ASIN>");
		}
		sb.append("</UpdateListItem>");
		// This element follows the closing UpdateListItem tag, so the result is two sibling
		// elements rather than a single root.
		sb.append("<VendorChannelCode>M</VendorChannelCode>");

		return sb.toString();
	}

}
