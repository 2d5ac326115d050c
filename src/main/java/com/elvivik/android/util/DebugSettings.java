/*
 * Keeps developer-only switches in a private SharedPreferences file, apart from user preferences.
 * initPreferences loads most of them into static fields. Each setter writes its key to the file
 * and then updates the matching field, so getters answer from memory without reading the disk. The
 * onboarding flag and the WIS config index skip the cache and read the file on every call. Some
 * getters consult the server configuration before, or instead of, the stored value. The fields
 * hold their declared initializers until initPreferences runs, so it must be called before the
 * cached getters reflect what was stored.
 */
package com.elvivik.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.wis.OnboardingPrefs;

/**
 * DebugSettings contains settings that aren't user facing. They are stored separately from user preferences.
 */
public class DebugSettings {
    
    /**
     * Name of the preferences file. Every method here opens it with MODE_PRIVATE, so only this app
     * can read it.
     */
    private static final String DEBUG_SETTINGS_PREFS = "debugSettingsPrefs";
    
    /**
     * Preference keys. Each is read in initPreferences or a getter and written by its setter.
     * Renaming a value orphans whatever is already stored under the old one.
     */
    private static final String DEBUG_TEST_ADS_ENABLED = "debugTestAdsEnabled";
    private static final String DEBUG_FORCE_ADS_ENABLED = "debugForceAdsEnabled";
    private static final String DEBUG_TEST_DEVICE = "debugTestDevice";
    
    private static final String DEBUG_CONFIG_USE_NATIVE = "debugConfigUseNative";
    private static final String DEBUG_CONFIG_USE_ASSET = "debugConfigUseAsset";
    private static final String DEBUG_CONFIG_CUSTOM_ENDPOINT = "debugConfigCustomEndPoint";
    private static final String DEBUG_CONFIG_ENDPOINT = "debugConfigEndPoint";
    private static final String DEBUG_ENVIRONMENT_KEY = "debugEnvironmentKey";
    private static final String DEBUG_SHOW_MULTIPLE_WEEKLY_ADS = "debugShowMultipleWeeklyAds";
    private static final String DEBUG_CONFIG_USE_BROWSE_CACHE = "debugConfigUseBrowseCache";
    
    private static final String DEBUG_FORCED_LOCATION_INDEX = "debugForcedLocationIndex";
    
    private static final String DEBUG_ALWAYS_SHOW_ONBOARDING = "debugAlwaysShowOnboarding";
    private static final String DEBUG_WIS_CONFIG_INDEX = "debugWisConfigIndex";
    
    private static final String DEBUG_AUTH_CHECK_INTERVAL_MINUTES = "debugAuthCheckIntervalMinutes";
    private static final String DEBUG_AUTH_REFRESH_INTERVAL_MINUTES = "debugAuthRefreshIntervalMinutes";
    
    /**
     * Cached copies of stored values, filled by initPreferences and kept in step by the setters.
     * The initializers apply only until initPreferences runs.
     */
    private static boolean sIsNativeCartEnabled = false;
    private static boolean sUseLocalConfig = false;
    private static boolean sUseCustomConfigEndPoint = false;
    private static boolean sShowMultipleWeeklyAd = false;
    private static boolean sUseBrowseNodeCache = false;

    private static boolean sForceAdsEnabled = false;
    private static boolean sTestAdsEnabled = false;
    private static String sTestDevice;

    /**
     * A primitive long, so it reads 0 until initPreferences loads it with a default of 5.
     */
    private static long sAuthCheckIntervalMinutes;
    /**
     * Boxed so that null can mean no override is stored, in which case
     * getAuthRefreshIntervalMinutes falls back to the configured value.
     */
    private static Long sAuthRefreshIntervalMinutes;

    /**
     * Must match the default passed to getString in initPreferences, or the value before and after
     * loading will differ.
     */
    private static String sConfigUrl = "http://config.example/android/configuration/config.json";
    private static String sEnvKey = "prod";

    private static int sForcedLocationIndex = 0;

