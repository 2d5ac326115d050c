/*
 * Combines static view helpers with the per-activity owner of the cart fragment. The static
 * methods refresh the cart count badge on the action bar button and format card numbers, prices
 * and edit fields. As soon as it is constructed, an instance installs either the native cart
 * fragment or the web cart fragment in the cartContainer view. It then forwards cart callbacks to
 * whichever fragment is present, swapping it first if the wanted kind has changed, and reacts to
 * add-to-cart results by opening the cart pane or showing an error. The activity must also
 * implement NavigationListener.
 */
package com.elvivik.android.activity.host;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.cart.CartHost;
import com.elvivik.android.fragment.cart.CartWebViewFragment2;
import com.elvivik.android.fragment.cart.CardType;
import com.elvivik.android.fragment.cart.CartHostFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.fragment.products.SearchResultsFragment;
import com.elvivik.android.loaders.AddToCartCallbacks;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.WebCartServices;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

public class CartBadgeUpdater implements CartCallbacks, AddToCartCallbacks {

    private static final String TAG = LogUtils.getLogTag(CartBadgeUpdater.class);

    private final FragmentActivity mActivity;
    private final NavigationListener mNavListener;

    /**
     * Back-press handler set through setBackListener; null means handleBackPressed reports the
     * press as not handled.
     */
    private BackPressListener mOnBackPressedListener;

    public CartBadgeUpdater(FragmentActivity activity) {
        mActivity = activity;
        mNavListener = TypeUtils.asRequiredType(mActivity, NavigationListener.class);
        initCartFragment();
    }

    /**
     * Badge count examples: 0 or less clears and hides the overlay and restores the plain cart
     * description; 7 shows "7"; 150 shows the max-value string, while the spoken description still
     * uses 150.
     */
    public static void updateCartBadge(Activity activity, int newValue) {

        TextView cartCt = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        final View rightButton = activity.findViewById(R.id.btnActionRight);

        LogUtils.LOGD(TAG, "totalquant = " + newValue);

        if (cartCt != null) {

            if (newValue >= 1) {
                cartCt.setVisibility(View.VISIBLE);
                if (newValue > 99) {
                    cartCt.setText(activity.getString(R.string.cart_badge_max_value));
                } else {
                    cartCt.setText(Integer.toString(newValue));
                }

                final Resources r = activity.getResources();
                // The plural form is chosen by newValue, and the count is also passed as the
                // format argument.
                final String description = r.getQuantityString(R.plurals.shopping_button_accessibility_msg, newValue,
                        Integer.toString(newValue));

                rightButton.setContentDescription(String.format(description));

            } else {
                cartCt.setText(null);
                cartCt.setVisibility(View.GONE);
                rightButton.setContentDescription(activity.getString(R.string.cart_button));
            }
        }
    }

    /**
     * Fills CcSlice into a format string chosen by card type; types with no case of their own fall
     * through default to the same format as the first case.
     */
    public static String formatCcNumber(String CcSlice, CardType cardNetworkId, Fragment f) {
        String output;
        switch (cardNetworkId) {
            case VISA:
            default:
                output = String.format(f.getString(R.string.payment_cc_num_hidden_visa_format), CcSlice);
                break;
            case TARGETCARD:
                output = String.format(f.getString(R.string.payment_cc_num_hidden_redcard_format), CcSlice);
                break;
            case TARGETBUSINESS:
                output = String.format(f.getString(R.string.payment_cc_num_hidden_tgtbusiness_format), CcSlice);
                break;
            case AMEX:
                output = String.format(f.getString(R.string.payment_cc_num_hidden_amex_format), CcSlice);
                break;

            case GENERIC:
            case UNKNOWN:
                output = String.format(f.getString(R.string.payment_cc_num_hidden_generic_format), CcSlice);
                break;
        }
        return output;
    }

    /**
     * Non-selectable fields lose focus entirely, while selectable ones only get touch-mode focus
     * enabled; both colours are set in either case.
     */
    public static void setEditTextForm(EditText edt, boolean selectable, int textColor, int hintColor) {
        if (selectable) {
            edt.setFocusableInTouchMode(true);
        } else {
            edt.setFocusable(false);
        }
        edt.setTextColor(textColor);
        edt.setHintTextColor(hintColor);
    }

    /**
     * Only prepends a dollar sign to the given text, so "12.99" becomes "$12.99"; no number
     * parsing or rounding is done.
     */
    public static String getFormattedPrice(String itemPrice) {
        return String.format("$%s", itemPrice);
    }

