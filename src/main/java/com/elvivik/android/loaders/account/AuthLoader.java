/*
 * Signs in with a logon id and password during the loader's load step. AccountServices.getAuth
 * returns the auth paired with a date. Only an auth with a non-blank user id is stored in
 * AuthHolder with that date, after which AuthRefreshHelper.resetNextTimeForAuthCheck is called.
 * The auth is returned either way, so callers may receive null or an auth without a user id.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.util.Pair;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.AuthRefreshHelper;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.util.Date;

public class AuthLoader extends AsyncDataLoader<Auth> {
    private static final String TAG = LogUtils.getLogTag(AuthLoader.class);

    private final String mLogonId;
    private final String mPassword;

    public AuthLoader(Context context, String logonId, String password) {
        super(context);
        mLogonId = logonId;
        mPassword = password;
    }

    @Override
    protected Auth loadDataInBackground() throws AppException {
        Auth ret = null;
        Pair<Auth, Date> result = AccountServices.getAuth(mLogonId, mPassword);
        ret = result.first;
        if (ret != null && StringUtils.isNotBlank(ret.getUserId()) ) {            
            AuthHolder.setAuth(ret, result.second);
            AuthRefreshHelper.resetNextTimeForAuthCheck();            
        }
        return ret;
    }
    
}
