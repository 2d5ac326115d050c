/*
 * Builds an SdkConfig from the JSON file in the app's assets, through one shared instance from
 * getInstance. The file is read fully into memory, decoded as UTF-8 and parsed, and each setting
 * then falls back to a default when absent.
 */
package com.mitetia.sdk.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the SDK settings from the app's assets/mitetia_config.json.
 */
public class ConfigLoader {

    public static final String CONFIG_FILE = "mitetia_config.json";

    private static ConfigLoader instance;

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * A missing or unreadable file gives a config with replay off and no survey.
     */
    public SdkConfig loadFromConfigFile(Context context) {
        JSONObject json;
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1, so a file of any length is taken
            // whole.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("ACME_SDK_LIB", "Unable to read " + CONFIG_FILE, e);
            json = new JSONObject();
        }
        // An absent key gives a null string or a false flag. significantEventCount defaults to
        // Integer.MAX_VALUE, so without that key SurveyTracker's count threshold is practically
        // never reached.
        return new SdkConfig(json.optString("clientId", null),
                json.optBoolean("sessionReplayEnabled", false),
                json.optBoolean("perfLoggingEnabled", false),
                json.optString("surveyId", null),
                json.optString("significantEventKey", null),
                json.optInt("significantEventCount", Integer.MAX_VALUE),
                json.optString("appSurveyUrl", null),
                json.optString("storeSurveyUrl", null));
    }
}
