package com.elvivik.android.loaders;

import com.elvivik.android.data.account.AccountData;

/**
 * Notified when a profile load succeeds or fails.
 */
public interface ProfileLoadListener {
    void onProfileDidLoad(AccountData profile);
    /**
     * Receives the text from ErrorHelper, not the underlying exception.
     */
    void onProfileDidNotLoad(String errorMessage);
}
