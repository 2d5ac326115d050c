package com.elvivik.android.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;
import com.elvivik.android.data.weeklyad.AKQAAggregateStorePromotionPagesData;
import com.elvivik.android.data.weeklyad.AKQACategoryData;
import com.elvivik.android.data.weeklyad.AKQACategoryListData;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.data.weeklyad.AKQAPromotionData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionPagesData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.data.weeklyad.AKQAStoreSlug;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceCall;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.service.config.TargetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * WeeklyAdServices is a class containing static methods which return Weekly Ad
 * data from the AKQA APIs.
 * 
 */
public class WeeklyAdServices extends TargetServices {

  /**
   * Tag for the Log calls in the cover image helpers, whose failures are only logged and not
   * returned.
   */
  private static String TAG = "WeeklyAdServices";

  /** Key sent as the {twskey} parameter of the weekly ad calls. */
  private static final String WEEKLY_AD_KEY = "YOUR_TWS_KEY";

  /**
   * Gets the store slug, given a store id
   * 
   * @param storeId - id of store we should get store slug for.
   * 
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains the store
   *         slug String
   * 
   */
  public static ServiceResponse<String> getWeeklyAdStoreSlug(final Context context,
                                                             final String storeId) {
    // setup the url for the slug call
    final TargetConfig config = getConfiguration();
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQAStoreSlug());
    // Placeholders are only filled when the configured template is non-empty; otherwise the URL
    // passes through unchanged. storeId must parse as an int: Integer.valueOf throws
    // NumberFormatException for null or non-numeric text, and that happens here, before any
    // ServiceCall exists. %04d pads to at least four digits, e.g. "42" becomes "0042", while
    // "12345" stays "12345".
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      // Format storeId with leading zeros.
      targetUrl.replace("{storeId}", String.format("%04d", Integer.valueOf(storeId)));
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    // The URL is fixed here; the ServiceCall below only captures the finished string.
    final String urlString = targetUrl.getUrl();
    // Return the service response
    return ServiceResponses.getServiceResponse(new ServiceCall<String>() {
      @Override
      public String apply() throws AppException {
        // Null when the body parses to nothing; otherwise whatever getStoreSlug holds, which may
        // itself be null.
        String slug = null;
        final AKQAStoreSlug akqaStoreSlugDTO =
            performGsonRequest(RequestFactory.RequestType.GET, context, urlString,
                generateHeaders(false), AKQAStoreSlug.class);
        if (akqaStoreSlugDTO != null) {
          slug = akqaStoreSlugDTO.getStoreSlug();
        }
        return slug;
      }
    });
  }

  /**
   * Gets a list of weekly ad promotions for a particular store using its store slug
   * 
   * @param context - android context
   * @param storeSlug - the slug that was previously retrieved via the "slugification" call.
   *          This is specific to a store id.
   * 
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains a list of
   *         AKQAStorePromotionsData objects
   * 
   */
  public static ServiceResponse<List<AKQAStorePromotionsData>> getWeeklyAdStorePromotions(final Context context,
                                                                                          final String storeSlug) {
    final TargetConfig config = getConfiguration();
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQAStorePromotions());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    final String urlString = targetUrl.getUrl();
    return ServiceResponses
        .getServiceResponse(new ServiceCall<List<AKQAStorePromotionsData>>() {
          @Override
          public List<AKQAStorePromotionsData> apply() throws AppException {
            // Starts as an empty list so a null response falls through to the size check below.
            List<AKQAStorePromotionsData> promoList = new ArrayList<AKQAStorePromotionsData>();
            AKQAAggregateStoreListPromotionsData akqaAggStorePromotionsListMember =
                performGsonRequest(RequestFactory.RequestType.GET, context, urlString,
                    generateHeaders(false), AKQAAggregateStoreListPromotionsData.class);
            if (akqaAggStorePromotionsListMember != null) {
              promoList = akqaAggStorePromotionsListMember.getAllStorePromotionsData();
            }
            // An empty result is reported as null, so callers test the data for null rather than
            // for an empty list.
            if (promoList.size() <= 0) {
              promoList = null;
            }
            return promoList;
          }
        });
  }

  /**
   * Gets a list of categories for a particular promotion/store using its slug and code
   * 
   * @param context - android context
   * @param storeSlug - the slug that was previously retrieved via the "slugification" call.
   *          This is specific to a store id.
   * @param promotionCode - the unique code that identifies the promotion for which to retrieve
   *                      category listings
   * @param pageNo - for paging.
   * @param sort - Sort order.
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains a list of
   *         AKQACategoryData objects
   *
   */
  public static ServiceResponse<List<AKQACategoryData>> getWeeklyAdCategories(final Context context,
                                                                              final String storeSlug,
                                                                              final String promotionCode,
                                                                              final int pageNo,
                                                                              final String sort) {
    final TargetConfig config = getConfiguration();
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQACategories());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{promotionCode}", promotionCode);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
      // pageNo is inserted as plain decimal text, e.g. 2 becomes "2"; no range check is made here.
      targetUrl.replace("{pageno}", String.valueOf(pageNo));
      targetUrl.replace("{sort}", sort);
    }
    final String urlString = targetUrl.getUrl();
    return ServiceResponses
        .getServiceResponse(new ServiceCall<List<AKQACategoryData>>() {
          @Override
          public List<AKQACategoryData> apply() throws AppException {
            List<AKQACategoryData> categoryList = new ArrayList<AKQACategoryData>();
            AKQACategoryListData akqaCategoryListDataMember =
                performGsonRequest(RequestFactory.RequestType.GET, context, urlString,
                    generateHeaders(false), AKQACategoryListData.class);
            if (akqaCategoryListDataMember != null) {
              categoryList = akqaCategoryListDataMember.getCategoryDataList();
            }
            // Same rule as the promotions call: no categories means null data.
            if (categoryList.size() <= 0) {
              categoryList = null;
            }
            return categoryList;
          }
        });
  }

  /**
   * Gets a list of weekly ad items, based on parameters like store, category, and price order
   *
   * @param context - android context
   * @param storeSlug - the slug that was previously retrieved via the "slugification" call.
   *          This is specific to a store id.
   * @param promotionCode - the unique code that identifies the promotion for which to retrieve
   *                      listings
   * @param categorySlug - used to specify which category to retrieve items for.
   * @param pageNo - for paging.
   * @param sort - Sort order.
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains the AKQAListPageData
   *         object
   *
   */
  public static ServiceResponse<AKQAListPageData> getWeeklyAdItems(final Context context,
                                                                              final String storeSlug,
                                                                              final String promotionCode,
                                                                              final String categorySlug,
                                                                              final int pageNo,
                                                                              final String sort) {
    final TargetConfig config = getConfiguration();
    // Builds the URL only; the request and the valid-data decision happen in the private overload
    // at the bottom of the class.
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQAProductListings());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{promotionCode}", promotionCode);
      targetUrl.replace("{categorySlug}", categorySlug);
      targetUrl.replace("{pageno}", Integer.toString(pageNo));
      targetUrl.replace("{sort}", sort);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    return WeeklyAdServices
        .getWeeklyAdItems(context, targetUrl.getUrl());
  }

  /**
   * Gets a list of all weekly ad items, based on a store and promotion
   *
   * @param context - android context
   * @param storeSlug - the slug that was previously retrieved via the "slugification" call.
   *          This is specific to a store.
   * @param promotionCode - the unique code that identifies the promotion for which to retrieve
   *                      listings
   * @param pageNo - for paging.
   * @param sort - Sort order.
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains the AKQAListPageData
   *         object
   *
   */
  public static ServiceResponse<AKQAListPageData> getAllWeeklyAdItems(final Context context,
                                                                      final String storeSlug,
                                                                      final String promotionCode,
                                                                      final int pageNo,
                                                                      final String sort) {
    final TargetConfig config = getConfiguration();
    // Uses the same configured URL and placeholders as getWeeklyAdCategories, with no category
    // slug, and hands the result to the list-page overload shared with the item and search calls.
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQACategories());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{promotionCode}", promotionCode);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
      targetUrl.replace("{pageno}", String.valueOf(pageNo));
      targetUrl.replace("{sort}", sort);
    }
    return WeeklyAdServices.getWeeklyAdItems(context, targetUrl.getUrl());
  }

  /**
   * Gets a specific product detail for an item
   *
   * @param context - android context
   * @param listingSlug - used to specify which item to retrieve details for
   * @param promotionCode - the unique code that identifies the promotion for which to retrieve
   *                      listings
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains the AKQAProductDetailData
   *         object
   *
   */
  public static ServiceResponse<AKQAProductDetailData> getWeeklyAdProductDetail(final Context context,
                                                                                final String listingSlug,
                                                                                final String promotionCode) {
    final TargetConfig config = getConfiguration();
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQAProductDetail());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{listingSlug}", listingSlug);
      targetUrl.replace("{promotionCode}", promotionCode);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    final String urlString = targetUrl.getUrl();
    return ServiceResponses
        .getServiceResponse(new ServiceCall<AKQAProductDetailData>() {
          @Override
          public AKQAProductDetailData apply() throws AppException {
            // Unlike the list calls, the parsed object is returned as-is, with no empty check.
            return performGsonRequest(RequestFactory.RequestType.GET, context, urlString,
                    generateHeaders(false), AKQAProductDetailData.class);
          }
        });
  }

  /**
   * Gets a list of weekly ad items, based on a search and promotion
   *
   * @param context - android context
   * @param storeSlug - the slug that was previously retrieved via the "slugification" call.
   *          This is specific to a store.
   * @param promotionCode - the unique code that identifies the promotion for which to retrieve
   *                      listings
   * @param searchTerm - used to specify which search term to use.
   * @param pageNo - for paging.
   * @param sort - Sort order.
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains the AKQAListPageData
   *         object
   *
   */
  public static ServiceResponse<AKQAListPageData> searchWeeklyAds(final Context context,
                                                                  final String storeSlug,
                                                                  final String promotionCode,
                                                                  final String searchTerm,
                                                                  final int pageNo,
                                                                  final String sort) {
    final TargetConfig config = getConfiguration();
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAKQAProductSearch());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{promotionCode}", promotionCode);
      // Only the free-text search term goes through tryToEncode; the slug, code and sort values
      // are inserted exactly as passed.
      targetUrl.replace("{searchterm}", tryToEncode(searchTerm));
      targetUrl.replace("{pageno}", Integer.toString(pageNo));
      targetUrl.replace("{sort}", sort);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    return WeeklyAdServices
        .getWeeklyAdItems(context, targetUrl.getUrl());
  }

  /**
   * Generic method used to request AKQAListPageData from a url
   *
   * @param context - android context
   * @param urlString - URL to use in the request
   *
   * @return - wrapper containing the AKQAListPageData object or the errors
   *
   */
  private static ServiceResponse<AKQAListPageData> getWeeklyAdItems(final Context context,
                                                                    final String urlString) {
    // Stays null unless the request throws, so a successful call never carries an error list.
    List<String> errors = null;
    AKQAListPageData akqaListPageDataMember = null;
    // The request runs here, inside this method, and any exception is turned into an error message
    // instead of propagating to the caller.
    try {
      akqaListPageDataMember = performGsonRequest(RequestFactory.RequestType.GET,
          context, urlString, generateHeaders(false), AKQAListPageData.class);
    } catch (Exception e) {
      errors = new ArrayList<String>();
      errors.add(e.getLocalizedMessage());
    }

    // Data counts as valid only when the total count is positive and the product list is
    // non-empty; a null response, including one left null by an exception, goes to the else
    // branch.
    boolean freezerHasData = false;
    String freezerKeyUpdateIfValidResponse = null;
    if (akqaListPageDataMember != null && akqaListPageDataMember.getTotalItemCount() > 0
        && akqaListPageDataMember.getWeeklyAdProducts().size() > 0) {
      freezerHasData = true;
    } else {
      // Key passed on with the response only when there is nothing to show; it stays null for
      // valid data.
      freezerKeyUpdateIfValidResponse = "TGT.NoExactMatches";
    }

    return ServiceResponses.getServiceResponse(
        akqaListPageDataMember,
        freezerHasData,
        freezerKeyUpdateIfValidResponse,
        errors);
  }

  /**
   * Gets cover images for all the stores from AKQA
   *
   * @param context - android context
   * @param aggListDataMember - List of promotions for which we should get cover images
   *
   * @return - wrapper containing the success/failure information of the weekly
   *         ad services call. For this call, this response contains a list of AKQAStorePromotionsData
   *         with the cover image urls set inside those
   *
   */
  public static ServiceResponse<List<AKQAStorePromotionsData>> getCoverImages(Context context,
                                                                              AKQAAggregateStoreListPromotionsData aggListDataMember) {
    // Issues one pages request per promotion of every store, one after another: 3 stores with 4
    // promotions each means 12 requests.
    ArrayList<AKQAStorePromotionsData> returnData = new ArrayList<AKQAStorePromotionsData>();

    for (AKQAStorePromotionsData storeData : aggListDataMember.getAllStorePromotionsData()) {

      String storeSlug = storeData.getStoreData().getSlug();
      List<AKQAPromotionData> newPromoDataList = new ArrayList<AKQAPromotionData>();

      for (AKQAPromotionData promoData : storeData.getPromotions()) {
        newPromoDataList.add(tryToLoadCoverImage(context, storeSlug, promoData));
      }

      // The result is built from clones holding the new promotion list; the input aggregate's
      // lists are not written to here.
      returnData.add(storeData.clone(newPromoDataList));
    }

    // Always marked valid with no errors; a promotion whose image could not be loaded simply keeps
    // its original data.
    return ServiceResponses.getServiceResponse(returnData, true, null, null);
  }

  /**
   * Helper method used to get cover image for a specific promotion
   * 
   * @param context - android context
   * @param storeSlug - the store slug
   * @param promotionData - the container we will be putting the image url inside of before returning.
   *          This container handles the promotionCode.
   *          
   * @return the promotionData container
   * 
   */
  private static AKQAPromotionData tryToLoadCoverImage(Context context,
                                                       String storeSlug,
                                                       AKQAPromotionData promotionData) {
    // Defaults to the input, so an error response, missing data, an empty page list or an
    // exception all return the promotion unchanged.
    AKQAPromotionData returnData = promotionData;
    String promotionCode = promotionData.getCode();
    try {
      ServiceResponse<AKQAAggregateStorePromotionPagesData> pagesServiceResponse =
          getAKQAAggregateStorePromotionPagesData(context, storeSlug, promotionCode);

      if (!pagesServiceResponse.hasErrors() && pagesServiceResponse.hasValidData()) {
        AKQAAggregateStorePromotionPagesData storePromoPagesData = pagesServiceResponse.getValidData();
        List<AKQAStorePromotionPagesData> promoPagesData = storePromoPagesData
            .getStorePromotionPageList();

        // if we have at least one page, use the image url of the FIRST one as the cover image
        // and return a copy of the promotion data with it set
        if (promoPagesData.size() > 0) {
          // Only the first page's image is used; later pages are ignored.
          returnData = promotionData.clone(promoPagesData.get(0).getImageUrl());
        }
      }
    } catch (Exception e) {
      // Failures are logged and swallowed so one failing promotion does not stop the loop in
      // getCoverImages.
      Log.e(TAG, e.getMessage(), e);
    }

    return returnData;
  }

  /**
   * Gets the cover image url of a promotion
   * 
   * @param context - android context
   * @param storeSlug - the store slug
   * @param promotionCode - the code we're getting details for.
   * @return - the ServiceResponse containing the image url of the first page,
   *           or null if none could be loaded.
   * 
   */
  public static ServiceResponse<String>
      getCoverImage(final Context context, final String storeSlug, final String promotionCode) {
    // Unlike most methods here, failure returns null rather than a ServiceResponse carrying
    // errors; callers must null-check the response itself.
    try {
      ServiceResponse<AKQAAggregateStorePromotionPagesData> pagesServiceResponse =
          getAKQAAggregateStorePromotionPagesData(context, storeSlug, promotionCode);
      if (!pagesServiceResponse.hasErrors() && pagesServiceResponse.hasValidData()) {
        AKQAAggregateStorePromotionPagesData storePromoPagesData = pagesServiceResponse.getValidData();
        List<AKQAStorePromotionPagesData> promoPagesData = storePromoPagesData
            .getStorePromotionPageList();
        if (promoPagesData.size() > 0) {
          return ServiceResponses.getServiceResponse(promoPagesData.get(0)
              .getImageUrl(), true, null, null);
        }
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return null;
  }

  /**
   * Gets the page images used in weekly ads.
   * 
   * @param context - the android context
   * @param storeSlug - the storeslug
   * @param promotionCode - the promotion code
   * 
   * @return - the ServiceResponse containing either error(s) or a AKQAAggregateStorePromotionPagesData object
   *
   */
  public static ServiceResponse<AKQAAggregateStorePromotionPagesData>
      getAKQAAggregateStorePromotionPagesData(final Context context,
                                              final String storeSlug,
                                              final String promotionCode) {
    // setup the url for the pages call
    final TargetConfig config = getConfiguration();
    // This template takes the promotion code under {code}, not {promotionCode} as the other calls
    // do.
    final TargetUrl targetUrl = new TargetUrl(config.getWeeklyAd().getAggregatedWeeklyAdsPromotionPages());
    if (!TextUtils.isEmpty(targetUrl.getUrl())) {
      targetUrl.replace("{storeSlug}", storeSlug);
      targetUrl.replace("{code}", promotionCode);
      targetUrl.replace("{twskey}", WEEKLY_AD_KEY);
      targetUrl.replace("{previewHash}", config.getWeeklyAd().getWeeklyAdPreviewHash());
    }
    final String urlString = targetUrl.getUrl();
    // Return the service response
    return ServiceResponses.getServiceResponse(
        new ServiceCall<AKQAAggregateStorePromotionPagesData>() {
          @Override
          public AKQAAggregateStorePromotionPagesData apply()throws AppException {
            return performGsonRequest(RequestFactory.RequestType.GET, context,
                    urlString, generateHeaders(false),
                    AKQAAggregateStorePromotionPagesData.class);
          }
        });
  }
}
