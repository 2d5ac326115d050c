package com.elvivik.android.fragment.weeklyad;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.cart.CoverImageUrlBuilder;
import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;
import com.elvivik.android.data.weeklyad.AKQAPromotionData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.builder.StoreSlugFragmentBuilder;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.promotionpages.CoverImagesLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.ImagePageListener;
import com.elvivik.android.view.ViewPagerWithPageIndicator;
import com.elvivik.android.wis.WisManager;
import com.elvivik.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the weekly ad cover images of all loaded store promotions in a pager, with a validity line
 * for the visible page. Tapping a cover opens that store's promotion.
 */
public class WeeklyAdCoverFragment extends BaseFragment
{

   /*
    *  Member variables
    */

   private ViewPagerWithPageIndicator  mPagerWithIndicator;

   private View                        mErrorContainer, mValidThroughContainer;

   private LinearLayout                mProgress;

   private TextView                    mValidThrough;

   private String                      mValidThroughString;

   private List<String>                mValidThroughStringList;

   private List<String>                mImageUrls;

   private List<String>                mContentDescUrls;

   private List<AKQAPromotionData>     mPromotionList;

   private List<StoreDetail>           mStoreDetailList;

   private List<AKQAStorePromotionsData> mCurrentPromotions;

   // used to build the cover image url, we build the request to fit the cover image pager
   private int                         mImageHeight, mImageWidth;

   private static final int            ADS_PER_PAGE = 1, IMAGE_QUALITY = 20;

   protected NavigationListener        mNavigationListener;

   private static final String         TITLE = "weeklyad flyer selector";

   /*
    *  Factory methods
    */

   public static Bundle createBundle(AKQAAggregateStoreListPromotionsData coverData)
   {
      // grab the cover data and return a bundle with it
      Bundle weeklyAdCoverBundle = new Bundle();
      // This key must match the one read back in onActivityCreated.
      weeklyAdCoverBundle.putParcelable("akqaWeeklyAdCoverPages", coverData);
      weeklyAdCoverBundle.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);

