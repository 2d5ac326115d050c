/*
 * Builds store-locator, item-availability and geocode urls from configured templates and runs each
 * as a GET request. Every public method fills a template through TargetUrl placeholders, then
 * hands the url to fetchStores, to fetchGeocode or to an inline request. Store lists and
 * availability are parsed from XML by SAX handlers, and geocodes are parsed from JSON. A recorded
 * request error always surfaces as an AppException through fetchResultAndVerify. A null result
 * without an error becomes an unsuccessful ServiceResponse for the XML calls and an AppException
 * for the geocode calls.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.handler.stores.AvailabilityInStoreSaxHandler;
import com.elvivik.android.handler.stores.StoreLocationHandler;
import com.elvivik.android.service.config.ServiceUrls;
import com.lanvenix.http.converter.JSONObjectConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpRequestErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store locator services: stores near a place, a store by its number, stores holding an item,
 * an item's availability in one store, the city of a zip code, the address of a position, and the
 * store map and directions urls.
 */
public class StoresServices extends TargetServices {

    /**
     * What to ask the store locator for: the place (a zip code, a city, or "lat,long"), the radius
     * in miles, the most stores to return (0: the configured store count), the capabilities the
     * stores must have, and whether the answer carries the store features.
     */
    public static class GetStoresRequestSpec {

        /**
         * getStores reads the fields directly, since the spec has no getters. Unset fields keep
         * their defaults: a null query, radius 0, limit 0, no capabilities and no features.
         */
        private String mQuery;
        private int mRadius;
        /**
         * Any value not above 0 falls back in getStores, not only 0: limit -1 and limit 0 both
         * become getStoreCount().
         */
        private int mLimit;
        /**
         * A null or empty list leaves the capabilities parameter off the url. Otherwise the items
         * are joined with commas and encoded as one value, e.g. [a, b] → "a,b" → "a%2Cb".
         */
        private List<String> mCapabilities;
        /**
         * Picks the find-store-features template over the plain find-store template; both take the
         * same query, radius and count placeholders.
         */
        private boolean mRequestStoreFeatures;

        public GetStoresRequestSpec() {
        }

        /**
         * The location as a "latitude,longitude" query.
         */
        public static String formatLatLongQuery(Location location) {
            // Locale.US keeps the format itself from localizing, and Double.toString always writes
            // a dot, e.g. 44.97 and -93.26 → "44.97,-93.26". The text is not encoded here.
            return String.format(Locale.US, "%s,%s", Double.toString(location.getLatitude()),
                    Double.toString(location.getLongitude()));
        }

        /**
         * The query goes into the url as given, so the caller encodes text.
         */
        public void setQuery(String query) {
            mQuery = query;
        }

        public void setRadius(int radius) {
            mRadius = radius;
        }

        public void setLimit(int limit) {
            mLimit = limit;
        }

        public void setCapabilities(List<String> capabilities) {
            mCapabilities = capabilities;
        }

        public void setRequestStoreFeatures(boolean requestStoreFeatures) {
            mRequestStoreFeatures = requestStoreFeatures;
        }
    }

    protected StoresServices() {
    }

    /**
     * Stores near the spec's place, nearest first. When an error listener is given it handles a
     * bad status code instead of the default one, and the handler it returns gives the result.
     */
    public static ServiceResponse<List<TargetLocation>> getStores(Context context,
            HttpRequestErrorListener<ResultHandler<List<TargetLocation>>> errorListener, GetStoresRequestSpec spec)
            throws AppException {
        ServiceUrls serviceUrls = getConfiguration().getServiceUrls();
        // Only the template differs between the two modes; every later step is shared.
        String template = spec.mRequestStoreFeatures ? serviceUrls.getFindStoreFeaturesUrl() : serviceUrls.getFindStoreUrl();
        // Worked case: mLimit 0 uses the configured count, and mLimit 25 sends 25.
        int limit = spec.mLimit > 0 ? spec.mLimit : serviceUrls.getStoreCount();
        // The radius is always written, so an unset spec sends radius 0.
        TargetUrl url = new TargetUrl(template)
                .replace(ServiceConsts.QUERY_PARAM, spec.mQuery)
                .replace(ServiceConsts.RADIUS_PARAM, String.valueOf(spec.mRadius))
                .replace(ServiceConsts.COUNT_PARAM, String.valueOf(limit));
        if (spec.mCapabilities != null && !spec.mCapabilities.isEmpty()) {
            // tryToEncode returns null only for null input, and the list was just checked to be
            // non-empty, so the parameter is always appended here.
            url.appendIfNotNull(ServiceConsts.CAPABILITIES_PARAM, tryToEncode(TextUtils.join(",", spec.mCapabilities)));
        }
        // The error listener is passed on and installed only when it is non-null.
        return fetchStores(context, url.getUrl(), errorListener);
    }

