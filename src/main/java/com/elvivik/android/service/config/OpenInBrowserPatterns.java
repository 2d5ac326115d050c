/*
 * Loads a list of URL patterns from config and serves them through the overrides, which receive
 * the loaded list as their fallback.
 */
package com.elvivik.android.service.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenInBrowserPatterns {

  public static final String PATTERNS = "patterns";
  
  private final OpenInBrowserPatternsOverrides mOverrides;
  private final Environment mEnvironment;
  private final List<String> mPatterns;

  public OpenInBrowserPatterns(JSONObject openInBrowserPatternsConfig, Environment environment,
      OpenInBrowserPatternsOverrides overrides) throws JSONException {
    mOverrides = overrides;
    mEnvironment = environment;
    mPatterns = new ArrayList<String>();
    // The "patterns" array is required; if the key is missing, the constructor throws
    // JSONException.
    JSONArray patternsArray = openInBrowserPatternsConfig.getJSONArray(PATTERNS);
    for (int i = 0; i < patternsArray.length(); i++) {
      mPatterns.add(patternsArray.getString(i));
    }
  }
  
  public List<String> getPatterns() {
    // Resolved on each call rather than cached at construction, with the environment and the
    // loaded list passed through.
    return mOverrides.optPatterns(mEnvironment, mPatterns);
  }
}
