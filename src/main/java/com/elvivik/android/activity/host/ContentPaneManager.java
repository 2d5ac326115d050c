/*
 * Manages the main content pane of a FragmentActivity. It places content fragments in the
 * fragment_host container through the base navigator and remembers the simple class name of the
 * last fragment handed to it. It also holds optional close and back-press listeners, which the
 * activity invokes through handlePaneClosed and handleBackPressed. When built with tracking
 * enabled, each replacement that adds a back-stack entry is also logged as a significant survey
 * event.
 */
package com.elvivik.android.activity.host;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elvivik.android.survey.SurveyLauncher;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.ContentPaneCloseListener;
import com.elvivik.ui.R;

public class ContentPaneManager extends BaseFragmentNavigator implements ContentPaneCallbacks {

    private ContentPaneCloseListener mContentPaneClosedListener;

    private BackPressListener mOnBackPressedListener;

    /**
     * Starts empty and holds the class name of the last non-null fragment passed to
     * replaceContentFragment, taken from the argument rather than read back from the fragment
     * manager.
     */
    private String mFragmentName = "";
    private final FragmentManager mFragmentManager;

    /**
     * Off by default; only the two-argument constructor can turn it on.
     */
    private boolean mTrackSignificantEvents = false;

    public ContentPaneManager(FragmentActivity activity) {
        super(activity);
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    public ContentPaneManager(FragmentActivity activity, boolean trackSignificantEvents) {
        this(activity);
        mTrackSignificantEvents = trackSignificantEvents;
    }

    ///////////////////////////////////////////////////////////////////////////
    // base overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected int getContainerViewId() {
        return R.id.fragment_host;
    }

    @Override
    protected FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    ///////////////////////////////////////////////////////////////////////////
    // callback overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setContentPaneClosedListener(ContentPaneCloseListener contentPaneClosedListener) {
        mContentPaneClosedListener = contentPaneClosedListener;
    }

    @Override
    public void setOnBackPressedListener(BackPressListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public interface
    ///////////////////////////////////////////////////////////////////////////

    public void handlePaneClosed() {
        if (mContentPaneClosedListener != null) {
            mContentPaneClosedListener.onContentPaneClosed();
        }
    }

    /**
     * Returns false when no listener is set or the listener does not consume the press.
     */
    public boolean handleBackPressed() {
        return mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed();
    }

    public String getFragmentName() {
        return mFragmentName;
    }

    @Override
    public void replaceContentFragment(Fragment fragment, boolean nullBackStack, int enterAnim, int exitAnim,
            int popEnterAnim, int popExitAnim, String tag) {
        super.replaceContentFragment(fragment, nullBackStack, enterAnim, exitAnim, popEnterAnim, popExitAnim, tag);
        if (fragment != null) {
            mFragmentName = fragment.getClass().getSimpleName();
        }

        if (mTrackSignificantEvents) {
            // Only transactions that go on the back stack count, so replacements made with
            // nullBackStack true are never logged.
            if (!nullBackStack) {
                SurveyLauncher.logSignificantEvent();
            }

        }

    }
}
