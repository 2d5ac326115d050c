/*
 * Holds the fields of an account sign-up that Gson turns into the request body under the keys
 * given by SerializedName. It has setters only; a field left unset stays null.
 */
package com.elvivik.android.data.account;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-account (guest) request, serialized with Gson.
 *
 */
public class CreateAccountRequest {

    @SerializedName("logonId")
    private String mLogonId;
    @SerializedName("logonPassword")
    private String mLogonPassword;
    @SerializedName("logonPasswordVerify")
    private String mLogonPasswordVerify;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("middleName")
    private String mMiddleName;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * Sent as a JSON string rather than a boolean, so the caller decides the exact text.
     */
    @SerializedName("sendMeEmail")
    private String mSendMeEmail;

    public void setLogonId(String logonId) {
        mLogonId = logonId;
    }

    public void setLogonPassword(String logonPassword) {
        mLogonPassword = logonPassword;
    }

    public void setLogonPasswordVerify(String logonPasswordVerify) {
        mLogonPasswordVerify = logonPasswordVerify;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setSendMeEmail(String sendMeEmail) {
        mSendMeEmail = sendMeEmail;
    }
}
