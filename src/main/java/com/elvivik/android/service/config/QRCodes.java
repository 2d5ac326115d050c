package com.elvivik.android.service.config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the list of Urls treated like QRCodes
 */
public class QRCodes {

  public static final String URLS = "urls";

  private ArrayList <String> mUrls = new ArrayList <String> ();

  /**
   * Load and create.
   * @throws JSONException for malformed config files.
   */
  public QRCodes(JSONObject qrCodesConfig) throws JSONException {
    // "urls" is optional. Without it the list stays empty.
    if(qrCodesConfig.has(URLS)) {
      JSONArray arr = qrCodesConfig.getJSONArray(URLS);
      for (int i = 0; i < arr.length(); i++) {
        mUrls.add(arr.getString(i));
      }
    }
  }

  /**
   * Returns the internal list, so changes by the caller alter this config.
   */
  public ArrayList <String> getUrls() {
    return mUrls;
  }
  
}
