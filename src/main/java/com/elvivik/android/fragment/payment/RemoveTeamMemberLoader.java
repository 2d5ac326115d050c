/*
 * Handles the result of removing the team member discount. Success swaps the summary for the apply
 * form and reloads the applied discounts. Any error, whatever its type, shows a fixed toast from
 * resources. The progress bar is dismissed in both cases.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/** Listener for the response to removing the team member discount.
 */
public class RemoveTeamMemberLoader implements SignInListener {
	final DiscountSectionManager mController;

	protected RemoveTeamMemberLoader(DiscountSectionManager controller) {
		mController = controller;
	}

	@Override
	public void loaderDidFinishWithResult(final LoaderResult<?> loaderResult) {
		LogUtils.LOGD(DiscountSectionManager.TAG, "Loader finished with results");
		// Show the team member apply section and hide the applied discount summary
		ViewUtils.showFirstAndHideOthers(mController.mApplyTeamMemberLayout, mController.mAppliedDiscountSummaryLayout);
		// Reloads the remaining applied discounts after the team member layout is restored, then
		// hides the progress bar.
		mController.getAppliedPromoDiscount();
		mController.dismissProgressbar();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		LogUtils.LOGD(DiscountSectionManager.TAG, "Loader finished with error : " + e.getMessage());
		final String msg = mController.mActivityFrag.getResources().getString(R.string.apply_discount_error_remove_tm);
		mController.showToastMessage(msg);
		mController.dismissProgressbar();
	}
}
