package com.elvivik.android.handler.coupons;

import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>DefaultHandler</code> implementation used to parse the XML response for
 * Get Coupon Offers service.
 * 
 */
public class CouponOffersHandler extends DefaultHandler {

	private static final String TAG = LogUtils.getLogTag(CouponOffersHandler.class);
	
	/**
	 * Reset when a uri, text, name or content-type element starts, so it holds that element's text
	 * when the element ends.
	 */
	private StringBuilder mCharacters;
	private AssignedOffersData mResponse;
	private ArrayList<CouponOfferImpl> mOffersList;
	private CouponOfferImpl mOffer;
	private CouponResource mResource;

	/**
	 * Returns an <code>AssignedOffersData</code> object representing the Get
	 * Coupon Offers service.
	 * 
	 * @return the <code>AssignedOffersData</code> object representing the Get
	 *         Coupon Offers service
	 */
	public AssignedOffersData getAssignedOffersServiceResponse() {
		return mResponse;
	}
	
	/**
	 * Returns true if the parsed XML is valid
	 * @return true if the parsed XML is valid
	 */
	public boolean isValidResult() {
	    // startDocument always creates the list, so this is true for any document whose parsing
	    // has begun.
	    return mOffersList != null;
	}

	@Override
	public void startDocument() {
		mCharacters = new StringBuilder();
		mOffersList = new ArrayList<CouponOfferImpl>();
		mResponse = new AssignedOffersData();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		if (qName.equals("status")) {
			// Record status code
			String statusCode = attributes.getValue("code");
			mResponse.setStatusCode(Integer.parseInt(statusCode));
		} else if (qName.equals("assigned-offer")) {
			mOffer = new CouponOfferImpl();
            // If the expiration attribute fails to parse, the error is logged and the offer gets
            // the default expiration, so it reads as expired.
            Date expiration = null;
            SimpleDateFormat df = DateFormatUtils.getCouponDateParser();
            String expirationDate = attributes.getValue("expiration");
            try {
                expiration = df.parse(expirationDate);
            } catch (ParseException pe) {
                LogUtils.LOGE(TAG, "error parsing expiration date");
                expiration = new Date(CouponOfferImpl.DEFAULT_EXPIRATION);
            }
			mOffer.setExpiration(expiration);
		} else if (qName.equals("resource")) {
			mResource = new CouponResource();
			mResource.setIdentity(attributes.getValue("ident"));
		} else if (qName.equals("uri")) {
			mCharacters = new StringBuilder();
		} else if (qName.equals("text")) {
			mCharacters = new StringBuilder();
        } else if (qName.equals("name")) {
            mCharacters = new StringBuilder();
        } else if (qName.equals("content-type")) {
            mCharacters = new StringBuilder();
        }
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// The offer is added at its end tag, after its name, text and resources have been filled
		// in.
		if (qName.equals("assigned-offer")) {
			mOffersList.add(mOffer);
		} else if (qName.equals("text")) {
			mOffer.setDescription(mCharacters.toString());
		} else if (qName.equals("name")) {
			mOffer.setName(mCharacters.toString());
		} else if (qName.equals("uri")) {
			mResource.setUri(mCharacters.toString());
		} else if (qName.equals("content-type")) {
			// Exact, case-sensitive match. Surrounding whitespace or a charset parameter leaves
			// the flag false.
			if (mCharacters.toString().equals("text/html")) {
				mResource.setIsContentTypeTextHtml(true);
			}
		} else if (qName.equals("resource")) {
			// Only a text/html resource sets the offer URI. With several, the last one wins; with
			// none, the URI stays null.
			if (mResource.isContentTypeTextHtml()) {
				// Capture the uri for the resource that has the content
				// type of "text/html".
				mOffer.setUri(mResource.getUri());
			}
		}
	}

	@Override
	public void endDocument() {
		mCharacters = null;

		if (isValidResult()) {
			// getOffers reads this list, in document order.
			mResponse.setOffers(mOffersList);
		} else {
			// Set an empty list
		    mResponse.setOffers(new ArrayList<CouponOfferImpl>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several chunks, so chunks are appended, not
		// assigned.
		mCharacters.append(ch, start, length);
	}
}
