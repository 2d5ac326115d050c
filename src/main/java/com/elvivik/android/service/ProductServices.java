/*
 * Static gateway for product web requests. Most methods fill a configured URL template through
 * TargetUrl, encode user values with tryToEncode, and pass the result through
 * buildApigeeParameterizedUrl. RequestFactory then sends it with a Gson, XML or text converter,
 * and performGsonRequest or fetchResultAndVerify run the call. Answers are wrapped in a
 * ServiceResponse whose validity flag each method sets from its own emptiness rule. Keyword search
 * checks the search-override manager after the request, categories can be answered from a cache,
 * and the image methods only build strings and make no request.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.error.ErrorDetail;
import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;
import com.elvivik.android.data.products.StorePromotionsQuery;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.ff.FFRequest;
import com.elvivik.android.data.products.ff.ProductFFList;
import com.elvivik.android.data.products.gson.CustomerReviews;
import com.elvivik.android.data.products.gson.ProductDetailsData;
import com.elvivik.android.data.products.gson.ProductList;
import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.data.searchoverrides.SearchOverride;
import com.elvivik.android.data.searchoverrides.SearchOverrideList;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.handler.barcode.BarcodeScanResponseHandler;
import com.elvivik.android.handler.product.BrowseNodeHandler;
import com.elvivik.android.handler.product.CustomerReviewSummaryHandler;
import com.elvivik.android.handler.product.ProductListPageDataUtils;
import com.elvivik.android.handler.product.RichRelevanceRecommendationsConverter;
import com.elvivik.android.handler.search.SearchSuggestionHandler;
import com.elvivik.android.service.config.ConfigCookie;
import com.elvivik.android.service.config.ConfigPostParam;
import com.elvivik.android.service.config.ImageUrls;
import com.elvivik.android.service.config.UploadMedia;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.MultipartFormEntity;
import com.elvivik.android.util.StringUtils;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.converter.TextConverter;
import com.lanvenix.http.request.BaseHttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Product web services: search and browse listings, product details (v2 and the store-specific
 * v3), collections, reviews, static legal content, barcode look-up, type-ahead suggestions,
 * categories, search overrides, recommendations, store promotions, fulfilment quantities and
 * product image urls. Every request url comes from the configured templates.
 */
public final class ProductServices extends TargetServices {

    /**
     * The tag under which a failed photo upload is logged at debug level.
     */
    private static final String TAG = LogUtils.getLogTag(ProductServices.class);

    /** Page type and result count sent to the recommendation platform. */
    private static final String RICH_RELEVANCE_KEY = "YOUR_RR_KEY";
    /**
     * Kept as a string because it is substituted straight into the URL template.
     */
    private static final String RICH_RELEVANCE_COUNT = "10";

    /** Extra keys of the review bundles (the other keys are the url tokens themselves). */
    private static final String RATABLE_ATTRIBUTES_URL = "ratableAttributesUrl";
    private static final String PHOTO_UPLOAD_URLS = "photouploadurls";
    private static final String AT_COOKIE = "atcookie";

    /**
     * The class has only static members, so it is never instantiated.
     */
    private ProductServices() {
    }

    // ---------------------------------------------------------------- listings

