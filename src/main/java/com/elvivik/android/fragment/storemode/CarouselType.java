/*
 * Lists the carousel kinds, each with the string resource for its default title; PROMOTED_PRODUCTS
 * has no resource.
 */
package com.elvivik.android.fragment.storemode;

import com.elvivik.ui.R;

/**
 * Enum to represent all of the carousels we display.
 */
public enum CarouselType {
  TRENDING(R.string.wis_carousel_title_trending),
  TODAYS_DEALS(R.string.wis_carousel_title_todays_deals),
  CLEARANCE(R.string.wis_carousel_title_clearance),
  WEEKLY_AD(R.string.wis_carousel_title_weekly_ad),
  PROMOTED_PRODUCTS;

  public final int titleResId;
  
  /**
   * Leaves titleResId at 0 for constants declared without a title resource.
   */
  private CarouselType() {
    titleResId = 0;
  }

  private CarouselType(int titleResId) {
    this.titleResId = titleResId;
  }
}
