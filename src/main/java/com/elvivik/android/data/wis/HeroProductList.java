/*
 * Hero carousel item that also carries a category id and redeclares getServiceName.
 */
package com.elvivik.android.data.wis;

public interface HeroProductList extends HeroItem {
    String getCategoryId();

    @Override
    String getServiceName();

}
