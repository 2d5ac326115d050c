/*
 * Shows product details for a single weekly ad listing, taken either from detail data passed in
 * the arguments or from a load by listing slug and promotion code. Both public factories build
 * argument bundles. onCreate reads any passed detail into mData, and loadProduct starts or
 * restarts loader 3000 only while mData is null. A successful load writes the detail back into the
 * arguments and renders it, errors show the error container, and every load result reports a
 * product page event. Tracking data comes from the base class or, failing that, from a parcel
 * built from mData; it feeds click tracking, shopping list additions and analytics.
 */
package com.elvivik.android.fragment.weeklyad;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.fragment.AbstractProductDetailFragment;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.products.ProductDetailsFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.ProductDetailLoader;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductDetailsPage;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Product detail fragment for the Weekly Ad page.
 * This fragment extends {@link com.elvivik.android.fragment.AbstractProductDetailFragment} and follows
 * 	additional rules needed for pages that use the weekly ad services
 *   
 */
public class WeeklyAdProductDetailFragment extends AbstractProductDetailFragment implements LoaderCallbacks<LoaderResult<ServiceResponse<AKQAProductDetailData>>>{
	
	private static final String TAG = LogUtils.getLogTag(WeeklyAdProductDetailFragment.class);
	/**
	 * These values are written into the image URL by setImageWidthAndQuality.
	 */
	private static final Integer PRODUCT_IMAGE_WIDTH = 560;
	private static final Integer PRODUCT_IMAGE_QUALITY = 150;
	
	/**
	 * Null until detail is passed in or loaded; several getters return null while it is unset, but
	 * the image, title and collection methods need it set.
	 */
	protected AKQAProductDetailData mData;
	
	/**
	 * Override OnCreateView. 
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, viewGroup, savedInstanceState);
		View reviewsContainer = root.findViewById(R.id.ratings_container);
		// Ratings are hidden for weekly ad products.
		ViewUtils.setVisibility(reviewsContainer, View.GONE);
		return root;
	}
	
	/**
	 * Given to the action bar in initActionBar; the menu form handles both add to list and add to
	 * shopping list, while the dialog form offers only add to shopping list.
	 */
	private final OverflowMenuCallbacks overflowMenuProvider = new OverflowMenuCallbacks() {
		@Override
		public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem menuItem) {
			boolean handled = true;

			if (R.id.menu_add_to_list == menuItem.getItemId()) {
				startAddToListFlow();
			} else if (R.id.menu_add_to_shopping_list == menuItem
					.getItemId()) {
				handleAddToShoppingListMenuItem();
			} else {
				handled = false;
			}
			return handled;
		}

		@Override
		public boolean onTargetOverflowOptionsDialogItemSelected(
				int position, CharSequence selectedOption) {
			boolean handled = false;

			// Dialog items are matched by their displayed text, which is the single entry built in
			// onCreateTargetOverflowOptionsDialog.
			if (getString(R.string.add_to_shopping_list).equals(
					selectedOption)) {
				handleAddToShoppingListMenuItem();
				handled = true;
			}

			return handled;
		}

		@Override
		public void onCreateTargetOverflowOptionsMenu(Menu menu,
				MenuInflater menuInflater) {
			menuInflater.inflate(
					R.menu.weekly_ad_product_detail_overflow, menu);
		}

		@Override
		public CharSequence[] onCreateTargetOverflowOptionsDialog() {
			return new CharSequence[] { getString(R.string.add_to_shopping_list) };
		}

