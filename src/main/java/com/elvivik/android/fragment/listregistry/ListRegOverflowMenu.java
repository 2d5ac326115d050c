/*
 * Supplies the scan and share entries of an overflow menu in two forms: a list of titles for a
 * dialog, and a menu inflated from mMenuResource. The constructor flags decide which entries
 * appear. A dialog choice is matched by its title text, and a menu choice is matched by its item
 * id. Both paths forward the choice to the ShareScanListener. When the Context or the listener is
 * missing, the methods log the problem and do nothing.
 */
package com.elvivik.android.fragment.listregistry;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ListRegOverflowMenu implements OverflowMenuCallbacks {

    protected static final String TAG = LogUtils.getLogTag(ListRegOverflowMenu.class);

    protected final String mShareTitle;
    private final Context mContext;
    private final ShareScanListener mObserver;
    private final int mMenuResource;
    private final boolean mShowShare;
    private final boolean mShowScan;

    public ListRegOverflowMenu(String shareTitle, Context context, ShareScanListener observer, int menuResource,
            boolean showShare, boolean showScan) {
        mShareTitle = shareTitle;
        mContext = context;
        mObserver = observer;
        mMenuResource = menuResource;
        mShowShare = showShare;
        mShowScan = showScan;
    }

    @Override
    public CharSequence[] onCreateTargetOverflowOptionsDialog() {
        // Stays null when there is no Context. Otherwise scan comes before share, so with both
        // flags set the result is [scan text, mShareTitle], and with neither set it is an empty
        // array.
        CharSequence[] overflowMenuItems = null;
        if (mContext == null) {
            LogUtils.LOGD(TAG, "Context is null");
        } else {
            List<String> menuItems = new ArrayList<String>();

            if (mShowScan) {
                menuItems.add(mContext.getString(R.string.list_menu_scan));
            }

            if (mShowShare) {
                menuItems.add(mShareTitle);
            }

            overflowMenuItems = menuItems.toArray(new CharSequence[menuItems.size()]);
        }

        return overflowMenuItems;
    }

    @Override
    public boolean onTargetOverflowOptionsDialogItemSelected(int which, CharSequence itemTitle) {
        boolean handled;
        if (mObserver == null || mContext == null) {
            LogUtils.LOGD(TAG, "Context or Observer is null");
            handled = false;
        } else {
            final CharSequence scan = mContext.getString(R.string.list_menu_scan);
            // The selection is matched by title, and the position argument is ignored; scan is
            // compared against its localized string.
            if (scan.equals(itemTitle)) {
                mObserver.onScanSelected();
                handled = true;
            } else if (isShareTitle(itemTitle)) {
                mObserver.onShareSelected();
                handled = true;
            } else {
                handled = false;
            }

        }
        return handled;
    }

    @Override
    public void onOverflowCreated(OverflowDialog overflowDialog) {
    }

    @Override
    public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mContext == null) {
            LogUtils.LOGD(TAG, "Context is null");
        } else {
            // The menu resource must contain both menu_scan and menu_share items, because the
            // results of findItem are used without a null check.
            inflater.inflate(mMenuResource, menu);

            MenuItem scan = menu.findItem(R.id.menu_scan);
            scan.setVisible(mShowScan);

            MenuItem share = menu.findItem(R.id.menu_share);
            if (mShowShare) {
                // The inflated share title is replaced by the caller's mShareTitle before the item
                // is shown.
                share.setTitle(mShareTitle);
                share.setVisible(true);
            } else {
                share.setVisible(false);
            }
        }
    }

    @Override
    public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem item) {
        boolean handled = false;
        if (mObserver == null) {
            LogUtils.LOGD(TAG, "Observer is null");
        } else {
            // Menu items are matched by id, so this path does not need a Context.
            if (item.getItemId() == R.id.menu_scan) {
                mObserver.onScanSelected();
                handled = true;
            } else if (item.getItemId() == R.id.menu_share) {
                mObserver.onShareSelected();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * itemTitle must be non-null, because equals is called on it.
     */
    private boolean isShareTitle(CharSequence itemTitle) {
        String sharePreRegister = mContext.getString(R.string.reg_menu_share);
        String shareRealRegister = mContext.getString(R.string.list_menu_share);

        return (itemTitle.equals(sharePreRegister) || itemTitle.equals(shareRealRegister));
    }
}
