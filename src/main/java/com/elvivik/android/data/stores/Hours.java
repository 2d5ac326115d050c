/*
 * One named set of hours with a default time period, a message, an interval and a list of periods;
 * the constants hold the short labels "M-Fr", "Sa" and "Su".
 */
package com.elvivik.android.data.stores;

import android.os.Parcelable;

import java.util.List;

public interface Hours extends Parcelable {

    String MON_FRI = "M-Fr";
    String SAT = "Sa";
    String SUN = "Su";

    String getFullName();

    String getShortName();

    TimePeriod getDefaultTimePeriod();

    String getTextMessage();

    String getInterval();

    List<TimePeriod> getTimePeriods();


}
