/*
 * Base for title-less AlertDialog fragments whose content layout, title and button labels come
 * from subclasses. onCreateDialog inflates the layout and builds the dialog. onStart then rebinds
 * the positive button so a click calls onPositiveButtonClicked through PositiveButtonListener, and
 * dismissing is left to the subclass. The negative button routes to the final onClick, which only
 * hides the soft keyboard before the dialog closes itself.
 */
package com.elvivik.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elvivik.android.keyboard.SoftInputUtils;
import com.elvivik.ui.R;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    protected View mDialogView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, so only the title area is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }
    
    @Override // Replaces the positive button's click handling so the dialog is not dismissed automatically.
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new PositiveButtonListener(this));
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the root's layout params are ignored. The view is kept
        // because dismissKeyboard needs its window token, which means that call only works between
        // here and onDestroyView.
        mDialogView = inflater.inflate(getLayoutId(), null);
        return new AlertDialog.Builder(activity).setTitle(getTitle())
                .setIcon(R.color.transparent)
                .setView(mDialogView)
                .setPositiveButton(getPositiveButtonText(), null)
                .setNegativeButton(getNegativeButtonText(), this)
                .create();
    }
    
    protected abstract void onPositiveButtonClicked();
    protected abstract int getLayoutId();
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dismissKeyboard();
    }
    
    protected int getPositiveButtonText() {
        return R.string.ok;
    }

    protected int getNegativeButtonText() {
        return R.string.cancel;
    }
    
    protected void dismissKeyboard() {
        SoftInputUtils.hideSoftInputFromFromWindow(getActivity(), mDialogView.getWindowToken());
    }
    
    protected abstract int getTitle();
    
    @Override
    public void onDestroyView() {
        mDialogView = null;
        super.onDestroyView();
    }
}
