/*
 * Parses the browse node configuration: an optional root node id, which is null when absent, and
 * three lists of BrowseNodeData built from node id and category name pairs. Each public getter
 * passes the stored Environment and the parsed value to NodeInfoOverrides, which decides what is
 * returned, so the parsed fields never reach callers directly.
 */
package com.elvivik.android.service.config;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.handler.product.BrowseNodeDataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration data for the root node
 */
public class NodeInfo {

    public static final String ROOT_NODE = "root";
    public static final String SEE_MORE_NODES = "seeMoreBrowseNodeAdditions";
    public static final String DAILY_DEAL_NODES = "dailyDealBrowseNodeAdditions";
    public static final String GIFTCARD_NODES = "giftCardsBrowseNodeAdditions";

    private static final String CAT_NAME = "categoryName";
    private static final String NODE_ID = "nodeId";


    private String mRootNodeId;
    private List<BrowseNodeData> mSeeMoreBrowseNodeAdditions;
    private List<BrowseNodeData> mDailyDealsBrowseNodeAdditions;
    private List<BrowseNodeData> mGiftCardsBrowseNodeAdditions;

    private Environment mEnvironment;

    private NodeInfoOverrides mOverrides;

    public NodeInfo(final JSONObject nodeJson, final Environment env, final NodeInfoOverrides overrides) throws JSONException {
        mEnvironment = env;
        mOverrides = overrides;
        mRootNodeId = nodeJson.has(ROOT_NODE) ? nodeJson.getString(ROOT_NODE) : null;
        mSeeMoreBrowseNodeAdditions = constsructListFromJson(SEE_MORE_NODES, nodeJson);
        mDailyDealsBrowseNodeAdditions = constsructListFromJson(DAILY_DEAL_NODES, nodeJson);
        mGiftCardsBrowseNodeAdditions = constsructListFromJson(GIFTCARD_NODES, nodeJson);
    }

    /**
     * Returns an immutable empty list when the key is absent or the array is empty. Otherwise it
     * returns a mutable ArrayList, which can still be empty if every entry is skipped, so callers
     * must not add to the result. For example, an array holding nodeId 12 with categoryName Toys
     * plus a second object with only nodeId 7 yields one entry, because the second object lacks
     * categoryName.
     */
    public static List<BrowseNodeData> constsructListFromJson(String nodeType, JSONObject nodeJson) throws JSONException {
        List<BrowseNodeData> retList = Collections.emptyList();

        if (nodeJson.has(nodeType)) {
            // Throws JSONException if the key holds something other than an array, which aborts
            // the whole NodeInfo.
            JSONArray jsonList = nodeJson.getJSONArray(nodeType);
            if (jsonList.length() > 0) {
                retList = new ArrayList<>();

                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject node = jsonList.getJSONObject(i);

                    if (node != null && node.has(CAT_NAME) && node.has(NODE_ID)) {
                        // Throws JSONException when nodeId is not numeric, which aborts
                        // construction instead of skipping just that entry.
                        retList.add(BrowseNodeDataFactory.getBrowseNodeData(node.getLong(NODE_ID),node.getString(CAT_NAME)));
                    }

                }
            }
        }

        return retList;
    }

    public String getRootNodeId() {
        return mOverrides.optRootId(mEnvironment, mRootNodeId);
    }

    public List<BrowseNodeData> getSeeMoreBrowseNodeAdditions() {
        return mOverrides.optSeeMoreBrowseNodeAdditions(mEnvironment, mSeeMoreBrowseNodeAdditions);
    }

    public List<BrowseNodeData> getDailyDealsBrowseNodeAdditions() {
        return mOverrides.optDailyDealsBrowseNodeAdditions(mEnvironment, mDailyDealsBrowseNodeAdditions);
    }

    public List<BrowseNodeData> getGiftCardBrowseNodeAdditions() {
        return mOverrides.optGiftCardsBrowseNodeAdditions(mEnvironment, mGiftCardsBrowseNodeAdditions);
    }
}
