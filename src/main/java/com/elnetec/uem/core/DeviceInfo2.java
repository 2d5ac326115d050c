package com.elnetec.uem.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elnetec.uem.core.agent.AgentCore;

import java.util.Calendar;
import java.util.Locale;

/**
 * The DeviceInfo2 class contains device specific information like a Mobile Carrier, time difference from GMT,
 * package version, and user language of the mobile application.
 */
public class DeviceInfo2 extends SegmentBase {

    /**
     * TAG used for logging.
     */
    private final String TAG = "GmARumOB";

    /**
     * String to represent the agent API version.
     */
    private String mobnAgentApiVersion;

    /**
     * String to represent the preferred language of the user.
     */
    private String mobcUserLang;

    /**
     * String to represent the time offset from GMT in minutes.
     */
    private String mobdTimeOffGMT;

    /**
     * String to represent the name of the installed application package version.
     */
    private String mobpApplVersionName;

    /**
     * The code of the installed application package version.
     */
    private int mobuApplVersionCode;

    /**
     * String to represent the name of the mobile carrier in use.
     */
    private String mobxDeviceCarrier;

    /**
     * String to represent the name of the application package version/tag.
     */
    private String mobtTagVersion;


    /**
     * Kept from construction for the package and telephony lookups.
     */
    private Context mcCtx;

    /**
     * Initialize various member variables with Device Info which will then be read and processed from the Android API calls.
     *
     * @param ctx The Context
     */
    public DeviceInfo2(Context ctx) {

        // For example, version "6.5" and build "42" give "6.5.42".
        mobnAgentApiVersion = BuildInfo.getVersion() + "." + BuildInfo.getBuildNumber();

        mcCtx = ctx;

        updateVersion();
    }


    /**
     * Reads the version name and code of the installed application package.
     */
    private void updateVersion() {

        // Reset first so that a failed lookup leaves code 0.
        mobuApplVersionCode = 0;

        try {
            PackageInfo pInfo = mcCtx.getPackageManager().getPackageInfo(mcCtx.getPackageName(), 0);

            if (pInfo == null) {
                mobpApplVersionName = null;
            } else {
                mobpApplVersionName = pInfo.versionName;
                mobuApplVersionCode = pInfo.versionCode;
            }

            // On NameNotFoundException this line is skipped, so mobtTagVersion stays null while
            // the name becomes "".
            mobtTagVersion = mobpApplVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mobpApplVersionName = "";
        }
    }


    /**
     * Refreshes language, GMT offset and carrier. Until it runs, these fields are null in
     * toString().
     */
    public void update() {

        // For example, "en-US". An empty country gives "en-".
        mobcUserLang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        // The raw offset excludes daylight saving. For example, +1 h is 3600000 ms, giving "60".
        // Zones west of GMT give negative values.
        mobdTimeOffGMT = String.format("%d", (Calendar.getInstance().getTimeZone().getRawOffset() / 1000) / 60);


        mobxDeviceCarrier = null;
        try {
            TelephonyManager tmanager = (TelephonyManager) mcCtx.getSystemService(Context.TELEPHONY_SERVICE);

            mobxDeviceCarrier = tmanager.getNetworkOperatorName();

        } catch (SecurityException se) {
            AgentCore.zlogE(TAG, "AD1failed to get telephonyManager.getNetworkOperatorName", se);
        }

        // Falls back to Build.BRAND when no operator name was obtained or it was empty.
        if (mobxDeviceCarrier == null || mobxDeviceCarrier.length() < 1) {
            mobxDeviceCarrier = Build.BRAND;
        }
    }


    @Override
    public String toString() {
        // n and u are appended without filter(); all other text fields go through it.
        StringBuffer sb = new StringBuffer("{o:b");
        sb.append("|vv:0");                                             // beacon version
        sb.append("|c:" + filter(mobcUserLang));                    // user language
        sb.append("|d:" + filter(mobdTimeOffGMT));                  // time offset from GMT
        sb.append("|n:" + mobnAgentApiVersion);                     // api version
        sb.append("|p:" + filter(mobpApplVersionName));             // application version as string
        sb.append("|u:" + mobuApplVersionCode);                     // application version as integer
        sb.append("|x:" + filter(mobxDeviceCarrier));               // carrier
        // The t field is added only when UemCore does not report Premium.
        if (!UemCore.isPremium()) {
            sb.append("|t:" + filter(mobtTagVersion));              // ADKTag
        }
        sb.append("}");
        return sb.toString();
    }

}
