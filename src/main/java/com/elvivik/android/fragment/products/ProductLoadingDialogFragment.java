/*
 * Shows a single product-loading progress dialog, found in the FragmentManager under one fixed
 * tag, so a repeated show call adds no second dialog. The retain choice travels in the arguments
 * and is applied in onCreate through setRetainInstance, so a retained dialog survives
 * configuration changes. Dismissal finds the dialog by the same fixed tag and hands it to
 * DialogHelper.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elvivik.android.fragment.ProgressDialogFragment;
import com.elvivik.android.util.DialogHelper;

/**
 * Fragment for displaying a progress dialog while a product loads. Only one instance, found by its fragment tag, is
 * shown at a time.
 */
public class ProductLoadingDialogFragment extends ProgressDialogFragment {
    private static final String FRAGMENT_TAG = "ProductProgressDialogFragment";
    private static final String RETAIN = "retain";

    public static ProductLoadingDialogFragment newInstance(String title, String message) {
        // Retains the instance by default.
        return newInstance(title, message, true);
    }

    public static ProductLoadingDialogFragment newInstance(String title, String message, boolean retain) {
        ProductLoadingDialogFragment progressDialog = new ProductLoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean(RETAIN, retain);
        progressDialog.setArguments(args);
        return progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean retain = true;
        if (getArguments() != null) {
            // Bundle.getBoolean yields false when the key is absent, while missing arguments keep
            // the default of true.
            retain = getArguments().getBoolean(RETAIN);
        }
        this.setRetainInstance(retain);
    }

    public static void showProductLoadingDialog(FragmentManager fm, String message) {
        showProductLoadingDialog(fm, message, true);
    }

    /**
     * Shows the progress dialog unless one is already shown.
     */
    public static void showProductLoadingDialog(FragmentManager fm, String message, boolean retain) {
        ProductLoadingDialogFragment dialogLoDo = (ProductLoadingDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (dialogLoDo == null) {
            // create it
            dialogLoDo = newInstance("", message, retain);
            dialogLoDo.show(fm, FRAGMENT_TAG);
        }
    }

    /**
     * Dismisses the progress dialog, if shown, ignoring state loss.
     */
    public static void dismissProductLoadingDialog(FragmentManager fm, String tag) {
        // Looked up by the fixed tag; the tag argument is only passed on to DialogHelper.
        ProductLoadingDialogFragment dialogLoDo = (ProductLoadingDialogFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (dialogLoDo != null) {
            // destroy it
            DialogHelper.dismissFragmentIgnoringStateLoss(dialogLoDo, fm, tag);
        }
    }
}
