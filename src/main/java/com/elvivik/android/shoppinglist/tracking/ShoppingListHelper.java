/*
 * Static entry points that change the shopping list and report those changes as tracking events.
 * Most writes run in an AsyncTask on a background thread. They build ContentValues from a
 * ShoppingListItem and insert, update or delete through the application's ContentResolver against
 * ShoppingListProvider.CONTENT_URI_ITEMS. Many then read the affected row back with getItem and
 * send it, together with the tracked-item count, through a page object's trackEvent. The rest of
 * the class builds the bulk-delete where clause, shows toasts and creates the clear-all
 * confirmation dialog, whose OK button deletes every item row.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.widget.Toast;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.wis.Recipe.Ingredient;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.fragment.shoppinglist.ShoppingListHeaderListener;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.omniture.ShoppingListAddPage;
import com.elvivik.android.omniture.ShoppingListCheckPage;
import com.elvivik.android.omniture.ShoppingListQuantityPage;
import com.elvivik.android.omniture.ShoppingListDeletePage;
import com.elvivik.android.omniture.ShoppingListEditPage;
import com.elvivik.android.omniture.ShoppingListCompletePage;
import com.elvivik.android.omniture.ShoppingListMapPage;
import com.elvivik.android.omniture.ShoppingListMapCenterPage;
import com.elvivik.android.omniture.ShoppingListReorderPage;
import com.elvivik.android.omniture.ShoppingListViewPage;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListHelper {

    /**
     * Returns at once; the insert and the add event happen later on a pool thread, so the row may
     * not exist yet when the caller continues.
     */
    public static void addItem(final ShoppingListItem item, final ShoppingListSource source,
            final String searchTerm, final boolean isFromList) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                addSingleItemBlocking(item, source, searchTerm, isFromList);

                return null;
            }
        }, new Void[0]);
    }

    /**
     * Adds a list of items to the database asynchronously.
     */
    public static void addItems(final String[] itemIds, final String[] itemNames, final String[] plids,
        final PurchasingChannel[] channels,
        final String searchTerm,
        final String source) {

        // The five arrays are read in parallel by index, so each must be at least as long as
        // itemIds. All rows go in through a single bulkInsert, and this overload sends no add
        // events.
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<ContentValues> values = new ArrayList<ContentValues>(itemIds.length);
                for(int i=0; i< itemIds.length; i++) {
                    values.add(new ShoppingListItem(null, itemIds[i], itemNames[i], plids[i],channels[i],
                            null, null, null, null, null, -1, null, false, -1).toContentValues());
                }

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                contentResolver.bulkInsert(ShoppingListProvider.CONTENT_URI_ITEMS,
                        values.toArray(new ContentValues[]{}));
                return null;
            }
        }, new Void[0]);
    }

    public static void addItems(final List<CartwheelItemDetails> items, final String searchTerm,
        final ShoppingListSource source, final String url) {

        // Returns without starting a task when there is nothing to add, so no empty bulkInsert is
        // issued.
        if(items == null || items.isEmpty()) {
            return;
        }

        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<ContentValues> values = new ArrayList<ContentValues>(items.size());
                for(CartwheelItemDetails item : items) {
                    ShoppingListItem listItem = new ShoppingListItem(item, 0, -1, null, url);
                    values.add(listItem.toContentValues());

                    // Add events are sent one per item inside the loop, before bulkInsert writes
                    // any of these rows; each event reads getTrackedItemCount again.
                    trackAddItem(listItem, searchTerm, source, getTrackedItemCount(), false);
                }

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                contentResolver.bulkInsert(ShoppingListProvider.CONTENT_URI_ITEMS,
                        values.toArray(new ContentValues[]{}));
                return null;
            }
        }, new Void[0]);
    }

    public static void addRecipeIngredients(final List<Ingredient> ingredients,
        final String displayCategory, final String url) {

        if(ingredients == null || ingredients.isEmpty()) {
            return;
        }

        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Ingredients are written with one bulkInsert; unlike the item overload, they
                // produce no tracking events.
                List<ContentValues> values = new ArrayList<ContentValues>(ingredients.size());
                for(Ingredient ingredient : ingredients) {
                    values.add(new ShoppingListItem(ingredient, displayCategory, url).toContentValues());
                }

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                contentResolver.bulkInsert(ShoppingListProvider.CONTENT_URI_ITEMS,
                        values.toArray(new ContentValues[]{}));
                return null;
            }
        }, new Void[0]);
    }

    public static void updateItemGenericTitle(final long id, final String searchTerm,
        final ShoppingListSource source) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Only the requested name is set on the builder before it is turned into
                // ContentValues.
                ContentValues values = new ShoppingListItem.Builder().setRequestedName(searchTerm).build()
                        .toContentValues();

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                // The single-row URI is CONTENT_URI_ITEMS with the id appended as a path segment;
                // the same URI serves the update and the read-back.
                Uri itemUri = Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(id));
                contentResolver.update(itemUri, values, null, null);

                // The row is read back after the update so the edit event carries the item as
                // stored. If the query returns no row, no event is sent.
                ShoppingListItem item = getItem(contentResolver, itemUri);
                if(item != null) {
                    trackEditItem(item, source, false);
                }
                return null;
            }
        }, new Void[0]);
    }

    public static void updateItemGenericToSpecific(final long itemId, final String searchTerm,
            final String plid, final String productId, final boolean readdToList) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Uri itemUri = Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(itemId));

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();

                // The product id, plid and an INVALID_CHECK_ID check id are written together; the
                // change is reported as an add from GENERIC_TO_SPECIFIC_ITEM, with readdToList
                // passed as the event's isFromList flag.
                ShoppingListItem.Builder newItemBuilder = new ShoppingListItem.Builder()
                    .setProductId(productId)
                    .setPlid(plid)
                    .setCheckId(ShoppingListItem.INVALID_CHECK_ID);

                ContentValues values = newItemBuilder.build().toContentValues();

                contentResolver.update(itemUri, values, null, null);
                ShoppingListItem item = getItem(contentResolver, itemUri);
                if(item != null) {
                    trackAddItem(item, searchTerm,
                            ShoppingListSource.GENERIC_TO_SPECIFIC_ITEM, getTrackedItemCount(),
                            readdToList);
                }
                return null;
            }
        }, new Void[0]);
    }

    public static void updateItemOrdinal(final long itemId, final int ordinal) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Only the ordinal is set; the change is tracked as an edit from
                // MAP_NUMBER_UPDATED.
                ContentValues values = new ShoppingListItem.Builder().setOrdinal(ordinal).build()
                        .toContentValues();

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                Uri itemUri = Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(itemId));
                contentResolver.update(itemUri, values, null, null);

                ShoppingListItem item = getItem(contentResolver, itemUri);
                if(item != null) {
                    trackEditItem(item, ShoppingListSource.MAP_NUMBER_UPDATED, false);
                }
                return null;
            }
        }, new Void[0]);
    }

    public static void updateItemQuantity(final long itemId, final int quantity) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Only the quantity is set; the change is tracked as an edit from QUANTITY_PICKER.
                ContentValues values = new ShoppingListItem.Builder().setQuantity(quantity).build().toContentValues();

                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                Uri itemUri = Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(itemId));
                contentResolver.update(itemUri, values, null, null);

                ShoppingListItem item = getItem(contentResolver, itemUri);
                if(item != null) {
                    trackEditItem(item, ShoppingListSource.QUANTITY_PICKER, false);
                }
                return null;
            }
        }, new Void[0]);
    }

    public static void deleteItem(final long itemId, final boolean tracked) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
                // The count and the row are read before the delete, so the event describes the
                // item as it was and uses the count from before the removal.
                int trackedCount = getTrackedItemCount();
                ShoppingListItem trackedItem = getItem(contentResolver,
                        Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(itemId)));

                Uri deleteUri = Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS, String.valueOf(itemId));
                // When tracked is true, PARAM_TRACKED=1 is added to the delete URI for the
                // provider to act on.
                if(tracked) {
                    deleteUri = deleteUri.buildUpon().appendQueryParameter(ShoppingListProvider.PARAM_TRACKED, "1")
                            .build();
                }
                contentResolver.delete(deleteUri, null, null);
                if(trackedItem != null) {
                    trackDeleteItem(trackedItem, trackedCount);
                }
                return null;
            }
        }, new Void[0]);
    }

    public static void bulkDelete(final ShoppingListItem[] items, final boolean tracked) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();

                int trackedCount = getTrackedItemCount();

                List<ShoppingListItem> trackedItems = new ArrayList<ShoppingListItem>();
                // Rows are read for events only when the tracked count is above zero; otherwise
                // the delete runs and no events are sent.
                if(trackedCount > 0) {
                    for(ShoppingListItem item : items) {
                        ShoppingListItem trackedItem =
                                getItem(contentResolver, Uri.withAppendedPath(ShoppingListProvider.CONTENT_URI_ITEMS,
                                        String.valueOf(item.getId())));

                        if(trackedItem != null) {
                            trackedItems.add(trackedItem);
                        }
                    }
                }

                // All ids travel in one query parameter holding an _id IN (...) clause, so a
                // single delete call covers the whole array.
                Uri deleteUri = ShoppingListProvider.CONTENT_URI_ITEMS.buildUpon()
                        .appendQueryParameter(ShoppingListProvider.PARAM_SHOPPING_LIST_BULK_DELETE,
                        ShoppingListHelper.buildWhereClauseForItems(items))
                        .build();

                if(tracked) {
                    deleteUri = deleteUri.buildUpon()
                            .appendQueryParameter(ShoppingListProvider.PARAM_TRACKED, "1")
                            .build();
                }

                contentResolver.delete(deleteUri, null, null);

                // Every event receives the same count, read before the delete.
                for(ShoppingListItem trackedItem : trackedItems) {
                    trackDeleteItem(trackedItem, trackedCount);
                }
                return null;
            }
        }, new Void[0]);
    }

    /**
     * Ids 3, 7 and 9 give "_id IN (3, 7, 9)"; the break after the last id keeps out a trailing
     * separator. A null or empty array gives "_id IN ()".
     */
    public static final String buildWhereClauseForItems(ShoppingListItem[] items) {
        StringBuilder builder = new StringBuilder();
        builder.append("_id");
        builder.append(" IN (");
        for(int i=0; items != null && i<items.length; i++) {
            builder.append(items[i].getId());

            if(i == items.length - 1) {
                break;
            }

            builder.append(", ");
        }
        builder.append(')');

        return builder.toString();
    }

    /**
     * The view, map-open and check events read getTrackedItemCount when they are built, so these
     * async wrappers keep that work off the calling thread.
     */
    public static void trackViewListAsync(final boolean hasLocationFilters) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                trackViewList(hasLocationFilters);
                return null;
            }
        }, new Void[0]);
    }

    public static void trackMapOpenAsync(final boolean isRealTimeMap) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                trackMapOpen(isRealTimeMap);
                return null;
            }
        }, new Void[0]);
    }

    /**
     * The quantity argument is forwarded as trackCheckItem's isRealTime flag.
     */
    public static void trackCheckItemAsync(final ShoppingListItem item, final boolean quantity) {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                trackCheckItem(item, quantity);
                return null;
            }
        }, new Void[0]);
    }

    public static void trackRecenterMapAsync() {
        executeOnThreadPoolExecutor(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                trackRecenterMap();
                return null;
            }
        }, new Void[0]);
    }

    /**
     * Runs on the calling thread. The insert call returns before the add event is built, so the
     * count for the event is read after the row is written.
     */
    static void addSingleItemBlocking(ShoppingListItem item, ShoppingListSource source, String searchTerm,
            boolean isFromList) {
        ContentResolver contentResolver = TargetApplication.getInstance().getContentResolver();
        contentResolver.insert(ShoppingListProvider.CONTENT_URI_ITEMS, item.toContentValues());

        trackAddItem(item, searchTerm, source, getTrackedItemCount(), isFromList);
    }

    /**
     * From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial executor.
     * THREAD_POOL_EXECUTOR lets these tasks run concurrently, so two helper calls are not
     * guaranteed to reach the provider in the order they were made. Older releases fall back to
     * execute(), which already used a pool there.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static <Param> void executeOnThreadPoolExecutor(AsyncTask<Param, ?, ?> task, Param... params) {
        if(VersionUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Each tracking helper builds a page object and sends it at once with trackEvent, on whatever
     * thread calls it.
     */
    static void trackViewList(boolean hasLocationFilters) {
        new ShoppingListViewPage(getTrackedItemCount(), hasLocationFilters).trackEvent();
    }

    static void trackEditItem(ShoppingListItem item, ShoppingListSource source, boolean isFromList) {
        new ShoppingListEditPage(item, getTrackedItemCount(), source, isFromList).trackEvent();
    }

    /**
     * This overload reads the tracked count itself; the delete paths call the other overload with
     * a count taken before deletion.
     */
    static void trackDeleteItem(ShoppingListItem item) {
        trackDeleteItem(item, getTrackedItemCount());
    }

    static void trackDeleteItem(ShoppingListItem item, int trackedItems) {
        new ShoppingListDeletePage(item, trackedItems).trackEvent();
    }

    static void trackAddItem(ShoppingListItem item, String searchTerm, ShoppingListSource source,
            int numberOfTrackedItems, boolean isFromList) {
        new ShoppingListAddPage(item, numberOfTrackedItems, source, searchTerm, isFromList).trackEvent();
    }

    static void trackReorderItem(ShoppingListItem item) {
        new ShoppingListReorderPage(item, getTrackedItemCount()).trackEvent();
    }

    static void trackChooseQuantity(int quantity, int trackedQuantity) {
        new ShoppingListQuantityPage(quantity, trackedQuantity).trackEvent();
    }

    static void trackListComplete(boolean hasLocationFilters) {
        new ShoppingListCompletePage(hasLocationFilters).trackEvent();
    }

    static void trackMapOpen(boolean isRealTime) {
        new ShoppingListMapPage(isRealTime, getTrackedItemCount()).trackEvent();
    }

    static void trackCheckItem(ShoppingListItem item, boolean isRealTime) {
        new ShoppingListCheckPage(item, getTrackedItemCount(), isRealTime).trackEvent();
    }

    static void trackRecenterMap() {
        new ShoppingListMapCenterPage().trackEvent();
    }

    /**
     * Queries with a null projection, which requests all columns, and builds an item from the
     * first row only. Returns null when the query yields no cursor or no rows. The finally block
     * closes the cursor even if building the item throws.
     */
    static ShoppingListItem getItem(ContentResolver contentResolver, Uri itemUri) {
        Cursor cursor = null;

        ShoppingListItem item = null;

        try {
            cursor = contentResolver.query(itemUri, null, null, null, null);

            boolean hasContent = cursor != null && cursor.moveToFirst();

            if(hasContent) {
                item = new ShoppingListItem(cursor);
            }
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return item;
    }

    static int getItemCount() {
        return ShoppingListDatabase.getItemCount();
    }

    static int getTrackedItemCount() {
        return ShoppingListDatabase.getTrackedItemCount();
    }

    static int getItemsWithQuantityCount() {
        return ShoppingListDatabase.getItemsWithQuantityCount();
    }

    /**
     * Show shopping list toast for item(s) added
     *
     * @param ctx context
     * @param nItems number of items added
     */
    public static void showItemsAddedToast(Context ctx, int nItems) {
        Resources resources = ctx.getResources();
        // nItems is both the plural selector and the format argument, so a value of 3 picks the
        // matching plural form and fills in 3.
        String message = resources.getQuantityString(R.plurals.add_to_shopping_list_success, nItems, nItems);
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show shopping list toast for item(s) updated
     *
     * @param ctx context
     */
    public static void showItemUpdatedToast(Context ctx) {
        Resources resources = ctx.getResources();
        Toast.makeText(ctx, resources.getString(R.string.shopping_list_item_update_success),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * One listener serves both buttons and tells them apart by the button id passed to onClick.
     * The dialog is already showing when it is returned.
     */
    public static Dialog createClearAllDialog(Activity activity, ShoppingListHeaderListener headerListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(R.string.shopping_list_clear_all_dialog_message);

        ShoppingListHelper.ShoppingListClearAllDialogClickListener listener =
                new ShoppingListHelper.ShoppingListClearAllDialogClickListener(activity, headerListener);

        dialogBuilder.setNegativeButton(R.string.shopping_list_cancel, listener);
        dialogBuilder.setPositiveButton(R.string.shopping_list_ok, listener);

        AlertDialog dialog = dialogBuilder.create();
        // The no-title feature must be requested before show(), because window features have to be
        // set before the dialog's content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        return dialog;
    }

    /**
     * Keeps the activity for its ContentResolver and the header listener to notify once the list
     * has been cleared.
     */
    private static class ShoppingListClearAllDialogClickListener implements
            DialogInterface.OnClickListener {

        private ShoppingListHeaderListener mListener;
        private Activity mActivityReference;

        public ShoppingListClearAllDialogClickListener(Activity activityReference,
                ShoppingListHeaderListener listener) {

            mActivityReference = activityReference;
            this.mListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the OK button clears the list
            if(i != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            // Deleting with no selection removes every item row off the main thread. onPostExecute
            // runs on the main thread only after the delete returns, so the listener is notified
            // once the rows are gone. This task uses plain execute(), so from Honeycomb on it
            // queues on the serial executor rather than the pool the other helpers use.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    Activity activity = mActivityReference;
                    // With no activity nothing is deleted, yet onPostExecute still notifies the
                    // listener.
                    if(activity != null) {
                        ContentResolver contentResolver =
                                activity.getContentResolver();

                        contentResolver.delete(ShoppingListProvider.CONTENT_URI_ITEMS, null, null);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if(mListener !=  null) {
                        mListener.onClearAllClicked();
                    }
                }
            }.execute(new Void[] {});
        }
    }
}
