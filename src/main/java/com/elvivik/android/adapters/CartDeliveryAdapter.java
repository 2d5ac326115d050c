package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elvivik.android.data.cart.UsableShippingInfoOrderItem;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An adapter for the shipping information in the cart.
 */

public class CartDeliveryAdapter extends BaseListAdapter<UsableShippingInfoOrderItem> implements
		ShippingInformationListener {
	private AddressSpinnerAdapter mAddressAdapter;
	private AddressSpinnerAdapter mRegistryAddressAdapter;
	private ShippingInformationListener mShippingInformationEntryListener;
	private List<UsableShippingInfoOrderItem> mItems;
	/**
	 * One readiness flag per list position, sized once from the list given to the constructor, so
	 * every position passed in must stay below that size.
	 */
	private boolean[] mIsShippingInfoReady;
	private Context mContext;
	private ShipmentType mShipmentType;
	/**
	 * Keyed by order item id, so a later entry for the same item replaces the earlier one.
	 */
	private HashMap<String, UpdateShippingMethodsOrderItem> mRegularItemsShippingInfoMap;
	private HashMap<String, UpdateShippingMethodsOrderItem> mRegularItemsAddressInfoMap;
	/**
	 * Holds email and mobile gift card entries whatever kind of shipment information they carry.
	 */
	private HashMap<String, UpdateShippingMethodsOrderItem> mGCShippingInfoMap;

	/**
	 * Constructor for the delivery adapter.
	 * 
	 * @param context
	 *            the context that initiated it.
	 * @param list
	 *            the list of items.
	 * @param listener
	 *            the listener.
	 * @param shipmentType
	 *            the shipment type
	 */
	public CartDeliveryAdapter(final Context context, final List<UsableShippingInfoOrderItem> list,
			final ShippingInformationListener listener, final ShipmentType shipmentType) {
		super(context, list);

		mItems = list;
		mContext = context;
		mShippingInformationEntryListener = listener;
		mShipmentType = shipmentType;

		mIsShippingInfoReady = new boolean[list.size()];

		mRegularItemsShippingInfoMap = new HashMap<String, UpdateShippingMethodsOrderItem>();
		mRegularItemsAddressInfoMap = new HashMap<String, UpdateShippingMethodsOrderItem>();
		mGCShippingInfoMap = new HashMap<String, UpdateShippingMethodsOrderItem>();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per RowType constant. getItemViewType returns the ordinal, which stays in
		// 0..count-1 only while both use the same enum.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(final int position) {
		return getItem(position).getViewType().ordinal();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = null;

		// use the existing data and build a view accordingly
		UsableShippingInfoOrderItem cartItem = getItem(position);
		// Each branch stores the row builder's readiness for this position, so rebinding a row
		// refreshes its flag.
		RowType rowType = cartItem.getViewType();
		switch (rowType) {
			case EMAIL_GIFTCARD_ITEM:
				// inflate the email rows
				EmailGiftCardDelivery emailRow = new EmailGiftCardDelivery(this, position);
				row = emailRow.getView(cartItem, null, mInflater, convertView, mContext);
				mIsShippingInfoReady[position] = emailRow.isShippingInformationEntered();
				break;

			case MOBILE_GIFTCARD_ITEM:
				// inflate the mobile rows
				MobileGiftCardDelivery mobileRow = new MobileGiftCardDelivery(this, position);
				row = mobileRow.getView(cartItem, null, mInflater, convertView, mContext);
				mIsShippingInfoReady[position] = mobileRow.isShippingInformationEntered();
				break;

			case FREE_GIFT:
				// inflate the free gift rows
				ShippingContainerBuilder freeGiftRow = new ShippingContainerBuilder();
				row = freeGiftRow.getView(cartItem, mAddressAdapter, mInflater, convertView, mContext);
				mIsShippingInfoReady[position] = freeGiftRow.isShippingInformationEntered();
				break;

			case REGISTRY_ITEM:

				// Handle registry rows differently for multi vs single shipment.
				if (mShipmentType == ShipmentType.MultiShipment) {
					// inflate the row for multi.
					MultiShipmentRowBuilder multiRow = new MultiShipmentRowBuilder(this, position);
					// Override this cartItem if there is only one left.
					if (getCount() == 1) {
						// A lone registry row is shown as SINGLE_REGISTRY_ITEM. With more rows it
						// keeps REGISTRY_ITEM.
						multiRow.setRowType(RowType.SINGLE_REGISTRY_ITEM);
					} else {
						multiRow.setRowType(RowType.REGISTRY_ITEM);
					}
					// Registry rows always get the registry address adapter.
					row = multiRow.getView(cartItem, mRegistryAddressAdapter, mInflater, convertView, mContext);
					mIsShippingInfoReady[position] = multiRow.isShippingInformationEntered();
				} else {
					// inflate the row for single.
					ShippingInformationRow singleRow = new ShippingInformationRow(this, position);

					// Override this cartItem if there is only one left.
					if (getCount() == 1) {
						singleRow.setRowType(RowType.SINGLE_REGISTRY_ITEM);
					} else {
						singleRow.setRowType(RowType.REGISTRY_ITEM);
					}
					row = singleRow.getView(cartItem, mRegistryAddressAdapter, mInflater, convertView, mContext);
					mIsShippingInfoReady[position] = singleRow.isShippingInformationEntered();
				}
				break;
			default:
				// inflate rows for regular and LTL items.
				// Handle the rows differently for multi vs single shipment.
				if (mShipmentType == ShipmentType.MultiShipment) {
					MultiShipmentRowBuilder multiRow = new MultiShipmentRowBuilder(this, position);
					// Regular and LTL rows keep the item's own row type.
					multiRow.setRowType(cartItem.getViewType());
					row = multiRow
							.getView(cartItem,
									rowType == RowType.REGISTRY_ITEM ? mRegistryAddressAdapter : mAddressAdapter,
									mInflater,
									convertView, mContext);
					mIsShippingInfoReady[position] = multiRow.isShippingInformationEntered();
				} else {
					ShippingInformationRow singleRow = new ShippingInformationRow(this, position);
					singleRow.setRowType(cartItem.getViewType());
					row = singleRow.getView(cartItem, rowType == RowType.REGISTRY_ITEM ? mRegistryAddressAdapter
							: mAddressAdapter, mInflater, convertView, mContext);
					mIsShippingInfoReady[position] = singleRow.isShippingInformationEntered();
				}
				break;
		}

		// Update the footer if ready
		if (isReady()) {
			// Only a true result is sent from here. A row turning not-ready reaches the listener
			// through shippingInformationReady.
			mShippingInformationEntryListener.shippingInformationReady(true, position);
		}

		return row;
	}

	@Override
	public UsableShippingInfoOrderItem getItem(final int position) {
		return mItems.get(position);
	}

	/**
	 * A function that returns the readiness of the list.
	 */
	private boolean isReady() {
		// With no rows the loop never runs, so an empty list counts as ready.
		boolean ready = true;
		for (boolean equals : mIsShippingInfoReady) {
			if (!equals) {
				ready = false;
				break;
			}
		}
		return ready;
	}

	/**
	 * Set the address adapter.
	 * 
	 * @param adapter
	 *            the address adapter.
	 */
	public void setAddressAdapter(final AddressSpinnerAdapter adapter) {
		mAddressAdapter = adapter;
	}

	/**
	 * Set the registry address adapter.
	 * 
	 * @param adapter
	 *            the address adapter.
	 */
	public void setRegistryAddressAdapter(final AddressSpinnerAdapter adapter) {
		mRegistryAddressAdapter = adapter;
	}

	/**
	 * Create an array of shipping information to update.
	 */
	public List<UpdateShippingMethodsOrderItem> getShippingInformationToUpdate() {

		ArrayList<UpdateShippingMethodsOrderItem> itemWithShippingInfoToBeUpdated = new ArrayList<UpdateShippingMethodsOrderItem>();
		// Regular methods come before gift card entries. Order within each group follows HashMap
		// iteration and is not fixed.
		itemWithShippingInfoToBeUpdated.addAll(mRegularItemsShippingInfoMap.values());
		itemWithShippingInfoToBeUpdated.addAll(mGCShippingInfoMap.values());
		return itemWithShippingInfoToBeUpdated;
	}

	/**
	 * Create an array of shipping addresses to update.
	 */
	public List<UpdateShippingMethodsOrderItem> getShippingAddressesToUpdate() {

		ArrayList<UpdateShippingMethodsOrderItem> itemWithShippingInfoToBeUpdated = new ArrayList<UpdateShippingMethodsOrderItem>();
		// Only regular items carry address updates, so gift card entries never appear here.
		itemWithShippingInfoToBeUpdated.addAll(mRegularItemsAddressInfoMap.values());
		return itemWithShippingInfoToBeUpdated;
	}

	@Override
	public void shippingInformationReady(final boolean isReady, final int position) {
		// The row's own flag is stored, but the listener gets the readiness of the whole list, so
		// one ready row can still report false.
		mIsShippingInfoReady[position] = isReady;
		mShippingInformationEntryListener.shippingInformationReady(isReady(), position);
	}

	@Override
	public void setShippingInformationEntry(final UpdateShippingMethodsOrderItem item, final RowType rowType,
			final ShipmentInfo shipmentInfoType) {
		// Gift card rows go to their own map whatever shipmentInfoType says.
		if (rowType == RowType.EMAIL_GIFTCARD_ITEM || rowType == RowType.MOBILE_GIFTCARD_ITEM) {
			// if GC, use map with different key
			mGCShippingInfoMap.put(item.getOrderItemId(), item);
		} else {
			switch (shipmentInfoType) {
				case ShippingAddress:
					mRegularItemsAddressInfoMap.put(item.getOrderItemId(), item);
					break;

				case ShippingMethod:
					mRegularItemsShippingInfoMap.put(item.getOrderItemId(), item);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void updateToSTH(final String orderItemId, final RadioButton shipToHomeButton) {
		// These calls pass through unchanged to the listener given to the constructor.
		mShippingInformationEntryListener.updateToSTH(orderItemId, shipToHomeButton);
	}

	@Override
	public void showCreateAddress() {
		mShippingInformationEntryListener.showCreateAddress();
	}

	@Override
	public void showCartFIATs(final String orderItemId, final String text) {
		mShippingInformationEntryListener.showCartFIATs(orderItemId, text);
	}

	@Override
	public void setShouldReloadShippingMethods() {
		mShippingInformationEntryListener.setShouldReloadShippingMethods();
	}
}
