/*
 * Turns a deep link or web URL into in-app navigation. The constructor parses the URL once into
 * DeepLinkParams and a Uri, and both routing methods read only those fields. performNavigation
 * tries in-app destinations in a fixed order (weekly ad, coupons, product pages, browse and search
 * results, stores, campaign links, pharmacy, order items, barcode scan) and shows the first match
 * through the navigation listener or a category navigation. checkAndNavigateTo calls it first.
 * Only when nothing matched does it fall back to opening the URL outside the app, launching
 * Cartwheel or entering the Black Friday ad, and it returns false if none of these applies.
 */
package com.elvivik.android.navigation;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationManager;
import com.elvivik.android.cart.DeepLinkParams;
import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.fragment.builder.DefaultFragmentBuilder;
import com.elvivik.android.fragment.builder.FragmentBuilder;
import com.elvivik.android.fragment.builder.OrderItemFragmentBuilder;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.builder.UrlFragmentBuilder;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.fragment.products.FragmentProvider;
import com.elvivik.android.fragment.products.ProductListFragmentFactory;
import com.elvivik.android.fragment.products.SearchResultsFragmentProvider;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

public class UrlNavigator {

    private final static String TAG = LogUtils.getLogTag(UrlNavigator.class);

    private final String mUrl;
    private final DeepLinkParams mParams;
    private final Uri mUri;
    private final Context mContext;
    private final NavigationListener mNavListener;
    final LoaderManager mLoaderManager;

    public UrlNavigator(final String url, final Context context, NavigationListener navigationListener,
            LoaderManager loaderManager) {
        mUrl = url;
        mParams = new DeepLinkParams(url);
        mUri = Uri.parse(url);
        mContext = context;
        mNavListener = navigationListener;
        mLoaderManager = loaderManager;
    }

    public boolean checkAndNavigateTo(ProductTrackingDataProvider optionalProductTrackingDataProvider) {

        // handled starts true, so any fallback branch that matches returns true, and only the
        // final else clears it.
        boolean handled = true;

        // if we were not able to be directed to a final destination
        if (!performNavigation(optionalProductTrackingDataProvider)) {
            // check to see if the URL can be opened as an external or non-mobile site link
            if (UrlRouter.isTargetSchemeExternalLink(mUrl)) {
                // Each fallback opens a different address: the urlParam or adUrlParam taken from
                // the link, or the link itself with its android parameters removed.
                IntentHelper.openUri(mContext, mParams.urlParam, null, false);
            } else if (UrlRouter.isTargetNonMobileSiteUrl(Uri.parse(mParams.adUrlParam))) {
                IntentHelper.openUri(mContext, mParams.adUrlParam, null, false);
            } else if (!UrlRouter.isTargetScheme(mUrl) && UrlRouter.shouldUrlOpenInBrowser(mUri)) {
                // let the URL be opened in a browser and strip out android params
                LOGD(TAG, "External URL Redirect (before removing android params): " + mUrl);
                String externalUrl = UrlRouter.removeAndroidParameters(mUri);
                LOGD(TAG, "External URL Redirect (after removing android params): " + externalUrl);
                IntentHelper.openUri(mContext, externalUrl, null, false);
            } else if (UrlRouter.isCartwheelUrl(mUrl)) {
                CartwheelLauncher.launchCartwheelAppOrShowPlayStore(mContext, mUrl, "featured");
            } else if (UrlRouter.isBlackFridayMapsUrl(mUrl) && TargetApplication.getConfigManager().getConfig().getShowBlackFridayMaps()) {
                LOGD(TAG, "Black Friday Maps Redirect: " + mUrl);

                // Let user know (via toast) that this page requires a store if they don't have one
                if (!StoreManager.isMyStoreSet(mContext)) {
                    // The toast only warns the user; the section is entered even without a store
                    // set.
                    Toast.makeText(mContext, R.string.black_friday_ad_set_store_toast, Toast.LENGTH_SHORT).show();
                }

                // The Black Friday section is entered through its category navigation, and then
                // the navigation pane is shown so its menu is visible.
                TopLevelNavigationManager.from(mContext).getCategoryNavigationFor(TopLevelMenuType.BLACK_FRIDAY_AD).handleEnterNav();
                mNavListener.showNavigationPane();
            } else {
                handled = false;
            }
        }
        return handled;
    }

