package com.elvivik.android.wis;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.activity.host.ActionBarHostBase;
import com.elvivik.android.view.InvertingChevronView;
import com.elvivik.ui.R;

/**
 * Extension of the standard action bar handling to manage calls to the custom action bar for WIS.
 */
public class WisActionBar extends ActionBarHostBase {

    /**
     * Primary holder for the common action bar widgets.
     */
    private ViewGroup mActionBar;

    /**
     * Store mode drawer indicator.
     */
    private InvertingChevronView mHandleIndicator;

    /**
     * Subtitle TextView.
     */
    private TextView mSubtitle;

    /**
     * WisManager this is glued against.
     */
    private WisManager mWisManager;

    /**
     * Construct the action bar API of the WIS drawer, wrapping the views found in the given activity.
     */
    public WisActionBar(Activity activity, WisManager wisManager) {
        // Views are looked up once here, so the activity's layout must already contain them.
        mHandleIndicator = (InvertingChevronView) activity.findViewById(R.id.drawer_indicator);
        mSubtitle = (TextView) activity.findViewById(R.id.wis_ab_subtitle);
        // Searching under wis_root limits the match to the header inside the WIS drawer.
        mActionBar = (ViewGroup) activity.findViewById(R.id.wis_root).findViewById(R.id.actionBarHeader);
        mWisManager = wisManager;
    }

    /**
     * 0.0 means open and 1.0 closed, with fractions while the drawer scrolls.
     */
    public void setDrawerPosition(float value) {
        mHandleIndicator.setPosition(value);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    public void setActionButtonsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden header takes no layout space.
        mActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View getActionBarRoot() {
        return mActionBar;
    }

    @Override
    protected FragmentManager getFragmentManager() {
        // Null until the WIS host fragment has been added, and again after it is removed.
        return mWisManager.getFragmentManager();
    }
}
