package com.elvivik.android.fragment;

/**
 * Implemented by target fragments of LocationServicesDialogFragment. which is the DialogInterface
 * button constant that was pressed.
 */
public interface DialogButtonListener {

    /**
     * Called when a button has been clicked in the dialog box.
     * 
     * @param which
     *            the type of button being pressed
     */
    void onDialogButtonPressed(int which);

}
