/*
 * Assembles a User-Agent string from the app name and version, a fixed library tag, the Android
 * release, and the device model and build ID when they are present. The Context overload only
 * looks up the name and version through BuildUtils and delegates to the string overload.
 */
package com.torreria.net.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        final String appName = BuildUtils.getTidyAppName(context);
        final String appVersion = BuildUtils.getAppVersionLabel(context);

        return getUserAgent(appName, appVersion);
    }

    public static String getUserAgent(String appName, String appVersion) {
        StringBuilder sb = new StringBuilder();

        // App Information.
        sb.append(appName);
        sb.append('/');
        sb.append(appVersion);

        // PIMaps Information.
        sb.append("; PIMapsLib/3.2.4");

        // System Information.
        sb.append("; Android/").append(Build.VERSION.RELEASE);

        // The model is added only on release builds, whose codename is "REL". The build ID is
        // still appended in every case, directly after the model or the release.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                sb.append("; ");
                sb.append(model);
            }
        }
        final String id = Build.ID;
        if (!TextUtils.isEmpty(id)) {
            sb.append("/");
            sb.append(id);
        }

        return sb.toString();
    }
}
