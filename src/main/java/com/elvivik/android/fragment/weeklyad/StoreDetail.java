/*
 * Holds the store slug for one cover image, kept in a list that runs parallel to the cover
 * fragment's image list.
 */
package com.elvivik.android.fragment.weeklyad;

class StoreDetail 
{
   public final String storeSlug;
   final WeeklyAdCoverFragment weeklyAdCoverFragment;
   
   public StoreDetail(WeeklyAdCoverFragment weeklyAdCoverFragment, String storeSlug)
   {
      this.weeklyAdCoverFragment = weeklyAdCoverFragment;
      this.storeSlug = storeSlug;
   }

}
