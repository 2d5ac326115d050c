/*
 * Holds the product detail data, promotion code and tracking parcel for one weekly ad product.
 * Together they build a weekly ad product detail fragment, which needs no maps.
 */
package com.elvivik.android.fragment.builder;

import android.support.v4.app.Fragment;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.fragment.weeklyad.WeeklyAdProductDetailFragment;
import com.elvivik.android.omniture.TrackProductParcel;

public class WeeklyAdProductFragmentBuilder implements FragmentBuilder {
	private final AKQAProductDetailData mDetail;

	private final String mPromotionCode;

	private final TrackProductParcel mParcel;

	public WeeklyAdProductFragmentBuilder(AKQAProductDetailData detail, String promotionCode, TrackProductParcel parcel) {
		mDetail = detail;
		mPromotionCode = promotionCode;
		mParcel = parcel;
	}

	@Override
	public Fragment getFragment() {
		// All three stored values are passed unchanged, so any nulls given to the constructor
		// reach the fragment.
		return WeeklyAdProductDetailFragment.newInstance(mDetail, mPromotionCode, mParcel);
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}
}
