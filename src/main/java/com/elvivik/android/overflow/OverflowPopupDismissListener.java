/*
 * Forwards PopupMenu dismiss events to the dismiss listener stored on an OverflowPopupMenu.
 */
package com.elvivik.android.overflow;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.PopupMenu;

/**
 * Designed to encapsulate ICS only code.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class OverflowPopupDismissListener implements PopupMenu.OnDismissListener {
    
    final OverflowPopupMenu popupMenu;

    OverflowPopupDismissListener(OverflowPopupMenu menu) {
    	popupMenu = menu;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onDismiss(PopupMenu menu) {
        	// The field is read at dismiss time, so a listener replaced later is still used, and a
        	// null listener is ignored.
        	if(popupMenu.mDismissListener != null)
        	{
        	    popupMenu.mDismissListener.onOverflowDialogDismissed();
        	}
          
    }

}
