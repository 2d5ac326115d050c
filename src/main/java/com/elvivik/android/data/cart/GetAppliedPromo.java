/*
 * Gson holder mapping the adjustment JSON array to a list of Adjustment.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppliedPromo {

    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;
}
