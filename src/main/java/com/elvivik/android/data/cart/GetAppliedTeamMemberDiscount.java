package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a team member discount parsed by Gson from JSON. It has four text fields and getters only,
 * so its values come from deserialization alone.
 */
public class GetAppliedTeamMemberDiscount {
    
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("teamMemberNumber")
    private String mTeamMemberNumber;
    @SerializedName("teamMemberDiscountCurrency")
    private String mTeamMemberDiscountCurrency;
    @SerializedName("teamMemberDiscount")
    private String mTeamMemberDiscount;
    
    public String getUserId() {
        return mUserId;
    }
    
    /**
     * Returns the discount as unparsed text; getTeamMemberDiscountCurrency supplies its currency.
     */
    public String getTeamMemberDiscount() {
        return mTeamMemberDiscount;
    }
    
    public String getTeamMemberDiscountCurrency() {
        return mTeamMemberDiscountCurrency;
    }
    
    public String getTeamMemberNumber() {
        return mTeamMemberNumber;
    }

}
