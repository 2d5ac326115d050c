package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides to Products config.
 */
public class ProductsOverrides extends AOverrides {

  @Override
  protected String getName() {
    return "products";
  }

  /**
   * Constructs the ProductsOverrides
   * 
   * @param feConfig
   *          Json Object containing array of overriders to apply
   */
  public ProductsOverrides(JSONObject feConfig) throws JSONException {
    super(feConfig);
  }

  @Override
  protected void build(JSONObject productsOverrides, String applyTo) throws JSONException {
    // Uses Products.PRODUCT, the tag ServiceEndpointUrl uses as its description when it asks for
    // overrides.
    overrideServiceUrl(productsOverrides, applyTo, Products.PRODUCT);
  }
}