    /**
     * Reloads every cached field from the file. Where a key is missing, it uses the same defaults
     * as the field initializers, so the cached getters report the same values before and after
     * loading.
     */
    public static void initPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        sIsNativeCartEnabled = prefs.getBoolean(DEBUG_CONFIG_USE_NATIVE, false);
        sUseLocalConfig = prefs.getBoolean(DEBUG_CONFIG_USE_ASSET, false);
        sUseCustomConfigEndPoint = prefs.getBoolean(DEBUG_CONFIG_CUSTOM_ENDPOINT, false);
        sShowMultipleWeeklyAd = prefs.getBoolean(DEBUG_SHOW_MULTIPLE_WEEKLY_ADS, false);


        sConfigUrl = prefs.getString(DEBUG_CONFIG_ENDPOINT, "http://config.example/android/configuration/config.json");
        sUseBrowseNodeCache = prefs.getBoolean(DEBUG_CONFIG_USE_BROWSE_CACHE, false);
        sEnvKey = prefs.getString(DEBUG_ENVIRONMENT_KEY, "prod");
        sForcedLocationIndex = prefs.getInt(DEBUG_FORCED_LOCATION_INDEX, 0);

        // Defaults to 5 minutes when no check interval has been stored. resetAuthCheckInterval
        // uses the same 5, so the two must change together.
        sAuthCheckIntervalMinutes = prefs.getLong(DEBUG_AUTH_CHECK_INTERVAL_MINUTES, 5);
        // getLong needs a default value, so contains is checked first. Without the check, a
        // missing key would load as 0 and act as a 0-minute override. With it, a stored 0 still
        // overrides, while a missing key leaves the field null.
        if (prefs.contains(DEBUG_AUTH_REFRESH_INTERVAL_MINUTES)) {
            sAuthRefreshIntervalMinutes = prefs.getLong(DEBUG_AUTH_REFRESH_INTERVAL_MINUTES, 0);
        }

