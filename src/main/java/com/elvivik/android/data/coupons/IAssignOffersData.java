package com.elvivik.android.data.coupons;

/**
 * An interface defining the Assign Offers Result Object
 */
public interface IAssignOffersData extends CouponResponseData {

    /**
     * Same numbers, 0 to 3, as the ASSIGNMENT_* constants in CouponResponseData under other names;
     * keep the two sets in step.
     */
    static final int NO_MATCHING_OFFERS = 0;
    static final int ALREADY_ASSIGNED = 1;
    static final int ALL_MATCHES_ASSIGNED = 2;
    static final int SOME_MATCHES_ASSIGNED = 3;

    /**
     * @return the results of waving/assigning these offers to the user
     * See the state constants defined in this interface. Possible values include: ALL_MATCHES_ASSIGNED,
     * ALREADY_ASSIGNED, SOME_MATCHES_ASSIGNED, NO_MATCHING_OFFERS.
     */
    int getAssignmentState();

}
