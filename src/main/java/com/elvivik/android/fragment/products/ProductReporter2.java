/*
 * Sends product detail page events to two kinds of tracking: timed Reporter actions kept in
 * instance fields, and one-shot static tracking events. The page action is opened by
 * reportGomezPDPListing and closed by reportGomezLeaveAction or reportGomezPDPError. The
 * add-to-cart action is opened by reportGomezAddtoCart and closed by reportGomezAddtoCartError.
 * The static Omniture methods share no state with the timed actions.
 */
package com.elvivik.android.fragment.products;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.monitoring.ActionFactory;
import com.elvivik.android.monitoring.Reporter;
import com.elvivik.android.omniture.ProductDetailsPage;
import com.elvivik.android.omniture.ProductPageData;
import com.elvivik.android.omniture.ProductViewEvent;
import com.elvivik.android.omniture.ShareEvent;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.TargetUrlFactory;
import com.elvivik.android.util.StoreManager;

/**
 * This class contains functions that report product detail page events
 * to omniture and Gomez.
 *
 */
public class ProductReporter2 {

	/**
	 * Holds the page action from reportGomezPDPListing until reportGomezPDPError or clearData
	 * nulls it; reportGomezLeaveAction leaves it set.
	 */
	private Reporter mReportGomezPDP;
	private Reporter mReportGomezAddToCart;

	/**
	 * Drops both actions without calling leaveAction on them.
	 */
	public void clearData() {
		mReportGomezPDP = null;
		mReportGomezAddToCart = null;
	}

	//Stopwatch calls to complete loading PDP.
	public void reportGomezLeaveAction() {
		if (mReportGomezPDP != null) {
			mReportGomezPDP.leaveAction();
		}
	}

	public void reportGomezPDPListing(String tcin, ProductIdType productIdType) {
		// A new call replaces any earlier page action without leaving it.
		mReportGomezPDP = ActionFactory.getNewAction("pdp action pdp page");
		// The action is kept even when it is not sending, but then nothing is recorded, and the
		// error method skips leaveAction for it.
		if (mReportGomezPDP.isSendingReport()) {
			mReportGomezPDP.reportEvent("pdp event listing");
			mReportGomezPDP.reportValue("pdp tcin", tcin);
			String pageUrl = TargetUrlFactory.getProductDetailUrl(tcin,productIdType);
			if (pageUrl!=null){
				mReportGomezPDP.reportValue("pdp page url", pageUrl);
			}
		}
	}

	public void reportGomezPDPError(String errorMessage) {

		// reportError(msg, error code): if no error code, using -1.
		if (mReportGomezPDP != null && mReportGomezPDP.isSendingReport()) {
			// A null message still ends the action, only without an error entry.
			if (errorMessage != null) {
				mReportGomezPDP.reportError(errorMessage, -1);
			}
			mReportGomezPDP.leaveAction();
		}
		// Cleared whether or not it was sending, so a repeated error call does nothing.
		mReportGomezPDP = null;
	}

	public void reportGomezAddtoCart(String tcin, String catalogNumber, String merchId, boolean isRegalo) {
		// Replaces any earlier add-to-cart action; each of the three ids is recorded only when
		// non-null.
		mReportGomezAddToCart = ActionFactory.getNewAction("pdp action add to cart");
		if (mReportGomezAddToCart.isSendingReport()) {
			mReportGomezAddToCart.reportEvent("pdp event add to cart");
			if (tcin != null) {
				mReportGomezAddToCart.reportValue("pdp tcin", tcin);
			}
			if (catalogNumber != null) {
				mReportGomezAddToCart.reportValue("pdp catlog no", catalogNumber);
			}
			if (merchId != null) {
				mReportGomezAddToCart.reportValue("pdp gift card", merchId);
			}
			//get the appropriate add to cart url
			String pageUrl = TargetUrlFactory.getWebAddtoCartUrl(isRegalo);
			if (pageUrl!=null){
				// The URL is recorded under the same name as the action itself.
				mReportGomezAddToCart.reportValue("pdp action add to cart", pageUrl);
			}
		}
	}

	public void reportGomezAddtoCartError(String errorMessage) {
		if (mReportGomezAddToCart != null && mReportGomezAddToCart.isSendingReport()) {
			if (errorMessage != null) {
				mReportGomezAddToCart.reportError(errorMessage, -1);
			}
			mReportGomezAddToCart.leaveAction();
		}
		// Cleared on every call, so the next add to cart starts a fresh action.
		mReportGomezAddToCart = null;
	}

	public static void reportOmniture(ProductDetailData product, TrackProductParcel trackable, boolean canAddtoCart) {
		// Same report with no cartwheel offer attached.
		reportOmniture(product, trackable, canAddtoCart, null);
	}

	public static void reportOmniture(ProductDetailData product, TrackProductParcel trackable, boolean canAddtoCart, CartwheelItemDetails offerDetails) {
		// A null trackable sends nothing; otherwise product must be non-null, since its collection
		// flag is read.
		if (trackable != null) {
			ProductDetailsPage pdp = new ProductDetailsPage(trackable);
			if (offerDetails != null) {
				trackable.setCartwheelUuid(offerDetails.getUuid());
			}
			// True only when a current store is set for the application.
			pdp.setHasCurrentStore(StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null);
			pdp.setIsCollectionsPDP(product.isCollectionParent());
			pdp.setCanAddToCart(canAddtoCart);
			pdp.trackEvent();
		}
	}

	public static void reportFullDetails(String productName) {
		// Page names are fixed; only the product name varies.
		ProductPageData pageData = new ProductPageData(
				productName, "view on shop.example", "product details: view on shop.example", "product");
		new ProductViewEvent(pageData).trackEvent();
	}

	public static void reportShareProduct(TrackProductParcel trackable) {
		// A null trackable sends nothing; the share target is always reported as "unknown".
		if (trackable != null) {
			ProductPageData pageData = new ProductPageData(trackable, "share product", "product details: share product");
			new ShareEvent(pageData, "unknown").trackEvent();
		}
	}
}
