package com.elvivik.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * ContentProvider implementation for the Shopping List. Setup to use URI structure:
 * 
 * base-URI + "items" for the list of shopping list items.
 */
public class ShoppingListProvider extends ContentProvider {

   /** Identifier for Shopping List Items in database. */
   public static final String PATH_ITEMS = "items";
   /** Identifier for a single Shopping List Item in the database. */
   public static final String PATH_ITEMS_ID = "items/#";

   /**
    * Mime Type for list of shopping list items.
    */
   public static final String MIME_DIR = "vnd.android.cursor.dir/vnd.target.shopping_list";

   /**
    * Mime Type for a single shopping list item.
    */
   public static final String MIME_ITEM = "vnd.android.cursor.item/vnd.target.shopping_list";

   /**
    * Mime Type subtype used for shopping list items.
    */
   public static final String MIME_SUBTYPE = "vnd.target.shopping_list";

   /** Content Authority for this provider. */
   public static final String AUTHORITY = ShoppingListProvider.class.getName();

   /** URI for Shopping List base. */
   public static final String BASE_URI = "content://" + AUTHORITY;

   /** Query parameter marking a delete of tracked items. */
   public static final String PARAM_TRACKED = "tracked";

   /** Query parameter holding the selection of a bulk delete on the collection URI. */
   public static final String PARAM_SHOPPING_LIST_BULK_DELETE = "bulk_delete";

   /** Content URI for list of SL items */
   public static final Uri CONTENT_URI_ITEMS = Uri.parse(BASE_URI + "/" + PATH_ITEMS);

   // Code used in UriMatcher indicating collection (items)
   private static final int CODE_ITEMS = 0;
   // Code used in UriMatcher indicating individual item (items/id)
   private static final int CODE_ITEMS_ID = 1;
   /** Increment by one. */
   private static final int INCREMENT_1 = 1;
   /** Decrement by one. */
   private static final int DECREMENT_1 = -1;
   /** MATCHER for validating URIs of this URI type. */
   private static final UriMatcher sUriMatcher;
   /** SQL for shifting ordinals to make room for items in the middle of the list. */
   private static final String SQL_SHIFT_BETWEEN;

   /**
    * Single-row selection. The id is always passed as a bound argument.
    */
   private static final String WHERE_ID_EQUALS = "_id=?";

   // Init code
   static {
      // set up known content URIs
      sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      sUriMatcher.addURI(AUTHORITY, PATH_ITEMS, CODE_ITEMS);
      // "#" matches only a numeric segment, so a path like items/abc matches no code.
      sUriMatcher.addURI(AUTHORITY, PATH_ITEMS_ID, CODE_ITEMS_ID);

      // define our frequently used sql commands
      SQL_SHIFT_BETWEEN = String.format(
              "UPDATE %1$s SET %2$s=(%2$s + ?) WHERE %2$s BETWEEN ? AND ?;", "shopping_list",
              "ordinal");
   }

   /**
    * Collection queries always sort by ordinal. The caller's sortOrder is ignored.
    */
   private static final String ORDER_BY_ORDINAL_ASC = "ordinal ASC";

   /**
    * The row count is used to clamp requested ordinals, which assumes ordinals run contiguously
    * from 0 to count-1.
    */
   private static final String SQL_COUNT_ROWS = "SELECT count(*) FROM shopping_list";

   /** Reference to database instance */
   private ShoppingListDatabase mDbHelper;

   @Override
   public boolean onCreate() {
      // The database helper is created lazily on first access, not here.
      return true;
   }

   @Override
   public void shutdown() {
      // The helper is cleared so that the next access fetches it again through getInstance.
      if (mDbHelper != null) {
         mDbHelper.close();
         mDbHelper = null;
      }
   }

   /**
    * Lazy-instantiate the database helper.
    *
    * @return The helper instance.
    */
   private synchronized ShoppingListDatabase getDbHelper() {
      // Synchronized so concurrent callers see a single helper reference.
      if (mDbHelper == null) {
         mDbHelper = ShoppingListDatabase.getInstance(getContext());
      }
      return mDbHelper;
   }