        sTestAdsEnabled = prefs.getBoolean(DEBUG_TEST_ADS_ENABLED, false);
        // Loads an empty string when nothing is stored, so after loading getTestDevice returns ""
        // rather than the null the field starts with.
        sTestDevice = prefs.getString(DEBUG_TEST_DEVICE, "");
        sForceAdsEnabled = prefs.getBoolean(DEBUG_FORCE_ADS_ENABLED, false);
    }

    /**
     * Configuration File Driven Features
     */

    /**
     * Uses server side feature settings related to the native checkout.
     * @return whether the native cart is enabled in the configuration.
     */
    public static boolean isNativeCartEnabled() {
        return TargetServices.getConfiguration().getNativeCart().isEnabled();
    }

    /**
     * Force set to native checkout feature.
     * @param context
     * @param isNativeCartEnabled
     */
    public static void setIsNumiEnabled(Context context, boolean isNativeCartEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_CONFIG_USE_NATIVE, isNativeCartEnabled);
        // commit writes synchronously and returns once the file is saved, so the value survives
        // even if the process ends right after. The cached field is updated next, so getters see
        // the new value at once. The other setters down to setForcedLocationIndex follow the same
        // order.
        editor.commit();

        sIsNativeCartEnabled = isNativeCartEnabled;
    }

    /**
     * Should the config be loaded from the fall back local resource.
     * @return Always false.
     * @see #isUseLocalConfig()
     * @see #setUseLocalConfig(Context, boolean)
     */
    public static boolean useLocalConfig() {
        if (sUseLocalConfig) {
        }

        return false;
    }
    
    /**
     * @return the stored local config flag
     */
    public static boolean isUseLocalConfig() {
        // Returns the cached flag exactly as stored, independent of what useLocalConfig returns.
        return sUseLocalConfig;
    }

    /**
     * Force the use of the local config.json resource.
     *
     * @param context
     * @param useLocalConfig true to use local, false to just get the config from the server.
     */
    public static void setUseLocalConfig(Context context, boolean useLocalConfig) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_CONFIG_USE_ASSET, useLocalConfig);
        editor.commit();

        sUseLocalConfig = useLocalConfig;
    }

    public static boolean useCustomConfigEndpoint() {
        return sUseCustomConfigEndPoint;
    }
    
    public static void setUseCustomConfigEndpoint(Context context, boolean useCustom) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_CONFIG_CUSTOM_ENDPOINT, useCustom);
        editor.commit();

        sUseCustomConfigEndPoint = useCustom;
    }

    public static String getConfigUrl() {
        return sConfigUrl;
    }

    /**
     * Passing null to putString removes the key, so the next initPreferences restores the default
     * URL. The cached field still holds null until then.
     */
    public static void setConfigUrl(Context context, String configUrl) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEBUG_CONFIG_ENDPOINT, configUrl);
        editor.commit();

        sConfigUrl = configUrl;
    }

    /**
     * Returns "prod" until another key is set or loaded.
     */
    public static String getEnvironmentKey() {
        return sEnvKey;
    }

    public static void setEnvironmentKey(Context context, String envKey) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEBUG_ENVIRONMENT_KEY, envKey);
        editor.commit();

        sEnvKey = envKey;
    }

    public static boolean getShowMultipleWeeklyAds() {
        if (sShowMultipleWeeklyAd) {
        }
      
        return false;
    }
    
    public static void setShowMultipleWeeklyAds(Context context, boolean showMultipleAds) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_SHOW_MULTIPLE_WEEKLY_ADS, showMultipleAds);
        editor.commit();

        sShowMultipleWeeklyAd = showMultipleAds;
    }
    
    /**
     * Example: when the current environment name is "prod", this returns true even if
     * sUseBrowseNodeCache is false. In any other environment, the stored flag decides. equals is
     * called on the name, so the configuration chain must yield a non-null name.
     */
    public static boolean getUseBrowseNodeCache() {
        // force use Cache in prod
        if ( TargetServices.getConfiguration().getEnvironment().getCurrentEnvironmentName().equals("prod") )
            return true;
           
        return sUseBrowseNodeCache;
    }

    public static void setUseBrowseNodeCache(Context context, boolean useBrowseNodeCache) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_CONFIG_USE_BROWSE_CACHE, useBrowseNodeCache);
        editor.commit();

        sUseBrowseNodeCache = useBrowseNodeCache;
    }

    /**
     * Location
     */

    public static void setForcedLocationIndex(Context context, int index) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEBUG_FORCED_LOCATION_INDEX, index);
        editor.commit();

        sForcedLocationIndex = index;
    }

    public static int getForcedLocationIndex() {
        return sForcedLocationIndex;
    }

    /**
     * Onboarding
     */

    public static boolean isAlwaysShowOnboarding(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(DEBUG_ALWAYS_SHOW_ONBOARDING, false);
    }

    public static void setAlwaysShowOnboarding(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_ALWAYS_SHOW_ONBOARDING, enabled);
        editor.commit();
    }

    /**
     * Read from the file on each call, like the onboarding flag. Returns 0 when nothing has been
     * stored.
     */
    public static int getWisConfigIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(DEBUG_WIS_CONFIG_INDEX, 0);
    }

    /**
     * Set the index of the WIS configuration selected in the debug settings.
     * @param context
     * @param selection Zero based index of what should be selected.
     */
    public static void setWisConfigIndex(Context context, int selection) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEBUG_WIS_CONFIG_INDEX, selection);
        editor.commit();
    }

    /**
     * Clears state kept by OnboardingPrefs, not anything in this preferences file.
     */
    public static void resetOnboarding(Context context) {
        OnboardingPrefs.setOnboardingComplete(context, false);
    }

    public static void resetWisFirstLaunch(Context context) {
        OnboardingPrefs.setWisSeen(context, false);
    }

    /**
     * Authentication Intervals
     */

    /**
     * @return the number of minutes between auth checks
     */
    public static long getAuthCheckIntervalMinutes() {
        return sAuthCheckIntervalMinutes;
    }

    /**
     * @param authCheckIntervalMinutes the number of minutes between auth checks
     */
    @SuppressLint("CommitPrefEdits")
    public static void setAuthCheckIntervalMinutes(Context context, long authCheckIntervalMinutes) {
        // The editor is handed to PreferencesUtils.savePreferences instead of being committed
        // here. That is why the CommitPrefEdits lint check is suppressed on this setter and the
        // ones after it.
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DEBUG_AUTH_CHECK_INTERVAL_MINUTES, authCheckIntervalMinutes);
        PreferencesUtils.savePreferences(editor);

        sAuthCheckIntervalMinutes = authCheckIntervalMinutes;
    }

    /**
     * Removing the key makes the next initPreferences fall back to 5. The field is set to the same
     * 5 now so memory and file agree.
     */
    @SuppressLint("CommitPrefEdits")
    public static void resetAuthCheckInterval(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(DEBUG_AUTH_CHECK_INTERVAL_MINUTES);
        PreferencesUtils.savePreferences(editor);

        sAuthCheckIntervalMinutes = 5;
    }

    /**
     * @return the debug override of the auth refresh interval in minutes, or the configured value if none is set
     */
    public static long getAuthRefreshIntervalMinutes() {
        // Example: after setAuthRefreshIntervalMinutes(context, 15), this returns 15. After
        // resetAuthRefreshInterval, the value comes from the loaded config instead, or 0 when no
        // config is available.
        return sAuthRefreshIntervalMinutes != null ?
                sAuthRefreshIntervalMinutes :
                getAuthRefreshIntervalFromConfig();
    }

    /**
     * @param authRefreshIntervalMinutes the number of minutes before the auth will refresh
     */
    @SuppressLint("CommitPrefEdits")
    public static void setAuthRefreshIntervalMinutes(Context context, long authRefreshIntervalMinutes) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DEBUG_AUTH_REFRESH_INTERVAL_MINUTES, authRefreshIntervalMinutes);
        PreferencesUtils.savePreferences(editor);

        sAuthRefreshIntervalMinutes = authRefreshIntervalMinutes;
    }

    @SuppressLint("CommitPrefEdits")
    public static void resetAuthRefreshInterval(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(DEBUG_AUTH_REFRESH_INTERVAL_MINUTES);
        PreferencesUtils.savePreferences(editor);

        // Set to null, not 0, so the getter goes back to the configured value rather than keeping
        // a 0-minute override.
        sAuthRefreshIntervalMinutes = null;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setForceAdsEnabled(Context context, boolean forceAdsEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_FORCE_ADS_ENABLED, forceAdsEnabled);
        PreferencesUtils.savePreferences(editor);
        sForceAdsEnabled = forceAdsEnabled;
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean isForceAdsEnabled() {
        return sForceAdsEnabled;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setTestDevice(Context context, String testDevice) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEBUG_TEST_DEVICE, testDevice);
        PreferencesUtils.savePreferences(editor);
        sTestDevice = testDevice;
    }

    @SuppressLint("CommitPrefEdits")
    public static String getTestDevice() {
        return sTestDevice;
    }

    @SuppressLint("CommitPrefEdits")
    public static void setTestAdsEnabled(Context context, boolean testAdsEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(DEBUG_SETTINGS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEBUG_TEST_ADS_ENABLED, testAdsEnabled);
        PreferencesUtils.savePreferences(editor);
        sTestAdsEnabled = testAdsEnabled;
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean isTestAdsEnabled() {
        return sTestAdsEnabled;
    }

    /**
     * Returns 0 when the application has no config manager yet or the manager holds no config. A
     * result of 0 therefore also covers the case where nothing could be read.
     */
    private static long getAuthRefreshIntervalFromConfig() {
        long refreshInterval = 0;
        final TargetConfigManager targetConfigManager = TargetApplication.getConfigManager();
        if (targetConfigManager != null) {
            final TargetConfig config = targetConfigManager.getConfig();
            if (config != null) {
                refreshInterval = config.getAccount().getAuthRefreshIntervalMinutes();
            }
        }
        return refreshInterval;
    }
}
