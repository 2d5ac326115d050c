/*
 * Fetches a lists-and-registries profile for the id read from its bundle. buildBundle writes that
 * id under the same key the constructor reads, so bundles should come from there.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.LogUtils;

public class ProfileLoader extends AsyncDataLoader<ProfileResponseData> {
    private static final String TAG = LogUtils.getLogTag(ProfileLoader.class);

    private static final String PROFILE_ID_KEY = "profileId";

    private final String mProfileId;

    public static Bundle buildBundle(String profileId) {
        Bundle ret = new Bundle();
        ret.putString(PROFILE_ID_KEY, profileId);
        return ret;
    }

    public ProfileLoader(Context context, Bundle data) {
        super(context);
        // A bundle without the key leaves the id null, and that null is still logged and passed to
        // the service.
        mProfileId = data.getString(PROFILE_ID_KEY);
        LogUtils.LOGD(TAG, "Get profile for Profile id = " + mProfileId);
    }

    @Override
    protected ProfileResponseData loadDataInBackground() throws AppException {
        return ListRegistriesServices.getLRProfile(mProfileId);
    }

}
