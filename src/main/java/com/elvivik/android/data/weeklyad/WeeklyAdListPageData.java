/*
 * List-page contract that adds the weekly ad items and the promotion's start and end dates.
 */
package com.elvivik.android.data.weeklyad;

import com.elvivik.android.data.products.IProductListPageData;

import java.util.List;

public interface WeeklyAdListPageData extends IProductListPageData {

    List<WeeklyAdItemData> getWeeklyAdItemList();

    String getPromotionStartDate();

    String getPromotionEndDate();
}
