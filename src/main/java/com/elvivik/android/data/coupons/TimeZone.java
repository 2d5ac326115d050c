package com.elvivik.android.data.coupons;

//
// This Class holds a time zone's display value and submitted value,
// parsed from a "display,submitted" string
//

public class TimeZone implements ITimeZone{

    private String mDisplayValue;
    private String mSubmittedValue;

    /**
     * Needs a comma; "EST" or "EST," leaves no arr[1] and throws, while text after a second comma
     * is ignored.
     */
    public TimeZone(String timezone) {
        String arr[] = timezone.split(",");
        mDisplayValue = arr[0];
        mSubmittedValue = arr[1];
    }

    @Override
    public String getSubmittedValue() {
        return mSubmittedValue;
    }

    @Override
    public String toString() {
        return mDisplayValue;
    }
}
