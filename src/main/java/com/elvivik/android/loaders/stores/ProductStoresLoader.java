/*
 * Gathers, in the background, a product's details, the stores around a search query or location,
 * and the ProductFF entries for that product near those stores. It returns the product together
 * with only those stores that have a matching StoreFF entry. loadDataInBackground uses the
 * supplied product data or fetches it, records its DPCI, and searches stores within mRadius. It
 * then takes the first store's ZIP code as the anchor and sends the FFRequest built by
 * getProductListFF. Stores are matched to StoreFF entries by store number, and the load returns
 * null as soon as any step yields nothing.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Location;

import com.elvivik.android.data.helper.CartFIATSResponseHolder;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ff.FFProductRequest;
import com.elvivik.android.data.products.ff.FFRequest;
import com.elvivik.android.data.products.ff.ProductFF;
import com.elvivik.android.data.products.ff.ProductFFList;
import com.elvivik.android.data.stores.MultiChannelOption;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.service.TargetServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductStoresLoader extends
      AsyncDataLoader<CartFIATSResponseHolder>
{
   private String mProductId;

   private ProductIdType mIdType;

   private String mQuery;

   /**
    * Filled from the product data during loadDataInBackground; it is both the product id sent in
    * the FFRequest and the key for picking the matching ProductFF.
    */
   private String mProductDPCI;

   private Location mLocation;

   /**
    * Used twice: as the store search radius and as the FFRequest radius.
    */
   private int mRadius;
   
   private List<String> mCapabilities;
   
   /**
    * When null, loadDataInBackground fetches the details itself using mProductId and mIdType.
    */
   private ProductDetailData mProductData;

   /**
    * 
    * @param context
    *           current context
    * @param productId
    *           the product Id
    * @param idType
    *           the type of product Id
    * @param query
    *           the location query used to return stores
    * @param location
    *           the user location used to return stores
    * @param radius
    *           the radius of returned stores
    * @param productO
    *           the product details, or null to fetch them
    */
   public ProductStoresLoader( Context context, String productId,
         ProductIdType idType, String query, Location location, int radius, ProductDetailData productO)
   {
      super(context);
      mProductId = productId;
      mIdType = idType;
      mRadius = radius;
      mProductData=productO;
      // Both query and location may be kept; loadDataInBackground uses the query whenever it is
      // non-null and falls back to mLocation only otherwise.
      if (query != null)
      {
         mQuery = query;
      }
      if (location != null)
      {
         mLocation = location;
      }
   }

   @Override
   protected CartFIATSResponseHolder loadDataInBackground() throws AppException
   {
      final CartFIATSResponseHolder holder = new CartFIATSResponseHolder();
      final List<TargetLocation> storesWithFiat = new ArrayList<TargetLocation>();

      /* Get the Product Details if mProductData is null */
      if (mProductData == null)
      {
         // Get product data
         ServiceResponse<List<ProductDetailData>> productDetail = ProductServices
               .getProductDetail(getContext(), mProductId, mIdType);
         // An invalid response or an empty list ends the load with null; otherwise only the first
         // ProductDetailData is used.
         if (productDetail.hasValidData())
         {
            if (productDetail.getValidData().size() == 0)
               return null;
            else
            {
               final ProductDetailData mProduct = productDetail.getValidData().get(0);
               holder.setmProduct(mProduct);
               mProductDPCI = mProduct.getDpci();
            }
         }
         else
            return null;
      }
      else 
      {
         holder.setmProduct(mProductData);
         mProductDPCI=mProductData.getDpci();
      }
         
      // Configure spec for the stores request
      StoresServices.GetStoresRequestSpec spec = new StoresServices.GetStoresRequestSpec();
      spec.setRadius(mRadius);
      spec.setCapabilities(mCapabilities);

      // set query or location
      if (mQuery != null)
      {
         spec.setQuery((TargetServices.tryToEncode(mQuery)));
      }
      else
      {
         // Without a query, the store search uses the latitude and longitude of mLocation.
         spec.setQuery(StoresServices.GetStoresRequestSpec
               .formatLatLongQuery(mLocation));
      }
      ServiceResponse<List<TargetLocation>> stores = StoresServices.getStores(
            getContext(), null, spec);
      List<TargetLocation> storeData = stores.getValidData();

      // No stores, or a null first store, ends the load with null; the first store is the one
      // whose ZIP code anchors the FFRequest.
      if (storeData == null || storeData.size() == 0
            || storeData.get(0) == null)
         return null;

      // Get zipcode
      String zipcode = storeData.get(0).getZipcode();
      // A ZIP+4 value keeps only the part before the hyphen, so "12345-6789" becomes "12345".
      if (zipcode.contains("-"))
      {
         zipcode = zipcode.split("-")[0];
      }

      // Link up the product, the stores, and FIAT
      final ProductFFList mProductFF = ProductServices.getProductListFF(
            getContext(),
            getProductListFF(zipcode, mProductDPCI, mRadius));
      if (mProductFF == null)
         return null;
      else
      {
         // Keyed by StoreFF store id and filled only from the first ProductFF whose product id
         // equals the DPCI; the break skips any later ones, and a repeated store id keeps the last
         // StoreFF put.
         HashMap<String, StoreFF> mHashtableStoreFF = new HashMap<String, StoreFF>();
         for (final ProductFF productFF : mProductFF.productList)
         {
            if (productFF.getProductId().equals(mProductDPCI))
            {
               for (final StoreFF storeFF : productFF.getStoreList())
               {
                  mHashtableStoreFF.put(storeFF.getStoreId(), storeFF);
               }
               break;
            }
         }

         // The loop variable shadows the mLocation field. Stores keep the order the store search
         // returned, and any whose store number has no StoreFF entry is dropped.
         for (final TargetLocation mLocation : storeData)
         {
            if (mHashtableStoreFF.containsKey(mLocation.getStoreNumber()))
            {
               mLocation.setStoreFF(mHashtableStoreFF.get(mLocation
                     .getStoreNumber()));
               storesWithFiat.add(mLocation);
            }
         }
         
         // The list is empty when no nearby store matched, yet the holder is still returned rather
         // than null.
         holder.setListTargetLocation(storesWithFiat);
         return holder;
      }
   }

   /**
    * @param zip
    *           to retrieve stores near
    * @param mProductDPCI
    *           the DPCI of the requested product
    * @param radius
    *           the search radius
    * @return The FFRequest
    */
   private static FFRequest getProductListFF(String zip,
         String mProductDPCI, int radius)
   {
      // Builds a request for a single product with a desired quantity of 1, one multi-channel
      // option set to "none", and the ZIP code and radius to search around.
      FFProductRequest productRequest = new FFProductRequest();
      productRequest.setProductId(mProductDPCI);
      productRequest.setDesiredQuantity(1);
      List<FFProductRequest> productRequestList = new ArrayList<FFProductRequest>();
      productRequestList.add(productRequest);

      MultiChannelOption multi = new MultiChannelOption();
      multi.setMultiChannelOption("none");
      List<MultiChannelOption> multiChannelOptionList = new ArrayList<MultiChannelOption>();
      multiChannelOptionList.add(multi);

      FFRequest request = new FFRequest();
      request.setProductList(productRequestList);
      request.setNearby(zip);
      request.setRadius(radius);
      request.setMultiChannelOptionList(multiChannelOptionList);
      return request;
   }

}
