/*
 * Receives the whole result of a profile-creation load, including any exception, in one callback.
 */
package com.elvivik.android.loaders.account;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

public interface CreateProfileListener {

    void onCreateProfileComplete(LoaderResult<LRServiceResponse> loaderResult);
}
