package com.elvivik.android.data.stores;

import android.os.Parcelable;

/**
 * Parcelable holder of one option string; MultiChannelOption implements it.
 */
public interface IMultiChannelOption extends Parcelable {
	
	/**
	 * Gets the multi channel options available
	 * 
	 * @return String MultiChannelOptions
	 */
	 String getMultiChannelOption();


}
