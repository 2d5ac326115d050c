/*
 * Holds the name, postal address and phone of a list or registry address and writes them out as an
 * XML fragment for create or edit requests. Setters and getters only store and return fields.
 * toCreateEditXml reads all of them, wraps the output in ShippingAddress or Address tags, encodes
 * the free-text fields, and builds the postal code and phone number through formatZip and
 * formatPhone.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRAddressWritable;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.StringUtils;

/**
 * This class implements address writable interface.
 *
 */
public class AddressImpl implements LRAddressWritable {

    private String mFirstName;
    private String mMiddleName;
    private String mLastName;
    private String mAddress1;
    private String mAddress2;
    private String mCity;
    private String mStateCode;
    /**
     * Country is US unless setCountryCode replaces it.
     */
    private String mCountryCode = "US";
    private String mZip;
    private String mZip4;
    private String mPhone;


    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getMiddleName() {
        return mMiddleName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getAddress1() {
        return mAddress1;
    }

    @Override
    public String getAddress2() {
        return mAddress2;
    }

    @Override
    public String getCity() {
        return mCity;
    }

    @Override
    public String getStateCode() {
        return mStateCode;
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getZip() {
        return mZip;
    }

    @Override
    public String getZipPlus4() {
        return mZip4;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFirstName(String firstName) {
        // Setters store values as given; encoding and formatting happen only in toCreateEditXml.
        mFirstName = firstName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAddress2(String address2) {
        mAddress2 = address2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCity(String city) {
        mCity = city;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStateCode(String stateCode) {
        mStateCode = stateCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZip(String zip) {
        mZip = zip;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZipPlus4(String zip4) {
        mZip4 = zip4;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toCreateEditXml(boolean shippingAddress) {
        StringBuilder buffer = new StringBuilder();
        // The same flag picks both the opening and the closing tag, so the two always match.
        if (shippingAddress) {
            buffer.append("<ShippingAddress>");
        } else {
            buffer.append("<Address>");
        }
        // Name, address and city go through xmlEncode only when StringUtils.isNotNull accepts
        // them; otherwise the element is written empty, as in <MiddleName></MiddleName>. State and
        // country are appended with no encoding or null check, so a null value is written as the
        // text null by StringBuilder.
        buffer.append("<GivenName>")
                .append(StringUtils.isNotNull(mFirstName) ? TargetServices.xmlEncode(mFirstName) : "")
                .append("</GivenName>")
                .append("<MiddleName>")
                .append(StringUtils.isNotNull(mMiddleName) ? TargetServices.xmlEncode(mMiddleName) : "")
                .append("</MiddleName>")
                .append("<Surname>")
                .append(StringUtils.isNotNull(mLastName) ? TargetServices.xmlEncode(mLastName) : "")
                .append("</Surname>")
                .append("<Address1>")
                .append(StringUtils.isNotNull(mAddress1) ? TargetServices.xmlEncode(mAddress1) : "")
                .append("</Address1>")
                .append("<Address2>").append(StringUtils.isNotNull(mAddress2)
                        ? TargetServices.xmlEncode(mAddress2) : "").append("</Address2>").append("<City>")
                        .append(StringUtils.isNotNull(mCity) ? TargetServices.xmlEncode(mCity) : "")
                .append("</City>")
                .append("<State>").append(mStateCode).append("</State>")
                .append("<PostalCode>").append(formatZip()).append("</PostalCode>")
                .append("<CountryCode>").append(mCountryCode).append("</CountryCode>")
                .append("<PhoneNumber>").append(formatPhone()).append("</PhoneNumber>");
        if (shippingAddress) {
            buffer.append("</ShippingAddress>");
        } else {
            buffer.append("</Address>");
        }

        return buffer.toString();

    }

    /**
     * A blank zip gives an empty string and the plus-four part is ignored; zip 55403 with
     * plus-four 1234 gives 55403-1234, and with a blank plus-four just 55403.
     */
    private CharSequence formatZip() {
        CharSequence formattedZip = "";
        if (!StringUtils.isBlank(mZip)) {
            StringBuilder zip = new StringBuilder();
            zip.append(mZip);
            if (StringUtils.isNotBlank(mZip4)) {
                zip.append('-').append(mZip4);
            }
            formattedZip = zip;
        }
        return formattedZip;
    }

    /**
     * A ten-digit number such as "6125551234" becomes "612-555-1234". Anything longer than 10
     * or shorter than 6 characters is written unchanged, and a blank phone gives an empty string.
     */
    private CharSequence formatPhone() {
        CharSequence formattedPhone = "";
        if (!StringUtils.isBlank(mPhone)) {
            if (mPhone.length() > 10 || mPhone.length() < 6) {
                formattedPhone = mPhone;
            } else {
                StringBuilder phone = new StringBuilder();
                // The groups are the first three characters, the next three, then whatever
                // remains. Seven characters 5551234 give 555-123-4, and six characters 123456 give
                // 123-456- with an empty last group. Characters are not checked to be digits.
                phone.append(mPhone.substring(0, 3)).append("-")
                        .append(mPhone.substring(3, 6)).append('-')
                        .append(mPhone.substring(6));
                formattedPhone = phone;
            }
        }
        return formattedPhone;
    }
}
