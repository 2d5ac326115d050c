/*
 * Swaps a fragment's main action bar for an alternate selection header and forwards that header's
 * button clicks to an ActionModeCallback. onViewCreated must run first: it finds both bars in the
 * activity's root view and hides the alternate one. initViews then inflates the header layout into
 * it and wires the buttons, and onDestroyView drops the view references. startActionMode and
 * finishActionMode switch which bar is shown, while attachAltHeader and detachAltHeader set or
 * clear this object as the content pane's back-press listener, which needs setNavigationListener
 * called beforehand.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.activity.host.ContentPaneCallbacks;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class AltHeaderController implements View.OnClickListener, BackPressListener {
    private ViewGroup mAltActionBar;
    private View mWisMainActionBar;
    private TextView mSelectedTitle;
    private ImageButton mDoneButton;
    private ImageButton mSelectAll;
    private ImageButton mAddtoList;
    private ActionModeCallback mCallback;
    private NavigationListener mNavListener;
    protected Fragment mFragment;
    /**
     * Clearing the container first keeps repeated calls from stacking copies of the header.
     * Inflating with a root attaches the layout and returns the root itself, so the buttons are
     * found inside the alternate bar.
     */
    public void initViews() {
        mAltActionBar.removeAllViews();
        final View v = LayoutInflater.from(mAltActionBar.getContext()).inflate(R.layout.wis_alt_header, mAltActionBar);
        mDoneButton = (ImageButton) v.findViewById(R.id.altBtnActionDone);
        mDoneButton.setOnClickListener(this);
        mSelectedTitle = (TextView) v.findViewById(R.id.altHeaderTitle);
        mSelectAll = (ImageButton) v.findViewById(R.id.altHeaderSelect);
        mSelectAll.setOnClickListener(this);
        mAddtoList = (ImageButton) v.findViewById(R.id.altBtnActionAddtoList);
        mAddtoList.setOnClickListener(this);

    }

    public void setNavigationListener(NavigationListener mNavListener){
        this.mNavListener = mNavListener;
    }
    public void setActionModeCallback(ActionModeCallback callback){
        mCallback = callback;
    }

    @Override
    public void onClick(View v){
        // With no callback set, every click is ignored.
        if (mCallback != null) {
            switch (v.getId()) {
                case R.id.altBtnActionDone:
                    mCallback.onActionModeDone();
                    break;
                case R.id.altHeaderSelect:
                    mCallback.onSelectAllClicked();
                    break;
                case R.id.altBtnActionAddtoList:
                    mCallback.onAddSelectedToListClicked();
                    break;
                default:
                    break;
            }
        }

    }
    @Override
    public boolean onBackPressed() {

        // The listener is cleared before anything else, so a later back press no longer reaches
        // this object. The callback is told the mode is done even when the header was already
        // hidden, and returning true consumes the press either way.
        detachAltHeader();

        if(isAlternateHeaderVisible()){
            this.finishActionMode(true);
        }
        if(mCallback!=null){
            mCallback.onActionModeDone();
        }
        return true;
    }

    public void onViewCreated(Fragment fragment){
        mFragment = fragment;
        // Both bars are looked up in the activity's view tree rather than the fragment's own view,
        // so they belong to the host layout.
        final View view = mFragment.getActivity().findViewById(R.id.wis_root);
        mWisMainActionBar = view.findViewById(R.id.wis_main_action_bar);
        mAltActionBar = (ViewGroup) view.findViewById(R.id.altContentHeader);
        // The header starts hidden until startActionMode shows it.
        mAltActionBar.setVisibility(View.GONE);
    }
    /**
     * Only view and fragment references are dropped; the callback and navigation listener survive
     * for reuse.
     */
    public void onDestroyView(){
        mWisMainActionBar = null;
        mAltActionBar = null;
        mSelectedTitle = null;
        mDoneButton = null;
        mSelectAll = null;
        mAddtoList = null;
        mFragment = null;
    }
    /**
     * A null host is ignored.
     */
    public void removeActionBar(ActionBarHost actionBarHost){
        if (actionBarHost != null) {
            actionBarHost.removeActionBarOverflow();
        }
    }
    public void attachAltHeader(){
        setOnBackPressedListener(this);
    }

    public void detachAltHeader(){
        setOnBackPressedListener(null);
    }
    /**
     * Show the alternate header and hide the main header.
     */
    public void startActionMode() {
        // When the header is already visible, the views are left untouched.
        if (!isAlternateHeaderVisible()) {
            ViewUtils.showFirstAndHideOthers(mAltActionBar, mWisMainActionBar);
        }
    }

    /**
     * Revert back to main header.
     */
    public void finishActionMode(boolean showEmptyToast) {
        // After onDestroyView has cleared the fragment, this returns without touching the views.
        if (mFragment == null) {
            return;
        }

        ViewUtils.showFirstAndHideOthers(mWisMainActionBar, mAltActionBar);

        // The toast serves as a spoken announcement, so it appears only when spoken accessibility
        // feedback is on.
        if (showEmptyToast && AccessibilityHelper.isFeedbackSpoken()){
            Toast.makeText(mFragment.getActivity(), R.string.wis_no_lists_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires initViews to have run, since it reads the title view. For a count of 0 or less the
     * title becomes INVISIBLE, keeping its layout space. With spoken feedback, a count of 3
     * announces the plural string and 1 the singular one.
     */
    public void setSelectedItemCount(final int count, boolean forceHidden) {
        final Context context = mSelectedTitle.getContext();

        final int visibility = (count > 0) ? View.VISIBLE : View.INVISIBLE;

        String message = mSelectedTitle.getContext().getString(R.string.wis_selected_count, count);
        mSelectedTitle.setText(message);
        mSelectedTitle.setVisibility(visibility);
        setSelectAllButtonHidden(forceHidden);

        if (AccessibilityHelper.isFeedbackSpoken()){
            final String accessText;
            if (count > 1) {
                accessText = context.getString(R.string.list_reg_items_selected, count);
            } else {
                accessText = context.getString(R.string.list_reg_item_selected, count);
            }
            Toast.makeText(context, accessText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hide the select all button in the alternate header view.
     */
    private void setSelectAllButtonHidden(final boolean hidden){
        mSelectAll.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isAlternateHeaderVisible(){
        // Both GONE and INVISIBLE count as not visible.
        return mAltActionBar.getVisibility() == View.VISIBLE;
    }

    private void setOnBackPressedListener(final BackPressListener listener){
        // Requires setNavigationListener to have been called; a null content pane skips the change
        // silently.
        final ContentPaneCallbacks contentPane = mNavListener.getContentPane();

        if (contentPane != null) {
            contentPane.setOnBackPressedListener(listener);
        }
    }
}
