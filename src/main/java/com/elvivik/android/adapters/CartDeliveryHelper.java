package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.ShippingMode;
import com.elvivik.android.data.cart.ShippingModeWrapper;
import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.data.cart.UsableShippingMode;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A helper class shared by the delivery rows of the cart.
 */
public class CartDeliveryHelper {
	// use this to maintain what position's set default address is in the cache
	static int cachePosition = 0;

	/**
	 * A helper function that abstracts out the functionality of displaying the shipping method spinner.
	 * 
	 * @param item
	 *            the information object that holds the values needed
	 * @param spinner
	 *            the spinner that displays the shipping method.
	 * @param context
	 *            the context that inflated the view.
	 * @param shippingInfoEntryListener
	 *            the listener of the spinner.
	 */
	public static void populateShippingMethodSpinner(final UsableShippingInfoOrderItem item, final Spinner spinner,
			final Context context, final ShippingInformationListener shippingInfoEntryListener) {
		// get the default method code
		String defaultShipModeCode = item.getDefaultShipModeCode();

		// If the default method is blank or there are no usable shipping modes, hide the spinner.
		if (StringUtils.isEmpty(defaultShipModeCode)
				|| (item.getUsableShippingModes() == null || item.getUsableShippingModes().size() == 0)) {
			// The spinner is hidden in both cases, but a reload is requested only when the default
			// code is blank.
			spinner.setVisibility(View.GONE);

			// if the selected shipping method is blank, reattempt to get the usableShippingModes
			if (StringUtils.isEmpty(defaultShipModeCode)) {
				shippingInfoEntryListener.setShouldReloadShippingMethods();
			}
		} else {
			// loop through all the usable shipping modes
			for (UsableShippingMode mode : item.getUsableShippingModes()) {
				// check if the fulfillment type is store pickup
				String fulfillmentType = mode.getFulfillmentType();

				// Store pickup modes only flag the item and never reach the spinner. Every other
				// mode replaces the adapter and listener, so with several such modes the last one
				// is what shows.
				if (StringUtils.isValid(fulfillmentType) && fulfillmentType.equalsIgnoreCase("StorePickup")) {
					// if it is, then register it as pickup eligible
					item.setIsPickupEligible(true);
				} else {
					// otherwise populate the spinner
					// get the shippingModeResults
					List<ShippingModeWrapper> list = mode.getUsableShippingModeWrappers();
					// Preorder items with an unknown date get renamed codes and lose Rush Delivery
					// in the list built below.
					boolean isPreOrder = shouldUpdateShippingDeliveryDate(item.getOrderItemId());
					ShippingModeSpinnerAdapter adapter = new ShippingModeSpinnerAdapter(context,
							R.layout.cart_shipping_mode_spinner_item,
							getUpdatedShippingModeList(context, list, isPreOrder));
					adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spinner.setAdapter(adapter);

					// Set the position
					int shipmentModePosition = item.getShipmentModePosition();
					// Looked up in lower case to match the names the non-preorder path produces,
					// e.g. "Express(2-3 days)" becomes "express".
					int defaultShipModePosition = adapter.getPosition(item.getDefaultShipModeCode()
							.toLowerCase(Locale.US));
					// A negative stored position means the user has not picked one yet, so the
					// default is shown.
					if (shipmentModePosition < 0) {
						shipmentModePosition = defaultShipModePosition;
					}
					// Passing false selects without animation.
					spinner.setSelection(shipmentModePosition, false);

					spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
								final long id) {
							// save the shipment mode position and shipment
							// mode each time the user changes the selection
							spinner.setTag(Integer.valueOf(position));
							item.setShipmentModePosition(position);

							// try to get a ShippingModeWrapper from the spinner
							// and create a shipping information object that can
							// update to the cart api.
							if (position != defaultShipModePosition) {
								ShippingModeWrapper wrapper = (ShippingModeWrapper) parent.getSelectedItem();
								UpdateShippingMethodsOrderItem info = getShippingInformation(wrapper,
										item.getDefaultShipModeCode(), item.getOrderItemId());

								// Method changes are always filed as REGULAR_ITEM with a
								// ShippingMethod entry.
								shippingInfoEntryListener.setShippingInformationEntry(info, RowType.REGULAR_ITEM,
										ShipmentInfo.ShippingMethod);

							}
						}

						@Override
						public void onNothingSelected(final AdapterView<?> arg0) {
							// Do nothing.
						}
					});
				}
			}
		}
	}

	/**
	 * A helper function that abstracts out the title and the image that displays on the top of the delivery rows.
	 * 
	 * @param item
	 *            the information that holds data.
	 * @param titleView
	 *            the title view
	 * @param imageView
	 *            the image view.
	 * @param context
	 *            the context that inflated the view.
	 */
	public static void showTitleWithImage(final UsableShippingInfoOrderItem item, final TextView titleView,
			final ImageView imageView, final Context context) {
		titleView.setText(item.getOrderItemDescription());
		Attachment attachment = null;
		if (item.getAttachments() != null && !item.getAttachments().isEmpty()) {
			// Only the first attachment is shown. A null or empty list leaves the image untouched.
			attachment = item.getAttachments().get(0);
		}
		if (attachment != null) {
			HttpBitmapLoadTask task = new FadingBitmapLoadTask(attachment.getPath(), imageView);
			imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
			imageView.setContentDescription(context.getString(R.string.cart_item_image_accessibility_msg,
					item.getOrderItemDescription()));
			task.executeOnThreadPool();
		}
	}

	/**
	 * A helper function that abstracts out the functionality of displaying the delivery address spinner.
	 * 
	 * @param addressAdapter
	 *            the adapter that has the list of addresses.
	 * @param spinner
	 *            the spinner that displays the address list.
	 * @param item
	 *            the information that holds the values needed.
	 * @param position
	 *            the position of the row
	 * @param shippingInfoEntryListener
	 *            the listener on the spinner
	 */
	public static boolean populateAddressSpinner(final AddressSpinnerAdapter addressAdapter, final Spinner spinner,
			final UsableShippingInfoOrderItem item, final int position,
			final ShippingInformationListener shippingInfoEntryListener) {
		// True when the selected index is above 1, i.e. an address beyond the first two entries.
		boolean isNonDefaultAddressSelected = false;
		// display the spinner
		ViewUtils.setToVisible(spinner);

		spinner.setAdapter(addressAdapter);
		// get the newly added address
		String newAddressId = CheckoutCache.getInstance().getNewAddedAddressId();
		// if the checkout cache has an address which is new then set it, else
		// use default address
		String defaultAddressId = null;

		defaultAddressId = item.getDefaultAddressId();
		// A newly created address applies only to the row whose order item opened the create
		// screen. It is cleared here so it is used once, and every other row falls back to its
		// default address.
		if (StringUtils.isValid(newAddressId)
				&& item.getOrderItemId()
						.equalsIgnoreCase(CheckoutCache.getInstance().getSelectedOrderItemId())) {
			CheckoutCache.getInstance().setNewAddedAddressId(null);
		} else {
			newAddressId = defaultAddressId;
		}

		if (StringUtils.isNotEmpty(newAddressId)) {
			// See if we have persisted what item is selected
			int selectedAddressPosition = item.getAddressPosition();
			// A position the user already picked wins over the id lookup.
			if (selectedAddressPosition < 0) {
				selectedAddressPosition = addressAdapter.getPosition(newAddressId);
			}

			if (selectedAddressPosition >= 0) {
				spinner.setSelection(selectedAddressPosition);
				if (selectedAddressPosition > 1) {
					isNonDefaultAddressSelected = true;
				}
			} else if (addressAdapter.getCount() > 2) {
				// fallback is to assume they've selected some non default
				// address in their adapter
				spinner.setSelection(2);
				isNonDefaultAddressSelected = true;
			}
		} // else use the default.

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {

				boolean infoReady = false;
				item.setAddressPosition(pos);
				// Create a new address in Create Address Fragment
				Address address = null;
				// Entry 1 opens address creation and entry 0 does nothing; neither marks the row
				// ready. Entries from 2 up are addresses.
				if (pos == 1) {
					// TODO: need to find a better way to handle setting up address
					CheckoutCache.getInstance().setSelectedOrderItemId(item.getOrderItemId());
					shippingInfoEntryListener.showCreateAddress();
				} else if (pos >= 2) {
					infoReady = true;
					address = (Address) parent.getSelectedItem();
					UpdateShippingMethodsOrderItem info = getAddressInformation(address, item.getOrderItemId());
					shippingInfoEntryListener.setShippingInformationEntry(info, RowType.REGULAR_ITEM,
							ShipmentInfo.ShippingAddress);
				}

				spinner.setTag(Integer.valueOf(pos));
				// Readiness is reported on every selection, so moving back to entry 0 or 1 clears
				// it.
				shippingInfoEntryListener.shippingInformationReady(infoReady, position);

				// see if we need to cache the address in the cache.
				if (address != null && CheckoutCache.getInstance().getCacheAddress() == null) {
					// cache the address to later check if it there has been a
					// change.
					cachePosition = position;
					// The first address picked on any row is cached together with that row's
					// position, which is shared across all rows through the static field.
					saveAddressToCache(address);
				} else {
					CreateAddress cacheAddress = CheckoutCache.getInstance().getCacheAddress();
					// After that, only the same row position can replace the cached address, and
					// only when first or last name differs ignoring case.
					if ((address == null || cacheAddress == null || !cacheAddress.getFirstName().equalsIgnoreCase(
							address.getFirstName()) || !cacheAddress.getLastName().equalsIgnoreCase(
							address.getLastName()))
							&& address != null && cachePosition == position) {
						saveAddressToCache(address);
					}

				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
				// Do nothing.
			}
		});
		return isNonDefaultAddressSelected;
	}

	/**
	 * Cleanup a list of shipping modes. Shipping modes whose code is Rush Delivery are removed, the others are
	 * renamed.
	 * 
	 * @param context
	 *            the context from which this was called.
	 * @param wrapperList
	 *            the list of shipping modes
	 * @param shouldUpdatePreOrderCodes
	 *            whether the item is a preorder item with an unknown date
	 * @return return a cleaned up list of shipping mode wrappers
	 */
	private static List<ShippingModeWrapper> getUpdatedShippingModeList(final Context context,
			final List<ShippingModeWrapper> wrapperList, final boolean shouldUpdatePreOrderCodes) {
		// Copy the list so entries can be removed while iterating
		List<ShippingModeWrapper> shippingModeWrapperList = new CopyOnWriteArrayList<ShippingModeWrapper>(wrapperList);
		// loop through all the shipping modes codes
		for (ShippingModeWrapper item : shippingModeWrapperList) {
			// The copy holds the same ShippingMode objects, so the renames below also change the
			// caller's list. Removals do not.
			ShippingMode shippingMode = item.getShippingMode();
			String shippingModeCode = shippingMode.getShipModeCode();
			// Matching here is case-sensitive, and the first of Standard, Premium, Express or Rush
			// Delivery found wins.
			if (shouldUpdatePreOrderCodes) {
				// Update the shipping modes. For preorder items with an unknown date,
				// Rush Delivery is removed.
				Resources resources = context.getResources();
				if (shippingModeCode.contains("Standard")) {
					shippingMode.setShipModeCode(resources.getString(R.string.shipping_mode_standard));
					shippingMode.setDeliveryDate(resources
							.getString(R.string.shipping_mode_unknown_preorder_items_standard));
				} else if (shippingModeCode.contains("Premium")) {
					shippingMode.setShipModeCode(resources.getString(R.string.shipping_mode_premium));
					shippingMode.setDeliveryDate(resources
							.getString(R.string.shipping_mode_unknown_preorder_items_premium));
				} else if (shippingModeCode.contains("Express")) {
					shippingMode.setShipModeCode(resources.getString(R.string.shipping_mode_express));
					shippingMode.setDeliveryDate(resources
							.getString(R.string.shipping_mode_unknown_preorder_items_express));
				} else if (shippingModeCode.contains("Rush Delivery")) {
					// this is unknown order items, so remove rush delivery
					shippingModeWrapperList.remove(item);
				}
			} else {

				// Codes with no '(' are left as they are. Otherwise "Express(2-3 days)" becomes
				// code "express" and date "2-3 days". Without ')', everything after '(' is the
				// date.
				int spacePosition = shippingModeCode.indexOf('(');
				if (spacePosition != -1) {
					String shipMode = shippingModeCode.substring(0, spacePosition);
					String date = shippingModeCode.substring(spacePosition + 1);
					String acceptableShipMode = shipMode.toLowerCase(Locale.US);

					// Reformat the date to remove the extra parenthesis
					int end = date.indexOf(')');
					if (end != -1) {
						date = date.substring(0, end);
					}

					if (acceptableShipMode.equalsIgnoreCase("Rush Delivery")) {
						// If the code is "Rush Delivery", remove it from the list instead of renaming it.
						shippingModeWrapperList.remove(item);
					} else {
						// Otherwise rename the shipping mode.
						shippingMode.setShipModeCode(acceptableShipMode);
						shippingMode.setDeliveryDate(date);

					}
				}
			}
		}

		return shippingModeWrapperList;
	}

	/**
	 * get the shipping information specified by the caller.
	 * 
	 * @param wrapper
	 *            the wrapper object.
	 * @param defaultCode
	 *            the default shipment mode code
	 * @param orderItemId
	 *            the id of the order item
	 * @return return a object that holds the shipping information
	 */
	static UpdateShippingMethodsOrderItem getShippingInformation(final ShippingModeWrapper wrapper,
			final String defaultCode, final String orderItemId) {
		// Null is returned when there is no wrapper, the default code is blank, or it is exactly
		// "Pickup In Store".
		UpdateShippingMethodsOrderItem info = null;
		// create a new shipping method order item based on the wrapper
		// unless the default code is pickup in store.
		if (wrapper != null && StringUtils.isValid(defaultCode) && !defaultCode.equals("Pickup In Store")) {
			info = new UpdateShippingMethodsOrderItem();
			info.setOrderItemId(orderItemId);
			info.setShipModeId(wrapper.getShippingMode().getShipModeId());
		}
		return info;
	}

	/**
	 * get the address information specified by the caller.
	 * 
	 * @param address
	 *            the address object.
	 * @param orderItemId
	 *            the id of the order item
	 * @return an object that holds the address information.
	 */
	static UpdateShippingMethodsOrderItem getAddressInformation(final Address address, final String orderItemId) {
		// Null when no address is given.
		UpdateShippingMethodsOrderItem info = null;
		if (address != null) {
			info = new UpdateShippingMethodsOrderItem();
			info.setOrderItemId(orderItemId);
			info.setAddressId(address.getAddressId());
		}
		return info;
	}

	/**
	 * Inspects the current availability map in the checkout cache to find if the item is a pre-order item.
	 * 
	 * @param itemId
	 *            the id of the item to get information about.
	 * @return a boolean indicating if the item is a preorder item.
	 */
	private static boolean shouldUpdateShippingDeliveryDate(final String itemId) {
		boolean shouldUpdateShippingDelivery = false;
		// get the map of items and check if the map has items and the
		// orderItemId is in the map
		Map<String, Map<String, String>> availabilityMap = CheckoutCache.getInstance().geCacheOrderMap();

		// A missing map, an empty map, a null id or an absent entry all mean not a preorder.
		if (availabilityMap != null && availabilityMap.size() > 0 && itemId != null
				&& availabilityMap.get(itemId) != null) {

			// A preorder date of 09/09/2099 is a placeholder for an unknown date
			String preorderDateKey = "preOrderDate";
			String displayMessageKey = availabilityMap.get(itemId).get(preorderDateKey);
			// Only this exact display text counts. Any other value keeps normal processing.
			if (displayMessageKey != null && displayMessageKey.equals("Wednesday, September 9, 2099")) {
				shouldUpdateShippingDelivery = true;
			}
		}
		return shouldUpdateShippingDelivery;
	}

	/*
	 * Save the address to the cache. Create an address and set it up and then cache it.
	 */
	static void saveAddressToCache(final Address address) {
		// Only first and last name are kept, which is all the selection listener compares.
		CreateAddress createAddress = new CreateAddress();
		createAddress.setFirstName(address.getFirstName());
		createAddress.setLastName(address.getLastName());
		CheckoutCache.getInstance().setCacheAddress(createAddress);
	}

	/**
	 * Set the title within the header of the row if necessary.
	 * 
	 * @param type
	 *            the {@link RowType}
	 * @param header
	 *            the header containing the title
	 * @param title
	 *            the text view for the title
	 * @param context
	 *            the context from which this was called
	 */
	public static void handleTitleHeader(final RowType type, final View header, final TextView title, 
			final Context context) {
		// Only LTL and registry rows get a header. SINGLE_REGISTRY_ITEM, other types and null hide
		// it.
		if (type != null && (type == RowType.LTL_ITEM || type == RowType.REGISTRY_ITEM)) {
			ViewUtils.setToVisible(header);
			ViewUtils.setToVisible(title);
			title.setText(context.getResources().getText(
					type == RowType.LTL_ITEM ? R.string.ltl_subheader : R.string.registry_item));
		} else {
			ViewUtils.setToGone(header);
			ViewUtils.setToGone(title);
		}
	}
}
