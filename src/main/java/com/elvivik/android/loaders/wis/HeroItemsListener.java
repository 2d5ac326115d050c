/*
 * Callback contract for a hero-items load: one method gets the wrapped item list, the other gets
 * the failure.
 */
package com.elvivik.android.loaders.wis;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

public interface HeroItemsListener {

    public abstract void loaderDidFinishWithResult(
            LoaderResult<List<HeroItem>> heroItems);

    public abstract void loaderDidFinishWithError(Exception e);

}
