/*
 * Drives the gift card part of a payment screen: init binds the views and listeners, the user
 * types a card number and access number, and a valid pair is parcelled into a request and sent
 * through the apply loader. Each UsablePaymentInfo handed to showGiftCardsIfApplied goes through
 * handleResult, which rebuilds one row per applied card, updates the remaining balance and decides
 * between the entry form and the card list. Removal starts from a row's remove button or swipe and
 * runs through removeAppliedGiftCard and the removal loader. A progress dialog is shown before
 * each request and dismissed when the layout is redrawn. init must run before any view method, and
 * cleanGiftCard nulls the views, observer and continue listener, so no view method should run
 * after it.
 */
package com.elvivik.android.fragment.payment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivik.android.data.cart.GiftCardItem;
import com.elvivik.android.data.cart.PaymentInstruction;
import com.elvivik.android.data.cart.ProtocolData;
import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.data.cart.params.PostGiftCard;
import com.elvivik.android.fragment.ProgressDialogFragment;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.ApplyGiftCardCallbacks;
import com.elvivik.android.loaders.cart.ContinueEnableListener;
import com.elvivik.android.loaders.cart.RemoveGiftCardLoaderHelper;
import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.omniture.cart.RemoveGiftCardTracker;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.PriceFormatter;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.android.view.CustomFontEditText;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/* Controls the gift card section: applying, listing and removing
 * gift cards and showing the remaining balance.
 */
public class GiftCardController {
	static final String TAG = LogUtils.getLogTag(GiftCardController.class);
	/**
	 * Minimum length checked in validateGiftCard: a 13 character card number fails and a 14
	 * character one passes if it has no hyphen.
	 */
	private static final int MIN_GIFT_CARD_NUMBER = 14;
	/**
	 * Minimum access number length in validateGiftCard: "1234567" (7 characters) fails and
	 * "12345678" passes.
	 */
	private static final int MIN_GIFT_CARD_ACCESS_NUMBER = 8;
	/**
	 * Any input containing this character is rejected whatever its length, so "1234-567890123"
	 * fails although it has 14 characters.
	 */
	private static final String STRING_HYPHEN = "-";
	private static final String STRING_SPACE = " ";
	/**
	 * Bundle key under which the PostGiftCard request is parcelled for the apply loader.
	 */
	private static final String POST_APPLY_GIFTCARD_ARG = "postApplyGiftCardArg";
	/**
	 * Name of the protocol data entry, matched ignoring case, whose value becomes an applied
	 * card's number.
	 */
	private static final String ATTRIBUTE_CARD_NUMBER = "card_number";
	/**
	 * Error codes reported when applying a gift card.
	 */
	private static final String ERROR_ERR_MAX_LENGTH_GIFTCARDNUMBER = "_ERR_MAX_LENGTH_GIFTCARDNUMBER";
	private static final String ERROR_ERR_REQUIRED_GIFTCARDNUMBER = "_ERR_REQUIRED_GIFTCARDNUMBER";
	private static final String ERROR_ERR_MIN_LENGTH_GIFTCARDNUMBER = "_ERR_MIN_LENGTH_GIFTCARDNUMBER";
	/**
	 * These three codes send the server message to the access number field; the three above send
	 * it to the card number field.
	 */
	private static final String ERROR_ERR_LENGTH_ACCESSNUMBER = "_ERR_LENGTH_ACCESSNUMBER";
	private static final String ERROR_ERR_REQUIRED_ACCESSNUMBER = "_ERR_REQUIRED_ACCESSNUMBER";
	private static final String ERROR_ERR_PATTERN_ACCESSNUMBER = "_ERR_PATTERN_ACCESSNUMBER";

	/**
	 * Tracks whether the already applied gift cards are being fetched.
	 */
	protected GiftCardState mState = GiftCardState.NONE;

	/**
	 * One instance is shared by every row's remove button; each button carries its row's
	 * GiftCardItem as its tag.
	 */
	protected GiftCardRemoveClickListener mRemoveGiftCardBtnListener;
	protected boolean mIsCardNumber = false;
	protected boolean mIsAccessCardNumber = false;
	/**
	 * Raised when a removal request starts.
	 */
	protected boolean mIsRemoving = false;
	protected boolean mCanRemove = false;