		@Override
		public void onOverflowCreated(OverflowDialog overflow) {
			// Keeps the dialog in the inherited field and registers this fragment as its dismiss
			// listener.
			mOverflow = overflow;
			mOverflow
					.setOnOverflowDialogDismissListener(WeeklyAdProductDetailFragment.this);
		}
	};
	
	/**
	 * Static method creates a new instance of WeeklyAdProductDetailFragment and passes in arguments for fragment.
	 * 
	 * @param listingUrl - used to identify the product
	 * @param promotionCode - this helps identify products for promotional pricing
	 * @return WeeklyAdProductDetailFragment
	 */
	public static WeeklyAdProductDetailFragment newInstance(String listingUrl, String promotionCode) {
		// The arguments carry only the slug and the promotion, so mData stays null and loadProduct
		// fetches the detail.
		return WeeklyAdProductDetailFragment.newInstance(createBundle(listingUrl, promotionCode));
	}
	
	/**
	 * static method creates a new instance of WeeklyAdProductDetailFragment and passes in arguments for fragment.
	 * 
	 * @param product - product data object
	 * @param promotionCode - this helps identify products for promotional pricing
	 * @param parcel - contains tracking data
	 * @return WeeklyAdProductDetailFragment.
	 */
	public static WeeklyAdProductDetailFragment newInstance(AKQAProductDetailData product, String promotionCode, TrackProductParcel parcel) {
		WeeklyAdProductDetailFragment fragment = WeeklyAdProductDetailFragment.newInstance(createBundle(product, promotionCode, parcel));	
		// Reported at creation because the detail is already known and loadProduct will not load;
		// mData is not yet set, so only a parcel from the base class can be used.
		fragment.reportOmniture();
		return fragment;
	}
	
	private static WeeklyAdProductDetailFragment newInstance(Bundle args) {
		WeeklyAdProductDetailFragment fragment = new WeeklyAdProductDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	private static Bundle createBundle(String listingUrl, String promotionCode) {
		Bundle args = new Bundle();
		args.putString("akqaPromotion", promotionCode);
		args.putString("akqaListingSlug", listingUrl);
		return args;
	}
	
	private static Bundle createBundle(AKQAProductDetailData product, String promotionCode, TrackProductParcel parcel) {
		Bundle args = new Bundle();
		args.putParcelable("akqaDetailObject", product);
		args.putString("akqaPromotion", promotionCode);
		// The slug is stored as well, so these arguments also satisfy onCreateLoader.
		args.putString("akqaListingSlug", product.getSlug());
		// Tracking data is optional; without it, extractTrackingParcel builds a parcel from mData.
		if (parcel != null) {			
			args.putParcelable("trackingData", parcel);
		}
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null for fragments created from a listing slug until the loader delivers; a detail
		// loaded earlier is found here because onLoadFinished writes it back into the arguments.
		mData = (AKQAProductDetailData) getArguments().getParcelable("akqaDetailObject");		
	}
	
	@Override
	public void onDetailsDismissed() {
		if (mData != null) {
			mExpandedDetailComponent.dismissExpandedDetail();
		}
	}
	
	@Override
	public void onResume() {
		// Passed or already loaded detail is rendered again on every resume.
		if (mData != null) {
			loadViewData(mData);
		}
		
		// The cart and menu clicks are tracked under this page's name while it is resumed, and the
		// parcels are unregistered in onPause.
		final TrackProductParcel parcelData = extractTrackingParcel();
		mNavigationListener.registerCartClickParcel(
				new TrackClickParcel("weekly ad:  cart icon click",  parcelData.getPageName()));
		mNavigationListener.registerMenuClickParcel(
				new TrackClickParcel("weekly ad:  burger icon click",  parcelData.getPageName()));
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cleared so that clicks on other screens are not reported under this page.
		mNavigationListener.registerCartClickParcel(null);
		mNavigationListener.registerMenuClickParcel(null);
	}
	
	@Override
	public void onDestroyView() {
		// Removes the overflow before the view is torn down.
		detachActionBar();
		super.onDestroyView();
	}
	
	@Override
	protected void invalidateActionBar() {
		// Detaching first keeps repeated calls from stacking overflows.
		detachActionBar();
		initActionBar();
	}

	private void initActionBar() {
		if (ProductDetailViews.shouldShowAddToListOrRegistryOption(mData)) {
			mActionBar.addActionBarOverflow(overflowMenuProvider);
		}
	}
	
	@Override
	protected void detachActionBar() {
		super.detachActionBar();
		mActionBar.removeActionBarOverflow();
	}

	final void handleAddToShoppingListMenuItem() {
		addToShoppingList(getTrackingPageType(), getCampaignId());
	}
	
	@Override
	protected void loadAdditionalViewData() {
		ProductDetailViews.showLiteProductFeatures(getActivity(), mData, mItemDetailsContainer);
		// Rebuilds the overflow, because the add-to-list options depend on mData.
		invalidateActionBar();
	}

	@Override
	protected void loadProduct(Bundle args) {
		// Skipped when detail is already present. An existing loader that is not reset is
		// restarted with the new args; otherwise initLoader creates it or reconnects to it.
		if(mData == null) {
    		Loader<?> loader = getLoaderManager().getLoader(3000);
    		if(loader != null && !loader.isReset()){
    			getLoaderManager().restartLoader(3000, args, this);
    		} else {
    			getLoaderManager().initLoader(3000, args, this);
    		}
        }
	}

	@Override
	public Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> onCreateLoader(int id, Bundle args) {
		// Reads the same two keys that both createBundle methods put.
		String listingSlug = args.getString("akqaListingSlug");
		String promotionCode = args.getString("akqaPromotion");
		return new ProductDetailLoader(getActivity(), listingSlug, promotionCode);
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> loader) {
		// Do nothing
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> loader,
			LoaderResult<ServiceResponse<AKQAProductDetailData>> loaderResult) {
		
		// There are three outcomes: an exception, valid data, or a response without valid data,
		// which gets a generic connection error message.
		Exception e = loaderResult.getException();
		if (e != null) {
			LogUtils.LOGD(TAG, "PDP service Exception: " + e);
			
			setError(ErrorHelper.getErrorMessage(getActivity(), e));
			// Inform the user
			showErrorViewContainer();
		} else if (loaderResult.getData().hasValidData()) {
			mData = loaderResult.getData().getValidData();
			// Saved into the arguments so that a recreated fragment gets it in onCreate and skips
			// the reload.
			getArguments().putParcelable("akqaDetailObject", mData);
			loadViewData(mData);
		} else {
			setError(getResources().getString(R.string.error_connecting_to_target));
			// Inform the user
			showErrorViewContainer();
		}

		// Runs for all three outcomes, so failed loads are reported too.
		reportOmniture();
	}
	
	@Override
	protected TrackProductParcel extractTrackingParcel() {
		TrackProductParcel productParcel = super.extractTrackingParcel();
	
		if (productParcel == null && mData != null) {
			// The fallback uses the product title and tcin, -1 so that no promotion id is set, and
			// an empty store number.
			productParcel = WeeklyAdListFragment.createParcel(mData.getTitle(), mData.getTcin(), -1, "");
		}

		return productParcel;
	}

	/**
	 * Returns the page name without its platform prefix. For example, "android: weekly ad: Toys:
	 * product details" becomes "weekly ad: Toys: product details". When the name contains the
	 * prefix anywhere, that many characters are cut from the start. Returns null when there is no
	 * parcel.
	 */
	private String getTrackingPageType() {
		String pageType = null;
		final TrackProductParcel parcel = extractTrackingParcel();
		if (parcel != null) {
			pageType = parcel.getPageName();

			if (pageType != null && pageType.contains("android: ")) {
				pageType = pageType.substring("android: ".length());
			}
		}

		return pageType;
	}

	private String getCampaignId() {
		final TrackProductParcel parcel = extractTrackingParcel();
		// Null when there is no parcel; the fallback parcel from createParcel never has a
		// promotion id set.
		return parcel != null ? parcel.getPromotionId() : null;
	}
	
	@Override
	protected List<String> getAllProductImageURLs() {
		ArrayList<String> urls = new ArrayList<String>();
		// Offers a single image and needs mData to be set.
		urls.add(setImageWidthAndQuality(mData.getImageUrl()));
		return urls;
	}
	
	private static String setImageWidthAndQuality(String imageURL) {
		return imageURL.replaceFirst("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+", String.format("%d.0.%d.0", PRODUCT_IMAGE_WIDTH, PRODUCT_IMAGE_QUALITY));
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		// Tapping the lite features area opens the full item details section.
		mItemDetailsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetailFragment(ItemDetailSection.ITEM_DETAILS, true);
			}
		});
	}
	
	@Override
	public boolean showDetailFragment(ItemDetailSection sectionType, boolean temporaryView) {
		// The base class gets the first chance. Only item details are handled here, by detaching
		// the action bar and showing ProductDetailsFragment for mData. The method returns true
		// when either one handled the section.
		if (!super.showDetailFragment(sectionType, temporaryView)) {
			if (sectionType == ItemDetailSection.ITEM_DETAILS) {
				android.support.v4.app.Fragment detailFragment = ProductDetailsFragment.newInstance(mData);
				detachActionBar();
				mExpandedDetailComponent.showExpandedDetail(sectionType, detailFragment, temporaryView);
			} else {
				LogUtils.LOGD(TAG, "Detail fragment type not recognized in " + this);
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String getSpecificProductTcin() {
		return mData == null ? null : mData.getTcin() ;
	}
	
	@Override
	public String getSpecificProductUpc() {
		// Both branches give null, so no UPC is ever reported.
		return mData == null ? null : null ;
	}
	
	@Override
	public String getSpecificProductTitle() {
		return mData == null ? null : mData.getTitle();
	}
	
	@Override
	public String getSpecificProductDpci() {
		return mData == null ? null : mData.getDpci();
	}
	
	@Override
	public PurchasingChannel getSpecificProductPurchasingChannel() {
		return mData == null ? null : mData.getPurchasingChannel();
	}
	
	@Override
	public CartwheelItemDetails getSpecificProductCartwheelOffer() {
		return null;
	}

	/**
	 * This is used to set a visible cart icon used for some promotional products
	 */
	@Override
	public boolean hasPromotion() {
		return false;
	}
	
	private void reportOmniture() {
		TrackProductParcel parcel = extractTrackingParcel();
		if (parcel != null) {
			ProductDetailsPage page = new ProductDetailsPage(parcel);
			page.setHasCurrentStore(StoreManager
					.getCurrentMyStore(TargetApplication.getInstance()) != null);
			// Weekly ad detail reports that the item cannot be added to cart, and whether the user
			// has a current store.
			page.setCanAddToCart(false);
			page.trackEvent();
		}
	}
	
	@Override
	protected ArrayList<String> buildCollectionStringArray() {
		ArrayList<String> collectionStrings = new ArrayList<String>();
		
		// Keeps only collection members with a valid tcin, in collection order; mData must be set.
		List<AKQAProductDetailData> collection = this.mData.getCollection(); 
		for (AKQAProductDetailData aggregate: collection) {
			if (StringUtils.isValid(aggregate.getTcin())) {
				collectionStrings.add(aggregate.getTcin());
			}
		}
		
		return collectionStrings;
	}

	@Override
	protected void handleEmptyCollectionStringArray() {
		// Opens a weekly ad collection fragment built from the promotion code and mData through
		// the activity, which must implement NavigationListener.
		WeeklyAdCollectionFragment fragment = 
				WeeklyAdCollectionFragment.newInstance(WeeklyAdCollectionFragment.createBundle(getArguments().getString("akqaPromotion"), mData));
		((NavigationListener)getActivity()).showFragment(fragment);
	}
	
	@Override
	protected VariationItemData getVariationProduct() {
		return null;
	}
	
	@Override
	protected void addAdditionalInfoToCollectionListArgs(Bundle args) {
		super.addAdditionalInfoToCollectionListArgs(args);
		
		if(args != null) {
			// Put pricing Bundle into collection list Bundle
			Bundle priceBundle = new Bundle();
			// Maps each member's tcin to its display price, and a member with the same tcin as an
			// earlier one overwrites its entry.
			List<AKQAProductDetailData> collection = mData.getCollection();
			for (AKQAProductDetailData aggregateData: collection) {
				priceBundle.putString(aggregateData.getTcin(),
						aggregateData.getPriceForDisplay(getActivity(), false));
			}
			args.putBundle("akqaPriceBundle",
					priceBundle);
		}
	}
	
	@Override
	protected String getDisplayTitle() {
		return mData.getTitle();
	}
	
	@Override
	protected boolean productHasAdditionalIds() {
		// True only when detail is present and has a valid tcin.
		return mData == null ? false : StringUtils.isValid(mData.getTcin());
	}
	
}