   @Override
   public Cursor query(final Uri uri, final String[] projection, final String selection,
           final String[] selectionArgs,
         final String sortOrder) {
      Cursor c = null;
      final SQLiteDatabase db = getDbHelper().getReadableDatabase();
      final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("shopping_list");
      // A URI with no match falls through and returns a null cursor.
      switch (sUriMatcher.match(uri)) {
         // The caller's projection is ignored. Collection queries always use
         // ShoppingListColumns.PROJECTION.
         case CODE_ITEMS: {
            // use the appropriate projection and override sort order
            c = builder.query(db, ShoppingListColumns.PROJECTION, selection, selectionArgs, null, null,
               ORDER_BY_ORDINAL_ASC);
            break;
         }
         case CODE_ITEMS_ID: {
            // query single item
            final long id = ContentUris.parseId(uri);
            // The id comes from the URI. The caller's selection and args are ignored.
            c = builder.query(db, ShoppingListColumns.PROJECTION, WHERE_ID_EQUALS,
                    new String[]{Long.toString(id)}, null, null, null);
            break;
         }
      }
      // Single-item cursors also watch the collection URI, so any list change reaches them.
      if (c != null) {
         // add notifications on the cursor to this content URI
         c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_ITEMS);
      }
      return c;
   }

   @Override
   public String getType(final Uri uri) {
      switch (sUriMatcher.match(uri)) {
         case CODE_ITEMS:
            return MIME_DIR;
         case CODE_ITEMS_ID:
            return MIME_ITEM;
         default:
            return null;
      }
   }

   @Override
   public Uri insert(final Uri uri, final ContentValues values) {
      // Only the collection URI accepts inserts. An item URI returns null.
      Uri itemUri = null;
      // check if this is a collection URI
      if (sUriMatcher.match(uri) == CODE_ITEMS) {
         final SQLiteDatabase db = getDbHelper().getWritableDatabase();
         db.beginTransaction();
         // -1 is the failure value of SQLiteDatabase.insert. It rolls back the ordinal shift and
         // suppresses both the notification and the returned URI.
         long id = -1;
         try {
            id = insertSingle(db, values);
            if (id != -1) {
               db.setTransactionSuccessful();
            }
         } finally {
            db.endTransaction();
         }
         if (id != -1) {
            // inserted is good, return an item URI with the id
            notifyListChanged();
            itemUri = ContentUris.withAppendedId(CONTENT_URI_ITEMS, id);
         }
      }
      return itemUri;
   }

   @Override
   public int bulkInsert(final Uri uri, final ContentValues[] values) {
      int count = 0;
      if (sUriMatcher.match(uri) == CODE_ITEMS) {
         final SQLiteDatabase db = getDbHelper().getWritableDatabase();
         // One transaction and one notification cover the whole batch. Each row is placed on top
         // in turn, so inserting [A, B, C] leaves C at ordinal 0, B at 1 and A at 2.
         db.beginTransaction();
         try {
            for (final ContentValues cv : values) {
               final long id = insertSingle(db, cv);
               // Only positive row ids are counted as inserted.
               if (id > 0) {
                  count++;
               }
            }
            db.setTransactionSuccessful();
         } finally {
            db.endTransaction();
         }
         if (count > 0) {
            notifyListChanged();
         }
      }
      return count;
   }

   @Override
   public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
      int count = 0;
      Cursor search = null;
      // check if this is a collection URI
      final int matchCode = sUriMatcher.match(uri);
      if (matchCode != CODE_ITEMS && matchCode != CODE_ITEMS_ID) {
         return count;
      }
      // A collection delete resolves the matching ids first, then deletes each one through the
      // item path so ordinals close up row by row.
      final boolean batchDelete = (matchCode == CODE_ITEMS);
      final SQLiteDatabase db = getDbHelper().getWritableDatabase();
      db.beginTransaction();
      try {
         if (batchDelete) {
            // perform a query to get all the ID's based on incoming selection
            // and use them to drive multi-delete
            final String bulkSelection = uri.getQueryParameter(PARAM_SHOPPING_LIST_BULK_DELETE);
            search = query(CONTENT_URI_ITEMS, new String[]{"_id"},
                    bulkSelection != null ? bulkSelection : selection, selectionArgs, null);
            search.moveToFirst();
            while (!search.isAfterLast()) {
               final long id = search.getLong(0);
               // The recursive call nests inside this transaction. Its own notification is skipped
               // because a transaction is still open.
               count += delete(ContentUris.withAppendedId(CONTENT_URI_ITEMS, id), null, null);
               search.moveToNext();
            }
         } else {
            // get id and ordinal
            search = query(uri, null, null, null, null);
            if (search.moveToFirst()) {
               // perform the delete
               final int ordinal = search.getInt(3);
               search.close();
               // do delete manually here (so we can reuse ordinal)
               count = db.delete("shopping_list", WHERE_ID_EQUALS,
                       new String[]{Long.toString(ContentUris.parseId(uri))});
               // Later items move up by one. Deleting ordinal 2 from ordinals 0 to 4 turns the old
               // 3 and 4 into 2 and 3.
               shiftOrdinals(db, ordinal, Integer.MAX_VALUE, DECREMENT_1);
            } else {
               // item not found, leave without marking the transaction successful
               search.close();
               // The finally block still runs. Ending without marking success rolls the
               // transaction back.
               return count;
            }
         }
         db.setTransactionSuccessful();
      } finally {
         // make sure we close the cursor on mutiple paths down
         if (search != null && !search.isClosed()) {
            search.close();
         }
         db.endTransaction();
      }
      // Nested calls skip this, so only the outermost call notifies, and it does so once.
      if (count > 0 && !db.inTransaction()) {
         // notify only if delete happened and no enclosing transaction is still open
         notifyListChanged();
      }
      return count;
   }

   /**
    * Insert that updates ordinal values of the shopping list.
    *
    * @param db     The database.
    * @param values The values.
    * @return The return value of {@link SQLiteDatabase#insert(String, String, android.content.ContentValues)}
    */
   private static long insertSingle(final SQLiteDatabase db, final ContentValues values) {
      // shift all items downwards to make room at the top
      shiftOrdinals(db, 0, Integer.MAX_VALUE, INCREMENT_1);
      // Every existing item has already been shifted up by one, so the new item always takes
      // ordinal 0. The caller's ContentValues is modified in place, and type is always
      // overwritten.
      values.put("ordinal", 0);
      values.put(
              "type",
              ShoppingListDatabase.DEFAULT_TYPE);
      // Defaults are applied only when the caller left these keys out.
      if (!values.containsKey("cartwheel_possible")) {
         values.put("cartwheel_possible", 0);
      }
      if (!values.containsKey("quantity")) {
         values.put("quantity", ShoppingListDatabase.DEFAULT_QUANTITY);
      }
      return db.insert("shopping_list", null, values);
   }

   /**
    * Shift ordinal values of the items within the range (inclusive) by the given increment.
    *
    * @param db     The database.
    * @param start  Start of the range (inclusive).
    * @param end    End of the range (inclusive).
    * @param offset Typically -1, 0, or +1: 0 results in a noop.
    */
   private static void shiftOrdinals(final SQLiteDatabase db, final int start, final int end,
         final int offset) {
      // perform the update
      db.execSQL(SQL_SHIFT_BETWEEN, new Object[]{offset, start, end});
   }

   @Override
   public int update(final Uri uri, final ContentValues values, final String selection,
         final String[] selectionArgs) {
      final int matchCode = sUriMatcher.match(uri);
      int count = 0;
      final boolean batchUpdate;
      switch (matchCode) {
         case CODE_ITEMS:
            batchUpdate = true;
            break;
         case CODE_ITEMS_ID:
            batchUpdate = false;
            break;
         default:
            return count;
      }
      final SQLiteDatabase db = getDbHelper().getWritableDatabase();
      db.beginTransaction();
      Cursor search = null;
      try {
         if (batchUpdate) {
            // perform a query to get all the ID's based on incoming selection
            // and use them to drive multi-update
            search = query(CONTENT_URI_ITEMS, new String[]{"_id"}, selection,
                    selectionArgs, null);
            search.moveToFirst();
            while (!search.isAfterLast()) {
               final long id = search.getLong(0);
               // Every id receives the same values. Each nested call joins this transaction.
               count += update(ContentUris.withAppendedId(CONTENT_URI_ITEMS, id), values, null, null);
               search.moveToNext();
            }
         } else {
            // reject ID override
            values.remove("_id");
            final long id = ContentUris.parseId(uri);
            // Rows are reordered only when an ordinal is supplied. Otherwise the values are
            // written as given.
            final Integer ordinal = values.getAsInteger("ordinal");
            if (ordinal != null) {
               // query current ordinal
               search = db.query("shopping_list", new String[]{"ordinal"},
                       WHERE_ID_EQUALS, new String[]{String.valueOf(id)}, null, null, null);
               if (search.moveToFirst()) {
                  // make sure the ordinal is different from current
                  final int currOrdinal = search.getInt(0);
                  search.close();
                  // When the ordinal is unchanged, no shift is needed, but the remaining values
                  // are still written below.
                  if (currOrdinal != ordinal) {
                     // clamp the requested ordinal to the bounds of the list
                     final long maxOrd = DatabaseUtils.longForQuery(db, SQL_COUNT_ROWS, null) - 1;
                     final int updatedOrd = Math.max(
                       0, Math.min( (int)maxOrd, ordinal));
                     // Moving from 1 to 3 shifts the old 2 and 3 down to 1 and 2. Moving from 3 to
                     // 1 shifts the old 1 and 2 up to 2 and 3.
                     values.put("ordinal", updatedOrd);
                     // shift the remaining items accordingly
                     if (updatedOrd > currOrdinal) {
                        // shift the range below currOrd to the requested ordinal down
                        shiftOrdinals(db, currOrdinal + INCREMENT_1, updatedOrd, DECREMENT_1);
                     } else {
                        // shift the range above currOrd to requested ordinal up
                        shiftOrdinals(db, updatedOrd, currOrdinal - INCREMENT_1, INCREMENT_1);
                     }
                  }
               } else {
                  // item not found, give up
                  search.close();
                  // The early return rolls back the transaction and reports 0.
                  return count;
               }
            }
            // _id has been removed above, so the caller cannot change a row's id.
            count = db.update("shopping_list", values, WHERE_ID_EQUALS, new String[]{Long.toString(
               id)});
         }
         db.setTransactionSuccessful();
      } finally {
         if (search != null && !search.isClosed()) {
            search.close();
         }
         db.endTransaction();
      }
      // Same rule as delete: only the outermost call notifies.
      if (count > 0 && !db.inTransaction()) {
         // notify only if update happened and no enclosing transaction is still open
         notifyListChanged();
      }
      return count;
   }

   /**
    * Notifies listeners of the content URI that a change has occured.
    */
   private void notifyListChanged() {
      getContext().getContentResolver().notifyChange(CONTENT_URI_ITEMS, null);
   }
}
