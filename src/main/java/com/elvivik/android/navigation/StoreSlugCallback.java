/*
 * Receives the store-number loader's result for BlackFridayNavigation when no store slug is
 * cached: a non-blank slug is saved through StoreManager and then shown as the Black Friday weekly
 * ad through a WeeklyAdHandler message, while a blank slug or a loader error shows an error toast
 * instead.
 */
package com.elvivik.android.navigation;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

class StoreSlugCallback implements LoaderCallbackListener {

    final BlackFridayNavigation blackFridayNavigation;

    public StoreSlugCallback(BlackFridayNavigation blackFridayNavigation) {
        this.blackFridayNavigation = blackFridayNavigation;
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> response) {
        // A null response, or one without valid data, ends here with no toast and no page.
        if (response != null && response.hasValidData()) {
            // The cast takes the loader's valid data to be the slug string.
            String akqaStoreSlug = (String) response.getValidData();
            if (StringUtils.isNotBlank(akqaStoreSlug)) {
                // Since we got the store slug, let's do a weekly ad search now that we have a
                // valid storeslug passed to us
                StoreManager.setAKQAStoreSlug(blackFridayNavigation.getActivity(), akqaStoreSlug);
                // Because the slug is saved first, a later fetchBlackFridayWeeklyAdData call finds
                // it and posts to WeeklyAdHandler directly instead of starting this loader.
                Handler handler = new WeeklyAdHandler(blackFridayNavigation, akqaStoreSlug,
                        blackFridayNavigation.mBlackFridayPromoCode);
                Message.obtain(handler).sendToTarget();
            } else {
                Toast.makeText(blackFridayNavigation.getActivity(), blackFridayNavigation.getActivity().getString(R.string.black_friday_ad_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        Toast.makeText(blackFridayNavigation.getActivity(), blackFridayNavigation.getActivity().getString(R.string.black_friday_ad_error),
                Toast.LENGTH_SHORT).show();
    }

}