    /**
     * Keyword search. With a browse node id the search is narrowed to that category. An android
     * search override whose keywords (or browse node) match is attached to the answer, even when
     * the search finds nothing.
     */
    public static ServiceResponse<ProductListPageData> searchItems(Context context, String query, String pageNumber,
            String sortType, String minPrice, String maxPrice, String facetValue, String browseNodeId,
            String lastRedirectUrl, int pageSize) throws AppException {
        // With a browse node id, the redirect template is filled here. Only the query, the node id
        // and the facet pass through tryToEncode; the page number, sort type and prices go in as
        // given. The price and facet parameters are appended only when they are non-null. Without
        // a node id, TargetUrlFactory builds the plain search URL, with null in the browse-node
        // position.
        String url;
        if (StringUtils.isNotBlank(browseNodeId)) {
            TargetUrl targetUrl = new TargetUrl(getConfiguration().getServiceUrls().getSearchRedirectWithBrowseNodeIdUrl())
                    .replace(ServiceConsts.SEARCH_TERM_PARAM, tryToEncode(query))
                    .replace(ServiceConsts.NODEID_PARAM, tryToEncode(browseNodeId))
                    .replace(ServiceConsts.PAGENO_PARAM, pageNumber)
                    .replace(ServiceConsts.PAGE_SIZE_PARAM, Integer.toString(pageSize))
                    .replace(ServiceConsts.SORT_PARAM, sortType)
                    .appendIfNotNull(ServiceConsts.MINIMUM_PRICE_PARAM, minPrice)
                    .appendIfNotNull(ServiceConsts.MAXIMUM_PRICE_PARAM, maxPrice)
                    .appendIfNotNull(ServiceConsts.FACET_VALUE_PARAM, tryToEncode(facetValue));
            url = targetUrl.getUrl();
        } else {
            url = TargetUrlFactory.getItemSearchUrl(query, pageNumber, sortType, minPrice, maxPrice, facetValue, null,
                    pageSize);
        }
        // The search request runs first, and the override is applied to whatever it returned,
        // including an invalid answer.
        ServiceResponse<ProductListPageData> response = getProductList(context, url);

        // The override is matched by browse node when one is given, and otherwise by keyword.
        SearchOverride override = findSearchOverride(query, browseNodeId);
        if (override != null) {
            // The listing's page data is merged with the matching override into a new page.
            ProductListPageData pageData = ProductListPageDataUtils.getProductListPageDataWithSearchOverride(
                    response.getValidData(), override);
            // The rebuilt response is always marked valid and keeps the original error code and
            // errors. That way the override is shown even when the search found nothing or was
            // refused.
            response = ServiceResponses.getServiceResponse(pageData, true, response.getErrorCode(),
                    response.getErrors());
        }
        return response;
    }

    /**
     * Category listing, by endeca id when one is given, otherwise by browse node id.
     */
    public static ServiceResponse<ProductListPageData> getItems(Context context, String nodeId, String endecaId,
            String pageNumber, String sortType, String minPrice, String maxPrice, String facetValue, int pageSize)
            throws AppException {
        // The whole URL, including the choice between the endeca id and the node id, is built by
        // TargetUrlFactory.
        String url = TargetUrlFactory.getBrowseItemsUrl(nodeId, endecaId, pageNumber, sortType, minPrice, maxPrice,
                facetValue, pageSize);
        return getProductList(context, url);
    }

    /**
     * A listing page. A page with no entries has no valid data; a refused request (no match,
     * invalid price filter) gives the error's key, or else its code, as the response error code.
     */
    private static ServiceResponse<ProductListPageData> getProductList(Context context, String url)
            throws AppException {
        try {
            // A GET with no extra headers, whose JSON is parsed into ProductList.
            ProductList productList = performGsonRequest(RequestFactory.RequestType.GET, context,
                    buildApigeeParameterizedUrl(url, EMPTY_PARAMS), null, ProductList.class);
            // A parsed page with a total count of 0 is still returned as data but flagged invalid;
            // a null page is also invalid.
            boolean valid = productList != null && productList.getTotalItemCount() > 0;
            return ServiceResponses.<ProductListPageData> getServiceResponse(productList, valid, null, null);
        } catch (AppException e) {
            // Only failures that carry an ErrorDetail become an error response; any other
            // AppException, such as a transport failure, is rethrown unchanged.
            ErrorDetail error = ErrorHelper.getFirstError(e);
            if (error == null) {
                throw e;
            }
            // The error's key is preferred and its code is the fallback; for example, a blank key
            // and a code "X" give the error code "X".
            String errorCode = StringUtils.isNotBlank(error.getKey()) ? error.getKey() : error.getCode();
            List<String> errors = new ArrayList<String>(1);
            errors.add(error.getMessage());
            // The response has no data, is invalid, and has one error message.
            return ServiceResponses.getServiceResponse(null, false, errorCode, errors);
        }
    }

