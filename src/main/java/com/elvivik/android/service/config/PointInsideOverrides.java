/*
 * Reads the "pointInside" section of each override entry and records service-URL overrides for the
 * base URL and product search endpoints under the entry's applyTo target.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides to PointInside config.
 */
public class PointInsideOverrides extends AOverrides {

  /**
   * Constructs the PointInsideOverriders
   * 
   * @param feConfig
   *          Json Object containing array of overriders to apply
   */
  public PointInsideOverrides(JSONObject feConfig) throws JSONException {
    super(feConfig);
  }
  
  @Override
  protected String getName() {
    // Name of the sub-object read from each override entry.
    return "pointInside";
  }

  @Override
  protected void build(JSONObject pointInsideOverrides, String applyTo) throws JSONException {
    // Each endpoint is optional. The key names are the same constants PointInside passes to
    // ServiceEndpointUrl as endpoint tags, so an override recorded here is stored under the same
    // name as the endpoint loaded there.
    if (pointInsideOverrides.has(PointInside.BASE_URL)) {
      parseServiceUrl(pointInsideOverrides.getJSONObject(PointInside.BASE_URL), applyTo, PointInside.BASE_URL);
    }
    if (pointInsideOverrides.has(PointInside.PRODUCT_SEARCH)) {
      parseServiceUrl(pointInsideOverrides.getJSONObject(PointInside.PRODUCT_SEARCH), applyTo, PointInside.PRODUCT_SEARCH);
    }
  }
}
