package com.elvivik.android.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;

import java.util.List;

/**
 * Helper class for accessibility use cases.
 * 
 */
public class AccessibilityHelper {

    /**
     * Shows a toast if Accessibility feedback is enabled
     * 
     * @param context
     *            to show the toast
     * @param resId
     *            to be displayed in the toast
     */
    public static void showAccessibilityToast(Context context, int resId) {
        // Negative resource ids are skipped. The toast shows only while a spoken-feedback service
        // is on.
        if (resId >= 0 && isFeedbackSpoken()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast if Accessibility feedback is enabled
     * 
     * @param context
     *            to show the toast
     * @param message
     *            to be displayed in the toast
     */
    public static void showAccessibilityToast(Context context, CharSequence message) {
        if (message != null && isFeedbackSpoken()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Announces with a call to "announceForAccessibility" for Jelly Bean+ and shows an accessibility toast for non-Jelly
     * Bean
     * 
     * @param context
     * @param view
     * @param resId
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static void announceForAccessibility(Context context, View view, int resId) {
        // Without spoken feedback nothing is announced, not even the fallback toast.
        if (!isFeedbackSpoken()) {
            return;
        }
        // announceForAccessibility exists from Jelly Bean on; older devices get a short toast
        // instead.
        if (VersionUtils.hasJellyBean()) {
            view.announceForAccessibility(context.getString(resId));
        } else {
            showAccessibilityToast(context, resId);
        }
    }

    /**
     * Announces with a call to "announceForAccessibility" for Jelly Bean+ and shows an accessibility toast for non-Jelly
     * Bean
     * 
     * @param context
     * @param view
     * @param message
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static void announceForAccessibility(Context context, View view, CharSequence message) {
        if (!isFeedbackSpoken()) {
            return;
        }
        if (VersionUtils.hasJellyBean()) {
            view.announceForAccessibility(message);
        } else {
            showAccessibilityToast(context, message);
        }
    }

    /**
     * Method to check if accessibility is enabled and the feedback is spoken.
     * 
     * @return true if accessibility is enabled and feedback is spoken
     */
    @TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isFeedbackSpoken() {
        boolean isAccessibilityEnabled = false;
        // Before ICS this always returns false; filtering enabled services by feedback type needs
        // ICS.
        if (VersionUtils.hasICS()) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) TargetApplication.getInstance()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Any exception from the manager is treated as feedback being off.
            try {
                List<AccessibilityServiceInfo> list = accessibilityManager
                        .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                // A null or empty list means no spoken-feedback service is enabled.
                if ((list != null) && (list.size() > 0)) {
                    isAccessibilityEnabled = true;
                }
            }
            catch (Exception e) {
                isAccessibilityEnabled = false;
            }
        }
        return isAccessibilityEnabled;
    }

    /**
     * This method returns weather accessibility is enabled on the devce or not.
     * @return true if accessibility is enabled, false otherwise.
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isAccessibilityEnabled() {
    	// There is no version check or exception handling here. isEnabled is true for any enabled
    	// service, not only spoken ones.
    	AccessibilityManager accessibilityManager = 
    			(AccessibilityManager) TargetApplication.getInstance()
                    	.getSystemService(Context.ACCESSIBILITY_SERVICE);
    	return accessibilityManager.isEnabled();
    }    
}
