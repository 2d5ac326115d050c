/*
 * Keeps the grid or list display choice and the action bar button that flips it, persisting the
 * choice under a key in the default shared preferences. The mode is a nullable Boolean that stays
 * null until init(true) loads the preference or a toggle sets it, and every reader treats null as
 * list mode. Toggling flips the mode, refreshes the button's icon and description, saves the
 * preference, and then notifies the listener. The button is created by initToggleButton(true, …)
 * and released by destroyView, while the mode stays in memory.
 */
package com.elvivik.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.PreferencesUtils;
import com.elvivik.ui.R;

public class GridModeToggle implements OnClickListener {

    private final GridModeListener mListener;

    /**
     * Null, true or false; null means list mode until the preference is read.
     */
    private Boolean mShowGridMode;

    /**
     * Uses the application instance, not the caller's activity.
     */
    private final Context mContext;

    private ImageButton mToggleGridModeButton;

    public GridModeToggle(GridModeListener listener) {
        mListener = listener;
        mContext = TargetApplication.getInstance();
    }

    public void init(boolean initialState) {
        // Reads the preference only once; later calls keep the in-memory value even if the
        // preference changed.
        if (initialState && mShowGridMode == null) {
            mShowGridMode = isGridModeEnabled();
        }
    }

    public static Boolean isGridModeEnabled() {
        final Context ctx = TargetApplication.getInstance();
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        // When the key has never been saved, the resource default decides the mode.
        return prefs.getBoolean("showGridModeKey", ctx
                .getResources().getBoolean(R.bool.plp_grid_view_default));
    }

    public ImageButton initToggleButton(boolean reloadPage,
            LayoutInflater inflater) {
        // With false, this returns the current button untouched, which may be null; with true, it
        // loads the mode and inflates a new button that replaces any earlier one.
        if (reloadPage) {
            init(reloadPage);
            mToggleGridModeButton = createToggleButton(inflater);
            mToggleGridModeButton.setOnClickListener(this);
        }

        return mToggleGridModeButton;
    }

    @Override
    public void onClick(View view) {
        toggleGridMode();
    }

    private ImageButton createToggleButton(LayoutInflater inflater) {
        final ImageButton imageButton = (ImageButton) inflater.inflate(
                R.layout.action_bar_grid_mode_toggle, null, false);

        imageButton.setImageResource(getToggleButtonImageResId());
        imageButton.setContentDescription(mContext
                .getString(getToggleTitle()));

        return imageButton;
    }

    public ImageButton getToggleButton() {
        return mToggleGridModeButton;
    }

    private int getToggleButtonImageResId() {
        // When grid mode is on, the icon and title offer a switch to list view; otherwise they
        // offer grid view.
        return ((mShowGridMode != null && mShowGridMode == true) ? R.drawable.stores_list_view
                : R.drawable.action_bar_grid_view);
    }

    public int getToggleTitle() {
        return ((mShowGridMode != null && mShowGridMode == true) ? R.string.plp_toggle_to_list_view
                : R.string.plp_toggle_to_grid_view);
    }

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    public void toggleGridMode() {

        // A toggle before any init starts from false, so the first toggle enters grid mode.
        if (mShowGridMode == null) {
            // default to list mode if not set yet
            mShowGridMode = Boolean.FALSE;
        }
        mShowGridMode = !mShowGridMode;
        if (mToggleGridModeButton != null) {
            mToggleGridModeButton.setImageResource(getToggleButtonImageResId());
            mToggleGridModeButton.setContentDescription(mContext
                    .getString(getToggleTitle()));
        }

        final Context ctx = TargetApplication.getInstance();
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showGridModeKey", mShowGridMode);
        // Saved before the listener runs, so a reload triggered by the listener sees the new
        // choice.
        PreferencesUtils.savePreferences(editor);
        // let the listener update accordingly
        if (mListener != null) {
            mListener.onGridModeToggled();
        }
    }

    public boolean shouldShowGridView() {
        return (mShowGridMode != null && mShowGridMode == true);
    }

    public boolean isGridModeShowing() {
        return (mShowGridMode != null && mShowGridMode);
    }

    /**
     * Grid pages take their size from a resource; list pages are fixed at 25.
     */
    public int getPageSize() {
        return shouldShowGridView() ? mContext.getResources().getInteger(
                R.integer.plp_grid_page_size) : 25;
    }

    /**
     * Releases only the button; the next initToggleButton(true, …) makes a new one, and the mode
     * is kept.
     */
    public void destroyView() {
        if (mToggleGridModeButton != null) {
            mToggleGridModeButton.setOnClickListener(null);
            mToggleGridModeButton = null;
        }
    }

}
