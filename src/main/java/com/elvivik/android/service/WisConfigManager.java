/*
 * Keeps one home content configuration fetched through WisServices, counting it as loaded while it
 * is non-null and allowing it to be cached for up to a day; forceReload replaces it and reports
 * whether the fetch returned a value.
 */
package com.elvivik.android.service;

import android.content.Context;
import android.text.format.DateUtils;

import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.util.LogUtils;

public class WisConfigManager extends TargetBaseCachingManager {
  /** The Constant TAG. */
  private static final String LOG_TAG = LogUtils.getLogTag(WisConfigManager.class);

  private HomeContent mConfig;

  public WisConfigManager(Context ctx) {
    super(ctx);
  }

  public HomeContent getWisConfig() {
    return mConfig;
  }

  @Override
  protected boolean forceReload() {
    boolean isSuccess = false;
    // Cleared before fetching, so a null result or exception leaves no stale config and
    // isCacheLoaded returns false.
    mConfig = null;
    try {
      HomeContent wisConfig = WisServices.getWisConfig(mContext);
      if (wisConfig != null) {
        mConfig = wisConfig;
        isSuccess = true;
      }
    } catch (Exception e) {
      isSuccess = false;
    }
    return isSuccess;
  }

  @Override
  protected long getMaxCachingTimeAllowed() {
    return DateUtils.DAY_IN_MILLIS;
  }

  @Override
  protected String getDebugDescription() {
    return "WIS config";
  }

  @Override
  protected boolean isCacheLoaded() {
    return mConfig != null;
  }
}
