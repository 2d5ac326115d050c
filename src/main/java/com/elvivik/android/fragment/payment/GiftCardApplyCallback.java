/*
 * Handles the result of applying a gift card through GiftCardController. Success asks the observer
 * to reload payment instructions. Failure builds an error message and shows it in a dialog. The
 * fragment is dismissed on both paths, ignoring state loss.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

/** Listener run when the user applies a Target gift card.
 */
public class GiftCardApplyCallback implements SignInListener {

	final GiftCardController mController;

	protected GiftCardApplyCallback(GiftCardController controller) {
		mController = controller;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> loaderResult) {
		LogUtils.LOGD(GiftCardController.TAG + "ApplyGiftCardListener", "Loader finished with result");
		mController.mTargetGiftCardObserver.onGetPaymentInstructions();
		mController.dismissFragmentIgnoringStateLoss();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		String msg = null;
		if (e instanceof AppException) {
			AppException appException = (AppException) e;
			final ErrorDetail errorDetail = ErrorHelper.getFirstError(appException);
			if (errorDetail != null) {
				// handleGiftCardApplyError gets the key and message first; only when it returns
				// false does the server message become the dialog text.
				if (!mController.handleGiftCardApplyError(errorDetail.getKey(), errorDetail.getMessage())) {
					msg = errorDetail.getMessage();
				}
			} else {
				msg = mController.mActivityFrag.getResources().getString(R.string.payment_gift_card_genric_error);
			}
			mController.createGiftCardErrorDialog(msg);
		}
		// Non-AppException errors show no dialog but still dismiss the fragment.
		mController.dismissFragmentIgnoringStateLoss();
	}
}
