package com.elvivik.android.service;

import android.content.Context;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.util.ConfigParser;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.service.config.TargetConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages caching of config files.
 * 
 */
public class TargetConfigManager extends TargetBaseCachingManager {

    private static final String TAG = LogUtils.getLogTag(TargetConfigManager.class);

    private static final String CONFIG_LOCAL_FILE = "config.json";
    
    private static final String CONFIG = "config";

    /**
     * Cached config.
     */
    private TargetConfig mConfig;

    /**
     * Constructs a new config manager object using the given input parameters.
     * 
     * @param context The application context.
     */
    public TargetConfigManager(Context context) {
        super(context);

        // Loads at construction, using the stored copy first and then the bundled asset, so
        // getConfig has a value before any remote reload. The boolean result is ignored, so
        // mConfig stays null if both sources fail.
        readConfigFile();
    }

    /**
     * Provide access to the cached config for consumers.
     * 
     * @return Cached config.
     */
    public TargetConfig getConfig() {
        return mConfig;
    }

    @Override
    protected boolean forceReload() {
        boolean success;
        try {
            JSONObject newConfig = TargetServices.getConfigurationRemote(TargetApplication.getInstance()
                    .getApplicationContext(), "https://files.example/android/configuration/config.json");

            // The "config" object is parsed before anything is written. A response without it
            // throws here, which leaves both mConfig and the stored file unchanged.
            mConfig = new TargetConfig(newConfig.getJSONObject(CONFIG));
            // The whole response, wrapper included, is stored because readConfigFromInputStream
            // extracts "config" itself. If this write throws, mConfig is already replaced but the
            // reload reports failure.
            writeConfigToDisk(mContext, newConfig);
            
            success = true;
            LogUtils.LOGD(TAG, String.format("current app version from config: %s", mConfig.getAppVersionFromConfig()));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Problem re-loading config ", e);
            success = false;
        }

        return success;
    }

    /**
     * Writes the given json object to disk, overwriting any existing cached config. If the jsonObject parameter is
     * null, does nothing.
     * 
     * @param context The context in which to open the output stream.
     * @param jsonObject The config json to write as a file in the apps internal file storage area.
     * @throws AppException If the config could not be written.
     */
    private static void writeConfigToDisk(Context context, JSONObject jsonObject) throws AppException {
        if (jsonObject == null) {
            // do nothing
        } else {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any existing file and keeps it readable only by this app.
                int canWriteCacheFile = Context.MODE_PRIVATE;
                fos = context.openFileOutput(CONFIG_LOCAL_FILE, canWriteCacheFile);
                fos.write(jsonObject.toString().getBytes());
            } catch (Exception e) {
                LogUtils.LOGD(TAG, "Exception thrown when writing config to disk: " + e.getMessage());
                // The cause is only logged, and callers receive a bare AppException.
                throw new AppException();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.LOGW(TAG, "Problem closing writer after writing local config: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Attempt to read the config from disk.
     * 
     * @param context The context in which to open the input stream.
     * @return A TargetConfig instance if the file was located and successfully read, otherwise null.
     */
    private static TargetConfig readConfigFromDisk(Context context) {
        TargetConfig result = null;

        InputStream is = null;
        try {
            is = context.openFileInput(CONFIG_LOCAL_FILE);
            result = readConfigFromInputStream(is);
        } catch (Exception e) {
            // Swallow this, result already set to null
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.LOGW(TAG, "Problem closing input stream after reading local config: " + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Does nothing.
     * 
     * @param context The application context.
     */
    public static void deleteConfigFromDisk(Context context){
    }

    /**
     * Read the config from the device. Try to read from a local copy, but if one not exists or is corrupt, we read the
     * one delivered with the app into assets.
     * 
     * @return Boolean false if neither the local copy nor the assets file could be loaded.
     */
    private boolean readConfigFile() {
        boolean success = true;

        TargetConfig newConfig = readConfigFromDisk(mContext);
        if (newConfig != null) {
            mConfig = newConfig;
            LogUtils.LOGD(TAG, "Config read successfully from file cache");
        } else {
            InputStream jsonStream = null;
            try {
                // The asset uses the same file name as the stored copy and must have the same
                // {"config": ...} wrapper.
                jsonStream = TargetApplication.getInstance().getAssets().open(CONFIG_LOCAL_FILE);
                mConfig = readConfigFromInputStream(jsonStream);
                LogUtils.LOGD(TAG, "Config read successfully from assets file");
            } catch (Exception e) {
                success = false;
                LogUtils.LOGW(TAG, "Unable to load " + CONFIG_LOCAL_FILE + " and convert it: " + e.getMessage());
            } finally {
                try {
                    if (jsonStream != null) {
                        jsonStream.close();
                    }
                } catch (IOException e) {
                    LogUtils.LOGW(TAG, "Problem closing input stream after reading local config: " + e.getMessage());
                }
            }
        }

        return success;
    }

    /**
     * Given an InputStream to the raw bytes of a JSON config file, extract the data needed to obtain a TargetConfig
     * instance.
     * 
     * @param is InputStream opened as pointing to the raw bytes of the JSON config data.
     * @return TargetConfig object created from the given JSON config object data.
     * @throws IOException If problems reading from the InputStream.
     * @throws JSONException If problems parsing the data obtained from the InputStream.
     */
    private static TargetConfig readConfigFromInputStream(InputStream is) throws IOException, JSONException {
        JSONObject jsonData = ConfigParser.jsonObjectFromStream(is);
        return new TargetConfig(jsonData.getJSONObject(CONFIG));
    }

    /**
     * 21600000 ms = 6 h × 3600 s × 1000 ms.
     */
    @Override
    protected long getMaxCachingTimeAllowed() {
        // six hours
        return 21600000L;
    }

    @Override
    protected String getDebugDescription() {
        return "config";
    }

    @Override
    protected boolean isCacheLoaded() {
        return mConfig != null;
    }
}