    public boolean performNavigation(ProductTrackingDataProvider optionalProductTrackingDataProvider) {
        // handled stays false when no branch matches. Several branches return true directly
        // instead of setting it.
        boolean handled = false;
        // Branch order decides the route when a URL passes several tests. For example, a store URL
        // whose search type is weekly ad goes to the weekly ad branch rather than the plain stores
        // branch below it.
        if (UrlRouter.isWeeklyAdUrlToRedirect(mUri)) {
            LOGD(TAG, "Weekly Ad Redirect: " + mUrl);

            Bundle extras = new Bundle();
            if (mParams.campaignPosition > 0) {
                extras.putInt("campaignPosition", mParams.campaignPosition);
            }

            // Let user know (via toast) that this page requires a store if they don't have one
            if (!StoreManager.isMyStoreSet(mContext)) {
                Toast.makeText(mContext, R.string.weekly_ad_set_store_toast, Toast.LENGTH_SHORT).show();
            }

            TopLevelNavigationManager.from(mContext).getCategoryNavigationFor(TopLevelMenuType.WEEKLYAD).handleEnterNav();
            mNavListener.showNavigationPane();
            handled = true;
        } else if (UrlRouter.isMobileCoupon(mUri)) {
            LOGD(TAG, "Coupon Redirect: " + mUrl);
            // Coupons open the DEALS section at sub-level 2 through navigateTo, which always
            // reports true.
            handled = navigateTo(TopLevelMenuType.DEALS, 2, new Bundle());
        } else if (UrlRouter.isProductDetailsUrl(mUri, mParams) && StringUtils.isValid(mParams.tcin)) {
            LOGD(TAG, "Product Details Redirect: " + mUrl);
            String tcin = mParams.tcin;
            // Tracking data is looked up by tcin only when a provider was passed; otherwise the
            // builder receives null.
            FragmentBuilder productFragmentBuilder = new ProductFragmentBuilder(tcin,
                    optionalProductTrackingDataProvider != null ? optionalProductTrackingDataProvider.getTrackingData(tcin) : null);
            mNavListener.showFragment(productFragmentBuilder);
            mNavListener.showContentPane(true);
            handled = true;
        } else if (UrlRouter.isProductItemsUrl(mUri) && StringUtils.isValid(mParams.tcin)) {
            LOGD(TAG, "Product Items Redirect: " + mUrl);
            mNavListener.showFragment(new FragmentProvider(mParams.tcin, mParams.brand));
            mNavListener.showContentPane(true);
            handled = true;
        } else if (UrlRouter.isBrowse(mUri)) {
            LOGD(TAG, "Found a Browse URL: " + mUrl);
            // Unlike the product and order-item branches, the browse and search-result branches
            // show a fragment without calling showContentPane(true).
            mNavListener.showFragment(new ProductListFragmentFactory(
                    mParams.category, mParams.facetValue, mParams.parentName,
                    mParams.minimumPrice, mParams.maximumPrice,
                    mParams.facetValue));
            handled = true;
        } else if (UrlRouter.isAdFlow() &&
                (UrlRouter.isSearch(mUri)
                        || UrlRouter.isSearchResults(mUrl, mUri, mParams)
                        || (StringUtils.isValid(mParams.urlParam)
                        && UrlRouter.isSearchResults(mUrl, Uri.parse(mParams.urlParam), mParams)))) {
            LOGD(TAG, "Found a Search URL: " + mUrl);
            mNavListener.showFragment(new SearchResultsFragmentProvider(mParams.keywords, null).setFacetValue(mParams.facetValue));
            handled = true;
        } else if (UrlRouter.isAdFlow() &&
                (UrlRouter.isBrowseResults(mUrl, mUri, mParams)
                        || (StringUtils.isValid(mParams.urlParam)
                        && UrlRouter.isBrowseResults(mUrl, Uri.parse(mParams.urlParam), mParams)))) {

            LOGD(TAG, "Product List Redirect: " + mUrl);

            // Use the category if present, otherwise the facet value
            if (StringUtils.isValid(mParams.category)) {
                mNavListener.showFragment(new ProductListFragmentFactory(
                        mParams.category, mParams.facetValue,
                        mParams.parentName, mParams.minimumPrice,
                        mParams.maximumPrice,
                        mParams.facetValue));
                mNavListener.showContentPane(true);
                return true;
            } else if (StringUtils.isValid(mParams.facetValue)) {
                mNavListener.showFragment(new ProductListFragmentFactory(
                        mParams.category, mParams.facetValue,
                        mParams.parentName, mParams.minimumPrice,
                        mParams.maximumPrice,
                        mParams.facetValue));
                mNavListener.showContentPane(true);
                return true;
            }
        }  else if ((UrlRouter.isStoreUrl(mUri) || UrlRouter.isStoreUrl(mUrl)) && mParams.searchTypeIsWeeklyAd) {
                LOGD(TAG, "Find a Store for WeeklyAd URL: " + mUrl);
                Bundle extras = new Bundle();

                if (mParams.campaignPosition > 0) {
                    extras.putInt("campaignPosition", mParams.campaignPosition);
                }

                TopLevelNavigationManager.from(mContext).getCategoryNavigationFor(TopLevelMenuType.WEEKLYAD).handleEnterNav();
                mNavListener.showNavigationPane();
                return true;

        } else if (UrlRouter.isStoreUrl(mUri) || UrlRouter.isStoreUrl(mUrl)) {
            LOGD(TAG, "Find a Store URL: " + mUrl);
            // Stores open at sub-level 0 through the two-argument navigateTo.
            handled = navigateTo(TopLevelMenuType.STORES, new Bundle());
        }  else if (UrlRouter.isTargetSchemeCampaignLink(mUrl)) {
            mNavListener.showFragment(new UrlFragmentBuilder(mParams.urlParam));
            return true;
        } else if (UrlRouter.isPharmacy(mUrl)) {
            mNavListener.showFragment(new DefaultFragmentBuilder());
            return true;
        } else if (UrlRouter.isCartFFUrl(mUrl)) {
            LOGD(TAG, "PUIS URL: " + mUrl + " :: " + mParams.tcin + " :: "
                    + mParams.orderItemId + " :: " + mParams.spu + " :: " + mParams.fp);
            mNavListener.showFragment(new OrderItemFragmentBuilder(mParams.tcin, mParams.orderItemId, mParams.spu, mParams.fp));
            mNavListener.showContentPane(true);
            return true;
        } else if (UrlRouter.isBarcodeScan(mUrl)) {
            // Barcode URLs open the scanner through the listener.
            performBarcodeScannerNavigation();
            return true;
        }
        return handled;
    }

