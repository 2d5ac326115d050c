/*
 * Gson-filled record of one promotion or adjustment, holding its code, promotion id and type,
 * amount with currency, several description variants and a legal disclaimer. Every value is kept
 * as the raw JSON string, with no parsing or checking.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Useful promotion/adjustment information.
 *
 */

public class Adjustment {

    @SerializedName("description")
    private String mDescription;
    @SerializedName("code")
    private String mCode;
    @SerializedName("promotionId")
    private String mPromotionId;
    @SerializedName("amount")
    private String mAmount;
    @SerializedName("promotionType")
    private String mPromotionType;
    @SerializedName("descriptionLanguage")
    private String mDescriptionLanguage;
    @SerializedName("shortDescription")
    private String mShortDescription;
    @SerializedName("legalDisclaimer")
    private String mLegalDisclaimer;
    /**
     * This JSON key starts with a capital E, unlike the others, and must match exactly for Gson to
     * fill the field.
     */
    @SerializedName("EligibleDescription")
    private String mEligibleDescription;
    @SerializedName("currency")
    private String mCurrency;

    public String getCurrency() {
        return mCurrency;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public String getDescriptionLanguage() {
        return mDescriptionLanguage;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * The amount stays raw text; callers parse it themselves and pair it with getCurrency.
     */
    public String getAmount() {
        return mAmount;
    }

    public String getPromotionType() {
        return mPromotionType;
    }

    public String getEligibleDescription() {
        return mEligibleDescription;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPromotionId() {
        return mPromotionId;
    }

    public String getLegalDisclaimer() {
        return mLegalDisclaimer;
    }

}
