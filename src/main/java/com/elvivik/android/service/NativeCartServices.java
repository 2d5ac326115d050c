/*
 * Wraps each native cart and checkout endpoint in a static call. The URL template comes from the
 * native cart section of the configuration, path placeholders are filled with encoded ids, and
 * options are appended as query parameters. perform sends the request with the headers from
 * generateHeaders(true) and, where given, a body serialized to JSON with Gson. The answer is
 * parsed into the named model class, or returned unparsed as Data for the performRaw calls.
 * Address and shipping calls catch GenericApiException and rethrow a more specific exception built
 * from it, while every other failure passes through unchanged.
 */
package com.elvivik.android.service;

import android.content.Context;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cart.ApplyPromoCode;
import com.elvivik.android.data.cart.ApplyTeamMemberDiscount;
import com.elvivik.android.data.cart.CartOrderDetails;
import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.CartPayPalDetails;
import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.GetAppliedTeamMemberDiscount;
import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.GuestShippingAddresses;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.PayPalOrder;
import com.elvivik.android.data.cart.PaymentGiftCardApply;
import com.elvivik.android.data.cart.PaymentGiftCardRemove;
import com.elvivik.android.data.cart.PaymentTender;
import com.elvivik.android.data.cart.RemoveSaveForLater;
import com.elvivik.android.data.cart.ReturnPolicyStaticContent;
import com.elvivik.android.data.cart.UpdateCartFulfillmentSummary;
import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.GiftOptionsRequestOrder;
import com.elvivik.android.data.cart.params.PostGiftCard;
import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.data.cart.params.PostStorePickUpContact;
import com.elvivik.android.data.cart.params.PostTeamMemberDiscount;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.ExceptionFactory;
import com.elvivik.android.exception.GenericApiException;
import com.elvivik.android.service.config.NativeCart;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.converter.IdentityConverter;
import com.lanvenix.http.request.BaseHttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The native cart and checkout services: every call sends the signed-in (or guest) user's bearer
 * token to the native_cart endpoint of the config, with a JSON body where the call takes one, and
 * turns the JSON answer into the cart model. A failure surfaces as an AppException carrying the
 * server's error body.
 */
public class NativeCartServices extends TargetServices {

    /**
     * Private, so the class is used only through its static calls.
     */
    private NativeCartServices() {
    }

    private static NativeCart getNativeCart() {
        // The configuration is read on every call rather than held in a field.
        return getConfiguration().getNativeCart();
    }

    private static <T> T perform(RequestFactory.RequestType type, Context context, String url, Object body,
            IDataConverter<T> converter) throws AppException {
        logUrl(url);
        // Headers are set on the factory before getRequest, so the built request carries them.
        BaseHttpRequest<T> request = new RequestFactory(type, context, url).setHeaders(generateHeaders(true))
                .getRequest(converter);
        // Calls passing no body, such as the GETs and DELETEs here, send none. Any other body is
        // serialized to JSON with the application's shared Gson.
        if (body != null) {
            request.setPostBody(TargetApplication.getGson().toJson(body));
        }
        // Caching is off for every cart call, so each answer comes from the server.
        request.setUsingCache(false);
        return fetchResultAndVerify(context, request);
    }

    private static <T> T perform(RequestFactory.RequestType type, Context context, String url, Object body,
            Class<T> resultClass) throws AppException {
        // The usual path: the JSON answer is parsed into an instance of resultClass.
        return perform(type, context, url, body, new GsonConverter<T>(resultClass));
    }

    private static Data performRaw(RequestFactory.RequestType type, Context context, String url, Object body)
            throws AppException {
        // IdentityConverter leaves the answer unparsed, for calls whose result is read as raw
        // Data.
        return perform(type, context, url, body, new IdentityConverter());
    }

    /**
     * An address answer the server could not verify becomes the exception carrying its suggestions,
     * a bad address line the address pattern exception; any other error stays as it is.
     */
    private static AppException addressException(GenericApiException e) {
        AppException exception = ExceptionFactory.createAddressException(e);
        // Reference comparison tells whether createAddressException converted the error. Only when
        // it returned the same object is the address-pattern conversion tried instead.
        return exception != e ? exception : ExceptionFactory.createAddressPatternException(e);
    }

