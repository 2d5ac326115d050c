package com.elvivik.android.fragment.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StringUtils;

import java.util.List;

public class StoreFragmentUtils {

    /**
     * This will give us the position of the store found in the list
     * 
     * @param stores
     *            A list of store locations
     * @param location
     *            A specific store
     * @return index position of the store location in the list
     */
    public static int findStorePosition(final List<TargetLocation> stores, final TargetLocation location) {
        // Stays -1 when location is null or no store matches.
        int selectedStorePosition = -1;
        if (location != null) {
            final String storeNumber = location.getStoreNumber();
            int i = 0;
            for (final TargetLocation store : stores) {
                // Store numbers compare case-insensitively. The loop never stops early, so with
                // duplicates the last matching index wins.
                if (store.getStoreNumber().equalsIgnoreCase(storeNumber)) {
                    selectedStorePosition = i;
                }

                i++;
            }
        }

        return selectedStorePosition;
    }

    /**
     * Updates the state and availability of the pickup button
     * 
     * @param button
     *            Button view for the given store
     * @param isCarryInStore
     *            A store's status of availability
     */
    public static void updatePickUpButtonView(Button button, boolean isCarryInStore) {
        // Enabled and clickable are kept in step, so a disabled button also ignores clicks.
        button.setEnabled(isCarryInStore);
        button.setClickable(isCarryInStore);
    }

    /**
     * Returns if the arguments within the bundle are intended for a delivery page
     * 
     * @param fiatsFragmentArgs
     *            the fragment arguments
     * @param deliveryPageKey
     *            the key of the delivery page value
     * @return is a delivery page bundle
     */
    public static boolean isDeliveryPage(final Bundle fiatsFragmentArgs, final String deliveryPageKey) {
        // True only when the key exists and its string value passes StringUtils.isValid.
        return fiatsFragmentArgs.containsKey(deliveryPageKey)
                && StringUtils.isValid(fiatsFragmentArgs.getString(deliveryPageKey));
    }

    public static void showError(final Context context, int resId) {
        showError(context, context.getString(resId));
    }

    /**
     * Show an error toast
     * 
     * @param context
     *            A context to show the toast in
     * @param msg
     *            The message to show on the toast
     */
    public static void showError(final Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
