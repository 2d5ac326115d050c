/*
 * Callback contract for handing back a finished Black Friday deals load.
 */
package com.elvivik.android.loaders.blackfriday;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

public interface BlackFridayDealsListener {

	/**
	 * Receives the deal list still wrapped in its LoaderResult, not the bare list.
	 */
	public void onBlackFridayDealsLoaded(
			LoaderResult<List<PiBlackFridayDeal>> result);

}
