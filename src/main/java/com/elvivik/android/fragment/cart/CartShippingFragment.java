/*
 * Runs the checkout shipping step. It loads the order's usable shipping info through a loader,
 * then shows either a guest address form or a spinner of saved addresses. Below that it shows a
 * list of order items, rewards and free gifts whose delivery rows the user fills in. The flags
 * mIsMultipleShipMode, mContainsSingleRegistryItem and mContainsOnlyGiftCardsItems decide which
 * header section shows and which submit path runs, while the address and shipping readiness flags
 * together enable the continue button. On submit, addresses are attached first, then shipping
 * methods, and then navigation moves on to pickup contact or payment; every loader started here is
 * destroyed when the view goes away.
 */
package com.elvivik.android.fragment.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.adapters.AddressSpinnerAdapter;
import com.elvivik.android.adapters.CartDeliveryAdapter;
import com.elvivik.android.adapters.RowType;
import com.elvivik.android.adapters.ShipmentInfo;
import com.elvivik.android.adapters.ShipmentType;
import com.elvivik.android.adapters.ShippingInformationListener;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.FreeItem;
import com.elvivik.android.data.cart.GiftItem;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.RewardOptions;
import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.fragment.builder.OrderItemFragmentBuilder;
import com.elvivik.android.fragment.payment.AddressEntryForm;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.AddShippingAddressCallbacks;
import com.elvivik.android.loaders.cart.FieldsFilledListener;
import com.elvivik.android.loaders.cart.SplitOrderLoaderHelper;
import com.elvivik.android.loaders.cart.UpdateCartFulfillmentLoaderCallbacks;
import com.elvivik.android.loaders.cart.UpdateShippingMethodsCallbacks;
import com.elvivik.android.loaders.cart.UsableShippingInfoCallbacks;
import com.elvivik.android.omniture.cart.ShippingPage;
import com.elvivik.android.omniture.cart.SignInPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checkout step for choosing shipping addresses and shipping methods of the cart items.
 */

