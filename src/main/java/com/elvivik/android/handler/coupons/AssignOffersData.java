/*
 * Holds the status code and assignment state of an assign offers response, both zero until set;
 * the package-private constructor leaves creation to code in this package, such as its SAX
 * handler.
 */
package com.elvivik.android.handler.coupons;

import com.elvivik.android.data.coupons.IAssignOffersData;

/**
 * Implementation of <code>IAssignOffersData</code>.
 * 
 */
public class AssignOffersData implements IAssignOffersData {
	
	private int mStatus;
	private int mAssignmentState;
	
	AssignOffersData() {
	}

	@Override
	public int getStatusCode() {
		return mStatus;
	}
	
    public void setStatusCode(int statusCode) {
		mStatus = statusCode;
	}

	@Override
	public int getAssignmentState() {
		return mAssignmentState;
	}
	
    public void setAssignmentState(int assignmentState) {
		mAssignmentState = assignmentState;
	}
}
