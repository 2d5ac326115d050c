/*
 * Tracks browsing through category nodes, and keeps the path in static fields that every instance
 * shares. Each construction changes that shared state: a node named "browse" resets it, a new
 * category extends it, and a revisited one trims it. So the order of construction decides the
 * values. The level fields are fixed when an instance is built, while getPageName and prop12 read
 * the live path each time they are called.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.products.BrowseNodeData;

import java.util.ArrayList;
import java.util.List;

public class BrowsePageData extends BaseTrackEvent implements PageConstants {

    private static final String DEFAULT_BROWSE_LEVEL = "Super Category";
    private static final int DEFAULT_PAGE_NUMBER = 1;

    private static final String mChannel = "android: products";
    /**
     * Holds at most the first two distinct categories seen since the last reset. They feed the
     * level-1 and level-2 values.
     */
    private static List<String> sCategory = new ArrayList<>(2);
    private static StringBuilder sPageName = new StringBuilder();
    /**
     * Goes up for each new category and down for each revisit. Example: "a" then "b" gives 2, and
     * revisiting "b" gives 1 while the path stays ": a: b".
     */
    private static int sBrowseLevelCount = 0;

    private final int mPageNumber;
    private String mSortTerm;
    private String mBrowseLevel;
    private String mLevel1;
    private String mLevel2;

    public static BrowsePageData newInstance(BrowseNodeData browseNodeData) {
        return new BrowsePageData(browseNodeData, DEFAULT_PAGE_NUMBER);
    }

    public BrowsePageData(BrowseNodeData browseNodeData, int pageNumber) {
        super();

        if (browseNodeData != null) {
            // The category name must not be null. Matching "browse" in any case clears all three
            // static fields.
            if (browseNodeData.getCategoryName().equalsIgnoreCase(BROWSE)) {
                sPageName = new StringBuilder();
                sCategory = new ArrayList<>();
                sBrowseLevelCount = 0;
            }
            else {
                // Revisiting a category already in the path (a whole-name match) trims the path
                // back to it. Example: ": a: b: c" revisiting "b" gives ": a: b"; the cut also
                // removes the preceding ": ".
                if ((sPageName.toString() + CONNECTOR).contains(
                        CONNECTOR + browseNodeData.getCategoryName() + CONNECTOR)) {
                    // category already in the path: cut the path back to it
                    sPageName.delete((sPageName.toString() + CONNECTOR).indexOf(
                            CONNECTOR + browseNodeData.getCategoryName() + CONNECTOR),
                            sPageName.length());
                    sPageName.append(CONNECTOR).append(browseNodeData.getCategoryName());
                    sBrowseLevelCount--;
                } else {
                    // Deeper categories still extend the page name and the count, but they never
                    // enter the level values.
                    if (sCategory.size() < 2) {
                        sCategory.add(browseNodeData.getCategoryName());
                    }
                    // new category: extend the path
                    sPageName.append(CONNECTOR).append(browseNodeData.getCategoryName());
                    sBrowseLevelCount++;
                }
            }
        }
        addEvent("event4");

        mSortTerm = DEFAULT;

        mPageNumber = pageNumber;
        // Example: with a count of 2, prop1 becomes " browse level 2", with a leading space. With
        // no categories it becomes "Super Category".
        mBrowseLevel = sCategory.isEmpty()
                ? DEFAULT_BROWSE_LEVEL
                : " browse level " + String.valueOf(sBrowseLevelCount);

        // Example: categories "a" and "b" give "products: a" and "products: a: b". With only "a",
        // both levels are "products: a".
        if (sCategory.size() > 0) {
            mLevel1 = PRODUCTS + CONNECTOR + sCategory.get(0);
        } else {
            mLevel1 = PRODUCTS;
        }

        if (sCategory.size() > 1) {
            mLevel2 = mLevel1 + CONNECTOR + sCategory.get(1);
        } else {
            mLevel2 = mLevel1;
        }
    }

    @Override
    protected String getPageName() {
        // Reads the static path when called, so an instance built later changes what an earlier
        // one reports. Example: "android: products: a: b".
        return mChannel + sPageName.toString();
    }

    @Override
    protected String getChannel() {
        return ANDROID_PREFIX + mLevel1;
    }

    /**
     * Example: categories "a" and "b" give "android: products: a: b". An empty list gives
     * "android: products", the same as the else branch below.
     */
    private static String getL1L2Category() {
        StringBuilder prop2 = new StringBuilder();
        prop2.append(ANDROID_PREFIX).append(PRODUCTS);
        if (sCategory != null) {
            for (int i = 0; i < sCategory.size(); i++) {
                prop2.append(CONNECTOR);
                prop2.append(sCategory.get(i));
            }
        }
        return prop2.toString();
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = mBrowseLevel;

        if (sCategory.size() != 0) {
            mOmniture.prop2 = getL1L2Category();
            mOmniture.prop3 = getL1L2Category();
            mOmniture.prop11 = getL1L2Category();
        } else {
            mOmniture.prop2 = ANDROID_PREFIX + PRODUCTS;
            mOmniture.prop3 = ANDROID_PREFIX + PRODUCTS;
            mOmniture.prop11 = ANDROID_PREFIX + PRODUCTS;
        }
        addGridModeProp();
        mOmniture.prop12 = PRODUCTS + sPageName.toString();
        mOmniture.prop16 = mSortTerm;
        // Page 1 sets no prop24. Page 3 gives "page 3".
        if (mPageNumber != DEFAULT_PAGE_NUMBER) {
            mOmniture.prop24 = PAGE + mPageNumber;
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar30 = mLevel1;
        mOmniture.eVar31 = mLevel2;
        // eVar32 is "browse" on every instance.
        mOmniture.eVar32 = BROWSE;
    }
}
