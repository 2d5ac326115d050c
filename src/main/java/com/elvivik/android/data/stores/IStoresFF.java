package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.List;

/**
 * Per-store stock and contact data. Quantities are ints and distance is a float. The
 * getAvaliablityStatus spelling must match StoreFF, which implements it. getMultiChannelOptions
 * returns the concrete MultiChannelOption list, not the interface type.
 */
public interface IStoresFF extends Parcelable {

    /**
     * Gets store id
     * 
     * @return String StoreId
     */
    String getStoreId();

    /**
     * Gets total number of items on hands
     * 
     * @return int OnHandQuantity
     */
    int getOnHandQuantity();

    /**
     * Gets total threshold Quantity
     * 
     * @return int
     */
    int getThresholdQuantity();

    /**
     * Gets saleable quantity
     * 
     * @return int SaleableQuantity
     */
    int getSaleableQuantity();

    /**
     * Gets store name
     * 
     * @return String StoreName
     */
    String getStoreName();

    /**
     * Gets store address
     * 
     * @return String StoreAddress
     */
    String getStoreAddress();

    /**
     * Gets Store phone number
     * 
     * @return String StoreMainPhone
     */
    String getStoreMainPhone();

    /**
     * Gets distance of the store
     * 
     * @return float Distance
     */
    float getDistance();

    /**
     * Gets availability status
     * 
     * @return String AvaliablityStatus
     */
    String getAvaliablityStatus();

    /**
     * Gets Multichannel Options array.
     * 
     * @return the list of MultichannelOptions
     */
    List<MultiChannelOption> getMultiChannelOptions();
}
