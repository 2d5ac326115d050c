/*
 * Holds a response's status code and offer list, and exposes the offers only as their URIs.
 */
package com.elvivik.android.handler.coupons;

import com.elvivik.android.data.coupons.IOffersData;

import java.util.ArrayList;

/**
 * Implementation of <code>IOffersData</code>.
 * 
 */
public class AssignedOffersData implements IOffersData {
	
	private int mStatus;
	private ArrayList<CouponOfferImpl> mList;
	
	AssignedOffersData() {
	}

	@Override
	public int getStatusCode() {
		return mStatus;
	}
	
	public void setStatusCode(int statusCode) {
		mStatus = statusCode;
	}
	
	public void setOffers(ArrayList<CouponOfferImpl> offers) {
		mList = offers;
	}

	@Override
	public ArrayList<String> getOffers() {

		// Builds a fresh list in offer order on each call; setOffers must have run first, and an
		// offer with no URI adds null.
		ArrayList<String> result = new ArrayList<String>();

		for (CouponOfferImpl offer : mList) {
			result.add(offer.getUri());
		}

		return result;
	}
}
