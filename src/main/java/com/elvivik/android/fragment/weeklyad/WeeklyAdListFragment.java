/*
 * Shows a paged list of weekly ad products at a store, either for one category or for all listings
 * of a promotion. newInstance builds the arguments and checks them up front, and onCreate copies
 * them into fields. onCreateLoader then picks an all-items or a category loader, using the current
 * page number and sort type. The first page installs a new adapter, sets the title from the result
 * count and formats the price validity range, which also fires a browse tracking event. Later
 * pages only append to the existing adapter. createParcel builds the tracking data that the
 * product detail fragment reuses.
 */
package com.elvivik.android.fragment.weeklyad;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvivik.android.adapters.WeeklyAdAdapter;
import com.elvivik.android.data.weeklyad.AKQACategoryData;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.AllItemsLoader;
import com.elvivik.android.loaders.promotionpages.CategoryItemsLoader;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.weeklyad.WeeklyAdBrowseEvent;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * List fragment for the Weekly Ad page.
 * This fragment extends {@link AbstractWeeklyAdFragment} and follows
 * 	additional rules needed for pages that use the weekly ad services
 *
 */
public class WeeklyAdListFragment extends AbstractWeeklyAdFragment {
	/**
	 * The same key is used to write the validity text in onSaveInstanceState and to read it from
	 * the arguments in onCreate.
	 */
	private static final String VALID_THROUGH_KEY = "validThroughKey";
	
	protected String mCategorySlug;
	/**
	 * Read from the "campaignPosition" argument with a default of -1, which createParcel treats as
	 * no promotion id.
	 */
	protected int mCampaignPosition;
	
	protected TextView mValidThrough;
	
	private String mTitle;
	private String mValidThroughString;
	
	protected String mStoreName;
		
	/**
	 * Selects AllItemsLoader over CategoryItemsLoader; it is false unless the arguments carry
	 * "akqaShowAllListings", which createBundle never puts.
	 */
	private boolean mShowAllListings;
	
	/**
	 * Always puts a category slug and a listing count, so bundles built here pass the second check
	 * in validateBundle through the category branch; category must be non-null.
	 */
	private static Bundle createBundle(AKQACategoryData category, final String storeSlug, 
			final String promotion, final String storeName) {
		Bundle args = new Bundle();
		args.putString("nodeTitle", category.getName());
		args.putString("akqaStoreSlug", storeSlug);
		args.putString("akqaPromotion", promotion);
		args.putString("akqaCategorySlug", category.getSlug());
		args.putString("akqaStoreName", storeName);
		args.putInt("weeklyAdListingCount", category.getListingCount());
		return args;
	}

