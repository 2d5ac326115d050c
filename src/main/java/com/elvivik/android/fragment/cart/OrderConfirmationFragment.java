/*
 * Builds the order-confirmation screen shown after checkout, reading every value from the
 * CheckoutCache singleton rather than from arguments. onCreateView fills the header lines (order
 * number, placed date, confirmation email), then the shipping list, the price summary and the two
 * order-details paragraphs, and finally sets up the guest create-account form inherited from
 * CartCreateAccountFragment. While the shipping list is built, the fields mShipModeCode and
 * mIsRegistryInCart carry state from one helper to the next, so the helpers must run in the order
 * buildThankYouShippingInfoDisplay calls them. Taps on the create-account button, the fee titles
 * and the order-details phrases lead to account creation, info dialogs and a web page.
 */
package com.elvivik.android.fragment.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.OrderItem;
import com.elvivik.android.data.cart.Price;
import com.elvivik.android.data.cart.Shipment;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.webcontent.MyAccountFragment;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.omniture.cart.SignInPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.service.TargetUrl;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment that allow logged in/Anonymous user to view the order Confirmation Details
 * 
 */
public class OrderConfirmationFragment extends CartCreateAccountFragment implements View.OnClickListener {

    /**
     * HTML fragments wrapped around values before Html.fromHtml renders them, so the order number
     * and email address appear bold and black inside otherwise plain resource text.
     */
    private String HTML_BOLD_START_TAG = "<b>";
    private String HTML_BOLD_END_TAG = "</b>";
    private String PLACED_DATE_STRING_TOKEN = "-";
    private String NEW_LINE_CHARACTER = "\n";
    private String HTML_BLACK_COLOR_START_TAG = "<font color=black>";
    private String HTML_BLACK_COLOR_END_TAG = "</font>";
    /**
     * Token in the configured order-details link that showOrderDetailsWebLink replaces with
     * mCustomerConfId.
     */
    private String URL_ORDER_ID = "{orderId}";
    /**
     * Amount shown after the dollar sign when an order item has no usable price entry.
     */
    private String FREE_ITEM_PRICE = "0.00";
    /**
     * Set once any order item has a valid registry name and never cleared here, so every address
     * built after that point also makes the registry text visible.
     */
    private boolean mIsRegistryInCart = false;

    private LinearLayout mShippingInfoLayout;
    private LinearLayout mOrderLineItemLayout;
    private TextView mOrderConfirmReplyView;
    private TextView mOrderConfirmReplyViewSecond;
    private String mConfirmationEmailAddress;
    private ViewGroup mPriceSummary;
    private TextView mOrderItemText;
    private TextView mRegistryItemText;
    /**
     * Ship mode of the order item being drawn. buildThankYouShippingInfoDisplay writes it,
     * buildThankYouAddressLines reads it, and buildThankYouShippingMethodDisplay then lowercases
     * it or replaces it with a display string.
     */
    private String mShipModeCode;
    Button mCreateAccountButton;

    /**
     * Customer-facing confirmation id read from the cache in onCreateView; shown in the header and
     * put into the order-details link.
     */
    private String mCustomerConfId;

