/*
 * Background loader that builds one carousel per configured CarouselItem for a single store. It
 * picks the geofenced store's number, falling back to a fixed default, then fetches products for
 * each item by its type: trending, promoted product list, weekly ad, clearance or today's deals.
 * Carousels that fail or come back null are left out, so the result keeps only those that loaded,
 * in configuration order.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;
import com.elvivik.android.data.wis.TrendingReport;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.storemode.CarouselType;
import com.elvivik.android.fragment.storemode.WisCarousel;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.home.CarouselItem;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WeeklyAdServices;
import com.elvivik.android.service.WisServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WisCarouselLoader extends AsyncDataLoader<List<WisCarousel>> {
    // private constants
    private static final String LOG_TAG = LogUtils.getLogTag(WisCarouselLoader.class);
    public static final int TRENDING_REPORT_PRODUCT_LIMIT = 3;
    /**
     * Fallback store id, used when there is no geofenced store or its store number is not valid.
     */
    private static final String DEFAULT_STORE_ID = "1375";

    // private data
    private final List<CarouselItem> mConfig;
    private final Context mContext;


    public WisCarouselLoader(Context context, List<CarouselItem> carouselItems) {
        super(context);
        mContext = context;
        mConfig = carouselItems;
    }

    @Override
    protected List<WisCarousel> loadDataInBackground() {

        List<WisCarousel> wisCarousels = null;
        if (mConfig != null) {
            wisCarousels = new ArrayList<>();
            // Fetch the user's geofenced store id. If none use the default store id.
            String storeId;
            TargetLocation location = StoreManager.getGeofencedStore();
            if (location != null && StringUtils.isValid(location.getStoreNumber())) {
                storeId = location.getStoreNumber();
            } else {
                storeId = DEFAULT_STORE_ID;
            }

            for (CarouselItem item : mConfig) {
                // Any exception from one item, including the NullPointerException a null item type
                // raises in the switch, is swallowed, so a failing service drops only that
                // carousel and the rest still load.
                try {
                    WisCarousel wisCarousel = null;
                    // Item types not listed here leave wisCarousel null, so they are skipped.
                    switch (item.getType()) {
                        case trending: {
                            wisCarousel = loadTrendingCarousel(item, storeId);
                        } break;
                        case promotedProductList: {
                            wisCarousel = loadPromotedProductListCarousel(item, storeId);
                        } break;
                        case weeklyAd: {
                            wisCarousel = loadWeeklyAdCarousel(item, storeId);
                        } break;
                        case clearance: {
                            wisCarousel = loadClearanceCarousel(item, storeId);
                        } break;
                        case todaysDeals: {
                            wisCarousel = loadTodaysDealsCarousel(item, storeId);
                        } break;
                    }

                    // Only add carousels that were loaded (not null)
                    if (wisCarousel != null) {
                        wisCarousels.add(wisCarousel);
                    }

                } catch (Exception e) {
                    // Ignore the carousel
                }
            }
        }

        return wisCarousels;
    }


    private WisCarousel loadClearanceCarousel(CarouselItem item, String storeId) throws AppException {
        List<WisCarouselProduct> products = (List) WisServices.getClearanceProducts(getContext(), storeId, null);
        return new WisCarousel(CarouselType.CLEARANCE, products, item.getLabel(), item.getTrackingId());
    }

    private WisCarousel loadPromotedProductListCarousel(CarouselItem item, String storeId) throws AppException {
        String serviceName = item.getServiceName();
        List<WisCarouselProduct> products = (List) WisServices.getShowcaseProducts(getContext(), storeId, null,
                item.getCategoryIds(), serviceName);
        // Unlike the other carousels, this one is built from the item's label, category ids and
        // service name instead of a CarouselType.
        return new WisCarousel(item.getLabel(), products, item.getCategoryIds(), item.getTrackingId(),
                item.getLabel(), item.getServiceName());
    }

    private WisCarousel loadTodaysDealsCarousel(CarouselItem item, String storeId) throws AppException {
        List<WisCarouselProduct> products = (List) WisServices.getTopDeals(getContext(), storeId, null, null);
        return new WisCarousel(CarouselType.TODAYS_DEALS, products, item.getLabel(), item.getTrackingId());
    }

    private WisCarousel loadTrendingCarousel(CarouselItem item, String storeId) throws AppException {
        // The report must be non-null; if it holds no product list, the carousel is built with
        // null products rather than an empty list.
        TrendingReport report = WisServices.getTrendingReportsComposite(getContext(), storeId);

        List<WisCarouselProduct> products = null;
        if (report.getProducts() != null) {
            products = new ArrayList<>(report.getProducts().size());
            products.addAll(report.getProducts());
        }

        return new WisCarousel(CarouselType.TRENDING, products, item.getLabel(), item.getTrackingId());
    }

    private WisCarousel loadWeeklyAdCarousel(CarouselItem item, String storeId) {
        // Fetch the akqa slug
        String akqaStoreSlug = StoreManager.getAKQAStoreSlug(mContext);
        if (akqaStoreSlug == null) {
            // Query the weekly ad store slug for the store number
            ServiceResponse<String> storeSlugQueryResponse = WeeklyAdServices.getWeeklyAdStoreSlug(mContext, storeId);
            akqaStoreSlug = storeSlugQueryResponse.getValidData();
        }

        // Fetch the weekly ad for the provided slug
        ServiceResponse<AKQAListPageData> weeklyAdResponse = WeeklyAdServices.getAllWeeklyAdItems(mContext, akqaStoreSlug, "", 1, "");
        // getValidData may give null, in which case null is returned and the caller adds no weekly
        // ad carousel.
        AKQAListPageData weeklyAdData = weeklyAdResponse.getValidData();
        if (weeklyAdData == null) {
            return null;
        }

        // Convert the weekly ad to WisCarouselProduct items
        List<WisCarouselProduct> products = convertWeeklyAd(weeklyAdData.getWeeklyAdProducts());
        return new WisCarousel(CarouselType.WEEKLY_AD, products, item.getLabel(), item.getTrackingId());
    }


    /**
     * Only the image URL and the source item are set; the carousel tracking id and label are left
     * null.
     */
    private static WisWeeklyAdProductImpl buildCarouselProduct(AKQAProductItemData weeklyAdItem) {
        WisWeeklyAdProductImpl item = new WisWeeklyAdProductImpl();
        item.setImageUrl(weeklyAdItem.getImageUrl());
        item.setWeeklyAdData(weeklyAdItem);
        return item;
    }

    /**
     * Builds one product per weekly ad item, keeping the input order.
     */
    private static List<WisCarouselProduct> convertWeeklyAd(List<AKQAProductItemData> weeklyAdItems) {
        ArrayList<WisCarouselProduct> products = new ArrayList<>(weeklyAdItems.size());
        for (AKQAProductItemData item : weeklyAdItems) {
            products.add(buildCarouselProduct(item));
        }

        return products;
    }
}
