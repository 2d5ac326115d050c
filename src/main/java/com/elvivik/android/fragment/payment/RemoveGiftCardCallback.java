/*
 * Handles the result of removing an applied gift card started by GiftCardController. It holds the
 * swiped row view so that a failed removal can slide the row back. It clears the controller's
 * mIsRemoving flag on both paths, and SwipeToRemoveListener checks that flag before starting
 * another removal.
 */
package com.elvivik.android.fragment.payment;

import android.view.View;

import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.ui.R;

/** Listener run when the user removes an applied Target gift card from their account.
 */
public class RemoveGiftCardCallback implements SignInListener {

	final GiftCardController mController;

	public RemoveGiftCardCallback(GiftCardController controller, View vw) {
		mController = controller;
		mChildView = vw;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> loaderResult) {
		mController.mIsRemoving = false;
		// Both flags are cleared, so the next removal needs a fresh left release or remove click.
		mController.mCanRemove = false;
		LogUtils.LOGD(GiftCardController.TAG + "RemoveGiftCardListener", "Loader finished with result");
		// The payment instructions are reloaded before the removal is tracked and the fragment
		// dismissed.
		mController.mTargetGiftCardObserver.onGetPaymentInstructions();
		GiftCardController.trackRemoveGiftCard();
		mController.dismissFragmentIgnoringStateLoss();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		mController.mIsRemoving = false;
		mController.dismissFragmentIgnoringStateLoss();
		// The row view can be null; when present, its swipe container animates back so the card
		// shows again.
		if (mChildView != null) {
			final AutoSwipeableViewContainer p = (AutoSwipeableViewContainer) mChildView.findViewById(R.id.native_swipe_container);
			if (p != null) {
				p.animateResetSwipe();
			}
		}
		// show error dialog here
		if (e instanceof AppException) {
			AppException appException = (AppException) e;
			String msg;
			final ErrorDetail errorDetail = ErrorHelper.getFirstError(appException);
			if (errorDetail != null) {
				msg = errorDetail.getMessage();
				LogUtils.LOGD(GiftCardController.TAG, msg);
			} else {
				msg = mController.mActivityFrag.getResources().getString(R.string.failed_to_submit_payment);
			}
			mController.createGiftCardErrorDialog(msg);
		}
	}

	private View mChildView;
}