    /**
     * The native cart is wanted when either the debug setting or the remote configuration enables
     * it.
     */
    public static boolean showNative() {
        return DebugSettings.isNativeCartEnabled()
                || TargetServices.getConfiguration().getNativeCart().isEnabled();
    }

    @Override
    public void refreshCartView() {
        final CartHost cart = getActiveCartFragment(showNative());
        if (cart != null) {
            cart.refreshCartView();
        }
    }

    @Override
    public void reloadCartView() {
        final CartHost cart = getActiveCartFragment(showNative());
        if (cart != null) {
            cart.reloadCartView();
        }
    }

    @Override
    public void setBackListener(BackPressListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    /**
     * Returns true only when a listener is set and it consumes the press.
     */
    public boolean handleBackPressed() {
        return mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed();
    }

    public void focusCart() {
        final CartHost cart = getActiveCartFragment(showNative());
        cart.requestFocus();
    }

    @Override
    public void onAddToCartRequested(String tcin, String quantity, String source, boolean didAdd) {
        // ignored
    }

    @Override
    public void onAddToCartSuccess(int status) {
        // Checks the main content container, not the cart container, to see which screen the add
        // came from.
        final Fragment f = mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        // Only the product detail, product list and search results screens open the cart pane
        // after a successful add; other screens stay as they are.
        if (f instanceof ProductDetailFragment
                || f instanceof ProductListFragment
                || f instanceof SearchResultsFragment) {
            mNavListener.showCartPane();
        }
    }

    @Override
    public void onAddToCartError(String itemNumber, int status) {

        String err = itemNumber;

        // An empty item number means a generic failure, shown as a short toast; any value other
        // than those matched below shows nothing.
        if (StringUtils.isEmpty(err)) {
                final String errorMsg = mActivity.getString(R.string.cart_adding_error);
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
        } else if (err.equals("1")) {
            // max purchase limit error, err is "1"
            DialogHelper.createMaxPurchaseLimitDialog(mActivity, R.string.maxPurchaseLimit_dialog_title,
                    R.string.maxPurchaseLimit_dialog_msg).show();
        } else if (err.equals("2")) {
            // max line items error, err is "2"
            DialogHelper.createMaxLineItemsDialog(mActivity, mNavListener).show();
        } else if (err.equals("maxItemsStatusCode")) {
            // max items error
            DialogHelper.createMaxPurchaseLimitDialog(mActivity, R.string.maxItemsAllowed_dialog_title,
                    R.string.maxItemsAllowed_dialog_msg).show();
        }
    }

    @Override
    public void onAuthTokenExpired(SignInOrigin callback) {
        final CartHost cart = getActiveCartFragment(showNative());
        if (cart != null) {
            cart.onAuthTokenExpired(callback);
        }
    }


    /**
     * Compares the wanted mode with the present fragment's isNative and, when they differ,
     * reinstalls and fetches the fragment again before returning it.
     */
    private CartHost getActiveCartFragment(boolean showNative) {
        CartHost cart = (CartHost) getFragment();
        // Flag may have changed since we initialized
        if (showNative != cart.isNative()) {
            initCartFragment();
            cart = (CartHost) getFragment();
        }
        return cart;
    }

    private void initCartFragment() {

        // Here both the debug setting and the configuration must be on to choose the native cart,
        // whereas showNative needs only one.
        boolean showNative = DebugSettings.isNativeCartEnabled()
                                                && TargetServices.getConfiguration().getNativeCart().isEnabled();
        Fragment fragment = getFragment();
        if (showNative) {
            // May already have native cart in place? replace if not
            if (fragment == null || !(fragment instanceof CartHostFragment)) {
                replaceCartFragment(CartHostFragment.newInstance(), R.id.cartContainer);
                // Cart setup for add-to-cart runs only when a new native fragment is installed; a
                // failure shows a toast and leaves that fragment in place.
                initNativeCartCookies();
            }
        } else {
            // May already have web cart in place? replace if not
            if (fragment == null || !(fragment instanceof CartWebViewFragment2)) {
                replaceCartFragment(CartWebViewFragment2.newInstance(), R.id.cartContainer);
            }
        }
    }

    private void initNativeCartCookies() {
        try {
            WebCartServices.initShoppingCartManagerForAddToCart(TargetServices.getConfiguration());
        } catch (AppException e) {
            Toast.makeText(mActivity, "Error initializing cart", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces without adding to the back stack and with no tag, so swapping the cart is not
     * undone by Back.
     */
    private void replaceCartFragment(Fragment fragment, int container) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.replace(container, fragment, null);
        ft.commit();
    }

    private Fragment getFragment() {

        return mActivity.getSupportFragmentManager().findFragmentById(R.id.cartContainer);
    }

}
