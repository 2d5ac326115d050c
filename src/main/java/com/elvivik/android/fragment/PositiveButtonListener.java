/*
 * Click listener that BaseDialogFragment.onStart puts on the dialog's positive button. It calls
 * the fragment's onPositiveButtonClicked without dismissing the dialog.
 */
package com.elvivik.android.fragment;

import android.view.View;

public class PositiveButtonListener implements View.OnClickListener{

    final BaseDialogFragment fragment;
    
    protected PositiveButtonListener(BaseDialogFragment modalDialogFragment) {
        this.fragment = modalDialogFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onPositiveButtonClicked();
    }
    
    
}
