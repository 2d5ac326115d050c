package com.elvivik.android.ads;

import com.elvivik.android.data.products.BrowseNodeData;

/** Helper class to help put together Ad Unit Paths. */
public class AdUnitPathBuilder {

    private static final String TICK_MARK = "'";
    private static final String COMMA = ",";
    private static final String AMPERSAND = " & ";
    private static final String UNDERSCORE = "_";

    /**
     * One instance is shared by every caller, so the path built on one screen carries over to the
     * next until reset() is called.
     */
    private static AdUnitPathBuilder sInstance;

    private StringBuilder mAdUnitPath;

    /**
     * Get an instance of Ad Unit Path Builder
     *
     * @return
     *            the AdUnitPathBuilder instance
     */
    public static AdUnitPathBuilder getInstance() {
        if (sInstance == null) {
            sInstance = new AdUnitPathBuilder();
        }
        return sInstance;
    }

    private AdUnitPathBuilder() {
        mAdUnitPath = new StringBuilder();
    }

    /**
     * Sets the BrowseNodeData.
     *
     * @param node
     *            the BrowseNodeData to add to the path
     */
    public AdUnitPathBuilder setBrowseNode(BrowseNodeData node) {
        if (node != null) {
            String categoryName = node.getCategoryName();
            // A category named "browse", in any case, marks the top level and starts the path
            // over.
            if (categoryName.equalsIgnoreCase("browse")) {
                reset();
            } else {
                categoryName = "/" + sanitizeCategoryName(categoryName);
                // Revisiting a category cuts everything from its first match and appends it again,
                // e.g. "/Home/Kitchen/Bath" plus "Kitchen" gives "/Home/Kitchen".
                if (mAdUnitPath.toString().contains(categoryName)) {
                    mAdUnitPath.delete(mAdUnitPath.indexOf(categoryName), mAdUnitPath.length());
                }
                mAdUnitPath.append(categoryName);
            }
        }
        return this;
    }

    public void reset() {
        mAdUnitPath = new StringBuilder();
    }

    /**
     * Returns the ad unit path constructed from the
     * BrowseNodes previously set via setBrowseNode().
     *
     * @return adUnitPath
     *            the Ad Unit Path of the ad page from the native app
     */
    public String getAdUnitPath() {
        return mAdUnitPath.toString();
    }

    /**
     * Sanitizes the category name.
     * <ul>
     * <li> Getting rid of "'"
     * <li> Replaces ", ", "," and the " & " variants with "_"
     * <li> Replaces all " " with "_"
     * </ul>
     *
     * @param name
     *            the name of the category
     * @return
     *            the sanitized category name
     */
    public static String sanitizeCategoryName(String name) {
        // Null is returned unchanged.
        if (name != null) {
            // Apostrophes are dropped outright, e.g. "Men's" becomes "Mens".
            name = name.replace(TICK_MARK, "");
            // ", " goes before "," so "A, B" becomes "A_B" rather than "A__B".
            name = name.replace(COMMA + " ", UNDERSCORE);
            name = name.replace(COMMA, UNDERSCORE);
            // The wider ampersand forms go first so no stray spaces remain to become extra
            // underscores, e.g. "A  &  B" gives "A_B", not "A___B".
            name = name.replace("  &  ", UNDERSCORE);
            name = name.replace(" &  ", UNDERSCORE);
            name = name.replace(AMPERSAND, UNDERSCORE);
            name = name.replace(" ", UNDERSCORE);
        }
        return name;
    }

}
