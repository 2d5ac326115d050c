/*
 * Adapts PopupMenu to the OverflowDialog interface. A dismiss listener set here is notified from
 * the dismiss() override and, on ICS and later, also through a PopupMenu.OnDismissListener that
 * reads the same field. That field is package-visible so OverflowPopupDismissListener can reach
 * it.
 */
package com.elvivik.android.overflow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.elvivik.android.util.VersionUtils;

/**
 * Makes PopupMenu support the OverflowDialog interface
 */
@SuppressLint("ViewConstructor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OverflowPopupMenu extends PopupMenu implements OverflowDialog {

    OverflowDialogDismissListener mDismissListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OverflowPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /**
     * This constructor relies on the KitKat PopupMenu constructor, so callers must check the
     * platform version before using it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public OverflowPopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    @Override
    public void setOnOverflowDialogDismissListener(OverflowDialogDismissListener listener) {
        mDismissListener = listener;
        // The ICS-only dismiss callback is registered only where the platform provides it. On
        // older versions only the dismiss() override notifies the listener.
        if (VersionUtils.hasICS()){
        	setOnDismissListenerICS();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setOnDismissListenerICS() {
       setOnDismissListener(new OverflowPopupDismissListener(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onOverflowDialogDismissed();
        }
    }
}
