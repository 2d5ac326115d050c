/*
 * Swaps the activity's regular action header for an alternate one while items are selected, and
 * lets the back button end that mode. onViewCreated must run before the other header methods,
 * because it binds the fragment and finds both headers in the activity. setupAltActionHeader then
 * fills the alternate header and sends its done and delete clicks to the listener passed to the
 * constructor. showAltHeader pushes a marker fragment onto the back stack and listens for changes,
 * so back pops the marker and onBackStackChanged dismisses the header.
 */
package com.elvivik.android.fragment.listregistry;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.ListRegistryItemAdapter;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class AltActionHeaderController implements OnBackStackChangedListener {
    /**
     * Tag of the empty marker fragment whose presence on the back stack means the alternate header
     * is showing.
     */
    private static final String FRAG_TAG = "ListDetailShowingAltABFrag";
    private View mActionHeader;
    protected ListRegistryItemAdapter mAdapter;
    private View mAddButton;
    private View.OnClickListener mClickListener;
    private ViewGroup mAltActionHeader;
    protected Fragment mFragment;
    protected NavigationListener mNavListener;
    private TextView mSelectedTitle;

    public AltActionHeaderController(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    public void setNavigationListener(NavigationListener listener) {
        this.mNavListener = listener;
    }

    public void setAdapter(ListRegistryItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onBackStackChanged() {
        if (this.mFragment != null) {
            FragmentManager fm = this.mFragment.getFragmentManager();
            // Returns while the marker is still present, so only the change that removes it, such
            // as a back press, dismisses the header.
            if (fm.findFragmentByTag(FRAG_TAG) != null) {
                return;
            }
            if (!hasAlternateHeader()) {
                // Without an alternate header in the activity there is nothing to dismiss, so the
                // controller stops listening.
                fm.removeOnBackStackChangedListener(this);
            } else if (this.mAltActionHeader.getVisibility() == View.VISIBLE) {
                // Passes true so users with spoken feedback hear that no items are selected.
                dismissAltHeader(true);
            }
        }
    }

    public void onViewCreated(Fragment fragment) {
        this.mFragment = fragment;
        FragmentActivity containerActivity = this.mFragment.getActivity();
        this.mActionHeader = containerActivity.findViewById(R.id.actionBarHeader);
        // findViewById returns null when the activity layout lacks a view; hasAlternateHeader
        // checks for the alternate one.
        this.mAltActionHeader = (ViewGroup) containerActivity.findViewById(R.id.altContentHeader);
    }

    public void setAddButton(View addButton) {
        this.mAddButton = addButton;
    }

    public void setAddButtonVisibility(int visibility) {
        ViewUtils.setVisibility(this.mAddButton, visibility);
    }

    public void setupAltActionHeader(FragmentActivity activity) {
        // Clears the container first, so calling setup again does not stack two headers. Because
        // inflate is given a root, it attaches the layout to that root and returns the root, and
        // the lookups below search inside it.
        this.mAltActionHeader.removeAllViews();
        View headerView = LayoutInflater.from(activity).inflate(R.layout.list_reg_mylist_alt_header, this.mAltActionHeader);
        this.mSelectedTitle = (TextView) headerView.findViewById(R.id.altHeaderTitle);
        headerView.findViewById(R.id.altBtnActionDone).setOnClickListener(this.mClickListener);
        headerView.findViewById(R.id.altBtnActionDelete).setOnClickListener(this.mClickListener);
    }

    public boolean hasAlternateHeader() {
        return this.mAltActionHeader != null;
    }

    public boolean isAlternateHeaderVisible() {
        // Reads mAltActionHeader directly, so hasAlternateHeader must be true before this is
        // called.
        return this.mAltActionHeader.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the count in the header title. With spoken feedback on, it also announces the count in
     * a toast, using the plural string only when the count is above 1; both 1 and 0 use the
     * singular string.
     */
    public void updateAltHeader(int selectedCount) {
        Context context = this.mSelectedTitle.getContext();
        this.mSelectedTitle.setText(context.getString(R.string.list_reg_selected_count, new Object[]{Integer.valueOf(selectedCount)}));
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Toast.makeText(context, selectedCount > 1 ? context.getString(R.string.list_reg_items_selected, new Object[]{Integer.valueOf(selectedCount)}) : context.getString(R.string.list_reg_item_selected, new Object[]{Integer.valueOf(selectedCount)}), Toast.LENGTH_SHORT).show();
        }
    }

    public void showAltHeader() {
        // Does nothing while the header is already visible, so repeated calls push no extra
        // markers.
        if (!isAlternateHeaderVisible()) {
            // An empty fragment on the back stack lets the back button dismiss the alternate header.
            Fragment headerFragment = new Fragment();
            FragmentManager fm = this.mFragment.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(headerFragment, FRAG_TAG);
            ft.addToBackStack(null);
            ft.commit();
            // The support library reports the new back stack entry before it adds the marker, so
            // the marker is added first and the listener then sees it.
            fm.executePendingTransactions();
            fm.addOnBackStackChangedListener(this);
            ViewUtils.showFirstAndHideOthers(this.mAltActionHeader, this.mActionHeader);
            // mNavListener must be set by this point; the slider stays locked until
            // dismissAltHeader unlocks it.
            this.mNavListener.lockSlider();
            setAddButtonVisibility(View.GONE);
        }
    }

    public void dismissAltHeader(boolean showMessage) {
        FragmentManager fm = this.mFragment.getFragmentManager();
        // Pops only while the marker is present. When called from onBackStackChanged the marker is
        // already gone, so no second entry is popped.
        if (fm.findFragmentByTag(FRAG_TAG) != null) {
            fm.popBackStack();
        }
        // popBackStack only queues the pop, and the listener is removed right after, so the queued
        // pop does not call onBackStackChanged again.
        fm.removeOnBackStackChangedListener(this);
        ViewUtils.showFirstAndHideOthers(this.mActionHeader, this.mAltActionHeader);
        if (this.mAdapter != null) {
            // Clears the adapter's selection, so the next showAltHeader starts with no items
            // selected.
            this.mAdapter.resetSelectedItems();
        }
        this.mNavListener.unlockSlider();
        setAddButtonVisibility(View.VISIBLE);
        if (showMessage && AccessibilityHelper.isFeedbackSpoken()) {
            Toast.makeText(this.mFragment.getActivity(), R.string.list_reg_no_items_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the view and fragment references but keeps the adapter, navigation listener and click
     * listener. onViewCreated must run again before the header methods are used.
     */
    protected void onDestroyView() {
        this.mActionHeader = null;
        this.mAltActionHeader = null;
        this.mSelectedTitle = null;
        this.mFragment = null;
        this.mAddButton = null;
        this.mSelectedTitle = null;
    }
}
