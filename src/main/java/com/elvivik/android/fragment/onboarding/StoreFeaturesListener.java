package com.elvivik.android.fragment.onboarding;

import com.elvivik.android.data.stores.TargetLocation;

/**
 * For classes that are interested in relaying updates from {@link StoreFeaturesLoadTask}.
 */
public interface StoreFeaturesListener {
    /**
     * Called to handle success from the store features load task.
     *
     * @param store Loaded store.
     */
    public void onStoreFeaturesLoadSuccess(TargetLocation store);

    /**
     * Called to handle the error case from store features load task.
     */
    public void onStoreFeaturesLoadError();
}