    /**
     * Shorthand for navigateTo at sub-level 0.
     */
    private boolean navigateTo(TopLevelMenuType topLevelMenuType, Bundle extras) {
        return navigateTo(topLevelMenuType, 0, extras);
    }

    private boolean navigateTo(TopLevelMenuType topLevelMenuType, int subLevel, Bundle extras) {
        final TopLevelNavigationManager topLevelNavigationManager =
                TopLevelNavigationManager.from(mContext);
        // This is read before handleEnterNav runs, so it reflects the section that was current
        // before this navigation.
        final boolean topLevelChange = topLevelNavigationManager.getCurrentTopLevelMenuItemType() != topLevelMenuType;
        final CategoryNavigation catNav =
                topLevelNavigationManager.getCategoryNavigationFor(topLevelMenuType);
        catNav.handleEnterNav();
        // The section's getNavIndexForFeatured turns the requested sub-level into an item
        // position, and extras go to handleItemNav as that item's arguments.
        catNav.handleItemNav(catNav.getNavIndexForFeatured(subLevel), extras);

        // The navigation pane is shown only when the section changed; navigating within the same
        // section leaves the panes as they are.
        if (topLevelChange) {
            mNavListener.showNavigationPane();
        }
        // Always returns true, so a coupon or store URL that reaches here counts as handled.
        return true;
    }

    private void performBarcodeScannerNavigation() {
        mNavListener.showScan();
    }

}
