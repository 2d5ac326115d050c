/*
 * Binds each cart order item to a recycled list row and sends the row's edits back to the cart
 * screen. getView inflates a row or reuses one with its holder, then fills the title, quantity,
 * price and image. setUpListViewItems then runs the row's sections in a fixed order: gift card,
 * variation, promotions, inventory and shipping, quantity errors, return policy, free items,
 * service plan and registry. Quantity edits reach the cart from three places: a touch listener, a
 * text watcher and the done action. The text watcher calls the update listener, and the done
 * action calls the static startUpdate, which goes through the fragment reference that every
 * instance shares. Quantity errors are kept in two static maps keyed by position and in an
 * instance map of zero-quantity items, and later binds read these to redraw the error messages.
 */
package com.elvivik.android.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.cart.OrderItemHelper;
import com.elvivik.android.data.cart.Adjustment;
import com.elvivik.android.data.cart.Attachment;
import com.elvivik.android.data.cart.FreeItem;
import com.elvivik.android.data.cart.GiftItem;
import com.elvivik.android.data.cart.IOrderItem;
import com.elvivik.android.data.cart.RewardOptions;
import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.fragment.builder.OrderItemFragmentBuilder;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.cart.CartActionListener;
import com.elvivik.android.fragment.cart.CartItemUpdateListener;
import com.elvivik.android.fragment.payment.FreeGiftViewHelper;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.loaders.cart.AddToCartListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.AutoSwipeListener;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter whose rows are described by CartItemViewHolder. The fragment, navigation,
 * add-to-cart, swipe and update collaborators are held through weak references, so get() can
 * return null once the referent has been collected.
 */
public class CartItemAdapter extends BaseListAdapter<IOrderItem> {

	/**
	 * Static, so each new adapter replaces it for every instance. It also serves the static
	 * startUpdate, startRemove and updateDefaultSelection.
	 */
	static WeakReference<CartActionListener> mFragmentRef = null;
	
	WeakReference<NavigationListener> mNavListenerRef = null;

    private WeakReference<AddToCartListener> mAddToCartListener = null;
	
	WeakReference<CartItemUpdateListener> mCartItemUpdateListener = null;

    /**
     * Overwritten on every bind by setupRegistryItemVisibility, so it holds the registry id of the
     * most recently bound row, not of any particular row.
     */
    String mRegistryID;
    /**
     * Order item id of the row whose quantity field was touched last. The text watcher sends an
     * update only when its own item matches this id.
     */
    String mOrderItemId;
    
    /**
     * One instance serves every row. Each view it is attached to first gets its row's holder as a
     * tag, so the listener can tell which row was tapped.
     */
    private CartItemClickListener mCartItemListener = null;
	private CartEditorActionListener mCartItemEditor = null;

	private static final String EMPTY_SPACE = " ";
	
	/**
	 * Bounds passed to substring on the ESP name for the overview and title text. The name must be
	 * at least 13 characters long, or substring throws.
	 */
	private static final int ESP_WARRANTY_YEAR_START_OFFSET = 7;
	private static final int ESP_WARRANTY_YEAR_END_OFFSET = 13;
	
	/**
	 * Static and public, keyed by the list position as a string (for example "2") and valued by an
	 * error key. mErrorQtyMap uses the same keys for the available quantity text, and
	 * removeQtyErrorMessage clears the two maps together.
	 */
	static public HashMap<String, String> mErrorKeyMap = new HashMap<String, String>();
	
	static public HashMap<String, String> mErrorQtyMap = new HashMap<String, String>();
	
	private static final String ERROR_AVAILABLE_INVENTORY = "ERR_AVL_INVENTORY";
	
	private static final String ERROR_MAX_PURCHASE_LIMIT = "ERR_MAX_PURCHASE_LIMIT";
	
	private static final String REG_TITLE_RIGHT = "registry";
	
	/**
	 * Shown in place of the editable ESP quantity when the main item quantity is 1.
	 */
	private static final String ESP_NON_EDITABLE_QTY = "1";
	
	/**
	 * Indices into an item's adjustment list for the first and second promotion titles.
	 */
	private static final int PROMO_ITEM_1 = 0;
	private static final int PROMO_ITEM_2 = 1;
	
	/**
	 * Maps an order item id to its list position for rows whose quantity was entered as 0. These
	 * zeros exist only in the UI, and the entries keep the minimum-quantity error drawn across
	 * rebinds until the user enters another number.
	 */
	private HashMap<String, Integer> mZeroQuantityMap = new HashMap<String, Integer>(); 
	
	/**
	 * Set by handleSTHUpdateFailure. The next call to handleSTHClick or handlePUISClick clears it
	 * instead of sending another request.
	 */
	private boolean mIsHandleSTHUpdateFailure = false;
	
	/**
	 * Set by updateListItem and used up by setupErrorQtyMessage, which sends one update with the
	 * available quantity and then clears it.
	 */
	private boolean mQtyLimitReached = false;    
	
	/**
	 * Static. startUpdate sets it and setCartUpdating sets or clears it; while it is true, getView
	 * skips the accessibility announcement of quantity errors.
	 */
	private static boolean mCartUpdating = false;
	
	/**
	 * When this is false, every bind clears both error maps before setupErrorQtyMessage reads
	 * them, so limit errors are drawn only while it is true.
	 */
	private boolean mQtyErrorMessageShown = false;
	
	//List item position e.g 0, 1, 2 ...
	private int mListItemPosition;

	boolean mIsAutoSwipeIntialized;

	private WeakReference<AutoSwipeListener> 	  mSwipeListener;	
	/**
	 * The same list that is handed to the base class. The text watcher checks the touched position
	 * against its size.
	 */
	List<IOrderItem> mItemList;

	/** Quantity text watcher currently attached to each quantity field **/
	private final Map<TextView, TextWatcher> mQtyWatchers = new WeakHashMap<TextView, TextWatcher>();

    /** Flag to see if user is editing the quantity field **/
    private boolean mIsQtyBeingEdited=false;
    
    /** Flag to see if the quantity is touched **/
    private boolean mIsQtyTextTouched=false;
	
	/**
	 * Wraps each collaborator in a weak reference and creates the click and editor listeners that
	 * all rows share. Constructing an adapter also replaces the static fragment reference used by
	 * every other adapter.
	 */
	public CartItemAdapter(CartActionListener frag, Context context,
			NavigationListener navListener, AddToCartListener addToCartListener,
			List<IOrderItem> cartItems, AutoSwipeListener swipeListener, CartItemUpdateListener cartUpdateListener) {
		super(context, cartItems);
	
		mFragmentRef = new WeakReference<CartActionListener>(frag);
		
		mNavListenerRef = new WeakReference<NavigationListener>(navListener);
		
		mAddToCartListener = new WeakReference <AddToCartListener>(addToCartListener);
		
		mSwipeListener = new WeakReference <AutoSwipeListener> (swipeListener);
		mCartItemUpdateListener = new WeakReference<CartItemUpdateListener>(cartUpdateListener);
		
		mCartItemListener = new CartItemClickListener(this);
		
		mCartItemEditor = new CartEditorActionListener(this);
		
		mIsAutoSwipeIntialized = false;
		
		mItemList = cartItems;
	}
	
	/**
	 * Quantity out of range error handling - Start 
	 */

	/** Error map **/
	public void updateListItem(String errorKey, String availabeQty) {

		// The position comes from the row that was last touched or edited, so callers must report
		// the error after that row has set it. Example: row 2 reports ("ERR_AVL_INVENTORY", "3"),
		// both maps get key "2", and the redraw triggered by notifyDataSetChanged shows the
		// message and sends quantity 3.
		mErrorKeyMap.put(String.valueOf(getListItemPosition()), errorKey);
		mErrorQtyMap.put(String.valueOf(getListItemPosition()), availabeQty);
        mQtyLimitReached = true;
        this.notifyDataSetChanged();
	}

