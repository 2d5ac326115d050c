/*
 * Defines read access to one period of a store's hours entry: its times as strings plus open and
 * all-day flags. Implementations must also be Parcelable.
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

/**
 * One period of an {@link Hours} entry: its summary text, its place in the entry and its begin and
 * thru times as the service gives them (HH:mm:ss).
 */
public interface TimePeriod extends Parcelable {

    String getSummary();

    String getSequenceNumber();

    String getBeginTime();

    String getThruTime();

    boolean isIs24Hrs();

    boolean isIsOpen();
}