    private static String orderItemUrl(String template, String orderItemId) {
        // Shared by every per-item endpoint. It fills the order item placeholder with the encoded
        // id and returns the resulting URL string.
        return new TargetUrl(template).replace(ServiceConsts.ORDERITEMID, tryToEncode(orderItemId)).getUrl();
    }

    // Cart contents

    public static Order getCart(Context context) throws AppException {
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getCart(), null, Order.class);
    }

    public static Order addToCart(Context context, AddToCart addToCart) throws AppException {
        // Sends addToCart as the JSON body and returns the updated order.
        return perform(RequestFactory.RequestType.POST, context, getNativeCart().getAddOrder(), addToCart, Order.class);
    }

    public static CartUpdateSummary updateCartItem(Context context, String orderItemId, int quantity)
            throws AppException {
        // The item id is filled in first, then quantity is appended. For example, item "123" with
        // quantity 2 yields the update-item URL for 123 with quantity=2.
        String url = new TargetUrl(orderItemUrl(getNativeCart().getUpdateItem(), orderItemId))
                .optAppendParam("quantity", String.valueOf(quantity)).getUrl();
        return perform(RequestFactory.RequestType.PUT, context, url, null, CartUpdateSummary.class);
    }

    /**
     * Changes the quantity of the protection plan attached to the order item.
     */
    public static CartUpdateSummary updateCartESPItem(Context context, String orderItemId, int quantity)
            throws AppException {
        String url = new TargetUrl(orderItemUrl(getNativeCart().getUpdateItem(), orderItemId))
                .optAppendParam("quantity", String.valueOf(quantity)).optAppendParam("esp", "true").getUrl();
        return perform(RequestFactory.RequestType.PUT, context, url, null, CartUpdateSummary.class);
    }

    public static CartUpdateSummary removeCartItem(Context context, String orderItemId) throws AppException {
        // A DELETE on the remove-item URL for this item, with no body.
        return perform(RequestFactory.RequestType.DELETE, context,
                orderItemUrl(getNativeCart().getRemoveItem(), orderItemId), null, CartUpdateSummary.class);
    }

    /**
     * Removes the protection plan attached to the order item; the item stays.
     */
    public static CartUpdateSummary removeCartESPItem(Context context, String orderItemId) throws AppException {
        String url = new TargetUrl(orderItemUrl(getNativeCart().getRemoveItem(), orderItemId))
                .optAppendParam("esp", "true").getUrl();
        return perform(RequestFactory.RequestType.DELETE, context, url, null, CartUpdateSummary.class);
    }

    public static IOrder getSaveForLaterInfo(Context context) throws AppException {
        // Declared as IOrder but parsed into the concrete Order class.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getSaveForLater(), null, Order.class);
    }

    public static RemoveSaveForLater removeSaveForLaterItem(Context context, String orderItemId) throws AppException {
        return perform(RequestFactory.RequestType.DELETE, context,
                orderItemUrl(getNativeCart().getRemoveSaveForLater(), orderItemId), null, RemoveSaveForLater.class);
    }

    public static UpdateCartFulfillmentSummary updateCartFulfillment(Context context, String orderItemId,
            String storeId, String applyOn, String fulfillmentMethod) throws AppException {
        // A null store id, apply-on value or method fills its placeholder with an empty string, so
        // no placeholder is left in the URL.
        String url = new TargetUrl(orderItemUrl(getNativeCart().getUpdateFulfillmentMethod(), orderItemId))
                .replace(ServiceConsts.RESTFUL_STORE_ID_PARAM, storeId == null ? "" : tryToEncode(storeId))
                .replace(ServiceConsts.FULFILLMENT_APPLY_ON, applyOn == null ? "" : tryToEncode(applyOn))
                .replace(ServiceConsts.FULFILLMENT_METHOD, fulfillmentMethod == null ? "" : tryToEncode(fulfillmentMethod))
                .getUrl();
        return perform(RequestFactory.RequestType.PUT, context, url, null, UpdateCartFulfillmentSummary.class);
    }

    public static CartUpdateSummary updateCartPickUpContact(Context context, PostStorePickUpContact contact)
            throws AppException {
        // The pickup contact travels as the JSON body of a PUT to a fixed endpoint.
        return perform(RequestFactory.RequestType.PUT, context, getNativeCart().getUpdateCartPickupContact(), contact,
                CartUpdateSummary.class);
    }

    public static Data applyRewardOption(Context context, PostRewardOptionItem rewardOption) throws AppException {
        // The answer comes back unparsed as Data.
        return performRaw(RequestFactory.RequestType.POST, context, getNativeCart().getApplyRewardOption(), rewardOption);
    }

    public static ReturnPolicyStaticContent getStaticReturnPolicy(Context context) throws AppException {
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getReturnPolicyStaticContent(), null,
                ReturnPolicyStaticContent.class);
    }

    // Shipping

    public static Order getAddShippingAddress(Context context, String addressId, String orderItemId)
            throws AppException {
        // A single address and item pair is wrapped in a one-item order. It then goes through the
        // same request and address error handling as the multi-item call.
        UpdateShippingMethodsOrderItem item = new UpdateShippingMethodsOrderItem();
        item.setAddressId(addressId);
        item.setOrderItemId(orderItemId);
        List<UpdateShippingMethodsOrderItem> items = new ArrayList<UpdateShippingMethodsOrderItem>();
        items.add(item);
        UpdateShippingMethodsOrder order = new UpdateShippingMethodsOrder();
        order.setOrderItems(items);
        return getAddMultipleShippingAddress(context, order);
    }

    public static Order getAddMultipleShippingAddress(Context context, UpdateShippingMethodsOrder order)
            throws AppException {
        try {
            return perform(RequestFactory.RequestType.PUT, context, getNativeCart().getAddShippingAddress(), order,
                    Order.class);
        } catch (GenericApiException e) {
            // Address failures surface as the suggestion or pattern exception built by
            // addressException.
            throw addressException(e);
        }
    }

    public static Order getUpdateShippingMethods(Context context, UpdateShippingMethodsOrder order)
            throws AppException {
        try {
            return perform(RequestFactory.RequestType.PUT, context, getNativeCart().getUpdateShippingMethods(), order,
                    Order.class);
        } catch (GenericApiException e) {
            // Only the name pattern conversion is applied here, not the address ones.
            throw ExceptionFactory.createNamePatternException(e);
        }
    }

    public static UsableShippingInfoOrder getUsableShippingInfo(Context context) throws AppException {
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getUsableShippingInfo(), null,
                UsableShippingInfoOrder.class);
    }

    public static UsableShippingInfoOrder splitOrder(Context context, boolean isMerge) throws AppException {
        // The merge flag is always sent, as "true" or "false".
        String url = new TargetUrl(getNativeCart().getSplitOrder()).optAppendParam("merge", String.valueOf(isMerge))
                .getUrl();
        return perform(RequestFactory.RequestType.PUT, context, url, null, UsableShippingInfoOrder.class);
    }

    public static GuestShippingAddress createGuestShippingAddress(Context context, CreateAddress address)
            throws AppException {
        try {
            // The address is the JSON body, and failures go through the same address conversion as
            // the shipping calls.
            return perform(RequestFactory.RequestType.POST, context, getNativeCart().getCreateGuestShippingAddress(),
                    address, GuestShippingAddress.class);
        } catch (GenericApiException e) {
            throw addressException(e);
        }
    }

    public static GuestShippingAddress updateGuestShippingAddress(Context context, CreateAddress address,
            String addressId) throws AppException {
        String url = new TargetUrl(getNativeCart().updateGuestShippingAddress())
                .replace(ServiceConsts.ADDRESS_ID, tryToEncode(addressId)).getUrl();
        try {
            return perform(RequestFactory.RequestType.PUT, context, url, address, GuestShippingAddress.class);
        } catch (GenericApiException e) {
            throw addressException(e);
        }
    }

    public static GuestShippingAddresses getGuestShippingAddresses(Context context) throws AppException {
        // A GET with no body that lists the guest's saved shipping addresses.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getGuestShippingAddresses(), null,
                GuestShippingAddresses.class);
    }

    // Payment

    public static UsablePaymentInfo getUsablePaymentInfo(Context context) throws AppException {
        // A GET with no body that reads the payment options the cart can use.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getPaymentUsableInfo(), null,
                UsablePaymentInfo.class);
    }

    public static Data addPaymentInstruction(Context context, PostPayment payment) throws AppException {
        // The payment is the JSON body, and the answer comes back unparsed.
        return performRaw(RequestFactory.RequestType.POST, context, getNativeCart().getAddPaymentInstruction(), payment);
    }

    public static Data updatePaymentInstruction(Context context, PostPayment payment) throws AppException {
        // The same body as addPaymentInstruction, sent as a PUT to the update endpoint.
        return performRaw(RequestFactory.RequestType.PUT, context, getNativeCart().getUpdatePaymentInstruction(),
                payment);
    }

    public static PaymentTender getGuestPaymentTender(Context context) throws AppException {
        // Shares its URL with addGuestPaymentTender. GET reads the tender, while POST with a
        // paymentType adds one.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getGuestPaymentTender(), null,
                PaymentTender.class);
    }

    public static Data addGuestPaymentTender(Context context, PostPayment payment, String paymentType)
            throws AppException {
        // paymentType goes in as a query parameter on the tender URL.
        String url = new TargetUrl(getNativeCart().getGuestPaymentTender()).optAppendParam("paymentType", paymentType)
                .getUrl();
        return performRaw(RequestFactory.RequestType.POST, context, url, payment);
    }

    public static Data updateGuestPaymentTender(Context context, PostPayment payment, String memberCardInfoId,
            String paymentType) throws AppException {
        String url = new TargetUrl(getNativeCart().getGuestUpdatePaymentTender())
                .replace("{memberCardInfoId}", tryToEncode(memberCardInfoId))
                .optAppendParam("paymentType", paymentType).getUrl();
        return performRaw(RequestFactory.RequestType.PUT, context, url, payment);
    }

    public static PaymentGiftCardApply applyGiftCard(Context context, PostGiftCard giftCard) throws AppException {
        // The gift card is the JSON body of a POST.
        return perform(RequestFactory.RequestType.POST, context, getNativeCart().getApplyGiftCard(), giftCard,
                PaymentGiftCardApply.class);
    }

    public static PaymentGiftCardRemove removeGiftCard(Context context, String paymentInstructionId)
            throws AppException {
        String url = new TargetUrl(getNativeCart().getRemoveGiftCard())
                .replace("{piId}", tryToEncode(paymentInstructionId)).getUrl();
        return perform(RequestFactory.RequestType.DELETE, context, url, null, PaymentGiftCardRemove.class);
    }

    public static CartPayPalDetails getCartPayPalDetails(Context context) throws AppException {
        // A GET on the same URL that updatePayPalPaymentDetails later PUTs to.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getCartPayPalDetails(), null,
                CartPayPalDetails.class);
    }

    /**
     * Hands the token PayPal returned to the cart, which then pays with PayPal.
     */
    public static PayPalOrder updatePayPalPaymentDetails(Context context, String payPalToken) throws AppException {
        // A PUT on the PayPal details URL, carrying the PayPal token as the token query parameter.
        String url = new TargetUrl(getNativeCart().getCartPayPalDetails()).optAppendParam("token",
                tryToEncode(payPalToken)).getUrl();
        return perform(RequestFactory.RequestType.PUT, context, url, null, PayPalOrder.class);
    }

    // Discounts

    public static ApplyPromoCode applyPromoCode(Context context, PostPromoDiscount promoDiscount) throws AppException {
        // The promo code travels as the JSON body.
        return perform(RequestFactory.RequestType.POST, context, getNativeCart().getApplyPromoCode(), promoDiscount,
                ApplyPromoCode.class);
    }

    public static GetAppliedTeamMemberDiscount getAppliedTeamMemberDiscount(Context context) throws AppException {
        // A GET with no body.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getAppliedTeamMemberDiscount(), null,
                GetAppliedTeamMemberDiscount.class);
    }

    public static ApplyTeamMemberDiscount applyTeamMemberDiscount(Context context,
            PostTeamMemberDiscount teamMemberDiscount) throws AppException {
        // The discount details travel as the JSON body.
        return perform(RequestFactory.RequestType.POST, context, getNativeCart().getApplyTeamMemberDiscount(),
                teamMemberDiscount, ApplyTeamMemberDiscount.class);
    }

    public static CartOrderReview removeTeamMemberDiscount(Context context) throws AppException {
        // A DELETE that returns the updated order review.
        return perform(RequestFactory.RequestType.DELETE, context, getNativeCart().getRemoveTeamMemberDiscount(), null,
                CartOrderReview.class);
    }

    // Gift options

    public static GiftOptionsInfoOrder giftOptionsInfo(Context context) throws AppException {
        // Gift wrap info is read with GET, and the same URL is updated with PUT in updateGiftWrap.
        return perform(RequestFactory.RequestType.GET, context, getNativeCart().getGiftWrap(), null,
                GiftOptionsInfoOrder.class);
    }

    public static GiftOptionsInfoOrder updateGiftWrap(Context context, GiftOptionsRequestOrder giftWrap)
            throws AppException {
        // A PUT on the gift wrap URL, with the request order as the JSON body.
        return perform(RequestFactory.RequestType.PUT, context, getNativeCart().getGiftWrap(), giftWrap,
                GiftOptionsInfoOrder.class);
    }

    public static GiftOptionsInfoOrder updateGiftMessage(Context context, GiftOptionsRequestOrder giftMessage)
            throws AppException {
        // The same request type as updateGiftWrap, sent to the gift message endpoint.
        return perform(RequestFactory.RequestType.PUT, context, getNativeCart().getGiftMessage(), giftMessage,
                GiftOptionsInfoOrder.class);
    }

    // Review and order

    public static CartOrderReview initiateCheckout(Context context, boolean isJoinOrder) throws AppException {
        // The join-order variant is picked when isJoinOrder is true. Either way it is a POST with
        // no body.
        String url = isJoinOrder ? getNativeCart().getInitiateCheckoutToJoinOrder()
                : getNativeCart().getInitiateCheckout();
        return perform(RequestFactory.RequestType.POST, context, url, null, CartOrderReview.class);
    }

    public static CartOrderReview getCartForReview(Context context, boolean isSummary) throws AppException {
        // The summary flag is always sent, as "true" or "false".
        String url = new TargetUrl(getNativeCart().getCartForReview()).optAppendParam("summary",
                String.valueOf(isSummary)).getUrl();
        return perform(RequestFactory.RequestType.GET, context, url, null, CartOrderReview.class);
    }

    public static CheckoutOrder checkout(Context context) throws AppException {
        // A POST with no body that places the order.
        return perform(RequestFactory.RequestType.POST, context, getNativeCart().getCheckout(), null,
                CheckoutOrder.class);
    }

    public static CartOrderDetails getCartOrderDetails(Context context, String placedOrderId) throws AppException {
        String url = new TargetUrl(getNativeCart().getCartOrderDetails())
                .replace("{orderId}", placedOrderId == null ? "" : tryToEncode(placedOrderId)).getUrl();
        return perform(RequestFactory.RequestType.GET, context, url, null, CartOrderDetails.class);
    }

    public static Data addTrackingEmail(Context context, String email) throws AppException {
        // The email is wrapped in TrackingEmail, so the body is a JSON object, not a bare string.
        return performRaw(RequestFactory.RequestType.POST, context, getNativeCart().getAddTrackingEmail(),
                new TrackingEmail(email));
    }

    /** Body of addTrackingEmail. */
    private static class TrackingEmail {
        /**
         * SerializedName fixes the JSON key, so the body is {"email": ...} whatever the field is
         * called.
         */
        @com.google.gson.annotations.SerializedName("email")
        private final String mEmail;

        TrackingEmail(String email) {
            mEmail = email;
        }
    }
}
