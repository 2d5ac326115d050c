/*
 * Drives the order-review discount section, where the user applies or removes promo codes and a
 * team member discount number. init binds the views and wires text watchers and apply-button
 * listeners, each tagged with a DiscountType so shared classes can tell the two fields apart. The
 * apply and remove methods show a progress dialog and start a loader, passing one of the
 * SignInListener fields at the end of the class to receive the result. setPromoCodes rebuilds the
 * promo rows and then loads the applied team member discount. cleanUp drops the view references
 * and destroys the loaders, so init must run before any view is used.
 */
package com.elvivik.android.fragment.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.cart.PromotionCode;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.data.cart.params.PostTeamMemberDiscount;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.AppliedDiscountLoader;
import com.elvivik.android.loaders.cart.ApplyPromoLoaderHelper;
import com.elvivik.android.loaders.cart.ApplyTeamMemberLoaderHelper;
import com.elvivik.android.loaders.cart.RemoveTeamMemberDiscountLoaderHelper;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

public class DiscountSectionManager {
    /**
     * Also passed when dismissing the progress dialog.
     */
    static final String TAG = LogUtils.getLogTag(DiscountSectionManager.class);

    /**
     * These error codes, together with ERROR_ERR_DISCOUNT_ALREADY_APPLIED, make showInlineError
     * return true.
     */
    private static final String ERROR_ERR_MAX_LENGTH_EMPLOYEENUMBER = "_ERR_MAX_LENGTH_EMPLOYEENUMBER";
    private static final String ERROR_ERR_PATTERN_EMPLOYEENUMBER = "_ERR_PATTERN_EMPLOYEENUMBER";
    private static final String ERROR_ERR_REQUIRED_EMPLOYEENUMBER = "_ERR_REQUIRED_EMPLOYEENUMBER";
    /**
     * Bundle keys under which the request parameters are put before a loader helper is started.
     */
    public static final String POST_APPLY_PROMO_CODE_ARG = "postApplyPromoCodeArg";
    public static final String POST_APPLY_TEAM_MEMBER_DISCOUNT_ARG = "postApplyTeamMemberDiscountArg";
    /**
     * Task type values for applyPromoDiscount, which compares them to REMOVE_PROMO_CODE ignoring
     * case.
     */
    private static final String APPLY_PROMO_CODE = "A";
    private static final String REMOVE_PROMO_CODE = "R";
    /**
     * Caps the team member editor at 12 characters through an InputFilter.LengthFilter.
     */
    private static final int MAX_TEAM_MEMBER_LENGTH = 12;
    /**
     * Sent as the page name with every promo apply or remove request.
     */
    private static final String APPLIED_FROM_PAGE =  "OrderReview";
    private static final String ERROR_ERR_DISCOUNT_ALREADY_APPLIED = "_ERR_REQUIRED_GIFTCARDNUMBER";

    /**
     * Only the activity and listener are stored here; every view field stays null until init runs.
     */
    public DiscountSectionManager(final FragmentActivity activityFrag, final OrderReviewListener listener) {
        mActivityFrag = activityFrag;
        mGetOrderReviewListener = listener;
    }

