/*
 * Fetches autocomplete suggestions with a timed GET and posts search analytics, using the URL
 * builder and parser held by the WebserviceRequestor base. fetchSuggestions records
 * lastNetworkDate and lastNetworkDuration around the request and passes the response to the
 * inherited parseResponse. sendAnalyticsInfo switches the builder to the analytics qualifier and
 * posts a JSON body.
 */
package com.torreria.net.requestor;

import com.torreria.json.JSONResponse;
import com.torreria.products.AutocompleteURLBuilder;
import com.torreria.products.SearchAnalyticsData;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteRequestor extends WebserviceRequestor<AutocompleteURLBuilder, String> {
  private static final String TAG_JSON = "JSON";

  AutocompleteRequestor(final AutocompleteURLBuilder url, final JSONResponse parser) {
    super(url, parser);
  }

  public List<String> fetchSuggestions() throws IOException {
    // The start time is stored before connecting so the finally block can measure the whole
    // request, even when it throws.
    lastNetworkDate = System.currentTimeMillis();
    HttpURLConnection connection = null;
    List<String> ret = null;
    try {
      connection = URL.openConnection();
      ret = parseResponse(IOUtils.executeHttpRequest(connection, "GET"));
      connection.disconnect();
    }
    finally {
      lastNetworkDuration = System.currentTimeMillis() - lastNetworkDate;
    }
    return ret;
  }
  
  public void sendAnalyticsInfo(SearchAnalyticsData analyticsData) throws IOException {
    // This is set before openConnection so that the connection opened below uses the analytics
    // qualifier.
    URL.setQualifiers("analytics");
    List<SearchAnalyticsData> dataList = new ArrayList<SearchAnalyticsData>();
    dataList.add(analyticsData);
    AnalyticsJSONPOSTRequest rootPostObject = new AnalyticsJSONPOSTRequest();
    rootPostObject.data = dataList;
    lastPostBody = IOUtils.serializeToJSONString(rootPostObject);
    final HttpURLConnection connection = URL.openConnection();
    IOUtils.executeHttpPostRequest(connection, lastPostBody);
    connection.disconnect();
  }
}
