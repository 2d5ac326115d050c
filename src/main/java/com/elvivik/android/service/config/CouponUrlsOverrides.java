/*
 * Reads the "couponUrls" section of the config's override entries and passes each endpoint object
 * it finds to parseServiceUrl. Each object is passed under the key CouponUrls uses for the
 * matching ServiceEndpointUrl. Unlike the add-to-cart and cartwheel overrides, it keeps no values
 * of its own; the JSON is handed to the AOverrides constructor instead of being walked here.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponUrlsOverrides extends AOverrides {
  public CouponUrlsOverrides(JSONObject json) throws JSONException {
    // Hands the JSON to AOverrides, so this class defines only the section name and how one
    // section object is read.
    super(json);
  }

  @Override
  protected String getName() {
    return "couponUrls";
  }

  @Override
  protected void build(JSONObject jsonObject, String environmentName) throws JSONException {
    // Each of the nine keys is optional and checked on its own, so an override may change just one
    // endpoint. A key that is present must hold a JSON object, or getJSONObject throws
    // JSONException. environmentName is passed through unchanged as the target.
    if (jsonObject.has(CouponUrls.ASSIGN)) {
      JSONObject assignObject = jsonObject.getJSONObject(CouponUrls.ASSIGN);
      parseServiceUrl(assignObject, environmentName, CouponUrls.ASSIGN);
    }

    if (jsonObject.has(CouponUrls.AVAILABLE_SUBS)) {
      JSONObject availableSubsObject = jsonObject.getJSONObject(CouponUrls.AVAILABLE_SUBS);
      parseServiceUrl(availableSubsObject, environmentName, CouponUrls.AVAILABLE_SUBS);
    }

    if (jsonObject.has(CouponUrls.OFFERS)) {
      JSONObject offersObject = jsonObject.getJSONObject(CouponUrls.OFFERS);
      parseServiceUrl(offersObject, environmentName, CouponUrls.OFFERS);
    }

    if (jsonObject.has(CouponUrls.REQUEST_UID)) {
      JSONObject requestUidObject = jsonObject.getJSONObject(CouponUrls.REQUEST_UID);
      parseServiceUrl(requestUidObject, environmentName, CouponUrls.REQUEST_UID);
    }

    if (jsonObject.has(CouponUrls.SIGN_UP)) {
      JSONObject signupObject = jsonObject.getJSONObject(CouponUrls.SIGN_UP);
      parseServiceUrl(signupObject, environmentName, CouponUrls.SIGN_UP);
    }

    if (jsonObject.has(CouponUrls.SMS_SUBMIT_PHONE)) {
      JSONObject smsSubmitPhoneObject = jsonObject.getJSONObject(CouponUrls.SMS_SUBMIT_PHONE);
      parseServiceUrl(smsSubmitPhoneObject, environmentName, CouponUrls.SMS_SUBMIT_PHONE);
    }

    if (jsonObject.has(CouponUrls.SMS_VALIDATE)) {
      JSONObject smsValidateObject = jsonObject.getJSONObject(CouponUrls.SMS_VALIDATE);
      parseServiceUrl(smsValidateObject, environmentName, CouponUrls.SMS_VALIDATE);
    }

    if (jsonObject.has(CouponUrls.VALIDATE)) {
      JSONObject validateObject = jsonObject.getJSONObject(CouponUrls.VALIDATE);
      parseServiceUrl(validateObject, environmentName, CouponUrls.VALIDATE);
    }

    if (jsonObject.has(CouponUrls.WEB_OFFERS)) {
      JSONObject webOffersObject = jsonObject.getJSONObject(CouponUrls.WEB_OFFERS);
      parseServiceUrl(webOffersObject, environmentName, CouponUrls.WEB_OFFERS);
    }
  }

}
