package com.elvivik.android.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.CursorLoader;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

/**
 * The DB helper for the shopping list DB.
 */
public class ShoppingListDatabase extends SQLiteOpenHelper {

    /**
     * Raising this requires a new case for the old value in onUpgrade; otherwise databases at the
     * old version hit the default branch and are wiped.
     */
    private static final int CURRENT_VERSION = 10;
    public static final String DB_NAME = "shopping_list.db";

    /**
     * The table name for shopping list.
     */
    public static final String TABLE_NAME_SHOPPING_LIST = "shopping_list";

    /**
     * Default quantity.
     */
    static final Integer DEFAULT_QUANTITY = 1;

    /**
     * Default type.
     */
    public static final Integer DEFAULT_TYPE = 0;

    /**
     * Tutorial type.
     */
    public static final Integer TUTORIAL_TYPE = 1;

    /**
     * Misspelled campaign column name used by schema versions 7 and older.
     */
    @Deprecated
    private static final String CAMPAINGN_ID = "campaingn_id";

    /**
     * Sort order of the old schema: unchecked items first, then by ordinal.
     */
    @Deprecated
    private static final String ORDER_BY_CHECKED_THEN_ORDINAL_ASC = "checked ASC, ordinal ASC";

    /**
     * Shared by getInstance and clearInstance; access is guarded by the class lock.
     */
    private static ShoppingListDatabase instance;

    private static final String INDEX_NAME_ORDINAL = "idx_ordinal";
    private static final String CREATE_INDEX_FORMAT = "CREATE INDEX %s ON %s(%s);";
    /**
     * Run by onCreate and migrate9to10, so new and upgraded databases both get the index.
     */
    private static final String SQL_CREATE_ORDINAL_INDEX =
            String.format(CREATE_INDEX_FORMAT, INDEX_NAME_ORDINAL, TABLE_NAME_SHOPPING_LIST, ShoppingListColumns.ORDINAL);

    /**
     * Bind order is ordinal first, then _id.
     */
    private static final String UPDATE_ORDINAL_SQL = String.format(
            "UPDATE %1$s SET %2$s=? WHERE %3$s=?;",
            TABLE_NAME_SHOPPING_LIST,
            ShoppingListColumns.ORDINAL,
            ShoppingListColumns._ID);

    /**
     * Must match ShoppingListSql.SQL_CREATE_SHOPPING_LIST so new and upgraded databases share one
     * schema. It has no checked column.
     */
    private static final String SQL_CREATE_SHOPPING_LIST = "CREATE TABLE " + TABLE_NAME_SHOPPING_LIST + "("
            + ShoppingListColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ShoppingListColumns.TITLE_GENERIC + " TEXT, "
            + ShoppingListColumns.TITLE_SPECIFIC + " TEXT, "
            + ShoppingListColumns.ORDINAL + " INTEGER NOT NULL, "
            + ShoppingListColumns.TCIN + " TEXT, "
            + ShoppingListColumns.DPCI + " TEXT, "
            + ShoppingListColumns.CARTWHEEL_POSSIBLE + " INTEGER NOT NULL, "
            + ShoppingListColumns.CAMPAIGN_ID + " TEXT, "
            + ShoppingListColumns.CW_OFFER_UUID + " TEXT, "
            + ShoppingListColumns.QUANTITY + " INTEGER NOT NULL DEFAULT " + DEFAULT_QUANTITY + ", "
            + ShoppingListColumns.TYPE + " INTEGER NOT NULL DEFAULT " + DEFAULT_TYPE + ");";

    /**
     * Constructor.
     *
     * @param context The associated context.
     */
    public ShoppingListDatabase(final Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }

