/*
 * Builds the map pins for deal products. Each deal in the loaded zone gets its own pin labelled
 * with the part of its deal id after the first underscore, and the selected deal swaps that pin
 * for a larger one that shows the deal title. Products that share coordinates are also grouped
 * into PinGroups so the stack markers and the selection can find the group for a list position.
 * mOverlayItemMap records which individual pin is shown for each product, so a change of selection
 * can take the old pin off and put the right one back. rebuildPins must run before any selection
 * update, because that update reads the group index it builds.
 */
package com.elvivik.android.mapping;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapOverlayItem;
import com.torreria.maps.PIMapOverlayItemOptions;
import com.torreria.maps.PointInsideMapOverlay.MarkerBoundOptions;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DealPinOverlay extends PinClusterManager {

    /**
     * Separator in a deal id; only the text after its first occurrence labels an unselected pin.
     */
    private final String UNDERSCORE = "_";
    /**
     * Position of the text layer in the LayerDrawable built by createDealDrawable, where the pin
     * image is layer 0 and the text is layer 1.
     */
    private final int PIN_TEXT_INDEX = 1;
    /**
     * Horizontal insets and the bottom offset for the title on a selected pin, read once from
     * dimension resources in the constructor.
     */
    private final float mSelectedTextLeftOffset;
    private final float mSelectedTextRightOffset;
    private final float mSelectedTextBottomOffset;
    /**
     * Product to the individual pin currently shown for it, either unselected or selected;
     * products with no pin in the loaded zone have no entry after a build.
     */
    private Map<MappableProduct, PIMapOverlayItem> mOverlayItemMap;

    public DealPinOverlay(ProductSelectionModel<?> products) {
        super(products);

        final Resources res = TargetApplication.getInstance().getResources();
        mUnselectedLayer = new PinOverlayLayer(this, res.getDrawable(R.drawable.pi_map_pin), true);
        mSelectedLayer = new PinOverlayLayer(this, res.getDrawable(R.drawable.pi_deal_map_pin_selected), false);
        mSelectedTextLeftOffset = res.getDimension(R.dimen.pi_deal_map_selected_text_left_offset);
        mSelectedTextRightOffset = res.getDimension(R.dimen.pi_deal_map_selected_text_right_offset);
        mSelectedTextBottomOffset = res.getDimension(R.dimen.pi_deal_map_selected_text_bottom_offset);

        // build the stack pin layers
        final Drawable unselectedStackPin = createStackDrawable(1, false);
        mUnselectedStacksLayer = new PinOverlayLayer(this, unselectedStackPin, false);

        mOverlayItemMap = new HashMap<MappableProduct, PIMapOverlayItem>();
        // Pins are built once before the overlay registers with the selection model for later
        // state updates.
        rebuildPins();
        mMappingController.registerListener(this);
    }

    @Override
    protected void rebuildPins() {
        mUnselectedLayer.clear();
        mUnselectedStacksLayer.clear();
        mSelectedLayer.clear();
        // The layers were just cleared and the group index is about to be replaced, so the old
        // selection is forgotten rather than washed away from stale groups.
        mDisplayedSelectedPosition = -1;
        clearTapCluster();
        // Order matters: buildPinGroups fills mPositionGroupIndex, which
        // updateDisplayedSelectedPosition then reads to find the selected group.
        buildOverlayItemsForPins();
        buildPinGroups();
        buildOverlayItemsForPinGroups();
        updateDisplayedSelectedPosition();
    }
    
    private void buildOverlayItemsForPins() {
        if (mMappingController.getProducts() != null)
        {
            for (MappableProduct mappableProduct : mMappingController.getProducts()) {
                // A null item means the product has no location or is outside the loaded zone;
                // such a product gets neither a pin nor a map entry.
                final PIMapOverlayItem overlayItem = getDealOverlayItem(mappableProduct, false);
                if (overlayItem != null) {
                    mUnselectedLayer.addOverlay(overlayItem);
                    // Any entry left from an earlier build is replaced, so the map always names
                    // the pin just added to the layer.
                    if (mOverlayItemMap.containsKey(mappableProduct)) {
                        mOverlayItemMap.remove(mappableProduct);
                    }
                    mOverlayItemMap.put(mappableProduct, overlayItem);
                }
            }
        }
    }
    
    private PIMapOverlayItem getDealOverlayItem(MappableProduct product, boolean selected) {
        PIMapOverlayItem overlayItem = null;
        // Every product here must be a PiDetailedProduct, or this cast throws.
        final IProductLocation productLocation = ((PiDetailedProduct) product).getProductLocation();
        
        if (productLocation == null) {
            return overlayItem;
        }
        
        final PILocation mapLocation = productLocation.getMapLocation();

        // make sure location is available and is in the loaded zone
        if (mapLocation == null || !mapLocation.zone.equalsIgnoreCase(mMapZone)) {
            // location not available for current zone
            return overlayItem;
        }
        
        // The selected pin shows the deal title. The unselected pin shows the id suffix: "A_17"
        // gives "17", and an id with no underscore gives indexOf of -1, so the whole id is kept.
        if (selected) {
            final String dealTitle = ((PiDetailedProduct) product).getDealTitle();
            overlayItem = createNewDealOverlayItem(productLocation.getMapLocation(), dealTitle, selected);
        } else {
            final String dealId = ((PiDetailedProduct) product).getDealId();
            final String dealIdSuffix = dealId.substring(dealId.indexOf(UNDERSCORE) + 1);
            overlayItem = createNewDealOverlayItem(productLocation.getMapLocation(), dealIdSuffix, selected);
        }

        return overlayItem;
    }
    
    private PIMapOverlayItem createNewDealOverlayItem(PILocation location, String text, boolean selected) {
        // The zone index is fixed at 0 for every deal pin.
        final PIMapOverlayItemOptions options =
                new PIMapOverlayItemOptions.Builder().location(location)
                        .zoneIndex(0).build();

        final PIMapOverlayItem overlayItem = new PIMapOverlayItem(options);
        // The marker is centred on the location, which matches the centred bounds set in
        // createDealDrawable.
        overlayItem.setMarker(createDealDrawable(text, selected), MarkerBoundOptions.BOUND_CENTER);
        return overlayItem;
    }

    private Drawable createDealDrawable(String text, boolean selected) {
        final TextDrawable textDrawable = new TextDrawable();
        textDrawable.setText(text);
        textDrawable.setTextColor(mStackUnselectedTextColor);
        textDrawable.setTextSize(mStackLabelTextSize);
        // On a selected pin, the text is placed a set distance up from the bottom of the pin; on
        // an unselected pin, it is centred vertically.
        if (selected) {
            textDrawable.setCenterOffsetFromBottom(mSelectedTextBottomOffset);
        } else {
            textDrawable.setCenterVertical(true);
        }

        final int drawableId = selected ? R.drawable.pi_deal_map_pin_selected : R.drawable.pi_map_pin;
        final Drawable pinDrawable =
                TargetApplication.getInstance().getResources().getDrawable(drawableId);

        final Drawable[] drawableList = new Drawable[] {pinDrawable, textDrawable };
        final LayerDrawable dealDrawable = new LayerDrawable(drawableList);

        // The bounds centre the drawable on its anchor. Rounding half the size gives, for a width
        // of 41, (int)(20.5 + 0.5) = 21, so the bounds run from -21 to 21.
        final int cHalfWidth = (int) (dealDrawable.getIntrinsicWidth() / 2.0f + 0.5f);
        final int cHalfHeight = (int) (dealDrawable.getIntrinsicHeight() / 2.0f + 0.5f);
        dealDrawable.setBounds(-cHalfWidth, -cHalfHeight, cHalfWidth, cHalfHeight);

        if (selected) {
            // Only the selected pin narrows its text layer by the left and right offsets, so the
            // title stays inside the pin's text area.
            dealDrawable.setLayerInset(PIN_TEXT_INDEX, (int) mSelectedTextLeftOffset, 0, (int) mSelectedTextRightOffset, 0);
        }

        return dealDrawable;
    }

    @Override
    protected void updateDisplayedSelectedPosition() {
        // wash away the last position
        if (mDisplayedSelectedPosition != -1) {
            // The group can be null for a position that was deleted or lies outside the zone, and
            // then only the per-product pin below is restored.
            final PinGroup group = mPositionGroupIndex[mDisplayedSelectedPosition];
            final PIMapOverlayItem overlayItem = (group != null ? group.overlayItem : null);

            if (overlayItem != null) {
                mSelectedLayer.removeOverlay(overlayItem);

                // after deselecting the pin, go back to the stack if necessary
                if (group.size() >= 2) {
                    mUnselectedStacksLayer.addOverlay(overlayItem);
                    overlayItem.setMarker(createStackDrawable(group.size(), false),
                            MarkerBoundOptions.BOUND_CENTER);
                }
            }

            // The previous position indexes the current product list, so that list must still hold
            // the product at this position.
            final MappableProduct oldProduct = mMappingController.getProducts().get(mDisplayedSelectedPosition);
            if (mOverlayItemMap.containsKey(oldProduct)) {
                final PIMapOverlayItem unselectedOverlay = mOverlayItemMap.get(oldProduct);
                mSelectedLayer.removeOverlay(unselectedOverlay);
                mUnselectedLayer.removeOverlay(unselectedOverlay);
                // The selection step took the product's unselected pin away, so it is put back.
                final PIMapOverlayItem dealOverlay = getDealOverlayItem(oldProduct, false);
                mOverlayItemMap.put(oldProduct, dealOverlay);
                mUnselectedLayer.addOverlay(dealOverlay);
            }
        }

        // highlight the newly selected position
        mDisplayedSelectedPosition = mMappingController.getSelectedPosition();
        // NULL_POSITION, which is -1, means nothing is selected, so only the wash-away above runs.
        if (mDisplayedSelectedPosition != -1) {
            final PinGroup group = mPositionGroupIndex[mDisplayedSelectedPosition];
            final PIMapOverlayItem overlayItem =
                    (group != null ? group.overlayItem : null);
            if (overlayItem != null) {
                // A single pin simply leaves the unselected layer. A stack leaves the stacks layer
                // and gets the selected stack marker, anchored at bottom centre instead of centre.
                if (group.size() < 2) {
                    mUnselectedLayer.removeOverlay(overlayItem);
                } else {
                    mUnselectedStacksLayer.removeOverlay(overlayItem);
                    overlayItem.setMarker(createStackDrawable(group.size(), true),
                            MarkerBoundOptions.BOUND_CENTER_BOTTOM);
                }

                // The map pans to the selected group only when a map view is attached.
                if (mMapView != null) { // Map View may not be available.
                    mMapView.getController()
                            .animateTo(overlayItem.getOptions().getLocation());
                }
            }

            final MappableProduct product = mMappingController.getSelectedProduct();
            final PIMapOverlayItem selectedOverlayItem = getDealOverlayItem(product, true);
            
            // The product's unselected pin leaves the layer while its selected pin shows.
            if (mOverlayItemMap.containsKey(product)) {
                // The product's unselected pin is taken off the layer and out of the map before
                // its selected pin is recorded in their place.
                mUnselectedLayer.removeOverlay(mOverlayItemMap.remove(product));
            } 
            mOverlayItemMap.put(product, selectedOverlayItem);
            
            mUnselectedLayer.removeOverlay(selectedOverlayItem);
            // The selected pin is built fresh with the deal title, so each selection change makes
            // a new item.
            mSelectedLayer.addOverlay(selectedOverlayItem);
        }
    }
    
    @Override
    protected void buildPinGroups() {
        // Grab the product locations and coordinates
        final List<?> locations = mMappingController.getProducts();
        final int count = locations.size();
        // Both structures are rebuilt from scratch. The index array has one slot per list position
        // and stays null for skipped positions.
        mPinGroups = new TreeMap<Long, PinGroup>();
        mPositionGroupIndex = new PinGroup[count];

        final PILocation NULL_MAP_LOCATION = null;
        // Group together locations that have the same coordinates
        for (int i = 0; i < count; ++i) {
            // Deleted positions get no group, so selecting them finds no group overlay.
            if (mMappingController.isDeleted(i)) {
                // Position is deleted, ignore
                continue;
            }

            final MappableProduct mappableProduct = (MappableProduct) locations.get(i);

            // The location is read from the product itself rather than from a locator cache.
            final IProductLocation productLocation = ((PiDetailedProduct) mappableProduct).getProductLocation();
            PILocation mapLocation =
                    (productLocation == null || !productLocation.isMapLocationSupported()) ?
                            NULL_MAP_LOCATION : productLocation.getMapLocation();

            // After creating the map location, make sure it is valid and in the current zone.
            final String currLocationZone = (mapLocation != null ? mapLocation.zone : null);
            // Here the zone must match exactly, case included; a missing location or zone skips
            // the position.
            if (currLocationZone == null || !currLocationZone.equals(mMapZone)) {
                // location not available for current zone
                continue;
            }

            final Long key = PinGroup.createKey(mapLocation);
            // Equal coordinates give equal keys, so products at the same spot join one group; a
            // null key leaves the position ungrouped.
            if (key != null) {
                // retrieve the group pin for these coordinates,
                // or assign a new one if it doesn't exist yet
                PinGroup group = mPinGroups.get(key);
                if (group == null) {
                    group = new PinGroup(mapLocation);
                    mPinGroups.put(key, group);
                }
                // Positions are added in ascending order, because the loop runs from 0 upward.
                group.add(i); // Append position index to end of group list
                mPositionGroupIndex[i] = group;
            }
        }
    }
}
