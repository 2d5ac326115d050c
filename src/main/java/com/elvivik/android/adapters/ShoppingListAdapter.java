/*
 * Backs a shopping list view with a mutable list of ShoppingListItem, drawing normal item rows and
 * a single sentinel row used as an undo bar. Each row's tag holds a holder with the row's id and
 * position, and the adapter acts as its own click, long-click and quantity spinner listener,
 * resolving the holder from the tag and forwarding actions to ShoppingListItemListener. Deleting
 * stages an item in a PendingDeleteQueue and swaps it in place for the undo-bar item until it is
 * undone or committed. Selection, sort anchor, drag item and store pilot state are kept in fields
 * that decide how each row is bound, and cursor reloads, sorting and drag moves rewrite mData
 * directly before calling notifyDataSetChanged.
 */
package com.elvivik.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.shoppinglist.DepartmentIcons;
import com.elvivik.android.fragment.shoppinglist.PendingDelete;
import com.elvivik.android.fragment.shoppinglist.PendingDeleteQueue;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItemLayout;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.mapping.ProductRecord;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.shoppinglist.tracking.ItemSorter;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.view.SpinnerCompat;
import com.elvivik.ui.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingListItem> implements OnClickListener,
        OnLongClickListener, OnItemSelectedListener, DraggableListAdapter {

    // Quantity for which no quantity label is shown
    private static final Integer DEFAULT_QUANTITY = 1;
    /**
     * Child indexes passed to holder.actionFlipper.setDisplayedChild; getItemView uses -1 to hide
     * the flipper instead.
     */
    private static final int ACTION_INDEX_PDP = 1;
    private static final int ACTION_INDEX_MAP = 3;
    private static final int ACTION_INDEX_GEN_TO_SPEC = 2;
    private static final int ACTION_INDEX_PROMO = 0;

    // ID by which the undo bar is identified within this adapter
    public static final long UNDO_BAR_ID = -8;

    // View type constants
    private static final int TYPE_ITEM = 0;
    /**
     * getViewTypeCount reports two types so the list recycles undo-bar views and item views
     * separately and never hands one layout to the other's getView.
     */
    private static final int TYPE_UNDO_BAR = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * The same list handed to ArrayAdapter, so getItem and getCount see every change made here.
     */
    private final List<ShoppingListItem> mData;
    private QuantitySpinnerAdapter mSpinnerAdapter;
    /**
     * Null when VersionUtils.hasICS() is false; it is cast and applied to rows only on ICS and
     * later.
     */
    private final Object mItemAccessibilityDelegate;

    private boolean mInStoreGeofence;
    private boolean mInMiniListMode;
    private ShoppingListItemListener mActionListener;
    private ProductLocator2 mProductLocator;
    /**
     * Id of the selected item, or -1 when nothing is selected.
     */
    private long mSelectedId = -1;
    /**
     * Sort anchor id; -1 means getSortItem falls back to mSelectedId.
     */
    private long mFirstSortItem = -1;
    private boolean mPilotFeaturesEnabled;

    /**
     * Non-null while a drag is in progress: that item's row is drawn invisible and cursor reloads
     * are skipped.
     */
    private ShoppingListItem mDragItem;
    private int mDragDestination = -1;

    private Set<String> mPromotionDpcis;

    // Tracking for removal/undo
    private PendingDeleteQueue mPendingDeleteManager;
    /**
     * Sentinel recognised by identity in getItemViewType; mUndoBarPosition is its index in mData,
     * or -1 when no bar is placed.
     */
    private final ShoppingListItem mUndoBarItem;
    private int mUndoBarPosition = -1;

    /**
     * Set when a new selection is requested; the next bind of the selected row clears it and
     * scrolls that row's title once.
     */
    private boolean mHandleNewSelection = false;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public ShoppingListAdapter(final Context context, final List<ShoppingListItem> data,
            final ShoppingListItemListener actionListener, final TargetLocation currentGeofenceStore,
            final BaseTargetLocation currentMyStore, final ProductLocator2 productLocator) {
        super(context, R.layout.shopping_list_item, data);
        mData = data;
        mActionListener = actionListener;
        // Runs after super, so getContext is already available to StoreManager.
        updateStoreState();
        mProductLocator = productLocator;

        mPendingDeleteManager = new PendingDeleteQueue();
        mUndoBarItem = new ShoppingListItem(UNDO_BAR_ID);

        // Setup delegate object for API 14+
        if (VersionUtils.hasICS()) {
            mItemAccessibilityDelegate = new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    // don't send the standard "list item selected" message that android posts
                }
            };
        } else {
            mItemAccessibilityDelegate = null;
        }
    }

    /**
     * Pilot features follow the geofenced store when the device is inside a geofence, and the
     * chosen My Store otherwise. For example, a geofenced non-pilot store turns them off even if
     * the My Store is a pilot store.
     */
    public void updateStoreState() {
        TargetLocation mGeofencedStore = StoreManager.getGeofencedStore();
        BaseTargetLocation mCurrentStore = StoreManager.getCurrentMyStore(getContext());
        mInStoreGeofence = mGeofencedStore != null;

        boolean isGeofenceStorePilot = StoreManager.isPilotStore(mGeofencedStore);
        boolean isCurrentStorePilot = StoreManager.isPilotStore(mCurrentStore);

        mPilotFeaturesEnabled = (mInStoreGeofence && isGeofenceStorePilot)
            || (!mInStoreGeofence && isCurrentStorePilot);
    }

    @Override
    public int getItemViewType(final int position) {
        int type = TYPE_ITEM;

        // Compared by reference, so only the sentinel instance is drawn as an undo bar.
        if (getItem(position) == mUndoBarItem) {
            type = TYPE_UNDO_BAR;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Rebinding only refreshes the holder's position and id; the click listener and tag are
     * attached once, when the view is inflated.
     */
    private View getUndoView(final int position, View convertView, final ViewGroup parent) {
        UndoItemHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.shopping_list_undo_bar, parent, false);

            holder = new UndoItemHolder(convertView);
            convertView.setTag(holder);

            // Clicks on the undo text are handled by onClick, using the
            // holder stored as the tag
            holder.undoText.setOnClickListener(this);
            // onClick reads this tag back to find the position of the bar that was tapped.
            holder.undoText.setTag(holder);
        } else {
            holder = (UndoItemHolder) convertView.getTag();
        }

        holder.position = position;
        holder.id = UNDO_BAR_ID;

        return convertView;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ITEM) {
            return getItemView(position, convertView, parent);
        } else {
            return getUndoView(position, convertView, parent);
        }
    }

    public void makeSelectedItemSortItem() {
        mFirstSortItem = mSelectedId;
    }

    public void setSortItem(final long itemId) {
        mFirstSortItem = itemId;
    }

    public long getSortItem() {
        // For example, with no anchor set and item 42 selected this returns 42; with anchor 7 it
        // returns 7 whatever is selected.
        return mFirstSortItem != -1 ? mFirstSortItem : mSelectedId;
    }

    /**
     * Redraws every row so both the previously selected row and the new one are rebound with their
     * new state.
     */
    public void selectItem(final long itemId) {
        mSelectedId = itemId;
        notifyDataSetChanged();
    }

    public void unselectSelectedItem() {
        selectItem(-1);
    }

    public void setInMiniListMode(final boolean lookupAisles) {
        this.mInMiniListMode = lookupAisles;
    }

    public boolean isInMiniListMode() {
        return mInMiniListMode;
    }

    /**
     * Only when nothing is selected and the list is non-empty; the selection itself is requested
     * from the listener, and the flag makes the first row's title scroll once it is bound as
     * selected.
     */
    public void selectFirst() {
        if (mSelectedId == -1 && mData != null && mData.size() != 0) {
            mActionListener.onItemSelected(0);
            mHandleNewSelection = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private View getItemView(final int position, final View convertView, final ViewGroup parent) {
        View v;
        ShoppingListItemHolder holder;

        // Listeners and holder tags are wired only on inflation; a recycled row keeps them and
        // only needs rebinding below.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.shopping_list_item, parent, false);
            ((ShoppingListItemLayout) v).setAdapter(this);
            holder = new ShoppingListItemHolder(v);

            // Handle normal/click state for root view
            v.setOnClickListener(this);
            v.setTag(holder);

            // Hook up the check clicks
            holder.checkButton.setOnClickListener(this);
            holder.checkButton.setTag(holder);

            // Hook up the G2S clicks
            holder.g2sButton.setOnClickListener(this);
            holder.g2sButton.setTag(holder);

            // Hook up aisle browse
            holder.mapButton.setOnClickListener(this);
            holder.mapButton.setTag(holder);

            holder.quantitySpinner.setTag(holder);
            holder.quantitySpinner.setAdapter(getShoppingListSpinnerAdapter());

        } else {
            v = convertView;
            holder = (ShoppingListItemHolder) v.getTag();

            // Cleanup
            holder.titleScrollView.onDestroy();
        }

        // Long presses, which lead to dragging, are disabled in mini list mode.
        v.setOnLongClickListener(mInMiniListMode ? null : this);
        ShoppingListItem item = getItem(position);
        // Refreshed on every bind because a recycled view may now show a different item at a
        // different position.
        holder.id = item.getId();
        holder.position = position;

        // Bind the title text
        String title = item.getSpecificTitle();
        if (StringUtils.isBlank(title)) {
            title = item.getGenericTitle();
        }

        // Start in tracked state
        holder.checkMark.setVisibility(View.GONE);
        holder.checkButton.setVisibility(View.VISIBLE);
        // The selected row gets the selected background, the quantity spinner and the scrolling
        // title; the others get the plain title and a quantity label.
        final boolean isSelected = (holder.id == mSelectedId);

        // Selected / de-selected rules
        v.setBackgroundResource(isSelected ? R.drawable.shopping_list_bg_selector_selected
                : R.drawable.shopping_list_bg_selector);

        // Bind the quantity - Need to detach the listener first to avoid a feedback loop
        holder.quantitySpinner.setOnItemSelectedListener(null);
        // showQuantity calls setSelection, which would otherwise reach onItemSelected and report a
        // quantity change the user never made.
        showQuantity(item, holder.checkButton, holder.quantitySpinner, isSelected);
        holder.quantitySpinner.setOnItemSelectedListener(this);
        holder.titleScrollView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.titleScrollable.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.title.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        holder.title.setText(title);
        holder.titleScrollable.setText(title);

        // Resets the scroll to the start, then animates to the end, once per new selection.
        if (isSelected && mHandleNewSelection) {
            mHandleNewSelection = false;
            holder.titleScrollView.scrollTo(0, 0);
            holder.titleScrollView.smoothScrollToEnd();
        }

        // A selected row shows the map action only when the maps flag, pilot features and either
        // mini list mode or the geofence hold, and a cached record has a location in state
        // FOUND_MAP or FOUND_NO_MAP; otherwise it falls back to PDP for specific products, G2S
        // under pilot features, or nothing. An unselected row shows only the promotion action, if
        // any.
        int actionIndex;
        if (isSelected) {
            // PILOT FEATURE
            if (FeatureFlags.isPointInsideMapsEnabled() && mPilotFeaturesEnabled
                && (mInMiniListMode || mInStoreGeofence)) {
                actionIndex = ACTION_INDEX_MAP;
                // Aisle lookup has been enabled for this item -
                // Query the cache for its aisle
                ProductRecord record = mProductLocator.getCachedLocationRecord(item);
                IProductLocation location = record != null ? record.getLocation() : null;
                // A missing record gets NOT_FOUND, which fails the check below, so the PDP, G2S or
                // no-action fallback is used.
                int lookupState = record != null ? record.getState() : ProductRecord.NOT_FOUND;

                // Check the lookup state and the location
                if (location == null || (lookupState != ProductRecord.FOUND_MAP && lookupState != ProductRecord.FOUND_NO_MAP)) {
                    // Re-configure the 'status' action based on the
                    // item
                    if (isSpecificProduct(item)) {
                        actionIndex = ACTION_INDEX_PDP;
                    } else if (mPilotFeaturesEnabled) {
                        actionIndex = ACTION_INDEX_GEN_TO_SPEC;
                    } else {
                        actionIndex = -1;
                    }
                } else {
                    // Bind the views to the aisle information
                    holder.aisle.setText(location.getAisle());
                    // Aisle and department text are bound only when the map action is chosen.
                    holder.department.setText(DepartmentIcons.formatDepartmentLabel(location.getDepartment()));
                }
            } else {
                // Re-configure the 'status' action based on the
                // item
                if (isSpecificProduct(item)) {
                    actionIndex = ACTION_INDEX_PDP;
                } else if (mPilotFeaturesEnabled) {
                    actionIndex = ACTION_INDEX_GEN_TO_SPEC;
                } else {
                    actionIndex = -1;
                }
            }
        } else {
            if (hasPromotion(item)) {
                actionIndex = ACTION_INDEX_PROMO;
            } else {
                actionIndex = -1;
            }
        }

        // A flipper with no action is removed from layout instead of left blank.
        if (actionIndex != -1) {
            holder.actionFlipper.setVisibility(View.VISIBLE);
            holder.actionFlipper.setDisplayedChild(actionIndex);
        } else {
            holder.actionFlipper.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the dragged item's slot keeps its height while the
        // floating drag view is shown.
        holder.root.setVisibility(item == mDragItem ? View.INVISIBLE : View.VISIBLE);
        // Set on the plain title only, using the generic title even when a specific title is
        // displayed.
        holder.title.setContentDescription(getContentDescriptionForItem(item));

        // setup accessibility delegate for ICS+
        if (VersionUtils.hasICS()) {
            v.setAccessibilityDelegate((AccessibilityDelegate) mItemAccessibilityDelegate);
        }

        return v;
    }

    /**
     * An item counts as a specific product when it has a non-blank TCIN or DPCI.
     */
    private static boolean isSpecificProduct(final ShoppingListItem item) {
        return StringUtils.isNotBlank(item.getTcin()) || StringUtils.isNotBlank(item.getDpci());
    }

    private QuantitySpinnerAdapter getShoppingListSpinnerAdapter() {
        // Created lazily and shared by every row's quantity spinner.
        if (mSpinnerAdapter == null) {
            mSpinnerAdapter = new QuantitySpinnerAdapter(getContext());
        }
        return mSpinnerAdapter;
    }

    /**
     * Spinner positions are quantity minus one, so quantity 3 selects position 2 and a null
     * quantity selects position 0. Unselected rows show the quantity on the check button instead,
     * blank for null or 1, and "5" for a quantity of 5.
     */
    private static void showQuantity(final ShoppingListItem item, final Button b,
            final SpinnerCompat s, final boolean isSelected) {
        // Display either the quantity as text or the full slider /
        // spinner
        if (isSelected) {
            // A missing quantity is shown as the default quantity
            s.setSelection(item.getQuantity() != null ? item.getQuantity() - 1 : DEFAULT_QUANTITY - 1);

            b.setText("");

            if (s.getVisibility() == View.GONE) {
                ViewUtils.setToVisible(s);
            }
        } else {
            // Don't render anything if the quantity is 1
            if (item.getQuantity() == null || (item.getQuantity() == DEFAULT_QUANTITY)) {
                b.setText("");
            } else {
                b.setText(item.getQuantity().toString());
            }

            ViewUtils.setToGone(s);
        }
    }

    /**
     * Out-of-range positions are ignored, with no staging and no listener call.
     */
    public void stageForDeletion(final int position) {
        if (position >= mData.size() || position < 0) {
            // Abort!
            return;
        }

        ShoppingListItem item = mData.get(position);
        // For example, staging position 2 of [A, B, C, D] leaves [A, B, undo, D] and queues C with
        // position 2.
        replaceItemWithUndoBar(item);
        mPendingDeleteManager.add(item, position);

        mActionListener.onItemStagedForDeletion(position);

        notifyDataSetChanged();
    }

    /**
     * Only one undo bar exists at a time: an earlier bar is removed first, which shifts later
     * items down one place before the index of the current item is looked up.
     */
    private void replaceItemWithUndoBar(final ShoppingListItem current) {
        if (isUndoBarShowing()) {
            // Remove the previous undo bar
            mData.remove(mUndoBarItem);
        }

        // Now place the Undo bar in the same position as the
        // briefly-deleted item
        final int currentIndex = mData.indexOf(current);
        // indexOf returns -1 when the item is not found, and then the list and mUndoBarPosition
        // are left unchanged.
        if (currentIndex >= 0 && currentIndex < mData.size()) {
            mData.set(currentIndex, mUndoBarItem);
            mUndoBarPosition = currentIndex;
        }
    }

    public boolean isUndoBarShowing() {
        // Checks only that the stored index is within the list, not that the entry there is the
        // sentinel.
        return mUndoBarPosition < mData.size() && mUndoBarPosition >= 0;
    }

    public int getUndoBarPosition() {
        return mUndoBarPosition;
    }

    /**
     * Restores only the most recently staged item; with nothing pending it returns without
     * notifying.
     */
    public void undoLastDelete() {
        if (mPendingDeleteManager.numPendingDeletes() == 0) {
            return;
        }
        PendingDelete lastDelete = mPendingDeleteManager.undoLastDelete();
        restorePendingDelete(lastDelete);

        mActionListener.onItemUnstagedForDeletion(lastDelete.previousPosition);
        notifyDataSetChanged();
    }

    private void restorePendingDelete(final PendingDelete delete) {
        // The item is inserted at its original index while the bar is still in the list, then the
        // bar is removed. For example, [A, B, undo, D] with C queued at 2 becomes [A, B, C, undo,
        // D] and then [A, B, C, D]. Afterwards no bar is shown, even if older deletes are still
        // queued.
        mData.add(delete.previousPosition, delete.item);
        mUndoBarPosition = -1;

        // Get rid of the undo bar
        mData.remove(mUndoBarItem);
    }

    public int getNumPendingDeletions() {
        return mPendingDeleteManager.numPendingDeletes();
    }

    /**
     * Commits any staged deletions.
     *
     * @return the number of committed deletes.
     */
    public int commitPendingDeletes() {
        // The queue performs the commits; here only the sort anchor and the bar position are
        // updated, and mData itself is not modified.
        int pendingDeletes;
        if (mPendingDeleteManager.numPendingDeletes() > 0) {
            pendingDeletes = mPendingDeleteManager.commitPendingDeletes();
            // When the bar sat at index 0, the entry at index 1 becomes the sort anchor; for
            // example, committing over [undo, B, C] anchors on B's id.
            if (mData.size() > 1 && mUndoBarPosition == 0) {
                // Deleting the top item - Favor the second position
                mFirstSortItem = mData.get(1).getId();
            }
            mUndoBarPosition = -1;
        } else {
            pendingDeletes = 0;
        }

        return pendingDeletes;
    }

    /**
     * For example, a promoted item titled Milk gets the promotion label, a space, "Milk" and a
     * newline; others get just the title and newline.
     */
    private String getContentDescriptionForItem(final ShoppingListItem item) {
        StringBuilder builder = new StringBuilder();
        if (hasPromotion(item)) {
            builder.append(getContext().getString(R.string.shopping_list_content_desc_item_promotion)).append(" ");
        }
        builder.append(item.getGenericTitle()).append("\n");
        return builder.toString();
    }

    private boolean hasPromotion(final ShoppingListItem item) {
        // Before appendPromotionDpcis has been called the set is null and no item counts as
        // promoted.
        return mPromotionDpcis != null && mPromotionDpcis.contains(item.getDpci());
    }

    @Override
    public void onClick(final View v) {
        // Every click target, including the row root and the undo text, carries a holder tag, so
        // the position is read from the holder rather than from the view.
        if (mActionListener == null) {
            return;
        }

        BaseViewHolder viewHolder = TypeUtils.asOptionalType(v.getTag(), BaseViewHolder.class);
        if (viewHolder != null) {
            final int viewPosition = viewHolder.position;

            // Guard against realigned /managed edge cases
            if (viewPosition < 0 || viewPosition >= mData.size()) {
                // The holder may hold a position from an earlier bind that no longer fits the
                // current list.
                return;
            }

            ShoppingListItem item = mData.get(viewPosition);

            if (item != null) {
                // Determine if the click was located on one of the
                // child views
                switch (v.getId()) {
                    // Child controls are matched by view id; any other id, including the row root,
                    // falls to the default case.
                    case R.id.check_button:
                        mActionListener.onCheckClicked(viewHolder.root, viewHolder.position);
                        break;

                    case R.id.sl_action_g2s:
                        mActionListener.onSpecificSearchClicked(item);
                        break;

                    case R.id.sl_action_map:
                        mActionListener.onAisleClicked();
                        break;

                    case R.id.shopping_list_undo_text:
                        // click on undo bar
                        mActionListener.onUndoClicked(viewHolder.root, viewHolder.position);
                        break;

                    // A click on the already selected row opens the PDP for a specific product, a
                    // specific search under pilot features, or the item editor otherwise; a click
                    // on another row only asks the listener to select it when the item is
                    // selectable.
                    default:
                        // Click on item
                        if (mSelectedId == viewHolder.id) {
                            if (isSpecificProduct(item)) {
                                // Item is already selected; go ahead and
                                // launch
                                // to the PDP
                                mActionListener.onPdpClicked(item);
                            } else if (mPilotFeaturesEnabled) {
                                mActionListener.onSpecificSearchClicked(item);
                            } else {
                                mActionListener.onEditItemClicked(item);
                            }
                        } else if (item.isSelectable()) {
                            // Select the item clicked
                            mActionListener.onItemSelected(viewPosition);
                            mHandleNewSelection = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Default onLongClick listener that passes-through to the adapterlistener.
     */
    @Override
    public boolean onLongClick(final View v) {
        // Staged deletes are committed first, so the undo bar is cleared before the listener
        // starts the long press action.
        boolean handled = false;
        if (mActionListener != null) {
            ShoppingListItemHolder tag = TypeUtils.asOptionalType(v.getTag(), ShoppingListItemHolder.class);

            // Commit before initiating the drag
            commitPendingDeletes();

            handled = mActionListener.onListItemLongPressed(tag.position);
        }

        return handled;
    }

    @Override
    public long getItemId(final int position) {
        // Ids come from the items, so the undo bar reports UNDO_BAR_ID.
        return getItem(position).getId();
    }

    public long getSelectedId() {
        return mSelectedId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData != null && mData.size() != 0 ? mData.size() : 0;
    }

    public int getTrackedCount() {
        // Counts items whose isTracked is true; 0 for a null or empty list.
        int count = 0;
        if (mData != null && mData.size() != 0) {
            for (ShoppingListItem item : mData) {
                count = item.isTracked() ? count + 1 : count;
            }
        }
        return count;
    }

    public PendingDeleteQueue getPendingDeleteManager() {
        return mPendingDeleteManager;
    }

    public void onCursorLoadFinished(final Cursor cursor, final boolean forceSort) {
        // Don't reload cursor when dragging / would cause inconsistent
        // position
        if (mDragItem == null) {
            // Reloads are skipped entirely during a drag. Otherwise the list is rebuilt with one
            // item per cursor row, and an empty cursor leaves it empty.
            mData.clear();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Loop over the cursor, stuffing each item into
                // the data source
                ShoppingListItem item = new ShoppingListItem(cursor);
                mData.add(item);
            }

            // sort calls notifyDataSetChanged itself, so exactly one redraw is requested either
            // way.
            if (forceSort) {
                sort();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void sort() {
        // The anchor is mFirstSortItem when set, else the selected id, else -1 for an unanchored
        // sort; the listener is told which before sorting.
        long selectedId = getSortItem();
        ItemSorter sorter;

        if (selectedId != -1) {
            sorter = new ItemSorter(mData, selectedId, mProductLocator);
            mActionListener.onListSorted(selectedId);
        } else {
            sorter = new ItemSorter(mData, mProductLocator);
            mActionListener.onListSorted(-1);
        }

        // Sort the list
        List<ShoppingListItem> sortedList = sorter.sort();

        // Replace the items within the model
        mData.clear();
        // The contents are replaced in place, so the list shared with ArrayAdapter stays the same
        // object.
        mData.addAll(sortedList);

        // Request redraw
        notifyDataSetChanged();
    }

    // DraggableListAdapter methods

    @Override
    public View getDragView(final int position) {
        // getView is called with no recycled view, so the drag view is a fresh row rather than one
        // of the list's on-screen rows.
        mDragItem = mData.get(position);
        final ViewGroup targetParent = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.shopping_list_drag_frame, null, false);
        final View dragView = getView(position, null, targetParent);
        final ShoppingListItemHolder holder = (ShoppingListItemHolder) dragView.getTag();

        // getItemView has just hidden this root because mDragItem is set, so the copy is made
        // visible again.
        holder.root.setVisibility(View.VISIBLE);
        holder.title.setOnClickListener(null);
        holder.title.setOnLongClickListener(null);

        // Attach it
        targetParent.addView(dragView);
        return targetParent;
    }

    @Override
    public int moveItem(final int from, final int to) {
        // Moves the item one step at a time from from to to, swapping ordinals with each neighbour
        // it passes. For example, from 1 to 3 on [A, B, C, D] with ordinals 10, 20, 30, 40 yields
        // [A, C, D, B] with ordinals 10, 20, 30, 40.
        if (from != to) {
            mDragDestination = to;
            ShoppingListItem item = mData.get(from);

            // Inform any listeners
            if (mActionListener != null) {
                mActionListener.onListItemMoved(item.getId(), from, to);
            }

            final int size = mData.size();
            // Each step writes the next item one slot back; the moved item is written once at the
            // end, after the loop.
            if (to > from) {
                for (int index = from; index < to && index < size; ++index) {
                    // hold the item currently at from location
                    Integer tmpOrd = item.getOrdinal();

                    // get the next item in the list
                    ShoppingListItem nxtItem = mData.get(index + 1);
                    Integer nxtOrd = nxtItem.getOrdinal();

                    // set next item to current location
                    nxtItem.setOrdinal(tmpOrd);

                    // set the moved item to nxtItem location
                    item.setOrdinal(nxtOrd);

                    // move current location item to to location
                    mData.set(index, nxtItem);
                }
            } else if (to < from) {
                // Mirror of the forward loop: each earlier item shifts one slot forward.
                for (int index = from; index > to && index > 0; --index) {
                    // hold the item currently at from location
                    Integer tmpOrd = item.getOrdinal();

                    // get item at previous location
                    ShoppingListItem nxtItem = mData.get(index - 1);
                    Integer nxtOrd = nxtItem.getOrdinal();

                    // set next item to current location
                    nxtItem.setOrdinal(tmpOrd);

                    // set the moved item to nxtItem location
                    item.setOrdinal(nxtOrd);

                    // move current to to location
                    mData.set(index, nxtItem);
                }
            }

            // Also runs when neither loop ran, but only if from differs from to.
            mData.set(to, item);

            // Request redraw
            notifyDataSetChanged();
        }
        return to;
    }

    @Override
    public void dragFinished() {
        // Passes the last drag destination index when a move happened, otherwise the item's
        // current ordinal, then clears the drag state so cursor reloads resume.
        ShoppingListHelper.updateItemOrdinal(mDragItem.getId(),
                mDragDestination > -1 ? mDragDestination : mDragItem.getOrdinal());
        mDragItem = null;
        mDragDestination = -1;
    }

    public void appendPromotionDpcis(final Collection<String> promotionDpcis) {
        // Set is created on first use, and later calls add to it.
        if (mPromotionDpcis == null) {
            mPromotionDpcis = new HashSet<String>();
        }

        // addAll returns true only if a new DPCI was added, so repeated identical lists cause no
        // redraw.
        if (mPromotionDpcis.addAll(promotionDpcis)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> container, final View v, final int position,
            final long id) {
        if (mActionListener != null) {
            // If assigned to the spinner, this will contain the view holder as
            // a
            // 'tag' already...
            BaseViewHolder vh = TypeUtils.asOptionalType(container.getTag(), BaseViewHolder.class);
            // The spinner's tag is the row holder set when the row was inflated; a missing holder
            // or out-of-range position yields no item and no update.
            final ShoppingListItem item =
                    vh != null && vh.position >= 0 && vh.position < mData.size() ? mData
                            .get(vh.position) : null;

            if (item != null) {
                // Update anytime there's a newly selected -- FYI,
                // the spinner will only display non-zero entries
                final int adjusted = position + 1;
                // Spinner position 2 means quantity 3; the listener is called only when that
                // differs from the stored quantity or none is stored.
                Integer quantity = item.getQuantity();

                if (quantity == null || quantity != adjusted) {
                    mActionListener.onQuantityUpdated(item, adjusted);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> container) {
        // NOP
    }

}