    /**
     * Creates view hierarchy for the fragment
     * 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view is created first; the confirmation layout is then inflated into
        // mContentContainer, an inherited field, so the lookups below find views from both.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.cart_native_confirmation, mContentContainer);

        mShippingInfoLayout = (LinearLayout)view.findViewById(R.id.thankyou_shipping_info_layout);

        mPriceSummary = (ViewGroup)view.findViewById(R.id.confirmation_summary_price_review);
        mOrderItemText = (TextView)view.findViewById(R.id.order_ack_text);
        showContainer(R.id.contentContainer, false);
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);

        TextView mOrderConfirmationId = (TextView)view.findViewById(R.id.order_id);
        mCustomerConfId = CheckoutCache.getInstance().getCustomerOrderConfirmationId();
        mOrderConfirmationId.setText(Html.fromHtml(getString(R.string.thank_you_order_number_pre_text) + " "
                + HTML_BOLD_START_TAG + mCustomerConfId + HTML_BOLD_END_TAG));

        mCreateAccountButton = (Button)view.findViewById(R.id.create_account_button);

        mCreateAccountButton.setOnClickListener(this);

        mOrderConfirmReplyView = (TextView)view.findViewById(R.id.confirmation_reply_first);
        mOrderConfirmReplyViewSecond = (TextView)view.findViewById(R.id.confirmation_reply_first_second);

        TextView mPlacedDateView = (TextView)view.findViewById(R.id.placed_date);
        mPlacedDateView.setText(getString(R.string.thank_you_planced_on) + " "
                + DateFormatUtils.getFormattedPlacedOrderDate(CheckoutCache.getInstance().getOrderPlacedDate()));

        // Signed-in users get their logon id as the confirmation address and see sign-out; guests
        // see sign-in, the create-account button and the email cached at checkout.
        if (AuthHolder.isSignedIn()) {
            mCartHeaderHelper.showSignOutHideSignIn();
            mConfirmationEmailAddress = AuthHolder.getAuth().getLogonId();
        } else { // Anonymous User
            mCartHeaderHelper.showSignInHideSignOut();
            // Make the view visible
            ViewUtils.setMultipleToVisible(mCreateAccountButton);
            mConfirmationEmailAddress = CheckoutCache.getInstance().getConfirmationEmailAddress();
        }

        // Set before the shipping list is built, because buildThankYouShippingMethodDisplay
        // rewrites this text with store-pickup wording when an item is picked up in store.
        mOrderItemText.setText(Html.fromHtml(getString(R.string.thank_you_email_addr_pre_text) + " "
                + HTML_BOLD_START_TAG + HTML_BLACK_COLOR_START_TAG + mConfirmationEmailAddress
                + HTML_BLACK_COLOR_END_TAG + HTML_BOLD_END_TAG + getString(R.string.thank_you_email_addr_post_text)));
        // Looked up before buildThankYouShippingInfoDisplay runs, since buildThankYouAddressLines
        // makes this view visible once a registry item has been seen.
        mRegistryItemText = (TextView)view.findViewById(R.id.registry_item_text);
        // Thank you shipping info display
        buildThankYouShippingInfoDisplay();

        // Summary Info Display
        buildThankYouSummaryInfoDisplay();

        // Order detail info display
        orderDetailInfoDisplay();

        // Account creation
        setUpCreateAccountView(view);

        // Applying Accessibility proper Title string pattern
        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));

        return view;
    }

    @Override
    protected void setUpCreateAccountView(View v) {
        // The inherited setup runs first; the views used below, such as mAgreementView and
        // mPasswordView, are touched only after it.
        super.setUpCreateAccountView(v);
        TextView textView = (TextView)v.findViewById(R.id.create_an_account);
        textView.setText(getString(R.string.thank_you_create_account_question));

        // Toggling the agreement box re-runs validateEntries(false), so the create-account button
        // is enabled only while the form passes validation.
        mAgreementView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCreateAccountButton.setEnabled(validateEntries(false));
            }
        });

        // Guest name is stored as "first:last"
        String guestName = CheckoutCache.getInstance().getConfirmationGuestName();
        if (StringUtils.isValid(guestName)){
            // Only a value that splits into exactly two parts fills the guest names: "a:b" gives
            // first name "a" and last name "b", while "a:b:c" or "a" leaves both fields as they
            // were.
            String[] splitName = guestName.split(":");
            if (splitName.length==2) {
                mGuestFirstName = splitName[0];
                mGuestLastName = splitName[1];
            }
        }
        // Signed-in users never get these fields made visible here; guests see the question,
        // password, agreement box and agreement copy.
        if (!AuthHolder.isSignedIn()) {

            // Make the views visible
            ViewUtils.setMultipleToVisible(textView, mPasswordView, mAgreementView, mAgreementCopyView);

            // Make the firstName and lastName text view visible, only if neither name is already known.
            if (!StringUtils.isValid(mGuestFirstName) && !StringUtils.isValid(mGuestLastName)) {
                ViewUtils.setMultipleToVisible(mFirstNameView, mLastNameView);
            }

        }


    }

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    /**
     * Adds one shipping row per order item across all shipments, each numbered against the total
     * item count. For example, shipments holding 2 and 1 items give shippingItemCount 3 and rows
     * numbered 1, 2 and 3 of 3. For each item it first settles mShipModeCode, then builds the
     * address text and method heading, then the product row. Nothing is drawn when the cached list
     * is null or empty.
     */
    private void buildThankYouShippingInfoDisplay() {
        int shippingItemCount = 0;
        List<Shipment> shipmentList = CheckoutCache.getInstance().getShipmentInfo();
        if (null != shipmentList && shipmentList.size() > 0) {
            LayoutInflater li = getActivity().getLayoutInflater();
            // Clears earlier rows so that rebuilding does not duplicate line items.
            mShippingInfoLayout.removeAllViews();
            int totalShippingMethodsCount = shipmentList.size();
            for (Shipment shipment : shipmentList) {
                shippingItemCount += shipment.getOrderItem().size();
            }
            int iCurrentShippingMethod = 1;

            View v = null;
            String giftCardRecipientEmailAddress = null;
            String giftCardRecipientMobileNumber = null;
            for (Shipment shipment : shipmentList) {
                List<OrderItem> orderItems = shipment.getOrderItem();
                totalShippingMethodsCount *= orderItems.size();
                // Gift-card recipient details are read per shipment and here only decide the
                // fallback ship mode below.
                giftCardRecipientMobileNumber = shipment.getGiftCardRecipientMobileNumber();
                giftCardRecipientEmailAddress = shipment.getGiftCardRecipientId();
                for (OrderItem orderItem : orderItems) {

                    if (null != orderItem) {
                        // Ship mode is taken from the description, then the shipping mode, then
                        // email delivery when a gift-card recipient id exists, then mobile
                        // delivery when a recipient mobile number exists; if none is valid, no
                        // address text is built for the row.
                        mShipModeCode = orderItem.getShipModeDescription();
                        if (!StringUtils.isValid(mShipModeCode)) {
                            mShipModeCode = orderItem.getShippingMode();
                        }
                        // Without a ship mode, gift cards are shown as email or mobile delivery
                        if (!StringUtils.isValid(mShipModeCode)){
                            if (StringUtils.isValid(giftCardRecipientEmailAddress)){
                                mShipModeCode = getResources().getString(R.string.summary_email_delivery);
                            }else if (StringUtils.isValid(giftCardRecipientMobileNumber)){
                                mShipModeCode =getResources().getString(R.string.free_gift_card_mobile_delivery).toLowerCase(Locale.US);
                            }
                        }
                        if (StringUtils.isValid(orderItem.getRegistryName())) {
                            mIsRegistryInCart = true;
                        }
                    }

                    // A row is inflated and numbered even for a null order item; only the product
                    // row is skipped. The address text is built as a call argument, so it reads
                    // mShipModeCode before buildThankYouShippingMethodDisplay lowercases or
                    // replaces it, which the pickup check in buildThankYouAddressLines relies on.
                    View shippingLineItem = li.inflate(R.layout.cart_confirmation_shipping_line_item, null);

                    // Shipping Method and Address Info
                    buildThankYouShippingMethodDisplay(shippingLineItem, buildThankYouAddressLines(shipment),
                            iCurrentShippingMethod, shippingItemCount);

                    if (null != orderItem) {
                        buildThankYouOrderItemsDisplay(orderItem, shippingLineItem);
                    }

                    // Only the divider of the most recent row is kept, so the call after the loop
                    // hides the last row's divider and no divider trails the list.
                    v = shippingLineItem.findViewById(R.id.cart_confirmation_shipping_address_divider);
                    mShippingInfoLayout.addView(shippingLineItem);
                    iCurrentShippingMethod++;
                }

            }

            // Hide the divider of the last line item
            ViewUtils.setToGone(v);
        }
    }

