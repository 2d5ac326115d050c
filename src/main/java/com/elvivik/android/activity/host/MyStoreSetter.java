/*
 * A single operation that sets the chosen store and reports success as a boolean.
 */
package com.elvivik.android.activity.host;

import com.elvivik.android.data.stores.TargetLocation;

public interface MyStoreSetter {
    boolean setMyStore(TargetLocation store);
}
