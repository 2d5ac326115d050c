/*
 * Gson target for one usable payment entry, carrying a name, address lines, city, state, zip,
 * country, phone, member card id and a protocol data list. It has no setters, so its values come
 * only from parsing, and any key missing from the JSON leaves the matching getter returning null.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsablePaymentInformation {

	@SerializedName("addressLine")
	private List<String> mAddressLine;
	@SerializedName("firstName")
	private String mFirstName;
	@SerializedName("phone1Type")
	private String mPhone1Type;
	@SerializedName("middleName")
	private String mMiddleName;
	@SerializedName("addressId")
	private String mAddressId;
	@SerializedName("lastName")
	private String mLastName;
	@SerializedName("city")
	private String mCity;
	@SerializedName("protocolData")
	private List<ProtocolData> mProtocolData;
	@SerializedName("zipCode")
	private String mZipCode;
	@SerializedName("state")
	private String mState;
	@SerializedName("country")
	private String mCountry;
	@SerializedName("phone1")
	private String mPhone1;
	@SerializedName("memberCardInfoId")
	private String mMemberCardInfoId;

	public String getPhone1Type() {
		return mPhone1Type;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getAddressId() {
		return mAddressId;
	}

	/**
	 * Returns the parsed list itself, as getProtocolData does, so a caller that changes the list
	 * changes this object's state.
	 */
	public List<String> getAddressLine() {
		return mAddressLine;
	}

	public List<ProtocolData> getProtocolData() {
		return mProtocolData;
	}

	public String getMiddleName() {
		return mMiddleName;
	}

	public String getMemberCardInfoId() {
		return mMemberCardInfoId;
	}

	public String getPhone1() {
		return mPhone1;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getState() {
		return mState;
	}

	public String getZipCode() {
		return mZipCode;
	}
}
