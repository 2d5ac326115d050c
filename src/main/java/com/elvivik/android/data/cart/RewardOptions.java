/*
 * Holds a reward option id and its list of gift items, both read by Gson. The list is null when
 * its key is absent.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardOptions {

	@SerializedName("rewardOptionId")
	private String mRewardOptionId;

	@SerializedName("giftItem")
	private List<GiftItem> mGiftItems;

	public List<GiftItem> getGiftItems() {
		return mGiftItems;
	}
	
	public String getRewardOptionId() {
		return mRewardOptionId;
	}
	
}
