package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads CartOrderReview data.
 * 
 */
public class CartOrderReviewLoader extends
		AsyncDataLoader<CartOrderReview> {
	/**
	 * True requests order summary info and false requests cart review info, per the constructor's
	 * contract.
	 */
	private boolean mIsSummaryType;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Your activity context
	 * @param isSummaryType
	 *            Flag signalling whether cart review info or order summary
	 *            info should be returned.
	 */
	public CartOrderReviewLoader(Context context, boolean isSummaryType) {
		super(context);

		mIsSummaryType = isSummaryType;
	}

    /**
     * loads CartOrderReview instance
     * 
     * @return CartOrderReview data.
     */
	@Override
	protected CartOrderReview loadDataInBackground() throws AppException {
		// The flag is forwarded as is, so the same service call serves both views.
		return NativeCartServices.getCartForReview(getContext(),
				mIsSummaryType);
	}

}
