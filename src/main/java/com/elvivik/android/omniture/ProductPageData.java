package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

/**
 * Product tracking class for Omniture. Structure for the tracking parameters is defined in
 * {@link PageData2}
 */
public class ProductPageData extends PageData2 {

    private String mProduct;
    private String mNavigationSuffix;

    /**
     * Sets a pageType and default navigation suffix
     *
     * @param trackProductParcel parcel holding the products and tracking values of the page
     * @param pageType the page type to track
     * @param navigation navigation suffix appended to the global page and page name, may be empty
     */
    public ProductPageData(TrackProductParcel trackProductParcel, String pageType, String navigation) {
        // Uses the no-argument super() so the superclass does not run constructParameters before
        // mPageType and mNavigationSuffix are set here.
        super();
        mPageType = pageType;
        mProduct = trackProductParcel.parseProducts();
        mNavigationSuffix = navigation;
        constructParameters(trackProductParcel);
    }

    /**
     * Sets a pageType and default navigation suffix
     *
     * @param product formatted product string
     * @param pageType the page type to track
     * @param navigation navigation suffix appended to the global page, may be empty
     * @param rootList categories of the page, ordered by least specific to most specific
     */
    public ProductPageData(String product, String pageType, String navigation,
            String... rootList) {
        // super(pageType, rootList) would run the override below before mNavigationSuffix is
        // assigned and drop the suffix, so the fields are set first and the call comes last.
        super();
        mPageType = pageType;
        mProduct = product;
        mNavigationSuffix = navigation;
        constructParameters(rootList);
    }

    /**
     * An overload, not an override; the superclass never calls it. Takes every value from the
     * parcel and appends ": <suffix>" to both global page and page name when the suffix is not
     * empty.
     */
    protected void constructParameters(TrackProductParcel trackProductParcel) {
        mChannel = trackProductParcel.getChannel();
        mGlobalPage = trackProductParcel.getGlobalPage();
        mPageName = trackProductParcel.getPageName();
        mLevel2 = trackProductParcel.getLevel2();
        mLevel3 = trackProductParcel.getLevel3();
        mLevel4 = trackProductParcel.getLevel4();
        if (!StringUtils.isEmpty(mNavigationSuffix)) {
            mGlobalPage = mGlobalPage + ": " + mNavigationSuffix;
            mPageName = mPageName + ": " + mNavigationSuffix;
        }
    }

    /**
     * Builds the tracking parameters. The first entry in the rootList array is used for the channel
     * and the levels, all entries are joined into the global page.
     *
     * @param rootList a list of strings to parse for the top level page and the final sub page
     */
    @Override
    protected void constructParameters(String[] rootList) {
        // Unlike PageData2, the page name is derived from the global page, so the suffix reaches
        // both. Example: type "search", rootList {"a", "b"}, suffix "grid" gives global page
        // "search: a: b: grid" and page name "android: search: a: b: grid".
        mChannel = PageConstants.ANDROID + concat(rootList, 1);
        mGlobalPage = mPageType + concat(rootList, rootList.length);
        if (!StringUtils.isEmpty(mNavigationSuffix)) {
            mGlobalPage = mGlobalPage + ": " + mNavigationSuffix;
        }
        mPageName = PageConstants.ANDROID_PREFIX + mGlobalPage;
        mLevel2 = PageConstants.ANDROID + concat(rootList, 1);
        mLevel3 = PageConstants.ANDROID + concat(rootList, 2);
        mLevel4 = PageConstants.ANDROID + concat(rootList, 3);
    }

    public String getProduct() {
        return mProduct;
    }
}
