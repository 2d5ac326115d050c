package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.helper.CartFIATSResponseHolder;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.ProductIdType;

import java.lang.ref.WeakReference;

/**
 * Callbacks for the product inventory loader. They build a ProductStoresLoader from the bundle and
 * hand its result to a weakly held listener.
 */
public class ProductStoresLoaderCallbacks implements
      LoaderCallbacks<LoaderResult<CartFIATSResponseHolder>>
{
   /**
    * Used when the bundle has no "map_radius".
    */
   private static final int DEFAULT_MAP_RADIUS = 30;

   private static final int PRODUCT_INFO_FOR_INVENTORY_LOADER_ID = 24700;

   /** The {@link Context} under which the loader will be operating. */
   private final Context mContext;

   /** The listener notified when the loader finishes. */
   private final WeakReference<StorePUISListener> mListenerRef;

   /**
    * Constructor.
    * 
    * @param context
    *           The {@link Context} under which the loader will be operating.
    * @param listener
    *           The listener notified when the loader finishes.
    */
   public ProductStoresLoaderCallbacks( Context context,
         StorePUISListener listener)
   {
      mContext = context;
      mListenerRef = new WeakReference<StorePUISListener>(listener);
   }

   /**
    * Destroy the current loader id and call init loader.
    * 
    * @param context
    *           The {@link Context} under which the loader will be operating.
    * @param loaderManager
    *           The fragment's {@link LoaderManager}.
    * @param bundle
    *           Arguments to pass to the loader.
    * @param listener
    *           The listener notified when the loader finishes.
    */
   public static void initLoader(Context context,
         LoaderManager loaderManager, Bundle bundle, StorePUISListener listener)
   {
      // Destroying first makes initLoader use this bundle and listener rather than reuse an
      // existing loader with its old arguments.
      loaderManager.destroyLoader(PRODUCT_INFO_FOR_INVENTORY_LOADER_ID);
      loaderManager.initLoader(PRODUCT_INFO_FOR_INVENTORY_LOADER_ID, bundle,
            new ProductStoresLoaderCallbacks(context, listener));
   }

   
   @Override
   public Loader<LoaderResult<CartFIATSResponseHolder>> onCreateLoader( int id,
         Bundle args)
   {
      Loader<LoaderResult<CartFIATSResponseHolder>> loader = null;

      if (id == PRODUCT_INFO_FOR_INVENTORY_LOADER_ID)
      {
         String query = null;
         Location location = null;

         // "nearbyLocation" is read only when there is no "query" key, so at most one of the two
         // is set.
         if (args.containsKey("query"))
         {
            query = args
                  .getString("query");
         }
         else if (args
               .containsKey("nearbyLocation"))
         {
            location = (Location) args
                  .getParcelable("nearbyLocation");
         }

         int mapRadius = DEFAULT_MAP_RADIUS;
         if (args
               .containsKey("map_radius"))
         {
            mapRadius = args.getInt("map_radius");
         }

         // May be null, in which case the loader fetches the product details itself.
         ProductDetailData productObj = args.getParcelable("productDetailObject");
         
         // Enum.valueOf throws when "idType" is missing or is not a ProductIdType constant name.
         loader = new ProductStoresLoader(mContext,args.getString("productId"),
         ProductIdType.valueOf(args.getString("idType")),
         query,
         location,
         mapRadius,
         productObj);
      }

      return loader;
   }

   @Override
   public void onLoadFinished(
         Loader<LoaderResult<CartFIATSResponseHolder>> loader,
         LoaderResult<CartFIATSResponseHolder> result)
   {
      StorePUISListener listener = mListenerRef.get();
      // A null result is passed through. The listener must handle it.
      if (listener != null)
      {
         listener.onStorePUISLoaded(result);
      }
   }

   @Override
   public void onLoaderReset( Loader<LoaderResult<CartFIATSResponseHolder>> loader)
   {
   }

}
