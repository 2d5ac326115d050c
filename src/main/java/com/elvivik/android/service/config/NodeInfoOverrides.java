/*
 * Collects node-info overrides from the front-end config, grouped by each entry's applyTo target,
 * and answers lookups for the current environment with a fallback to caller-supplied defaults. The
 * constructor walks every override entry. Each entry that carries a "nodeinfo" object is merged by
 * build into the NodeInfoValues for its target. The opt methods resolve one NodeInfoValues through
 * getValues and return its field, or the default when nothing is set.
 */
package com.elvivik.android.service.config;

import com.elvivik.android.data.products.BrowseNodeData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeInfoOverrides extends AOverrides {

  /**
   * Keyed by applyTo value. It is initialized before the constructor body runs, which matters
   * because the constructor calls build itself.
   */
  private Map<String,NodeInfoValues> mValuesMap = new HashMap<String, NodeInfoValues>();

  public NodeInfoOverrides(JSONObject feConfig) throws JSONException{
    List<JSONObject> overrides = AOverrides.getOverrides(feConfig);
    
    for (JSONObject override : overrides) {
      // Entries without applyTo go into the shared "all" group, which getValues uses when no
      // environment-specific group exists.
      String applyTo = override.optString("applyTo", "all");
      if (override.has(getName())) {
        build(override.getJSONObject(getName()), applyTo);
      }
    }
  }

  @Override
  public String getName() {
    return "nodeinfo";
  }

  @Override
  protected void build(JSONObject nodeInfo, String applyTo) throws JSONException {   
    NodeInfoValues values;
    // Several overrides with the same applyTo merge into one holder, and a later entry overwrites
    // only the keys it has. So root "A" from one entry and a see-more list from another both
    // survive.
    if(mValuesMap.containsKey(applyTo)) {
      values = mValuesMap.get(applyTo);
    } else {
      values = new NodeInfoValues(this);
      mValuesMap.put(applyTo, values);
    }
    
    if (nodeInfo.has("root")) {
      values.setRootNodeId(nodeInfo.getString("root"));
    }
    if (nodeInfo.has("seeMoreBrowseNodeAdditions")) {
      values.setSeeMoreBrowseNodeAdditions(NodeInfo.constsructListFromJson("seeMoreBrowseNodeAdditions", nodeInfo));
    }
    if (nodeInfo.has("dailyDealBrowseNodeAdditions")) {
      values.setDailyDealsBrowseNodeAdditions(NodeInfo.constsructListFromJson("dailyDealBrowseNodeAdditions", nodeInfo));
    }
    if (nodeInfo.has("giftCardsBrowseNodeAdditions")) {
      values.setGiftCardsBrowseNodeAdditions(NodeInfo.constsructListFromJson("giftCardsBrowseNodeAdditions", nodeInfo));
    }
  }
  
  private NodeInfoValues getValues(Environment environment) {
    String environmentName = environment.getCurrentEnvironmentName();
    // An environment group replaces "all" as a whole, not field by field: if it sets only root,
    // the lists come from the caller's default, not from "all". Returns null when neither group
    // exists.
    if (mValuesMap.containsKey(environmentName)) {
      return mValuesMap.get(environmentName);
    } else {
      return mValuesMap.get("all");
    }
  }

  public String optRootId(Environment environment, String defaultValue) {
    NodeInfoValues values = getValues(environment);
    // Both null checks are needed: values is null when no group matches, and a field stays null
    // when no override set it.
    if (values != null && values.getRootNodeId() != null) {
      return values.getRootNodeId();
    } else {
      return defaultValue;
    }
  }

  public List<BrowseNodeData> optSeeMoreBrowseNodeAdditions(Environment environment,
      List<BrowseNodeData> defaultValue) {
    NodeInfoValues values = getValues(environment);
    if (values != null && values.getSeeMoreBrowseNodeAdditions() != null) {
      return values.getSeeMoreBrowseNodeAdditions();
    } else {
      return defaultValue;
    }
  }

  public List<BrowseNodeData> optDailyDealsBrowseNodeAdditions(Environment environment,
      List<BrowseNodeData> defaultValue) {
    NodeInfoValues values = getValues(environment);
    if (values != null && values.getDailyDealsBrowseNodeAdditions() != null) {
      return values.getDailyDealsBrowseNodeAdditions();
    } else {
      return defaultValue;
    }
  }

  public List<BrowseNodeData> optGiftCardsBrowseNodeAdditions(Environment environment,
      List<BrowseNodeData> defaultValue) {
    NodeInfoValues values = getValues(environment);
    if (values != null && values.getGiftCardsBrowseNodeAdditions() != null) {
      return values.getGiftCardsBrowseNodeAdditions();
    } else {
      return defaultValue;
    }
  }
}