    /**
     * Every link in the chain (manager, list, android overrides) may be null, and any null simply
     * means no override. The first match in list order wins. When a browse node id is given,
     * keyword matching is never tried.
     */
    private static SearchOverride findSearchOverride(String query, String browseNodeId) {
        TargetSearchOverrideManager manager = TargetApplication.getSearchOverridesManager();
        SearchOverrideList list = manager == null ? null : manager.getSearchOverridList();
        List<SearchOverride> overrides = list == null ? null : list.getAndroidOverrides();
        if (overrides != null) {
            for (SearchOverride override : overrides) {
                if (StringUtils.isNotBlank(browseNodeId) ? override.matchesBrowseNodeId(browseNodeId)
                        : override.matchesKeyWord(query)) {
                    return override;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- details

    /**
     * The product(s) with the id of the given type. An empty answer has no valid data.
     */
    public static ServiceResponse<List<ProductDetailData>> getProductDetail(Context context, String productId,
            ProductIdType idType) throws AppException {
        // The catalog entries are copied into a new list, so a null result or a null entry view
        // gives an empty list flagged invalid, never null data.
        ProductDetailsData details = fetchProductDetails(context, productId, idType);
        List<ProductDetailData> list = new ArrayList<ProductDetailData>();
        if (details != null && details.getCatalogEntryView() != null) {
            list.addAll(details.getCatalogEntryView());
        }
        return ServiceResponses.getServiceResponse(list, !list.isEmpty(), null, null);
    }

    /**
     * The products of a comma separated id list (TCINs unless another id type is given).
     */
    public static ServiceResponse<IProductDetailListData> getCollectionDetails(Context context, String productIds,
            ProductIdType idType) throws AppException {
        // A null id type falls back to TCIN here, while getProductDetail passes its id type on
        // unchanged.
        ProductDetailsData details = fetchProductDetails(context, productIds, idType != null ? idType : ProductIdType.TCIN);
        // Validity follows the total item count, so an answer with zero items is returned but
        // flagged invalid.
        boolean valid = details != null && details.getTotalItemCount() > 0;
        return ServiceResponses.<IProductDetailListData> getServiceResponse(details, valid, null, null);
    }

    /**
     * Shared by the single-product and collection look-ups: the same URL factory and a GET parsed
     * into ProductDetailsData.
     */
    private static ProductDetailsData fetchProductDetails(Context context, String productIds, ProductIdType idType)
            throws AppException {
        String url = TargetUrlFactory.getProductDetailUrl(productIds, idType);
        return performGsonRequest(RequestFactory.RequestType.GET, context, buildApigeeParameterizedUrl(url, EMPTY_PARAMS),
                null, ProductDetailsData.class);
    }

    /**
     * Store-specific details (price and availability at the store) of the given products.
     */
    public static ProductDataResult getProductDetailV3(Context context, ArrayList<String> productIds,
            ProductIdType idType, String storeId) throws AppException {
        // The ids are joined with commas and encoded as one value, so the commas travel
        // percent-encoded. The result is returned as parsed, with no ServiceResponse wrapper.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getProductDetailV3Url())
                .replace(ServiceConsts.PRODUCTID_PARAM, tryToEncode(TextUtils.join(",", productIds)))
                .replace(ServiceConsts.ID_TYPE_PARAM, idTypeName(idType))
                .replace(ServiceConsts.RESTFUL_STORE_ID_PARAM, tryToEncode(storeId))
                .getUrl();
        return performGsonRequest(RequestFactory.RequestType.GET, context, buildApigeeParameterizedUrl(url, EMPTY_PARAMS),
                null, ProductDataResult.class);
    }

    /**
     * A null type means TCIN. Lower-casing with Locale.US keeps the token stable under locales
     * such as Turkish, where the default lower-casing of "I" differs; for example, TCIN always
     * gives "tcin".
     */
    private static String idTypeName(ProductIdType idType) {
        return (idType != null ? idType : ProductIdType.TCIN).name().toLowerCase(Locale.US);
    }

    // ---------------------------------------------------------------- reviews

    public static ServiceResponse<CustomerReviewSummaryData> getCustomerReviews(Context context, String idType,
            String pageNumber, String sortType, String productId) throws AppException {
        // The product id is encoded, but the id type, page number and sort type are substituted
        // exactly as passed.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getProductReviewsV2Url())
                .replace(ServiceConsts.PRODUCTID_PARAM, tryToEncode(productId))
                .replace(ServiceConsts.ID_TYPE_PARAM, idType)
                .replace(ServiceConsts.PAGENO_PARAM, pageNumber)
                .replace(ServiceConsts.SORT_PARAM, sortType)
                .getUrl();
        // The request asks for JSON and parses it into CustomerReviews, which is returned as the
        // summary data.
        BaseHttpRequest<CustomerReviews> request = new RequestFactory(RequestFactory.RequestType.GET, context,
                buildApigeeParameterizedUrl(url, EMPTY_PARAMS)).acceptJson()
                .getRequest(new GsonConverter<CustomerReviews>(CustomerReviews.class));
        // Reviews change as they are written: always ask the server.
        request.setUsingCache(false);
        // Any non-null parse counts as valid; an answer with no reviews in it is still valid.
        CustomerReviews reviews = fetchResultAndVerify(context, request);
        return ServiceResponses.<CustomerReviewSummaryData> getServiceResponse(reviews, reviews != null, null, null);
    }

    /**
     * Whether the profile has already reviewed the product. The bundle holds "{productid}",
     * "{profileid}" and "{profileemail}".
     */
    public static ServiceResponse<CustomerReviewSummaryData> checkForExistingReview(Context context, Bundle params)
            throws AppException {
        // Only the "{...}" keys of the bundle are used in the URL; see replaceTokens.
        String url = replaceTokens(getConfiguration().getServiceUrls().getProductReviewsExistsUrl(), params);
        return performReviewRequest(context, RequestFactory.RequestType.GET, url, params);
    }

    /**
     * Posts a review. The bundle holds the url tokens (free texts already url-encoded by the
     * caller), optionally "ratableAttributesUrl" (a query fragment) and "atcookie".
     */
    public static ServiceResponse<CustomerReviewSummaryData> performCreateReview(Context context, Bundle params)
            throws AppException {
        // Tokens are replaced first, then the ratable-attributes fragment is added as raw text. It
        // must therefore already carry its own query separators and encoding.
        String url = replaceTokens(getConfiguration().getServiceUrls().getProductCreateReviewUrl(), params);
        String ratableAttributes = params.getString(RATABLE_ATTRIBUTES_URL);
        if (StringUtils.isNotBlank(ratableAttributes)) {
            url = url + ratableAttributes;
        }
        return performReviewRequest(context, RequestFactory.RequestType.POST, url, params);
    }

    /**
     * Reports a review as abusive. The bundle holds "{reviewkey}" and "{reportreason}".
     */
    public static ServiceResponse<CustomerReviewSummaryData> reportAbuseOfReview(Context context, Bundle params)
            throws AppException {
        // Sent as a POST, but the reason and the review key travel only in the URL.
        String url = replaceTokens(getConfiguration().getServiceUrls().getProductReviewsReportAbuseUrl(), params);
        return performReviewRequest(context, RequestFactory.RequestType.POST, url, params);
    }

    /**
     * Shared by the existence check, review creation and abuse report. A Cookie header is added
     * only when "atcookie" is non-blank. No post body is set here, so every parameter goes in the
     * URL. A fresh XML handler is used for each call, and caching is off so the server sees every
     * write. A null result becomes an invalid response through resultOf.
     */
    private static ServiceResponse<CustomerReviewSummaryData> performReviewRequest(Context context,
            RequestFactory.RequestType requestType, String url, Bundle params) throws AppException {
        RequestFactory factory = new RequestFactory(requestType, context, buildApigeeParameterizedUrl(url, EMPTY_PARAMS));
        String cookie = params.getString(AT_COOKIE);
        if (StringUtils.isNotBlank(cookie)) {
            factory.setHeaders(withCookie(cookie));
        }
        BaseHttpRequest<CustomerReviewSummaryHandler> request = factory
                .getRequest(new XMLConverter<CustomerReviewSummaryHandler>(new CustomerReviewSummaryHandler()));
        request.setUsingCache(false);
        return resultOf(fetchResultAndVerify(context, request));
    }

    /**
     * A single-entry header list holding only the Cookie header.
     */
    private static List<NameValuePair> withCookie(String cookie) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Cookie", cookie));
        return headers;
    }

    /**
     * Uploads the photo file named by "photouploadurls" for the review "{reviewkey}" as a
     * multipart form, with the configured post parameters and cookies. Returns the server's answer
     * (the stored media url), or null when the upload is off or fails.
     */
    public static String uploadReviewPhoto(Bundle params) {
        // The method returns null before doing any work when the upload config is missing, uploads
        // are disabled, or the bundle names no file.
        UploadMedia uploadMedia = getConfiguration().getUploadMedia();
        String path = params.getString(PHOTO_UPLOAD_URLS);
        if (uploadMedia == null || !uploadMedia.isUploadMediaEnabled() || TextUtils.isEmpty(path)) {
            return null;
        }
        // There is no Context parameter, so the application context is used for the request.
        Context context = TargetApplication.getInstance();
        try {
            // Parts go in a fixed order: the configured post parameters, then the review key when
            // it is present, then the photo file. The closing boundary is written only after the
            // last part is added.
            MultipartFormEntity entity = new MultipartFormEntity();
            if (uploadMedia.getPostParams() != null) {
                for (ConfigPostParam param : uploadMedia.getPostParams()) {
                    entity.addPart(param.getName(), param.getValue());
                }
            }
            // When the bundle has no review key, the "reviewKey" part is left out rather than sent
            // empty.
            String reviewKey = params.getString(ServiceConsts.RR_REVIEW_KEY);
            if (reviewKey != null) {
                entity.addPart("reviewKey", reviewKey);
            }
            entity.addPart("photo", new File(path));
            entity.writeLastBoundaryIfNeeds();

            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            // The Content-Type is taken from the entity, so the boundary named in the header
            // matches the one in the body.
            headers.add(new BasicNameValuePair("Content-Type", entity.getContentType().getValue()));
            // Configured cookies are joined as name=value pairs separated by "; ", for example
            // "a=1; b=2", and the VISITORID token in each value is replaced by the device UUID.
            StringBuilder cookies = new StringBuilder();
            if (uploadMedia.getCookies() != null) {
                for (ConfigCookie cookie : uploadMedia.getCookies()) {
                    if (cookies.length() > 0) {
                        cookies.append("; ");
                    }
                    cookies.append(cookie.getName()).append('=')
                            .append(cookie.getValue().replace(ServiceConsts.VISITORID, TargetApplication.getUUID()));
                }
            }
            // The Cookie header is sent only when at least one cookie is configured.
            if (cookies.length() > 0) {
                headers.add(new BasicNameValuePair("Cookie", cookies.toString()));
            }
            // The configured action URL is used as it is, without buildApigeeParameterizedUrl.
            RequestFactory factory = new RequestFactory(RequestFactory.RequestType.POST, context,
                    uploadMedia.getActionUrl()).setHeaders(headers);
            // TextConverter returns the raw response body, which is the string this method
            // returns.
            BaseHttpRequest<String> request = factory.getRequest(TextConverter.instance);
            request.setPostBody(entity.getContent());
            return fetchResultAndVerify(context, request);
        } catch (AppException e) {
            LogUtils.LOGD(TAG, "photo upload failed", e);
        }
        return null;
    }

    /**
     * Replaces every bundle key written as a "{token}" in the template with its value, as given.
     */
    private static String replaceTokens(String template, Bundle params) {
        // Only keys that start with "{" count as tokens, so "atcookie", "ratableAttributesUrl" and
        // "photouploadurls" never touch the URL. Values are inserted without encoding, and null
        // values are passed to replace while other non-String values are skipped. For example,
        // {"{productid}": "123", "atcookie": "x"} turns ".../{productid}" into ".../123".
        TargetUrl url = new TargetUrl(template);
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (key.startsWith("{") && (value == null || value instanceof String)) {
                url.replace(key, (String) value);
            }
        }
        return url.getUrl();
    }

    // ---------------------------------------------------------------- static content

    public static StaticContent getNutritionFactMessage(Context context, String tcin) throws AppException {
        // The configured template takes only the product id. The message is turned into HTML by
        // StaticContentHelper, which receives null when nothing came back, so this method always
        // returns a new StaticContent.
        StaticContent content = getStaticContentAt(context, getConfiguration().getServiceUrls().getNutritionFactsUrl(), tcin);
        return new StaticContent(StaticContentHelper.getNutritionFactHtml(content == null ? null : content.getMessage()));
    }

    public static StaticContent getDrugFactMessage(Context context, String tcin) throws AppException {
        StaticContent content = getStaticContentAt(context, getConfiguration().getServiceUrls().getDrugFactsUrl(), tcin);
        return new StaticContent(StaticContentHelper.getDrugFactHtml(content == null ? null : content.getMessage()));
    }

    public static StaticContent getEnergyGuideMessage(Context context, String tcin) throws AppException {
        StaticContent content = getStaticContentAt(context, getConfiguration().getServiceUrls().getEnergyGuideUrl(), tcin);
        return new StaticContent(StaticContentHelper.getEnergyGuideHtml(content == null ? null : content.getMessage()));
    }

    public static StaticContent getRatingInfoMessage(Context context, String tcin) throws AppException {
        // Uses the generic static-content template, with the tag filled first and the product id
        // second.
        return getStaticContent(context, ServiceConsts.StaticContentTags.RATING_INFO, tcin);
    }

    public static StaticContent getAppleTermsAndConditions(Context context) throws AppException {
        // No product id is given because these terms are not tied to a product.
        return getStaticContent(context, ServiceConsts.StaticContentTags.APPLE_TERMS_AND_CONDITIONS, null);
    }

    private static StaticContent getStaticContent(Context context, String tag, String tcin) throws AppException {
        // The tag goes into the generic template here, and getStaticContentAt then fills the
        // product id, so the template may contain both tokens.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getStaticContentUrl())
                .replace(ServiceConsts.STATIC_CONTENT_TAG, tag)
                .getUrl();
        return getStaticContentAt(context, url, tcin);
    }

    private static StaticContent getStaticContentAt(Context context, String template, String tcin) throws AppException {
        // Shared final step: fill the product id, then a GET parsed into StaticContent.
        String url = new TargetUrl(template).replace(ServiceConsts.PRODUCTID_PARAM, tryToEncode(tcin)).getUrl();
        return performGsonRequest(RequestFactory.RequestType.GET, context, buildApigeeParameterizedUrl(url, EMPTY_PARAMS),
                null, StaticContent.class);
    }

    // ---------------------------------------------------------------- barcode, type-ahead, categories

    /**
     * Looks a scanned UPC up, at the given store when one is given.
     */
    public static ServiceResponse<IBarcodeScanData> getScanData(Context context, String barcode, String storeId)
            throws AppException {
        // The key for the current environment comes from getKeyForEnvironment. The store id is
        // appended only when the encoded value is non-null.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getBarcodeSearchUrl())
                .replace(ServiceConsts.SEARCH_TERM_PARAM, tryToEncode(barcode))
                .replace(ServiceConsts.TWSKEY_PARAM, getKeyForEnvironment(getConfiguration()))
                .appendIfNotNull(ServiceConsts.STORE_ID_PARAM, tryToEncode(storeId))
                .getUrl();
        // The XML answer is parsed by BarcodeScanResponseHandler, which supplies the
        // ServiceResponse.
        return fetchXml(context, url, new BarcodeScanResponseHandler());
    }

    public static ServiceResponse<List<ISearchSuggestion>> getTypeAheadSuggestions(Context context, String query)
            throws AppException {
        String url = new TargetUrl(getConfiguration().getServiceUrls().getTypeAheadUrl())
                .replace(ServiceConsts.TYPE_AHEAD_QUERY, tryToEncode(query))
                .getUrl();
        // Suggestions come back as XML and are built by SearchSuggestionHandler.
        return fetchXml(context, url, new SearchSuggestionHandler());
    }

    /**
     * A category with its children. The daily category cache answers when it holds the node and
     * the cache is in use; otherwise the browse service is asked.
     */
    public static ServiceResponse<BrowseNodeData> getCategories(Context context, String nodeId) throws AppException {
        // The cache is consulted only when the debug setting enables it. A missing manager or a
        // missing node falls through to the browse request.
        if (DebugSettings.getUseBrowseNodeCache()) {
            TargetCategoryCachingManager cache = TargetApplication.getCategoryCachingManager();
            BrowseNodeData cached = cache == null ? null : cache.getCategoryForId(nodeId);
            if (cached != null) {
                // A cache hit is answered as valid without any network call, wrapped in a new
                // BrowseNodeData built from the cached node.
                return ServiceResponses.getServiceResponse(new BrowseNodeData(cached, true, true), true, null, null);
            }
        }
        String url = new TargetUrl(getConfiguration().getServiceUrls().getBrowseUrl())
                .replace(ServiceConsts.NODEID_PARAM, tryToEncode(nodeId))
                .getUrl();
        return fetchXml(context, url, new BrowseNodeHandler());
    }

    public static ServiceResponse<BrowseNodeData> getCachedCategories(Context context) throws AppException {
        // The whole category tree is fetched as JSON from the configured categories-cache URL;
        // validity means only that the parse returned something.
        BrowseNodeData tree = performGsonRequest(RequestFactory.RequestType.GET, context,
                buildApigeeParameterizedUrl(getConfiguration().getServiceUrls().getProductCategoriesCacheUrl(), EMPTY_PARAMS),
                null, BrowseNodeData.class);
        return ServiceResponses.getServiceResponse(tree, tree != null, null, null);
    }

    public static SearchOverrideList getSearchOverrideListRemote(Context context, String url) throws AppException {
        // The URL comes from the caller. Caching is off so that updated override lists are always
        // fetched.
        BaseHttpRequest<SearchOverrideList> request = new RequestFactory(RequestFactory.RequestType.GET, context,
                buildApigeeParameterizedUrl(url, EMPTY_PARAMS)).acceptJson()
                .getRequest(new GsonConverter<SearchOverrideList>(SearchOverrideList.class));
        request.setUsingCache(false);
        return fetchResultAndVerify(context, request);
    }

    /**
     * Shared XML path: the handler parses the body, and resultOf turns it into the response.
     */
    private static <T> ServiceResponse<T> fetchXml(Context context, String url, ResultHandler<T> handler)
            throws AppException {
        IDataConverter<ResultHandler<T>> converter = new XMLConverter<ResultHandler<T>>(handler);
        BaseHttpRequest<ResultHandler<T>> request = new RequestFactory(RequestFactory.RequestType.GET, context,
                buildApigeeParameterizedUrl(url, EMPTY_PARAMS)).getRequest(converter);
        return resultOf(fetchResultAndVerify(context, request));
    }

    private static <T> ServiceResponse<T> resultOf(ResultHandler<T> handler) {
        // A null handler becomes an invalid response with no data and no errors; otherwise the
        // handler's own response is returned as it is.
        return handler == null ? ServiceResponses.<T> getServiceResponse(null, false, null, null) : handler.getResult();
    }

    // ---------------------------------------------------------------- recommendations, promotions, fulfilment

    /**
     * Recommendations of the platform for the page type (placement), for this device's visitor.
     */
    public static ServiceResponse<RichRelevanceProductRecommendationsPage> getRRProductRecommendations(Context context,
            String pageType) throws AppException {
        // The same device UUID fills both the session and the user id. The URL is sent without
        // buildApigeeParameterizedUrl, and the converter already yields a ServiceResponse, so
        // nothing more is wrapped here.
        String uuid = TargetApplication.getUUID();
        String url = new TargetUrl(getConfiguration().getServiceUrls().getRRProductRecommendationsUrl())
                .replace(ServiceConsts.RICH_RELEVANCE_CLIENT_KEY_PARAM, RICH_RELEVANCE_KEY)
                .replace(ServiceConsts.RICH_RELEVANCE_SESSION_ID_PARAM, tryToEncode(uuid))
                .replace(ServiceConsts.RICH_RELEVANCE_USER_ID_PARAM, tryToEncode(uuid))
                .replace(ServiceConsts.RICH_RELEVANCE_PAGE_PLACEMENT_PARAM, tryToEncode(pageType))
                .replace(ServiceConsts.RICH_RELEVANCE_RESULT_COUNT_PARAM, RICH_RELEVANCE_COUNT)
                .getUrl();
        BaseHttpRequest<ServiceResponse<RichRelevanceProductRecommendationsPage>> request = new RequestFactory(
                RequestFactory.RequestType.GET, context, url).acceptJson()
                .getRequest(new RichRelevanceRecommendationsConverter());
        return fetchResultAndVerify(context, request);
    }

    /**
     * The DPCIs among itemIds that have a promotion at the store.
     */
    public static Set<String> getStorePromotions(Context context, String storeNumber, List<String> itemIds, int offset,
            int limit) throws AppException {
        // A null or empty id list returns an empty set without any request.
        if (itemIds == null || itemIds.isEmpty()) {
            return Collections.emptySet();
        }
        // The ids are joined with commas and encoded as one value; the offset and limit go in as
        // decimal strings.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getStorePromotionsUrl())
                .replace(ServiceConsts.STORE_PROMOTIONS_STORE_NUMBER_PARAM, tryToEncode(storeNumber))
                .replace(ServiceConsts.STORE_PROMOTIONS_QUERY_PARAM, tryToEncode(TextUtils.join(",", itemIds)))
                .replace(ServiceConsts.OFFSET_PARAM, Integer.toString(offset))
                .replace(ServiceConsts.LIMIT_PRODUCTS_PARAM, Integer.toString(limit))
                .getUrl();
        StorePromotionsQuery query = performGsonRequest(RequestFactory.RequestType.GET, context,
                buildApigeeParameterizedUrl(url, EMPTY_PARAMS), null, StorePromotionsQuery.class);
        // A null parse also gives an empty set, so callers never receive null.
        return query == null ? Collections.<String> emptySet() : query.getDpcisWithPromotions();
    }

    /**
     * Saleable quantities of the requested products at the requested stores (a JSON post).
     */
    public static ProductFFList getProductListFF(Context context, FFRequest ffRequest) throws AppException {
        // The request is serialised with the application's Gson and posted as the body, together
        // with the headers from generateHeaders(false).
        String body = TargetApplication.getGson().toJson(ffRequest);
        return performGsonRequest(RequestFactory.RequestType.POST, context,
                buildApigeeParameterizedUrl(getConfiguration().getServiceUrls().getProductFFUrl(), EMPTY_PARAMS),
                generateHeaders(false), body, ProductFFList.class);
    }

    // ---------------------------------------------------------------- images

    /**
     * The item's own image when it has one, otherwise the product image of its TCIN; sized to
     * sizePx.
     */
    public static String getImageUrl(Context context, ProductItemData item, float sizePx) throws AppException {
        // A null item fails with AppException. An item's own non-blank image URL is used directly
        // but still gets the size parameters.
        if (item == null) {
            throw new AppException("No product");
        }
        if (StringUtils.isNotBlank(item.getProductImageURL())) {
            return sized(item.getProductImageURL(), sizePx);
        }
        return getImageUrlForTCIN(context, item.getTcin(), sizePx);
    }

    /**
     * The swatch image of a variation.
     */
    public static String getImageUrl(Context context, VariationItemData item, float sizePx) throws AppException {
        if (item == null) {
            throw new AppException("No variation");
        }
        // Uses the variation-swatch template filled with the variation's TCIN.
        return sized(productImageUrl(getImageUrls().getVariationSwatch(), item.getTcin()), sizePx);
    }

    public static String getImageUrl(Context context, String productId, float sizePx) throws AppException {
        // The string id is always treated as a TCIN.
        return getImageUrlForTCIN(context, productId, sizePx);
    }

    public static String getImageUrlForTCIN(Context context, String tcin, float sizePx) throws AppException {
        // Uses the product image template filled with the TCIN, then sized.
        return sized(productImageUrl(getImageUrls().getMeverestproduct(), tcin), sizePx);
    }

    private static ImageUrls getImageUrls() throws AppException {
        // A missing image configuration fails with AppException, so every image method fails in
        // the same way.
        ImageUrls imageUrls = getConfiguration().getImageUrls();
        if (imageUrls == null) {
            throw new AppException("No image urls configured");
        }
        return imageUrls;
    }

    private static String productImageUrl(String template, String productId) throws AppException {
        // An empty template or id fails instead of producing a URL with an unfilled token.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(productId)) {
            throw new AppException("No image url for " + productId);
        }
        return new TargetUrl(template).replace(ServiceConsts.PRODUCTID_PARAM, tryToEncode(productId)).getUrl();
    }

    private static String sized(String url, float sizePx) {
        // The pixel size is rounded and raised to at least 1; for example, 0.4 rounds to 0 and
        // becomes 1, and 99.5 becomes 100. The same value is used for both width and height.
        String size = Integer.toString(Math.max(1, Math.round(sizePx)));
        return new TargetUrl(url).optAppendParam(ServiceConsts.WID_PARAM, size).optAppendParam("hei", size).getUrl();
    }
}