      return weeklyAdCoverBundle;
   }

   public static WeeklyAdCoverFragment newInstance(Bundle args)
   {
      // we set that arguments to propagate the bundle to the loader, into onActivityCreated
      WeeklyAdCoverFragment frag = new WeeklyAdCoverFragment();
      if (args != null)
      {
         // onActivityCreated reads getArguments() without a null check, so callers must pass the
         // bundle from createBundle.
         frag.setArguments(args);
      }
      return frag;
   }

   @Override
   public void onCreate(Bundle savedState)
   {
      super.onCreate(savedState);

      // Set our width and height on initial creation of this fragment.
      int deviceHeight = getResources().getDisplayMetrics().heightPixels; // TODO - calculate actual available view height
      int deviceWidth = getResources().getDisplayMetrics().widthPixels;
      // The full display size is requested for every cover image in processResult; it is captured
      // once, when the fragment is created.
      mImageWidth = deviceWidth;
      mImageHeight = deviceHeight;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
   {
      View v = inflater.inflate(R.layout.weekly_ad_cover, container, false);

      // Store all the view objects in member variables
      mPagerWithIndicator = (ViewPagerWithPageIndicator) v.findViewById(R.id.weekly_ad_cover_pager_with_indicator);
      mProgress = (LinearLayout) v.findViewById(R.id.pageLoadingContainer);
      mErrorContainer = v.findViewById(R.id.weekly_ad_cover_error_container);
      mValidThroughContainer = v.findViewById(R.id.validTroughContainer);
      mValidThrough = (TextView) v.findViewById(R.id.validThrough);

      // Member data outlives the view (for example on the back stack), so a recreated view is
      // filled from the cached promotions without loading again.
      if (mCurrentPromotions != null && mCurrentPromotions.size() > 0)
      {
         doneLoading();
      }

      return v;
   }

   @Override
   public void onActivityCreated(Bundle savedState)
   {
      super.onActivityCreated(savedState);

      // Loads only when nothing is cached; an empty earlier result also triggers a new load.
      if (mCurrentPromotions == null || mCurrentPromotions.size() <= 0)
      {
         // Get the AKQAPromotionData list from the bundle
         Bundle args = getArguments();
         AKQAAggregateStoreListPromotionsData aggregateStoreListPromotionsData = args.getParcelable("akqaWeeklyAdCoverPages");

         // start loader
         Bundle loaderData = CoverImagesLoaderCallbacks.createBundle(aggregateStoreListPromotionsData);
         CoverImagesLoaderCallbacks.startLoader(getActivity(), loaderData, getLoaderManager(), mCoverImageCallback);
      }
   }

   private final LoaderCallbackListener mCoverImageCallback = new LoaderCallbackListener()
   {
      @Override
      @SuppressWarnings("unchecked")
      public void loaderDidFinishWithResult(ServiceResponse<?> response)
      {
         if (response != null && response.hasValidData())
         {
            // The cover images loader delivers a list of AKQAStorePromotionsData.
            List<AKQAStorePromotionsData> promotions = (List<AKQAStorePromotionsData>) response.getValidData();

            // Must run before doneLoading, which decides between pager and error from the lists
            // filled here.
            processResult(promotions);
            doneLoading();

            //Removing the existing loader so it isn't called again.
            CoverImagesLoaderCallbacks.destroyLoader(getLoaderManager());
         }
      }

      @Override
      public void loaderDidFinishWithError(Exception error)
      {
         doneLoading();
      }
   };

   /**
    * Will be called after every data load, completing in a success or failure
    */
   final void doneLoading()
   {
      // And hide the progress
      hideProgress();

      // show the cover image pager and validity text if there are data, else show an error message
      if (mCurrentPromotions != null && mCurrentPromotions.size() != 0 && mPromotionList != null && mPromotionList.size() != 0)
      {
         // The guard above ensures mPromotionList is non-empty, and mValidThroughStringList has
         // the same size, so position 0 exists.
         setPager();
         setValidTitle(0);
         showWeeklyAds();
      }
      else
      {
         showError();
      }
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      // onResume and onPause use this listener without a null check, so the host activity must
      // provide a NavigationListener.
      mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
   }

   @Override
   public void onDetach()
   {
      mNavigationListener = null;
      super.onDetach();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // These are registered only while the fragment is resumed and cleared in onPause, so cart
      // and menu clicks are tracked with this page's title only while it is visible.
      mNavigationListener.registerCartClickParcel(new TrackClickParcel("weekly ad:  cart icon click", TITLE));
      mNavigationListener.registerMenuClickParcel(new TrackClickParcel("weekly ad:  burger icon click", TITLE));
   }

   @Override
   public void onPause()
   {
      super.onPause();
      mNavigationListener.registerCartClickParcel(null);
      mNavigationListener.registerMenuClickParcel(null);
   }

   /**
    * Set the cover image pager adapter and listener
    */
   private void setPager()
   {
      // With one ad per page, a pager position equals a list index. onItemInPageClicked and
      // setValidTitle rely on this.
      FlyerImagePagerAdapter pagerAdapter = new FlyerImagePagerAdapter(getActivity(), mImageUrls, mContentDescUrls, ADS_PER_PAGE);

      mPagerWithIndicator.initImagePager(pagerAdapter, new ImagePageListener()
      {
         @Override
         public void onPagePositionChanged(int position)
         {
            setValidTitle(position);
         }

         @Override
         public void onItemInPageClicked(int position, String imageUrl)
         {
            //handle the WeeklyAdCoverImage Action Click
            //grabbing the store information from the
            //StoreDetail-list at the same position as
            //the current promotion position
            final String storeSlug = mStoreDetailList.get(position).storeSlug;
            // mStoreDetailList and mPromotionList are index-aligned, so the same position gives
            // the store and promotion of the tapped cover.
            final String promotionCode = mPromotionList.get(position).getCode();

            mNavigationListener.showFragment(new StoreSlugFragmentBuilder(storeSlug, promotionCode));
         }
      });
   }

   /**
    * Process the data from this loader
    *
    * @param data the data returned from loader
    */
   final void processResult(List<AKQAStorePromotionsData> data)
   {
      // Fills five parallel lists. Each promotion with a cover image adds exactly one entry to
      // each list, keeping them index-aligned. Promotions without a cover image are skipped
      // entirely. The capacities are sized by store count, not promotion count.
      mCurrentPromotions = data;
      mPromotionList = new ArrayList<AKQAPromotionData>(mCurrentPromotions.size());
      mStoreDetailList = new ArrayList<StoreDetail>(mCurrentPromotions.size());
      mImageUrls = new ArrayList<String>(mCurrentPromotions.size());
      mContentDescUrls = new ArrayList<String>(mCurrentPromotions.size());
      mValidThroughStringList = new ArrayList<String>(mCurrentPromotions.size());

      // Iterate over the list gathering all the data we need to display the cover page
      for (AKQAStorePromotionsData storePromotionsData : mCurrentPromotions)
      {
         List<AKQAPromotionData> promotions = storePromotionsData.getPromotions();
         final String storeSlug = storePromotionsData.getStoreData().getSlug();
         final String storeDisplayName = storePromotionsData.getStoreData().getDisplayName();

         // Add all the promotions
         for (AKQAPromotionData promotion : promotions)
         {
            if (StringUtils.isNotEmpty(promotion.getCoverImageUrl()))
            {
               // Get the cover image url sized to fit the pager
               String coverImageUrl = CoverImageUrlBuilder.buildCoverImageUrl(promotion.getCoverImageUrl(), mImageWidth, mImageHeight,
                     IMAGE_QUALITY);
               // Null when the price dates cannot be parsed.
               String validThroughStr = getValidThroughString(promotion, storeDisplayName);

               mImageUrls.add(coverImageUrl);
               mContentDescUrls.add(getString(R.string.weekly_ad_cover_page_image, validThroughStr));

               mValidThroughStringList.add(validThroughStr);

               mStoreDetailList.add(new StoreDetail(this, storeSlug));

               mPromotionList.add(promotion);
            }
         }
      }
   }

   /**
    * Show the correct validity string for the cover image at this position
    *
    * @param position the position in the pager
    */
   final void setValidTitle(int position)
   {
      // position must be a valid index into mValidThroughStringList.
      updateValidThroughString(mValidThroughStringList.get(position));
   }

   /**
    * Update the valid through string in the UI
    *
    * @param validThroughStr the new valid through string
    */
   private void updateValidThroughString(String validThroughStr)
   {
      // A null string leaves the previous page's validity text on screen.
      if (validThroughStr != null)
      {
         mValidThroughString = validThroughStr;
         mValidThrough.setText(mValidThroughString);
         mValidThroughContainer.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Builds the validity text for a promotion
    *
    * @param promotion the promotion whose price dates are shown
    * @param storeDisplayName the name of the store the promotion belongs to
    * @return the validity text, or null if the dates cannot be parsed
    */
   private String getValidThroughString(AKQAPromotionData promotion, String storeDisplayName)
   {
      // Both dates are parsed with the same parser. A ParseException from either yields null for
      // the whole string.
      SimpleDateFormat parser = DateFormatUtils.getWeeklyAdWithoutTimezoneParser();
      SimpleDateFormat formatter = DateFormatUtils.getWeeklyAdFormatter();
      String validThroughString = null;
      try
      {
         Date priceFrom = parser.parse(promotion.getPriceGoodFrom());
         Date priceTo = parser.parse(promotion.getPriceGoodTo());

         validThroughString = getString(R.string.weekly_ad_valid_through, formatter.format(priceFrom), formatter.format(priceTo),
               storeDisplayName);
      }
      catch (ParseException e)
      {
         // On parse exception, this will return null
      }
      return validThroughString;
   }

   /**
    * Show the weekly ad UI
    */
   private void showWeeklyAds()
   {
      ViewUtils.setMultipleToVisible(mPagerWithIndicator, mValidThroughContainer);
   }

   /**
    * Show the error loading UI
    */
   private void showError()
   {
      // Repeated failures do not reset the text once the error is already showing.
      if (mErrorContainer.getVisibility() != View.VISIBLE)
      {
         ViewUtils.setToVisible(mErrorContainer);
         TextView errorTextView = (TextView) mErrorContainer.findViewById(R.id.error);
         errorTextView.setText(R.string.error_no_network);
      }
   }

   /**
    * Hide the progress view
    */
   private void hideProgress()
   {
      ViewUtils.setToGone(mProgress);
   }

   @Override
   public void onDestroyView()
   {
      // The pager is torn down before its reference is dropped. The data lists are kept so that
      // onCreateView can rebuild from them.
      mPagerWithIndicator.destroyImagePager();

      // for memory management
      mPagerWithIndicator = null;
      mProgress = null;
      mErrorContainer = null;
      mValidThroughContainer = null;
      mValidThrough = null;

      super.onDestroyView();
   }
}
