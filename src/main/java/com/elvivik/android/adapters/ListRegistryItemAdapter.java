/*
 * Binds list or registry items to rows and turns row taps into edits, selection changes and
 * add-to-cart requests. Items pass through filter at construction; getView then sets up each row
 * from shared state: mIsAnySelected for multi-select checkboxes, the owner flag set with an edit
 * listener for the got/want badge, and mEditViewPosition, the single row drawn as a separate view
 * type with an inline editor from a ViewStub. onClick serves every row control: it climbs to the
 * row, reads the holder's position, closes any open editor through handleEditDone with the
 * mModifiedGotWant flag that EditViewClickListener sets, and may then open another.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvivik.android.cart.ListItemHelper;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One listener instance serves the checkbox, got/want container and product button of every row;
 * onClick tells them apart by comparing the clicked view with the holder's fields.
 */
public class ListRegistryItemAdapter extends BaseListAdapter<LRListItemData> implements View.OnClickListener {

    /**
     * Set through setEditListener; while it is non-null the adapter runs in owner mode.
     */
    protected ItemEditListener mItemListener;
    protected ProductActionListener mOnProductActionClickListener;
    private boolean mIsAnySelected = false;
    private boolean mIsOwner = false;
    /**
     * Shared by all edit rows; it finds the row from the clicked view, so it keeps no per-row
     * state.
     */
    private EditViewClickListener mEditViewClickListener = new EditViewClickListener(this);
    /**
     * Position of the one row showing the inline editor, or NO_EDIT_VIEW_SET; getItemViewType
     * reads it, so at most one row is the edit type.
     */
    protected int mEditViewPosition = NO_EDIT_VIEW_SET;
    private static final int LIST_ITEM_TYPE = 0;
    private static final int LIST_ITEM_EDIT_TYPE = 1;
    /**
     * Reporting two types makes ListView recycle edit rows, whose stub is already inflated, only
     * for the edit position, and plain rows only for the others.
     */
    private static final int LIST_ITEM_VIEW_TYPES = 2;
    private static final String TAG = LogUtils.getLogTag(ListRegistryItemAdapter.class);
    private static final int NO_EDIT_VIEW_SET = -1;
    /**
     * Raised by EditViewClickListener when a count really changes; onClick passes it to
     * handleEditDone when the editor closes, then clears it.
     */
    protected boolean mModifiedGotWant = false;

    private final float mImageSize;

    /**
     * Creates a {@code ListRegistryItemAdapter} initialized with the {@code List<Item>}.
     * 
     * @param context Context of the Activity.
     * @param items The {@code List<Item>} data.
     */
    public ListRegistryItemAdapter(Context context, List<LRListItemData> items) {
        // filter runs first, so the adapter is given a new list holding only non-deleted items
        // marked for display, not the caller's list.
        super(context, filter(items));
        final Resources r = context.getResources();
        mImageSize = r.getDimension(R.dimen.list_reg_prd_image_size);
    }

    public ListRegistryItemAdapter(Context context) {
        this(context, new ArrayList<LRListItemData>(0));
    }

    public void setOnProductActionClickListener(ProductActionListener listener) {
        mOnProductActionClickListener = listener;
    }

    public void setEditListener(ItemEditListener listener) {
        mItemListener = listener;
        mIsOwner = mItemListener != null;
    }

    public void clearEditView() {
        mEditViewPosition = NO_EDIT_VIEW_SET;
    }

    public boolean isEditView(int position) {
        return (mEditViewPosition == position);
    }

