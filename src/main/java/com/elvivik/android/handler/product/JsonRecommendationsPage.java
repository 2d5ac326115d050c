/*
 * Reads a recommendations JSON response and keeps only the first entry of its placements array:
 * that entry's placement name and its recommendedProducts, each wrapped in a
 * JsonProductRecommendation. All parsing is done in the constructor; the getters return the stored
 * values.
 */
package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Simple object to hold JSON recommendations.
 */
public class JsonRecommendationsPage implements RichRelevanceProductRecommendationsPage {
    private static final String PAGE_PLACEMENTS = "placements";
    private static final String CURRENT_PAGE_PLACEMENT = "placement";
    private static final String RECOMMENDED_PRODUCTS = "recommendedProducts";

    private String mCurrentPlacement;
    private List<ProductRecommendation> mRecommendedProducts;

    public JsonRecommendationsPage(JSONObject json) throws JSONException {
        mRecommendedProducts = new ArrayList<ProductRecommendation>();
        // Without a placements array the page keeps a null placement and an empty recommendation
        // list.
        JSONArray allPlacements = json.optJSONArray(PAGE_PLACEMENTS);
        // When the array exists but is empty, or its first element is not an object,
        // getJSONObject(0) throws JSONException to the caller.
        if (allPlacements != null) {
            // The first placement is taken as the current page placement.
            JSONObject currentPageJSON = allPlacements.getJSONObject(0);
            mCurrentPlacement = currentPageJSON.optString(CURRENT_PAGE_PLACEMENT);
            JSONArray recommendations = currentPageJSON.optJSONArray(RECOMMENDED_PRODUCTS);
            if (recommendations != null) {
                for (int i = 0; i < recommendations.length(); i++) {
                    // optJSONObject returns null for entries that are not objects, so those
                    // entries are skipped and the rest still load.
                    JSONObject recommendation = recommendations.optJSONObject(i);
                    if (recommendation != null) {
                        mRecommendedProducts.add(new JsonProductRecommendation(recommendation));
                    }
                }
            }
        }
    }

    @Override
    public String getCurrentPlacement() {
        return mCurrentPlacement;
    }

    @Override
    public List<ProductRecommendation> getRecommendations() {
        return mRecommendedProducts;
    }
}