	/**
	 * Cleared at the start of every handleResult and raised when at least one matching payment
	 * instruction is found; isGiftCardApplied reports it.
	 */
	protected boolean mIsGiftCardApplied = false;
	FragmentActivity mActivityFrag;
	/**
	 * Holds only the most recent progress dialog, since each showProgressFragment overwrites it;
	 * an older one can no longer be dismissed through this field.
	 */
	protected DialogFragment mPaymentProgressFragment = null;
	protected ContinueEnableListener mContinueButtonCallBack;
	/**
	 * Created once with the controller and passed to the apply loader on every submit.
	 */
	protected SignInListener mApplyGiftCardListener = new GiftCardApplyCallback(this);
	private RemoveGiftCardCallback mRemoveGiftCardCallback;

	protected PaymentInstructionListener mTargetGiftCardObserver;
	/**
	 * When the row count reaches this value the max-applied text replaces the apply-another
	 * button.
	 */
	private static final int MAX_GIFT_CARD = 4;
	protected TextView mTargetGiftCardMaxItemApplied;
	protected EditText mTargetGiftCardNumber;
	protected EditText mTargetGiftCardAccessNumber;
	/**
	 * Focus moves here after an error is set on either field.
	 */
	protected CustomFontEditText mDummyEditTextToGainFocus;
	protected Button mTargetGiftCardApplyBtn;
	protected Button mTargetGiftCardApplyAnotherBtn;
	protected LinearLayout mGiftCardItems;

	protected View mTargetGiftCardApplyContainer;
	protected View mTargetGiftCardAddedContainer;
	protected View mTargetGiftCardExpandedContainer;
	protected View mTargetGiftCardExpandApplyInstruction;
	protected View mTargetGiftCardAddAnotherItemContainer;
	protected ImageView mTargetGiftCardInfo;
	protected TextView mTargetGiftCardRemaingBalanceTitle;
	protected ProgressBar mTargetGiftCardRemaingBalanceProgress;
	protected TextView mTargetGiftCardRemaingBalance;

	/**
	 * Only stores the activity and the two listeners; no views are bound until init runs.
	 */
	public GiftCardController(FragmentActivity activity, ContinueEnableListener listener,
			PaymentInstructionListener gcObserver){
		mActivityFrag = activity;
		mContinueButtonCallBack = listener;
		mTargetGiftCardObserver = gcObserver;
	}