	public void setCartUpdating(boolean updating) {
		mCartUpdating = updating;	
	}
	/**
	 * Hides this row's limit error unless the item is in the zero-quantity map. It then clears
	 * both static maps, which removes pending errors for every row, not just this one.
	 */
	public void removeQtyErrorMessage(CartItemViewHolder holder) {
		if ( ! mZeroQuantityMap.containsKey(getItem(holder.mItemPos).getOrderItemId())) {  		
			// Remove the error message when the list items got updated
			ViewUtils.setMultipleToGone(holder.mQtyAvailableInventory, holder.mQtyError);
			holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_default);
		}
		mErrorKeyMap.clear();
		mErrorQtyMap.clear();
	}
    /**
     * Quantity out of range error handling - End
     */
    public void updateList(List<IOrderItem> cartItems) {
        // Replaces the contents in one pass and redraws once.
        super.clear();
        super.addAll(cartItems);
        this.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// When convertView is null, a new row is inflated and its holder is stored as the view's
		// tag. The swipe listener is attached only at inflation, because a recycled row already
		// has one.
		View view = convertView;
		final IOrderItem item = getItem(position);
		final CartItemViewHolder holder;

		if (view == null) {
			view = mInflater.inflate(R.layout.cart_native_line_item, parent, false);
			holder = new CartItemViewHolder(view);
			view.setTag(holder);
			
			if (mSwipeListener != null) {
				final AutoSwipeListener autoSwipeListener = mSwipeListener.get();
				holder.mRoot.setAutoSwipeListener(autoSwipeListener);
			}
		} else {
			holder = (CartItemViewHolder)view.getTag();
		}
		
		//
		// bind the view elements to the Custom Objects we defined in CartItemViewHolder
		//
		holder.mItemPos = position;
		holder.mTitle.setText(item.getName());
		
		// The watcher of the item this row showed before goes first, so neither this setText nor
		// later edits reach it.
		TextWatcher oldQtyWatcher = mQtyWatchers.remove(holder.mQuantity);
		if (oldQtyWatcher != null) holder.mQuantity.removeTextChangedListener(oldQtyWatcher);
		holder.mQuantity.setText(String.valueOf(item.getQuantity()));
		// The quantity field gets the holder as its tag, like the image and delete button, so
		// shared listeners can reach the row.
		holder.mQuantity.setTag(holder);
		
		// The promo label text is taken from an HTML string resource; rows without the promo hide
		// the label.
		if(item.isBlackFridayPromo()){
			holder.mIsBlackFridayPromo.setText(StringUtils.extractContentFromHtml(this.getContext().getResources().getString(R.string.native_cart_black_friday_promo)));
			holder.mIsBlackFridayPromo.setVisibility(View.VISIBLE);
		}else{
			holder.mIsBlackFridayPromo.setVisibility(View.GONE);
		}
		
		// A touch marks this row as the one being edited. It fixes the list position and order
		// item id that the watcher and updateListItem use, and it turns on the touched flag.
		// Returning false lets the field handle the touch normally, so it still takes focus.
		holder.mQuantity
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
				
						//List item position e.g 0, 1, 2 ...
						setListItemPosition(holder.mItemPos);
						//Order item ID (position based on the backend service)
						mOrderItemId = item.getOrderItemId();
						setQtyTextTouched(true);
						return false;
					}
				});
		
		// A new watcher is made on each bind so that it captures this bind's item and holder.
		TextWatcher qtyWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count)	{
			}		
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}			
			public void afterTextChanged(Editable editableText) {
				//Handle quantity text updates only if user select it
				if(isQtyTextTouched()) {
					String updatedQty = holder.mQuantity.getText().toString();
					//Validate and handle list item position e.g 0,1,2 ...
					if(getListItemPosition() < mItemList.size()) {
				
						IOrderItem orderItem = getItem(getListItemPosition());
						String existingQty = String.valueOf(orderItem.getQuantity());
						CartItemUpdateListener updateListener = mCartItemUpdateListener.get();
					
						// Sends only when this row's item is the touched one, the text is valid
						// and the value differs from the stored quantity. Example: with quantity
						// 2, typing "3" calls updateItem(id, 3, false, true), and typing "2" back
						// sends nothing.
						if(item.getOrderItemId().equals(mOrderItemId) && StringUtils.isValid(updatedQty) && !existingQty.equals(updatedQty)){
							updateListener.updateItem(orderItem.getOrderItemId(), Integer.parseInt(updatedQty), false, true);
						}
					}
				}
			}
		};
		holder.mQuantity.addTextChangedListener(qtyWatcher);
		// Stored per field so the next bind of this recycled view can detach the watcher first.
		mQtyWatchers.put(holder.mQuantity, qtyWatcher);
		
		// One editor listener instance serves every row's quantity field.
		holder.mQuantity.setOnEditorActionListener(mCartItemEditor);

		// Free gifts show a free label instead of a formatted price.
		if (item.isFreeGift())
			holder.mTotal.setText(R.string.native_cart_msg_free);
		else
			holder.mTotal.setText(CartBadgeUpdater.getFormattedPrice(item.getOrderItemPrice()));
		
		// Only the first attachment is used as the row image. A null or empty list loads nothing.
		Attachment attach = item.getAttachments() == null || item.getAttachments().isEmpty() ? null : item.getAttachments().get(0);
		
		if (attach != null) {
			// The progress animation starts on the image view before the background load is
			// queued.
			HttpBitmapLoadTask imageTask = new FadingBitmapLoadTask(attach.getPath(), holder.mImage);
			holder.mImage.startAnimation(mProgressAnimation);
			imageTask.executeOnThreadPool();
			
		}
		
		// Handle item quantity error messages
		if (!isQtyErrorMessageShown()) { removeQtyErrorMessage(holder); }

		holder.mImage.setTag(holder);
		holder.mImage.setOnClickListener(mCartItemListener);
		// Content descriptions carry the item name so a screen reader can tell the rows' image and
		// remove buttons apart.
		holder.mImage.setContentDescription(getContext().getString(
				R.string.cart_item_image_accessibility_msg, item.getName()));
		holder.mDeleteButton.setTag(holder);
		holder.mDeleteButton.setOnClickListener(mCartItemListener);
		holder.mDeleteButton.setContentDescription(getContext().getString(
				R.string.cart_item_remove_button_accessibility_msg, item.getName()));
		holder.mRemoveUndoText.setContentDescription(getContext().getString(
				R.string.empty_accessibility_msg));
		holder.mShpRadioBtn.setContentDescription(getContext().getString(
				R.string.radio_btn_ship_home_accessibility_msg));
		holder.mPUISRadioBtn.setContentDescription(getContext().getString(
				R.string.radio_btn_store_pickup_accessibility_msg));

		// setupErrorQtyMessage may rewrite the quantity text to the available quantity or to 0. It
		// runs before setupExtendedServicePlan, which reads that text to decide whether the ESP
		// quantity can be edited.
		setUpListViewItems(holder, item, view, position);
		
		//Accessibility content description for quantity error message
		if (! holder.mQtyError.getText().toString().equalsIgnoreCase("") && ! mCartUpdating) {
			AccessibilityHelper.showAccessibilityToast(getContext(), holder.mQtyError.getText().toString() +
					holder.mQtyAvailableInventory.getText().toString());
		}
		
		return view;
	}
	
	public void rollbackOrderItem(String orderItemId) {
		int count = getCount();
		for (int i=0; i < count; i++) {
			if (getItem(i).getOrderItemId().equals(orderItemId))
				break;
		}
	}

	/**
	*  Methods to handle above views visibility and data model population
	*/

	public boolean isAnyItemQuantityZero() {
		// True while at least one item holds a quantity of zero that exists only in the UI.
		return mZeroQuantityMap.size()> 0;
	}

	/**
	 * Returns the first stored position that still falls inside the list, in HashMap iteration
	 * order, which need not be insertion order. Returns 0 when no entry qualifies, which is also a
	 * valid position.
	 */
	public int getZeroQuantityItemPosition(){
		for (Map.Entry<String, Integer> entry : mZeroQuantityMap.entrySet()) {
			int position = entry.getValue();
			if (position < getCount())
				return position;
		}
		return 0;
	}

	/**
	 * Keyed by order item id, so removal works whatever position the item now has.
	 */
	public void removeFromZeroQuantityMap(String oid) {
		mZeroQuantityMap.remove(oid);
	}
	
	/**
	 * The sections set both the shown and the hidden state of their views, because the row may
	 * have displayed a different item before.
	 */
	private void setUpListViewItems(CartItemViewHolder holder,  IOrderItem item, View view, int itemPosition) {
		
		setUpGiftCardVisibility(holder, item);
		setUpVariationVisibility(holder, item);
		setUpPromotionVisibility(holder, view, item);
		setUpInventoryAndShippingViewVisibility(holder, item);
		setupErrorQtyMessage(holder, itemPosition, item);
		setupReturnPolicy(item, holder);
		handleFreeItems(item, holder);
		setupExtendedServicePlan(item, holder);
		setupRegistryItemVisibility(holder, item);
	}

	/**
	 * setupRegistryItemVisibility
	 * Show registry name 
	 * 
	 * @param holder
	 * @param item
	 */
	private void setupRegistryItemVisibility(CartItemViewHolder holder,  IOrderItem item) {
		
     	// show/hide registry name
		mRegistryID = item.getDecryptedRegistryId();
		// The holder keeps this row's own registry id and name, while mRegistryID only keeps those
		// of the last bound row.
		holder.mRegistryID = item.getDecryptedRegistryId();
		holder.mRegistryTitle = item.getRegistryName();
		
		if (item.getRegistryName() != null) {
			ViewUtils.setVisibility(holder.mRegistryNameLeft, View.VISIBLE);
			ViewUtils.setVisibility(holder.mRegistryName, View.VISIBLE);
			// For a registry name "Wedding" the text becomes " Wedding registry".
			holder.mRegistryName.setText(EMPTY_SPACE + item.getRegistryName() + " " + REG_TITLE_RIGHT);
			holder.mRegistryName.setTag(holder);
			// Tapping the name goes to the shared click listener, which finds this row through the
			// holder tag.
			holder.mRegistryName.setOnClickListener(mCartItemListener);
		} else {
			ViewUtils.setVisibility(holder.mRegistryName, View.GONE);
			ViewUtils.setVisibility(holder.mRegistryNameLeft, View.GONE);
		}
	}

	private void setUpGiftCardVisibility(CartItemViewHolder holder,  IOrderItem item) {
		if (item.isFreeGift()) {
			// Invisible rather than gone, so the row keeps the space of the quantity title and
			// field for free gifts.
			ViewUtils.setMultipleToInvisible(holder.mQuantityTitle, holder.mQuantity);
		} else {
			ViewUtils.setMultipleToVisible(holder.mQuantityTitle, holder.mQuantity);
		}
	}
	
	private void setUpVariationVisibility(CartItemViewHolder holder,  IOrderItem item) {		
		// A null variation hides both the variation text and the delivery-type container.
		String itemVariation = OrderItemHelper.getItemVariation(getContext(), item);
		
		if (itemVariation != null) {
			ViewUtils.setToVisible(holder.mVariation);
			holder.mVariation.setText(itemVariation);
			holder.mVariation.setContentDescription(itemVariation);
			// Update delivery type
			setupDeliveryType(itemVariation, holder);
		} else {
			ViewUtils.setMultipleToGone(holder.mVariation, holder.mDeliveryTypeContainer);
		}
	}
	
	private void setUpPromotionVisibility(CartItemViewHolder holder, View view, IOrderItem item) {
		
		if (OrderItemHelper.itemHasPromotion(item)) {
			if (holder.mPromoExpanded.getVisibility() == View.VISIBLE) {
				// If we deleted an item below the user who had an 'expanded' promo
				// box originally might now have a different promo box.
				// Reset expanded section to 'Closed'
				String promoButtonTxt = view.getResources().getString(R.string.cart_promo_item_details);
				ViewUtils.setToGone(holder.mPromoExpanded);
				holder.mPromoButton.setText(promoButtonTxt);
			}
			
			// setupPromotion reads the first adjustment, so any item reaching it needs at least
			// one.
			setupPromotion(item, holder);
			ViewUtils.setToVisible(holder.mPromoContainer);
			
		} else {
			ViewUtils.setToGone(holder.mPromoContainer);
		}
	}
	
	private void setUpInventoryAndShippingViewVisibility(CartItemViewHolder holder, IOrderItem item) {		
		String inventoryStatus = item.getInventoryStatus();
		
		if (inventoryStatus != null && inventoryStatus.trim().equalsIgnoreCase("6")) { // inventory status 6: out of stock
			// Out-of-stock rows hide both fulfillment choices and lock the quantity field. Other
			// rows set up both choices and unlock it.
			ViewUtils.setMultipleToGone(holder.mShpLayout, holder.mPuisLayout);
			setupOutOfStock(item, holder);
			holder.mQuantity.setEnabled(false);
		} else {
			ViewUtils.setToGone(holder.mOutOfStockLayout);
			setupOnlineEligible(item, holder);
			setupPickupEligible(item, holder);
			holder.mQuantity.setEnabled(true);
		}
	}
	
	private void setupErrorQtyMessage(CartItemViewHolder holder, int itemPosition, IOrderItem item) {

		// With no error stored for this position, the row shows the zero-quantity error if the
		// item is in that map, and otherwise clears every error view.
		if (mErrorKeyMap == null || mErrorKeyMap.size() == 0 ||
				mErrorKeyMap.get(String.valueOf(itemPosition)) == null) {
			if (mZeroQuantityMap.containsKey(item.getOrderItemId())) {
				setZeroQuantityError(holder);
			} else {  				
				//Remove the error message when the list items get updated
				holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_default);
				ViewUtils.setMultipleToGone(holder.mQtyErrorTalkback, holder.mQtyError, holder.mQtyAvailableInventory);					
			}
			return;
		}
		
		// An error is stored for this position: the error views are shown and the field gets the
		// error background.
		ViewUtils.setMultipleToVisible(holder.mQtyError, holder.mQtyErrorTalkback);
		holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_error);

		String availableQuantity = mErrorQtyMap.get(String.valueOf(itemPosition));			
		// The field shows the available quantity rather than what the user typed.
		holder.mQuantity.setText(availableQuantity);					
			
		if (mErrorKeyMap.get(String.valueOf(itemPosition)).equals(ERROR_AVAILABLE_INVENTORY)) {
			holder.mQtyError.setText(getContext().getString(R.string.cart_max_qty_availability_msg));
			ViewUtils.setToVisible(holder.mQtyAvailableInventory);
			// A count of zero uses its own string; otherwise the plural resource picks its form
			// from the number, singular for "1" and plural for "3". availableQuantity must parse
			// as an int, or this throws.
			holder.mQtyAvailableInventory.setText((Integer.parseInt(availableQuantity) == 0) ? 
					getContext().getString(R.string.cart_items_left_in_stock_zero, availableQuantity) :
						getContext().getResources().getQuantityString(R.plurals.cart_items_left_in_stock, Integer.parseInt(availableQuantity), availableQuantity));
			
			//Set errors accessibility description 
			holder.mQtyErrorTalkback.setContentDescription(new StringBuilder().append(getContext().getString(R.string.cart_max_qty_availability_msg))
					.append(Integer.parseInt(availableQuantity)==0 ? 
							getContext().getString(R.string.cart_items_left_in_stock_zero, availableQuantity) : 
								getContext().getResources().getQuantityString(R.plurals.cart_items_left_in_stock, Integer.parseInt(availableQuantity), 
										availableQuantity)).toString());

			// Sends the clamped quantity once per reported error. Clearing the flag stops later
			// rebinds of the same error from sending it again.
			if (mQtyLimitReached) {
				CartItemAdapter.startUpdate(item.getOrderItemId(), Integer.parseInt(availableQuantity), false);
                mQtyLimitReached = false;  
			}
				
		} else if (mErrorKeyMap.get(String.valueOf(itemPosition)).equals(ERROR_MAX_PURCHASE_LIMIT)) {
			ViewUtils.setToGone(holder.mQtyAvailableInventory);
			holder.mQtyError.setText(getContext().getString(R.string.cart_purchase_limit, availableQuantity));
			// Extra bottom padding is added under the purchase-limit message, which has no stock
			// line below it.
			holder.mQtyError.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.default_2x_padding_margin));
			//Set errors accessibility description 
			holder.mQtyErrorTalkback.setContentDescription(getContext().getString(R.string.cart_purchase_limit, availableQuantity));
			
			if (mQtyLimitReached) {
				CartItemAdapter.startUpdate(item.getOrderItemId(), Integer.parseInt(availableQuantity), false);
                mQtyLimitReached = false;  
			}
		} else {
			// An unknown error key clears the error views instead of showing a message.
			holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_default);
			ViewUtils.setMultipleToGone(holder.mQtyErrorTalkback, holder.mQtyError, holder.mQtyAvailableInventory);
		}	
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setupPromotion(IOrderItem item, CartItemViewHolder holder) {
		// The click listener below shares promoDisclaimers. Each expansion empties the list again,
		// so the next one starts fresh.
		final List<Adjustment> adjustments = item.getAdjustment();
		final LinkedList<CharSequence> promoDisclaimers = new LinkedList<CharSequence>();
		
		// Reads adjustment 0 without a check, so the list must hold at least one promotion.
		final String promotionTitle = OrderItemHelper.getPromoTitle(adjustments.get(PROMO_ITEM_1));
		final View expandedView = holder.mPromoExpanded;
		final TextView promoTitle1 = holder.mPromoTitle1;
		final TextView promoTitle2 = holder.mPromoTitle2;
		final TextView promoDetails = holder.mPromoDetails;
		final TextView promoButton = holder.mPromoButton;
		final int numPromos = adjustments.size();				
		
		promoTitle1.setText(promotionTitle);
		
		// Example: one promotion hides title2 and centres title1; two show the second promotion's
		// title; four pass 3 to getAdditionalPromoTitle for the second line.
		if (numPromos == 1) {
			// we have only one promo, centere it
			ViewUtils.setToGone(promoTitle2);
			setPromoTitleParams(promoTitle1, 1);
		} else {
			// 2 or more promos, top items are left adjust
			
			if (promoTitle2.getVisibility() == View.GONE ) {
				ViewUtils.setToVisible(promoTitle2);
				setPromoTitleParams(promoTitle1, 0);
			}
				
			if (numPromos == 2) {
				promoTitle2.setText(OrderItemHelper.getPromoTitle(adjustments.get(PROMO_ITEM_2)));
			} else {				
				promoTitle2.setText(OrderItemHelper.getAdditionalPromoTitle(getContext(), (numPromos - 1)));
			}					
		}
		
		// set up button to open and close expanded view				
		promoButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {			    
				final int visibility = expandedView.getVisibility();
				final String promoItemDetailsText = v.getResources().getString(R.string.cart_promo_item_details);
				final String promoItemCloseText  = v.getResources().getString(R.string.cart_promo_item_close);
				// The label flips before the view does: a visible section gets the details label,
				// and a gone one gets the close label.
				promoButton.setText(visibility == View.VISIBLE ? promoItemDetailsText : promoItemCloseText);
				
				if (visibility == View.GONE) {
				    // we are expanding the view, build all promo disclaimers separated by blank lines
				    for (int i = 0; i < numPromos; i++) {
				        promoDisclaimers.add(OrderItemHelper.getItemPromoDisclaimer(getContext(), adjustments.get(i)));
				        promoDisclaimers.add("\n\n");
				    }
				    
				    promoDisclaimers.removeLast();
				    
				    // add first item which does not have a separator
				    promoDetails.setText(promoDisclaimers.removeFirst());
				    
				    // add rest of the items
				    while (promoDisclaimers.size() > 0) {
				        promoDetails.append(promoDisclaimers.removeFirst());
				    }
				    	                
					ViewUtils.setToVisible(expandedView);
				} else {
					ViewUtils.setToGone(expandedView);
				}
							
			}
		});

	}

	public void setupExtendedServicePlan(final IOrderItem item, final CartItemViewHolder holder) {
		// container1 is the shipping section inside the ESP item layout, and container2 is the
		// plan offer that holds the checkbox.
		View esp_container1 = holder.mEspItemLayout.findViewById(R.id.esp_shipping_info_container);
		final View esp_container2 = holder.mServicePlan;
		CheckBox esp_checkbox = (CheckBox) esp_container2.findViewById(R.id.esp_checkbox);
		esp_checkbox.setContentDescription(getContext().getString(R.string.cart_item_esp_unchecked_accessibility_msg));
		ESPOrderItem espItem = null;
		final View esp_shipping = esp_container1;
		
		//Check to see if it is ESP eligible, if not hide all the views
		if(OrderItemHelper.itemESPEligible(item)){
			// Only the first ESP order item is shown.
			if(item.getEspOrderItems() != null && item.getEspOrderItems().size() != 0){
				espItem = item.getEspOrderItems().get(0);
			}
			if(espItem != null){ 
				final ESPOrderItem espOrderItem = espItem;
				ViewUtils.setMultipleToVisible(esp_container2, holder.mServicePlanDivider);
				showESPOverview(esp_container2, espOrderItem);
				
				//if ESP was already added from previous cart, then default to checked
				esp_checkbox.setOnCheckedChangeListener(null);
				// The added flag is a string compared with "true"; a null flag would throw here.
				if (espOrderItem.getEspAddedFlag().equals("true")){
					esp_checkbox.setChecked(true);
					ViewUtils.setMultipleToVisible(holder.mEspItemLayout, holder.mEspItemLayoutDivider, esp_shipping);
					 
					showESPImage(holder, espOrderItem);
					showESPItem(holder, espOrderItem, item);
					showESPShippingInfo(esp_shipping);
				} else {
					esp_checkbox.setChecked(false);
					ViewUtils.setMultipleToGone(esp_shipping, holder.mEspItemLayout, holder.mEspItemLayoutDivider);
				}
				//if it is not already in the cart, add ESP item to cart
				esp_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
					@Override
					public void onCheckedChanged(CompoundButton view, boolean isChecked) {
						if(isChecked){
							addESPItem(espOrderItem.getESPCatentryId(), item.getOrderItemId());
						} else {
							ViewUtils.setMultipleToGone(esp_shipping, holder.mEspItemLayout, holder.mEspItemLayoutDivider);
							startRemove(item.getOrderItemId(), true);
						} 
					}
				});
			} 
		} else {
			// An ineligible item hides every ESP view and detaches the listener, so a recycled
			// checkbox cannot act for an earlier item.
			ViewUtils.setMultipleToGone(esp_shipping, esp_container2, holder.mEspItemLayout, holder.mEspItemLayoutDivider, holder.mServicePlanDivider);
			esp_checkbox.setOnCheckedChangeListener(null);
		}
	}
	
	private void showESPOverview(View esp_container2, ESPOrderItem espOrderItem){
		TextView esp_overview = (TextView) esp_container2.findViewById(R.id.cart_esp_overview);
		// The overview text takes characters 7 to 12 of the ESP name and the plan price, and
		// seeDetailsESP then turns its end into a link.
		esp_overview.setText(getContext().getString(R.string.esp_overview, espOrderItem.getEspName().substring(ESP_WARRANTY_YEAR_START_OFFSET, ESP_WARRANTY_YEAR_END_OFFSET), espOrderItem.getEspPrice()));
		seeDetailsESP(esp_overview, espOrderItem);
	}
	
	private void showESPShippingInfo(View esp_container1){
		RadioButton esp_radio_btn = (RadioButton) esp_container1.findViewById(R.id.radio_button);
		TextView sth_puis_title1 = (TextView) esp_container1.findViewById(R.id.native_cart_sth_puis_title1);
		TextView sth_puis_title3 = (TextView) esp_container1.findViewById(R.id.native_cart_sth_puis_title3);
		// The plan's shipping section is drawn with its radio checked and with fixed titles.
		esp_radio_btn.setChecked(true);
		sth_puis_title1.setText(R.string.esp_shipping_title);
		sth_puis_title3.setText(R.string.esp_shipping_STH_title);
		sth_puis_title3.setTextColor(esp_container1.getResources().getColor(R.color.pdp_grey_2));
		sth_puis_title3.setMaxLines(2);
	}
	
	private void showESPImage(CartItemViewHolder holder, ESPOrderItem espOrderItem){
		ImageView esp_item_image = (ImageView) holder.mEspItemLayout.findViewById(R.id.esp_item_image);
		// Follows the same first-attachment rule as the main item image.
		Attachment espAttachment = espOrderItem.getESPAttachments() == null || espOrderItem.getESPAttachments().isEmpty() ? null : espOrderItem.getESPAttachments().get(0);
		if (espAttachment != null) {
			HttpBitmapLoadTask imageTask = new FadingBitmapLoadTask(espAttachment.getPath(), esp_item_image);
			esp_item_image.startAnimation(mProgressAnimation);
			imageTask.executeOnThreadPool();
		}
	}
	
	private void showESPItem(CartItemViewHolder holder, ESPOrderItem espOrderItem, final IOrderItem orderItem){
		
		TextView esp_item_title = (TextView) holder.mEspItemLayout.findViewById(R.id.esp_item_title);
		EditText esp_qty = (EditText) holder.mEspItemLayout.findViewById(R.id.esp_quantity);
		TextView esp_total = (TextView) holder.mEspItemLayout.findViewById(R.id.esp_total);
		TextView esp_qty_non_editable = (TextView) holder.mEspItemLayout.findViewById(R.id.esp_qty_non_editable);
		esp_item_title.setText(getContext().getString(R.string.esp_title, espOrderItem.getEspName().substring(ESP_WARRANTY_YEAR_START_OFFSET, ESP_WARRANTY_YEAR_END_OFFSET)));
		// Quantity and price arrive as strings, and the price is shown with a "$" prefix.
		esp_qty.setText(espOrderItem.getEspQuantity());
		esp_total.setText("$" + espOrderItem.getEspPrice());
		
		//Quantity editting of ESP
		esp_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				return handleESPQuantityEdit(textView, actionId, orderItem);
			}
		});

		// Reads the main quantity field after the quantity-error step may have changed it, and
		// treats empty text as 0. Example: "1" shows the fixed label, "3" shows the editable
		// field; non-numeric text throws.
		int qtyCount = StringUtils.isNotEmpty(holder.mQuantity.getText().toString()) ? Integer.parseInt(holder.mQuantity.getText().toString()) : 0;
		if(qtyCount == 1){
			esp_qty_non_editable.setText(ESP_NON_EDITABLE_QTY);
			ViewUtils.showFirstAndHideOthers(esp_qty_non_editable, esp_qty);
		}else{
			ViewUtils.showFirstAndHideOthers(esp_qty, esp_qty_non_editable);
		}
	}

	protected boolean handleESPQuantityEdit(TextView textView, int actionId, IOrderItem item) {
		// Returning false lets the field handle any action other than done.
		if (actionId != EditorInfo.IME_ACTION_DONE){
			return false;
		}else {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

			// Empty or non-numeric text changes nothing.
			int value;
			try {
				value = Integer.parseInt(textView.getText().toString());
			} catch (NumberFormatException e) {
				return true;
			}
			// Example with item quantity 2: "0" removes the plan, "5" shows a toast and sends 2,
			// and "1" sends 1. Each case returns true to consume the action.
			if(value == 0){   //remove esp
				startRemove(item.getOrderItemId(), true);
			}else if(value > item.getQuantity()){ //reset to original
				Toast.makeText(getContext(), getContext().getString(R.string.esp_qty_edit_error), Toast.LENGTH_SHORT).show();
				startUpdate(item.getOrderItemId(), item.getQuantity(), true);
			}else {  //update existing value
				startUpdate(item.getOrderItemId(), value, true);
			}
			return true;
		}
	}

	final void addESPItem(String productid, String orderItemId){
		// Adds one plan per call, tied to the parent item by its order item id. Nothing is sent
		// once the listener has been collected.
		AddToCart.Builder builder = new AddToCart.Builder()
		.setProductId(productid)
		.setQuantity(1)
		.setEspCheck(true)
		.setOrderItemId(orderItemId);

		if (mAddToCartListener != null) {
			AddToCartListener ref = mAddToCartListener.get();
			if ( ref != null ) {
				ref.addToCart(builder.getAddToCart());
			}
		}
	}

	private void seeDetailsESP(TextView esp_overview, final ESPOrderItem espOrderItem){
		// Styles the last 12 characters of the overview text as a blue link without an underline.
		// Text shorter than 12 characters makes setSpan throw.
		Spannable overviewSpannable = new SpannableString(esp_overview.getText().toString());
		overviewSpannable.setSpan(new StyleSpan(Typeface.NORMAL), overviewSpannable.length() - 12, overviewSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		overviewSpannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.target_blue_1_primary)), 
				overviewSpannable.length() - 12, overviewSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {		
			@Override
			public void onClick(View widget) {
				//get the required html and show in a dialog
				//contains pipe symbols
				String temp = espOrderItem.getEspAuxDescription();
				//replacing pipe symbols with Html linebreaks
				temp = temp.replaceAll("\\|", "\\<br\\>");
				showESPDialog(temp);					
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		overviewSpannable.setSpan(clickableSpan, overviewSpannable.length() -12, overviewSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		esp_overview.setText(overviewSpannable);
		esp_overview.setMovementMethod(LinkMovementMethod.getInstance());	
	}

	protected void showESPDialog(String message) {
		// The context must be an Activity, or this cast throws.
		LayoutInflater factory = ((Activity)getContext()).getLayoutInflater();
		View espDialogView = factory.inflate(R.layout.cart_extended_service_overlay, null);  
		TextView details = (TextView) espDialogView.findViewById(R.id.cart_esp_overlay_details);
		details.setText(Html.fromHtml(message));

		// create a new builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(espDialogView)
		.setPositiveButton(getContext().getResources().getString(R.string.ok), null);

		// The custom view only gets a parent once show() has attached it, so the padding reset has
		// to come after show().
		builder.show();
		ViewGroup parent = (ViewGroup) espDialogView.getParent();
		parent.setPadding(0,0,0,0);	    
	}
	
	/**
	 * Cards from each option are added to giftCards, which is never reset between options, and
	 * first stays 0. So an option is rendered once a gift card has been seen in it or in any
	 * earlier option. Each rendered option gets its own layout, and every layout after the first
	 * shows a top divider.
	 */
	public void setupRewards(List<RewardOptions> rewardOptions, CartItemViewHolder holder, String storeName) {
	    LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
	    int count = 0;
	    int first = 0;
	    List<GiftItem> giftCards = new ArrayList<GiftItem>();
	    for (RewardOptions rewardOption : rewardOptions) {
			List<GiftItem> freeGiftItems = rewardOption.getGiftItems();
			for (GiftItem freeGiftItem : freeGiftItems) {
				// The gift card flag is compared with "Y", ignoring case.
				if (freeGiftItem.getIsGiftCard().equalsIgnoreCase("Y")) {
					giftCards.add(freeGiftItem);
				}		
			}
			if (giftCards.size() > first) {
				String rewardOptionId = rewardOption.getRewardOptionId();
				// Settles the option's default selection, which may also post a selection to the
				// fragment.
				List<GiftItem> rewardFreeItems = updateDefaultSelection(freeGiftItems, rewardOptionId);
				ViewGroup rewardsLayout =  (ViewGroup) inflater.inflate(R.layout.cart_native_free_giftcard_container, null);
				FreeGiftViewHelper freeGiftViewHelper = new FreeGiftViewHelper(getContext(), rewardsLayout, mFragmentRef.get());
				freeGiftViewHelper.clearItems();
				freeGiftViewHelper.setRewardOptionId(rewardOptionId);
				freeGiftViewHelper.addRewardFreeGiftItems(rewardFreeItems, StringUtils.isValid(storeName));
				if (count != 0) {
					rewardsLayout.findViewById(R.id.card_top_divider).setVisibility(View.VISIBLE);
				}
				holder.mFreeGiftCardLayout.addView(rewardsLayout);
				count++;
			}
		}
	}

	public void setupFreeItems(List<FreeItem> freeItems, CartItemViewHolder holder, String storeName) {
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		int count = 0;
		for (FreeItem freeItem : freeItems) {
			// One layout per free item, each with its own helper, and every one after the first
			// shows a top divider.
			ViewGroup freeGiftCardLayout =  (ViewGroup) inflater.inflate(R.layout.cart_native_free_giftcard_container, null);
			FreeGiftViewHelper freeGiftViewHelper = new FreeGiftViewHelper(getContext(), freeGiftCardLayout, mFragmentRef.get());
			freeGiftViewHelper.clearItems();
			freeGiftViewHelper.addFreeItem(freeItem, StringUtils.isValid(storeName));
			
			if (count != 0) {
				freeGiftCardLayout.findViewById(R.id.card_top_divider).setVisibility(View.VISIBLE);
			}
			holder.mFreeGiftCardLayout.addView(freeGiftCardLayout);
			count++;
		}
	}
	
	private void handleFreeItems(IOrderItem item, CartItemViewHolder holder) {
		if (holder.mFreeGiftCardLayout.getChildCount() > 0) {
			// Removes the views an earlier bind of this recycled row added, before this item's are
			// added.
			holder.mFreeGiftCardLayout.removeAllViews();
		}
		boolean hasFreeItem = false;
		List<FreeItem> freeItems = item.getFreeGiftCards();	
		if (freeItems != null && freeItems.size() > 0) {
			// Free items are added before reward options, so they appear above them.
			setupFreeItems(freeItems, holder, item.getPickupStoreName());
			hasFreeItem = true;
		}
		List<RewardOptions> rewardOptions = item.getRewardOptions();
		if (rewardOptions != null && rewardOptions.size() > 0) {
			setupRewards(rewardOptions, holder, item.getPickupStoreName());
			hasFreeItem = true;
		}
		
		if (hasFreeItem) {
			ViewUtils.setMultipleToVisible(holder.mFreeGiftCardLayout, holder.mFreeGiftCardDivider);
		}else {
			ViewUtils.setMultipleToGone(holder.mFreeGiftCardLayout, holder.mFreeGiftCardDivider);
		}	
	}
	
	/**
	 * Update default selection for non-default rewards
	 * @param items
	 * @param optionId
	 */
	private static List<GiftItem> updateDefaultSelection(List<GiftItem> items, String optionId) {
		// A selected item sets found and stops the scan unless an email card came first. Each
		// email card met is marked selected, and the last one becomes digitalCard. Example:
		// [email, physical (selected)] marks the email card, finds the physical one, then unmarks
		// the email card. A lone unselected [email] is marked and then posted to the fragment.
		boolean found = false;
		GiftItem digitalCard=null;
		for (GiftItem item : items) {
			if (Boolean.parseBoolean(item.getSelected())) {
				found=true;
				if(digitalCard==null)
					break;
			}
			String fulfillmentType = item.getFulfillmentType();
			// Upper-casing with a fixed locale makes the "EMAIL" prefix check ignore case.
			if(StringUtils.isValid(fulfillmentType) && fulfillmentType.toUpperCase(Locale.US).startsWith("EMAIL")) {
				// set digital card default selected
					item.setSelected("true");
					digitalCard=item;
			}
		}
		if (found && digitalCard != null) {
			digitalCard.setSelected("false");// an item was already selected, deselect the digital card
		} else if (!found && digitalCard != null) {
			PostRewardOptionItem rewardOptionItem = new PostRewardOptionItem();
			rewardOptionItem.setProductId(digitalCard.getCatlogEntryId());
			rewardOptionItem.setRewardOptionId(optionId);
			// Asks the fragment, through the static reference, to apply the email card as this
			// option's reward.
			mFragmentRef.get().applyRewardOption(rewardOptionItem);
		}
		// Returns the same list, changed in place.
		return items;
	}
	
	public void setupOutOfStock(IOrderItem item, CartItemViewHolder holder) {
		// Gift cards get no out-of-stock section.
		if (OrderItemHelper.isItemGiftCard(item)){
			ViewUtils.setToGone(holder.mOutOfStockLayout);
		} else {
			TextView defaultTitle = ((TextView) holder.mOutOfStockLayout.findViewById(R.id.native_cart_out_of_stock_default_title));
			defaultTitle.setText(Html.fromHtml(getContext().getString(R.string.cart_native_out_of_stock)));
			ViewUtils.setToVisible(holder.mOutOfStockLayout);
		}
	}
	
	public void setupOnlineEligible(final IOrderItem item, final CartItemViewHolder holder) {
		if(OrderItemHelper.isItemGiftCard(item)){
			ViewUtils.setToGone(holder.mShpLayout);
		} else {		
			TextView title1 = (TextView) holder.mShpLayout.findViewById(R.id.native_cart_page_sth_puis_title1);
			TextView title2 = (TextView) holder.mShpLayout.findViewById(R.id.native_cart_page_sth_puis_title2);
			TextView title3 = (TextView) holder.mShpLayout.findViewById(R.id.native_cart_page_sth_puis_title3);
			TextView defaultTitle = (TextView) holder.mShpLayout.findViewById(R.id.native_cart_page_sth_puis_default_title);
			TextView freeWithRedCardText = (TextView) holder.mShpLayout.findViewById(R.id.freeWithREDCardText);
			String storeName = item.getPickupStoreName();
			
			// Ship to home is checked only when no pickup store is set. Otherwise pickup keeps the
			// selection, and setupPickupEligible sets its tag.
			if (OrderItemHelper.isOnlineEligible(item)) {
				holder.mShpRadioBtn.setEnabled(true);
				

				//Check ship to home only when no pickup store is set
				if (StringUtils.isValid(storeName)) {
					holder.mShpRadioBtn.setChecked(false);
				} else {
					// A null pickup tag means no store has been chosen.
					holder.mPUISRadioBtn.setTag(null);
					holder.mPUISRadioBtn.setChecked(false);
					holder.mShpRadioBtn.setChecked(true);
				}

				//Hide all titles before showing the matching ones
				ViewUtils.setMultipleToGone(title1, title2, title3, defaultTitle, freeWithRedCardText);

				//Bulky if condition
				String isOise = item.isBulkyItem();
				// The bulky flag is a string, and only "true" counts. Bulky items show title1 and
				// the bulky message in title3; others show the default title and the delivery
				// offer line.
				if(isOise != null && isOise.equals("true")){
					//Bulky sth title1 details
					title1.setText(R.string.native_cart_page_ship_to_home);
					title1.setContentDescription(getContext().getString(R.string.native_cart_page_ship_to_home));
					title1.setTextAppearance(getContext(), R.style.cartItemTitleStyle);          
					ViewUtils.setMultipleToVisible(title1, title3);
					title3.setText(R.string.cart_bulky_msg);
				} else {
					defaultTitle.setText(R.string.native_cart_page_ship_to_home);
					defaultTitle.setContentDescription(getContext().getString(R.string.native_cart_page_ship_to_home));
					defaultTitle.setTextAppearance(getContext(), R.style.cartItemTitleStyle);

					freeWithRedCardText.setText(R.string.freeWithRedCardMsg);
					freeWithRedCardText.setContentDescription(getContext().getString(R.string.freeWithRedCardMsg));
					freeWithRedCardText.setMaxLines(2);
					ViewUtils.setMultipleToVisible(freeWithRedCardText, defaultTitle);
				}

				// The listener is attached in every eligible bind, but title3 is only visible for
				// bulky items.
				title3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CartActionListener cartActionListener = mFragmentRef.get();
						AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(cartActionListener.parentActivity());	
						mDialogBuilder.setMessage(R.string.cart_bulky_dlg_msg);
						mDialogBuilder.setPositiveButton(R.string.cart_dialog_confirm, null);        
						mDialogBuilder.show();
					}
				});
			 } else {
				 // Free gifts keep the ship-to-home title with the radio disabled; other
				 // ineligible items show the not-eligible text.
				 if (item.isFreeGift()) {
					 holder.mShpRadioBtn.setEnabled(false);
					 defaultTitle.setText(R.string.native_cart_page_ship_to_home);
					 defaultTitle.setContentDescription(getContext().getString(R.string.native_cart_page_ship_to_home));
					 defaultTitle.setTextAppearance(getContext(), R.style.cartItemTitleStyle);
					 ViewUtils.setToVisible(defaultTitle);
				 } else {
					 holder.mShpRadioBtn.setTag(null);
					 holder.mShpRadioBtn.setEnabled(false);
					 holder.mShpLayout.setEnabled(false);
					 ViewUtils.setMultipleToGone(title1, title2, title3);
					 defaultTitle.setText(R.string.native_cart_ship_to_home_not_eligible);
					 defaultTitle.setContentDescription(getContext().getString(R.string.native_cart_ship_to_home_not_eligible));
					 ViewUtils.setToVisible(defaultTitle);
				 }
			}
			 // Whichever branch ran, the section ends up transparent and visible.
			 holder.mShpLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
			 ViewUtils.setToVisible(holder.mShpLayout);
		}
	}

	public void setupPickupEligible(final IOrderItem item, final CartItemViewHolder holder) {
		if (OrderItemHelper.isItemGiftCard(item)) {
			ViewUtils.setToGone(holder.mPuisLayout);
		} else {
			// Final so the pickup radio listener can capture it; it is null when pickup is not
			// eligible.
			final String storeName;
			holder.mPuisLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
			ViewUtils.setToVisible(holder.mPuisLayout);

			// Both store links open the store chooser for this item.
			holder.mSetStoreLinkView2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCartFiats(item.getPartNumber(), item.getOrderItemId());
				}
			});

			holder.mSetStoreLinkView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCartFiats(item.getPartNumber(), item.getOrderItemId());
				}
			});

			TextView defaultTitle = (TextView) holder.mPuisLayout.findViewById(R.id.native_cart_page_sth_puis_default_title);
			TextView notEligbileText = (TextView) holder.mPuisLayout.findViewById(R.id.cart_page_not_eligible_for_store_pickup);
			TextView freeGetItTodayText =(TextView) holder.mPuisLayout.findViewById(R.id.freeGetItTodayText);

			if (OrderItemHelper.isPickUpEligible(item)) {
				holder.mPUISRadioBtn.setEnabled(true);
				holder.mPuisLayout.setEnabled(true);

				holder.mTitle1.setText(R.string.native_cart_page_store_pick_up);
				holder.mTitle1.setContentDescription(getContext().getString(R.string.native_cart_page_store_pick_up));
				ViewUtils.setToVisible(holder.mTitle1);

				storeName = item.getPickupStoreName();

				// With a store set, the name follows ": ", the link offers another store, and
				// pickup is checked with the store name as its tag. Without a store, the offer
				// text and the find-a-store link appear, ship to home is checked, and the tag is
				// cleared.
				if (StringUtils.isValid(storeName)) {
					holder.mPickupStoreNameView.setText(": "
							+ storeName);
					ViewUtils.setToVisible(holder.mPickupStoreNameView);
					holder.mSetStoreLinkView.setText(R.string.native_cart_find_at_another_store);
					holder.mSetStoreLinkView.setContentDescription(getContext().getString(R.string.native_cart_find_at_another_store));
					holder.mPUISRadioBtn.setTag(storeName);
					holder.mPUISRadioBtn.setChecked(true);
					holder.mShpRadioBtn.setChecked(false);
					freeGetItTodayText.setVisibility(View.GONE);
					holder.mSetStoreLinkView.setVisibility(View.VISIBLE);
					notEligbileText.setVisibility(View.GONE);
					holder.mSetStoreLinkView2.setVisibility(View.GONE);
				} else {
					ViewUtils.setToGone(holder.mPickupStoreNameView);
					holder.mTitle1.setContentDescription(getContext().getString(R.string.native_cart_page_store_pick_up));
					freeGetItTodayText.setText(R.string.freeGetItTodayMsg);
					freeGetItTodayText.setVisibility(View.VISIBLE);
					holder.mSetStoreLinkView2.setText(R.string.native_cart_find_at_target_store);
					holder.mSetStoreLinkView2.setContentDescription(getContext().getString(R.string.native_cart_find_at_target_store));
					holder.mPUISRadioBtn.setTag(null);
					holder.mPUISRadioBtn.setChecked(false);
					holder.mShpRadioBtn.setChecked(true);
					holder.mSetStoreLinkView2.setVisibility(View.VISIBLE);
					holder.mSetStoreLinkView.setVisibility(View.GONE);
					notEligbileText.setVisibility(View.GONE);
				}
				defaultTitle.setVisibility(View.GONE);
			} else {
				holder.mPUISRadioBtn.setTag(null);
				holder.mPUISRadioBtn.setEnabled(false);
				freeGetItTodayText.setVisibility(View.GONE);
				holder.mPuisLayout.setEnabled(false);
				storeName = null;

				notEligbileText.setText(R.string.native_cart_store_pick_up_not_eligible);
				notEligbileText.setContentDescription(getContext().getString(R.string.native_cart_store_pick_up_not_eligible));

				// Shows only the not-eligible text and hides the pickup title, store name and both
				// links.
				ViewUtils.showFirstAndHideOthers(notEligbileText, holder.mTitle1, holder.mPickupStoreNameView, holder.mSetStoreLinkView, holder.mSetStoreLinkView2);

			}

			// Only a change to checked does anything; unchecking is ignored.
			holder.mShpRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					//True if user clicks on radio button
					if(isChecked){
						handleSTHClick(holder.mPUISRadioBtn, holder.mShpRadioBtn, holder.mPickupStoreNameView, item.getOrderItemId());
					} 
				}
			});

			holder.mPUISRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					//True if user clicks on radio button
					if(isChecked){

						// An empty tag means no store is chosen, so the check is undone at once
						// and handlePUISClick may open the store chooser instead.
						if (StringUtils.isEmpty((String) view.getTag())) {
							holder.mPUISRadioBtn.setChecked(false);
						}
						// Passes the ship-to-home radio: the chooser opens only while that radio
						// is still checked, no failure is pending and no store is set.
						handlePUISClick(holder.mShpRadioBtn, item.getPartNumber(), item.getOrderItemId(), storeName);
					}
				}
			});

			// Tapping either section checks its radio, which runs the listeners above.
			holder.mShpLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View container) {
					holder.mShpRadioBtn.setChecked(true);

				}
			});

			holder.mPuisLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View container) {
					holder.mPUISRadioBtn.setChecked(true);	
				}
			});

		}
	} 

	final void handleSTHClick(RadioButton button, RadioButton shpButton, TextView pickupStoreNameView, String orderId) {
		// When pickup is checked and no failure is pending, pickup is unchecked and the fragment
		// is asked to switch the item to ship to home. Otherwise the call only clears the failure
		// flag.
		if (button.isChecked() && ! mIsHandleSTHUpdateFailure) {
			button.setChecked(false);
			CartActionListener cartActionListener = mFragmentRef.get(); 
			if (cartActionListener != null)
				cartActionListener.updateSTH(orderId, shpButton, pickupStoreNameView);
		} else {
			mIsHandleSTHUpdateFailure = false;
		}	
	}

	final void handlePUISClick(RadioButton button, String partNumber, String orderId, String storeName) {
		// The store chooser opens only when no store name is set; any other path just clears the
		// failure flag.
		if (button.isChecked() && ! mIsHandleSTHUpdateFailure && ! StringUtils.isNotEmpty(storeName)) {
			showCartFiats(partNumber, orderId);
		} else {
			mIsHandleSTHUpdateFailure = false;
		}	
	}

	/**
	 * Sets the flag so the next click-handler call skips its request, then redraws so the radios
	 * return to the item's stored state.
	 */
	public void handleSTHUpdateFailure(RadioButton button) {
		// STH update failure, skip update call again
		mIsHandleSTHUpdateFailure = true;
		button.setSelected(false);
		notifyDataSetChanged();
	}

	public void handleSTHUpdateSuccess(TextView storeNameView) {

		// On success the whole cart view is refreshed through the navigation listener.
		NavigationListener navActivity = mNavListenerRef.get();
		if (navActivity != null) {
			navActivity.getCartManager().refreshCartView();
		}
	}

	public void resetAutoSwipeIntialized() {
		 mIsAutoSwipeIntialized = false;
	}

	/**
	 * Shows the content pane, marks the navigation as coming from the cart, then shows the order
	 * item screen for this part number and order item.
	 */
	final void showCartFiats(String partNumber, String orderItemId) {
		NavigationListener mNavigationListener= mNavListenerRef.get();
		if (mNavigationListener != null) {
			mNavigationListener.showContentPane(true);
			mNavigationListener.setFromCartPage(true);
    	
			OrderItemFragmentBuilder builder = new OrderItemFragmentBuilder(partNumber, orderItemId, true, "");
			mNavigationListener.showFragment(builder);
		}
	}
	public void setupDeliveryType(String itemVariation, CartItemViewHolder holder) {
		if (itemVariation != null) {
			
			TextView nativeCartDeliveryType = (TextView) holder.mDeliveryTypeContainer.findViewById(R.id.native_cart_delivery_type);

			// Matches the whole variation text, ignoring case. Mail and unknown types hide the
			// container; mobile and email show their HTML text as both the text and the content
			// description.
			if (itemVariation.equalsIgnoreCase("mail delivery")) {
				ViewUtils.setToGone(holder.mDeliveryTypeContainer);
			} else if (itemVariation.equalsIgnoreCase("mobile delivery")) {
				String mobileDelieryText =  getContext().getString(R.string.native_cart_mobile_delivery_type);
				nativeCartDeliveryType.setText(Html.fromHtml(mobileDelieryText));
				nativeCartDeliveryType.setContentDescription(Html.fromHtml(mobileDelieryText));
				ViewUtils.setToVisible(holder.mDeliveryTypeContainer);

			} else if (itemVariation.equalsIgnoreCase("email delivery")) {
				String emailDeliveryText = getContext().getString(R.string.native_cart_email_delivery_type);
				nativeCartDeliveryType.setText(Html.fromHtml(emailDeliveryText));
				nativeCartDeliveryType.setContentDescription(Html.fromHtml(emailDeliveryText));
				ViewUtils.setToVisible(holder.mDeliveryTypeContainer);
			} else {
				ViewUtils.setToGone(holder.mDeliveryTypeContainer);	
			}
		}
	}
	
	/**
	 * Handles the setting up of the return policy text, and adding the onclick listener
	 * 
	 * @param currentItem - the object containing all the information for an orderItem
	 * @param currentHolder - the container for all the text fields displayed for each
	 * 						  OrderItem
	 */
	private void setupReturnPolicy(IOrderItem currentItem, final CartItemViewHolder currentHolder) {
		String returnPolicy = currentItem.getReturnPolicy();
		if (returnPolicy == null) {
			ViewUtils.setToGone(currentHolder.mReturnPolicyView);
		} else {
			// The pattern comes from a resource, and the loop keeps only the last match, so if it
			// occurs twice only the second becomes the link. No match leaves start and end at 0,
			// which gives empty spans and no link.
			Matcher match = Pattern.compile(getContext().getResources().getString(R.string.return_policy_hyperlink)).matcher(returnPolicy);
			int start = 0;
			int end = 0;
			while (match.find()) {
				start = match.start();
				end = match.end();
			}
			Spannable returnPolicySpannable = new SpannableString(returnPolicy);
			returnPolicySpannable.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			returnPolicySpannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.target_blue_1_primary)), 
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {					
					CartActionListener cartActionListener = mFragmentRef.get();
					if (cartActionListener != null)
					    cartActionListener.showReturnPolicy();
				}
			};
			returnPolicySpannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			currentHolder.mReturnPolicyView.setText(returnPolicySpannable);
			// LinkMovementMethod lets the clickable span receive taps.
			currentHolder.mReturnPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
			ViewUtils.setToVisible(currentHolder.mReturnPolicyView);
		}
	}
	
    public static void startUpdate(String orderItemId, int quantity, boolean isEsp) {
        // Marks the cart as updating before sending, which keeps the accessibility announcement
        // silent until setCartUpdating(false). The flag stays set even when the fragment is gone
        // and nothing is sent.
        mCartUpdating = true;
        CartActionListener cartActionListener = mFragmentRef.get();
        if (cartActionListener != null) cartActionListener.updateCartItem(orderItemId, quantity, isEsp);        
    }

	static void startRemove(String orderItemId, boolean isEsp) {
		// Passes the id and the ESP flag through to the fragment; nothing happens once the
		// fragment has been collected.
		CartActionListener cartActionListener = mFragmentRef.get();
		if (cartActionListener != null) cartActionListener.removeCartItem(orderItemId, isEsp);
    }

	/**
	 * Helper method for adjusting the promo titles appropriately
	 * @param view
	 * @param ruleId - non-zero centres the title in its parent, 0 clears the rule
	 */
	private static void setPromoTitleParams (TextView view, int ruleId) {
		// The view's layout parameters must be RelativeLayout parameters, or this cast throws.
		RelativeLayout.LayoutParams promoTitleLayoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		promoTitleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, ruleId);
		view.setLayoutParams(promoTitleLayoutParams);
	}
	
	
	final void handleNativeCartImageClick(int position) {
		IOrderItem listItem = getItem(position);
		// Opens the product screen only for a valid part number, showing the fragment before the
		// content pane.
		if (StringUtils.isValid(listItem.getPartNumber())) {
			NavigationListener navigationListener = mNavListenerRef.get();
			if (navigationListener != null) {
				ProductFragmentBuilder builder = new ProductFragmentBuilder(listItem.getPartNumber(), null);
				navigationListener.showFragment(builder);
				navigationListener.showContentPane(true);
			}
		}
	}

	final boolean handleNativeCartQuantityEdit(TextView v, int actionId, KeyEvent event, CartItemViewHolder holder) {
		// Returning false for any action other than done lets the field handle it.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard, then fixes this row as the current list position before reading the
		// item.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		//List item position e.g 0, 1, 2 ...
		setListItemPosition(holder.mItemPos);
		
		final String newQty = v.getText().toString();
		
		IOrderItem item = getItem(getListItemPosition());
		final String existingQty = String.valueOf(item.getQuantity());			

		try {
            int newQtyInteger = Integer.parseInt(newQty);
            // Example with stored quantity 2: "0" adds the item to the zero map and shows the
            // error without contacting the server; "2" clears any zero entry and error and returns
            // early; "5" sends 5; "x" or empty text puts "2" back.
            if (newQtyInteger == 0) {
                
                // 0 qty, do not send this to actions. This is a ui flow validation
                // and server is not aware of this.
                // put item in zero qty map uses list item position e.g 0, 1, 2 ...
                mZeroQuantityMap.put(getItem(getListItemPosition()).getOrderItemId(), getListItemPosition());
                setZeroQuantityError(holder);
            } else if (existingQty.equals(newQty)) {
                // qty not changed, nothing to do here
            	
            	//Remove item position from zero quantity map, this removes item from map as user enters back to number than zero 
            	mZeroQuantityMap.remove(getItem(getListItemPosition()).getOrderItemId());
            	
            	//Remove quantity out of range error messages, if user enters correct quantity data and updates it
           		ViewUtils.setMultipleToGone(holder.mQtyError, holder.mQtyErrorTalkback);                
                holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_default);
                // This early return also skips the update listener call and the flag resets below.
                return true;
            } else {
            	//Remove item position from zero quantity map, this removes item from map as user enters back to number than zero
            	mZeroQuantityMap.remove(getItem(getListItemPosition()).getOrderItemId());
            	startUpdate(item.getOrderItemId(), newQtyInteger, false);
            }
        } catch (NumberFormatException e) {
            // set quantity back to default
            v.setText(existingQty);
        }

        //Toggle screen focus flags
        mCartItemUpdateListener.get().updateItem(null, 0, false, false);
        // Clearing both flags makes later programmatic text changes reach no update until the next
        // touch.
        setQtyBeingEdited(false);
        setQtyTextTouched(false);
        return true;
    }
	
	
	private void setZeroQuantityError(CartItemViewHolder holder) {
		// Set quantity to 0 back on the UI
		holder.mQuantity.setText(String.valueOf(0) );
		ViewUtils.setMultipleToVisible(holder.mQtyError, holder.mQtyErrorTalkback);
		holder.mQuantity.setBackgroundResource(R.drawable.cart_qty_edittext_error);
		
    	// Show a quantity error
		String zeroQtyErrorMessage = this.getContext().getString(R.string.cart_items_minimum_quantity);
		holder.mQtyError.setText(zeroQtyErrorMessage);
		
		//Set errors accessibility description 
		holder.mQtyErrorTalkback.setContentDescription(zeroQtyErrorMessage);        	
	}
	
	public boolean isQtyErrorMessageShown() {
		return mQtyErrorMessageShown;
	}

	public void setQtyErrorMessageShown(boolean qtyErrorMessageShown) {
		this.mQtyErrorMessageShown = qtyErrorMessageShown;
	}

	public int getListItemPosition() {
		// Set by a quantity touch or done action, and read by the text watcher and updateListItem.
		return mListItemPosition;
	}

	public void setListItemPosition(int listItemPosition) {
		this.mListItemPosition = listItemPosition;
	}

	public boolean isQtyBeingEdited() {
		return mIsQtyBeingEdited;
	}
	
	public void setQtyBeingEdited(boolean qtyBeingEdited) {
		this.mIsQtyBeingEdited = qtyBeingEdited;	
	}	

	public boolean isQtyTextTouched() {
		return mIsQtyTextTouched;
	}

	public void setQtyTextTouched(boolean qtyTextTouched) {
		this.mIsQtyTextTouched = qtyTextTouched;
	}
}
