/*
 * Posts one venue proximity analytics record to the web service as JSON, with the same steps as
 * the general analytics sender. The record is wrapped in a one-element list under an
 * AnalyticsJSONPOSTRequest, serialized into the inherited lastPostBody, and posted over a
 * connection from the inherited URL builder.
 */
package com.torreria.net.requestor;

import android.util.Log;

import com.torreria.json.JSONResponse;
import com.torreria.location.geofence.analytics.VenueProximityAnalyticsData;
import com.torreria.net.url.VenueProximityAnalyticsURLBuilder;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class VenueProximityAnalyticsRequestor extends WebserviceRequestor<VenueProximityAnalyticsURLBuilder, Object> {
  
  protected VenueProximityAnalyticsRequestor(final VenueProximityAnalyticsURLBuilder url, final JSONResponse parser) {
    super(url, parser);
  }
  
  public void sendAnalyticsInfo(VenueProximityAnalyticsData generalAnalyticsParams) throws IOException {
    List<VenueProximityAnalyticsData> dataList = new ArrayList<VenueProximityAnalyticsData>();
    dataList.add(generalAnalyticsParams);
    AnalyticsJSONPOSTRequest rootPostObject = new AnalyticsJSONPOSTRequest();
    rootPostObject.data = dataList;
    lastPostBody = IOUtils.serializeToJSONString(rootPostObject);
    final HttpURLConnection connection = URL.openConnection();
    IOUtils.executeHttpPostRequest(connection, lastPostBody); 
    // When the JSON tag is at DEBUG, this logs the URL, the posted body and the response code. The
    // body comes from lastPostBody, so it matches what was sent.
    if (Log.isLoggable("JSON", Log.DEBUG)) {
      Log.d(VenueProximityAnalyticsRequestor.class.getSimpleName(), connection.getURL().toExternalForm());
      Log.d(VenueProximityAnalyticsRequestor.class.getSimpleName(), lastPostBody);
      Log.d(VenueProximityAnalyticsRequestor.class.getSimpleName(), "VenueProximityAnalyticsRequestor Response Code -- " + connection.getResponseCode());
    }
    connection.disconnect();
  }
}
