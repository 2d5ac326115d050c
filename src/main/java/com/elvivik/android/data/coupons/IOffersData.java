package com.elvivik.android.data.coupons;

import java.util.ArrayList;

/**
 * This interface represents the result of retrieving the list of available coupons
 */
public interface IOffersData extends CouponResponseData {

    /**
     * @return                    ArrayList representing available offers
     */
    ArrayList<String> getOffers();

}