    /**
     * Builds the address lines
     * 
     * @param shipment
     *            Shipment object containing the shipping mode
     * @return Address Lines string
     */
    private StringBuilder buildThankYouAddressLines(Shipment shipment) {
        // Returns the text under a shipping heading, or an empty builder when no ship mode is
        // valid. The first valid recipient wins: digital-item recipient name with its id,
        // gift-card recipient id with the recipient name, gift-card mobile number with the
        // recipient name, and otherwise a postal address led by the shipment's first name.
        String cityStateZipCode = null;
        String phone = null;
        if (mIsRegistryInCart) {
            ViewUtils.setToVisible(mRegistryItemText);
        }

        StringBuilder sb = new StringBuilder();
        if (StringUtils.isValid(mShipModeCode)) {
            String digitalItemRecipientId = shipment.getDigitalItemRecipientId();
            String digitalItemRecipientName = shipment.getDigitalItemRecipientName();
            String giftCardRecipientId = shipment.getGiftCardRecipientId();
            String giftCardRecipientName = shipment.getGiftCardRecipientName();
            String giftCardRecipientMobileNumber = shipment.getGiftCardRecipientMobileNumber();
            if (StringUtils.isValid(digitalItemRecipientName)) {
                sb.append(digitalItemRecipientName);
                sb.append(NEW_LINE_CHARACTER).append(digitalItemRecipientId);
            } else if (StringUtils.isValid(giftCardRecipientId)) {
                sb.append(giftCardRecipientName);
                sb.append(NEW_LINE_CHARACTER).append(giftCardRecipientId);
            }else if (StringUtils.isValid(giftCardRecipientMobileNumber)) {
                sb.append(giftCardRecipientName);
                sb.append(NEW_LINE_CHARACTER).append(giftCardRecipientMobileNumber);
            }  else if (StringUtils.isValid(shipment.getFirstName())) {
                String name = null;
                // The name is "first last" when both parts are valid and the first name alone
                // otherwise; this branch is reached only with a valid first name.
                if (StringUtils.isValid(shipment.getFirstName()) && StringUtils.isValid(shipment.getLastName())) {
                    name = String.format("%s %s", shipment.getFirstName(), shipment.getLastName());
                }
                if (StringUtils.isValid(shipment.getFirstName()) && !StringUtils.isValid(shipment.getLastName())) {
                    name = String.format("%s", shipment.getFirstName());
                }
                // The city line is added only when city, state and zip are all valid, formatted as
                // city, comma, state, space, zip; one missing part drops the whole line.
                if (StringUtils.isValid(shipment.getCity()) && StringUtils.isValid(shipment.getStateOrProvinceName())
                        && StringUtils.isValid(shipment.getZipCode())) {
                    cityStateZipCode = String.format("%s, %s %s", shipment.getCity(), shipment.getStateOrProvinceName(),
                            shipment.getZipCode());
                }
                if (StringUtils.isValid(shipment.getPhoneNumber())) {
                    phone = shipment.getPhoneNumber();
                }
                List<String> addressLine = shipment.getAddressLine();
                // Address lines follow the name, one per line, skipping invalid entries; a null
                // list adds none.
                sb.append(name);
                if (null != addressLine) {
                    for (String addressLineItem : addressLine) {
                        if (StringUtils.isValid(addressLineItem)) {
                            sb.append(NEW_LINE_CHARACTER).append(addressLineItem);
                        }
                    }
                }
                if (StringUtils.isValid(cityStateZipCode)) {
                    sb.append(NEW_LINE_CHARACTER).append(cityStateZipCode);
                }

                if (StringUtils.isValid(phone)) {
                    sb.append(NEW_LINE_CHARACTER).append(phone);
                }

                // Compared, ignoring case, against the mode as read from the order item, before
                // the heading code replaces it with a display string.
                if (mShipModeCode.equalsIgnoreCase("Pickup In Store")) {
                    
                    String pickupAltPerson = shipment.getAltPickupPersonName();
                    String pickupAltPersonEmail = shipment.getAltPickupPersonEmail();
                    String pickupAltPersonPhnumber = shipment.getAltPickupPersonPhone();
                    String pickupPerson = shipment.getPickupPersonName();
                    String pickupPersonEmail = shipment.getPickupPersonEmail();
                    // A blank line separates pickup contacts from the address. The primary pickup
                    // person and email are shown only when neither alternate name nor alternate
                    // email is set and both primary values are valid; otherwise the alternate
                    // person and email are shown, with names passed through
                    // extractContentFromHtml.
                    sb.append(NEW_LINE_CHARACTER).append(NEW_LINE_CHARACTER);
                    if (!StringUtils.isValid(pickupAltPerson) && !StringUtils.isValid(pickupAltPersonEmail)
                            && StringUtils.isValid(pickupPerson) && StringUtils.isValid(pickupPersonEmail)) {
                        sb.append(StringUtils.extractContentFromHtml(pickupPerson)).append(NEW_LINE_CHARACTER)
                                .append(pickupPersonEmail);
                    } else {
                        sb.append(StringUtils.extractContentFromHtml(pickupAltPerson)).append(NEW_LINE_CHARACTER)
                                .append(pickupAltPersonEmail);
                    }
                    // The alternate person's phone is appended whenever it is valid, whichever
                    // contact was chosen above.
                    if (StringUtils.isValid(pickupAltPersonPhnumber)) {
                        sb.append(NEW_LINE_CHARACTER).append(pickupAltPersonPhnumber);

                    }

                }

            }

        }

        return sb;
    }

