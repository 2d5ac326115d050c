/*
 * Looks up stores by store number on a loader's background thread and hands back the
 * StoresServices response as returned, so callers inspect its data or error themselves.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.StoresServices;

import java.util.List;

public class StoreByNumberLoader extends
      AsyncDataLoader<ServiceResponse<List<TargetLocation>>>
{

   /**
    * Passed unchanged to StoresServices.getStoreByNumber on each load.
    */
   private final String      mStoreNumber;

   /**
    * @param context passed from callback
    * @param storeNumber the store number to look up
    */
   public StoreByNumberLoader(Context context, String storeNumber)
   {
      super(context);
      mStoreNumber = storeNumber;
   }

   @Override
   protected ServiceResponse<List<TargetLocation>> loadDataInBackground()
         throws AppException
   {
      return StoresServices.getStoreByNumber(getContext(), mStoreNumber);
   }

}
