/*
 * Converts a cached HTTP response body into a ServiceResponse holding a JsonRecommendationsPage,
 * using parse from AJSONConverter.
 */
package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.service.AJSONConverter;
import com.lanvenix.http.cache.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Converts a RichRelevance Recommendations JSON response into an object.
 */
public class RichRelevanceRecommendationsConverter extends
        AJSONConverter<ServiceResponse<RichRelevanceProductRecommendationsPage>> {

    @Override
    public ServiceResponse<RichRelevanceProductRecommendationsPage> convert(Data data) {
        List<String> errorList = null;
        RichRelevanceProductRecommendationsPage recommendationsPage = null;
        // Any exception from parsing or from building the page is caught, and its localized
        // message becomes the single error entry while the page stays null.
        try {
            JSONObject json = parse(data);
            recommendationsPage = new JsonRecommendationsPage(json);
        } catch (Exception e) {
            errorList = new ArrayList<String>();
            errorList.add(e.getLocalizedMessage());
        }

        // Marked valid only when a page was built with at least one recommendation; a page with
        // none is still returned but flagged invalid.
        return ServiceResponses.getServiceResponse(recommendationsPage, recommendationsPage != null
                && recommendationsPage.getRecommendations().size() > 0, null, errorList);
    }
}
