/*
 * Shared contract for coupon service results: getStatusCode returns an int that is matched against
 * the status and error constants declared here, and the assignment states form a separate set of
 * values.
 */
package com.elvivik.android.data.coupons;

/**
 *    Interface for any object obtained from the result of a couponing service
 */
public interface CouponResponseData {

    //
    // ASSIGNMENT STATE DEFINITIONS
    //

    int ASSIGNMENT_NONE               = 0;

    /**
     * Assignment states 0 to 3 equal the matching IAssignOffersData constants, and ASSIGNMENT_NONE
     * equals STATUS_OK, so states and status codes are not interchangeable.
     */
    int ASSIGNMENT_ALREADY_ASSIGNED   = 1;

    int ASSIGNMENT_ALL                = 2;

    int ASSIGNMENT_SOME               = 3;

    //
    // STANDARD RESPONSE STATUS CODE DEFINITIONS
    //

    int STATUS_OK                     = 0;

    int STATUS_FAILED                 = 4;

    int STATUS_QUEUED                 = 2;

    int STATUS_SERVER_ERROR           = 8;

    //
    // ERROR CODE DEFINITIONS
    //

    int STATUS_APPLICATION_ERROR      = 1<<8 | 1<<6 | 1<<2;

    /**
     * Error codes are built by OR-ing single bits; for example this one is 256|64|16|4 = 340, and
     * the one above is 324. All fourteen error codes are distinct, and each contains bit 4
     * (STATUS_FAILED) or bit 8 (STATUS_SERVER_ERROR).
     */
    int STATUS_DISABLED               = 1<<8 | 1<<6 | 1<<4 | 1<<2;

    int STATUS_SMS_DELIVERY_FAILED    = 1<<8 | 1<<7 | 1<<4 | 1<<2;

    int STATUS_NO_SMS_DELIVERY_DETAILS= 1<<8 | 1<<7 | 1<<2;

    int STATUS_MUST_REQUEST_UID       = 1<<8 | 1<<7 | 1<<5 | 1<<4 | 1<<2;

    int STATUS_MISMATCH               = 1<<8 | 1<<7 | 1<<6 | 1<<4 | 1<<2;

    int STATUS_EXPIRED                = 1<<8 | 1<<7 | 1<<6 | 1<<2;

    int STATUS_DENIED                 = 1<<8 | 1<<7 | 1<<5 | 1<<2;

    int STATUS_PHONE_ERROR            = 1<<6 | 1<<2;

    int STATUS_BLACKLISTED            = 1<<6 | 1<<4 | 1<<2;

    /**
     * This code and the next two carry bit 8 instead of bit 4; for example 128|8 = 136.
     */
    int STATUS_BAD_CREDENTIALS        = 1<<7 | 1<<3;

    int STATUS_UNSUPPORTED            = 1<<4 | 1<<3;

    int STATUS_AUTH_FAILURE           = 1<<8 | 1<<3;

    int STATUS_PROVIDER_NOT_FOUND     = 1<<8 | 1<<2;

    /**
     * @return                    result status code
     */
    int getStatusCode();
}