    /**
     * Turning selection on drops any open editor so editing and selection never overlap; this
     * neither calls handleEditDone nor notifies the list.
     */
    public void setIsAnySelected(boolean isAnySelected) {
        mIsAnySelected = isAnySelected;
        if (isAnySelected) {
            mEditViewPosition = NO_EDIT_VIEW_SET;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position instead of assuming every
        // row is enabled.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItemViewHolder holder;
        Context context = null;
        Resources r = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_reg_list_item, parent, false);
            holder = new ListItemViewHolder(this, view);
            view.setTag(holder);
            // The editor stub is inflated only when the row is first created as the edit type;
            // with separate view types, a recycled edit row already has its EditViewHolder.
            if (getItemViewType(position) == LIST_ITEM_EDIT_TYPE) {
                ViewStub stub = (ViewStub)view.findViewById(R.id.edit_got_want_stub);
                View stubView = stub.inflate();

                EditViewHolder editHolder = new EditViewHolder(this, stubView);
                holder.mEditViewHolder = editHolder;
            }
        } else {
            holder = (ListItemViewHolder)view.getTag();
        }

        // Recycled rows change position, so the holder's position is rewritten on each bind for
        // the click handlers.
        holder.mPosition = position;

        // When the edit row is bound and editing is allowed, the list smooth-scrolls until the row
        // after it, position + 1, is visible.
        if (getItemViewType(position) == LIST_ITEM_EDIT_TYPE && mItemListener.isAbleToOpenEditor()) {

            ListView list = (ListView)parent.findViewById(R.id.list);
            if (list != null) {
                list.smoothScrollToPosition(position + 1);
            }
        }

        if (context == null) {
            context = view.getContext();
        }
        if (r == null) {
            r = context.getResources();
        }

        LRListItemData data = getItem(position);

        boolean isGenericItem = data.isGenericItem();

        int bgColor;

        // Background example: selected rows get light gray, unselected generic items white, all
        // other unselected rows the default selector; owner mode may override this below.
        if (data.isSelected()) {
            bgColor = R.color.lr_light_gray;
        } else {
            bgColor = R.drawable.grey_default_selector;
        }

        //Overriding background color for Generic Item.
        if (isGenericItem == true && data.isSelected() == false) {
            bgColor = android.R.color.white;
        }
        view.setBackgroundResource(bgColor);

        // Load the item image.
        loadImage(holder.mItemImage, data);

        holder.mTitle.setText(data.getDescription());
        if (isGenericItem) {
            // Generic items, whose price and availability are hidden, may use four title lines
            // instead of two.
            holder.mTitle.setMaxLines(4);
        } else {
            holder.mTitle.setMaxLines(2);
        }
        setPriceAndAvailability(getContext(), data, holder, null);

        String gotString = context.getString(R.string.list_reg_got, data.getReceivedQuantity());
        holder.mGot.setText(gotString);
        String wantString = context.getString(R.string.list_reg_want, data.getRequestedQuantity());
        holder.mWant.setText(wantString);

        // With spoken feedback on, this also rebuilds the details description and rewrites the
        // same got/want text.
        updateItemContentDescription(holder, data);

        // Selection mode: the checkbox shows the item's selection, and the got/want area becomes
        // plain, unclickable text.
        if (mIsAnySelected) {
            boolean isSelected = data.isSelected();
            holder.mCheckBox.setChecked(isSelected);
            holder.mCheckBox.setButtonDrawable(R.drawable.btn_check_holo_light);
            String checkedString =
                    r.getString(isSelected ? R.string.checked : R.string.not_checked);
            String contentDesc =
                    r.getString(R.string.list_reg_content_desc_item_selected, checkedString);
            holder.mCheckBox.setContentDescription(contentDesc);
            holder.mGotWantContainer.setClickable(false);
            holder.mGotWantContainer.setContentDescription(null);
            holder.mGotWant.setBackgroundResource(android.R.color.transparent);
            int gotWantColor = r.getColor(R.color.target_black_2);
            holder.mGot.setTextColor(gotWantColor);
            holder.mWant.setTextColor(gotWantColor);
        } else {
            holder.mCheckBox.setButtonDrawable(R.drawable.btn_check_got_want);
        }