    /**
     * Both sub-layouts reuse the ids apply_discount_editor and apply_discount_apply_button.
     * Scoping each lookup to its own container keeps the promo and team member views distinct.
     */
    @SuppressLint("CutPasteId")
    public void init(final View rootView) {
        mLoadingContainer = rootView.findViewById(R.id.apply_discount_loading_container);
        mContentContainer = rootView.findViewById(R.id.apply_discount_expanded_container);

        mApplyPromoLayout = mContentContainer.findViewById(R.id.apply_promo_layout);
        mApplyTeamMemberLayout = mContentContainer.findViewById(R.id.apply_team_member_layout);
        mAppliedDiscountSummaryLayout = mContentContainer.findViewById(R.id.applied_discount_summary_layout);
        // The applied-items containers are looked up inside the summary layout, not the content
        // root.
        mPromoTmItems = (LinearLayout) mAppliedDiscountSummaryLayout.findViewById(R.id.promo_promo_items);
        mTeamMemberDiscountItem = (LinearLayout) mAppliedDiscountSummaryLayout.findViewById(R.id.promo_tm_item);
		// Promo code layout
        mApplyPromoEditor = (EditText) mApplyPromoLayout.findViewById(R.id.apply_discount_editor);
        mApplyPromoEditor.setHint(R.string.apply_discount_promo_code_hint);
        mApplyPromoEditor.addTextChangedListener(new DiscountTextWatcher(this, DiscountType.EPromoDiscountType));

        // Input filter for team member discount
        mApplyTeamMemberDiscountEditor = (EditText) mApplyTeamMemberLayout.findViewById(R.id.apply_discount_editor);
        // setFilters replaces any existing filters, so the length cap becomes the only one and
        // input beyond 12 characters is dropped.
        mApplyTeamMemberDiscountEditor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
                 MAX_TEAM_MEMBER_LENGTH)});
       mApplyTeamMemberDiscountEditor.setHint(R.string.apply_discount_team_member_number_hint);
       // Limits the team member field to a numeric keyboard.
       mApplyTeamMemberDiscountEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
       mApplyTeamMemberDiscountEditor.addTextChangedListener(new DiscountTextWatcher(this,
               DiscountType.ETeamMemberDiscountType));

        mApplyPromoBtn = (Button) mApplyPromoLayout.findViewById(R.id.apply_discount_apply_button);
        // The same listener class serves both buttons; the DiscountType argument selects promo or
        // team member handling.
        mApplyPromoBtn.setOnClickListener(new DiscountApplyClickListener(this, DiscountType.EPromoDiscountType));
        // make the apply buttons as disabled
        mApplyPromoBtn.setEnabled(false);

        mApplyTeamMemberDiscountBtn = (Button) mApplyTeamMemberLayout.findViewById(R.id.apply_discount_apply_button);
        mApplyTeamMemberDiscountBtn.setOnClickListener(new DiscountApplyClickListener(this,
                DiscountType.ETeamMemberDiscountType));
        // make the apply buttons as disabled
        mApplyTeamMemberDiscountBtn.setEnabled(false);
    }

    /**
     * Views are detached and their references cleared, while mActivityFrag is kept so the loaders
     * can still be destroyed afterward. The null checks let this run before init or more than
     * once.
     */
    public void cleanUp() {
        mLoadingContainer = null;
        mContentContainer = null;
        mApplyPromoLayout = null;
        mApplyTeamMemberLayout = null;
        mAppliedDiscountSummaryLayout = null;
        mApplyPromoEditor = null;
        mApplyTeamMemberDiscountEditor = null;
        mApplyPromoBtn = null;
        mApplyTeamMemberDiscountBtn = null;

        if (mPromoTmItems != null) {
            mPromoTmItems.removeAllViews();
        }

        mPromoTmItems = null;

        if (mTeamMemberDiscountItem != null) {
            mTeamMemberDiscountItem.removeAllViews();
        }

        mTeamMemberDiscountItem = null;

        // Destroys each of the four loaders this class can start.
        AppliedDiscountLoader.destroyLoader(mActivityFrag.getSupportLoaderManager());
        ApplyTeamMemberLoaderHelper.destroyLoader(mActivityFrag.getSupportLoaderManager());
        RemoveTeamMemberDiscountLoaderHelper.destroyLoader(mActivityFrag.getSupportLoaderManager());
        ApplyPromoLoaderHelper.destroyLoader(mActivityFrag.getSupportLoaderManager());
    }

    /**
     * show(true) swaps the loading container for the content. show(false) only hides the content
     * and leaves the loading container as it is.
     */
    public void show(final boolean isEnable) {
        if (isEnable) {
            ViewUtils.setToGone(mLoadingContainer);
            ViewUtils.setToVisible(mContentContainer);
        } else {
            ViewUtils.setToGone(mContentContainer);
        }
    }

    /**
     * Promo rows are rebuilt first; the team member lookup then refills its own container
     * asynchronously.
     */
    public void setPromoCodes(final List<PromotionCode> promoCodes) {
        // show the promo code in applied promo summary
        showPromoCode(promoCodes);
        // Get team member discount if available
        getAppliedTeamMemberDiscount();
    }


    /**
     * Only delegates to the OrderReviewListener; nothing is shown here.
     */
    final void getAppliedPromoDiscount() {
        mGetOrderReviewListener.getAppliedPromoCodes();
    }
    /**
     * This method is responsible to get applied team member discount.
     */
    private void getAppliedTeamMemberDiscount() {
        // The old team member row is removed before loading so repeated calls do not stack rows.
        if (mTeamMemberDiscountItem != null) {
            mTeamMemberDiscountItem.removeAllViews();
        }
        // The applied-discount lookup is started with an empty bundle.
        final Bundle bundle = new Bundle();
        AppliedDiscountLoader.startLoader(mActivityFrag, bundle, mActivityFrag.getSupportLoaderManager(),
                mGetAppliedTeamMemberDiscount);
    }

    /**
     * This method is responsible to apply team member discount.
     */
    final void applyTeamMemberDiscount(final String teamMemberNumber) {
        // A null number is ignored without showing progress; an empty string is still sent.
        if (teamMemberNumber != null) {
            showProgressbar(mActivityFrag.getString(R.string.apply_discount_load_apply_teammember_discount));
            final Bundle bundle = new Bundle();
            final PostTeamMemberDiscount teamMemberDiscountParam = new PostTeamMemberDiscount();
            teamMemberDiscountParam.setTeamMemberDiscount(teamMemberNumber);
            bundle.putParcelable(POST_APPLY_TEAM_MEMBER_DISCOUNT_ARG, teamMemberDiscountParam);
            ApplyTeamMemberLoaderHelper.startLoader(mActivityFrag, bundle, mActivityFrag.getSupportLoaderManager(),
                    mApplyTeamMemberDiscount);
        }
    }

    /**
     * This method is responsible to Remove applied team member discount.
     */
    final void removeAppliedTeamMemberDiscount() {
        // The removal request carries no arguments in its bundle.
        showProgressbar(mActivityFrag.getString(R.string.apply_discount_load_remove_teammember_discount));
        final Bundle bundle = new Bundle();
        RemoveTeamMemberDiscountLoaderHelper.startLoader(mActivityFrag, bundle, mActivityFrag.getSupportLoaderManager(),
                mRemoveTeamMemberDiscount);
    }

    /**
     * This method is responsible to apply promo discount.
     * @param discountCode - promotion code
     * @param taskType - "A" or "R"
     */
    final void applyPromoDiscount(final String discountCode, final String taskType) {
        // Only "R" in any case selects the remove message; "A" or any other value shows the apply
        // message. A null taskType throws here.
        showProgressbar(taskType.equalsIgnoreCase(REMOVE_PROMO_CODE)
                ? mActivityFrag.getString(R.string.apply_discount_load_remove_promo_discount)
                : mActivityFrag.getString(R.string.apply_discount_load_apply_promo_discount));
        final PostPromoDiscount postPromoDiscount = new PostPromoDiscount();
        postPromoDiscount.setPromoCode(discountCode);
        postPromoDiscount.setPageName(APPLIED_FROM_PAGE);
        postPromoDiscount.setTaskType(taskType);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(POST_APPLY_PROMO_CODE_ARG, postPromoDiscount);
        ApplyPromoLoaderHelper.startLoader(mActivityFrag, bundle, mActivityFrag.getSupportLoaderManager(),
                mApplyPromoCode);
    }

    private void showPromoCode(final List<PromotionCode> promoCodes) {
        if (mPromoTmItems != null) {
            // remove existing promo code
            mPromoTmItems.removeAllViews();
        }
        // A null or empty list leaves the promo container empty and does not change the summary
        // layout's visibility. A non-empty list clears the editor, adds one row per code in list
        // order, and shows the summary.
        if (promoCodes == null || (promoCodes != null && promoCodes.size() < 1)) {
        } else {
            // Restore the empty hint for promo code section
            mApplyPromoEditor.setText("");
            for (final PromotionCode s : promoCodes) {
                addItem(s.getCode(), false);
            }
            ViewUtils.setToVisible(mAppliedDiscountSummaryLayout);
        }
    }

    final void showAppliedDiscountSummaryLayout() {
        // Visible when either container has a child. This needs init to have run and cleanUp not
        // to have run, since both containers are dereferenced.
        if ((mPromoTmItems.getChildCount() > 0) || (mTeamMemberDiscountItem.getChildCount() > 0)) {
            ViewUtils.setToVisible(mAppliedDiscountSummaryLayout);
        } else {
            ViewUtils.setToGone(mAppliedDiscountSummaryLayout);
        }
    }

    /**
     * Hiding the input layout after adding the row stops a second team member number from being
     * entered.
     */
    final void showTeamMember() {
        mApplyTeamMemberDiscountEditor.setText("");
        addItem(mActivityFrag.getString(R.string.apply_discount_team_member),
                true);
        ViewUtils.setToGone(mApplyTeamMemberLayout);
    }

    /**
     * This method is responsible to add the applied discounts (like promo code, team member number) item dynamically.
     * @param itemName - promo code string or the team member label
     * @param isTeamMember - whether the item is the team member discount
     */
    private void addItem(final String itemName, final boolean isTeamMember) {
        // The row is inflated with a null parent, so the root's layout_* attributes from XML are
        // not applied.
        final View promoTmItemView = mActivityFrag.getLayoutInflater().inflate(
                R.layout.cart_native_applied_discount_item, null);
        final TextView promoTmItem = (TextView) promoTmItemView.findViewById(R.id.apply_discount_promo_code);
        promoTmItem.setText(itemName);
        final TextView promoTmDelete = (TextView) promoTmItemView.findViewById(R.id.apply_discount_remove_button);
        // The index passed is the number of promo rows before this one is added, so the first
        // promo gets 0 and the third gets 2. A team member row receives the current promo count.
        promoTmDelete.setOnClickListener(new RemoveDiscountClickListener(this, (mPromoTmItems.getChildCount()),
                isTeamMember));
        if (isTeamMember) {
            mTeamMemberDiscountItem.addView(promoTmItemView);
            ViewUtils.setToVisible(mTeamMemberDiscountItem);
        } else {
            mPromoTmItems.addView(promoTmItemView);
            ViewUtils.setToVisible(mPromoTmItems);
        }
    }

    /**
     * This is responsible to show apply/remove error message as a toast
     * @param errorMessage - message to show
     */
    final void showToastMessage(final String errorMessage) {
        // Uses the activity as context, so it works even after the views are cleared.
        Toast.makeText(mActivityFrag, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is responsible to show inline apply promo code error
     * @param errorMessage - message to show
     */
    final void showInLinePromoCodeError(final String errorMessage) {
        // setError marks the editor, and the accessibility toast also announces the message.
        mApplyPromoEditor.setError(errorMessage);
        AccessibilityHelper.showAccessibilityToast(mActivityFrag, errorMessage);
    }

    /**
     * This is responsible to show inline team member error
     * @param errorMessage - message to show
     */
    final void showInLineTeamMemberError(final String errorMessage) {
        mApplyTeamMemberDiscountEditor.setError(errorMessage);
        AccessibilityHelper.showAccessibilityToast(mActivityFrag, errorMessage);
    }

    /**
     * This method is responsible to verify service error code in inline error list.
     * @param errorCode - error code to check
     * @return true if the error is shown inline
     */
    static boolean showInlineError(final String errorCode) {
        // The comparison ignores case, and a null errorCode throws. Any other code returns false.
        return errorCode.equalsIgnoreCase(ERROR_ERR_REQUIRED_EMPLOYEENUMBER)
                || errorCode.equalsIgnoreCase(ERROR_ERR_PATTERN_EMPLOYEENUMBER)
                || errorCode.equalsIgnoreCase(ERROR_ERR_MAX_LENGTH_EMPLOYEENUMBER)
                || errorCode.equalsIgnoreCase(ERROR_ERR_DISCOUNT_ALREADY_APPLIED);
    }

    /**
     *  Show progress dialog
     */
    private void showProgressbar(final String message) {
        // The dialog is shown through the activity's support fragment manager; dismissProgressbar
        // hides it.
        ProductLoadingDialogFragment.showProductLoadingDialog(mActivityFrag.getSupportFragmentManager(), message);
    }

    /**
     * Hide the Progress dialog
     */
    final void dismissProgressbar() {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(mActivityFrag.getSupportFragmentManager(), TAG);
    }

    /**
     * Fields without a modifier are package-private, so other classes in this package can reach
     * them.
     */
    private View mApplyPromoLayout;
    View mAppliedDiscountSummaryLayout;
    EditText mApplyPromoEditor;
    EditText mApplyTeamMemberDiscountEditor;
    View mApplyTeamMemberLayout;
    Button mApplyPromoBtn;
    Button mApplyTeamMemberDiscountBtn;
    LinearLayout mPromoTmItems;
    LinearLayout mTeamMemberDiscountItem;
    private View mLoadingContainer;
    private View mContentContainer;
    FragmentActivity mActivityFrag;
    private OrderReviewListener mGetOrderReviewListener;

    /**
     * Each listener is created with the manager and passed to its matching startLoader.
     * mApplyPromoCode receives both apply and remove promo results.
     */
    protected SignInListener mApplyPromoCode = new ApplyPromoCodeLoader(this);
    protected SignInListener mGetAppliedTeamMemberDiscount = new GetAppliedTeamMemberLoader(this);
    protected SignInListener mApplyTeamMemberDiscount = new ApplyTeamMemberLoader(this);
    protected SignInListener mRemoveTeamMemberDiscount = new RemoveTeamMemberLoader(this);
}
