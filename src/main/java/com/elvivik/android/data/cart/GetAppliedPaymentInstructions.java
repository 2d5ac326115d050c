/*
 * Holds one payment instruction parsed by Gson from JSON, using the keys named in the annotations.
 * It has no setters, so its values come only from deserialization. The amount and currency stay as
 * text, and it holds a nested list of GetProtocolData.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAppliedPaymentInstructions {
    
    @SerializedName("piLanguage")
    private String mPiLanguage;
    @SerializedName("piAmount")
    private String mPiAmount;
    @SerializedName("piId")
    private String mPiId;
    /**
     * Has no initializer, so it is null when the JSON omits protocolData.
     */
    @SerializedName("protocolData")
    private List<GetProtocolData> mProtocolData;
    @SerializedName("piStatus")
    private String mPiStatus;
    @SerializedName("piCurrency")
    private String mPiCurrency;
    @SerializedName("payMethodId")
    private String mPayMethodId;
    @SerializedName("piDescription")
    private String mPiDescription;
    
    public String getPayMethodId() {
        return mPayMethodId;
    }
    
    /**
     * Returns the raw amount text; callers parse it and pair it with getPiCurrency if they need a
     * number.
     */
    public String getPiAmount() {
        return mPiAmount;
    }
    
    public String getPiCurrency() {
        return mPiCurrency;
    }
    
    public String getPiDescription() {
        return mPiDescription;
    }
    
    public String getPiId() {
        return mPiId;
    }
    
    public String getPiLanguage() {
        return mPiLanguage;
    }
    
    public String getPiStatus() {
        return mPiStatus;
    }
    
    public List<GetProtocolData> getProtocolData() {
        return mProtocolData;
    }
    
}