    /**
     * Builds the display of OrderItems
     * 
     * @param orderItem
     *            Line item associated with shipping
     * @param v
     *            Layout
     */
    private void buildThankYouOrderItemsDisplay(OrderItem orderItem, View v) {
        // Adds one product row (name, image, quantity, price) to the item layout of the given
        // shipping row; mOrderLineItemLayout is repointed at that row's layout on each call.
        mOrderLineItemLayout = (LinearLayout)v.findViewById(R.id.order_item_layout);
        LayoutInflater li = getActivity().getLayoutInflater();
        View orderLineItem = li.inflate(R.layout.cart_confirmation_order_line_item, null);
        TextView lineItemName = (TextView)orderLineItem.findViewById(R.id.cart_confirmation_item_name);
        if (orderItem.getName() != null) {
            lineItemName.setText(orderItem.getName());
        }
        ImageView productImage = (ImageView)orderLineItem.findViewById(R.id.order_item_img);
        // Only the first attachment's path is loaded, through the task's thread pool; a null first
        // attachment shows the error image, while a null or empty list leaves the layout's default
        // image.
        if (orderItem.getAttachments() != null && orderItem.getAttachments().size() != 0) {
            Attachment attachment = (Attachment)orderItem.getAttachments().get(0);
            if (attachment != null) {
                String imageUrl = attachment.getPath();
                // Image load Async Task
                FadingBitmapLoadTask imageLoadTask = new FadingBitmapLoadTask(imageUrl, productImage);

                // Image being added to thread pool for execution
                imageLoadTask.executeOnThreadPool();
            } else {
                productImage.setImageResource(R.drawable.image_load_error);
            }
        }

        TextView itemQuantity = (TextView)orderLineItem.findViewById(R.id.cart_confirmation_qty);
        // A quantity of zero leaves the layout's default text.
        if (orderItem.getQuantity() != 0) {
            itemQuantity.setText(String.valueOf(orderItem.getQuantity()));
        }

        TextView itemPrice = (TextView)orderLineItem.findViewById(R.id.cart_confirmation_total);

        List<Price> priceInfo = orderItem.getCartReviewSummaryPrice();

        // Uses the first price entry, so a value "12.99" shows "$12.99"; a null or empty list,
        // null entry or null value shows "$0.00".
        if (null != priceInfo && !priceInfo.isEmpty() && null != priceInfo.get(0) && null != priceInfo.get(0).getPriceValue()) {
            itemPrice.setText("$" + priceInfo.get(0).getPriceValue());
        } else {

            // Without a price value the item is shown as free
            itemPrice.setText("$" + FREE_ITEM_PRICE);
        }

        mOrderLineItemLayout.addView(orderLineItem);

    }

