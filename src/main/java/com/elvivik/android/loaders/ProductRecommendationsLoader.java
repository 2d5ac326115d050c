/*
 * Fetches recommendations for the item whose tcin is given at construction. It calls
 * ProductRecommendationsServices with a fixed strategy name and returns the service response as
 * the loader's result.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.ProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductRecommendationsServices;

public class ProductRecommendationsLoader extends AsyncDataLoader<ServiceResponse<ProductRecommendationsPage>> {
  private final String mTcin;

  public ProductRecommendationsLoader(Context context, final String tcin) {
    super(context);
    mTcin = tcin;
  }

  @Override
  public ServiceResponse<ProductRecommendationsPage> loadDataInBackground() {
    Context context = getContext();
    // The strategy name is a constant here, so every instance asks the service for the same kind
    // of recommendation.
    return ProductRecommendationsServices.getProductRecommendationsUsingStrategy(context, mTcin,
        "ProductViewedViewed");
  }
}
