/*
 * Fetches offer data over GET with Gson: offers for a set of item ids, returned as a map keyed by
 * item id, and top offers, returned as a list. Each call fills slots in a URL template from the
 * shared configuration and fails with AppException when that configuration section is absent.
 * Every call sends the same fixed Authorization and Accept headers. Null or empty replies become
 * an empty map or list.
 */
package com.elvivik.android.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.cartwheel.CartwheelOffersResultWrapper;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.service.config.Cartwheel;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CartwheelServices extends TargetServices {

    /**
     * Top offers always start at the first result; getTopOffers exposes only a limit and a sort,
     * with no paging.
     */
    private static final int DEFAULT_TOP_OFFER_OFFSET = 0;

    private static final String LOG_TAG = LogUtils.getLogTag(CartwheelServices.class);
    
    public interface ItemType {
        public static final String DPCI = "DPCI";
        public static final String TCIN = "TCIN";
        public static final String BARCODE = "Barcode";
        public static final String IMN = "IMN#";
    }

    /**
     * private to prevent instantiation except within this class.
     */
    private CartwheelServices() {
        // intentionally blank
    }

    /**
     * itemIds is sorted in place, so the caller's list is reordered and must be modifiable. Each
     * result is stored under its own item id, and when two results share an id the later one
     * replaces the earlier. A null reply gives an empty map.
     */
    public static Map<String, CartwheelOfferSearchResult> getOffersByProductId(Context context,
            String itemType, List<String> itemIds, boolean details) throws AppException {

        String url = createItemSearchUrl(itemType, itemIds, details);
        Type cartwheelResultType = new TypeToken<List<CartwheelOfferSearchResult>>() {
        }.getType();
        GsonTypedConverter<List<CartwheelOfferSearchResult>> mGsonConverter =
                new GsonTypedConverter<List<CartwheelOfferSearchResult>>(cartwheelResultType);
        List<CartwheelOfferSearchResult> resultList =
                performGsonRequest(RequestFactory.RequestType.GET, context, url, getCartwheelHeaders(),
                        mGsonConverter, true);
        
        Map<String, CartwheelOfferSearchResult> results = new HashMap<String, CartwheelOfferSearchResult>();
        if (resultList != null) {
            for (CartwheelOfferSearchResult currOffer : resultList) {
                results.put(currOffer.getItemId(), currOffer);
            }
        }
        
        return results;
    }
    
    /**
     * Only the first wrapper of the reply is used; a null or empty reply yields a new empty list.
     */
    public static List<CartwheelItemDetails> getTopOffers(Context context, int limit, String sort)
            throws AppException {
        String url = createOfferSearchUrl(limit, DEFAULT_TOP_OFFER_OFFSET, sort);
        Type cartwheelResultType = new TypeToken<List<CartwheelOffersResultWrapper>>() {
        }.getType();
        GsonTypedConverter<List<CartwheelOffersResultWrapper>> mGsonConverter =
                new GsonTypedConverter<List<CartwheelOffersResultWrapper>>(cartwheelResultType);
        List<CartwheelOffersResultWrapper> responseWrapperList =
                performGsonRequest(RequestFactory.RequestType.GET, context, url, getCartwheelHeaders(),
                        mGsonConverter, true);
        CartwheelOffersResultWrapper resultWrapper;
        if (responseWrapperList == null || responseWrapperList.isEmpty()) {
            resultWrapper = null;
        } else {
            resultWrapper = responseWrapperList.get(0);
        }

        if (resultWrapper != null) {
            return resultWrapper.getOffers();
        } else {
            return new ArrayList<CartwheelItemDetails>(0);
        }
    }

    /**
     * A new list is built on each call, so each request gets its own header list.
     */
    private static List<NameValuePair> getCartwheelHeaders() {
        List<NameValuePair> cartwheelHeaders = new ArrayList<NameValuePair>();
        cartwheelHeaders.add(new BasicNameValuePair("Authorization",
                "TSSLogin key=YOUR_CARTWHEEL_APP_ID|YOUR_CARTWHEEL_SECRET"));
        cartwheelHeaders.add(new BasicNameValuePair("Accept", "application/json"));
        return cartwheelHeaders;
    }

    private static String createItemSearchUrl(String itemType, List<String> itemIds, boolean details)
            throws AppException {

        // Sorting gives one URL per set of ids regardless of arrival order; e.g. [B, A] and [A, B]
        // both join to A,B, which encoding then turns into A%2CB.
        Collections.sort(itemIds);
        String itemIdString;
        if (itemIds.size() == 1) {
            itemIdString = itemIds.get(0);
        } else {
            itemIdString = StringUtils.join(itemIds, ',');
        }

        try {
            // Encoding happens after joining, so the commas are escaped along with the ids. If
            // UTF-8 were unsupported, the id slot would be filled with an empty string.
            itemIdString = URLEncoder.encode(itemIdString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            itemIdString = "";
        }

        Cartwheel cartwheel = getConfiguration().getCartwheel();
        if (cartwheel == null) {
            throw new AppException("no Cartwheel Config");
        }

        TargetUrl url = new TargetUrl(cartwheel.getItemSearchUrl());
        url.replace("{itemType}", itemType);
        url.replace("{itemId}", itemIdString);
        // details is written as the text true or false.
        url.replace("{details}", Boolean.toString(details));

        return url.getUrl();
    }

    /**
     * Limit and offset are written as decimal text, e.g. limit 10 with offset 0 put 10 in {limit}
     * and 0 in {offset}, while sort is inserted as given.
     */
    private static String createOfferSearchUrl(int limit, int offset, String sort)
            throws AppException {

        Cartwheel cartwheel = getConfiguration().getCartwheel();
        if (cartwheel == null) {
            throw new AppException("no Cartwheel Config");
        }

        TargetUrl url = new TargetUrl(cartwheel.getOfferSearchUrl());
        url.replace("{limit}", Integer.toString(limit));
        url.replace("{offset}", Integer.toString(offset));
        url.replace("{sort}", sort);

        return url.getUrl();
    }
}
