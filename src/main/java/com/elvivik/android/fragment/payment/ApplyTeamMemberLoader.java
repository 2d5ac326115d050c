/*
 * Handles the result of applying a team member discount for DiscountSectionManager. It mirrors the
 * promo code listener, but sends inline errors to the team member field and logs failures at error
 * level.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

/** Listener for the response to applying a team member discount.
 */
public class ApplyTeamMemberLoader implements SignInListener {
	final DiscountSectionManager mController;

	protected ApplyTeamMemberLoader(DiscountSectionManager controller) {
		mController = controller;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> loaderResult) {
		LogUtils.LOGD(DiscountSectionManager.TAG, "Loader finished with results");
		// Success reloads through getAppliedPromoDiscount, the same call the promo listener makes,
		// then hides the progress bar.
		mController.getAppliedPromoDiscount();
		mController.dismissProgressbar();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		LogUtils.LOGE(DiscountSectionManager.TAG, "Loader finished with error : " + e.getMessage());
		mController.dismissProgressbar();

		// Only AppException errors produce a message; any other exception just ends the progress.
		if (e instanceof AppException) {
			AppException appException = (AppException) e;
			String msg;
			final ErrorDetail errorDetail = ErrorHelper.getFirstError(appException);
			if (errorDetail != null) {
				if (!DiscountSectionManager.showInlineError(errorDetail.getKey())) {
					msg = errorDetail.getMessage();
					mController.showInLineTeamMemberError(msg);
				}
			} else {
				msg = mController.mActivityFrag.getResources().getString(R.string.apply_discount_error_tm);
				mController.showToastMessage(msg);
			}
		}
	}
}
