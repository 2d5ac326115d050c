package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Products {

  /**
   * Package-private so ProductsOverrides registers under the same tag that Products' endpoint
   * looks up.
   */
  static final String PRODUCT = "product";

  private final Environment mEnvironment;
  private final ServiceEndpointUrl mProduct;

  /**
   * Loads Product Related Endpoints
   * 
   * @param productsJO
   *          Config to load information from
   * @param environment
   *          the environment used to resolve the url.
   * @param overrides
   *          the overrides to apply.
   * @throws JSONException
   */
  public Products(JSONObject productsJO, Environment environment,
      ProductsOverrides overrides) throws JSONException {

    mEnvironment = environment;
    // The "product" object is required, so a missing key throws JSONException.
    mProduct = new ServiceEndpointUrl(productsJO, PRODUCT, overrides);
  }

  /**
   * Get Product.
   * 
   * @return product Url
   */
  public String getProduct() {
    return mProduct.getUrl(mEnvironment);
  }
}
