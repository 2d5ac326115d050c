/*
 * Builds and draws the rows of the add to list or registry dialog. The constructor gathers every
 * row into a local list in display order and hands them to the base adapter in a single
 * addAllItems call. The order is an optional shopping list row, a lists header, an add new list
 * row and the OTHER ids, then a registries header with the BABY ids and then the WEDDING ids.
 * getView picks a header or item layout from each row's type, and getItemViewType returns that
 * type's ordinal so a recycled view always has the matching layout.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter for the add to list or registry dialog.
 *
 */
public class AddToListAdapter extends BaseListAdapter<AddToListItem> {
    /**
     * Constructs a new {@code AddToListAdapter} with a {@code Map} of
     * {@code ListRegistryType}s mapped to a list of list or registry ids.
     *
     * @param context {@code Context} used for strings and inflation.
     * @param listRegistryTypes {@code Map} of
     *            {@code ListRegistryType}s mapped to a list of list or registry
     *            ids.
     * @param hideShoppingList If the shopping list item should be hidden from
     *            the list.
     */
    public AddToListAdapter(final Context context,
            final Map<ListRegistryType, List<String>> listRegistryTypes, final boolean hideShoppingList) {
        // The base adapter starts empty, and the rows are only added at the end once their full
        // order is known.
        super(context, new ArrayList<AddToListItem>());
        final ArrayList<AddToListItem> addToListItems = new ArrayList<AddToListItem>();

        // When shown, the shopping list row is always the first row.
        if (!hideShoppingList) {
            addToListItems.add(new AddToListItem(AddToListItemType.SHOPPING_LIST,
                    context.getString(R.string.add_to_shopping_list_header)));
        }

        // Lists
        addToListItems.add(new AddToListItem(AddToListItemType.HEADER, context.getString(R.string.add_to_list_header)));
        // The add new list row is added even when there are no OTHER lists, so the lists section
        // is never empty.
        addToListItems.add(new AddToListItem(AddToListItemType.ADD_NEW_LIST, context.getString(R.string.add_to_new_list)));

        final List<String> listIds = listRegistryTypes.get(ListRegistryType.OTHER);
        // A missing key makes get return null and an empty list adds nothing, so both cases skip
        // the loop.
        if (listIds != null && listIds.size() > 0) {
            for (final String listId : listIds) {
                addToListItems.add(new AddToListItem(AddToListItemType.LIST_ITEM, listId));
            }
        }

        // Registries
        if (listRegistryTypes.containsKey(ListRegistryType.BABY) || listRegistryTypes.containsKey(ListRegistryType.WEDDING)) {
            // The header depends only on the keys being present, so a BABY or WEDDING key mapped
            // to an empty list still adds a registries header with no rows under it. Example:
            // OTHER=[a, b], BABY=[c] and the shopping list shown give seven rows: SHOPPING_LIST,
            // HEADER, ADD_NEW_LIST, a, b, HEADER, c.
            addToListItems.add(new AddToListItem(AddToListItemType.HEADER,
                    context.getString(R.string.add_to_registry_header)));

            // The BABY ids come before the WEDDING ids under the one shared header.
            final List<String> babyRegIds = listRegistryTypes.get(ListRegistryType.BABY);
            if (babyRegIds != null && babyRegIds.size() > 0) {
                for (final String babyRegId : babyRegIds) {
                    addToListItems.add(new AddToListItem(AddToListItemType.LIST_ITEM, babyRegId));
                }
            }

            final List<String> weddingRegIds = listRegistryTypes.get(ListRegistryType.WEDDING);
            if (weddingRegIds != null && weddingRegIds.size() > 0) {
                for (final String weddingRegId : weddingRegIds) {
                    addToListItems.add(new AddToListItem(AddToListItemType.LIST_ITEM, weddingRegId));
                }
            }
        }

        addAllItems(addToListItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view comes from a row of the same type, because of getItemViewType, so the
        // cast and the layout stay correct.
        TextView itemView = (TextView) convertView;
        final AddToListItem addToListItem = getItem(position);

        if (itemView == null) {
            if (addToListItem.getType() == AddToListItemType.HEADER) {
                itemView = (TextView) mInflater.inflate(R.layout.list_reg_add_dialog_header, null, false);
            } else {
                // The ADD_NEW_LIST, LIST_ITEM and SHOPPING_LIST rows all share this item layout,
                // and only their text differs.
                itemView = (TextView) mInflater.inflate(R.layout.list_reg_add_dialog_item, null, false);
            }
        }

        if (addToListItem.getType() == AddToListItemType.HEADER) {
            // Header rows are disabled and have no click listener, so they act as section labels.
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);
        } else {
            itemView.setEnabled(true);
        }

        itemView.setText(addToListItem.getTitle());
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is always in the range 0 to 3, below the count that getViewTypeCount
        // reports.
        final AddToListItemType type = getItem(position).getType();
        return type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return AddToListItemType.values().length;
    }
}
