/*
 * Packs list-item add requests into a Bundle and reads them back for AddListItemLoader. Static
 * builders fill in the list id, list type and add type for each item shape. An instance wraps one
 * Bundle, and its getters supply defaults for absent keys, so the loader can read any field
 * without checking first. Enum values travel as ordinals.
 */
package com.elvivik.android.loaders.listregistry;

import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.IBarcodeScanItemData;

import java.util.ArrayList;

public class AddItemArgs {

    /**
     * getItemTitle cuts titles to this many characters; a 60-character title comes back as its
     * first 50.
     */
    public static final int MAX_GENERIC_ITEM_TITLE = 50;

    //Keys
    private static final String LIST_ID_KEY = "listId";
    /**
     * Enums are stored by ordinal, so reordering AddItemType or ListRegistryType changes what an
     * existing Bundle decodes to.
     */
    private static final String ADDTYPE_KEY = "addType";
    private static final String LISTTYPE_KEY = "listType";

    private static final String ITEM_TITLE_KEY = "itemTitle";
    private static final String ITEM_TCIN_KEY = "itemTCIN";
    private static final String ITEM_UPC_KEY = "itemUPC";
    private static final String BARCODE_LIST_KEY = "barcodeList";
    /**
     * Only the array overload of buildNewItemBundle sets this; AddListItemLoader uses it to choose
     * between the array getters and the single-item getters.
     */
    private static final String MUTIPLE_LIST_KEY = "mutipleList";
    private static final String ITEM_TCIN_ARRAY_KEY = "itemTCINArray";
    private static final String ITEM_UPC_ARRAY_KEY = "itemUPCArray";
    private static final String ITEM_TITLE_ARRAY_KEY = "itemTitleArray";

    /**
     * Single generic item identified by a free-text title rather than by product ids.
     */
    public static Bundle buildNewGenericItem(String listId, ListRegistryType type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putString(ITEM_TITLE_KEY, title);
        bundle.putInt(LISTTYPE_KEY, type.ordinal());
        bundle.putInt(ADDTYPE_KEY, AddItemType.GENERIC_ITEM.ordinal());

        return bundle;
    }

    /**
     * Titles go under the array key, not the single-title key; the add type is still GENERIC_ITEM.
     */
    public static Bundle buildNewGenericItem(String listId, ListRegistryType type, String[] title) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putStringArray(ITEM_TITLE_ARRAY_KEY, title);
        bundle.putInt(LISTTYPE_KEY, type.ordinal());
        bundle.putInt(ADDTYPE_KEY, AddItemType.GENERIC_ITEM.ordinal());

        return bundle;
    }

    /**
     * Scanned items go in as a parcelable list; AddListItemLoader writes one item element for each
     * of them.
     */
    public static Bundle buildNewItemBundle(String listId, ListRegistryType type,
            ArrayList<IBarcodeScanItemData> barcodeList) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putParcelableArrayList(BARCODE_LIST_KEY, barcodeList);
        bundle.putInt(LISTTYPE_KEY, type.ordinal());
        bundle.putInt(ADDTYPE_KEY, AddItemType.BARCODE_ITEM.ordinal());

        return bundle;
    }

    /**
     * No multiple-items flag is written, so isMutipleItems reads false and the loader uses
     * getItemTcin and getItemUpc.
     */
    public static Bundle buildNewItemBundle(String listId, ListRegistryType type, String tcin, String upc) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putString(ITEM_TCIN_KEY, tcin);
        bundle.putString(ITEM_UPC_KEY, upc);
        bundle.putInt(LISTTYPE_KEY, type.ordinal());
        bundle.putInt(ADDTYPE_KEY, AddItemType.STANDARD_ITEM.ordinal());

        return bundle;
    }

    /**
     * The arrays are matched by index: AddListItemLoader loops over the TCIN array and reads the
     * UPC at the same position, so the UPC array must be at least as long.
     */
    public static Bundle buildNewItemBundle(String listId, ListRegistryType type, String[] tcinArray, String[] upcArray) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putStringArray(ITEM_TCIN_ARRAY_KEY, tcinArray);
        bundle.putStringArray(ITEM_UPC_ARRAY_KEY, upcArray);
        bundle.putInt(LISTTYPE_KEY, type.ordinal());
        bundle.putInt(ADDTYPE_KEY, AddItemType.STANDARD_ITEM.ordinal());
        bundle.putBoolean(MUTIPLE_LIST_KEY, true);
        return bundle;
    }

    private Bundle mBundle;

    public AddItemArgs(Bundle bundle) {
        mBundle = bundle;
    }

    public ListRegistryType getListRegistryType() {
        // An absent key gives OTHER; a stored ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return ListRegistryType.values()[mBundle.getInt(LISTTYPE_KEY, ListRegistryType.OTHER.ordinal())];
    }

    public AddItemType getAddType() {
        // An absent key gives STANDARD_ITEM, so a Bundle with no add type is written as a standard
        // item.
        return AddItemType.values()[mBundle.getInt(ADDTYPE_KEY, AddItemType.STANDARD_ITEM.ordinal())];
    }

    /**
     * Null becomes empty, and anything longer than MAX_GENERIC_ITEM_TITLE is truncated.
     */
    public String getItemTitle() {
        String title = mBundle.getString(ITEM_TITLE_KEY);
        if (title == null) {
            title = "";
        }
        if (title.length() > MAX_GENERIC_ITEM_TITLE) {
            title = title.substring(0, MAX_GENERIC_ITEM_TITLE);
        }
        return title;
    }

    public String getItemTcin() {
        String tcin = mBundle.getString(ITEM_TCIN_KEY);
        if (tcin == null) {
            return "";
        }
        return tcin;
    }

    public String getItemUpc() {
        String upc = mBundle.getString(ITEM_UPC_KEY);
        if (upc == null) {
            return "";
        }
        return upc;
    }

    public String getListId() {
        String id = mBundle.getString(LIST_ID_KEY);
        if (id == null) {
            return "";
        }
        return id;
    }

    /**
     * Never null; a missing list gives an empty list, so the barcode loop simply adds nothing.
     */
    public ArrayList<IBarcodeScanItemData> getBarcodeItems() {
        ArrayList<IBarcodeScanItemData> items = mBundle.getParcelableArrayList(BARCODE_LIST_KEY);
        if (items == null) {
            items = new ArrayList<IBarcodeScanItemData>();
        }
        return items;
    }

    /**
     * False when the key is absent.
     */
    public boolean isMutipleItems() {
        return mBundle.getBoolean(MUTIPLE_LIST_KEY);
    }

    /**
     * Unlike the single-value getters, this and getItemsUpc return null when absent.
     */
    public String[] getItemsTcin() {
        return mBundle.getStringArray(ITEM_TCIN_ARRAY_KEY);
    }

    public String[] getItemsUpc() {
        return mBundle.getStringArray(ITEM_UPC_ARRAY_KEY);
    }
}
