package com.elvivik.android.data.products;

import android.content.Context;

import com.elvivik.ui.R;

/**
 * Indicates how if an item can be purchased, most notably if it is avalaible online and/or in store.
 */
public enum PurchasingChannel {
    /**
     * Declaration order matches valueOf(int): 0, 1, 2. Reordering changes ordinal() but not
     * valueOf.
     */
    ONLINE_AND_IN_STORE, STORE_ONLY, ONLINE_ONLY;

    /**
     * Overloads Enum.valueOf(String). Any index outside 0 to 2 returns null, so callers must
     * check.
     */
    public static PurchasingChannel valueOf(final int index) {
        PurchasingChannel value;
        switch (index) {
            case 0:
                value = PurchasingChannel.ONLINE_AND_IN_STORE;
                break;
            case 1:
                value = PurchasingChannel.STORE_ONLY;
                break;
            case 2:
                value = PurchasingChannel.ONLINE_ONLY;
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Get a display message for the purchasing channel passed into the method
     * 
     * @param context
     *            The application context object.
     * @param channel
     *            The purchasing channel for which to get the correct display message.
     * @return The correct display message for the given channel.
     */
    public static String getString(final Context context, final PurchasingChannel channel) {
        // A null channel throws NullPointerException at the switch. Every constant has a case, so
        // "" is never returned for a non-null channel.
        String message = "";
        switch (channel) {
            case ONLINE_AND_IN_STORE:
                message = context.getString(R.string.product_availability_online_and_in_store_only);
                break;
            case STORE_ONLY:
                message = context.getString(R.string.product_availability_in_store_only);
                break;
            case ONLINE_ONLY:
                message = context.getString(R.string.product_availability_online_only);
                break;
        }
        return message;
    }

    /**
     * Get the system localized message for an items purchasing channel given if it is available in stores and online.
     * 
     * @param context
     *            The application context.
     * @param availbleInStore
     *            Is the item available in stores?
     * @param availableOnline
     *            Is the item available online?
     * @return Localized string that informs the user, if the item is purchasable via online and/or in stores.
     */
    public static String getString(final Context context, final boolean availbleInStore, final boolean availableOnline) {
        // Available neither in store nor online returns an empty string, not null.
        String message = "";
        if (availbleInStore && availableOnline) {
            message = context.getString(R.string.product_availability_online_and_in_store_only);
        }
        else if (availbleInStore) {
            message = context.getString(R.string.product_availability_in_store_only);
        }
        else if (availableOnline) {
            message = context.getString(R.string.product_availability_online_only);
        }
        return message;
    }
}
