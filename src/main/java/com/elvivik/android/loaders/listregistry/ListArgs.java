/*
 * Packs the details of a list screen into a Bundle and reads them back: name, id, alternate id,
 * owner name, list type, ownership and whether the screen was opened from the cart. String getters
 * turn null into an empty string, and the type getter falls back to OTHER. Whether an existing
 * list is loaded is derived from the list id, not stored separately.
 */
package com.elvivik.android.loaders.listregistry;

import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.util.StringUtils;

public class ListArgs {
    private static final String ALTERNATE_LIST_ID_KEY = "alternatelistId";
    private static final String LIST_NAME_KEY = "listname";
    private static final String LIST_ID_KEY = "listId";
    private static final String LIST_IS_OWNER = "isOwner";
    private static final String LIST_OWNER_NAME = "ownerName";
    private static final String LIST_TYPE_KEY = "listType";
    private static final String IS_FROM_CART = "isFromCart";

    public static Bundle buildBundle(ListRegistryType type, boolean isOwner) {
        // The shorter form stores empty strings for the name, ids and owner and sets isFromCart to
        // false, so isLoadingList reports false for it.
        return buildBundle("", "", "", "", type, isOwner, false);
    }

    public static Bundle buildBundle(String name, String id, String altId, String owner, ListRegistryType type,
            boolean isOwner, boolean isFromCart) {
        final Bundle args = new Bundle();
        args.putString(LIST_NAME_KEY, name);
        args.putString(LIST_ID_KEY, id);
        args.putString(ALTERNATE_LIST_ID_KEY, altId);
        // The type is stored by ordinal, so it only decodes correctly while the ListRegistryType
        // order stays the same.
        args.putInt(LIST_TYPE_KEY, type.ordinal());
        args.putBoolean(LIST_IS_OWNER, isOwner);
        args.putString(LIST_OWNER_NAME, owner);
        args.putBoolean(IS_FROM_CART, isFromCart);
        return args;
    }

    private Bundle mBundle;

    public ListArgs(Bundle b) {
        mBundle = b;
    }

    public String getListName() {
        String name = mBundle.getString(LIST_NAME_KEY);
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getListId() {
        String id = mBundle.getString(LIST_ID_KEY);
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getAlternateListId() {
        String altId = mBundle.getString(ALTERNATE_LIST_ID_KEY);
        if (altId == null) {
            altId = "";
        }
        return altId;
    }

    public ListRegistryType getListRegistryType() {
        // A missing key gives OTHER; an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        int typeOrdinal = mBundle.getInt(LIST_TYPE_KEY, ListRegistryType.OTHER.ordinal());
        return ListRegistryType.values()[typeOrdinal];
    }

    public boolean isOwner() {
        return mBundle.getBoolean(LIST_IS_OWNER, false);
    }

    /**
     * True only when a non-blank list id was supplied; the empty id from the short builder gives
     * false.
     */
    public boolean isLoadingList() {
        return StringUtils.isNotBlank(getListId());
    }

    public String getOwnerName() {
        String name = mBundle.getString(LIST_OWNER_NAME);
        if (name == null) {
            name = "";
        }
        return name;
    }

    public boolean isFromCart() {
        // False when the key is absent.
        return mBundle.getBoolean(IS_FROM_CART);
    }

}
