package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;

/**
 * ZipcodeLoaderCallback handles the loader callbacks of the zip code lookup
 * for a BaseAddressFragment and shows the city and state or an error.
 */
class ZipcodeLoaderCallback implements SignInListener{

    final BaseAddressFragment addressFragment;

    ZipcodeLoaderCallback(BaseAddressFragment f) {
        addressFragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> data) {
        // The result view is shown before the city and state are set. The data must hold a
        // CityState; any other type throws ClassCastException here.
        addressFragment.mAddressHelper.showCityState();
        CityState result = (CityState) data.getData();
        addressFragment.mAddressHelper.setCityAndState(result);
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        // An expired session is handled with origin AddAddress, so the zip code error appears only
        // for other failures.
        if (!addressFragment.isAuthorizationExpired(exception, SignInOrigin.AddAddress)) {
                 addressFragment.mAddressHelper.showInvalidZipcodeError();
             }
    }

}
