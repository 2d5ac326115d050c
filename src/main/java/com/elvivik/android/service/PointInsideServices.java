/*
 * Calls the in-store map server for product search, deals and product look-ups, and hands
 * suggestions and analytics to requestors made by RequestorFactory. For the three HTTP calls, a
 * URL is built from a configured template or the base URL, with every value passed through encode.
 * open prepares a connection with caching off, and read sends it, drains the body as UTF-8 and
 * always disconnects. Gson then turns the JSON into the typed list. Each requestor-based method
 * calls URLBuilder.init with the application instance before it builds its requestor. The HTTP
 * paths report failures as AppException, and the analytics paths let IOException through.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.torreria.analytics.GeneralAnalyticsData;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.location.geofence.VenueProximityManager;
import com.torreria.net.requestor.AutocompleteRequestor;
import com.torreria.net.requestor.RequestorFactory;
import com.torreria.net.url.URLBuilder;
import com.torreria.products.AutocompleteURLBuilder;
import com.torreria.products.BaseProduct;
import com.torreria.products.LookupResult;
import com.torreria.products.ProductDesc;
import com.torreria.products.SearchAnalyticsData;
import com.torreria.utils.IOUtils;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.data.pointinside.PiDealsTransformer;
import com.elvivik.android.exception.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The in-store map services: product search and look-up by store, name suggestions, Black Friday
 * deals and the search analytics. The server is the config's pointInside base URL.
 */
public final class PointInsideServices implements ServiceConsts {

    /**
     * The result of a product that has not been looked up, or was not found.
     */
    public static final LookupResult EMPTY_RESULT = new LookupResult(null, null);

    /**
     * Passed as the first argument of SearchAnalyticsData, so the record tells which of the two
     * send methods produced it.
     */
    private static final String SOURCE_SEARCH = "search";
    private static final String SOURCE_AUTOCOMPLETE = "autocomplete";

    /**
     * The class has only static members, so it is never instantiated.
     */
    private PointInsideServices() {
    }

    /**
     * Fills the {storeid}, {query} and {location} tokens of the configured product-search template
     * with encoded values, so a null value leaves an empty segment and never the text "null". The
     * custom headers are set before read, because read sends the request.
     */
    public static List<DetailedStoreProduct> performProductSearch(Context context, String source, String location,
            String storeId, String query) throws AppException {
        final String url = TargetApplication.getConfigManager().getConfig().getPointInside().getProductSearchUrl()
                .replace("{storeid}", encode(storeId))
                .replace("{query}", encode(query))
                .replace("{location}", encode(location));
        final HttpURLConnection connection = open(url);
        // A null source is sent as an empty header value rather than leaving the header out.
        connection.setRequestProperty("X-PI-SOURCE", source != null ? source : "");
        // Epoch milliseconds at the moment of the call, as a decimal string.
        connection.setRequestProperty("X-PI-USER-LOCAL-TIME", String.valueOf(System.currentTimeMillis()));
        connection.setRequestProperty("X-DEVICE-ID", TargetApplication.getUUID());
        // read throws AppException on any status other than 200, so Gson only ever parses a
        // successful body; the list element type comes from DetailedStoreProductListType.
        return IOUtils.GSON.fromJson(read(connection), new DetailedStoreProductListType().getType());
    }

    public static List<String> getAutoCompleteSuggestions(String source, String query, String storeId)
            throws AppException {
        // URLBuilder must be initialised with the application before a requestor is created; every
        // requestor path in this class does this first.
        URLBuilder.init(TargetApplication.getInstance());
        // The query, the store id and the number 10 go to AutocompleteURLBuilder, which shapes the
        // suggestion URL.
        final AutocompleteRequestor requestor = RequestorFactory.newAutocompleteRequestor(
                new AutocompleteURLBuilder(query, storeId, 10));
        try {
            return requestor.fetchSuggestions();
        } catch (IOException e) {
            // The IOException is wrapped, so callers handle AppException just as they do for the
            // HTTP-based calls.
            throw new AppException("Suggestions failed", e);
        }
    }

    public static List<PiBlackFridayDeal> getBlackFridayDeals(String storeNumber) throws AppException {
        // Gives base URL + "/stores/" + encoded store number + "/deals"; a null store number gives
        // an empty path segment.
        final String url = getBaseUrl() + "/stores/" + encode(storeNumber) + "/deals";
        final List<BaseProduct> products = IOUtils.GSON.fromJson(read(open(url)),
                new TypeToken<List<BaseProduct>>() { }.getType());
        // The raw BaseProduct list from the JSON is converted into deal objects by
        // PiDealsTransformer.
        return new PiDealsTransformer().transform(products);
    }

