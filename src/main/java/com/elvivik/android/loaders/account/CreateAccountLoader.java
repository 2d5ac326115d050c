/*
 * Creates an account and, on success, records the new session. The constructor reads the fields
 * through an AccountBundle, builds a request and serializes it to JSON with the application
 * class's Gson instance. Only the body text and the order-complete flag are kept for the load.
 * loadDataInBackground posts that body and, as with sign-in, stores the auth and calls
 * AuthRefreshHelper only when a non-blank user id is present.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.account.CreateAccountRequest;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.AuthRefreshHelper;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.util.Date;

/**
 * loader for performing service call to create an account
 *
 */
public class CreateAccountLoader extends AsyncDataLoader<Auth> {
    private static final String TAG = LogUtils.getLogTag(CreateAccountLoader.class);

    private final String mPostBodyParam;
    private final boolean isOrderComplete;

    public CreateAccountLoader(Context context, Bundle data) {
        super(context);

        AccountBundle bundle = new AccountBundle(data);
        CreateAccountRequest accountRequest = makeCreateAccountRequest(bundle);
        // Serialization happens on the thread that constructs the loader, before any loading
        // starts.
        mPostBodyParam = TargetApplication.getGson().toJson(accountRequest);
        isOrderComplete = bundle.IsOrderComplete();

    }

    @Override
    protected Auth loadDataInBackground() throws AppException {
        Pair<Auth, Date> pair = AccountServices.createAccount(mPostBodyParam, isOrderComplete);
        Auth ret = pair.first;
        if (ret != null && StringUtils.isNotBlank(ret.getUserId())) {
            AuthHolder.setAuth(ret, pair.second);
            AuthRefreshHelper.resetNextTimeForAuthCheck();            
        }
        return ret;
    }

    private static CreateAccountRequest makeCreateAccountRequest(AccountBundle bundle) {
        CreateAccountRequest request = new CreateAccountRequest();

        request.setLogonId(bundle.getEmail());
        request.setLogonPassword(bundle.getPassword());
        request.setLogonPasswordVerify(bundle.getConfirmPassword());
        request.setFirstName(bundle.getFirstName());
        request.setLastName(bundle.getLastName());
        // Middle name is always sent as an empty string, and the offers flag as the text true or
        // false.
        request.setMiddleName("");
        request.setSendMeEmail(Boolean.toString(bundle.IsEmailingSpecialOffers()));

        return request;
    }

}
