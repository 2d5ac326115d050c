package com.elvivik.android.mapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;

/**
 * The model used to manage a collection of products and the state they hold when selected. The model has a single
 * selectable item at a time. When the selected item is not desired, {@link #NULL_POSITION}
 * can be passed. When synchronising external data to the model, see
 * {@link #setProductsWithNoSelection(Collection)},{@link #setProducts(Collection, int)} and
 * {@link #setDefaultSelectedPosition(int)} for convenience methods that modify the selected position automatically.
 * {@link #registerListener(MappingStateListener)} can be called to add a state listener to receive notification of
 * state change events. Use {@link #setSelectedPosition(int)} to change the selection.
 *
 */
public class ProductSelectionModel<ProductT extends MappableProduct> {

    public static final int NULL_POSITION = -1;

    public static final int HINT_NONE = -1;
    public static final int HINT_SELECTED_POSITION = 0;
    public static final int HINT_DELETED_POSITIONS_CHANGED = 1;

    private final Set<Integer> mDeletedPositions = new HashSet<Integer>();

    private List<ProductT> mProducts = new ArrayList<ProductT>(0);

    private int mSelectedPosition = NULL_POSITION;

    private final List<MappingStateListener> mListeners = new ArrayList<MappingStateListener>(3); // Starting capacity

    public void setProductsWithNoSelection(Collection<ProductT> products) {
        // Clearing the selection first stops the old product's key from being carried into the new
        // list.
        mSelectedPosition = NULL_POSITION;
        setProducts(products);
    }

    public void setProducts(Collection<ProductT> products) {
        setProducts(products, NULL_POSITION);
    }

    public void setProducts(Collection<ProductT> products, int defaultPosition) {
        // The old selection's key is captured before the list is replaced so the selection can
        // follow that product to its new index.
        final String oldPositionKey = (mSelectedPosition == NULL_POSITION || mProducts == null ? null : 
            mProducts.get(mSelectedPosition).getLocatorKey());
        
        mSelectedPosition = NULL_POSITION;
        // Deleted flags are indexes into the old list, so they are cleared.
        mDeletedPositions.clear();
        
        mProducts = new ArrayList<ProductT>(products.size());

        for (ProductT product : products) {
            mProducts.add(product);
            // With duplicate keys, the first match wins.
            if (oldPositionKey != null && mSelectedPosition == NULL_POSITION && 
                    oldPositionKey.equals(product.getLocatorKey())) {
                mSelectedPosition = mProducts.size() - 1;
            }
        }

        // The default applies only when the old product was not found and the index is in range;
        // otherwise nothing is selected.
        if (mSelectedPosition == NULL_POSITION
                && (defaultPosition >= 0 && defaultPosition < mProducts.size())) {
            mSelectedPosition = defaultPosition;
        }
        
        notifyListeners(ProductSelectionModel.HINT_NONE);
    }

    /**
     * Builds an unmodifiable list of products
     *
     * @return mProducts An unmodifiable list of products
     */
    public List<ProductT> getProducts() {
        // The view wraps the current list; after setProducts replaces it, a view taken earlier
        // still shows the old products.
        return Collections.unmodifiableList(mProducts);
    }


    /*
     * Setters with mapping controller notifications
     */

    /**
     * Force a recentering on the selected item.
     */
    public void recenterOnSelectedPosition() {
        trackRecenterMapIfNecessary(mSelectedPosition, mSelectedPosition);
        notifyListeners(HINT_SELECTED_POSITION);
    }

    /**
     * The position is not range checked.
     */
    public void setSelectedPosition(int position) {
        // Recentering is tracked only when the same non-null position is chosen again.
        trackRecenterMapIfNecessary(position, mSelectedPosition);
        mSelectedPosition = position;
        notifyListeners(HINT_SELECTED_POSITION);
    }

    public void setDefaultSelectedPosition(int position) {
        // No range check, and listeners get HINT_NONE, so handlers that act only on
        // HINT_SELECTED_POSITION ignore this change.
        mSelectedPosition = position;
        notifyListeners(HINT_NONE);
    }

    public void setPositionDeleted(int position, boolean deleted) {
        if (deleted) {
            mDeletedPositions.add(position);
        } else {
            mDeletedPositions.remove(position);
        }
        notifyListeners(HINT_DELETED_POSITIONS_CHANGED);
    }

    private static void trackRecenterMapIfNecessary(int newPosition, int oldPosition) {
        if (newPosition != NULL_POSITION) {
            if (newPosition == oldPosition) {
                ShoppingListHelper.trackRecenterMapAsync();
            }
        }
    }

    public void unselectSelectedPosition() {
        setSelectedPosition(NULL_POSITION);
    }

    /*
     * Getters
     */

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public boolean isDeleted(int position) {
        return mDeletedPositions.contains(position);
    }

    public ProductT getSelectedProduct() {
        return (mSelectedPosition == NULL_POSITION ? null : mProducts.get(mSelectedPosition));
    }

    /*
     * Listener methods
     */

    public void registerListener(MappingStateListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && mListeners.indexOf(listener) == -1) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(MappingStateListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyListeners(int hint) {
        // A listener that registers or unregisters during this loop makes the ArrayList iterator
        // throw ConcurrentModificationException.
        for (MappingStateListener listener : mListeners) {
            listener.onMappingStateUpdate(hint);
        }
    }
}
