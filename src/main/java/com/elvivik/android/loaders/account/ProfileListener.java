/*
 * Receives the whole result of a profile load, including any exception, in one callback.
 */
package com.elvivik.android.loaders.account;

import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.loaders.LoaderResult;

public interface ProfileListener {
    void onProfileLoadComplete(LoaderResult<ProfileResponseData> loaderResult);
}
