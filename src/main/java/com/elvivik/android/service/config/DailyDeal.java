/*
 * Holds the daily deal endpoints (FAQ, feed, email, text and twitter), each a ServiceEndpointUrl
 * built from one config object with the shared DailyDealOverrides. The getters ask each endpoint
 * for a URL with the stored Environment every time instead of caching strings.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the daily deal service endpoint URLs.
 */
public class DailyDeal {
  /**
   * These keys are shared with DailyDealOverrides, so the base and override JSON use the same
   * names.
   */
  public static final String DEAL_FAQ = "deal_faq";
  public static final String DEAL_FEED = "deal_feed";
  public static final String EMAIL = "email";
  public static final String TEXT = "text";
  public static final String TWITTER = "twitter";
  private Environment mEnvironment;
  private ServiceEndpointUrl mDeal_faq;
  private ServiceEndpointUrl mDeal_feed;
  private ServiceEndpointUrl mEmail;
  private ServiceEndpointUrl mText;
  private ServiceEndpointUrl mTwitter;

  /**
   * If any endpoint constructor throws, no DailyDeal is created.
   */
  public DailyDeal(JSONObject jsonObject, Environment environment,
      final DailyDealOverrides overrides) throws JSONException {
    mEnvironment = environment;
    mDeal_faq = new ServiceEndpointUrl(jsonObject, DEAL_FAQ, overrides);
    mDeal_feed = new ServiceEndpointUrl(jsonObject, DEAL_FEED, overrides);
    mEmail = new ServiceEndpointUrl(jsonObject, EMAIL, overrides);
    mText = new ServiceEndpointUrl(jsonObject, TEXT, overrides);
    mTwitter = new ServiceEndpointUrl(jsonObject, TWITTER, overrides);
  }

  public String getDeal_faq() {
    return mDeal_faq.getUrl(mEnvironment);
  }

  public String getDeal_feed() {
    return mDeal_feed.getUrl(mEnvironment);
  }

  public String getEmail() {
    return mEmail.getUrl(mEnvironment);
  }

  public String getText() {
    return mText.getUrl(mEnvironment);
  }

  public String getTwitter() {
    return mTwitter.getUrl(mEnvironment);
  }
}
