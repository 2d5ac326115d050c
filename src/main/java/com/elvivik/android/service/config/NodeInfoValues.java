/*
 * Holds one override group's node-info settings for NodeInfoOverrides: a root node id and three
 * browse-node addition lists, each left null until build sets it from a matching config key.
 */
package com.elvivik.android.service.config;

import com.elvivik.android.data.products.BrowseNodeData;

import java.util.List;

class NodeInfoValues {

  private String mRootNodeId;
  /**
   * A null list means the key was absent, so the opt methods in NodeInfoOverrides fall back to the
   * caller's default. The getters return the stored list itself, so callers share it.
   */
  private List<BrowseNodeData> mSeeMoreBrowseNodeAdditions;
  private List<BrowseNodeData> mDailyDealsBrowseNodeAdditions;
  private List<BrowseNodeData> mGiftCardsBrowseNodeAdditions;
  final NodeInfoOverrides mOverrides;

  public NodeInfoValues(NodeInfoOverrides overrides) {
    mOverrides = overrides;
  }

  public String getRootNodeId() {
    return mRootNodeId;
  }

  public void setRootNodeId(String rootNodeId) {
    mRootNodeId = rootNodeId;
  }

  public List<BrowseNodeData> getSeeMoreBrowseNodeAdditions() {
    return mSeeMoreBrowseNodeAdditions;
  }

  public void setSeeMoreBrowseNodeAdditions(List<BrowseNodeData> seeMoreBrowseNodeAdditions) {
    mSeeMoreBrowseNodeAdditions = seeMoreBrowseNodeAdditions;
  }

  public List<BrowseNodeData> getDailyDealsBrowseNodeAdditions() {
    return mDailyDealsBrowseNodeAdditions;
  }

  public void setDailyDealsBrowseNodeAdditions(List<BrowseNodeData> dailyDealsBrowseNodeAdditions) {
    mDailyDealsBrowseNodeAdditions = dailyDealsBrowseNodeAdditions;
  }

  public List<BrowseNodeData> getGiftCardsBrowseNodeAdditions() {
    return mGiftCardsBrowseNodeAdditions;
  }

  public void setGiftCardsBrowseNodeAdditions(List<BrowseNodeData> giftCardsBrowseNodeAdditions) {
    mGiftCardsBrowseNodeAdditions = giftCardsBrowseNodeAdditions;
  }
}