    /**
     * Retrieves a singleton (per app) instance of the ShoppingList DB.
     *
     * @param context The Activity or application context.
     * @return The sole ShoppingListDB instance for the entire app.
     */
    public static synchronized ShoppingListDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new ShoppingListDatabase(context);
        }
        return (instance);
    }

    /**
     * Forces a new initialization of the DB next time that getInstance()
     * is called.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * Creates a new empty shopping list DB.
     *
     * @param db The DB to populate.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The table and its default rows commit together. If insertOrThrow throws, the transaction
        // rolls back and no empty table is left behind.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_SHOPPING_LIST);
            db.execSQL(SQL_CREATE_ORDINAL_INDEX);
            // Load default entries.
            for (ContentValues defaultRow : getDefaultItems()) {
                db.insertOrThrow(TABLE_NAME_SHOPPING_LIST, null, defaultRow);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Migrates the DB schema to the current version, or recreates the table for unknown versions.
     *
     * @param db          The DB to alter.
     * @param oldVersion  The former schema version of the DB.
     * @param newVersion  The new schema version of the DB.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.beginTransaction();
        try {
            // SQLiteOpenHelper stores the new version only after onUpgrade returns, so this still
            // reads the old version, the same as oldVersion.
            final int dbVersion = db.getVersion();
            boolean needDelete = false;
            // Each migration falls through to the next one.
            switch (dbVersion) {
                case 5:
                    migrate5to6(db);
                case 6:
                    migrate6to7(db);
                case 7:
                    migrate7to8(db);
                case 8:
                    migrate8to9(db);
                case 9:
                    migrate9to10(db);
                case CURRENT_VERSION:
                    // Nothing to do, already at the current version.
                    break;
                default:
                    needDelete = true;
                    break;
            }
            // Recreating inside the outer transaction means a failed recreate leaves the old table
            // untouched.
            if(needDelete) {
                dropAndRecreateShoppingList(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void migrate5to6(final SQLiteDatabase db) {
        // Nested in the onUpgrade transaction; nothing commits until the outer one succeeds.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // For rows with a TCIN, the generic title moves into title_specific and title is
            // cleared. The ALTER below must run first so the column exists.
            final String updateTitleSpecificSql = String.format(
                    "UPDATE %s SET %s=%s, %s=null WHERE %s NOT NULL;",
                    TABLE_NAME_SHOPPING_LIST,
                    ShoppingListColumns.TITLE_SPECIFIC, ShoppingListColumns.TITLE_GENERIC,
                    ShoppingListColumns.TITLE_GENERIC,
                    ShoppingListColumns.TCIN);
            // Add extra column.
            db.execSQL("ALTER TABLE " + TABLE_NAME_SHOPPING_LIST + " ADD COLUMN " + ShoppingListColumns.TITLE_SPECIFIC + " TEXT;");
            // Update "Title Specific" columns...
            db.execSQL(updateTitleSpecificSql);
            // Reset ordinals...
            cursor = db.query(TABLE_NAME_SHOPPING_LIST, null, null, null, null, null, ORDER_BY_CHECKED_THEN_ORDINAL_ASC);
            // Reused for every row; execSQL reads the values at call time.
            final Object[] bindArgs = new Object[2];
            // Renumbers ordinals 0..n-1 with unchecked rows first. For example, rows (checked,
            // ordinal) (1,0), (0,5), (0,2) get ordinals 2, 1 and 0.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                bindArgs[0] = cursor.getPosition();
                // This depends on _id being the first column of the table.
                bindArgs[1] = cursor.getLong(0); // Column index for _ID since projection is null.
                db.execSQL(UPDATE_ORDINAL_SQL, bindArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed after the transaction ends, whether or not the loop threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private static void migrate6to7(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Adds the misspelled column. migrate7to8 reads it by this name and copies it into
            // campaign_id.
            db.execSQL("ALTER TABLE " + TABLE_NAME_SHOPPING_LIST + " ADD COLUMN " + CAMPAINGN_ID + " TEXT;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void migrate7to8(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // The table is rebuilt because a SQLite column cannot be renamed in place here. This
            // renames campaingn_id and adds cw_offer_uuid.
            db.execSQL("ALTER TABLE " + TABLE_NAME_SHOPPING_LIST + " RENAME TO shopping_list_old;");
            db.execSQL("CREATE TABLE " + TABLE_NAME_SHOPPING_LIST + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ShoppingListColumns.TITLE_GENERIC + " TEXT, "
                    + ShoppingListColumns.TITLE_SPECIFIC + " TEXT, "
                    + ShoppingListColumns.CHECKED + " INTEGER NOT NULL, "
                    + ShoppingListColumns.ORDINAL + " INTEGER NOT NULL, "
                    + ShoppingListColumns.TCIN + " TEXT, "
                    + ShoppingListColumns.DPCI + " TEXT, "
                    + ShoppingListColumns.CARTWHEEL_POSSIBLE + " INTEGER NOT NULL, "
                    + ShoppingListColumns.CAMPAIGN_ID + " TEXT, "
                    + ShoppingListColumns.CW_OFFER_UUID + " TEXT);");
            // INSERT ... SELECT copies by position, so this list must follow the new table's
            // column order. The trailing NULL fills cw_offer_uuid. _id values are kept.
            db.execSQL("INSERT INTO " + TABLE_NAME_SHOPPING_LIST +
                            " SELECT " +
                            StringUtils.join(
                                    new String[] {
                                            ShoppingListColumns._ID,
                                            ShoppingListColumns.TITLE_GENERIC,
                                            ShoppingListColumns.TITLE_SPECIFIC,
                                            ShoppingListColumns.CHECKED,
                                            ShoppingListColumns.ORDINAL,
                                            ShoppingListColumns.TCIN,
                                            ShoppingListColumns.DPCI,
                                            ShoppingListColumns.CARTWHEEL_POSSIBLE,
                                            CAMPAINGN_ID,
                                            "NULL",
                                    },
                                    ','
                            ) +
                            " FROM shopping_list_old;"
            );
            db.execSQL("DROP TABLE shopping_list_old;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void migrate8to9(final SQLiteDatabase db) {
        // Compared as the text '1'; SQLite converts it to an integer against the INTEGER column.
        final Integer checkedValue = 1;
        db.beginTransaction();
        try {
            // Remove existing items that are checked off...
            final String dropCheckedItemsSql =
                "DELETE FROM " + TABLE_NAME_SHOPPING_LIST
                + " WHERE " + ShoppingListColumns.CHECKED + "='" + checkedValue + "';";

            final String addQuantitySql =
                    "ALTER TABLE " + TABLE_NAME_SHOPPING_LIST
                            + " ADD COLUMN " + ShoppingListColumns.QUANTITY
                            + " INTEGER NOT NULL DEFAULT " + DEFAULT_QUANTITY + ";";

            // Checked rows are deleted before quantity is added. Every surviving row then gets
            // quantity DEFAULT_QUANTITY from the column default.
            db.execSQL(dropCheckedItemsSql);
            db.execSQL(addQuantitySql);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Modifies table to add type column. Adds index on ordinal column.
     *
     * @param db the db to update.
     */
    private static void migrate9to10(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // This rebuild drops the checked column and adds type. The ordinal index is created
            // after the copy, because no index existed before version 10.
            db.execSQL(ShoppingListSql.SQL_RENAME_SHOPPING_LIST);
            db.execSQL(ShoppingListSql.SQL_CREATE_SHOPPING_LIST);
            db.execSQL(ShoppingListSql.SQL_COPY_SHOPPING_LIST);
            db.execSQL(ShoppingListSql.SQL_DROP_SHOPPING_LIST_OLD);
            db.execSQL(SQL_CREATE_ORDINAL_INDEX);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLiteOpenHelper throws on a downgrade by default. Here any downgrade discards all rows and
     * reloads the default items.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAndRecreateShoppingList(db);
    }

    /**
     * Drops shopping list table and recreates it.
     *
     * @param db db
     */
    private void dropAndRecreateShoppingList(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF EXISTS lets this run even when the table is missing. onCreate then opens its own
            // nested transaction.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SHOPPING_LIST + ";");
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Gets the number of items in the shopping list.
     *
     * @return The number of items in the shopping list.
     */
    public static int getItemCount() {
        return getItemCount(TargetApplication.getInstance());
    }

    /**
     * Gets the number of items in the shopping list.
     *
     * @param context the current application context.
     * @return The number of items in the shopping list.
     */
    public static int getItemCount(final Context context) {
        final String[] projection = {
                ShoppingListColumns._ID
        };

        int itemCount = 0;
        final ShoppingListDatabase dbh = getInstance(context);
        final SQLiteDatabase db = dbh.getReadableDatabase();
        final Cursor cursor = db.query(
                TABLE_NAME_SHOPPING_LIST,
                projection,
                null,
                null,
                null,
                null,
                null);

        // On an empty table moveToFirst is false and the count stays 0.
        if (cursor.moveToFirst()) {
            itemCount = cursor.getCount();
        }

        cursor.close();
        return itemCount;
    }

    /**
     * Gets the number of shopping list items that are not tutorial items.
     *
     * @return The number of items that are not tutorial items.
     */
    public static int getTrackedItemCount() {
        return getTrackedItemCount(TargetApplication.getInstance());
    }

    /**
     * Gets the number of shopping list items that are not tutorial items.
     * @param context the current application context.
     * @return The number of items that are not tutorial items.
     */
    public static int getTrackedItemCount(final Context context) {
        final String[] projection = {
                ShoppingListColumns.TYPE
        };

        int itemCount = 0;
        final ShoppingListDatabase dbh = getInstance(context);
        final SQLiteDatabase db = dbh.getReadableDatabase();
        final Cursor cursor = db.query(
                TABLE_NAME_SHOPPING_LIST,
                projection,
                ShoppingListColumns.TYPE + " = ?",
                new String[] { String.valueOf(DEFAULT_TYPE) },
                null,
                null,
                null);

        // Only DEFAULT_TYPE rows are counted, so the tutorial rows inserted by getDefaultItems are
        // excluded.
        if (cursor.moveToFirst()) {
            itemCount = cursor.getCount();
        }

        cursor.close();
        return itemCount;
    }

    /**
     * Gets the number of shopping list items whose quantity is above the default quantity.
     *
     * @return The number of items with a quantity above the default.
     */
    public static int getItemsWithQuantityCount() {
        final Context context = TargetApplication.getInstance();
        final String[] projection = {
                ShoppingListColumns.QUANTITY
        };

        // Counts items with quantity 2 or more, since the default is 1.
        final String whereClause = ShoppingListColumns.QUANTITY + " > ?";
        final String[] whereArgs = { DEFAULT_QUANTITY.toString() };

        int itemCount = 0;
        final ShoppingListDatabase dbh = getInstance(context);
        final SQLiteDatabase db = dbh.getReadableDatabase();
        final Cursor cursor = db.query(
                TABLE_NAME_SHOPPING_LIST,
                projection,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            itemCount = cursor.getCount();
        }

        cursor.close();
        return itemCount;
    }

    /**
     * Loads through ShoppingListProvider rather than this helper. The null sort order leaves row
     * order to the provider. When filterTutorialItems is true, only DEFAULT_TYPE rows are
     * returned.
     */
    public static CursorLoader createCursor(final Context context, boolean filterTutorialItems) {

        final String selection;
        final String[] selectionArgs;

        if (filterTutorialItems) {
            selection = ShoppingListColumns.TYPE + " = ?";
            selectionArgs = new String[] { String.valueOf(DEFAULT_TYPE) };
        } else {
            selection = null;
            selectionArgs = null;
        }

        return new CursorLoader(
            context,
            ShoppingListProvider.CONTENT_URI_ITEMS,
            null,
            selection,
            selectionArgs,
            null
        );
    }

    /**
     * @return the initial set of shopping list items.
     */
    private static ContentValues[] getDefaultItems() {
        // Reads resources from TargetApplication, so onCreate and any drop-and-recreate need the
        // application instance to exist.
        String[] defaultValuesArray =
                TargetApplication.getInstance().getResources().getStringArray(R.array.shopping_list_defaults);
        final ContentValues[] defaultValues = new ContentValues[defaultValuesArray.length];
        int count = 0;
        for (String defaultValue : defaultValuesArray) {
            ShoppingListItem defaultItem = new ShoppingListItem(defaultValue);
            // Ordinals follow the resource array order, starting at 0. Every default row is marked
            // TUTORIAL_TYPE.
            defaultItem.setOrdinal(count);
            defaultItem.setQuantity(DEFAULT_QUANTITY);
            defaultItem.setCartwheelPossible(Boolean.FALSE);
            defaultItem.setType(TUTORIAL_TYPE);
            defaultValues[count++] = defaultItem.toContentValues();
        }
        return defaultValues;
    }
}
