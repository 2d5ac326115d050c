/*
 * Gson target for a response whose offers array becomes a list of CartwheelItemDetails; getOffers
 * returns null if that key is absent.
 */
package com.elvivik.android.data.cartwheel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartwheelOffersResultWrapper {

    private static final String OFFERS = "offers";

    @SerializedName(OFFERS)
    private List<CartwheelItemDetails> mOffers;

    public List<CartwheelItemDetails> getOffers() {
        return mOffers;
    }

}
