/*
 * Wraps a copy of a ShippingMode so that converting it to text yields the ship mode code, or null
 * if the code is unset; UsableShippingMode builds one wrapper per mode.
 */
package com.elvivik.android.data.cart;

import com.elvivik.android.util.LogUtils;

public class ShippingModeWrapper {

    private ShippingMode mShippingMode;
    private static final String TAG = LogUtils.getLogTag(ShippingModeWrapper.class);

    public ShippingModeWrapper(ShippingMode shipMode) {
        try {
            mShippingMode = (ShippingMode) shipMode.clone();
        } catch (CloneNotSupportedException ex) {
            // If cloning fails, the wrapper falls back to sharing the caller's instance and logs
            // that.
            mShippingMode = shipMode;
            LogUtils.LOGD(TAG, "Clone of the object is not suported");
        }
    }

    @Override
    public String toString() {
        return mShippingMode.getShipModeCode();
    }

    public ShippingMode getShippingMode() {
        return mShippingMode;
    }
    
}
