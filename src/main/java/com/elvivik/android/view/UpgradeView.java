/*
 * Slide-up upgrade prompt that appears when a local broadcast arrives and both the app config and
 * a stored preference say an upgrade message is due. registerReceiver and unregisterReceiver
 * bracket the period in which broadcasts on the upgrade action can trigger show, and the receiver
 * shows the prompt at most once per instance. Both buttons store the checkbox state under the
 * update_msg preference, which needsUpgrade reads to suppress later prompts; the positive button
 * also opens the app store, while the negative one slides the prompt away.
 */
package com.elvivik.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.AppStoreLauncher;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class UpgradeView extends LinearLayout implements View.OnClickListener {

    /**
     * Set after the first show from the receiver, so repeated broadcasts do not animate the prompt
     * again.
     */
    protected boolean mIsUpgradeDialogShown = false;
    /**
     * Refreshed from the config each time needsUpgrade runs; keeps its previous value when the
     * config manager or config is null.
     */
    protected boolean mShowUpgradeDialog = false;

    private LinearLayout mUpgradeLayout;
    private Button mUpgradePositiveBtn;
    private Button mUpgradeNegativeBtn;
    private CheckBox mDontShowAgainChkBox;

    private final BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsUpgradeDialogShown && needsUpgrade()) {
                UpgradeView.this.show();
                mIsUpgradeDialogShown = true;
            }
        }
    };

    private final IntentFilter upgradeFilter = new IntentFilter(
            "com.elvivik.android.receiver.upgrade");

    public UpgradeView(Context context) {
        this(context, null);
    }

    public UpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.upgrade_anim, this, true);

        mUpgradeLayout = (LinearLayout) findViewById(R.id.upgradeLayout);
        mUpgradePositiveBtn = (Button) findViewById(R.id.upgradePositiveBtn);
        mUpgradeNegativeBtn = (Button) findViewById(R.id.upgradeNegativeBtn);
        mDontShowAgainChkBox = (CheckBox) findViewById(R.id.upgradeDnsCheckbox);

        // Clicks on mUpgradeLayout also reach onClick, but they match neither button and do
        // nothing.
        ViewUtils.setOnClickListener(this, mUpgradeLayout, mUpgradePositiveBtn,
                mUpgradeNegativeBtn);
    }

    @Override
    public void onClick(View v) {
        if (v == mUpgradePositiveBtn) {
            updateSharedPref();
            AppStoreLauncher.launchAppStore(getContext());
        }
        else if (v == mUpgradeNegativeBtn) {
            updateSharedPref();

            Animation animation = AnimationHelper.loadAnimation(getContext(),
                    R.anim.slide_off_to_bottom);
            animation.setDuration(500L);
            mUpgradeLayout.startAnimation(animation);
            mUpgradeLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Before Gingerbread the prompt is never made visible, even though the receiver still
        // marks it as shown.
        if (VersionUtils.hasGingerbread()) {
            Animation animation = AnimationHelper.loadAnimation(getContext(),
                    R.anim.slide_in_from_bottom);
            animation.setDuration(500L);
            mUpgradeLayout.startAnimation(animation);
            mUpgradeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Register this view for any receivers related to showing this upgrade view.
     */
    public void registerReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mUpgradeReceiver,
                upgradeFilter);
    }

    /**
     * Unregisters this receiver.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUpgradeReceiver);
    }

    final boolean needsUpgrade() {
        TargetConfigManager configManager = TargetApplication.getConfigManager();
        if (configManager != null) {
            TargetConfig config = configManager.getConfig();
            if (config != null) {
                mShowUpgradeDialog = config.getShowUpgradeDialog();
            }
        }

        boolean needsUpgrade = false;
        if (mShowUpgradeDialog) {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(TargetApplication.getInstance());

            // The stored flag is the checkbox state at the last button press, so true means the
            // user opted out; an absent key means show.
            boolean showUpgradeMessage = !settings.getBoolean(
                    "update_msg", false);
            // Both the opt-out check and the application's own version check must pass.
            needsUpgrade = showUpgradeMessage && TargetApplication.needsUpgrade();
        }

        return needsUpgrade;
    }

    private void updateSharedPref() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
                TargetApplication.getInstance());
        SharedPreferences.Editor editor = settings.edit();
        // The checkbox state is written even when unchecked, so an earlier opt-out is cleared if a
        // button is pressed with the box cleared.
        editor.putBoolean("update_msg",
                this.mDontShowAgainChkBox.isChecked());
        // commit writes synchronously and blocks the calling UI thread until the preference is
        // saved.
        editor.commit();
    }

}