	/**
	 * Expects rootView to contain every id looked up below; the expanded container starts hidden
	 * and the apply button starts disabled.
	 */
	public void init(View rootView){
		mDummyEditTextToGainFocus = (CustomFontEditText) rootView.findViewById(R.id.dummyEditTextToGainFocus);
		mTargetGiftCardExpandedContainer = rootView.findViewById(R.id.tgt_gift_card_expanded_layout);
		ViewUtils.setToGone(mTargetGiftCardExpandedContainer);
		mTargetGiftCardAddedContainer = mTargetGiftCardExpandedContainer
				.findViewById(R.id.cart_native_gift_card_added_container);
		mTargetGiftCardExpandApplyInstruction = mTargetGiftCardExpandedContainer
				.findViewById(R.id.cart_native_gift_card_apply_instruction);
		mTargetGiftCardApplyContainer = mTargetGiftCardExpandedContainer
				.findViewById(R.id.cart_native_gift_card_apply);
		mTargetGiftCardNumber = (EditText) mTargetGiftCardApplyContainer
				.findViewById(R.id.tgtGiftCardNumber);
		// Each watcher is given the controller and the field it watches.
		mTargetGiftCardNumber.addTextChangedListener(new GiftCardTextWatcher(this, mTargetGiftCardNumber));
		mTargetGiftCardAccessNumber = (EditText) mTargetGiftCardApplyContainer
				.findViewById(R.id.tgtGiftAccessNumber);
		mTargetGiftCardAccessNumber
		.addTextChangedListener(new GiftCardTextWatcher(this, mTargetGiftCardAccessNumber));

		mTargetGiftCardInfo = (ImageView) mTargetGiftCardApplyContainer
				.findViewById(R.id.giftcreditCardInfo);
		mTargetGiftCardInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createGiftCardInfoDialog();

			}
		});

		mTargetGiftCardApplyBtn =  (Button) mTargetGiftCardApplyContainer.findViewById(R.id.tgt_gift_card_apply);
		mTargetGiftCardApplyBtn.setEnabled(false);
		mTargetGiftCardApplyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are read again only after validation passes, so no request goes out
				// for input that fails the length or hyphen checks.
				if(validateGiftCard()){
					String giftCardNumber = mTargetGiftCardNumber
							.getText().toString();
					String giftCardAccess = mTargetGiftCardAccessNumber
							.getText().toString();
					submitNewGiftCard(giftCardNumber, giftCardAccess);
				}
			}
		});

		mTargetGiftCardAddAnotherItemContainer = mTargetGiftCardAddedContainer
				.findViewById(R.id.gift_card_apply_another_item_container);
		mGiftCardItems = (LinearLayout) mTargetGiftCardAddedContainer
				.findViewById(R.id.gift_cards_items);
		// The list stays hidden until the first row is added in addAndShowGiftCardChildLayout.
		mGiftCardItems.setVisibility(TextView.GONE);
		mTargetGiftCardRemaingBalanceTitle = (TextView) mTargetGiftCardAddAnotherItemContainer
				.findViewById(R.id.tgt_gift_card_remaining_balance_title);
		mTargetGiftCardRemaingBalanceProgress = (ProgressBar) mTargetGiftCardAddAnotherItemContainer
				.findViewById(R.id.tgt_gift_card_remaining_bal_progress);
		mTargetGiftCardRemaingBalance = (TextView) mTargetGiftCardAddAnotherItemContainer
				.findViewById(R.id.tgt_gift_card_remaining_bal_price);
		mTargetGiftCardMaxItemApplied = (TextView) mTargetGiftCardAddAnotherItemContainer
				.findViewById(R.id.tgt_gift_card_max_items_applied_text);
		mTargetGiftCardApplyAnotherBtn = (Button) mTargetGiftCardAddAnotherItemContainer
				.findViewById(R.id.tgt_gift_card_add_another_card);
		mTargetGiftCardApplyAnotherBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showApplyAnotherCardLayout();
			}
		});

		// Created here, before any result is handled, so every row added later gets a non-null
		// listener.
		mRemoveGiftCardBtnListener = new GiftCardRemoveClickListener(this);
		// Must run after both fields are bound, since it calls methods on them.
		disableEditTextCopyPaste();
	}

	/**
	 * Drops view references, clears the rows and destroys the apply and remove loaders through
	 * their helpers; init does not restore the observer or continue listener, so a new controller
	 * is needed afterwards.
	 */
	public void cleanGiftCard(){
		mTargetGiftCardExpandedContainer = null;
		mTargetGiftCardAddedContainer = null;
		mTargetGiftCardExpandApplyInstruction = null;
		mTargetGiftCardNumber = null;
		mTargetGiftCardAccessNumber = null;
		mTargetGiftCardApplyContainer = null;
		mTargetGiftCardInfo = null;
		mTargetGiftCardApplyBtn = null;
		mTargetGiftCardAddAnotherItemContainer = null;
		if(mGiftCardItems != null){
			mGiftCardItems.removeAllViews();
		}
		mGiftCardItems = null;
		mTargetGiftCardRemaingBalanceTitle = null;
		mTargetGiftCardRemaingBalanceProgress = null;
		mTargetGiftCardRemaingBalance = null;
		mTargetGiftCardMaxItemApplied = null;
		mTargetGiftCardApplyAnotherBtn = null;
		mRemoveGiftCardBtnListener = null;
		ApplyGiftCardCallbacks.destroyLoader(mActivityFrag.getSupportLoaderManager());
		RemoveGiftCardLoaderHelper.destroyLoader(mActivityFrag.getSupportLoaderManager());
		mContinueButtonCallBack = null;
		mTargetGiftCardObserver = null;
	}

	public boolean isGiftCardApplied(){
		return mIsGiftCardApplied;
	}

	/**
	 * true sets state NONE; false sets E_GET_APPLIED_TGC, which keeps the first-time form hidden
	 * when no instructions exist and tells the observer once a card is found.
	 */
	public void showGiftCardsIfApplied(UsablePaymentInfo info , boolean isProgressDone){
		mState = isProgressDone == true ? GiftCardState.NONE : GiftCardState.E_GET_APPLIED_TGC;
		handleResult(info);
	}

	/**
	 * Resets the state so later results are handled normally, then shows the empty entry form.
	 */
	public void showGiftCardsLayout(){
		mState = GiftCardState.NONE;
		showFirstTimeApplyCardLayout();
	}

	/**
	 * Old rows are removed first so the list shows exactly the given cards; for example three
	 * cards give three rows, while a null or empty list falls back to the entry form, and the
	 * progress dialog is dismissed in both cases.
	 */
	private void showGiftCardLayout(List<AppliedGiftCard> applieCardsList) {
		if (mGiftCardItems != null
				&& mGiftCardItems.getChildCount() > 0) {
			mGiftCardItems.removeAllViews();
		}
		if (applieCardsList != null && applieCardsList.size() > 0) {
			for (AppliedGiftCard appliedCard : applieCardsList) {
				addAndShowGiftCardChildLayout(appliedCard);

			}
			showGiftCardChildLayouts();
		} else
			showFirstTimeApplyCardLayout();
		dismissFragmentIgnoringStateLoss();
	}

	/**
	 * The formatted balance is parsed as a float: "0.00" enables continue and hides apply-another;
	 * a nonzero balance with four rows shows the max text, and otherwise shows apply-another. null
	 * hides the balance views and announces the default text.
	 */
	private void showRemainingBalance(String remainingBalance) {
		String accessibilityAlertText;

		if (remainingBalance != null) {

			remainingBalance = PriceFormatter
					.getFormattedFloatPrice(remainingBalance);
			if (Float.compare(Float.parseFloat(remainingBalance), 0.00f) == 0) {
				// Only true is ever passed here, so this path enables continue but never disables
				// it.
				mContinueButtonCallBack.onContinueEnable(true);
				ViewUtils.setToGone(mTargetGiftCardApplyAnotherBtn);
			} else if (mGiftCardItems.getChildCount() == MAX_GIFT_CARD) {
				ViewUtils.showFirstAndHideOthers(mTargetGiftCardMaxItemApplied, mTargetGiftCardApplyAnotherBtn);
			} else {
				ViewUtils.setToVisible(mTargetGiftCardApplyAnotherBtn);
			}
			mTargetGiftCardRemaingBalance.setText(CartBadgeUpdater
					.getFormattedPrice(remainingBalance));
			ViewUtils.setToGone(mTargetGiftCardRemaingBalanceProgress);
			ViewUtils.setMultipleToVisible(mTargetGiftCardRemaingBalanceTitle,
					mTargetGiftCardRemaingBalance);
			// The spoken alert fills the formatted balance into a resource string and is shown
			// after either branch.
			accessibilityAlertText = String.format(mActivityFrag.getResources().getString(
					R.string.payment_gift_card_applied),
					CartBadgeUpdater.getFormattedPrice(remainingBalance));

		} else {
			accessibilityAlertText = mActivityFrag.getResources().getString(
					R.string.payment_gift_card_applied_default);
			ViewUtils.setMultipleToGone(mTargetGiftCardRemaingBalanceTitle,
					mTargetGiftCardRemaingBalance,
					mTargetGiftCardRemaingBalanceProgress);

		}

		AccessibilityHelper.showAccessibilityToast(mActivityFrag,
				accessibilityAlertText);
	}

	/**
	 * Tells the observer to reset its check box with true, shows the entry form without the card
	 * list, clears both fields and dismisses any progress dialog.
	 */
	private void showFirstTimeApplyCardLayout() {
		mTargetGiftCardObserver.onResetGiftCardCheckBox(true);
		ViewUtils.setMultipleToVisible(mTargetGiftCardExpandedContainer,
				mTargetGiftCardExpandApplyInstruction,
				mTargetGiftCardApplyContainer);
		ViewUtils.setToGone(mTargetGiftCardAddedContainer);
		clearGiftCardEditText();
		dismissFragmentIgnoringStateLoss();
	}

	/**
	 * Keeps the existing list visible and opens the entry form beside it, with focus on the card
	 * number field and both fields emptied.
	 */
	final void showApplyAnotherCardLayout() {
		mTargetGiftCardNumber.requestFocus();
		ViewUtils.setMultipleToGone(mTargetGiftCardExpandApplyInstruction,
				mTargetGiftCardApplyAnotherBtn);
		ViewUtils.setMultipleToVisible(mTargetGiftCardApplyContainer,
				mTargetGiftCardAddedContainer);
		clearGiftCardEditText();

	}

	/**
	 * Hides the entry form and instruction and shows the list with its add-another area.
	 */
	private void showGiftCardChildLayouts() {
		ViewUtils.setMultipleToGone(mTargetGiftCardExpandApplyInstruction,
				mTargetGiftCardApplyContainer);
		ViewUtils.setMultipleToVisible(mTargetGiftCardExpandedContainer,
				mTargetGiftCardAddedContainer,
				mTargetGiftCardAddAnotherItemContainer);
	}

	/**
	 * A null card adds nothing; otherwise one row is inflated, filled, given remove and swipe
	 * handlers and appended, and the max check runs after each append.
	 */
	private void addAndShowGiftCardChildLayout(AppliedGiftCard appliedCard) {
		if (appliedCard != null) {
			final View childLayout = mActivityFrag.getLayoutInflater().inflate(
					R.layout.cart_native_gift_card_item, null);
			String appliedAmount = appliedCard.getDisplayAppliedAmount();
			String cardNmber = appliedCard.getDisplayCardNumber();
			String paymentId = appliedCard.getPaymentId();

			// The item keeps the unformatted amount, because formatting only happens on the next
			// line.
			final GiftCardItem childGiftCard = new GiftCardItem(childLayout,
					paymentId, appliedAmount);
			appliedAmount = PriceFormatter.getFormattedFloatPrice(appliedAmount);

			final TextView childGiftCardText = (TextView) childLayout
					.findViewById(R.id.gift_card_item_info);
			childGiftCardText.setText(getDisplayGiftCardText(appliedAmount,
					cardNmber));

			final ImageView childRemoveButton = (ImageView) childLayout
					.findViewById(R.id.gift_card_remove);
			// The remove button's accessibility text names the card number shown in the row.
			String contentDescription =  String.format(mActivityFrag.getResources()
					.getString(R.string.payment_gift_card_remove_accessibility),cardNmber);
			childRemoveButton.setContentDescription(contentDescription);
			childRemoveButton.setOnClickListener(mRemoveGiftCardBtnListener );
			mGiftCardItems.addView(childLayout);
			mGiftCardItems.setVisibility(TextView.VISIBLE);
			childRemoveButton.setTag(childGiftCard);

			final AutoSwipeableViewContainer swipeToRemoveView = (AutoSwipeableViewContainer) childLayout
					.findViewById(R.id.native_swipe_container);
			// Swiping a row is tied to this row's item, so it targets the same card as the remove
			// button.
			swipeToRemoveView
			.setAutoSwipeListener(new SwipeToRemoveListener(this, childGiftCard));
			// On the fourth append the max text replaces apply-another; at fewer rows the max text
			// is hidden again, so it goes away once a rebuild has fewer cards.
			if (mGiftCardItems.getChildCount() == MAX_GIFT_CARD) {
				ViewUtils.showFirstAndHideOthers(mTargetGiftCardMaxItemApplied, mTargetGiftCardApplyAnotherBtn);
			} else {
				ViewUtils.setToGone(mTargetGiftCardMaxItemApplied);
			}
		}
	}

	/**
	 * Builds the list of applied gift cards from the usable payment info
	 * and updates the gift card views and remaining balance.
	 */
	private void handleResult(UsablePaymentInfo usableInfo) {
		List<PaymentInstruction> FinalPayInst = null;
		List<ProtocolData> payInstProtocolData = null;
		PaymentInstruction paymentInstruction = null;
		// Reset first so a result without a matching instruction reports that no card is applied;
		// a null usableInfo changes nothing else.
		mIsGiftCardApplied = false;
		if (usableInfo != null) {
			List<AppliedGiftCard> applieCardsList = new ArrayList<AppliedGiftCard>();
					FinalPayInst = usableInfo.getPaymentInstruction();
					// A non-null list with no matching instruction takes the other branch, where
					// the empty card list still leads to the entry form and the balance is still
					// shown.
					if (FinalPayInst == null) {
						// No Applied Gift Cards.Hence show only text boxes
						// present in
						// giftCardlayout
						if (mState != GiftCardState.E_GET_APPLIED_TGC) {
							showFirstTimeApplyCardLayout();
						}
					} else {
						for (PaymentInstruction cardPayInst : FinalPayInst) {
							// The pay method id is compared ignoring case with a fixed id; other
							// instructions are skipped.
							if ((cardPayInst.getPayMethodId()
									.equalsIgnoreCase("TargetGiftCard"))) {
								paymentInstruction = cardPayInst;
								String appliedAmount = paymentInstruction.getPiAmount();
								String cardNumber = null;
								payInstProtocolData = paymentInstruction.getProtocolData();
								// If several entries are named card_number the last one wins; if
								// none is, the card number stays null.
								for (ProtocolData protocolData : payInstProtocolData) {
									if (protocolData.getName().equalsIgnoreCase(
											ATTRIBUTE_CARD_NUMBER)) {
										cardNumber = protocolData.getValue();
									}
								}
								String paymentId = paymentInstruction.getPiId();
								final AppliedGiftCard newCard = new AppliedGiftCard(
										this, appliedAmount, cardNumber,
										paymentId);
								applieCardsList.add(newCard);
								mIsGiftCardApplied = true;
							}
						}
						// While fetching applied cards, notify the observer once a gift card is found
						if (mState == GiftCardState.E_GET_APPLIED_TGC && mIsGiftCardApplied == true) {
							mTargetGiftCardObserver.onGetAppliedGiftCards();
							// Returning to NONE means the observer is told only once per fetch.
							mState = GiftCardState.NONE;
						}
						// Rows are rebuilt before the balance because showRemainingBalance reads
						// the row count.
						showGiftCardLayout(applieCardsList);
						showRemainingBalance(usableInfo.getRemaningBalance());
					}
		}
	}

	/**
	 * Either field may be null after cleanGiftCard, so each is checked before being cleared.
	 */
	private void clearGiftCardEditText() {
		if (mTargetGiftCardNumber != null) {
			mTargetGiftCardNumber.setText("");
		}
		if (mTargetGiftCardAccessNumber != null) {
			mTargetGiftCardAccessNumber.setText("");
		}
	}

	/**
	 * The progress dialog is shown before the loader starts, and the request travels in the Bundle
	 * under the key above with the shared apply listener.
	 */
	final void submitNewGiftCard(String giftCardNumber, String giftCardAccess) {
		showProgressFragment(mActivityFrag.getResources().getString(
				R.string.payment_gift_card_apply));
		PostGiftCard giftinPostMethod = new PostGiftCard();
		giftinPostMethod.setGiftCardNumber(giftCardNumber);
		giftinPostMethod.setGiftCardAccess(giftCardAccess);
		final Bundle arguments = new Bundle();
		arguments.putParcelable(POST_APPLY_GIFTCARD_ARG, giftinPostMethod);
		ApplyGiftCardCallbacks.startLoader(mActivityFrag,
				arguments,mActivityFrag.getSupportLoaderManager(),
				mApplyGiftCardListener);

	}

	/**
	 * Marks a removal in progress, shows the progress dialog and keeps the callback, built with
	 * the row view, in a field while the loader runs.
	 */
	final void removeAppliedGiftCard(View item, String paymentId) {
		mIsRemoving = true;
		showProgressFragment(mActivityFrag.getResources().getString(
				R.string.payment_gift_card_remove));
		// Held here: the gift card removal loader's callbacks keep their listener only weakly.
		mRemoveGiftCardCallback = new RemoveGiftCardCallback(this, item);
		RemoveGiftCardLoaderHelper.startLoader(mActivityFrag, paymentId, mActivityFrag.getSupportLoaderManager(),
				mRemoveGiftCardCallback);

	}

	/**
	 * Both fields are checked independently, so both errors can show at once; an unbound field is
	 * skipped and counts as valid.
	 */
	final boolean validateGiftCard() {
		String giftCardNumber;
		String giftCardAccess;
		boolean isValid = true;
		if (mTargetGiftCardNumber != null) {
			giftCardNumber = mTargetGiftCardNumber.getText().toString();
			if (giftCardNumber.length() < MIN_GIFT_CARD_NUMBER
					|| giftCardNumber.contains(STRING_HYPHEN)) {
				mTargetGiftCardNumber.setError(mActivityFrag.getResources()
						.getString(
								R.string.payment_gift_card_invalid_card_number_error));
				mDummyEditTextToGainFocus.requestFocus();
				isValid = false;
			}
		}
		if (mTargetGiftCardAccessNumber != null) {
			giftCardAccess = mTargetGiftCardAccessNumber.getText().toString();
			if (giftCardAccess.length() < MIN_GIFT_CARD_ACCESS_NUMBER
					|| giftCardAccess.contains(STRING_HYPHEN)) {
				mTargetGiftCardAccessNumber
				.setError(mActivityFrag.getResources()
						.getString(R.string.payment_gift_card_invalid_access_number_error));
				mDummyEditTextToGainFocus.requestFocus();
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Shows the error on the matching gift card field and returns true
	 * if the error code belongs to the card number or the access number.
	 */
	final boolean handleGiftCardApplyError(String errorCode, String errorMessage) {
		boolean isErrorRelatedToGiftCard = false;
		// errorCode must not be null, since equalsIgnoreCase is called on it.
		if (errorCode
				.equalsIgnoreCase(ERROR_ERR_MAX_LENGTH_GIFTCARDNUMBER)
				|| errorCode
				.equalsIgnoreCase(ERROR_ERR_REQUIRED_GIFTCARDNUMBER)
				|| errorCode
				.equalsIgnoreCase(ERROR_ERR_MIN_LENGTH_GIFTCARDNUMBER)) {
			isErrorRelatedToGiftCard = true;
			if (mTargetGiftCardNumber != null) {
				mTargetGiftCardNumber.setError(errorMessage);
				mDummyEditTextToGainFocus.requestFocus();
			}
		}
		// The two groups hold different codes, so a code marks at most one field; true is returned
		// even if that field is no longer bound.
		if (errorCode
				.equalsIgnoreCase(ERROR_ERR_LENGTH_ACCESSNUMBER)
				|| errorCode
				.equalsIgnoreCase(ERROR_ERR_REQUIRED_ACCESSNUMBER)
				|| errorCode
				.equalsIgnoreCase(ERROR_ERR_PATTERN_ACCESSNUMBER)) {
			isErrorRelatedToGiftCard = true;
			if (mTargetGiftCardAccessNumber != null) {
				mTargetGiftCardAccessNumber.setError(errorMessage);
				mDummyEditTextToGainFocus.requestFocus();
			}
		}
		return isErrorRelatedToGiftCard;
	}

	/**
	 * Builds the row text as the formatted amount, one space, then the card number filled into the
	 * format resource.
	 */
	private String getDisplayGiftCardText(String appliedAmount,
			String cardNumber) {
		StringBuilder stringBuilder = new StringBuilder(CartBadgeUpdater.getFormattedPrice(appliedAmount));
		stringBuilder.append(STRING_SPACE).append(
				String.format(
						mActivityFrag.getResources().getString(R.string.payment_gift_card_number_format),
						cardNumber));
		return stringBuilder.toString();
	}

	/**
	 * For the Omniture button tracking
	 * */
	static void trackRemoveGiftCard() {
		(new RemoveGiftCardTracker()).track();
	}

	/**
	 * To show the gift card info dialog
	 */
	final void createGiftCardInfoDialog() {

		// The layout is inflated without a parent and fills the dialog's own title, text and image
		// views.
		final LayoutInflater lf = LayoutInflater.from(mActivityFrag);
		View tgcDialogLayout = lf.inflate(
				R.layout.cart_native_tgc_dialog, null);

		TextView text = (TextView) tgcDialogLayout.findViewById(R.id.text);
		String giftCardInfodialogText = mActivityFrag
				.getString(R.string.payment_gift_card_info_dialog_text);
		text.setText(giftCardInfodialogText);

		ImageView image = (ImageView) tgcDialogLayout.findViewById(R.id.image);
		image.setImageResource(R.drawable.security_image_target_card);
		image.setVisibility(View.VISIBLE);
		TextView title = (TextView) tgcDialogLayout.findViewById(R.id.title);
		String giftCardInfodialogTitle = mActivityFrag
				.getString(R.string.payment_gift_card_info_dialog_title);
		title.setText(giftCardInfodialogTitle);

		// The dialog can be cancelled, and its single neutral button only dismisses it.
		final AlertDialog.Builder tgcCardDialog = new AlertDialog.Builder(mActivityFrag);
		tgcCardDialog.setCancelable(true);
		tgcCardDialog.setView(tgcDialogLayout);
		tgcCardDialog.setNeutralButton(mActivityFrag.getResources()
				.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final Dialog dialog = tgcCardDialog.create();

		dialog.show();

	}

	/**
	 * To show the gift card error dialog
	 */
	final void createGiftCardErrorDialog(String error) {
		// A null message shows no dialog.
		if (error != null) {

			final LayoutInflater lf = LayoutInflater.from(mActivityFrag);
			View errorLayout = lf.inflate(
					R.layout.cart_native_gift_card_error_dialog, null);

			TextView text = (TextView) errorLayout
					.findViewById(R.id.gift_card_error_message);
			text.setText(error);

			// Built like the info dialog: cancelable, with one neutral button that only dismisses
			// it.
			final AlertDialog.Builder errorDialog = new AlertDialog.Builder(mActivityFrag);
			errorDialog.setCancelable(true);
			errorDialog.setView(errorLayout);
			errorDialog.setNeutralButton(mActivityFrag.getResources()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final Dialog dialog = errorDialog.create();

			dialog.show();
		}
	}

	/**
	 * Uses an empty title and an empty fragment tag, and replaces the stored reference.
	 */
	private void showProgressFragment(String message) {
		mPaymentProgressFragment = ProgressDialogFragment.newInstance("",
				message);
		mPaymentProgressFragment.show(mActivityFrag.getSupportFragmentManager(), "");
	}

	/**
	 * Does nothing when no dialog was shown; if dismiss throws IllegalStateException, the fragment
	 * is removed in a transaction committed allowing state loss.
	 */
	final void dismissFragmentIgnoringStateLoss() {
		try {
			if (mPaymentProgressFragment != null) {
				mPaymentProgressFragment.dismiss();
			}
		} catch (IllegalStateException exception) {
			mActivityFrag.getSupportFragmentManager().beginTransaction().remove(mPaymentProgressFragment)
			.commitAllowingStateLoss();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableEditTextCopyPaste() {
		// Earlier versions skip this, so copy and paste stay available there.
		if (VersionUtils.hasHoneycomb()) {
			mTargetGiftCardNumber
			.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
			mTargetGiftCardAccessNumber
			.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
		}
	}

}
