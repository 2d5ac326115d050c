/*
 * Holds the native cart service configuration read from one JSON object: a required enabled flag,
 * a required multi-shipment threshold, and one ServiceEndpointUrl for each cart endpoint key. The
 * constructor builds every endpoint object up front from the same JSON and the same overrides, so
 * construction fails with JSONException if a required entry is missing. Callers then read URLs
 * through getters that hand the stored Environment to the matching endpoint object on each call,
 * so NativeCart keeps no URL strings of its own. Only the enabled flag is checked against
 * NativeCartOverrides here; the threshold is returned exactly as parsed.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCart {
    public static final String CART = "cart";
    /**
     * Read with getInt in the constructor; it is not in OVERRIDE_ENDPOINTS, so no override block
     * can change it.
     */
    public static final String MULTISHIPMENT_THRESHOLD = "multishipment_threshold";
    public static final String ADD_ORDER = "add_order";
    public static final String UPDATE_ITEM = "update_item";
    public static final String REMOVE_ITEM = "remove_item";
    public static final String SAVE_FOR_LATER = "save_for_later";
    /**
     * The JSON key is remove_save_for_later, without the _item suffix that the constant name
     * carries.
     */
    public static final String REMOVE_SAVE_FOR_LATER_ITEM = "remove_save_for_later";
    /**
     * The JSON key is update_fulfillment_orderitem, and the getter that reads it is
     * getUpdateFulfillmentMethod, so searching by either name alone misses the other.
     */
    public static final String UPDATE_FULFILLMENT_ORDER_ITEM = "update_fulfillment_orderitem";
    public static final String ADD_SHIPPING_ADDRESS = "add_shipping_address";
    public static final String UPDATE_SHIPPING_METHODS = "update_shipping_methods";
    public static final String USABLE_SHIPPING_INFO = "usable_shipping_info";
    public static final String APPLIED_SHIPPING_INFO = "applied_shipping_info";
    public static final String PAYMENT_USABLE_INFO = "payment_usable_info";
    public static final String CREATE_GUEST_SHIPPING_ADDRESS = "create_guest_shipping_address";
    public static final String UPDATE_GUEST_SHIPPING_ADDRESS = "update_guest_shipping_address";
    public static final String GET_GUEST_SHIPPING_ADDRESSES = "get_guest_shipping_addresses";
    public static final String UPDATE_CART_PICKUP_CONTACT = "update_cart_pickup_contact";
    public static final String ADD_PAYMENT_INSTRUCTION = "add_payment_instruction";
    public static final String GET_CART_FOR_REVIEW = "get_cart_for_review";
    public static final String CHECKOUT = "checkout";
    /**
     * The JSON key is add_order_tracking_email, longer than the constant name suggests.
     */
    public static final String ADD_TRACKING_EMAIL = "add_order_tracking_email";
    public static final String GET_SERVICE_PLAN_OPTIONS = "get_service_plan_options";
    public static final String SPLIT_ORDER = "split_order";
    public static final String INITIATE_CHECKOUT = "initiate_checkout";
    public static final String INITIATE_CHECKOUT_JOIN_ORDER = "initiate_checkout_join_order";
    public static final String GET_CART_PAYPAL_DETAILS = "get_cart_paypal_details";
    public static final String APPLY_GIFT_CARD = "apply_gift_card";
    public static final String REMOVE_GIFT_CARD = "remove_gift_card";
    public static final String APPLY_REWARD_OPTION = "apply_reward_option";
    /**
     * The JSON key ends in _discount, not _code, so config files must use apply_promo_discount.
     */
    public static final String APPLY_PROMO_CODE = "apply_promo_discount";
    /**
     * All three team member constants map to keys with employee wording, so the JSON must say
     * employee_discount even though the Java names say team member.
     */
    public static final String APPLIED_TEAM_MEMBER_DISCOUNT = "applied_employee_discount";
    public static final String APPLY_TEAM_MEMBER_DISCOUNT = "apply_employee_discount";
    public static final String REMOVE_TEAM_MEMBER_DISCOUNT = "remove_employee_discount";
    public static final String RETURN_POLICY_STATIC_CONTENT = "return_policy_static_content";
    public static final String GIFT_WRAP = "gift_wrap";
    public static final String GIFT_MESSAGE = "gift_message";
    /**
     * Used twice: read from the base JSON by the constructor, and looked for inside each override
     * block by NativeCartOverrides.build, so changing it affects both places.
     */
    public static final String ENABLED = "enabled";
    public static final String GUEST_PAYMENT_TENDER = "guest_payment_tender";
    public static final String GUEST_UPDATE_PAYMENT_TENDER = "guest_update_payment_tender";
    public static final String GET_CART_ORDER_DETAILS = "get_cart_order_details";

    /**
     * Lists every endpoint key that the constructor turns into a ServiceEndpointUrl, 38 in all,
     * and NativeCartOverrides.build only looks for endpoint override objects under these keys. A
     * new endpoint added to the constructor but not to this array would never have its override
     * block parsed. ENABLED and MULTISHIPMENT_THRESHOLD are left out because they are plain
     * values, not endpoint objects.
     */
    public static final String[] OVERRIDE_ENDPOINTS = new String[]{
            ADD_ORDER,
            CART,
            UPDATE_ITEM,
            REMOVE_ITEM,
            SAVE_FOR_LATER,
            REMOVE_SAVE_FOR_LATER_ITEM,
            ADD_SHIPPING_ADDRESS,
            UPDATE_SHIPPING_METHODS,
            USABLE_SHIPPING_INFO,
            APPLIED_SHIPPING_INFO,
            PAYMENT_USABLE_INFO,
            CREATE_GUEST_SHIPPING_ADDRESS,
            GET_GUEST_SHIPPING_ADDRESSES,
            ADD_PAYMENT_INSTRUCTION,
            GET_CART_FOR_REVIEW,
            CHECKOUT,
            ADD_TRACKING_EMAIL,
            GET_SERVICE_PLAN_OPTIONS,
            UPDATE_FULFILLMENT_ORDER_ITEM,
            UPDATE_GUEST_SHIPPING_ADDRESS,
            UPDATE_CART_PICKUP_CONTACT,
            SPLIT_ORDER,
            APPLY_PROMO_CODE,
            APPLIED_TEAM_MEMBER_DISCOUNT,
            APPLY_TEAM_MEMBER_DISCOUNT,
            REMOVE_TEAM_MEMBER_DISCOUNT,
            INITIATE_CHECKOUT,
            INITIATE_CHECKOUT_JOIN_ORDER,
            GET_CART_PAYPAL_DETAILS,
            APPLY_GIFT_CARD,
            REMOVE_GIFT_CARD,
            APPLY_REWARD_OPTION,
            RETURN_POLICY_STATIC_CONTENT,
            GIFT_WRAP,
            GIFT_MESSAGE,
            GUEST_PAYMENT_TENDER,
            GUEST_UPDATE_PAYMENT_TENDER,
            GET_CART_ORDER_DETAILS
    };
    /**
     * Passed to every getUrl call and to optEnabled, where its current environment name chooses
     * which override set applies.
     */
    private final Environment mEnvironment;
    /**
     * Base value from the JSON; isEnabled returns it only when no override for the current
     * environment sets enabled.
     */
    private final boolean mEnabled;
    private final int mMultipleShipmentThreshold;
    // Service Endpoints
    private final ServiceEndpointUrl mAddOrder;
    private final ServiceEndpointUrl mCart;
    private final ServiceEndpointUrl mSaveForLater;
    private final ServiceEndpointUrl mRemoveSaveForLater;
    private final ServiceEndpointUrl mUpdateItem;
    private final ServiceEndpointUrl mRemoveItem;
    private final ServiceEndpointUrl mAddShippingAddress;
    private final ServiceEndpointUrl mUpdateShippingMethods;
    private final ServiceEndpointUrl mUsableShippingInfo;
    private final ServiceEndpointUrl mAppliedShippingInfo;
    private final ServiceEndpointUrl mPaymentUsableInfo;
    private final ServiceEndpointUrl mCreateGuestShippingAddress;
    private final ServiceEndpointUrl mGetGuestShippingAddresses;
    private final ServiceEndpointUrl mAddPaymentInstruction;
    private final ServiceEndpointUrl mGetCartForReview;
    private final ServiceEndpointUrl mCheckout;
    private final ServiceEndpointUrl mAddTrackingEmail;
    private final ServiceEndpointUrl mGetServicePlanOptions;
    private final ServiceEndpointUrl mUpdateFulfillmentOrderItem;
    private final ServiceEndpointUrl mUpdateGuestShippingAddress;
    private final ServiceEndpointUrl mUpdateCartPickupContact;
    private final ServiceEndpointUrl mSplitOrder;
    private final ServiceEndpointUrl mInitiateCheckout;
    private final ServiceEndpointUrl mInitiateCheckoutJoinOrder;
    private final ServiceEndpointUrl mGetCartPayPalDetails;
    private final ServiceEndpointUrl mApplyGiftCard;
    private final ServiceEndpointUrl mRemoveGiftCard;
    private final ServiceEndpointUrl mApplyRewardOption;
    private final ServiceEndpointUrl mApplyTeamMemberDiscount;
    private final ServiceEndpointUrl mGetAppliedTeamMemberDiscount;
    private final ServiceEndpointUrl mRemoveTeamMemberDiscount;
    private final ServiceEndpointUrl mApplyPromoCode;
    private final ServiceEndpointUrl mReturnPolicyStaticContent;
    private final ServiceEndpointUrl mGiftWrap;
    private final ServiceEndpointUrl mGiftMessage;
    private final ServiceEndpointUrl mGuestPaymentTender;
    private final ServiceEndpointUrl mGuestUpdatePaymentTender;
    private final ServiceEndpointUrl mGetCartOrderDetails;
    // Overrides
    private final NativeCartOverrides mOverrides;

    /**
     * One overrides instance is shared by all endpoint objects and by the enabled lookup, so every
     * part of this config resolves against the same override data.
     */
    public NativeCart(final JSONObject nativeCartJson,
                      final Environment env,
                      final NativeCartOverrides overrides
    ) throws JSONException {
        mEnvironment = env;
        // Required: a missing key, or a value getBoolean cannot turn into a boolean, throws
        // JSONException rather than defaulting to false.
        mEnabled = nativeCartJson.getBoolean(ENABLED);
        // Required as well; a missing or non-numeric threshold aborts construction before any
        // endpoint is built.
        mMultipleShipmentThreshold = nativeCartJson.getInt(MULTISHIPMENT_THRESHOLD);
        // If any ServiceEndpointUrl constructor throws, the exception propagates and no NativeCart
        // is created, so one bad endpoint entry blocks the whole cart config.
        mAddOrder = new ServiceEndpointUrl(nativeCartJson, ADD_ORDER, overrides);
        mCart = new ServiceEndpointUrl(nativeCartJson, CART, overrides);
        mSaveForLater = new ServiceEndpointUrl(nativeCartJson, SAVE_FOR_LATER, overrides);
        mRemoveSaveForLater = new ServiceEndpointUrl(nativeCartJson, REMOVE_SAVE_FOR_LATER_ITEM, overrides);
        mUpdateItem = new ServiceEndpointUrl(nativeCartJson, UPDATE_ITEM, overrides);
        mRemoveItem = new ServiceEndpointUrl(nativeCartJson, REMOVE_ITEM, overrides);
        mAddShippingAddress = new ServiceEndpointUrl(nativeCartJson, ADD_SHIPPING_ADDRESS, overrides);
        mUpdateShippingMethods = new ServiceEndpointUrl(nativeCartJson, UPDATE_SHIPPING_METHODS, overrides);
        mUsableShippingInfo = new ServiceEndpointUrl(nativeCartJson, USABLE_SHIPPING_INFO, overrides);
        mAppliedShippingInfo = new ServiceEndpointUrl(nativeCartJson, APPLIED_SHIPPING_INFO, overrides);
        mPaymentUsableInfo = new ServiceEndpointUrl(nativeCartJson, PAYMENT_USABLE_INFO, overrides);
        mCreateGuestShippingAddress = new ServiceEndpointUrl(nativeCartJson, CREATE_GUEST_SHIPPING_ADDRESS, overrides);
        mGetGuestShippingAddresses = new ServiceEndpointUrl(nativeCartJson, GET_GUEST_SHIPPING_ADDRESSES, overrides);
        mAddPaymentInstruction = new ServiceEndpointUrl(nativeCartJson, ADD_PAYMENT_INSTRUCTION, overrides);
        mGetCartForReview = new ServiceEndpointUrl(nativeCartJson, GET_CART_FOR_REVIEW, overrides);
        mCheckout = new ServiceEndpointUrl(nativeCartJson, CHECKOUT, overrides);
        mAddTrackingEmail = new ServiceEndpointUrl(nativeCartJson, ADD_TRACKING_EMAIL, overrides);
        mGetServicePlanOptions = new ServiceEndpointUrl(nativeCartJson, GET_SERVICE_PLAN_OPTIONS, overrides);
        mUpdateFulfillmentOrderItem = new ServiceEndpointUrl(nativeCartJson, UPDATE_FULFILLMENT_ORDER_ITEM, overrides);
        mUpdateGuestShippingAddress = new ServiceEndpointUrl(nativeCartJson, UPDATE_GUEST_SHIPPING_ADDRESS, overrides);
        mUpdateCartPickupContact = new ServiceEndpointUrl(nativeCartJson, UPDATE_CART_PICKUP_CONTACT, overrides);
        mSplitOrder = new ServiceEndpointUrl(nativeCartJson, SPLIT_ORDER, overrides);
        mInitiateCheckout = new ServiceEndpointUrl(nativeCartJson, INITIATE_CHECKOUT, overrides);
        mInitiateCheckoutJoinOrder = new ServiceEndpointUrl(nativeCartJson, INITIATE_CHECKOUT_JOIN_ORDER, overrides);
        mGetCartPayPalDetails = new ServiceEndpointUrl(nativeCartJson, GET_CART_PAYPAL_DETAILS, overrides);
        mApplyGiftCard = new ServiceEndpointUrl(nativeCartJson, APPLY_GIFT_CARD, overrides);
        mRemoveGiftCard = new ServiceEndpointUrl(nativeCartJson, REMOVE_GIFT_CARD, overrides);
        mApplyRewardOption = new ServiceEndpointUrl(nativeCartJson, APPLY_REWARD_OPTION, overrides);
        mApplyTeamMemberDiscount = new ServiceEndpointUrl(nativeCartJson, APPLY_TEAM_MEMBER_DISCOUNT, overrides);
        mGetAppliedTeamMemberDiscount = new ServiceEndpointUrl(nativeCartJson, APPLIED_TEAM_MEMBER_DISCOUNT, overrides);
        mRemoveTeamMemberDiscount = new ServiceEndpointUrl(nativeCartJson, REMOVE_TEAM_MEMBER_DISCOUNT, overrides);
        mApplyPromoCode = new ServiceEndpointUrl(nativeCartJson, APPLY_PROMO_CODE, overrides);
        mReturnPolicyStaticContent = new ServiceEndpointUrl(nativeCartJson, RETURN_POLICY_STATIC_CONTENT, overrides);
        mGiftWrap = new ServiceEndpointUrl(nativeCartJson, GIFT_WRAP, overrides);
        mGiftMessage = new ServiceEndpointUrl(nativeCartJson, GIFT_MESSAGE, overrides);
        mGuestPaymentTender = new ServiceEndpointUrl(nativeCartJson, GUEST_PAYMENT_TENDER, overrides);
        mGuestUpdatePaymentTender = new ServiceEndpointUrl(nativeCartJson, GUEST_UPDATE_PAYMENT_TENDER, overrides);
        mGetCartOrderDetails = new ServiceEndpointUrl(nativeCartJson, GET_CART_ORDER_DETAILS, overrides);
        // Save overrides for querying later.
        mOverrides = overrides;
    }

    /**
     * Delegates to the overrides. An enabled value set for the current environment name, or
     * failing that for the all target, replaces mEnabled. For example, with base JSON enabled true
     * and an all override of enabled false, this returns false in every environment that has no
     * entry of its own.
     */
    public boolean isEnabled() {
        return mOverrides.optEnabled(mEnvironment, mEnabled);
    }

    /**
     * Unlike isEnabled, this ignores the overrides entirely and returns the value parsed at
     * construction.
     */
    public int getMultipleShipmentThreshold() {
        return mMultipleShipmentThreshold;
    }

    /**
     * Like every URL getter below, this resolves the URL at call time by passing mEnvironment to
     * the endpoint object; NativeCart caches nothing, so the result is always whatever
     * ServiceEndpointUrl gives for that environment.
     */
    public String getAddOrder() {
        return mAddOrder.getUrl(mEnvironment);
    }

    public String getCart() {
        return mCart.getUrl(mEnvironment);
    }

    public String getUpdateItem() {
        return mUpdateItem.getUrl(mEnvironment);
    }

    public String getRemoveItem() {
        return mRemoveItem.getUrl(mEnvironment);
    }

    public String getSaveForLater() {
        return mSaveForLater.getUrl(mEnvironment);
    }

    public String getRemoveSaveForLater() {
        return mRemoveSaveForLater.getUrl(mEnvironment);
    }

    public String getAddShippingAddress() {
        return mAddShippingAddress.getUrl(mEnvironment);
    }

    public String getUpdateShippingMethods() {
        return mUpdateShippingMethods.getUrl(mEnvironment);
    }

    public String getUsableShippingInfo() {
        return mUsableShippingInfo.getUrl(mEnvironment);
    }

    public String getAppliedShippingInfo() {
        return mAppliedShippingInfo.getUrl(mEnvironment);
    }

    public String getPaymentUsableInfo() {
        return mPaymentUsableInfo.getUrl(mEnvironment);
    }

    public String getCreateGuestShippingAddress() {
        return mCreateGuestShippingAddress.getUrl(mEnvironment);
    }

    /**
     * Reads the get_guest_shipping_addresses endpoint; the getter name drops the leading get of
     * the field name.
     */
    public String getGuestShippingAddresses() {
        return mGetGuestShippingAddresses.getUrl(mEnvironment);
    }

    public String getAddPaymentInstruction() {
        return mAddPaymentInstruction.getUrl(mEnvironment);
    }

    public String getUpdatePaymentInstruction() {
        return mAddPaymentInstruction.getUrl(mEnvironment);
    }

    public String getCartForReview() {
        return mGetCartForReview.getUrl(mEnvironment);
    }

    public String getCheckout() {
        return mCheckout.getUrl(mEnvironment);
    }

    public String getAddTrackingEmail() {
        return mAddTrackingEmail.getUrl(mEnvironment);
    }

    public String getServicePlanOptions() {
        return mGetServicePlanOptions.getUrl(mEnvironment);
    }

    /**
     * Reads the update_fulfillment_orderitem endpoint even though the getter name speaks of a
     * fulfillment method.
     */
    public String getUpdateFulfillmentMethod() {
        return mUpdateFulfillmentOrderItem.getUrl(mEnvironment);
    }

    /**
     * Has no get prefix, unlike the other getters, but works the same way and resolves the
     * update_guest_shipping_address endpoint.
     */
    public String updateGuestShippingAddress() {
        return mUpdateGuestShippingAddress.getUrl(mEnvironment);
    }

    public String getUpdateCartPickupContact() {
        return mUpdateCartPickupContact.getUrl(mEnvironment);
    }

    public String getSplitOrder() {
        return mSplitOrder.getUrl(mEnvironment);
    }

    public String getInitiateCheckout() {
        return mInitiateCheckout.getUrl(mEnvironment);
    }

    /**
     * Reads the initiate_checkout_join_order key, kept apart from the plain initiate_checkout
     * endpoint.
     */
    public String getInitiateCheckoutToJoinOrder() {
        return mInitiateCheckoutJoinOrder.getUrl(mEnvironment);
    }

    public String getCartPayPalDetails() {
        return mGetCartPayPalDetails.getUrl(mEnvironment);
    }

    public String getApplyGiftCard() {
        return mApplyGiftCard.getUrl(mEnvironment);
    }

    public String getRemoveGiftCard() {
        return mRemoveGiftCard.getUrl(mEnvironment);
    }

    public String getApplyRewardOption() {
        return mApplyRewardOption.getUrl(mEnvironment);
    }

    public String getReturnPolicyStaticContent() {
        return mReturnPolicyStaticContent.getUrl(mEnvironment);
    }

    public String getGiftWrap() {
        return mGiftWrap.getUrl(mEnvironment);
    }

    public String getGiftMessage() {
        return mGiftMessage.getUrl(mEnvironment);
    }

    public String getApplyPromoCode() {
        return mApplyPromoCode.getUrl(mEnvironment);
    }

    /**
     * Reads the applied_employee_discount key, which is the lookup endpoint, not the apply action
     * at getApplyTeamMemberDiscount.
     */
    public String getAppliedTeamMemberDiscount() {
        return mGetAppliedTeamMemberDiscount.getUrl(mEnvironment);
    }

    public String getApplyTeamMemberDiscount() {
        return mApplyTeamMemberDiscount.getUrl(mEnvironment);
    }

    public String getRemoveTeamMemberDiscount() {
        return mRemoveTeamMemberDiscount.getUrl(mEnvironment);
    }

    /**
     * Both guest payment tender getters read their own keys, so the create and update URLs can be
     * overridden separately.
     */
    public String getGuestPaymentTender() {
        return mGuestPaymentTender.getUrl(mEnvironment);
    }

    public String getGuestUpdatePaymentTender() {
        return mGuestUpdatePaymentTender.getUrl(mEnvironment);
    }

    /**
     * Reads get_cart_order_details, which is separate from both the cart endpoint and
     * get_cart_for_review.
     */
    public String getCartOrderDetails() {
        return mGetCartOrderDetails.getUrl(mEnvironment);
    }
}
