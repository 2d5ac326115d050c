/*
 * Searches stores around a text query and, when the bundle's "Fiat_Puis" flag is set, narrows them
 * to the stores listed for the viewed product in the FF product list from
 * ProductServices.getProductListFF. The store search goes through StoresServices.getStores with
 * this loader as its HTTP error listener, which turns a 400 into an empty store list and other bad
 * codes into error responses. On the filtered path, the first store's zip and the product's DPCI
 * form an FFRequest, and each matching store gets its StoreFF attached before being returned.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ff.FFProductRequest;
import com.elvivik.android.data.products.ff.FFRequest;
import com.elvivik.android.data.products.ff.ProductFF;
import com.elvivik.android.data.products.ff.ProductFFList;
import com.elvivik.android.data.stores.MultiChannelOption;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.service.StoresServices.GetStoresRequestSpec;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.TargetApplication;
import com.elvivik.ui.R;
import com.lanvenix.http.apache.ApacheHttpRequest;
import com.lanvenix.http.javanet.JavaNetHttpRequest;
import com.lanvenix.http.request.HttpRequestErrorListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class StoresWithFiatLoader extends AsyncDataLoader<List<TargetLocation>> implements
HttpRequestErrorListener<ResultHandler<List<TargetLocation>>> {

    /**
     * Used for HTTP 400: it reports a valid result whose data is an empty list, so a malformed
     * query reads as no stores found rather than as a failure.
     */
    private static final ResultHandler<List<TargetLocation>> BAD_SYNTAX_RESPONSE_HANDLER = new ResultHandler<List<TargetLocation>>() {

        @Override
        public ServiceResponse<List<TargetLocation>> getResult() {
            return VALID_EMPTY_RESPONSE;
        }

        public boolean isValidResult() {
            return true;
        }
    };

    static final ServiceResponse<List<TargetLocation>> VALID_EMPTY_RESPONSE = new ServiceResponse<List<TargetLocation>>() {

        @Override
        public List<TargetLocation> getValidData() {
            // A fresh list is built on each call, so callers never share one mutable empty list.
            return new ArrayList<TargetLocation>(0);
        }

        @Override
        public String getErrorCode() {
            return null;
        }

        @Override
        public List<String> getErrors() {
            return null;
        }

        @Override
        public boolean hasErrors() {
            return false;
        }

        @Override
        public boolean hasValidData() {
            return true;
        }
    };

    private final String mQuery;
    private final int mRadius;
    private final List<String> mCapabilities;
    private final boolean mRequestStoreFeatures;
    private String mProductDPCI;

    /**
     * Expected keys: the boolean "Fiat_Puis", and when it is true the ProductDetailData
     * parcelables "pdp" and, as a fallback, "variation".
     */
    private final Bundle mBundle;

    public StoresWithFiatLoader(Context context, String query, int radius, List<String> capabilities,
            Bundle bnd) {
        this(context, query, radius, capabilities, false, bnd);
    }

    public StoresWithFiatLoader(Context context, String query, int radius, List<String> capabilities,
            boolean requestStoreFeatures, Bundle bnd) {
        super(context);
        mQuery = query;
        mRadius = radius;
        mCapabilities = capabilities;
        mRequestStoreFeatures = requestStoreFeatures;
        mBundle = bnd;
    }

    @Override
    protected List<TargetLocation> loadDataInBackground() throws AppException {
        final GetStoresRequestSpec reqSpec = new GetStoresRequestSpec();
        reqSpec.setQuery(TargetServices.tryToEncode(mQuery));
        reqSpec.setRadius(mRadius);
        reqSpec.setCapabilities(mCapabilities);
        reqSpec.setRequestStoreFeatures(mRequestStoreFeatures);
        // This loader is passed as the HttpRequestErrorListener, the role its two
        // onHandleBadResponseCode methods fill.
        final ServiceResponse<List<TargetLocation>> response = StoresServices.getStores(getContext(), this, reqSpec);
        final List<TargetLocation> stores = response.getValidData();
        List<TargetLocation> filteredStores = new ArrayList<TargetLocation>();
        // Null valid data is treated as a failed search, and the response's error list becomes the
        // AppException message; an empty list is not an error here.
        if (stores == null) {
            throw new AppException(response.getErrors().toString());
        }

        // Filter store list for Stores with Fiat puis enabled
        if (mBundle.getBoolean("Fiat_Puis")) {

            ProductDetailData productDetailData = mBundle.getParcelable("pdp");
            mProductDPCI = productDetailData.getDpci();
            // The DPCI from the "pdp" product is tried first, and a null there falls back to the
            // "variation" product's DPCI.
            if ( null == mProductDPCI ) {
                mProductDPCI = ((ProductDetailData)mBundle.getParcelable("variation")).getDpci();
            }
            // No stores found, so there is nothing to filter
            if (stores.isEmpty()) {
                // With no stores there is no zip to search around, so the empty filtered list is
                // returned.
                return filteredStores;
            }
            //Fetch stores from FIAT stores that have the product that the User is using for searching store 
            String storeZip = stores.get(0).getZipcode();
            // Only the part before a dash is kept, so a zip such as "55403-1234" becomes "55403".
            if(storeZip.contains("-")){
                storeZip = storeZip.split("-")[0];
            }
            // One FF request asks for one unit of the product near that zip, within the same
            // radius used for the store search.
            ProductFFList productListFF = ProductServices.getProductListFF(getContext(), getProductListFF(storeZip, mProductDPCI, mRadius));
            if(productListFF != null){

                // Keys are store ids from the FF list; a later entry with the same id overwrites
                // an earlier one.
                final HashMap<String, StoreFF> ffStoreMap = new HashMap<String, StoreFF>();

                // Get the Store list for product that the user is doing search on 
                for(ProductFF productFF : productListFF.productList){
                    // Only the first product entry whose id equals the DPCI is used; the loop
                    // stops there.
                    if ( productFF.getProductId().equals(mProductDPCI) == true ) {
                        for(StoreFF storeFF : productFF.getStoreList()){
                            ffStoreMap.put(storeFF.getStoreId(), storeFF);
                        }
                        break;
                    }
                }

                // keep only the stores that appear in the FIAT store list
                for (TargetLocation store : stores) { 
                    // Stores keep their original order: stores numbered 1, 2 and 3 with FF entries
                    // for 3 and 1 yield [1, 3], each carrying its StoreFF.
                    if (ffStoreMap.containsKey(store.getStoreNumber())) {
                        // Setting store FF here on targetLocation.
                        store.setStoreFF(ffStoreMap.get(store.getStoreNumber()));
                        filteredStores.add(store);
                    }
                }
            }else{
                // A null FF list makes the loader return null rather than an empty list.
                filteredStores = null;
            }
        }else {
            // Without the flag, the unfiltered store list is returned as is.
            filteredStores = stores;
        }
        return filteredStores;
    }

    @Override
    public ResultHandler<List<TargetLocation>> onHandleBadResponseCode(
            ApacheHttpRequest<ResultHandler<List<TargetLocation>>> request, HttpResponse response) {
        // The status stays 0 when the response has no status line, which selects the unknown-error
        // handler.
        int statusCode = 0;
        final StatusLine status = response.getStatusLine();
        if (status != null) {
            statusCode = status.getStatusCode();
        }
        // A 400 means the query had bad syntax; treat it as an empty result.
        return statusCode == HttpURLConnection.HTTP_BAD_REQUEST ? BAD_SYNTAX_RESPONSE_HANDLER : getUnexpectedCodeResponseHandler(statusCode);
    }

    /**
     * Same mapping as the Apache overload, reading the code from the HttpURLConnection instead.
     */
    @Override
    public ResultHandler<List<TargetLocation>> onHandleBadResponseCode(
            JavaNetHttpRequest<ResultHandler<List<TargetLocation>>> request, HttpURLConnection httpUrlConnection) {
        int statusCode = 0;
        try {
            statusCode = httpUrlConnection.getResponseCode();
        } catch (IOException e) {
            // Just don't change the 0, we don't need the error check, we'll just
            // impose the default case.
        }
        // A 400 means the query had bad syntax; treat it as an empty result.
        return statusCode == HttpURLConnection.HTTP_BAD_REQUEST ? BAD_SYNTAX_RESPONSE_HANDLER : getUnexpectedCodeResponseHandler(statusCode);
    }

    /**
     * Builds an invalid-result handler whose ServiceResponse has null data and one error message.
     * Code 0 gives "unknown error" as both error code and message; any other code, say 503, gives
     * error code "503" and the app's status_code_not_valid string formatted with 503.
     */
    private static ResultHandler<List<TargetLocation>> getUnexpectedCodeResponseHandler(final int finalStatusCode) {
        return new ResultHandler<List<TargetLocation>>() {

            private final int responseCode = finalStatusCode;

            @Override
            public ServiceResponse<List<TargetLocation>> getResult() {
                final ServiceResponse<List<TargetLocation>> response;
                if (responseCode == 0) {
                    final String unknownErrorMsg = "unknown error";
                    response = ServiceResponses.getServiceResponse(null, false, unknownErrorMsg,
                            Arrays.asList(unknownErrorMsg));
                } else {
                    // The application instance supplies the string resource because this static
                    // handler has no loader context.
                    final Context ctx = TargetApplication.getInstance();
                    final String errorMsg = ctx
                            .getString(R.string.status_code_not_valid, Integer.valueOf(responseCode));
                    response = ServiceResponses.getServiceResponse(null, false, String.valueOf(responseCode),
                            Arrays.asList(errorMsg));
                }
                return response;
            }

            // Always false, marking the response as an error.
            public boolean isValidResult() {
                return false;
            }
        };
    }

    /**
     * Builds a request for one product with desired quantity 1 near the given zip and radius, with
     * a single multi-channel option set to "none".
     */
    private static FFRequest getProductListFF(final String nearby, final String productId, int radius){
        FFRequest ffRequest = new FFRequest();
        List<FFProductRequest> ffProductRequestList = new ArrayList<FFProductRequest>();
        FFProductRequest ffProductRequest = new FFProductRequest();
        ffProductRequest.setProductId(productId);
        ffProductRequest.setDesiredQuantity(1);
        ffProductRequestList.add(ffProductRequest);
        MultiChannelOption multiChannelOption = new MultiChannelOption();
        multiChannelOption.setMultiChannelOption("none");
        List<MultiChannelOption> multiChannelOptionList = new ArrayList<MultiChannelOption>();
        multiChannelOptionList.add(multiChannelOption);
        ffRequest.setProductList(ffProductRequestList);
        ffRequest.setNearby(nearby);
        ffRequest.setRadius(radius);
        ffRequest.setMultiChannelOptionList(multiChannelOptionList);
        return ffRequest;

    }
}
