/*
 * Sets up process-wide state when Android creates the application. It stores itself in a static
 * field, builds the four managers, starts the survey SDK and starts the WIS config update service.
 * The static getters give those managers and one shared Gson to code that has no context, and all
 * of them go through sInstance, so they work only after onCreate has run. The install's visitor id
 * is made lazily and kept in a separate preferences file. The version helpers read the package
 * info and compare it with the version the config names.
 */
package com.elvivik.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.elvivik.android.service.TargetCategoryCachingManager;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.TargetSearchOverrideManager;
import com.elvivik.android.service.WisConfigManager;
import com.elvivik.android.service.WisConfigUpdateService;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.LogUtils;
import com.google.gson.Gson;
import com.mitetia.sdk.ForeSee;

import java.util.UUID;

/**
 * The application: holds the app-wide managers (config, WIS config, category cache, search
 * overrides), the shared Gson instance and the install's visitor id, and starts what runs for the
 * whole process.
 */
public class TargetApplication extends Application {

    private static final String TAG = LogUtils.getLogTag(TargetApplication.class);

    /** Own preferences file, so clearing the default preferences keeps the visitor id. */
    private static final String APP_PREFS = "target_application";
    /**
     * Key of the visitor id inside the APP_PREFS file.
     */
    private static final String PREF_UUID = "uuid";

    /**
     * Assigned in onCreate and never cleared; every static getter dereferences it.
     */
    private static TargetApplication sInstance;
    /**
     * One Gson for the whole process, created when the class loads, so it is usable even before
     * onCreate.
     */
    private static final Gson sGson = new Gson();

    private TargetConfigManager mConfigManager;
    private WisConfigManager mWisConfigManager;
    private TargetCategoryCachingManager mCategoryCachingManager;
    private TargetSearchOverrideManager mSearchOverridesManager;
    /**
     * In-memory copy of the visitor id, filled by the first getUUID call.
     */
    private String mUUID;

    public static TargetApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the managers read their assets and preferences through getInstance().
        sInstance = this;
        DebugSettings.initPreferences(this);

        // Each manager gets the application itself as its context, so none holds an activity.
        mConfigManager = new TargetConfigManager(this);
        mWisConfigManager = new WisConfigManager(this);
        mCategoryCachingManager = new TargetCategoryCachingManager(this);
        mSearchOverridesManager = new TargetSearchOverrideManager(this);

        // The survey SDK must be started before the activities report their lifecycle to it.
        ForeSee.start(this);
        // The other caches are refreshed by the launcher activity; the WIS config is loaded here.
        startService(new Intent(this, WisConfigUpdateService.class));
    }

    public static TargetConfigManager getConfigManager() {
        return sInstance.mConfigManager;
    }

    public static WisConfigManager getWisConfigManager() {
        return sInstance.mWisConfigManager;
    }

    public static TargetCategoryCachingManager getCategoryCachingManager() {
        return sInstance.mCategoryCachingManager;
    }

    public static TargetSearchOverrideManager getSearchOverridesManager() {
        return sInstance.mSearchOverridesManager;
    }

    public static Gson getGson() {
        return sGson;
    }

    /**
     * The id of this install, made once and kept in the preferences.
     */
    public static synchronized String getUUID() {
        // The method is synchronized on the class, so two threads calling it at once cannot both
        // miss the cache and store different ids.
        final TargetApplication app = sInstance;
        if (app.mUUID == null) {
            final SharedPreferences prefs = app.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
            String uuid = prefs.getString(PREF_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is on disk before it is returned, and
                // later launches read the same value back.
                prefs.edit().putString(PREF_UUID, uuid).commit();
            }
            app.mUUID = uuid;
        }
        return app.mUUID;
    }

    /**
     * @return the version name of the installed app, or null if it cannot be read.
     */
    public static String getVersion() {
        final PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * @return the version code of the installed app, or 0 if it cannot be read.
     */
    public static int getVersionCode() {
        final PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags of 0 ask only for basic package info. A NameNotFoundException is logged and turned
     * into null, which the callers map to null or 0.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGW(TAG, "Package info not found: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the config names an app version newer than the installed one.
     */
    public static boolean needsUpgrade() {
        // With config "2.10" and installed "2.9", the first parts match and 10 - 9 = 1 > 0, so
        // this returns true. A missing config or an unreadable version gives false, so the user is
        // never prompted on incomplete data.
        final TargetConfig config = getConfigManager().getConfig();
        final String latest = config == null ? null : config.getAppVersionFromConfig();
        final String current = getVersion();
        if (latest == null || current == null) {
            return false;
        }
        return compareVersions(latest, current) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing or
     * non-numeric part counts as 0.
     */
    static int compareVersions(final String a, final String b) {
        // The split pattern is escaped because a bare dot is a regex wildcard. Only the sign of
        // the result matters to callers; its size is the difference of the first unequal part.
        final String[] pa = a.trim().split("\\.");
        final String[] pb = b.trim().split("\\.");
        // Looping to the longer length lets "3.1" and "3.1.0" compare equal, because the missing
        // third part reads as 0. Likewise "1.2b" reads as 1.0 and comes out older than "1.2".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            final int diff = versionPart(pa, i) - versionPart(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(final String[] parts, final int index) {
        if (index < parts.length) {
            try {
                // trim lets parts with surrounding spaces, such as "1. 2", still parse.
                return Integer.parseInt(parts[index].trim());
            } catch (NumberFormatException e) {
                // counts as 0
            }
        }
        return 0;
    }

    /**
     * Clears the app's default preferences (first run on a device).
     */
    public void removeAllPreferences() {
        // commit makes the clearing finish before the method returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
    }
}
