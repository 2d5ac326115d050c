package com.elvivik.android.data.coupons;

//
// This Interface represents what information is relevant for timezones
//

public interface ITimeZone {

    /**
     * @return                    the submission value of the timezone
     */
    public String getSubmittedValue();
}
