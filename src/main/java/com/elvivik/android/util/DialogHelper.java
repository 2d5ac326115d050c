/*
 * Builds the alert dialogs for age-restricted add-to-cart, purchase and line-item limits, sign-out
 * and payment gateway errors, each with AlertDialog.Builder and app resources. Some methods show
 * their dialog at once. createMaxPurchaseLimitDialog and createMaxLineItemsDialog instead return
 * an unshown Dialog for the caller to display. Button styling happens only once the dialog is on
 * screen, in an OnShowListener or right after show(), because getButton has no button before then.
 * Button presses go to caller-supplied listeners or to the navigators passed in.
 */
package com.elvivik.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.ui.R;

/**
 * Convenience methods to create different types of common dialogs throughout the app.
 */
@SuppressWarnings("unused")
public class DialogHelper {
    /**
     * Dismisses a DialogFragment. If dismissing throws an IllegalStateException, the fragment
     * is removed with a transaction that allows state loss.
     *
     * @param dialogFragment dialog fragment to dismiss
     * @param fragmentManager
     * @param logTag
     */
    public static void dismissFragmentIgnoringStateLoss(final DialogFragment dialogFragment,
                                                        final FragmentManager fragmentManager,
                                                        final String logTag) {
        // A null fragment does nothing, so callers may pass one that was never created.
        if (dialogFragment != null) {
            try {
                LogUtils.LOGD(logTag, dialogFragment.toString() + " dismissing");
                // dismiss commits a fragment transaction. That commit throws IllegalStateException
                // once the host activity has saved its instance state.
                dialogFragment.dismiss();
            } catch (IllegalStateException e) {
                LogUtils.LOGD(logTag, dialogFragment.toString() + " illegalState");
                // The fallback removes the fragment with commitAllowingStateLoss. The removal goes
                // through now but may be lost if the activity is later restored from its saved
                // state. fragmentManager must be non-null on this path.
                fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Dialog used when the user attempts to add a product to the cart that contains an age restriction.
     */
    public static void createAgeRestrictionDialog(final Context context,
                                                  final ProductDetailData productDetailData,
                                                  final String listId,
                                                  final TrackProductParcel trackProductParcel,
                                                  final String espCatEntryId,
                                                  final String tcin,
                                                  final String catalogNumber,
                                                  final String giftCardType,
                                                  final String minAge,
                                                  final String regTypeString,
                                                  final AddToCartHostView addToCartHostView,
                                                  final String storeId) {

        // Delegates to the generic overload, which builds and shows the dialog immediately. This
        // listener decides what each button does.
        createAgeRestrictionDialog(context, minAge, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the Yes button goes on to add to cart. No falls to the default branch and
                // shows a toast with minAge. Cancelling with the back button does not call
                // onClick, so neither action happens.
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        addToCartHostView.showAddToCart(productDetailData, listId, trackProductParcel, espCatEntryId,
                                tcin, catalogNumber, giftCardType, regTypeString, true, minAge, storeId, null);
                        break;
                    }
                    default: {
                        Toast.makeText(context,
                                context.getString(R.string.cart_age_restriction_no, minAge),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Generic dialog for prompting for age restrictions.
     *
     * @param context The context to create the dialog in.
     * @param minAge The minimum age shown in the prompt.
     * @param listener {@link DialogInterface.OnClickListener} that returns the result of age confirmation.
     */
    public static void createAgeRestrictionDialog(final Context context, final String minAge,
                                                  final DialogInterface.OnClickListener listener) {

        Resources res = context.getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The same minAge fills both format arguments. One listener serves both buttons and tells
        // them apart by the id passed to onClick. show() ends the chain, and nothing is returned,
        // so the caller cannot dismiss this dialog later.
        builder.setMessage(res.getString(R.string.cart_age_restriction_q, minAge, minAge))
                .setTitle(res.getString(R.string.cart_age_restriction_title))
                .setNegativeButton(res.getString(R.string.no), listener)
                .setCancelable(true)
                .setPositiveButton(res.getString(R.string.yes), listener).show();
    }

    /**
     * Creates a dialog notifying the user of a purchase limit.
     */
    public static Dialog createMaxPurchaseLimitDialog(final FragmentActivity activity, final int title,
                                                      final int message) {

        // No-op listener. The button still closes the dialog, because AlertDialog dismisses itself
        // after a button press.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do nothing.
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(message))
                .setTitle(activity.getResources().getString(title))
                .setNegativeButton(activity.getResources().getString(R.string.lto_dismiss_button), listener)
                .setCancelable(true);

        // create is used rather than show, so the caller decides when to display the dialog. title
        // and message are string resource ids.
        final AlertDialog dialog = builder.create();
        // getButton returns null until the dialog is shown, so the button style is applied in
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @SuppressWarnings("deprecation")
            public void onShow(DialogInterface popup) {
                // setTextAppearance(Context, int) is the older overload, which is why the
                // deprecation warning is suppressed. It also works on API levels that predate the
                // newer form.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextAppearance(activity, R.style.LTODialogButtonStyle);
            }
        });

        return dialog;
    }

    /**
     * Sign out confirmation dialog.
     */
    public static void showSignOutDialog(final Context context, DialogInterface.OnClickListener listener) {
        // Inflated with a null parent, so the root's layout params are ignored. The view becomes
        // the dialog's whole custom content.
        View title = LayoutInflater.from(context).inflate(R.layout.cart_native_signout_dialog, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(title)
                .setPositiveButton(R.string.sign_out, listener)
                .setNegativeButton(R.string.checkout_dialog_btn_cancel, null)
                .setCancelable(true);

        AlertDialog dialog = builder.create();
        // Shown before styling, because the buttons only exist after show() and getButton would
        // return null earlier.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);

    }

    public static Dialog createMaxLineItemsDialog(final FragmentActivity activity,
                                                  final NavigationListener navigationListener) {

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Positive opens the cart pane through navigationListener. Negative only closes
                // the dialog, which AlertDialog does after any button.
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        navigationListener.showCartPane();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.maxLineItem_dialog_msg))
                .setTitle(activity.getResources().getString(R.string.maxLineItem_dialog_title))
                .setNegativeButton(activity.getResources().getString(R.string.lto_dismiss_button), listener)
                .setPositiveButton(activity.getResources().getString(R.string.lto_editcart_button), listener)
                .setCancelable(true);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @SuppressWarnings("deprecation")
            public void onShow(DialogInterface popup) {

                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextAppearance(activity, R.style.LTODialogButtonStyle);

                // With no unit given, setTextSize reads 18 as scaled pixels.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
            }
        });

        return dialog;
    }

    /**
     * Dismisses workflow and displays error
     */
    public static void showPaymentGatewayErrorDialog(FragmentActivity activity,
                                                     final CheckoutNavigator checkoutNavigator,
                                                     final String message,
                                                     final boolean isBAMsDown) {

        // The inflated layout must hold a TextView with id text. Otherwise findViewById returns
        // null and setText fails.
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_native_payment_gateway_error_dialog, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setNeutralButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes in every case. Only when isBAMsDown is true does the user also
                // move on to the checkout summary.
                dialog.dismiss();
                if (isBAMsDown) {
                    checkoutNavigator.showSummary();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Checked for null before styling, since getButton returns null when the dialog has no
        // such button.
        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (button != null) {
            button.setBackgroundColor(Color.WHITE);
        }
    }
}