    /**
     * The store with that number, as a list of at most one store.
     */
    public static ServiceResponse<List<TargetLocation>> getStoreByNumber(Context context, String storeNumber)
            throws AppException {
        // Unlike the other ids in this file, the store number is encoded before it goes into the
        // restful path.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getStoreByNumberUrl())
                .replace(ServiceConsts.RESTFUL_STORE_ID_PARAM, tryToEncode(storeNumber)).getUrl();
        // No custom error listener is passed, so the request keeps its own error handling.
        return fetchStores(context, url, null);
    }

    /**
     * Stores near the query (a zip code, a city or "lat,long") with the item's availability in each.
     */
    public static ServiceResponse<List<TargetLocation>> getFIATStoresZipCode(Context context, String deptId,
            String classId, String itemId, String query, int radius) throws AppException {
        ServiceUrls serviceUrls = getConfiguration().getServiceUrls();
        // The count comes from getFiatsStoreCount rather than from a spec. The query is encoded
        // here, so callers pass raw text, unlike in getStores.
        String url = new TargetUrl(serviceUrls.getFiatsZipcodeUrl())
                .replace(ServiceConsts.DEPT_ID_PARAM, deptId)
                .replace(ServiceConsts.CLASS_ID_PARAM, classId)
                .replace(ServiceConsts.ITEM_ID_PARAM, itemId)
                .replace(ServiceConsts.QUERY_PARAM, tryToEncode(query))
                .replace(ServiceConsts.RADIUS_PARAM, String.valueOf(radius))
                .replace(ServiceConsts.COUNT_PARAM, String.valueOf(serviceUrls.getFiatsStoreCount()))
                .getUrl();
        return fetchStores(context, url, null);
    }

    /**
     * The item's availability and aisle in one store.
     */
    public static ServiceResponse<AvailabilityInStore> getProductAvailabilityByStoreId(Context context,
            String deptId, String classId, String itemId, String storeId) throws AppException {
        // The dept, class, item and store ids go into the template as given, without encoding.
        String url = new TargetUrl(getConfiguration().getServiceUrls().getFiatsAvailabilityUrl())
                .replace(ServiceConsts.DEPT_ID_PARAM, deptId)
                .replace(ServiceConsts.CLASS_ID_PARAM, classId)
                .replace(ServiceConsts.ITEM_ID_PARAM, itemId)
                .replace(ServiceConsts.RESTFUL_STORE_ID_PARAM, storeId)
                .getUrl();
        logUrl(url);
        // The SAX handler parses the XML body into a ResultHandler, and getResult on that handler
        // gives the response returned below.
        BaseHttpRequest<ResultHandler<AvailabilityInStore>> request = new RequestFactory(RequestFactory.RequestType.GET,
                context, url).getRequest(new XMLConverter<ResultHandler<AvailabilityInStore>>(
                new AvailabilityInStoreSaxHandler()));
        ResultHandler<AvailabilityInStore> handler = fetchResultAndVerify(context, request);
        // A null handler without an error gives a response marked unsuccessful with no data, so
        // callers check success rather than null.
        return handler != null ? handler.getResult() : ServiceResponses.<AvailabilityInStore>getServiceResponse(null,
                false, null, null);
    }

    /**
     * The city, state and country of a zip code.
     */
    public static CityState getCityStateByZip(Context context, String zip) throws AppException {
        // fetchGeocode throws on a null body, so json is never null here.
        JSONObject json = fetchGeocode(context, zip);
        try {
            return new CityState(json);
        } catch (JSONException e) {
            // Only the message is kept, so callers see AppException for both fetch and parse
            // failures.
            throw new AppException(e.getMessage());
        }
    }

