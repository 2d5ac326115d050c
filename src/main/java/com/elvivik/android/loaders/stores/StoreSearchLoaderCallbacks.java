/*
 * Chooses which stores loader to run for a store search under loader id 15000, passing the
 * listener on to the StoresLoaderCallbacks constructor. restartOrInitLoader restarts an active
 * loader so new arguments take effect, or initializes one when none exists or it was reset.
 * onCreateLoader hands a bundle with a "location" key to the parent under id 14000. Otherwise it
 * builds a loader from the search term, radius, capabilities and the "Fiat_Puis" flag.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.LoaderResult;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchLoaderCallbacks extends StoresLoaderCallbacks
{
   public static void restartOrInitLoader(
         final Context context,
         final LoaderManager loaderManager,
         final Bundle args,
         final OnStoresLoadedListener listener)
   {
      // 15000 is the id used for every call here; the loader is looked up only to decide between
      // restart and init.
      final Loader<?> loader = loaderManager.getLoader(15000);
      final StoresLoaderCallbacks loaderCallbacks = new StoreSearchLoaderCallbacks(
            context,
            listener);
      // restartLoader replaces the running loader with one built from the new args; initLoader
      // would keep an existing one and its old args.
      if (loader != null && !loader.isReset())
      {
         loaderManager.restartLoader(15000, args, loaderCallbacks);
      }
      else
      {
         loaderManager.initLoader(15000, args, loaderCallbacks);
      }
   }
   
   public static void destroyLoader(final LoaderManager loaderManager)
   {    
     loaderManager.destroyLoader(15000);     
   }

   /**
    * Constructor.
    * 
    * @param context
    *           The {@link Context} under which the loader will be operating.
    * @param listener
    *           The listener for the fragment that loaded the stores.
    */
   public StoreSearchLoaderCallbacks(
         final Context context,
         final OnStoresLoadedListener listener)
   {
      super(
            context,
            listener);
   }

   @Override
   public Loader<LoaderResult<List<TargetLocation>>> onCreateLoader(
         final int id,
         final Bundle args)
   {
      Loader<LoaderResult<List<TargetLocation>>> loader = null;
      // The parent builds the loader for this case; the id passed to it is 14000, not the 15000
      // the loader runs under.
      if (args.containsKey("location"))
      {
         loader = super.onCreateLoader(
               14000,
               args);
      }
      else
      {
         final String query = args.getString("searchterm");
         // A missing "map_radius" key gives 0 from Bundle.getInt.
         final int radius = args.getInt("map_radius");
         final ArrayList<String> capabilities = args.getStringArrayList("capabilities");

      // Check for if FIAT Puis is turn on/off
         final boolean mIsFIATPUIS = args.getBoolean("Fiat_Puis");

         // With the "Fiat_Puis" flag set, a StoresWithFiatLoader receives the whole args bundle
         // whether or not a FIATPUISQueryHolder is present.
         if (mIsFIATPUIS)
         {
            FIATPUISQueryHolder query_obj = args
                  .getParcelable("fiats_query_arg");

            if (query_obj != null)
            {
               loader = new StoresWithFiatLoader(
                     mContext,
                     query,
                     radius,
                     capabilities,
                     args);
            }
            else
            {
               loader = new StoresWithFiatLoader(
                     mContext,
                     query,
                     radius,
                     capabilities,
                     args);
            }
         }
         else
         {
            FIATQueryHolder query_obj = args
                  .getParcelable("fiats_query_arg");

            // Without the flag, a FIATQueryHolder supplies department, class and item ids for a
            // FiatStoresLoader; capabilities are not passed to it.
            if (query_obj != null)
            {
               loader = new FiatStoresLoader(
                     mContext,
                     query,
                     query_obj.getDepartmentId(),
                     query_obj.getClassId(),
                     query_obj.getItemId(),
                     radius);
            }
            else
            {
               // With no holder, the search falls back to StoresWithFiatLoader with the full
               // bundle.
               loader = new StoresWithFiatLoader(
                     mContext,
                     query,
                     radius,
                     capabilities,
                     args);
            }
         }
      }

      return loader;
   }
}
