/*
 * Posts one general analytics record to the web service as JSON. sendAnalyticsInfo wraps the
 * record in a one-element list under an AnalyticsJSONPOSTRequest. It keeps the serialized text in
 * the inherited lastPostBody and posts it over a connection opened from the inherited URL builder.
 */
package com.torreria.net.requestor;

import android.util.Log;

import com.torreria.analytics.GeneralAnalyticsData;
import com.torreria.json.JSONResponse;
import com.torreria.net.url.GeneralAnalyticsURLBuilder;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GeneralAnalyticsRequestor extends WebserviceRequestor<GeneralAnalyticsURLBuilder, Object> {
    
  protected GeneralAnalyticsRequestor(final GeneralAnalyticsURLBuilder url, final JSONResponse parser) {
    super(url, parser);
  }
  
  public void sendAnalyticsInfo(GeneralAnalyticsData generalAnalyticsParams) throws IOException {
    List<GeneralAnalyticsData> dataList = new ArrayList<GeneralAnalyticsData>();
    dataList.add(generalAnalyticsParams);
    AnalyticsJSONPOSTRequest rootPostObject = new AnalyticsJSONPOSTRequest();
    rootPostObject.data = dataList;
    lastPostBody = IOUtils.serializeToJSONString(rootPostObject);
    final HttpURLConnection connection = URL.openConnection();
    IOUtils.executeHttpPostRequest(connection, lastPostBody); 
    // The URL and response code are logged only when the JSON tag is enabled at DEBUG, and the
    // code is read after the POST has already run.
    if (Log.isLoggable("JSON", Log.DEBUG)) {
      Log.d(GeneralAnalyticsRequestor.class.getSimpleName(), connection.getURL().toExternalForm());
      Log.d(GeneralAnalyticsRequestor.class.getSimpleName(), "Response Code -- " + connection.getResponseCode());
    }
    connection.disconnect();
  }
}
