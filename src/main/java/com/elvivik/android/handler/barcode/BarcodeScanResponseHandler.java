/*
 * Builds an IBarcodeScanData from a SAX parse of a barcode scan reply and wraps it in a
 * ServiceResponse. startDocument sets up fresh state, startElement and characters collect each
 * element's text, and endElement stores that text on the current item, on the scan data, or as an
 * error message, choosing by element name. Each Item start tag begins a new item that is appended
 * on its end tag, and the Items end tag attaches the whole list. endDocument builds the response
 * and drops the parse state, so getResult is meaningful only after a full parse.
 */
package com.elvivik.android.handler.barcode;

import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class BarcodeScanResponseHandler extends ResultHandler<IBarcodeScanData> {

    private BarcodeScanDataImpl mBarcodeScanData;
    /**
     * Item being filled between Item tags; it is null until the first Item start tag, so item
     * fields must appear inside an Item.
     */
    private BarcodeScanItemDataImpl mTempBarcodeScan;
    /**
     * Holds only the text seen since the most recent start tag.
     */
    private StringBuilder mCharacters;
    private List<IBarcodeScanItemData> mBarcodeScanList;
    private ServiceResponse<IBarcodeScanData> mServiceResponse;
    private String mErrorMessage = null;
    /**
     * Names of open elements, kept so that a Message end tag can check its parent.
     */
    private Stack<String> mStack;

    private static final String TITLE = "Title";
    private static final String DESCRIPTION = "ItemDescription";
    private static final String DEPT_ID = "DeptID";
    private static final String CLASS_ID = "ClassID";
    private static final String ITEM_ID = "ItemID";
    private static final String DOT_COM = "TargetDotComInd";
    private static final String LOCAL_STORE = "LocalStoreInd";
    private static final String SHOW_FIATS = "ShowFiats";
    private static final String SURROUNDING_STORES = "SurroundingStoresInd";
    private static final String AVAILABILITY = "AvailabilityMsg";
    private static final String CATEGORY_NAME = "CategoryName";
    private static final String UPC = "PrimaryUPC";
    private static final String ASIN = "ASIN";
    private static final String SELL_STATUS = "SellStatus";
    private static final String SELLING_CHANNEL = "SellingChannel";
    private static final String WEB_CATALOG_NUMBER = "WebCatalogNumber";
    private static final String COUNT = "TotalItemCount";
    private static final String ITEM = "Item";
    private static final String ITEMS = "Items";
    private static final String ERROR = "Error";
    private static final String MESSAGE = "Message";

    @Override
    public ServiceResponse<IBarcodeScanData> getResult() {
        return mServiceResponse;
    }

    /**
     * A reply holding only an error message still counts, because errors alone are enough once a
     * response exists.
     */
    public boolean isValidResult() {
        return (mServiceResponse == null) ? false
                : (mServiceResponse.hasValidData()) ? true : mServiceResponse.hasErrors();
    }

    /**
     * Needs an Items end tag that attached a non-empty list; an Items element with no Item
     * children gives false.
     */
    private boolean hasValidData() {
        return ((mBarcodeScanData != null) && (mBarcodeScanData.getBarcodeScanItems() != null) && (mBarcodeScanData
                .getBarcodeScanItems().size() > 0)) ? true : false;
    }

    @Override
    public void startDocument() {
        mBarcodeScanData = new BarcodeScanDataImpl();
        mBarcodeScanList = new ArrayList<IBarcodeScanItemData>();
        mStack = new Stack<String>();
    }

    @Override
    public void endDocument() {
        // The count is the number of parsed Item elements, not the TotalItemCount text, which goes
        // to setCounter instead.
        mBarcodeScanData.setTotalItemCount(mBarcodeScanList.size());

        List<String> errors = null;
        if (mErrorMessage != null) {
            errors = new ArrayList<String>();
            errors.add(mErrorMessage);
        }
        mServiceResponse = ServiceResponses.getServiceResponse(mBarcodeScanData, hasValidData(), null, errors);
        // mBarcodeScanData and mServiceResponse are kept for getResult; the rest is nulled, so a
        // new parse depends on startDocument rebuilding it.
        mCharacters = null;
        mTempBarcodeScan = null;
        mBarcodeScanList = null;
        mErrorMessage = null;
        mStack = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mCharacters = new StringBuilder();

        if (qName.equals(ITEM)) {
            mTempBarcodeScan = new BarcodeScanItemDataImpl();
        }
        mStack.push(qName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Popping first lets peek see the parent: for <Error><Message>x</Message></Error> the pop
        // removes Message and peek returns Error, so x becomes the error message, while a Message
        // under any other parent is ignored.
        mStack.pop();
        if (qName.equals(COUNT)) {
            // Long.parseLong throws NumberFormatException on empty or non-numeric text.
            mBarcodeScanData.setCounter(Long.parseLong(mCharacters.toString()));
        } else if (qName.equals(ITEM)) {
            mBarcodeScanList.add(mTempBarcodeScan);
        } else if (qName.equals(TITLE)) {
            mTempBarcodeScan.setProductTitle(mCharacters.toString());
        } else if (qName.equals(DESCRIPTION)) {
            mTempBarcodeScan.setDescription(mCharacters.toString());
        } else if (qName.equals(DEPT_ID)) {
            mTempBarcodeScan.setDeptid(mCharacters.toString());
        } else if (qName.equals(CLASS_ID)) {
            mTempBarcodeScan.setClassid(mCharacters.toString());
        } else if (qName.equals(ITEM_ID)) {
            mTempBarcodeScan.setItemid(mCharacters.toString());
        } else if (qName.equals(DOT_COM)) {
            // Boolean.parseBoolean gives true only for the text true in any letter case; anything
            // else, including empty text, gives false.
            mTempBarcodeScan.setAvailableOnTargetDotCom(Boolean.parseBoolean(mCharacters.toString()));
        } else if (qName.equals(LOCAL_STORE)) {
            mTempBarcodeScan.setAvailableInLocalStore(Boolean.parseBoolean(mCharacters.toString()));
        } else if (qName.equals(SHOW_FIATS)) {
            mTempBarcodeScan.setShowFiats(Boolean.parseBoolean(mCharacters.toString()));
        } else if (qName.equals(SURROUNDING_STORES)) {
            mTempBarcodeScan.setAvailableInSurroundingStores(Boolean.parseBoolean(mCharacters.toString()));
        } else if (qName.equals(AVAILABILITY)) {
            mTempBarcodeScan.setAvailabilityMessage(mCharacters.toString());
        } else if (qName.equals(CATEGORY_NAME)) {
            mTempBarcodeScan.setCategoryName(mCharacters.toString());
        } else if (qName.equals(UPC)) {
            mTempBarcodeScan.setUpc(mCharacters.toString());
        } else if (qName.equals(ASIN)) {
            mTempBarcodeScan.setAsinId(mCharacters.toString());
        } else if (qName.equals(SELL_STATUS)) {
            mTempBarcodeScan.setSellStatus(mCharacters.toString());
        } else if (qName.equals(WEB_CATALOG_NUMBER)) {
            mTempBarcodeScan.setWebCatalogNumber(mCharacters.toString());
        } else if (qName.equals(SELLING_CHANNEL)) {
            mTempBarcodeScan.setSellChannel(mCharacters.toString());
        } else if (qName.equals(ITEMS)) {
            // Items that are not inside an Items element are counted but never reach the scan
            // data.
            mBarcodeScanData.setBarcodeScanItems(mBarcodeScanList);
        } else if ((qName.equals(MESSAGE)) && (ERROR.equals(mStack.peek()))) {
            mErrorMessage = mCharacters.toString();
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
