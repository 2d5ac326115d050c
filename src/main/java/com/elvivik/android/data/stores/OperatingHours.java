package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.List;

/**
 * A list of Hours sharing one time format and a default message.
 */
public interface OperatingHours extends Parcelable {

    String getTimeFormat();

    String getDefaultTextMessage();

    List<Hours> getHours();

}
