/*
 * Manages two headers in the host activity. One is the normal action bar with a share button. The
 * other is an alternate header for multi-selection, with a selected count plus select-all, done
 * and add-to-list controls. onViewCreated must run first; initActionBar and initAltActionHeader
 * then build the buttons. attachAltHeader and detachAltHeader pair up to take and release the back
 * key and the nav slider lock.
 */
package com.elvivik.android.fragment.collection;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.activity.host.ContentPaneCallbacks;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * Encapsulates logic involved primarily with showing, hiding, and updating the action bar and select menu
 */
public class CollectionHeaderController implements BackPressListener {
    protected ImageButton mAddtoList;
    protected ImageButton mDoneButton;
    protected NavigationListener mNavListener;
    protected ListAdapter mAdapter;
    protected Fragment mFragment;
    /**
     * Optional: every call through it is null-checked, so the header works without one.
     */
    CollectionHeaderListener mCollectionListener = null;

    /**
     * Receives clicks from the done, title, select-all and add-to-list controls alike, so it has
     * to tell them apart by the clicked view.
     */
    private final OnClickListener mClickListener;
    private TextView mSelectedTitle;
    private View mActionHeader;
    private ViewGroup mAltActionHeader;

    protected ImageButton mShareAsBtn;
    protected ImageButton mSelectAll;

    public CollectionHeaderController(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setNavigationListener(NavigationListener navListener) {
        mNavListener = navListener;
    }

    public void setOnCollectionHeaderListener(CollectionHeaderListener listener) {
        mCollectionListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Releases the back key and slider, hides the alternate header if it is visible, then notifies
     * the listener. Returning true reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        detachAltHeader();
        if (isAlternateHeaderVisible()) {
            // Passing true also toasts that no lists are selected when spoken accessibility
            // feedback is on.
            dismissAltHeader(true);
        }

        if (mCollectionListener != null) {
            mCollectionListener.onBackKeyPressed();
        }

        return true;
    }

    /**
     * Must be called at end of onViewCreated in Fragment
     */
    public void onViewCreated(Fragment fragment) {
        mFragment = fragment;

        FragmentActivity contextActivity = mFragment.getActivity();

        // Both headers are looked up in the activity layout, not the fragment's view;
        // mAltActionHeader stays null if absent, which hasAlternateHeader reports.
        mActionHeader = contextActivity.findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup) contextActivity.findViewById(R.id.altContentHeader);

    }

    /**
     * Initializes the interface for the action bar
     */
    public void initActionBar() {
        FragmentActivity contextActivity = mFragment.getActivity();
        // Inflated with a null parent, so the button stays detached until showActionBar adds it.
        mShareAsBtn = (ImageButton) contextActivity.getLayoutInflater().inflate(R.layout.action_bar_image_button, null);
        mShareAsBtn.setImageResource(R.drawable.action_bar_share);
        mShareAsBtn.setVisibility(View.VISIBLE);

        mShareAsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCollectionListener != null) {
                    mCollectionListener.onShareSelected();
                }
            }
        });
    }

    /**
     * Adds the action bar button to the header
     * 
     * @param actionHost
     */
    public void showActionBar(ActionBarHost actionHost) {
        actionHost.addToActionBar(mShareAsBtn);
    }

    public void removeActionBar(ActionBarHost actionHost) {
        if (actionHost != null) {
            actionHost.removeFromActionBar(mShareAsBtn);
        }
    }

    /**
     * Initializes the alternate action header interface popluated when an item is selected for multi-select action
     */
    public void initAltActionHeader() {
        // Make sure we've cleared any stale views
        mAltActionHeader.removeAllViews();

        FragmentActivity contextActivity = mFragment.getActivity();
        // Inflating into mAltActionHeader attaches the layout and returns that root, so the
        // lookups below search the whole alternate header. The removeAllViews above keeps repeated
        // calls from stacking copies.
        View altHeader = contextActivity.getLayoutInflater().inflate(R.layout.collection_alt_header, mAltActionHeader);

        mDoneButton = ((ImageButton) altHeader.findViewById(R.id.altBtnActionDone));
        mDoneButton.setOnClickListener(mClickListener);

        mSelectedTitle = (TextView) altHeader.findViewById(R.id.altHeaderTitle);
        mSelectedTitle.setOnClickListener(mClickListener);

        mSelectAll = (ImageButton) altHeader.findViewById(R.id.altHeaderSelect);
        mSelectAll.setOnClickListener(mClickListener);

        mAddtoList = ((ImageButton) altHeader.findViewById(R.id.altBtnActionAddtoList));
        mAddtoList.setOnClickListener(mClickListener);
    }

    /**
     * Locks nav drawer and highjacks back key
     */
    public void attachAltHeader() {
        // Makes this controller the content pane's back listener, so a back press runs
        // onBackPressed. Without a content pane only the slider gets locked.
        setOnBackPressedListener(this);

        mNavListener.lockSlider();
    }

    /**
     * If not visible, hides the header and shows the alternate header
     */
    public void showAltHeader() {
        if (!isAlternateHeaderVisible()) {
            ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
        }
    }

    /**
     * restores back key and unlocks nav drawer
     */
    public void detachAltHeader() {
        setOnBackPressedListener(null);

        mNavListener.unlockSlider();
    }

    /**
     * Hide the alternate header and show the normal action header
     * 
     * @param showToast
     *            toast that no items have been selected or not
     */
    public void dismissAltHeader(boolean showToast) {
        // mFragment is null before onViewCreated and after onDestroyView; then nothing changes.
        if (mFragment != null) {
            ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);

            if (showToast && AccessibilityHelper.isFeedbackSpoken()) {
                Toast.makeText(mFragment.getActivity(), R.string.collection_no_lists_selected, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public void updateAltHeader(int count) {
        Context context = mSelectedTitle.getContext();
        // A count of 0 makes the title INVISIBLE while keeping its space; any positive count shows
        // it.
        int buttonVisibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
        String countStr = context.getString(R.string.collection_selected_count, count);

        mSelectedTitle.setText(countStr);
        mSelectedTitle.setVisibility(buttonVisibility);

        if (AccessibilityHelper.isFeedbackSpoken()) {
            // Counts above 1 use the plural string, while 1 or 0 use the singular; for example, 3
            // reads as plural.
            String msg = count > 1 ? context.getString(R.string.list_reg_items_selected, count) : context.getString(
                    R.string.list_reg_item_selected, count);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideSelectAll(boolean isSelected) {
        // True hides select-all as INVISIBLE, and false shows it.
        mSelectAll.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isSelectAllVisible() {
        return mSelectAll.getVisibility() == View.VISIBLE;
    }

    public boolean hasAlternateHeader() {
        return mAltActionHeader != null;
    }

    public boolean isAlternateHeaderVisible() {
        return mAltActionHeader.getVisibility() == View.VISIBLE;
    }

    /**
     * Nulls every held view and the fragment; the listeners and adapter are kept.
     */
    public void onDestroyView() {
        mActionHeader = null;
        mAltActionHeader = null;
        mSelectedTitle = null;

        mSelectedTitle = null;
        mShareAsBtn = null;

        mDoneButton = null;
        mSelectAll = null;
        mAddtoList = null;

        mFragment = null;
    }

    private void setOnBackPressedListener(BackPressListener listener) {
        // mNavListener must be set before attach or detach; a null content pane is skipped.
        ContentPaneCallbacks callbacks = mNavListener.getContentPane();
        if (callbacks != null) {
            callbacks.setOnBackPressedListener(listener);
        }
    }
}
