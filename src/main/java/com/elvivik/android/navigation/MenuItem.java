/*
 * Holds what identifies a navigation entry: its id, title, accessibility text, icon resource,
 * entry type and top-level section. It also holds a few flags that can be changed after creation,
 * and it can travel in a Parcel. Items are built only through the static factories, and each
 * factory fixes the type. Top-level and search items always get NO_ID and an icon. Category items
 * may carry an id, and breadcrumbs take an id, an optional content description and an optional
 * search flag. writeToParcel and CREATOR must keep the same field order.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the side navigation list: a top-level item, a category item or a breadcrumb.
 */
public class MenuItem implements AMenuItem {

    /**
     * Id of items created without one; no navigation matches it.
     */
    public static final int NO_ID = -1;

    private int mId = NO_ID;
    private String mTitle;
    private String mContentDescription;
    /**
     * Integer rather than int, so an item can have no icon at all, kept as null.
     */
    private Integer mResourceId;
    private boolean mSearchItem;
    private Bundle mTagBundle;
    private boolean mIconOnRight;
    private boolean mHasChildren;
    private MenuItemType mType;
    private TopLevelMenuType mTopLevelMenuItemType;

    private MenuItem(int id, String title, String contentDescription, Integer resourceId, MenuItemType type,
            TopLevelMenuType topLevelMenuItemType) {
        mId = id;
        mTitle = title;
        // Falls back to the title when no description is given. Only a breadcrumb created with its
        // own description differs from its title.
        mContentDescription = contentDescription != null ? contentDescription : title;
        mResourceId = resourceId;
        mType = type;
        mTopLevelMenuItemType = topLevelMenuItemType;
    }

    public static MenuItem createTopLevelItem(String title, int resourceId, TopLevelMenuType topLevelMenuItemType) {
        return new MenuItem(NO_ID, title, null, Integer.valueOf(resourceId), MenuItemType.TOP_LEVEL,
                topLevelMenuItemType);
    }

    /**
     * A category item with no id and no icon.
     */
    public static MenuItem createItem(String title, TopLevelMenuType topLevelMenuItemType) {
        return createItem(NO_ID, title, null, topLevelMenuItemType);
    }

    public static MenuItem createItem(int id, String title, Integer resourceId, TopLevelMenuType topLevelMenuItemType) {
        return new MenuItem(id, title, null, resourceId, MenuItemType.CATEGORY_ITEM, topLevelMenuItemType);
    }

    /**
     * Has the same CATEGORY_ITEM type as ordinary category items, so only isSearchItem tells them
     * apart.
     */
    public static MenuItem createSearchItem(String title, int resourceId, TopLevelMenuType topLevelMenuItemType) {
        MenuItem item = new MenuItem(NO_ID, title, null, Integer.valueOf(resourceId), MenuItemType.CATEGORY_ITEM,
                topLevelMenuItemType);
        // Set after construction because the constructor takes no search flag.
        item.mSearchItem = true;
        return item;
    }

    public static MenuItem createBreadCrumb(int id, String title, Integer resourceId,
            TopLevelMenuType topLevelMenuItemType) {
        // A breadcrumb whose content description falls back to its title, not flagged as search.
        return createBreadCrumb(id, title, null, resourceId, topLevelMenuItemType);
    }

    public static MenuItem createBreadCrumb(int id, String title, String contentDescription, Integer resourceId,
            TopLevelMenuType topLevelMenuItemType) {
        return createBreadCrumb(id, title, contentDescription, resourceId, topLevelMenuItemType, false);
    }

    public static MenuItem createBreadCrumb(int id, String title, String contentDescription, Integer resourceId,
            TopLevelMenuType topLevelMenuItemType, boolean searchItem) {
        MenuItem item = new MenuItem(id, title, contentDescription, resourceId, MenuItemType.BREADCRUMB,
                topLevelMenuItemType);
        item.mSearchItem = searchItem;
        return item;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getContentDescription() {
        return mContentDescription;
    }

    @Override
    public Integer getResourceId() {
        return mResourceId;
    }

    public void setResourceId(Integer resourceId) {
        mResourceId = resourceId;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public boolean isSearchItem() {
        return mSearchItem;
    }

    @Override
    public Bundle getTagBundle() {
        return mTagBundle;
    }

    public void setTagBundle(Bundle tagBundle) {
        mTagBundle = tagBundle;
    }

    @Override
    public boolean isIconOnRight() {
        return mIconOnRight;
    }

    public void setIconOnRight(boolean iconOnRight) {
        mIconOnRight = iconOnRight;
    }

    @Override
    public boolean hasChildren() {
        return mHasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        mHasChildren = hasChildren;
    }

    @Override
    public MenuItemType getType() {
        return mType;
    }

    @Override
    public TopLevelMenuType getTopLevelMenuItemType() {
        return mTopLevelMenuItemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads fields in exactly this order. A new field must be added at the same
        // position in both methods, or every later field is read from the wrong place.
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mContentDescription);
        // writeValue keeps the null case, so an item without an icon comes back with null, not 0.
        dest.writeValue(mResourceId);
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(mSearchItem ? 1 : 0);
        dest.writeBundle(mTagBundle);
        dest.writeInt(mIconOnRight ? 1 : 0);
        dest.writeInt(mHasChildren ? 1 : 0);
        // Every factory and CREATOR pass a non-null type, so name() can be called here. The type
        // travels by name and comes back through valueOf.
        dest.writeString(mType.name());
        // The top-level type may be null. It is written as a null string, which the reader maps
        // back to null.
        dest.writeString(mTopLevelMenuItemType != null ? mTopLevelMenuItemType.name() : null);
    }

    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            int id = in.readInt();
            String title = in.readString();
            String contentDescription = in.readString();
            Integer resourceId = (Integer) in.readValue(Integer.class.getClassLoader());
            boolean searchItem = in.readInt() == 1;
            Bundle tagBundle = in.readBundle(MenuItem.class.getClassLoader());
            boolean iconOnRight = in.readInt() == 1;
            boolean hasChildren = in.readInt() == 1;
            MenuItemType type = MenuItemType.valueOf(in.readString());
            String topLevel = in.readString();
            // The description passed here is the one already written, so the title fallback in the
            // constructor does not change it.
            MenuItem item = new MenuItem(id, title, contentDescription, resourceId, type,
                    topLevel != null ? TopLevelMenuType.valueOf(topLevel) : null);
            // Fields the constructor does not take are restored after it, the same way the
            // factories set mSearchItem.
            item.mSearchItem = searchItem;
            item.mTagBundle = tagBundle;
            item.mIconOnRight = iconOnRight;
            item.mHasChildren = hasChildren;
            return item;
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
