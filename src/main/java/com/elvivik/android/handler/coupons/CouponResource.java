package com.elvivik.android.handler.coupons;

/**
 * This class represents a coupon resource returned by the Coupons service.
 * 
 */
class CouponResource {

	private String mUri;
	private String mIdentity;
	private boolean mTextHtml = false; // If true, this resource is an html file
										// containing the offer details

	public String getUri() {
		return mUri;
	}

	public boolean isContentTypeTextHtml() {
		return mTextHtml;
	}

	public String getIdentity() {
		return mIdentity;
	};

	public void setUri(String uri) {
		mUri = uri;
	}

	/**
	 * CouponOffersHandler sets this when the content-type text is exactly text/html. Otherwise it
	 * stays false.
	 */
	public void setIsContentTypeTextHtml(boolean isTextHtml) {
		mTextHtml = isTextHtml;
	}

	public void setIdentity(String identity) {
		mIdentity = identity;
	}
}