    /**
     * Where the described products are in the store; one result a product found.
     */
    public static List<LookupResult> lookupProducts(String storeNumber, List<ProductDesc> products)
            throws AppException {
        // Sorts the products into two comma-separated key lists: products with a productId go to
        // ids, and the rest go to terms. For example, A (with an id), B (without) and C (with an
        // id) give ids "kA,kC" and terms "kB", where kX is the product's getKey.
        final StringBuilder ids = new StringBuilder();
        final StringBuilder terms = new StringBuilder();
        for (ProductDesc product : products) {
            final StringBuilder list = product.productId != null ? ids : terms;
            // A comma is written only between entries, never before the first one.
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(product.getKey());
        }
        // appendQueryParameter encodes each value, so the commas travel percent-encoded. Both
        // parameters are always sent, even when they are empty.
        final Uri uri = Uri.parse(getBaseUrl() + "/stores/" + encode(storeNumber) + "/lookup").buildUpon()
                .appendQueryParameter("ids", ids.toString())
                .appendQueryParameter("terms", terms.toString())
                .build();
        return IOUtils.GSON.fromJson(read(open(uri.toString())), new TypeToken<List<LookupResult>>() { }.getType());
    }

    /**
     * Note the parameter order (source, query, storeId), which differs from
     * sendProductSearchAnalyticsInfo; both methods build the record in the same order.
     */
    public static void sendAutoCompleteAnalyticsInfo(String source, String query, String storeId,
            String selectedItem, int resultNumber) throws IOException {
        sendSearchAnalytics(new SearchAnalyticsData(SOURCE_AUTOCOMPLETE, source, query, storeId, selectedItem,
                resultNumber));
    }

    /**
     * Here the store id comes before the query in the signature, but it is placed in the same
     * SearchAnalyticsData slots as in the autocomplete variant.
     */
    public static void sendProductSearchAnalyticsInfo(String source, String storeId, String query,
            String selectedItem, int resultNumber) throws IOException {
        sendSearchAnalytics(new SearchAnalyticsData(SOURCE_SEARCH, source, query, storeId, selectedItem,
                resultNumber));
    }

    /**
     * The venue sent is the one found nearest to the device, if any; the record has no field for
     * custData.
     */
    public static void sendGeneralAnalyticsInfo(String genericType, String storeId, String custData)
            throws IOException {
        URLBuilder.init(TargetApplication.getInstance());
        // With no nearby venue the record carries a null venue instead of failing.
        final Venue nearest = VenueProximityManager.getNearestVenue();
        RequestorFactory.newGeneralAnalyticsRequestor().sendAnalyticsInfo(new GeneralAnalyticsData.Builder()
                .genericType(genericType)
                .storeId(storeId)
                .venue(nearest != null ? nearest.id : null)
                .build());
    }

    /**
     * Both kinds of search analytics go out through an autocomplete requestor, built from the
     * record's own query and storeId with a count of 0.
     */
    private static void sendSearchAnalytics(SearchAnalyticsData data) throws IOException {
        URLBuilder.init(TargetApplication.getInstance());
        RequestorFactory.newAutocompleteRequestor(new AutocompleteURLBuilder(data.query, data.storeId, 0))
                .sendAnalyticsInfo(data);
    }

    private static String getBaseUrl() {
        return TargetApplication.getConfigManager().getConfig().getPointInside().getBaseUrl();
    }

    private static String encode(String value) {
        // A null value becomes an empty string, and Uri.encode percent-encodes reserved
        // characters; for example, "a b&c" becomes "a%20b%26c".
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * openConnection does not contact the server yet, so callers can still add request headers
     * before read sends the request.
     */
    private static HttpURLConnection open(String url) throws AppException {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setUseCaches(false);
            return connection;
        } catch (IOException e) {
            // A malformed URL is an IOException as well, so both a bad template and a connection
            // failure end up here with the URL in the message.
            throw new AppException("Bad service URL " + url, e);
        }
    }

    private static String read(HttpURLConnection connection) throws AppException {
        try {
            // getResponseCode is the step that actually sends the request; only 200 counts as
            // success, so 201 or 204 also raise AppException.
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new AppException("HTTP " + code + " from " + connection.getURL());
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The body is copied in 8 KB chunks until read returns -1, and the stream is
                // closed even if a read fails.
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // The whole body is decoded as UTF-8 in one step after all the bytes have arrived.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new AppException("Service call failed: " + connection.getURL(), e);
        } finally {
            // The connection is disconnected on every path, success or failure, so no connection
            // is left open after a call.
            connection.disconnect();
        }
    }
}
