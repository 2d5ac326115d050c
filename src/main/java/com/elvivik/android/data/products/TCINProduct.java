package com.elvivik.android.data.products;

/**
 * TCIN provides uniform access to the TCIN of an object.
 */
public interface TCINProduct {

    /**
     * Lets code accept any product type through its TCIN alone.
     */
    String getTcin();

}
