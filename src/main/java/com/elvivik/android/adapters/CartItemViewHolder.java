/*
 * Caches the child views of one cart row so the adapter can bind data without repeated lookups,
 * and carries the row's position and registry id and title. The constructor resolves the views
 * once, mostly from the row root, while the radio buttons and title views of the two delivery
 * sections are looked up inside their own sub-layouts. CartItemClickListener and
 * CartEditorActionListener read this holder back from a view's tag and then use mItemPos, mRoot
 * and the registry fields.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivik.android.view.AutoSwipeableViewContainer;
import com.elvivik.ui.R;

public class CartItemViewHolder {
	
	
	/*
	 * 
	 * REGULAR ITEM LAYOUTS
	 * 
	 * 
	 */

	public int mItemPos;
	TextView mTitle;
	TextView mVariation;
	ImageView mImage;
	TextView mQuantityTitle;
	/**
	 * CartEditorActionListener casts this field's tag to CartItemViewHolder, so the tag must hold
	 * this holder.
	 */
	EditText mQuantity;
	TextView mTotal;
	View mDeleteButton;
	
	/**
	 * The delete button click calls autoSwipeToLeft on this container.
	 */
	AutoSwipeableViewContainer mRoot;
	
	LinearLayout mPromoContainer;
	View mPromoExpanded;
	TextView mPromoTitle1;
	TextView mPromoTitle2;
	TextView mPromoDetails;
	TextView mPromoButton;
	
	View mServicePlan;
	View mServicePlanDivider;
	
	RelativeLayout mDeliveryTypeContainer;
	final View mOutOfStockLayout;
	final View mShpLayout;
	final View mPuisLayout;
	
	TextView mQtyError;
	TextView mQtyAvailableInventory;
	TextView mQtyErrorTalkback;
	
	RadioButton mShpRadioBtn;
	RadioButton mPUISRadioBtn;
	TextView mTitle1;
	TextView mPickupStoreNameView;
	TextView mSetStoreLinkView;
	TextView mSetStoreLinkView2;
	
	View mEspItemLayout;
	View mEspItemLayoutDivider;
	
	LinearLayout mFreeGiftCardLayout;
	View mFreeGiftCardDivider;
	
	TextView mReturnPolicyView;
	
	
	TextView mRegistryName;
	TextView mRegistryNameLeft;
	TextView mRemoveUndoText;
	TextView mIsBlackFridayPromo;
    
    /**
     * The constructor never sets these two fields; the registry-name click passes them into the
     * arguments of the registry details fragment.
     */
    String mRegistryID;
    String mRegistryTitle;
	
	public CartItemViewHolder(final View root) {
		mRoot = (AutoSwipeableViewContainer) root.findViewById(R.id.native_swipe_container);
		mTitle = (TextView) root.findViewById(R.id.native_cart_item_title);
		mVariation = (TextView) root.findViewById(R.id.native_cart_item_variation);
		mImage = (ImageView) root.findViewById(R.id.native_cart_item_image);
		mQuantityTitle = (TextView) root.findViewById(R.id.native_cart_quantity_title);
		mQuantity = (EditText) root.findViewById(R.id.native_cart_quantity);
		mTotal = (TextView) root.findViewById(R.id.native_cart_total);
		mDeleteButton = root.findViewById(R.id.native_cart_delete_button);
		
		mPromoContainer = (LinearLayout) root.findViewById(R.id.cart_promo_container);
		mPromoExpanded = root.findViewById(R.id.cart_promo_expanded);
		mPromoTitle1 = (TextView) root.findViewById(R.id.cart_promo_desc_short1);
		mPromoTitle2 = (TextView) root.findViewById(R.id.cart_promo_desc_short2);
		mPromoDetails = (TextView) root.findViewById(R.id.cart_promo_desc_long);
		mPromoButton = (TextView) root.findViewById(R.id.cart_promo_btn);
		
		mServicePlan = root.findViewById(R.id.cart_esp_container);
		mServicePlanDivider = root.findViewById(R.id.native_cart_esp_item_divider);
		
		mDeliveryTypeContainer = (RelativeLayout) root.findViewById(R.id.delivery_notification_container);
        mOutOfStockLayout = root.findViewById(R.id.native_cart_out_of_stock_container);
        mShpLayout = root.findViewById(R.id.native_cart_shp_container);
        mPuisLayout = root.findViewById(R.id.native_cart_puis_container);
        mQtyError = (TextView) root.findViewById(R.id.native_cart_qty_error);
        mQtyAvailableInventory = (TextView) root.findViewById(R.id.native_cart_qty_availability_error);
        mQtyErrorTalkback = (TextView) root.findViewById(R.id.error_msg_talkback_view);
		
		// Both radio buttons share one id, so each lookup is scoped to its own container; a lookup
		// from the root would find only the first match.
		mShpRadioBtn = (RadioButton) mShpLayout.findViewById(R.id.cart_native_page_radio_button);
		mPUISRadioBtn = (RadioButton) mPuisLayout.findViewById(R.id.cart_native_page_radio_button);

		mTitle1 = (TextView) mPuisLayout.findViewById(R.id.native_cart_page_sth_puis_title1);
		mPickupStoreNameView = (TextView) mPuisLayout.findViewById(R.id.native_cart_page_sth_puis_title2);// display store name
		mSetStoreLinkView = (TextView) mPuisLayout.findViewById(R.id.native_cart_page_sth_puis_title3);
		mSetStoreLinkView2 = (TextView) mPuisLayout.findViewById(R.id.native_cart_page_sth_puis_title4);
		
		mEspItemLayout = root.findViewById(R.id.native_esp_container);
		mEspItemLayoutDivider = root.findViewById(R.id.native_cart_esp_layout_divider);
		
		mFreeGiftCardLayout = (LinearLayout) root.findViewById(R.id.native_free_gift_card_container);
		mFreeGiftCardDivider = root.findViewById(R.id.native_cart_free_gift_cart_divider);
		
		// These views may be absent from some row layouts, and the field then stays null, so
		// callers must check before using it.
		final TextView tv = (TextView) root.findViewById(R.id.item_return_policy);
		if (tv != null) {
			mReturnPolicyView = tv;
		}
		
		// registry
		
		final TextView registryName = (TextView) root.findViewById(R.id.native_cart_registry_name);
		if (registryName != null) {
			mRegistryName = registryName;
		}
		
		final TextView regName = (TextView) root.findViewById(R.id.native_cart_registry_name_left);
		if (regName != null) {
			mRegistryNameLeft = regName;
		}
		
		final RelativeLayout shadowContainer = (RelativeLayout) root.findViewById(R.id.shadow_container);
		// The shadow container is used without a null check, so the row layout must include it or
		// construction throws a NullPointerException.
		mRemoveUndoText = (TextView) shadowContainer.findViewById(R.id.dummy_undo_text);
		
		mIsBlackFridayPromo = (TextView) root.findViewById(R.id.isBlackFridayPromoText);
	}
	
}
