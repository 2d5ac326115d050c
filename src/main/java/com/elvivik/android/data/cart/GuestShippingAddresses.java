package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson holder mapping the contact JSON array to a list of Address, starting as an empty list.
 */
public class GuestShippingAddresses {
    @SerializedName("contact")
    List<Address> mAddresses = new ArrayList<Address>();

    public List<Address> getAddresses() {
        return mAddresses;
    }

}
