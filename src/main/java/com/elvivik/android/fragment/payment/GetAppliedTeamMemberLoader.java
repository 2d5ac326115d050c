/*
 * Reacts to loading the currently applied team member discount. On success the discount is shown.
 * On failure the item views are cleared and the apply form is made visible. The applied discount
 * summary layout is shown in both cases.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;

/** Listener for the response to loading the applied team member discount.
 */
public class GetAppliedTeamMemberLoader implements SignInListener {
	final DiscountSectionManager mController;

	protected GetAppliedTeamMemberLoader(DiscountSectionManager controller) {
		mController = controller;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> loaderResult) {
		LogUtils.LOGD(DiscountSectionManager.TAG, "Loader finished with results");
		mController.showTeamMember();
		mController.showAppliedDiscountSummaryLayout();
	}

	@Override
	public void loaderDidFinishWithError(Exception e) {
		LogUtils.LOGD(DiscountSectionManager.TAG, "Loader finished with error : " + e.getMessage());
		// The item container may be null, so it is cleared only when present.
		if (mController.mTeamMemberDiscountItem != null) {
			mController.mTeamMemberDiscountItem.removeAllViews();
		}
		ViewUtils.setToVisible(mController.mApplyTeamMemberLayout);
		mController.showAppliedDiscountSummaryLayout();
	}
}
