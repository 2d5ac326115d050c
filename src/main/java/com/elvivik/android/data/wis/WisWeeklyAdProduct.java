/*
 * Carousel product that also exposes its underlying weekly ad item data.
 */
package com.elvivik.android.data.wis;

import com.elvivik.android.data.weeklyad.AKQAProductItemData;

public interface WisWeeklyAdProduct extends WisCarouselProduct {

    AKQAProductItemData getWeeklyAdProductData();

}
