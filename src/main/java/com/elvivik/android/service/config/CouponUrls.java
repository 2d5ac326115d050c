/*
 * Builds nine coupon service endpoints from one config object, each a ServiceEndpointUrl keyed by
 * a constant and sharing the same CouponUrlsOverrides. The getters do not cache strings; they ask
 * each endpoint for a URL with the stored Environment on every call.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the coupon service endpoint URLs.
 */

public class CouponUrls {

  /**
   * These keys name entries both in the base coupon JSON and in the couponUrls override block read
   * by CouponUrlsOverrides, so renaming one means changing both sides of the config.
   */
  public final static String WEB_OFFERS = "webOffers";
  public final static String SIGN_UP = "signUp";
  public final static String VALIDATE = "validate";
  public final static String REQUEST_UID = "requestUID";
  public final static String OFFERS = "offers";
  public final static String ASSIGN = "assign";
  public final static String SMS_SUBMIT_PHONE = "smsSubmitPhone";
  public final static String SMS_VALIDATE = "smsValidate";
  public final static String AVAILABLE_SUBS = "availableSubs";

  /**
   * This reference is set once, and every getter passes it to its endpoint.
   */
  private Environment mEnvironment;
  private ServiceEndpointUrl mWebOffersUrl;
  private ServiceEndpointUrl mSignUpUrl;
  private ServiceEndpointUrl mValidationUrl;
  private ServiceEndpointUrl mUIDUrl;
  private ServiceEndpointUrl mOffersUrl;
  private ServiceEndpointUrl mAssignUrl;
  private ServiceEndpointUrl mSmsSubmitPhoneUrl;
  private ServiceEndpointUrl mSmsValidationUrl;
  private ServiceEndpointUrl mAvailableSubscriptionsUrl;

  /**
   * Endpoints are built one after another, so if any ServiceEndpointUrl constructor throws, no
   * CouponUrls is created.
   */
  public CouponUrls(JSONObject json, Environment environment, CouponUrlsOverrides overrides)
      throws JSONException {
    mEnvironment = environment;
    mWebOffersUrl = new ServiceEndpointUrl(json, WEB_OFFERS, overrides);
    mSignUpUrl = new ServiceEndpointUrl(json, SIGN_UP, overrides);
    mValidationUrl = new ServiceEndpointUrl(json, VALIDATE, overrides);
    mUIDUrl = new ServiceEndpointUrl(json, REQUEST_UID, overrides);
    mOffersUrl = new ServiceEndpointUrl(json, OFFERS, overrides);
    mAssignUrl = new ServiceEndpointUrl(json, ASSIGN, overrides);
    mSmsSubmitPhoneUrl = new ServiceEndpointUrl(json, SMS_SUBMIT_PHONE, overrides);
    mSmsValidationUrl = new ServiceEndpointUrl(json, SMS_VALIDATE, overrides);
    mAvailableSubscriptionsUrl = new ServiceEndpointUrl(json, AVAILABLE_SUBS, overrides);
  }

  public String getWebOffersUrl() {
    return mWebOffersUrl.getUrl(mEnvironment);
  }

  public String getSignUpUrl() {
    return mSignUpUrl.getUrl(mEnvironment);
  }

  public String getValidationUrl() {
    return mValidationUrl.getUrl(mEnvironment);
  }

  /**
   * Although named for a UID key, this reads the endpoint stored under "requestUID".
   */
  public String getUIDKeyUrl() {
    return mUIDUrl.getUrl(mEnvironment);
  }

  public String getOffersUrl() {
    return mOffersUrl.getUrl(mEnvironment);
  }

  public String getAssignUrl() {
    return mAssignUrl.getUrl(mEnvironment);
  }

  public String getSmsSubmitPhoneUrl() {
    return mSmsSubmitPhoneUrl.getUrl(mEnvironment);
  }

  public String getSmsValidationUrl() {
    return mSmsValidationUrl.getUrl(mEnvironment);
  }

  public String getAvailableSubscriptionsUrl() {
    return mAvailableSubscriptionsUrl.getUrl(mEnvironment);
  }

}