    /**
     * Builds the ShippingMethod display
     * 
     * @param v
     *            Layout
     * @param sb
     *            Address lines of the shipment
     * @param iCurrentShippingMethod
     *            Position of the line item
     * @param totalShippingMethodsCount
     *            Total number of line items
     */
    private void buildThankYouShippingMethodDisplay(View v, StringBuilder sb, int iCurrentShippingMethod,
            int totalShippingMethodsCount) {
        // The heading is position, thank_you_of_text, total, thank_you_colon_text, mode and
        // suffix, separated by single spaces except directly before the colon text; for row 2 of 3
        // the numbers read "2" and "3".
        TextView shippingMethod = (TextView)v.findViewById(R.id.cart_confirmation_shipping_method);
        boolean isShipment=true;
        if (StringUtils.isValid(mShipModeCode)) {
            // Lowercasing with Locale.US keeps the prefix checks independent of the device locale;
            // the changed value stays in the field until the next item sets it again.
            mShipModeCode = mShipModeCode.toLowerCase(Locale.US);
            // Email and mobile delivery are not shipments, so the shipping suffix becomes a single
            // space.
            if (mShipModeCode.startsWith("email delivery")
                    || mShipModeCode.startsWith("mobile delivery")) {
                isShipment = false;
            }
            if (mShipModeCode.startsWith("email delivery")) {
                mShipModeCode = getResources().getString(R.string.summary_email_delivery);
            }
            // For store pickup the mode becomes the store-pickup string, the shipping suffix is
            // dropped, and mOrderItemText is rewritten as the email sentence followed by bold
            // store-pickup wording; each pickup item writes the same text.
            if (mShipModeCode.equalsIgnoreCase("Pickup In Store")) {
                    //displays Store Pick up in store text                                                                           
                    mShipModeCode = getResources().getString(R.string.thank_you_store_pickup);
                    mOrderItemText.setText(Html.fromHtml(getString(R.string.thank_you_email_addr_pre_text) + " " + HTML_BOLD_START_TAG + HTML_BLACK_COLOR_START_TAG
                            + mConfirmationEmailAddress + HTML_BLACK_COLOR_END_TAG + HTML_BOLD_END_TAG
                            + getString(R.string.thank_you_email_addr_post_text) +" "+  HTML_BOLD_START_TAG + HTML_BLACK_COLOR_START_TAG+getString(R.string.thank_you_store_pick_pre_txt)+HTML_BLACK_COLOR_END_TAG+HTML_BOLD_END_TAG+" "+getString(R.string.thank_you_store_pick_post_txt)));
                    isShipment=false;
            }
        }
        String shippingText = getString(R.string.thank_you_shipping_text);
        if(!isShipment){
            shippingText = " ";
        }
        
        shippingMethod.setText(String.valueOf(iCurrentShippingMethod) + " "
                + getString(R.string.thank_you_of_text) + " " + String.valueOf(totalShippingMethodsCount)
                + getString(R.string.thank_you_colon_text) + " " + mShipModeCode + " " + shippingText);

        TextView shippingAddress = (TextView)v.findViewById(R.id.cart_confirmation_shipping_address);
        // The address view is hidden when the builder is empty, for example for an item with no
        // valid ship mode.
        shippingAddress.setVisibility(StringUtils.isValid(sb.toString()) ? View.VISIBLE : View.GONE);

        shippingAddress.setText(sb.toString());
    }

