/*
 * Read-only view of a navigation menu entry: its title, content description, icon resource, id,
 * type flags and tag bundle, in parcelable form.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.os.Parcelable;

public interface AMenuItem extends Parcelable {
    String getTitle();
    String getContentDescription();
    Integer getResourceId();
    int getId();
    boolean isSearchItem();
    Bundle getTagBundle();
    boolean isIconOnRight();
    boolean hasChildren();
    MenuItemType getType();
    TopLevelMenuType getTopLevelMenuItemType();
}