	/**
	 * Returns a weekly ad list fragment to display 
	 * @param category selected category data
	 * @return a new instance of the weekly ad list fragment
	 */
	public static WeeklyAdListFragment newInstance(AKQACategoryData category, final String storeSlug, 
			final String promotion, final String storeName) {
		Bundle args = createBundle(category, storeSlug, promotion, storeName);		
		validateBundle(args);
		
		WeeklyAdListFragment fragment = new WeeklyAdListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Throws a RuntimeException unless the title, store slug, promotion and store name keys are
	 * present, together with either the show-all flag or both the category slug and the listing
	 * count. Only the presence of keys is checked, so null values pass.
	 */
	private static void validateBundle(Bundle args) {
		if (	args == null 
			|| !args.containsKey("nodeTitle")
			|| !args.containsKey("akqaStoreSlug")
			|| !args.containsKey("akqaPromotion")
			|| !args.containsKey("akqaStoreName")){
			throw new RuntimeException("Missing required parameter in args bundle. " +
					"Required keys: Consts.NODE_TITLE, " + 
						"Consts.WeeklyAdConsts.AKQA_STORE_SLUG, " +
						"Consts.WeeklyAdConsts.AKQA_PROMOTION, " +
						"Consts.WeeklyAdConsts.AKQA_STORE_NAME, " + 
						"Consts.WeeklyAdConsts.AKQA_SHOW_ALL_LISTINGS, " +
						"and one of Consts.WeeklyAdConsts.AKQA_SHOW_ALL_LISTINGS or " +
					"(Consts.WeeklyAdConsts.AKQA_CATEGORY_SLUG and Consts.WeeklyAdConsts.LISTING_COUNT)");
		} else {
			// For example, a bundle with the four base keys and "akqaCategorySlug" but no
			// "weeklyAdListingCount" fails here, while the same bundle with "akqaShowAllListings"
			// added passes.
			if (!(args.containsKey("akqaShowAllListings")
					|| (args.containsKey("akqaCategorySlug")
							&& args.containsKey("weeklyAdListingCount")))) {
				throw new RuntimeException("Missing required parameter in args bundle. " +
						"Required keys: Consts.NODE_TITLE, " + 
							"Consts.WeeklyAdConsts.AKQA_STORE_SLUG, " +
							"Consts.WeeklyAdConsts.AKQA_PROMOTION, " +
							"Consts.WeeklyAdConsts.AKQA_STORE_NAME, " + 
							"Consts.WeeklyAdConsts.AKQA_SHOW_ALL_LISTINGS, " +
							"and one of Consts.WeeklyAdConsts.AKQA_SHOW_ALL_LISTINGS or " +
						"(Consts.WeeklyAdConsts.AKQA_CATEGORY_SLUG and Consts.WeeklyAdConsts.LISTING_COUNT)");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitle  = StringUtils.capitalizeFirstCharInWord(
				getArguments().getString("nodeTitle"));
		mCategorySlug = getArguments().getString("akqaCategorySlug");
		mCampaignPosition = getArguments().getInt("campaignPosition", -1);
		mStoreName = getArguments().getString("akqaStoreName");
		
		// The count is taken only when the key is present; otherwise mResultsCount keeps its
		// inherited value until page 1 reports a total.
		if (getArguments().containsKey("weeklyAdListingCount")) {
			mResultsCount = getArguments().getInt("weeklyAdListingCount");
		}
		
		// Retrieve validThrough String for UI
		if (!StringUtils.isValid(mValidThroughString)) {
			// The arguments are consulted only when no valid text is held yet; createBundle does
			// not put this key.
			mValidThroughString = getArguments().getString(VALID_THROUGH_KEY);
		}
		
		mShowAllListings = getArguments().getBoolean("akqaShowAllListings", false);
	}
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		
		// The container is an inherited field set here, and both views must be bound before
		// results arrive, because updateTitle and updateValidThroughString write to them.
		mValidThroughContainer= root.findViewById(R.id.validTroughContainer);
		mValidThrough = (TextView) root.findViewById(R.id.validThrough);		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		// Released along with the view hierarchy and bound again in onCreateView.
		mValidThrough = null;
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(VALID_THROUGH_KEY, mValidThroughString);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.weekly_ad_plp_content;
	}
	
	@Override
	protected int getFooterLayoutId() {
		return R.layout.plp_list_footer;
	}

	@Override
	protected String getTitle() {
		return mTitle;
	}
			
	@Override
	public Loader<LoaderResult<ServiceResponse<AKQAListPageData>>> onCreateLoader(int id,
			Bundle args) {
		
		Loader<LoaderResult<ServiceResponse<AKQAListPageData>>> loader;
		// The all-listings loader ignores mCategorySlug, and both loaders use the inherited store
		// slug and promotion id together with the current page and sort type.
		if (mShowAllListings) {
			loader = new AllItemsLoader(getActivity(), mStoreSlug, mPromotionId, getPageNumber(), 
					mSortComponent.getSortType());
		} else {
			loader = new CategoryItemsLoader(getActivity(), mStoreSlug, mPromotionId, mCategorySlug, 
					getPageNumber(), mSortComponent.getSortType());
		}
		return loader;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void handleOnLoadResults(AKQAListPageData pageData) {
		showProgress(false);
			
		// Page 1 builds a fresh list: adapter, title, validity text and sort state; any other page
		// only appends items.
		if (getPageNumber() == 1) {
			// The service total is written back into the arguments, so a recreated fragment reads
			// it in onCreate and skips this step.
			if (!getArguments().containsKey("weeklyAdListingCount")) {
				mResultsCount = pageData.getTotalItemCount();
				getArguments().putInt("weeklyAdListingCount", mResultsCount);
			}
			
			// Create the adapter for weekly ad
			setListAdapter(WeeklyAdAdapter.newInstance(getActivity(),
					pageData.getWeeklyAdProducts()));
			
			// Runs before the dates are parsed, so it shows whatever validity text is already
			// held, which may be null, until updateValidThroughString replaces it.
			updateTitle(mResultsCount);
			
			// Update "Valid Until" String
			updateValidThroughString(pageData);
			
			// Call helper method to handle sorting
			handleSortOnLoadResults();
		} else {
			// A later page that loads successfully clears the inherited flag for a failed page
			// load.
			mErrorOnNewPageLoad = false;
			// Appends to the adapter created on page 1, which must still be in place.
			this.getWeeklyAdListItemAdapter().addAll(pageData.getWeeklyAdProducts());
		}
	}
	
	@Override
	public int getLoaderId() {
		// Fixed LoaderManager id for this fragment's list loader.
		return 8000;
	}
	
	@Override
	protected void updateTitle(int numItems) {
		super.updateTitle(numItems);
		// Reapplies the stored validity text and makes its container visible each time the title
		// changes.
		mValidThrough.setText(mValidThroughString);
		mValidThroughContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Parses both dates with the parser that has no timezone, reformats them, and fills the string
	 * resource with the from date, the to date and the store name. On a ParseException nothing
	 * changes: the text and the browse tracking event are both skipped.
	 */
	protected void updateValidThroughString(AKQAListPageData pageData) {
		final SimpleDateFormat brokenDown = 
				DateFormatUtils.getWeeklyAdWithoutTimezoneParser();
		final SimpleDateFormat nicelyWrapped = 
				DateFormatUtils.getWeeklyAdFormatter();
		
		try {
			Date fromDate = brokenDown.parse(pageData.getPriceGoodFrom());
			// If the from date fails to parse, this line is never reached.
			Date toDate = brokenDown.parse(pageData.getPriceGoodTo());
			mValidThroughString = getResources().getString(R.string.weekly_ad_valid_through, 
				nicelyWrapped.format(fromDate), nicelyWrapped.format(toDate), mStoreName);
			mValidThrough.setText(mValidThroughString);
			// Show validThrough String when load is successful
			mValidThroughContainer.setVisibility(View.VISIBLE);
			
			// trackWeeklyAdBrowseLoad
			trackWeeklyAdBrowseLoad();
		} catch (ParseException e) {
			// Date parse failed, by-pass this text element
		}
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnClickListener() {
		return mClickListener;
	}
	
	@Override
	protected SortComponent getNewSortComponent() {
		return new WeeklyAdSortComponent(this);
	}
	
	@Override
	protected TrackProductParcel getTrackingData(String parameter) {
		// The capitalized category title becomes the page name, and the campaign position becomes
		// the promotion id.
		return createParcel(mTitle, parameter, mCampaignPosition, mStoreSlug);
	}
	
	/** 
	 * Used to track weekly ad category events 
	 */
	private void trackWeeklyAdBrowseLoad() {
		WeeklyAdBrowseEvent brwsEvent = new WeeklyAdBrowseEvent("weekly ad",  mTitle, mStoreSlug);
		brwsEvent.trackEvent();
	}
	/**
	 * Use this to create a parcel for tracking events.
	 * @param indicateName of the page
	 * @param identifyProduct by tcin
	 * @param staticName campaign position, used as promotion id when positive
	 * @param identifyingStore store number
	 */
	public static TrackProductParcel createParcel(String indicateName, String identifyProduct, int staticName, String identifyingStore) {			
		
		// Example: indicateName "Toys" gives "weekly ad: Toys", then "weekly ad: Toys: product
		// details", then "android: weekly ad: Toys: product details", and the asset name "android:
		// weekly ad: Toys".
		final String brwsTitle = "weekly ad: " + indicateName;
		final String ptitle = brwsTitle + ": product details";
		final String pdpAssetId = ptitle;
		final String prdpAssetIdOmnitureName = "android: " + pdpAssetId;
		final String assetIdOmnitureName = "android: " + brwsTitle;
		
		// The product detail name with the platform prefix fills the second argument and the last
		// two arguments.
		TrackProductParcel parcel = new TrackProductParcel("weekly ad", prdpAssetIdOmnitureName, "android: weekly ad", identifyProduct, 
				pdpAssetId, assetIdOmnitureName, prdpAssetIdOmnitureName, prdpAssetIdOmnitureName);
		
		//set the store id	
		parcel.setStoreNumber(identifyingStore);
		
		// set promotion id

		if (staticName > 0) {
			// Only positive positions set a promotion id; for example, 3 gives "weekly ad: 3",
			// while 0 and the default of -1 leave it unset.
			parcel.setPromotionId("weekly ad: " + staticName);
		}
		
		return parcel;
	}
}
