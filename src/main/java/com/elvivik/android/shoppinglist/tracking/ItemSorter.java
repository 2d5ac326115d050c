/*
 * Orders shopping list items into a walking route through a store. The constructors wrap each item
 * with its cached location, pick a starting item, and group the other located items into sets
 * keyed by floor zone, while items without a location are set aside. sort() visits one floor at a
 * time, stepping each time to a same-aisle or nearest remaining item. It then lets removeOutliers
 * move items whose incoming step is far above the floor's average, and appends the unlocated items
 * last. Step lengths between neighbours are stored on each SortableItem and relinked whenever an
 * item is moved.
 */
package com.elvivik.android.shoppinglist.tracking;

import com.torreria.maps.PILocation;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ItemSorter {

    private static final String LOG_TAG = LogUtils.getLogTag(ItemSorter.class);

    /**
     * Group key for items whose location offers no map position, so all of them share one floor
     * set.
     */
    private static final String UNKNOWN_FLOOR = "unknown";
    /**
     * An item after the first counts as an outlier when its step from the previous item is more
     * than this multiple of the floor's average step.
     */
    private static final double OUTLIER_MODIFIER = 2.0;

    /**
     * Located items grouped by floor zone; sort() removes each entry as it visits that floor, so
     * the map is empty once sorting ends.
     */
    private HashMap<String, Set<SortableItem>> mSortableItems;
    /**
     * Items with no cached location; they follow the route in their input order.
     */
    private List<ShoppingListItem> mNonSortableItems;
    /**
     * Route start, always kept out of the floor sets so it is not visited a second time.
     */
    private SortableItem mFirstItem;

    /**
     * The first input item that has a location becomes the start and is left out of its floor set,
     * so the route begins with it.
     */
    public ItemSorter(List<ShoppingListItem> items, ProductLocator2 productLocator) {
        mSortableItems = new HashMap<>();
        mNonSortableItems = new ArrayList<>();

        for(SortableItem i : convert(items, productLocator)) {
            if(i.location == null) {
                mNonSortableItems.add(i.item);
                continue;
            }
            if(mFirstItem == null) {
                mFirstItem = i;
                continue;
            }

            String key = getFloor(i.location);
            if(!mSortableItems.containsKey(key)) {
                mSortableItems.put(key, new HashSet<SortableItem>());
            }

            mSortableItems.get(key).add(i);
        }
    }

    /**
     * The item whose id equals currentItem is the start even when it has no location. In that case
     * its floor is UNKNOWN_FLOOR and getNextItem leaves it at distance zero.
     */
    public ItemSorter(List<ShoppingListItem> items, long currentItem, ProductLocator2 productLocator) {
        mSortableItems = new HashMap<>();
        mNonSortableItems = new ArrayList<>();
        String initialFloor = null;
        SortableItem firstFiltered = null;

        for(SortableItem i : convert(items, productLocator)) {
            if(i.item.getId() == currentItem) {
                mFirstItem = i;
                continue;
            }

            if(i.location == null) {
                mNonSortableItems.add(i.item);
                continue;
            }

            String key = getFloor(i.location);
            if(firstFiltered == null) {
                initialFloor = key;
                firstFiltered = i;
            }
            if(!mSortableItems.containsKey(key)) {
                mSortableItems.put(key, new HashSet<SortableItem>());
            }

            mSortableItems.get(key).add(i);
        }

        // No item matched currentItem, so fall back to the first located item. It was already
        // added to its floor set and must be removed so it is not visited twice. That set may be
        // left empty with its key still present, which sort() treats as a floor with nothing to
        // visit.
        if(mFirstItem == null && firstFiltered != null) {
            mFirstItem = firstFiltered;
            if(mSortableItems.containsKey(initialFloor)) {
                mSortableItems.get(initialFloor).remove(mFirstItem);
            }
        }
    }

    /**
     * Sorts items by the most natural route a shopper would take. The sorting algorithm seeks to
     * minimize the distance between the items on the list and outliers are row by row searched
     * to place them in the most reasonable spot within the current route.
     *
     * @return List of sorted shopping list items
     */
    public List<ShoppingListItem> sort() {
        long start = 0L;

        int sortedCount = 0;
        List<ShoppingListItem> list = new ArrayList<>();
        // A null start means no item had a location, so only the unlocated items are returned.
        if(mFirstItem != null) {
            SortableItem current = mFirstItem;
            String currentFloor = getFloor(mFirstItem.location);
            // The start item is otherwise added only inside the loop; with no floor sets the loop
            // never runs, so it is added here.
            if(mSortableItems.isEmpty()) {
                list.add(current.item);
            }

            // This loop drains mSortableItems, so a second sort() on the same instance returns
            // only the start item and the unlocated items.
            while(!mSortableItems.isEmpty()) {
                SortableItem next = null;

                // Removing the entry marks the floor as visited; it is null when the start item's
                // floor holds no other items.
                Set<SortableItem> floor = mSortableItems.remove(currentFloor);
                LinkedList<SortableItem> itemsForFloor = new LinkedList<>();
                // The start item is seeded only on the first pass, so it leads the route. On later
                // floors current is the previous floor's last item, which is already in the list.
                if(list.size() == 0) {
                    itemsForFloor.add(current);
                }

                // Greedy walk from current: the first step on a new floor is measured from the
                // last item of the previous floor.
                while(floor != null && floor.size() > 0) {
                    next = getNextItem(current, floor);

                    itemsForFloor.add(next);

                    floor.remove(next);
                    current = next;
                }

                // Outliers are repositioned before this floor's items are appended, so the moves
                // show up in the result.
                removeOutliers(itemsForFloor);
                while(!itemsForFloor.isEmpty()) {
                    SortableItem item = itemsForFloor.pop();
                    list.add(item.item);
                }

                if(!mSortableItems.isEmpty()) {
                    // The next floor is whichever key the HashMap iterator yields first, not the
                    // closest floor.
                    currentFloor = mSortableItems.keySet().iterator().next();
                }
            }
            sortedCount = list.size();
        }
        int nSortedItems = sortedCount;

        for(ShoppingListItem item : mNonSortableItems) {
            list.add(item);
        }

        if(start > 0L) {
            long duration = new Date().getTime() - start;
            LogUtils.LOGD(LOG_TAG, "Sorted " + nSortedItems + " items in " + duration + " milliseconds");
        }

        return list;
    }

    private static List<SortableItem> convert(List<ShoppingListItem> items, ProductLocator2 productLocator) {
        List<SortableItem> converted = new ArrayList<>();

        if(!CollectionUtils.isEmpty(items)) {
            for(ShoppingListItem item : items) {
                converted.add(new SortableItem(item, productLocator));
            }
        }

        return converted;
    }

    /**
     * Returns the first item in the set whose aisle matches item's aisle, ignoring case, even if
     * another item is closer. Otherwise it returns the nearest item, and a tie keeps whichever the
     * set yielded first. The chosen step is written to item.distanceToNext and to the chosen
     * item's distanceFromPrev for removeOutliers.
     */
    private static SortableItem getNextItem(SortableItem item, Set<SortableItem> floor) {
        SortableItem closest = null;
        int distance = Integer.MAX_VALUE;

        for(SortableItem current : floor) {
            // A start item without a location takes the set's first element with both step lengths
            // set to zero.
            if(item.location == null) {
                item.distanceToNext = 0;
                current.distanceFromPrev = 0;
                return current;
            }

            int d = computeDistance(item.location.getMapLocation(), current.location.getMapLocation());

            // If found another item in the same aisle, use that item
            if(StringUtils.equalsIgnoreCase(item.location.getAisle(), current.location.getAisle())) {
                item.distanceToNext = d;
                current.distanceFromPrev = d;
                return current;
            }

            if(d < distance) {
                distance = d;
                closest = current;
            }
        }

        item.distanceToNext = distance;
        if(closest != null) {
            closest.distanceFromPrev = distance;
        }

        return closest;
    }

    /**
     * The average step is the sum of distanceToNext over the floor divided by size minus one, less
     * one for each item without a location, using integer division. For example, steps 10, 20 and
     * 31 across four items give 61 / 3 = 20, so an item whose distanceFromPrev exceeds 40 is an
     * outlier.
     */
    private static void removeOutliers(LinkedList<SortableItem> items) {
        int distance = 0;
        int counted = items.size() - 1;
        for(SortableItem item : items) {
            distance += item.distanceToNext;
            if(item.location == null) {
                counted--;
            }
        }

        // A single item, or a floor where the unlocated items cancel out every step, has nothing
        // to average.
        if(counted <= 0) {
            return;
        }

        double average = distance / counted;

        // Find the outliers and then try to move them to an ideal location
        ArrayList<SortableItem> outliers = new ArrayList<>();
        boolean first = true;
        // The first item is skipped: its distanceFromPrev is either a step from another floor or
        // was never set.
        for(SortableItem item : items) {
            if(first) {
                first = false;
                continue;
            }

            if(item.distanceFromPrev > OUTLIER_MODIFIER * average) {
                outliers.add(item);
            }
        }

        for(SortableItem outlier : outliers) {
            // remove() returns the new distance between the outlier's former neighbours, which is
            // the cost of closing its gap.
            int index = items.indexOf(outlier);

            // Remove the outlier
            int offset = remove(items, index);

            // Readd it to the optimal location
            int maxSavings = 0;
            // Candidate i places the outlier between items i and i+1. The savings are the old cost
            // minus the new cost. The old cost is the outlier's two steps from its former position
            // plus current's step; the new cost is the closed gap plus the two new steps. Example:
            // 50 + 40 + 10 = 100 against 30 + 5 + 8 = 43 saves 57. When no position saves
            // anything, index keeps the original position.
            for(int i=0; i<items.size();i++) {
                int originalDistance = outlier.distanceFromPrev + outlier.distanceToNext;
                SortableItem current = items.get(i);
                originalDistance += current.distanceToNext;

                int newDistance = offset + computeDistance(current, outlier);
                if(i + 1 < items.size()) {
                    newDistance += computeDistance(outlier, items.get(i+1));
                }

                if(originalDistance - newDistance > maxSavings) {
                    maxSavings = originalDistance - newDistance;
                    index = i+1;
                }
            }

            insert(outlier, items, index);
        }
    }

    /**
     * Index 0 removes nothing and returns 0; removeOutliers never passes 0, because it skips the
     * first item and inserts only at positions of one or more. Both neighbours are read before
     * removal so index+1 still names the follower. Removing the last item sets its predecessor's
     * step to 0.
     */
    private static int remove(LinkedList<SortableItem> items, int index) {
        if(index == 0) {
            return 0;
        }

        SortableItem prev = items.get(index-1);

        SortableItem next = null;
        if(index + 1 < items.size()) {
            next = items.get(index + 1);
        }

        items.remove(index);

        if(next == null) {
            prev.distanceToNext = 0;
        } else {
            prev.distanceToNext = computeDistance(prev, next);
            next.distanceFromPrev = prev.distanceToNext;
        }

        return prev.distanceToNext;
    }

    /**
     * Index 0 is ignored. Otherwise the links to both neighbours are recomputed, except at the end
     * of the list, where the item's distanceToNext stays as it was.
     */
    private static void insert(SortableItem item, LinkedList<SortableItem> items, int index) {
        if(index == 0) {
            return;
        }

        items.add(index, item);
        SortableItem prev = items.get(index - 1);
        prev.distanceToNext = computeDistance(prev, item);
        item.distanceFromPrev = prev.distanceToNext;

        if(index + 1 < items.size()) {
            SortableItem next = items.get(index + 1);
            item.distanceToNext = computeDistance(item, next);
            next.distanceFromPrev = item.distanceToNext;
        }
    }

    /**
     * Any missing location or map position counts as zero distance, so such an item never exceeds
     * the outlier threshold.
     */
    private static int computeDistance(SortableItem item1, SortableItem item2 ) {
        if(item1 == null || item1.location == null || item1.location.getMapLocation() == null ||
                item2 == null || item2.location == null || item2.location.getMapLocation() == null) {
            return 0;
        }

        return computeDistance(item1.location.getMapLocation(), item2.location.getMapLocation());
    }

    /**
     * Euclidean grid distance truncated to int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives
     * 1.
     */
    private static int computeDistance(PILocation a, PILocation b) {
        int diffX = Math.abs(a.x - b.x);
        int diffY = Math.abs(a.y - b.y);
        int gridDistance = diffX * diffX + diffY * diffY;
        return (int)Math.sqrt(gridDistance);
    }

    /**
     * Returns the map location's zone when map locations are supported and present; otherwise,
     * including for a null location, it returns UNKNOWN_FLOOR.
     */
    private static String getFloor(IProductLocation location) {
        PILocation piLocation = null;
        if(location != null && location.isMapLocationSupported()) {
            piLocation = location.getMapLocation();
        }

        return (piLocation != null) ? piLocation.zone : UNKNOWN_FLOOR;
    }
}
