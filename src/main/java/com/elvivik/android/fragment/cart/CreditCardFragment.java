/*
 * Checkout screen for entering a new payment card or editing a saved one. Edit mode applies
 * wherever mNavListener.getSavedCardInfoId() returns non-null. After the view exists, the fragment
 * starts a loader for usable payment info, and UsablePaymentInfoCallback fills the CreditCardForm
 * from the result and sends the page event. The form is laid out as permanently expanded. The save
 * button stays disabled until the form reports it may continue; pressing it checks the CVV length,
 * shows the progress container and starts a post (add) or put (edit) payment loader, whose outcome
 * SubmitPaymentCallback handles.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.fragment.payment.CreditCardForm;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.ContinueEnableListener;
import com.elvivik.android.loaders.cart.PostPaymentLoaderHelper;
import com.elvivik.android.loaders.cart.PutPaymentCallbacks;
import com.elvivik.android.loaders.cart.UsablePaymentInfoLoaderCallbacks;
import com.elvivik.android.omniture.cart.AddNewCardPage;
import com.elvivik.android.omniture.cart.EditCardPage;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class CreditCardFragment extends CartNativeChildFragment implements View.OnClickListener, ContinueEnableListener {

    protected View mCreditCardExpanded;
    protected LinearLayout mCreditCardContainer;
    private CheckBox mCreditCardCheckbox;
    private Button mSaveButton;
    private TextView mPaymentInputTitle;
    private LinearLayout mCreditcardTitlecontainer;
    private ImageView mCreditContainerDivider;
    private RelativeLayout mSaveButtonContainer;
    /**
     * Created in onCreateView, before onViewCreated starts any loader, so both callbacks can use
     * it.
     */
    CreditCardForm mCreditCardUiHelper;

    /**
     * Found in the error container. UsablePaymentInfoCallback makes it visible on a load error,
     * and clicking it restarts the load.
     */
    Button mRetryButton; 

    /**
     * Both listeners hold this fragment instance and reach into its package-visible fields and
     * loader manager. The submit listener is shared by the add and the edit requests.
     */
    SignInListener mUsablePaymentInfoListener = new UsablePaymentInfoCallback(this);
    SignInListener mSubmitPaymentListener = new SubmitPaymentCallback(this);

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.cart_native_add_credit_card_container, (ViewGroup) parent.findViewById(R.id.contentContainer));

        // mNavListener was set in onCreate from the parent fragment, which runs before
        // onCreateView.
        mCreditCardUiHelper = new CreditCardForm(this.getActivity(), this, mNavListener);
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        // Initially the sign out button should be visible.
        mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
        mCartHeaderHelper.setSignOutButtonVisibility(View.VISIBLE);
        // This string is being set for accessibility
        setTitleTalkBackLabel(this.getString(R.string.checkout_accessibility_msg));
        // Makes the activity window resize when the soft keyboard opens rather than letting it
        // cover the layout. The mode is set on the whole activity window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUsablePaymentInfo();
        initCreditCardLayout(view);
    }

    private void getUsablePaymentInfo() {
        // The content container is chosen again before each load, including on retry from the
        // error screen. The fragment arguments go straight to the loader.
        showContainer(R.id.contentContainer, false);
        UsablePaymentInfoLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(), mUsablePaymentInfoListener);
    }

    @Override
    public void onDestroyView() {
        // Let the parent class release its references
        super.onDestroyView();
        // Setting values to null which could cause memory leaks if they are not null
        mCreditCardContainer = null;
        mCreditCardCheckbox = null;
        mSaveButton = null;
        mPaymentInputTitle = null;
        mCreditcardTitlecontainer = null;
        mCreditContainerDivider = null;
        mSaveButtonContainer = null;

        // Tears down the payment-info load along with the view; onViewCreated starts it again when
        // a new view is made.
        UsablePaymentInfoLoaderCallbacks.destroyLoader(getLoaderManager());
    }

    @Override
    public void onContinueEnable(boolean enable) {
        // The guard covers calls made before initCreditCardLayout or after onDestroyView, when the
        // button is null.
        if (mSaveButton != null) {
            this.mSaveButton.setEnabled(enable);
        }
    }

    private void initCreditCardLayout(View parent) {
        // credit expand and collapse container
        mCreditCardContainer = (LinearLayout) parent.findViewById(R.id.creditCardContainer);
        ViewGroup.LayoutParams layoutParams = mCreditCardContainer.getLayoutParams();
        // The card container fills its parent. With the checkbox and title hidden below, the form
        // shows only in its expanded state.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mCreditCardContainer.setLayoutParams(layoutParams);
        mCreditCardExpanded = parent.findViewById(R.id.creditCardExpanded);

        // expand/collpase button
        mCreditCardCheckbox = (CheckBox) parent.findViewById(R.id.chkBoxCreditCard);

        // save button
        mSaveButton = (Button) parent.findViewById(R.id.cartSave);

        // shipping input fields title
        mPaymentInputTitle = (TextView) parent.findViewById(R.id.addCardPaymentInputTitle);
        mSaveButtonContainer = (RelativeLayout) parent.findViewById(R.id.cartSaveContainer);
        // Show the edit title when a saved card is being edited
        if ((mNavListener.getSavedCardInfoId() != null)) {
            TextView editCardHeadline = (TextView) parent.findViewById(R.id.cart_edit_card_title);
            ViewUtils.setToVisible(editCardHeadline);
        }
        mCreditcardTitlecontainer = (LinearLayout) parent.findViewById(R.id.creditcardTitle_container);
        mCreditContainerDivider = (ImageView) parent.findViewById(R.id.creditContainerDivider);
        //error container views
        mRetryButton = (Button) mErrorContainer.findViewById(R.id.retry);
        mRetryButton.setOnClickListener(this);

        // Set the visibilities of the views
        ViewUtils.setMultipleToGone(mCreditcardTitlecontainer, mCreditCardCheckbox, mCreditContainerDivider);
        ViewUtils.setMultipleToVisible(mCreditCardExpanded, mPaymentInputTitle, mSaveButton, mSaveButtonContainer);
        
        // Starts disabled; onContinueEnable turns it on once the form allows continuing.
        mSaveButton.setEnabled(false);
        mSaveButton.setOnClickListener(this);
        mCreditCardUiHelper.init(parent);
    }
    
    /**
     * Called from UsablePaymentInfoCallback once payment info arrives. Like trackEditCard, it
     * records whether StoreManager reports a current store (non-null) before sending the event.
     */
    static void trackAddNewCard(){
        AddNewCardPage cardPage = new AddNewCardPage();
        cardPage.setHasCurrentStore(null != StoreManager.getCurrentMyStore(TargetApplication.getInstance()));
        cardPage.trackEvent();
    }
    
    static void trackEditCard(){
        EditCardPage cardPage = new EditCardPage();
        cardPage.setHasCurrentStore(null != StoreManager.getCurrentMyStore(TargetApplication.getInstance()));
        cardPage.trackEvent();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.retry:
                getUsablePaymentInfo();
                break;
            case R.id.cartSave:
                // A failed CVV length check sends no request and leaves the form as is. Otherwise
                // the progress container is chosen, with the animation flag off.
                if (mCreditCardUiHelper.validateCVVLength()) {
                    showContainer(R.id.progressContainer, false);
                    if ((mNavListener.getSavedCardInfoId() != null)) {
                        updateGuestPaymentTender();
                    } else {
                        addGuestPaymentTender();

                    }
                }
                break;
            default:
                break;
        }
    }

    public void addGuestPaymentTender() {
        // Built with false here and true in updateGuestPaymentTender.
        PostPayment postPayment = mCreditCardUiHelper.submitGuestAddOrUpdatePaymentCardMethod(false);
        Bundle bundle = new Bundle();
        // The loader receives the payment under "postPaymentArg" and the card type under
        // "paymentTypeArg".
        bundle.putParcelable("postPaymentArg", postPayment);
        String paymentType = mCreditCardUiHelper.getGuestPaymentCardType();
        bundle.putString("paymentTypeArg", paymentType);
        PostPaymentLoaderHelper.startLoader(this.getActivity(), bundle, getLoaderManager(), mSubmitPaymentListener);
    }

    public void updateGuestPaymentTender() {
        PostPayment postPayment = mCreditCardUiHelper.submitGuestAddOrUpdatePaymentCardMethod(true);
        Bundle bundle = new Bundle();
        // Unlike the add bundle, this one uses "putPaymentArg" and carries the saved card id under
        // "memberCardInfoId".
        bundle.putParcelable("putPaymentArg", postPayment);
        String memberCardInfoId = mNavListener.getSavedCardInfoId();
        bundle.putString("memberCardInfoId", memberCardInfoId);
        String paymentType = mCreditCardUiHelper.getGuestPaymentCardType();
        bundle.putString("paymentTypeArg", paymentType);
        PutPaymentCallbacks.startLoader(this.getActivity(), bundle, getLoaderManager(),
                mSubmitPaymentListener);
    }

}