        // The checkbox appears only for owners or in selection mode; its click goes to onClick
        // either way.
        holder.mCheckBox.setClickable(mItemListener != null || mIsAnySelected);
        holder.mCheckBox.setOnClickListener(this);
        holder.mCheckBox.setVisibility((mIsAnySelected || mIsOwner) ? View.VISIBLE : View.GONE);

        if (mIsOwner && !mIsAnySelected) {
            // Plain rows have no EditViewHolder, so this binds controls only on the edit row.
            setupEditView(holder.mEditViewHolder);

            boolean isEditView = (mEditViewPosition == position);
            // Complete means received covers requested: got 2 of want 2, or 3 of 2, checks the
            // box; got 1 of want 3 leaves it unchecked.
            boolean isInstanceComplete = data.getReceivedQuantity() >= data.getRequestedQuantity();
            holder.mCheckBox.setContentDescription(context.getText(R.string.list_reg_content_desc_toggle_purchased));
            // The edit row swaps the badge for the OK button.
            holder.mGotWant.setVisibility(!isEditView ? View.VISIBLE : View.GONE);
            holder.mOkButton.setVisibility(!isEditView ? View.GONE : View.VISIBLE);

            holder.mCheckBox.setChecked(isInstanceComplete);
            holder.mGotWantContainer.setOnClickListener(this);
            int editStringID = isEditView ? R.string.list_reg_content_desc_ok_button : R.string.list_reg_content_desc_edit_got_want;
            holder.mGotWantContainer.setContentDescription(context.getText(editStringID));
            // Edit rows and generic items are forced white, replacing the background chosen above.
            int backgroundResId = (isEditView || isGenericItem) ? android.R.color.white : bgColor;
            view.setBackgroundResource(backgroundResId);

            // Badge colors only matter when the badge is showing, so the edit row skips them.
            if (!isEditView){
                int default_got_want_bg =
                        isInstanceComplete ? R.drawable.lr_got_want_complete : R.drawable.lr_got_want_not_complete;
                holder.mGotWant.setBackgroundResource(default_got_want_bg);
                
                int gotColor =
                        r.getColor(isInstanceComplete ? android.R.color.white : R.color.target_black_1_primary);
                holder.mGot.setTextColor(gotColor);
                
                int wantColor =
                        r.getColor(isInstanceComplete ? R.color.lr_want_complete_text : R.color.target_black_2);
                holder.mWant.setTextColor(wantColor);
            }
        }

