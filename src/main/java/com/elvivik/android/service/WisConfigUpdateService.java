package com.elvivik.android.service;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.LogUtils;

/**
 * Service that handles loading of WIS configuration.
 */
public class WisConfigUpdateService extends TargetBaseCachingService {
  /** The Constant TAG. */
  private static final String LOG_TAG = LogUtils.getLogTag(WisConfigUpdateService.class);

  /**
   * Action of the local broadcast sent when the WIS configuration is loaded. Only
   * BroadcastReceivers within the same process as the sender will receive the broadcast.
   */
  public static final String ACTION_BROADCAST_WIS_CONFIG_LOADED = WisConfigUpdateService.class
          .getName() + ".ACTION_BROADCAST_WIS_CONFIG_LOADED";

  /** Cached {@link Intent} used when sending broadcasts. */
  final static Intent BROADCAST_INTENT = new Intent(ACTION_BROADCAST_WIS_CONFIG_LOADED);

  /** Runnable used to broadcast a {@link #BROADCAST_INTENT}. */
  private final Runnable mBroadcastRunnable = new Runnable() {
    @Override
    public void run() {
      // The same static intent is sent every time; the runnable is posted rather than run
      // directly, see handleSuccessOnReload.
      LocalBroadcastManager.getInstance(WisConfigUpdateService.this).sendBroadcast(BROADCAST_INTENT);
    }
  };

  public WisConfigUpdateService() {
    super(WisConfigUpdateService.class.getSimpleName());
  }

  @Override
  protected TargetBaseCachingManager getServiceManager() {
    // The manager comes from the application, so this service reloads the same instance that
    // getWisConfig readers see.
    return TargetApplication.getWisConfigManager();
  }

  @Override
  protected void handleErrorOnReload() {
  }

  @Override
  protected void handleSuccessOnReload() {
    // Use handler in order to ensure that this broadcast happens on the main/UI thread.
    new Handler(getMainLooper()).post(mBroadcastRunnable);
  }
}
