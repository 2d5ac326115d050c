package com.elvivik.android.loaders.blackfriday;

import android.content.Context;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.PointInsideServices;

import java.util.List;

/**
 * Background loader for the deals of one store. The store number is fixed at construction, so a
 * different store needs a new loader.
 */
public class BlackFridayDealsLoader extends AsyncDataLoader<List<PiBlackFridayDeal>> {

	private String mStoreNumber;

	/**
	 * Constructor for Black FridayDealsLoader
	 * 
	 * @param context
	 *            Activity context
	 * @param storeNumber
	 *            storeId
	 */
	public BlackFridayDealsLoader(Context context, String storeNumber) {
		super(context);
		mStoreNumber = storeNumber;
	}

    /**
     * Loads List<PiBlackFridayDeal> pi deals for Black Friday
     * 
     * @return List<PiBlackFridayDeal>
     */
	@Override
	protected List<PiBlackFridayDeal> loadDataInBackground() throws AppException {
		// A null store number is passed through unchanged.
		return PointInsideServices.getBlackFridayDeals(mStoreNumber);
	}
}
