package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class PointInside {

  public static final String BASE_URL       = "baseUrl";
  public static final String PRODUCT_SEARCH = "productSearch";

  private Environment mEnvironment;
  private ServiceEndpointUrl mBaseUrl;
  private ServiceEndpointUrl mProductSearch;

  /**
   * Loads Point Inside Related Endpoints
   * 
   * @param pointInsideJO
   *          Config to load information from
   * @param environment
   *          the environment used to resolve the urls.
   * @param overrides
   *          the overrides to apply.
   * @throws JSONException
   */
  public PointInside(JSONObject pointInsideJO, Environment environment,
      PointInsideOverrides overrides) throws JSONException {

    mEnvironment = environment;
    // Both tags must be present under pointInsideJO or JSONException is thrown. The shared
    // overrides object keeps them apart because ServiceEndpointUrl looks overrides up by its tag.
    mBaseUrl = new ServiceEndpointUrl(pointInsideJO, BASE_URL, overrides);
    mProductSearch = new ServiceEndpointUrl(pointInsideJO, PRODUCT_SEARCH, overrides);
  }

  /**
   * Get baseUrl.
   * 
   * @return baseUrl base URL for Point Inside integration.
   */
  public String getBaseUrl() {
    // Resolved on every call, so the current environment and overrides apply.
    return mBaseUrl.getUrl(mEnvironment);
  }

  /**
   * Get productSearch
   * 
   * @return productSearch product portion URL for Point Inside integration.
   */
  public String getProductSearchUrl() {
    return mProductSearch.getUrl(mEnvironment);
  }

}
