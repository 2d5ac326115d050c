/*
 * Holds checkout state for the payment screens in one shared object: order details, totals,
 * shipping and pickup data, addresses, payment flags and confirmation data. Most members only
 * store a reference and return it later. Two members derive data: setOrder builds a map keyed by
 * part number from each order item's first attachment, and getCustomerOrderId puts a fixed channel
 * prefix in front of the stored order id. getInstance creates the object lazily. clearData drops
 * it, so the next getInstance starts again from default values.
 */
package com.elvivik.android.fragment.payment;

import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.GiftCardDeliveryItem;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.IOrderItem;
import com.elvivik.android.data.cart.Shipment;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.PaymentBillingAddress;
import com.elvivik.android.data.cart.params.StorePickUp;
import com.elvivik.android.omniture.cart.TrackCartProducts;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckoutCache {

	/**
	 * Null until the first getInstance call, and null again after clearData.
	 */
	private static CheckoutCache instance;
	private CheckoutOrder mOrderDetails;
	private String mGrandTotal;
	private List<TrackCartProducts> mCartProducts;
	private List<Shipment> mShippingInfo;
	private CartOrderReview mOrderSummaryData;
	private boolean mPUISEligible = false;
	private boolean mShipToHomeEligible = false;
	private boolean mGiftcardItemInCart = false;
	private boolean mRegistryItemInCart = false;
	private boolean mIsRedCardApplied = false;
	/**
	 * Starts as an insertion-ordered map so summary rows come back in the order they were put in.
	 * setSummaryValuesMap replaces it with whatever map it receives, including null.
	 */
	private Map<String, String> mPriceSummaryValues;
	private String mConfirmationEmailAddrress;
	private String mPayPalToken;
	private boolean mIsPayPalPaymentApplied = false;
	private String mConfirmationGuestName;
	private String mNewAddedAddressId;
	private String mSelectedOrderItemId;
	private String mOrderPlacedDate;

	private String mOrderConfirmationId;
	/**
	 * Keyed by part number. Each value holds "imagePath" and "preOrderDate". Stays null until
	 * setOrder sees a non-empty item list.
	 */
	private Map<String, Map<String, String>> mCacheOrderMap;
	private CreateAddress mAddress;
	private CreateAddress mGuestSubmitedAddress;
	/**
	 * getCustomerOrderId prepends this text to the stored order id.
	 */
	private static final String CHANNEL_ID_SERVICES = "91";
	private HashMap<String, String> mMultiShippingMethodsCache;
	private Map<String, GiftCardDeliveryItem> mGiftCardMap;
	private StorePickUp mPickupDetails;
	private String mOrderId;
	/**
	 * Defaults to 0 until setEditCardPosition is called.
	 */
	private int mEditCardPosition;
	private PaymentBillingAddress mPaymentBillingAddress;
	private boolean mAnonymousAuthTokenExpiryStatus = false;
	private boolean mCardNameEdited;
	
	/**
	 * Private, so getInstance is the only way to create an instance.
	 */
	private CheckoutCache(){
		mPriceSummaryValues = new LinkedHashMap<String, String>();
		mCardNameEdited = false;
	}

	/**
	 * @return the cartProducts
	 */
	public List<TrackCartProducts> getTrackProducts() {
		return mCartProducts;
	}
	
	public void setTrackProducts(List<TrackCartProducts> cartProducts){
		mCartProducts = cartProducts;
	}

	/**
	 * @return the grandTotal
	 */
	public String getGrandTotal() {
		return mGrandTotal;
	}

	/**
	 * @param grandTotal the grandTotal to set
	 */
	public void setGrandTotal(String grandTotal) {
		mGrandTotal = grandTotal;
	}
	
	public CheckoutOrder getOrderDetails(){
		return mOrderDetails;
	}
	
	public void setOrderDetails(CheckoutOrder orderDetails){
		mOrderDetails = orderDetails;
	}

	/**
	 * @return the isShipToHomeEligible
	 */
	public boolean isShipToHomeEligible() {
		return mShipToHomeEligible;
	}

	/**
	 * @param isShipToHomeEligible the isShipToHomeEligible to set
	 */
	public void setShipToHomeEligible(boolean isShipToHomeEligible) {
		mShipToHomeEligible = isShipToHomeEligible;
	}
	public void setRedCardApplied(boolean isRedCardApplied) {
		mIsRedCardApplied = isRedCardApplied;
	}

	public boolean getIsRedCardApplied() {
		return mIsRedCardApplied;
	}

	public void setPayPalToken(String payPalToken) {
		mPayPalToken = payPalToken;
	}

	public String getPayPalToken() {
		return mPayPalToken;
	}

	public void setIsPayPalPaymentApplied(boolean isPayPalPayment) {
		mIsPayPalPaymentApplied = isPayPalPayment;
	}

	public boolean getIsPayPalPaymentApplied() {
		return mIsPayPalPaymentApplied;
	}

	public void setConfirmationEmailAddress(String confirmationEmailAddrress) {
		mConfirmationEmailAddrress = confirmationEmailAddrress;
	}
	
	/**
	 * @return the isPUISEligible
	 */
	public boolean isPUISEligible() {
		return mPUISEligible;
	}

	/**
	 * @param isPUISEligible the isPUISEligible to set
	 */
	public void setPUISEligible(boolean isPUISEligible) {
		mPUISEligible = isPUISEligible;
	}

	/**
	 * @return the isGiftcardItemInCart
	 */
	public boolean isGiftcardItemInCart() {
		return mGiftcardItemInCart;
	}

	/**
	 * @param isGiftcardItemInCart the isGiftcardItemInCart to set
	 */
	public void setGiftcardItemInCart(boolean isGiftcardItemInCart) {
		mGiftcardItemInCart = isGiftcardItemInCart;
	}

	public boolean isRegistryItemInCart() {
		return mRegistryItemInCart;
	}

	public void setRegistryItemInCart(boolean isRegistryItemInCart) {
		mRegistryItemInCart = isRegistryItemInCart;
	}

	public void setConfirmationId(String confirmationId) {
		mOrderConfirmationId = confirmationId;
	}
	public void setOrderPlacedDate(String orderPlacedDate) {
		mOrderPlacedDate = orderPlacedDate;
	}

	public void setShipmentInfo(List<Shipment> shippingInfo){
		mShippingInfo = shippingInfo;
	}

	public List<Shipment> getShipmentInfo(){
		return mShippingInfo;
	}

	public String getConfirmationEmailAddress() {
		return mConfirmationEmailAddrress;
	}

	public void setSummaryValuesMap(Map<String, String> summaryValues) {
		mPriceSummaryValues = summaryValues;
	}

	public Map<String, String> getSummaryValuesMap() {
		return mPriceSummaryValues;
	}
	
	public String getConfirmationGuestName() {
		return mConfirmationGuestName;
	}
	
	public void setConfirmationGuestName(String confirmationGuestName) {
		mConfirmationGuestName = confirmationGuestName;
	} 

	/**
	 * Synchronized, so two threads making the first call at the same time still get one shared
	 * instance.
	 */
	public synchronized static CheckoutCache getInstance(){
		if(instance == null){
			instance = new CheckoutCache();
		} 
		return instance; 
	}
	
	/**
	 * Always sets or clears mOrderId. The attachment map is rebuilt only when the order has items.
	 * A null order, or one with no items, leaves any earlier mCacheOrderMap unchanged.
	 */
	public void setOrder(IOrder order){
		if (order != null) {
			mOrderId = order.getOrderId();
		} else {
			mOrderId = null;
		}
		Attachment attachment = null;
		List<IOrderItem> items = (order != null) ? order.getOrderItem() : null;
		if (items != null && items.size() > 0) {
			// A fresh map replaces the previous one, so items from an earlier order do not remain
			// once a new order with items is set.
			mCacheOrderMap = new HashMap<String, Map<String, String>>();
			for (IOrderItem orderItem : items) {
				Map<String, String> orderItemMap = new HashMap<String, String>();
				if (orderItem.getAttachments() != null && orderItem.getAttachments().size() != 0 ) {
					// Only the first attachment is used. Its path becomes the item's image path.
					attachment = (Attachment) orderItem.getAttachments().get(0);
				}else {
					// The attachment variable lives outside the loop. Resetting it here stops an
					// item with no attachments from reusing the previous item's attachment.
					attachment = null;
				}
				// Items without an attachment are left out of the map entirely, even if they have
				// a pre-order date.
				if (null != attachment ) {
					orderItemMap.put("imagePath", attachment.getPath());
					orderItemMap.put("preOrderDate", orderItem.getPreOrderDate());
					// Two items with the same part number share one key, so the later item in the
					// list overwrites the earlier one's entry.
					mCacheOrderMap.put(orderItem.getPartNumber(), orderItemMap);
				}
			}
		}
	}
	
	public void setCacheAddress(CreateAddress address) {
		mAddress = address;
	}
	
	public void cacheGuestSubmitedAddress(CreateAddress address) {
		mGuestSubmitedAddress = address;
	}
	
	public CreateAddress getGuestSubmittedAddress() {
		return mGuestSubmitedAddress;
	}
	
	public String getCustomerOrderId() {
			// Joins the prefix and the id as strings. For example, an order id of "12345" returns
			// "9112345". With no order set, it returns null rather than the prefix alone.
			return mOrderId != null ? CHANNEL_ID_SERVICES + mOrderId : null;
	}

	public String getCustomerOrderConfirmationId() {
		// Returns the stored value unchanged, which is null until setConfirmationId is called.
		return mOrderConfirmationId != null ? mOrderConfirmationId : null;
	}

	public String getOrderPlacedDate() {
		return mOrderPlacedDate != null ? mOrderPlacedDate : null;
	}
	
	/**
	 * Returns the live map, not a copy, so changes a caller makes are seen by every later reader.
	 */
	public Map<String, Map<String, String>> geCacheOrderMap() {
		return mCacheOrderMap;
	}
	
	public CreateAddress getCacheAddress() {
		return mAddress;
	}
	
	/**
	 * Only the static reference is cleared. A caller still holding the old instance keeps its
	 * data. The next getInstance builds a new instance with every field at its default.
	 */
	public static void clearData() {
		instance = null;
	}

	public void setCacheMultiShippingMenthods(HashMap<String, String> multiShippingMethods) {
		mMultiShippingMethodsCache = multiShippingMethods;
	}
	
	public HashMap<String, String> getCachedMultiShippingMethods() {
		return mMultiShippingMethodsCache;
	}
	
	public void setCacheGiftCardsMap(Map<String, GiftCardDeliveryItem> giftCardMap) {
		mGiftCardMap = giftCardMap;
	}

	public Map<String, GiftCardDeliveryItem> getCachedGiftCardsMap() {
		return mGiftCardMap;
	}
	
	public void setOrderSummaryData(CartOrderReview orderSummaryData) {
		mOrderSummaryData = orderSummaryData;
	}
	
	public CartOrderReview getOrderSummaryData() {
		return mOrderSummaryData;
	}
	
	public StorePickUp getCachedPickupDetails() {
		return mPickupDetails;
	}
	
	public void setCachedPickupDetails(StorePickUp pickupDetails) {
		mPickupDetails = pickupDetails;
	}
	
	public String getNewAddedAddressId() {
		return mNewAddedAddressId;
	}
	
	public void setNewAddedAddressId(String newAddedAddressId) {
		mNewAddedAddressId = newAddedAddressId;
	}
	
	public String getSelectedOrderItemId() {
		return mSelectedOrderItemId;
	}
	
	public void setSelectedOrderItemId(String selectedOrderItemId) {
		mSelectedOrderItemId = selectedOrderItemId;
	}
	
	/**
	 * Clears only the newly added address id and the selected item id. Cached addresses and all
	 * other checkout state stay as they are.
	 */
	public void resetAddedAddressCache() {
		mNewAddedAddressId = null;
		mSelectedOrderItemId = null;
	}
	
	public int getEditCardPosition() {
		return mEditCardPosition;
	}
	
	public void setEditCardPosition( int editCardPosition ) {
		mEditCardPosition = editCardPosition;
	}
	
	public PaymentBillingAddress getPaymentBillingAddress() {
		return mPaymentBillingAddress;
	}
	
	public void setPaymentBillingAddress( PaymentBillingAddress paymentBillingAddress ) {
		mPaymentBillingAddress = paymentBillingAddress;
	}

	/**
	 * False by default. It is reset to false only by clearData or an explicit set.
	 */
	public void setAnonymousAuthTokenExpiry(boolean anonymousAuthTokenExpery) {
		mAnonymousAuthTokenExpiryStatus = anonymousAuthTokenExpery;
	}

	public boolean getAnonymousAuthTokenExpiry() {
		return mAnonymousAuthTokenExpiryStatus;
	}

	public boolean isCardNameEdited() {
		return mCardNameEdited;
	}

	public void setCardNameEdited(boolean cardNameEdited) {
		this.mCardNameEdited = cardNameEdited;
	}

}