    /**
     * Builds the Summary page details in the last layout
     * 
     */
    private void buildThankYouSummaryInfoDisplay() {

        // Adds one summary row per entry of the cached summary map, in the map's iteration order,
        // each value prefixed by the dollar-sign string. Keys double as row titles; keys equal to
        // the shipping, state and local fees, and handling fee strings get special handling, and
        // the total key is shown bold.
        Map<String, String> summaryMap = new LinkedHashMap<String, String>();
        summaryMap = CheckoutCache.getInstance().getSummaryValuesMap();
        LayoutInflater li = getActivity().getLayoutInflater();
        // Get the Promotion Info from cache
        boolean isRedCardApplied = CheckoutCache.getInstance().getIsRedCardApplied();

        // get the current CheckoutOrder object
        CheckoutOrder checkoutOrder = CheckoutCache.getInstance().getOrderDetails();

        // Matched against each key to pick the total row for the bold style.
        String totalFees = getResources().getString(R.string.summary_total_title);

        // Inflating the view and setting the layout parameters
        for (String key : summaryMap.keySet()) {

            View summaryLineItem = li.inflate(R.layout.cart_native_summary_line_item, null);
            TextView summaryTitle = (TextView)summaryLineItem.findViewById(R.id.line_item_title);
            TextView summaryValue = (TextView)summaryLineItem.findViewById(R.id.line_item_value);
            // Rows are added in loop order, so a shipping promo row lands directly after the
            // shipping row.
            mPriceSummary.addView(summaryLineItem);
            String value = summaryMap.get(key);
            summaryValue.setText(String.valueOf(new StringBuilder(getResources().getString(R.string.summary_dollar_sign)).append(value)));

            // The shipping title depends on the red-card flag read before the loop.
            if (key.equals(getResources().getString(R.string.summary_shipping_title))) {

                // Booleans representing the promotional
                if (isRedCardApplied) {
                    CheckoutCache.getInstance().setRedCardApplied(true);
                    summaryTitle.setText(getResources().getString(R.string.summary_shipping_REDCARD_title));
                } else {
                    summaryTitle.setText(getResources().getString(R.string.summary_shipping_title));
                }
                // A discount row is added only for a negative amount: a shipping discount parsing
                // to -5 gives a row titled with the discount text and "$" followed by the
                // formatted amount, while zero or a positive amount adds no row.
                float discountAmount = StringUtils.getFloatValue(checkoutOrder.getShippingDiscount());
                String promotion = StringUtils.formatWithTwoDecimalPlaces(discountAmount);
                if (promotion != null) {
                    View summaryPromoLineItem = li.inflate(R.layout.cart_native_summary_line_promo_item, null);
                    // The promo line is added only for a discount, which comes as a negative value
                    if (discountAmount < 0) {
                        TextView summaryPromoTitle = (TextView)summaryPromoLineItem
                                .findViewById(R.id.line_promo_item_title);
                        summaryPromoTitle.setText(getResources().getString(R.string.summary_shipping_discount_title));
                        TextView summaryPromoValue = (TextView)summaryPromoLineItem
                                .findViewById(R.id.line_promo_item_value);
                        summaryPromoValue.setText(String.valueOf(new StringBuilder(getResources().getString(
                                R.string.summary_dollar_sign))
                                .append(promotion)));
                        ViewUtils.setToVisible(summaryPromoValue);
                        mPriceSummary.addView(summaryPromoLineItem);
                    }
                }

            } else if (key.equals(getResources().getString(R.string.summary_state_local_fees))) {
                // The fee title is drawn in blue across the whole key and made tappable, opening
                // an info dialog with the matching title and copy; the handling-fee branch below
                // works the same way.
                SpannableStringBuilder spanableString = new SpannableStringBuilder(key);
                int blueColor = getResources().getColor(R.color.target_blue_1_primary);
                ForegroundColorSpan diffTextColor = new ForegroundColorSpan(blueColor);
                spanableString.setSpan(diffTextColor, 0, key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                summaryTitle.setText(spanableString);
                summaryTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(R.string.state_local_taxes_title, R.string.state_local_taxes_copy);
                    }
                });
            } else if (key.equals(getResources().getString(R.string.summary_handling_fee))) {
                SpannableStringBuilder spanableString = new SpannableStringBuilder(key);
                int blueColor = getResources().getColor(R.color.target_blue_1_primary);
                ForegroundColorSpan diffTextColor = new ForegroundColorSpan(blueColor);
                spanableString.setSpan(diffTextColor, 0, key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                summaryTitle.setText(spanableString);
                summaryTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoDialog(R.string.handling_fee_title, R.string.handling_fee_copy);
                    }
                });
            } else {
                summaryTitle.setText(key);
                if (key.equals(totalFees)) {
                    summaryTitle.setTextAppearance(getActivity(), R.style.cartSummaryTextBold);
                    summaryValue.setTextAppearance(getActivity(), R.style.cartSummaryTextBold);
                }
            }

        }
        // Reset the boolean after retrieving the values
        CheckoutCache.getInstance().setRedCardApplied(false);
    }

    /**
     * Releases the references to the views and values held by the fragment
     * 
     */
    @Override
    public void onDestroyView() {
        // Drops view and value references before the inherited teardown runs.
        mShippingInfoLayout=null;
        mOrderLineItemLayout=null;
        mOrderConfirmReplyView=null;
        mOrderConfirmReplyViewSecond=null;
        mConfirmationEmailAddress=null;
        mPriceSummary=null;
        mOrderItemText=null;
        mShipModeCode=null;
        mCreateAccountButton=null;
        mCustomerConfId=null;
        super.onDestroyView();
    }

    @Override
    public void onSignInClicked() {
        super.onSignInClicked();
        // Tracking runs after the inherited sign-in handling, using the products and grand total
        // cached at checkout.
        trackSignin();
    }

    @Override
    public void onSignOutClicked() {
        super.onSignOutClicked();
        // Signing out clears the cached tracked products, so trackSignin afterwards reads whatever
        // the cache then holds.
        CheckoutCache.getInstance().setTrackProducts(null);
    }
    
    /**
     * 
     * track the omniture information for signed in user
     */
    private static void trackSignin(){
        // Sends a sign-in page event built from the cached cart products and grand total, with
        // null as the second argument.
        final List<TrackCartProducts> trackProducts = CheckoutCache.getInstance().getTrackProducts();
        new SignInPage(trackProducts, null, CheckoutCache.getInstance().getGrandTotal()).trackEvent();
    }


    /**
     * Adding span to the first part of the order details paragraph to go to webLink
     */
    private void orderDetailInfoDisplay() {
        // Makes the order-details phrase tappable in both reply paragraphs, each tap opening
        // showOrderDetailsWebLink. The phrase must occur in each paragraph: if indexOf returns -1,
        // setSpan gets a negative start and throws.
        String s1 = getString(R.string.thank_you_reply_first);
        String s2 = getString(R.string.thank_you_order_details_txt);
        
        String s3 = getString(R.string.thank_you_reply_first_second_para);

        SpannableString ss = new SpannableString(s1);
        SpannableString ss1 = new SpannableString(s3);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showOrderDetailsWebLink();
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                showOrderDetailsWebLink();
            }
        };
        // For example, a phrase found at index 10 with length 13 spans characters 10 up to, not
        // including, 23.
        int startPosition = s1.indexOf(s2);
        int endPosition = startPosition + s2.length();
        
        int startPosition1 = s3.indexOf(s2);
        int endPosition1 = startPosition1 + s2.length();

        ss.setSpan(clickableSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ss1.setSpan(clickableSpan1, startPosition1, endPosition1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mOrderConfirmReplyView.setText(ss);
        // LinkMovementMethod lets the TextView pass taps to its ClickableSpan; without it the
        // phrase is not clickable.
        mOrderConfirmReplyView.setMovementMethod(LinkMovementMethod.getInstance());
        
        mOrderConfirmReplyViewSecond.setText(ss1);
        mOrderConfirmReplyViewSecond.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * open the link in webview when order details is clicked
     */
    public void showOrderDetailsWebLink() {
        // Announces the navigation for accessibility, then opens the configured order-details
        // link; the order-id token is replaced only when the configured URL is non-empty, and an
        // empty URL is still passed to openUri.
        AccessibilityHelper.showAccessibilityToast(getActivity(), getString(R.string.order_details_accessibility_msg));
        TargetConfig config = TargetApplication.getConfigManager().getConfig();
        TargetUrl targetUrl = new TargetUrl(config.getLinkUrls().getOrderDetailsWebLink());
        if (!TextUtils.isEmpty(targetUrl.getUrl())) {
            targetUrl.replace(URL_ORDER_ID, mCustomerConfId);
        }
        IntentHelper.openUri(getActivity(), targetUrl.getUrl(), null, false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit in the account form re-validates, enabling the create-account button only
        // while validateEntries(false) passes.
        mCreateAccountButton.setEnabled(validateEntries(false));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not required operation
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not required operation
        
    }

    @Override
    public void onClick(View v) {
        // Uses the email cached at checkout as the guest email before creating the account.
        mGuestEmail = CheckoutCache.getInstance().getConfirmationEmailAddress();
        processCreateAccount(true);
        
    }

    @Override
    public void onCreateProfile() {

        // After the account is created, leaves this screen, shows the content pane with the
        // account page, and shows a short success toast.
        onUpClicked();

        // showing the main pane
        mMainNaviationListener.showContentPane(false);
        // opening the my account Fragment
        mMainNaviationListener.showFragment(MyAccountFragment.newInstance());

        // Show the Toast message for Account Created
        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.account_create_account_success),
                Toast.LENGTH_SHORT);
        toast.show();

    }

    void showInfoDialog(int titleResId, int copyResId){

        // Builds a cancelable dialog from a custom layout with the given title and copy; its
        // single OK button only dismisses it.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.cart_native_info_dialog, null);
        ViewUtils.setTextAndMakeVisible((TextView)view.findViewById(R.id.text), copyResId);
        ViewUtils.setTextAndMakeVisible((TextView)view.findViewById(R.id.title), titleResId);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(view);
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