        // Set up the add to cart button
        if (ListItemHelper.shouldShowAddToCart(data)) {
            // Width is set to the button size or to zero, so the INVISIBLE button takes no space
            // when hidden.
            holder.mProductAction.getLayoutParams().width =
                    getContext().getResources().getDimensionPixelSize(R.dimen.pdp_button_height);
            holder.mProductAction.setVisibility(View.VISIBLE);
            setupAddToCartButton(holder, data);
        } else {
            holder.mProductAction.getLayoutParams().width = 0;
            holder.mProductAction.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private void setupAddToCartButton(ListItemViewHolder holder, LRListItemData data) {
        String productName = data.getDescription();
        String contentDescAddToCart = getContext().getResources().getString(R.string.plp_content_desc_add_to_cart, productName);
        setupProductActionButton(holder, data, contentDescAddToCart);
    }

    private void setupProductActionButton(ListItemViewHolder holder, LRListItemData data, String contentDescription) {
        holder.mProductAction.setContentDescription(contentDescription);
        // The tag carries the item so onClick can hand it to the product action listener.
        holder.mProductAction.setTag(data);
        holder.mProductAction.setOnClickListener(this);
    }

    /**
     * Static so updateItemContentDescription can reuse it; with a non-null builder, the shown
     * price and availability text are appended, each followed by a comma and space.
     */
    static void setPriceAndAvailability(Context context, LRListItemData data, ListItemViewHolder holder,
            StringBuilder contentDesc) {
        if (data.isGenericItem()) {
            ViewUtils.setMultipleToGone(holder.mPrice, holder.mPriceStatus, holder.mAvailability);
        } else {
            // Hide/show the price based on the price value.
            if (data.getPrice() > 0) {
                ViewUtils.setMultipleToVisible(holder.mPrice, holder.mPriceStatus);
                // Locale.US currency format, e.g. 12.5 becomes "$12.50"; prices of zero or below
                // hide both price views instead.
                String price = NumberFormat.getCurrencyInstance(Locale.US).format(data.getPrice());
                holder.mPrice.setText(price);
                if (contentDesc != null) {
                    contentDesc.append(price).append(", ");
                }
            } else {
                /* If the Price is not set, we are hiding Price and PriceStatus. */
                ViewUtils.setMultipleToGone(holder.mPrice, holder.mPriceStatus);
            }

            // Hide / show the sell channels based on the item's availability.
            boolean isAvailableInStore = ListItemHelper.isAvailableInStore(data);
            boolean isAvailableOnline = ListItemHelper.isAvailableOnline(data);
            // Hidden when the item is sold neither in store nor online.
            holder.mAvailability.setVisibility((isAvailableInStore || isAvailableOnline) ? View.VISIBLE : View.GONE);

            String sellChannels =
                    PurchasingChannel.getString(context, isAvailableInStore, isAvailableOnline);
            holder.mAvailability.setText(sellChannels);
             if (contentDesc != null && StringUtils.isNotBlank(sellChannels)) {
                 contentDesc.append(sellChannels).append(", ");
             }
        }
    }

    /**
     * Fills the editor from the item at mEditViewPosition, not from the holder's position, and
     * shows bare numbers rather than the row's formatted got/want strings; a null holder, as on
     * every plain row, is ignored.
     */
    public void setupEditView(EditViewHolder holder) {
        if (holder != null) {
            LRListItemData data = getItem(mEditViewPosition);

            holder.mGotContainer.setOnClickListener(mEditViewClickListener);
            holder.mWantContainer.setOnClickListener(mEditViewClickListener);
            holder.mGot.setText(Integer.toString(data.getReceivedQuantity()));
            holder.mWant.setText(Integer.toString(data.getRequestedQuantity()));
            holder.mGotDecrement.setOnClickListener(mEditViewClickListener);
            holder.mGotIncrement.setOnClickListener(mEditViewClickListener);
            holder.mWantDecrement.setOnClickListener(mEditViewClickListener);
            holder.mWantIncrement.setOnClickListener(mEditViewClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to mEditViewPosition is the edit type; with NO_EDIT_VIEW_SET
        // every row is plain.
        return (mEditViewPosition == position) ? LIST_ITEM_EDIT_TYPE : LIST_ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return LIST_ITEM_VIEW_TYPES;
    }

    /**
     * Keeps items that are not deleted and are marked for display, in their original order; items
     * must not be null, and an empty input yields an empty list.
     */
    public static List<LRListItemData> filter(List<LRListItemData> items) {
        List<LRListItemData> validItems = new ArrayList<LRListItemData>();
        for (LRListItemData item : items) {
            if (item.isDeleted() == false && item.isDisplayOnList() == true) {
                validItems.add(item);
            }
        }
        return validItems;
    }

    /**
     * Clears the selected flag on every item, leaves selection mode and redraws; it does not call
     * onSelectionsChanged.
     */
    public void resetSelectedItems() {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            LRListItemData item = this.getItem(i);
            item.setSelected(false);
        }
        mIsAnySelected = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the total number of items that have been selected.
     * 
     * @return Returns the number of items that have been selected.
     * @see #resetSelectedItems()
     */
    public int getSelectedCount() {
        // Scans every item on each call, so the count reflects the items' own flags rather than a
        // cached number.
        int selected = 0;
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            LRListItemData item = this.getItem(i);
            selected = item.isSelected() ? (selected + 1) : selected;
        }
        return selected;
    }

    /**
     * Returns the first selected item, or null if no items are selected.
     * 
     * @return The first selected item or null.
     */
    public LRListItemData getFirstSelectedItem() {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            LRListItemData item = this.getItem(i);
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * New list in adapter order; empty when nothing is selected.
     */
    public List<LRListItemData> getSelectedItems() {
        List<LRListItemData> items = new ArrayList<LRListItemData>();
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            LRListItemData item = this.getItem(i);
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Special processing for loading Image with {@code Item}.
     * 
     * @param data The item data to process and load appropriate image into the given {@code ImageView}
     */
    private void loadImage(ImageView imageView, LRListItemData data) {
        // Generic items, or items with neither ASIN nor UPC, get the placeholder image; others
        // load by ASIN, falling back to UPC.
        String id = data.getASIN();
        final String upc = data.getUPC();
        // If it's a generic item we want to display the generic image and clear the loading animation.
        final boolean isGenericItem = data.isGenericItem();
        // If the ASIN and UPC are blank also set generic item image and clear the loading animation.
        final boolean isIdBlank = StringUtils.isBlank(id);
        final boolean isUpcBlank = StringUtils.isBlank(upc);
        // Use the ASIN unless it is blank or a generic item.
        if (isGenericItem || (isIdBlank && isUpcBlank)) {
            // Clear any existing task if necessary
            HttpBitmapLoadTask prevTask = HttpBitmapLoadTask.getCurrentBitmapTask(imageView);
            // A recycled view may still have a load pending from its old item; cancelling it keeps
            // a late image from replacing the placeholder.
            if (prevTask != null) {
                prevTask.clearViewRefAndCancelTask();
            }
            imageView.setImageResource(R.drawable.generic_list_image);
            imageView.clearAnimation();
        } else {
            // Set ID to be the Upc if the ASIN is blank.
            if (!StringUtils.isNotBlank(id)) {
                // Reached only when the ASIN is blank, so the UPC, known not blank here, is used.
                id = upc;
            }
            try {
                // The spinner drawable and progress animation are shown while FadingBitmapLoadTask
                // runs on a thread pool.
                imageView.setImageResource(R.drawable.spinner_holo_large_back);
                String url = ProductServices.getImageUrlForTCIN(getContext(), id, mImageSize);
                imageView.startAnimation(mProgressAnimation);
                FadingBitmapLoadTask task = new FadingBitmapLoadTask(url, imageView);
                task.executeOnThreadPool();
            } catch (AppException e) {
                // If no URL can be built, only the animation stops; the spinner drawable stays.
                imageView.clearAnimation();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {

        // Captured before any change, since closing the editor below resets mEditViewPosition.
        boolean isEditViewSet = (mEditViewPosition != NO_EDIT_VIEW_SET);
        View listItemView = getRootView(view);
        if (listItemView != null) {
            ListItemViewHolder holder = (ListItemViewHolder)listItemView.getTag();
            // False when the tap is on the row already being edited, so tapping its container
            // closes the editor without reopening it.
            final boolean isNewEdit = mEditViewPosition != holder.mPosition;

            // Checkbox taps are handled only when no editor is open; with an editor open they fall
            // through and just close it.
            if (isEditViewSet == false && view == holder.mCheckBox) {
                if (mIsAnySelected == true) {
                    handleSelectedCheckBox(view, holder.mPosition);
                } else {
                    handleGotWantCheckbox(view, holder.mPosition);
                }
            } else {
                    // We clicked somewhere else. Get the previous edit item from the list and dismiss
                // the edit view.
                if (isEditViewSet) {
                    // Closing the editor reports the item and whether its counts changed, then
                    // resets both fields.
                    LRListItemData item = getItem(mEditViewPosition);
                    mItemListener.handleEditDone(item, mModifiedGotWant);
                    mModifiedGotWant = false;
                    mEditViewPosition = NO_EDIT_VIEW_SET;
                    notifyDataSetChanged();
                }

                // Example: editor open on row 3, tap row 5's container: row 3 closes first, then
                // row 5 opens if the listener allows it.
                if (isNewEdit && view == holder.mGotWantContainer) {
                    if (mItemListener.isAbleToOpenEditor()) {
                        mEditViewPosition = holder.mPosition;
                        notifyDataSetChanged();
                    }
                }

                if (view == holder.mProductAction && mOnProductActionClickListener != null) {
                    final LRListItemData itemData = (LRListItemData)view.getTag();
                    // Pass the data to the product action list listener.
                    mOnProductActionClickListener.onAddToCartClicked(itemData);
                }
            }
        }
    }

    private void handleSelectedCheckBox(View view, int position) {
        CheckBox select = (CheckBox)view;
        // CompoundButton toggles its checked state before the click listener runs, so this is the
        // new state.
        boolean isItemSelected = select.isChecked();
        LRListItemData selectedItem = getItem(position);
        selectedItem.setSelected(isItemSelected);
        int selectedCount = getSelectedCount();
        // Unchecking the last selected item leaves selection mode.
        mIsAnySelected = selectedCount > 0;
        if (mItemListener != null) {
            mItemListener.onSelectionsChanged(selectedCount);
        }
        notifyDataSetChanged();
    }

    private void handleGotWantCheckbox(View view, int position) {
        CheckBox gotWant = (CheckBox)view;
        boolean isInstanceComplete = gotWant.isChecked();
        LRListItemData item = getItem(position);
        // Checking marks the item fully received, unchecking clears it: want 3, got 1 becomes got
        // 3 or got 0.
        final int got = isInstanceComplete ? item.getRequestedQuantity() : 0;
        item.setReceivedQuantity(got);
        // Always reported as modified, because the received quantity was just rewritten.
        mItemListener.handleEditDone(item, true);
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Context context = view.getContext();
            int gotQty = item.getReceivedQuantity();
            String gotString = context.getString(R.string.list_reg_got, gotQty);
            int wantQty = item.getRequestedQuantity();
            String wantString = context.getString(R.string.list_reg_want, wantQty);
            StringBuilder toastText = new StringBuilder();
            toastText.append(gotString).append(' ').append(wantString);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, toastText, duration);
            toast.show();
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless spoken feedback is on; then builds "description, price, channels, got,
     * want" for the details container and refreshes the price, availability and got/want views
     * too.
     */
    static void updateItemContentDescription(ListItemViewHolder holder, LRListItemData data) {
        if (AccessibilityHelper.isFeedbackSpoken()) {
            StringBuilder contentDesc = new StringBuilder();

            contentDesc.append(data.getDescription()).append(", ");

            Context c = holder.mGot.getContext();

            setPriceAndAvailability(c, data, holder, contentDesc);

            String gotString = c.getString(R.string.list_reg_got, data.getReceivedQuantity());
            holder.mGot.setText(gotString);
            String wantString = c.getString(R.string.list_reg_want, data.getRequestedQuantity());
            holder.mWant.setText(wantString);

            contentDesc.append(gotString).append(", ").append(wantString);
            holder.mItemDetailsContainer.setContentDescription(contentDesc);
        }
    }

    /**
     * Climbs the parent chain from the tapped view to the row whose id is list_item; returns the
     * view itself if it is the row, or null when the top is reached without a match.
     */
    protected static View getRootView(View view) {
        int root = R.id.list_item;

        final View result;
        if (view.getId() == root) {
            result = view;
        } else {

            View temp = view;
            boolean found = false;

            do {
                ViewParent parent = temp.getParent();
                if (parent == null) {
                    temp = null;
                    break;
                } else if (parent instanceof View) {
                    temp = (View)parent;
                    found = temp.getId() == root;
                }
            } while (found == false);

            result = temp;
        }
        return result;
    }
}