public class CartShippingFragment extends BaseAddressFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, ShippingInformationListener,
        FieldsFilledListener {

    /**
     * Spinner position of the add-address placeholder. getAddressAdapter puts two blank Address
     * entries at positions 0 and 1, so selecting 1 opens the add-address screen and saved
     * addresses start at position 2.
     */
    public static final int ADD_ADDRESS_INDEX = 1;

    private ImageView mAddressBookImage;

    private ImageView mAddressDivider;

    public static final String CREATE_ADDRESS_ARG = "createAddressArg";

    private Spinner mAddressSpinner;

    private LinearLayout mCartNumberProgress;

    private TextView mCartNumber;

    LinearLayout mAddressEntryContainer;

    private Button mContinueButton;

    private Button mMultipleAddressButton;

    private ListView mList;

    private CartDeliveryAdapter mCartDeliveryAdapter;

    /**
     * Guest-only address waiting to be filled into the form once states have loaded.
     * onStatesLoaded uses it and then sets it back to null, so the pre-fill happens once.
     */
    private Address mAvailableShippingAddress;

    /**
     * Set only from a "Y" flag in setShipmentDisplayType and read when the delivery adapter is
     * built, so it must be set before showShipmentInfo runs for the adapter to get the matching
     * shipment type.
     */
    boolean mIsMultipleShipMode;

    /**
     * Address half of the continue-button condition. It is true once the guest form reports all
     * fields filled, or once a saved address at spinner position 2 or later is chosen.
     */
    private boolean mIsAddressEntryDone;

    /**
     * Shipping half of the continue-button condition, as last reported by
     * shippingInformationReady.
     */
    private boolean mIsShippingEntryDone;

    private View mShipToView;

    private View mShippingMethodView;

    /**
     * When true, submit sends only the first address entry from the delivery adapter, and
     * hasOnlyShippingEntry hides the ship-to header.
     */
    boolean mContainsSingleRegistryItem;

    /**
     * When true, submit skips addresses and sends only shipping methods, the multi-shipment button
     * is hidden, and the ship-to header is hidden.
     */
    boolean mContainsOnlyGiftCardsItems;

    Button mRetryBtn;

    /**
     * Replaced on every updateToSTH call, so it holds the radio button that triggered the latest
     * fulfillment change.
     */
    private OrderItemUpdateCallback mUpdateFulfillmentListener;

    /**
     * Order item id sent together with the spinner's selected address in the single-address submit
     * path.
     */
    String mFirstOrderItemId;

    /**
     * Set by setShouldReloadShippingMethods. Nothing in this file reads or clears it, but it is
     * package-private, so classes in the same package can.
     */
    boolean mShouldReloadShippingMethods;


    /**
     * Receives results of both the usable shipping info loader and the split order loader, so a
     * split or merge is handled by the same callback as the first load.
     */
    private final SignInListener mUsableShippingInfoListener = new ShippingOrderCallback(this);
    /**
     * Passed to the add shipping address loader by both the single-address and the multi-address
     * submit paths.
     */
    private final SignInListener mAddShippingAddressListener = new ShippingLoaderListener(this);
    /**
     * Passed to the update shipping methods loader started in addShippingMethodsToOrder.
     */
    private final SignInListener mUpdateShippingMethodsListener = new ShippingInfoCallback(this);


    @Override
    public void onPause() {
        super.onPause();
        // Stores whatever is in the guest form in CheckoutCache while the fragment is paused; with
        // no form helper, as in the spinner case, nothing is cached.
        if (mAddressHelper != null) {
            CheckoutCache.getInstance().setCacheAddress(mAddressHelper
                    .getAddressFromForm(true));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base class creates the outer view and mContentContainer, and the shipping host
        // layout is inflated into it. initViews runs before the loader starts, so every view field
        // is set before any result can arrive.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.cart_native_shipping_host, mContentContainer);
        initViews(view, inflater);

        getUsableShippingInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped so this fragment does not keep the detached view tree.
        mShipToView = null;
        mShippingMethodView = null;
        mAddressSpinner = null;
        mAddressDivider = null;
        mAddressBookImage = null;
        mAddressEntryContainer = null;
        mCartNumberProgress = null;
        mCartNumber = null;
        mContinueButton = null;
        mMultipleAddressButton = null;
        mRetryBtn = null;
        mCartDeliveryAdapter = null;
        mUpdateFulfillmentListener = null;
        mFirstOrderItemId = null;
        mList = null;

        // All five loaders this fragment can start are destroyed here, before the base class tears
        // down the view.
        UsableShippingInfoCallbacks.destroyLoader(getLoaderManager());
        AddShippingAddressCallbacks.destroyLoader(getLoaderManager());
        UpdateShippingMethodsCallbacks.destroyLoader(getLoaderManager());
        UpdateCartFulfillmentLoaderCallbacks.destroyLoader(getLoaderManager());
        SplitOrderLoaderHelper.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    @Override
    public void onSignInClicked() {
        super.onSignInClicked();
        trackSignin();
    }

    @Override
    public void onSignOutClicked() {
        super.onSignOutClicked();
        // Signing out drops the cached tracking products, so later tracking calls read null from
        // the cache until it is set again.
        CheckoutCache.getInstance().setTrackProducts(null);
    }

    private static void trackSignin() {
        // Builds the sign-in page event from the tracking products and grand total cached in
        // CheckoutCache; no page name is passed in.
        List<TrackCartProducts> trackProducts = CheckoutCache.getInstance().getTrackProducts();
        String grandTotal = CheckoutCache.getInstance().getGrandTotal();
        new SignInPage(trackProducts, null, grandTotal).trackEvent();
    }

    static void trackDelivery() {
        // Same inputs as trackSignin, sent as the shipping page event. It is static and
        // package-visible, so it can be called without this instance.
        List<TrackCartProducts> trackProducts = CheckoutCache.getInstance().getTrackProducts();
        String grandTotal = CheckoutCache.getInstance().getGrandTotal();
        new ShippingPage(trackProducts, null, grandTotal).trackEvent();
    }

    private void initViews(final View view, final LayoutInflater inflater) {
        // The content container starts hidden; the progress container is shown while the first
        // load runs.
        mNavListener.hideContentPanePeek();
        showContainer(R.id.contentContainer, false);

        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));

        // The header shows only the action that fits the current sign-in state.
        if (AuthHolder.isSignedIn()) {
            mCartHeaderHelper.showSignOutHideSignIn();
        } else {
            mCartHeaderHelper.showSignInHideSignOut();
        }

        mRetryBtn = (Button) view.findViewById(R.id.retry);
        mRetryBtn.setOnClickListener(this);

        mList = (ListView) view.findViewById(R.id.delivery_list);

        /* Add Header to the ListView */
        View headerView = inflater.inflate(R.layout.cart_native_shipping_header, null);
        // The spinner, ship-to and shipping-method sections live in the list header, and the
        // continue button, multi-address button and cart number live in the footer, so both scroll
        // with the delivery rows.
        mList.addHeaderView(headerView);

        /* Add Footer to the ListView */
        View footerView = inflater.inflate(R.layout.cart_native_shipping_footer, null);
        mList.addFooterView(footerView);

        mShipToView = headerView.findViewById(R.id.ship_to_layout);
        mShippingMethodView = headerView.findViewById(R.id.shipping_method_layout);

        mAddressSpinner = (Spinner) headerView.findViewById(R.id.address_select_spinner);
        mAddressSpinner.setOnItemSelectedListener(this);

        mAddressDivider = (ImageView) headerView.findViewById(R.id.address_book_divider);
        mAddressBookImage = (ImageView) headerView.findViewById(R.id.address_book);
        mAddressBookImage.setOnClickListener(this);

        mAddressEntryContainer = (LinearLayout) headerView.findViewById(R.id.address_entry_container);

        mContinueButton = (Button) footerView.findViewById(R.id.save);
        mContinueButton.setOnClickListener(this);

        mMultipleAddressButton = (Button) footerView.findViewById(R.id.multiple_address_button);
        mMultipleAddressButton.setOnClickListener(this);

        mCartNumberProgress = (LinearLayout) footerView.findViewById(R.id.cartNumberProgress);
        mCartNumber = (TextView) footerView.findViewById(R.id.cartNumber);

        // Uses resize mode with the keyboard shown; hasGiftCardItems later switches to pan mode
        // when gift card rows are present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    final void handleHeaderViewVisibility() {
        // Exactly one of the two header sections is visible: the shipping-method section when
        // hasOnlyShippingEntry holds, otherwise the ship-to section.
        mShipToView.setVisibility(hasOnlyShippingEntry()
                    ? View.GONE : View.VISIBLE);

        mShippingMethodView.setVisibility(hasOnlyShippingEntry()
                ? View.VISIBLE : View.GONE);
    }

    /* Sets the multi shipping mode and updates the text of multi's button */
    final void setShipmentDisplayType(final String isForcedMulti) {
        // Only the exact string "Y" turns multi mode on; null, "y" or any other value means single
        // mode. The button text then offers the opposite mode.
        mIsMultipleShipMode = StringUtils.isNotNull(isForcedMulti)
                        && isForcedMulti.equals("Y");
        mMultipleAddressButton.setText(getResources().getString(
                    mIsMultipleShipMode ? R.string.ship_to_single_address
                                : R.string.ship_to_multiple_addresses));
    }

    /**
     * Multi-shipment is forced when the order mixes registry and non-registry items,
     * or when it holds only registry items that do not all share the same registry id.
     *
     * @param items - The items to assess.
     * @return forceMultiShip - boolean if we should force multiship.
     */
    static boolean isForcedMultiShip(final List<UsableShippingInfoOrderItem> items) {

        // Example: registry ids ["R1", null] set both the registry and non-registry flags, so the
        // result is true. ["R1", "R1"] has only registry items with no mismatch, so false. ["R1",
        // "R2"] marks a mismatch, so true. An empty list returns false.
        boolean foundRegistryOrderItem = false;
        boolean foundNonRegistryOrderItem = false;
        boolean foundMultipleRegistryids = false;
        boolean isInitialLoop = true;
        String initialId = null;

        for (UsableShippingInfoOrderItem item : items) {
            String tempId = item.getRegistryId();

            if (isInitialLoop) {

                initialId = tempId;
                isInitialLoop = false;

            } else {
                // A later item counts as a mismatch whenever either id is invalid. So [null, null]
                // also sets foundMultipleRegistryids, but with no registry item found the result
                // is still false.
                if (StringUtils.isValid(initialId)
                        && StringUtils.isValid(tempId)
                            && tempId.equals(initialId)) {
                    //same registryId as the first item
                } else {
                    foundMultipleRegistryids = true;
                }
            }

            if (StringUtils.isValid(tempId)) {
                foundRegistryOrderItem = true;
            } else {
                foundNonRegistryOrderItem = true;
            }
        }


        return foundNonRegistryOrderItem && foundRegistryOrderItem
                || (!foundNonRegistryOrderItem && foundRegistryOrderItem
                && foundMultipleRegistryids);
    }

    /**
     * Returns true for an empty list, because no item fails the check.
     */
    static boolean hasOnlyRegistryItems(final List<UsableShippingInfoOrderItem> items) {
        for (UsableShippingInfoOrderItem item : items) {
            if (!StringUtils.isValid(item.getRegistryId())) {
                return false;
            }
        }
        return true;
    }

    static boolean hasOnlyGiftCardItems(final List<UsableShippingInfoOrderItem> items) {
        // Every item needs delivery method MOBILE or EMAIL, compared ignoring case. An item
        // without a valid method makes the result false, and an empty list gives true.
        for (UsableShippingInfoOrderItem item : items) {
            String deliveryMethod = item.getDeliveryMethod();
            if (!StringUtils.isValid(deliveryMethod)
                || (!deliveryMethod.equalsIgnoreCase("MOBILE")
                && !deliveryMethod.equalsIgnoreCase("EMAIL"))) {
                return false;
            }
        }
        return true;
    }

    final void hasGiftCardItems(final List<UsableShippingInfoOrderItem> items) {
        // Returns nothing despite its name. Its only effect is to switch the keyboard to pan mode
        // when at least one item has a MOBILE or EMAIL delivery method.
        boolean hasGiftCardItems = false;
        for (UsableShippingInfoOrderItem item : items) {
            String deliveryMethod = item.getDeliveryMethod();
            if (StringUtils.isValid(deliveryMethod)
                && (deliveryMethod.equalsIgnoreCase("MOBILE")
                || deliveryMethod.equalsIgnoreCase("EMAIL"))) {
                hasGiftCardItems = true;
                break;
            }
        }

        if (hasGiftCardItems) getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
    }

    private static boolean hasGiftCardItemsWithOneRegularItem(final List<UsableShippingInfoOrderItem> items) {
        // Counts units, not items: only non-gift-card items without a registry id add their
        // quantity. Example: an EMAIL gift card plus a regular item with quantity "1.0" gives 1,
        // so true; a regular item with quantity "2" gives 2, so false.
        int count = 0;
        for (UsableShippingInfoOrderItem item : items) {

            String registryId = item.getRegistryId();
            String deliveryMethod = item.getDeliveryMethod();
            String quantity = item.getQuantity();

            if (StringUtils.isValid(deliveryMethod)
                && (deliveryMethod.equalsIgnoreCase("MOBILE")
                || deliveryMethod.equalsIgnoreCase("EMAIL"))) {
                //if giftcard/mobile items then ignore
                continue;
            }

            if (!StringUtils.isValid(registryId) && StringUtils.isValid(quantity)) {
                // The int cast drops fractions, so "1.5" adds 1. A quantity that Float.parseFloat
                // cannot read throws NumberFormatException.
                count += (int) Float.parseFloat(quantity);
            }
        }

        return count == 1;
    }



    /**
     * Hides the multi-shipment button when:
     * - multi-shipment mode exists,
     * - the order holds only gift card items,
     * - the order holds gift card items with a single regular item,
     * - the order holds a single order item with a quantity of one.
     *
     * @param items order items.
     * @param isMulti true if multi-shipment mode exists.
     */
    final void handleMultiShipmentButtonVisibility(final List<UsableShippingInfoOrderItem> items,
                                                   final boolean isMulti) {

        // This method only hides the button and never makes it visible, so in every other case the
        // button keeps its current visibility.
        if (isMulti
            || mContainsOnlyGiftCardsItems
            || hasGiftCardItemsWithOneRegularItem(items)) {
            ViewUtils.setToGone(mMultipleAddressButton);
        } else if (items != null && items.size() == 1) {
            // Example: a single item with quantity "1.0" hides the button, while quantity "3"
            // leaves it shown.
            int qty = (int) Float.parseFloat(items.get(0).getQuantity());
            if (qty == 1) {
                ViewUtils.setToGone(mMultipleAddressButton);
            }
        }
    }

    final void setAddressDisplay(final List<Address> addressList,
                                 final boolean signedInNoAddress,
                                 final String selectedAddressId) {
        // Guests who are not in the signed-in-without-address case get the entry form. Everyone
        // else gets the saved-address spinner with its divider and address book icon.
        if (!AuthHolder.isSignedIn() && !signedInNoAddress) {
            ViewUtils.setToVisible(mAddressEntryContainer);
            // A new form helper is built on each call, with this fragment passed in twice as the
            // form's listeners.
            mAddressHelper = new AddressEntryForm(getActivity());
            mAddressHelper.init(mAddressEntryContainer, this, this);
            mAddressHelper.initEditorListner();

            // Only the first address is kept. It is filled into the form in onStatesLoaded, after
            // the states request started below completes.
            if (addressList != null && addressList.size() > 0) {
                mAvailableShippingAddress = addressList.get(0);
            }
            getStatesAndTerritories();
        } else {
            ViewUtils.setMultipleToVisible(mAddressSpinner, mAddressBookImage,
                        mAddressDivider);
            populateAddressSpinner(addressList, signedInNoAddress, selectedAddressId);
        }
    }

    private AddressSpinnerAdapter getAddressAdapter(final List<Address> addressList,
                                                    final boolean signedInNoAddress) {
        // Positions 0 and 1 always hold blank placeholders, matching ADD_ADDRESS_INDEX and the
        // first saved position 2. With signedInNoAddress every given address is added; otherwise
        // only addresses whose getAddressLines is non-null are added. Example: three addresses,
        // one with null lines, give a count of 5 unfiltered and 4 filtered.
        ArrayList<Address> tempAllAddressList = new ArrayList<>();
        tempAllAddressList.add(new Address());
        tempAllAddressList.add(new Address());
        if (signedInNoAddress) {
            if (addressList != null && addressList.size() > 0) {
                tempAllAddressList.addAll(addressList);
            }
        } else {
            if (addressList != null && addressList.size() > 0) {
                for (Address address : addressList) {
                    if (address.getAddressLines() != null) {
                        tempAllAddressList.add(address);
                    }
                }
            }
        }

        return new AddressSpinnerAdapter(getActivity(), tempAllAddressList);
    }

    private void populateAddressSpinner(final List<Address> addressList,
                                        final boolean signedInNoAddress,
                                        final String addressId) {

        AddressSpinnerAdapter addressAdapter = getAddressAdapter(addressList, signedInNoAddress);
        mAddressSpinner.setVisibility(View.VISIBLE);
        mAddressSpinner.setAdapter(addressAdapter);
        // An id stored as newly added in CheckoutCache takes priority over the caller's id, so an
        // address just created is selected when the spinner is refilled.
        String newAddressId = CheckoutCache.getInstance().getNewAddedAddressId();

        String tempAddressId = addressId;
        if (StringUtils.isValid(newAddressId)) {
            tempAddressId = newAddressId;
        }

        // With no id at all, no selection is set and the spinner stays at its default position.
        if (StringUtils.isNotEmpty(tempAddressId)) {
            int selected = addressAdapter.getPosition(tempAddressId);

            // If the id is not in the adapter, the first saved address at position 2 is chosen
            // when one exists (count above 2); otherwise the selection is left unchanged.
            if (selected >= 0) {
                mAddressSpinner.setSelection(selected);
            } else {
                //if has saved address, select the first saved address
                if (addressAdapter.getCount() > 2) {
                    mAddressSpinner.setSelection(2);
                }
            }
        }
    }

    final void showCartNumber(final String cartNumber) {
        // Swaps the progress indicator for text built as the cart_number_prefix string, a space
        // and the number.
        mCartNumberProgress.setVisibility(View.GONE);
        mCartNumber.setVisibility(View.VISIBLE);
        mCartNumber.setText(String.format("%s %s",
                getString(R.string.cart_number_prefix), cartNumber));
    }

    final void showShipmentInfo(final List<UsableShippingInfoOrderItem> orderItems,
                          final List<Address> addressList) {
        // The shipment type comes from mIsMultipleShipMode at this moment, so a later mode change
        // needs a new adapter. Ordinary rows get the filtered address adapter, and registry rows
        // get the unfiltered one.
        mCartDeliveryAdapter = new CartDeliveryAdapter(
                getActivity(), orderItems, this, mIsMultipleShipMode
                ? ShipmentType.MultiShipment : ShipmentType.SingleShipment);
        mCartDeliveryAdapter.setAddressAdapter(getAddressAdapter(addressList, false));
        mCartDeliveryAdapter.setRegistryAddressAdapter(getAddressAdapter(addressList, true));
        mList.setAdapter(mCartDeliveryAdapter);
    }


    //returns items list for CartDeliveryAdapter
    final List<UsableShippingInfoOrderItem> getUpdatedItemsList(
                final List<UsableShippingInfoOrderItem> items) {

        // Rewards and free items are appended for every item, whether or not that item was added.
        // Example in single mode: an item with pickup store "Store A" plus one selected gift-card
        // reward yields a list holding only the reward row.
        List<UsableShippingInfoOrderItem> tempItems = new ArrayList<>();

        for (UsableShippingInfoOrderItem item : items) {

            final String pickupStoreName = item.getPickupStoreName();

            // In multi mode every item is kept. In single mode, items with a non-blank pickup
            // store name are left out.
            if (mIsMultipleShipMode //display delivery and pickup together in multi mode
                || (!mIsMultipleShipMode
                    && StringUtils.isBlank(pickupStoreName))) {
                //this is single mode and display just regular items
                //this excludes purely instore items
                tempItems.add(item);
            }

            //append rewards
            List<RewardOptions> rewards = item.getRewardOptions();
            if (rewards != null && rewards.size() > 0) {
                tempItems = addFreeRewards(rewards, tempItems);
            }

            //append free gifts
            List<FreeItem> freeItems = item.getFreeItems();
            if (freeItems != null && freeItems.size() > 0) {
                tempItems = addFreeItems(freeItems, tempItems);
            }
        }

        return tempItems;
    }

    private static List<UsableShippingInfoOrderItem> addFreeRewards(
            final List<RewardOptions> rewards,
            final List<UsableShippingInfoOrderItem> tempItems) {
        // The list passed in is extended and returned, not copied. Only gift items whose
        // isGiftCard is "Y" (any case) and whose selected string parses as true become rows.
        for (RewardOptions rewardOption : rewards) {
            List<GiftItem> gItems = rewardOption.getGiftItems();
            if (gItems != null && gItems.size() > 0) {
                for (GiftItem gItem : gItems) {
                    String isGiftCard = gItem.getIsGiftCard();
                    if (StringUtils.isValid(isGiftCard)
                        && isGiftCard.equalsIgnoreCase("Y")
                        && Boolean.parseBoolean(gItem.getSelected())) {
                        UsableShippingInfoOrderItem item =
                                new UsableShippingInfoOrderItem();
                        item.setOrderItemId(gItem.getOrderItemId());
                        item.setOrderItemDescription(gItem.getName());
                        item.setAttachments(gItem.getAttachments());
                        item.setQuantity(gItem.getQuantity());
                        item.setGiftCardFromName(gItem.getGiftCardFromName());
                        item.setGiftCardToName(gItem.getGiftCardToName());
                        String fulfillmentType = gItem.getFulfillmentType();
                        // The fulfillment type is upper-cased and searched, so "email" or any
                        // value containing EMAIL becomes an EMAIL row with the delivery email.
                        // MOBILE works the same way with the phone number, and anything else,
                        // including a missing type, is marked as a free gift.
                        String deliveryMethod = StringUtils.isValid(fulfillmentType)
                                ? fulfillmentType.toUpperCase(Locale.US)
                                : "";
                        if (deliveryMethod.contains("EMAIL")) {
                            item.setDeliveryMethod("EMAIL");
                            item.setGiftCardToEmail(gItem
                                 .getGiftCardDeliveryEmail());
                        } else if (deliveryMethod.contains("MOBILE")) {
                            item.setDeliveryMethod("MOBILE");
                            item.setGiftCardToPhone(gItem
                                 .getGiftCardDeliveryMobileNumber());
                        } else {
                            item.setIsFreeGift("true");
                        }

                        tempItems.add(item);
                    }
                }
            }
        }
        return tempItems;
    }

    private static List<UsableShippingInfoOrderItem> addFreeItems(
            final List<FreeItem> freeItems,
            final List<UsableShippingInfoOrderItem> tempItems) {

        // Every free item becomes a row; unlike reward gift items, there is no selection check
        // here.
        for (FreeItem freeItem : freeItems) {
            UsableShippingInfoOrderItem item =
                    new UsableShippingInfoOrderItem();
            item.setAttachments(freeItem.getAttachments());
            String fulfillmentType = freeItem.getFulfillmentType();
            String defaultFulFillmentType = freeItem
                    .getDefaultFulFillmentType();
            String deliveryMethod = StringUtils.isValid(fulfillmentType)
                    ? fulfillmentType.toUpperCase(Locale.US) : "";
            // A blank fulfillment type falls back to the default type. If both are missing, the
            // item is marked as a free gift.
            if (deliveryMethod.equals("")
                && StringUtils.isValid(defaultFulFillmentType)) {
                deliveryMethod = defaultFulFillmentType.toUpperCase(Locale.US);
            }

            if (deliveryMethod.contains("EMAIL")) {
                item.setDeliveryMethod("EMAIL");
            } else if (deliveryMethod.contains("MOBILE")) {
                item.setDeliveryMethod("MOBILE");
            } else {
                item.setIsFreeGift("true");
            }
            item.setOrderItemDescription(freeItem.getName());
            item.setOrderItemId(freeItem.getOrderItemId());

            tempItems.add(item);
        }

        return tempItems;
    }



    final void createShippingRestrictionInfoDialog() {
        // Inflates a custom info layout with the shipping restriction title and text. The dialog
        // has one OK button that only dismisses it and is cancelable, so back also closes it.
        final View customDialogView = LayoutInflater
                        .from(getActivity()).inflate(
                            R.layout.cart_native_info_dialog, null);

        final TextView bodyTextView = (TextView) customDialogView
                        .findViewById(R.id.text);

        ViewUtils.setTextAndMakeVisible(bodyTextView,
                R.string.shipping_restriction_copy);

        final TextView titleTexView = (TextView) customDialogView
                        .findViewById(R.id.title);
        ViewUtils.setTextAndMakeVisible(titleTexView,
                R.string.shipping_restriction_title);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(true);
        dialog.setView(customDialogView);
        dialog.setNeutralButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                       public void onClick(final DialogInterface dialog,
                                           final int which) {
                            dialog.dismiss();
                        }
                    });
        final AlertDialog dialogBox = dialog.create();
        dialogBox.show();
    }

    private boolean hasOnlyShippingEntry() {
        // In these three cases the address is not chosen in the header. The continue button then
        // depends only on shipping readiness, and the shipping-method section replaces the ship-to
        // section.
        return mIsMultipleShipMode
                || mContainsSingleRegistryItem
                || mContainsOnlyGiftCardsItems;
    }

    /* Loader Methods */

    final void getUsableShippingInfo() {
        // The progress container stays up while loading; the retry button calls this method again.
        showContainer(R.id.progressContainer, false);
        UsableShippingInfoCallbacks.startLoader(getActivity(), getArguments(),
                getLoaderManager(), mUsableShippingInfoListener);
    }

    private void addShippingAddressToOrder(final String addressId,
                                           final String orderItemId) {
        // Sends plain string ids here, while addShippingAddressesToOrder sends a parcelable list
        // under "orderitems"; both start the same add-address loader with the same listener.
        // orderItemId may be null, as in onAddressCreated.
        Bundle args = new Bundle();
        args.putString("addressId", addressId);
        args.putString("orderItemId", orderItemId);
        showContainer(R.id.progressContainer, true);
        AddShippingAddressCallbacks.startLoader(getActivity(), args,
                    getLoaderManager(), mAddShippingAddressListener);
    }

    final void addShippingMethodsToOrder() {
        // Only the entries the delivery adapter reports as needing a method update are sent. With
        // none, the step completes at once without starting a loader.
        List<UpdateShippingMethodsOrderItem> itemsToUpdate =
                mCartDeliveryAdapter.getShippingInformationToUpdate();

        if (itemsToUpdate != null && itemsToUpdate.size() > 0) {
            UpdateShippingMethodsOrder orderItemList = new UpdateShippingMethodsOrder();
            orderItemList.setOrderItems(itemsToUpdate);
            Bundle args = new Bundle();
            args.putParcelable("orderItems", orderItemList);
            UpdateShippingMethodsCallbacks.startLoader(getActivity(), args,
                        getLoaderManager(), mUpdateShippingMethodsListener);
        } else {
            onShippingInfoSubmitted();
        }
    }
    private void addShippingAddressesToOrder() {
        // Multi-address submit sends addresses first. When the adapter has none to add, it moves
        // straight to shipping methods, so this method ends in a loader start or in
        // onShippingInfoSubmitted.
        List<UpdateShippingMethodsOrderItem> itemsToAdd =
                    mCartDeliveryAdapter.getShippingAddressesToUpdate();

        if (itemsToAdd != null && itemsToAdd.size() > 0) {
            UpdateShippingMethodsOrder orderItemList = new UpdateShippingMethodsOrder();
            orderItemList.setOrderItems(itemsToAdd);
            Bundle args = new Bundle();
            args.putParcelable("orderitems", orderItemList);
            AddShippingAddressCallbacks.startLoader(getActivity(), args,
                        getLoaderManager(), mAddShippingAddressListener);
        } else {
            addShippingMethodsToOrder();
        }
    }

    private void splitOrder(final boolean mergeOrder) {
        // mergeOrder true asks to merge the split order back. The result reaches
        // mUsableShippingInfoListener, the same listener as the first load.
        showContainer(R.id.progressContainer, false);
        Bundle args = new Bundle();
        args.putBoolean("isMergeOrder", mergeOrder);
        SplitOrderLoaderHelper.startLoader(getActivity(), args, getLoaderManager(),
                        mUsableShippingInfoListener);
    }

    /* Submiting Functons */
    private void submitShipmentInfo() {
        // With no guest form, as in the spinner case, there is nothing to validate. With a form,
        // an invalid form stops submit here and no progress is shown.
        boolean readyToSubmet = mAddressHelper == null || mAddressHelper.validateForm();
        if (readyToSubmet) {
            showContainer(R.id.progressContainer, true);
            // Branch order matters: multi mode comes before the registry case, which comes before
            // the gift-card-only case. The spinner is used only when visible; otherwise the guest
            // form is saved, updating the address when mAddressId is set and creating one when it
            // is not.
            if (mIsMultipleShipMode) {
                addShippingAddressesToOrder();
            } else if (mContainsSingleRegistryItem) {
                UpdateShippingMethodsOrderItem addressInfoOrderItem =
                          mCartDeliveryAdapter.getShippingAddressesToUpdate().get(0);
                addShippingAddressToOrder(addressInfoOrderItem.getAddressId(),
                                  addressInfoOrderItem.getOrderItemId());
            } else if (mContainsOnlyGiftCardsItems) {
                addShippingMethodsToOrder();
            } else if (mAddressSpinner.getVisibility() == View.VISIBLE) {
                // The selected entry is cast to Address. onItemSelected marks address entry done
                // only for positions 2 and later, which hold saved addresses.
                addShippingAddressToOrder(((Address) mAddressSpinner.getSelectedItem())
                        .getAddressId(), mFirstOrderItemId);
            } else {
                if (StringUtils.isValid(mAddressId)) {
                    updateShippingAddress(false);
                } else {
                    createShippingAddress(false);
                }
            }
        }
    }

    final void onShippingInfoSubmitted() {
        // Clears the cached multi-ship methods before leaving the step. The next screen is pickup
        // contact when the cart is PUIS eligible, otherwise payment.
        CheckoutCache.getInstance().setCacheMultiShippingMenthods(null);
        if (CheckoutCache.getInstance().isPUISEligible()) {
            mNavListener.showPickupContact();
        } else {
            mNavListener.showPayment();
        }
    }

    @Override
    public SignInOrigin getSignInOrigin() {
        return SignInOrigin.Checkout;
    }

    @Override
    public void onAddressCreated(final CreateAddress createAddress,
                    final GuestShippingAddress guestShippingAddress) {
        // A guest address just created from the form is attached to the order without an order
        // item id.
        addShippingAddressToOrder(guestShippingAddress.getAddressId(), null);
    }

    /**
     * Spinner position of the first saved address, the same index populateAddressSpinner falls
     * back to.
     */
    public static final int SET_DEFAULT_ADDRESS_INDEX = 2;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.save:
                submitShipmentInfo();
                break;

            case R.id.retry:
                getUsableShippingInfo();
                break;
            case R.id.address_book:
                mNavListener.showAddressBook();
                break;
            case R.id.multiple_address_button:
                // Switching modes clears the guest form views and hides the spinner and address
                // book icon before the split or merge reloads the data. The current mode picks the
                // direction: multi means merge. The form contents are cached as in onPause.
                mAddressEntryContainer.removeAllViews();
                ViewUtils.setMultipleToGone(mAddressSpinner, mAddressBookImage);
                splitOrder(mIsMultipleShipMode ? true : false);
                if (mAddressHelper != null) {
                    CheckoutCache.getInstance().setCacheAddress(
                               mAddressHelper.getAddressFromForm(true));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent,
                                final View view,
                                final int position, final long id) {
        if (parent == mAddressSpinner) {
            // Example: position 0 (blank placeholder) marks the address not done, position 1 opens
            // add-address and marks it not done, and position 2 or more marks a saved address as
            // chosen. The button then needs both flags true.
            if (position == ADD_ADDRESS_INDEX) {
                mIsAddressEntryDone = false;
                mNavListener.showAddAddress();
            } else {
                mIsAddressEntryDone = position > ADD_ADDRESS_INDEX;
            }
            mContinueButton.setEnabled(mIsAddressEntryDone
                     && mIsShippingEntryDone);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    @Override
    public void onStatesLoaded(final LoaderResult<LRStatesResponseData> result) {
        super.onStatesLoaded(result);
        // The pre-fill runs only for the address kept by setAddressDisplay, and only once. It
        // records that address's id and marks the form as editing it.
        if (mAvailableShippingAddress != null) {
            mAddressHelper.prepopulateAddressFields(mAvailableShippingAddress);
            setAddressId(mAvailableShippingAddress.getAddressId());
            mEditAddress = true;
            mAvailableShippingAddress = null;
        }
    }

    @Override
    public void allFieldsFilled(final boolean isReady) {
        // Called by the guest form; it updates only the address half of the condition.
        mIsAddressEntryDone = isReady;
        mContinueButton.setEnabled(mIsAddressEntryDone
                && mIsShippingEntryDone);
    }

    /**
     * Does nothing here; submit reads the entries from the delivery adapter instead.
     */
    @Override
    public void setShippingInformationEntry(
            final UpdateShippingMethodsOrderItem updateShippingMethodsOrderItem,
            final RowType rowType,
            final ShipmentInfo si) {

    }

    @Override
    public void shippingInformationReady(final boolean isReady,
                                         final int group) {
        // Example: in multi mode with shipping ready, the button is enabled even if
        // mIsAddressEntryDone is false. In plain single mode, both flags must be true.
        this.mIsShippingEntryDone = isReady;
        mContinueButton.setEnabled(hasOnlyShippingEntry()
                ? mIsShippingEntryDone :
                         mIsAddressEntryDone
                      && mIsShippingEntryDone);
    }

    @Override
    public void updateToSTH(final String itemId, final RadioButton button) {
        // A new callback is made for each request, holding the radio button that started it. The
        // request sends the order item id with apply_on "all" and fulfillment_method "home".
        mUpdateFulfillmentListener = new OrderItemUpdateCallback(this, button);
        Bundle args = new Bundle();
        args.putString("orderItemId", itemId);
        args.putString("apply_on", "all");
        args.putString("fulfillment_method", "home");
        UpdateCartFulfillmentLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(),
                args, mUpdateFulfillmentListener);

    }

    @Override
    public void showCreateAddress() {
        mNavListener.showAddAddress();
    }

    @Override
    public void showCartFIATs(final String headerTitle, final String htmltext) {
        // Opens the order item content pane only when a main navigation listener is attached;
        // otherwise the request has no effect.
        if (mMainNaviationListener != null) {
            mMainNaviationListener.showContentPane(true);
            mMainNaviationListener.showFragment(new OrderItemFragmentBuilder(headerTitle, htmltext,
                    false, "delivery"));
        }
    }

    @Override
    public void setShouldReloadShippingMethods() {
        // Only raises the flag; no reload starts here.
        mShouldReloadShippingMethods = true;
    }

}