    /**
     * The address of a position (reverse geocoding), as a list of at most one address.
     */
    public static List<Address> getLocations(Context context, double latitude, double longitude) throws AppException {
        // Uses the same geocode endpoint as getCityStateByZip with "lat,long" as the query.
        // fetchGeocode encodes the comma, so it is sent as %2C.
        JSONObject json = fetchGeocode(context, String.format(Locale.US, "%s,%s", Double.toString(latitude),
                Double.toString(longitude)));
        List<Address> addresses = new ArrayList<Address>(1);
        // Walks Locations → Location → Address. A missing level at any depth yields an empty list
        // instead of an exception.
        JSONObject location = json.optJSONObject("Locations");
        JSONObject found = location != null ? location.optJSONObject("Location") : null;
        JSONObject fields = found != null ? found.optJSONObject("Address") : null;
        if (fields != null) {
            // The Address takes the device locale, although the query was formatted with
            // Locale.US.
            Address address = new Address(Locale.getDefault());
            address.setLocality(fields.optString("City", null));
            address.setAdminArea(fields.optString("Subdivision", null));
            address.setCountryName(fields.optString("CountryName", null));
            address.setPostalCode(fields.optString("PostalCode", null));
            // Missing coordinates fall back to the requested position, so the address always has a
            // latitude and longitude.
            address.setLatitude(fields.optDouble("Latitude", latitude));
            address.setLongitude(fields.optDouble("Longitude", longitude));
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * The url that shows directions to the address.
     */
    public static String getDirectionsURL(String address) {
        // The address is encoded here, so callers pass plain text. The template comes from the
        // link urls, not the service urls.
        return new TargetUrl(getConfiguration().getLinkUrls().getMapDirections())
                .replace(ServiceConsts.ADDRESS_PARAM, tryToEncode(address)).getUrl();
    }

    /**
     * The url of the store's map image.
     */
    public static String getStoreMapImageURL(String storeNumber) {
        // The template comes from the image urls, and the store number is inserted without
        // encoding.
        return new TargetUrl(getConfiguration().getImageUrls().getStorepicture())
                .replace(ServiceConsts.RESTFUL_STORE_ID_PARAM, storeNumber).getUrl();
    }

    /**
     * Shared by getStores, getStoreByNumber and getFIATStoresZipCode. All three expect the same
     * XML store list, parsed by StoreLocationHandler.
     */
    private static ServiceResponse<List<TargetLocation>> fetchStores(Context context, String url,
            HttpRequestErrorListener<ResultHandler<List<TargetLocation>>> errorListener) throws AppException {
        logUrl(url);
        BaseHttpRequest<ResultHandler<List<TargetLocation>>> request = new RequestFactory(RequestFactory.RequestType.GET,
                context, url).getRequest(new XMLConverter<ResultHandler<List<TargetLocation>>>(new StoreLocationHandler()));
        // Without a listener, the request keeps the default handling of bad status codes.
        if (errorListener != null) {
            request.setHttpRequestErrorListener(errorListener);
        }
        ResultHandler<List<TargetLocation>> handler = fetchResultAndVerify(context, request);
        return handler != null ? handler.getResult() : ServiceResponses.<List<TargetLocation>>getServiceResponse(null,
                false, null, null);
    }

    /**
     * Every geocode query, whether a zip code or "lat,long", goes to the city-state-by-zip url,
     * with the query encoded and a JSON Accept header.
     */
    private static JSONObject fetchGeocode(Context context, String query) throws AppException {
        String url = new TargetUrl(getConfiguration().getServiceUrls().getCityStateByZip())
                .replace(ServiceConsts.QUERY_PARAM, tryToEncode(query)).getUrl();
        logUrl(url);
        BaseHttpRequest<JSONObject> request = new RequestFactory(RequestFactory.RequestType.GET, context, url)
                .acceptJson().getRequest(JSONObjectConverter.instance);
        JSONObject json = fetchResultAndVerify(context, request);
        // Both callers rely on this check never returning null.
        if (json == null) {
            throw new AppException("No address found");
        }
        return json;
    }
}
