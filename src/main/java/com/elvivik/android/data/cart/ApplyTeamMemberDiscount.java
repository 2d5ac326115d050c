package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * POJO for holding the team member discount response.
 *
 */

public class ApplyTeamMemberDiscount {

    /**
     * Only the employee number is read from the response, and other keys are ignored.
     */
    @SerializedName("employeeNumber")
    private String mEmployeeNumber;

    public String getEmployeeNumber() {
        return mEmployeeNumber;
    }

}
