/*
 * Builds a product detail fragment from either a TCIN or a product id with its id type, plus a
 * tracking parcel. The constructor chosen fixes which identifier is used. The optional setters,
 * which can be chained, add extra data that getFragment takes into account. getFragment picks one
 * of five ProductDetailFragment factory overloads from the state that was set.
 */
package com.elvivik.android.fragment.builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.listsandregistries.ListRegRecord;
import com.elvivik.android.fragment.AltActionHeader;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;

public class ProductFragmentBuilder implements FragmentBuilder {

	private final String mTcin;
	
	private final String mProductId;
	
	private final ProductIdType mIdType;
	
	private final boolean mIsStoreModePDP;
	
	private final TrackProductParcel mParcel;
	
	/**
	 * Exactly one of this flag and mBuildWithProductId is true, as set by the constructor used.
	 */
	private final boolean mBuildWithTcin;
	
	private final boolean mBuildWithProductId;
	
	private final AltActionHeader mAltHeaderManager;
	
	/**
	 * Only read on the TCIN path; on the product-id path it is ignored.
	 */
	private Bundle mAkqaBundle;
	
	/**
	 * Only read on the product-id path, and only when the record reports a list id.
	 */
	private ListRegRecord mRecord;
	
	/**
	 * The TCIN path always builds a non-store-mode page and has no alternate header.
	 */
	public ProductFragmentBuilder(String tcin, TrackProductParcel parcel) {
		super();
		mBuildWithTcin = true;
		mTcin = tcin;
		mParcel = parcel;
		mBuildWithProductId = false;
		mProductId = null;
		mIdType = null;
		mIsStoreModePDP = false;
		mAltHeaderManager = null;
	}
	
	public ProductFragmentBuilder(String productId, ProductIdType idType, TrackProductParcel parcel) {
		super();
		mBuildWithTcin = false;
		mTcin = null;
		mBuildWithProductId = true;
		mProductId = productId;
		mIdType = idType;
		mParcel = parcel;
		mIsStoreModePDP = false;
		mAltHeaderManager = null;
	}
	
	public ProductFragmentBuilder(String productId, ProductIdType idType, TrackProductParcel parcel, boolean isStoreModePDP) {
		super();
		mBuildWithTcin = false;
		mTcin = null;
		mBuildWithProductId = true;
		mProductId = productId;
		mIdType = idType;
		mParcel = parcel;
		mIsStoreModePDP = isStoreModePDP;
		mAltHeaderManager = null;
	}
	
	public ProductFragmentBuilder(String productId, ProductIdType idType, TrackProductParcel parcel,
	                              boolean isStoreModePDP, AltActionHeader altHeaderManager) {
		super();
		mBuildWithTcin = false;
		mTcin = null;
		mBuildWithProductId = true;
		mProductId = productId;
		mIdType = idType;
		mParcel = parcel;
		mIsStoreModePDP = isStoreModePDP;
		mAltHeaderManager = altHeaderManager;
	}
	
	/**
	 * Can be called after construction, but it must come before getFragment to have any effect.
	 */
	public ProductFragmentBuilder setRecord(ListRegRecord record) {
		mRecord = record;
		return this;
	}
	
	public ProductFragmentBuilder setAkqaBundle(Bundle akqaBundle) {
		mAkqaBundle = akqaBundle;
		return this;
	}

	@Override
	public Fragment getFragment() {
		ProductDetailFragment productFragment = null;
		
		// The alternate header is only set by the five-argument constructor, which also sets the
		// product id. For that reason this branch takes priority and skips any record.
		if (mAltHeaderManager != null) {
		    productFragment =
		            ProductDetailFragment.newInstance(mProductId, mIdType, mParcel, mIsStoreModePDP,
		                    mAltHeaderManager);
		} else if (mBuildWithTcin && mAkqaBundle == null) {
		    productFragment = ProductDetailFragment.newInstance(mTcin, mParcel, mIsStoreModePDP);
		} else if (mBuildWithTcin) {
			// Reached only when a bundle was set on a TCIN builder, for example new
			// ProductFragmentBuilder(tcin, parcel).setAkqaBundle(b).
			productFragment = ProductDetailFragment.newInstance(mTcin, mAkqaBundle, mParcel, mIsStoreModePDP);
		} else if (mBuildWithProductId && mRecord != null && mRecord.hasListId()) {
			// A record without a list id falls through to the plain product-id overload below.
			// That overload also receives null for its third argument.
			productFragment = ProductDetailFragment.newInstance(mProductId, mIdType, null, mParcel, mIsStoreModePDP, mRecord);
		} else if (mBuildWithProductId) {
			productFragment = ProductDetailFragment.newInstance(mProductId, mIdType, null, mParcel, mIsStoreModePDP);
		}
		
		// Every constructor sets one of the two build flags, so one branch always assigns a
		// fragment here.
		return productFragment;
	}

	@Override
	public boolean checkForMaps() {
		return false;
	}

	
	
	
	
}
