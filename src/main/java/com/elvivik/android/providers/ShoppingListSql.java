/*
 * Holds the SQL that the version-9-to-10 migration in ShoppingListDatabase runs in order: rename
 * the table to a temporary name, create the new table, copy the rows across, then drop the
 * temporary table. During the copy, the new type column is filled by matching each row's generic
 * title against four fixed strings.
 */
package com.elvivik.android.providers;

import com.elvivik.android.util.StringUtils;

/**
 * SQL statements used by {@link ShoppingListDatabase} to migrate the shopping list table to version 10.
 */
interface ShoppingListSql {
    /**
     * The rename, copy and drop statements all use this name, so it must stay the same across all
     * three.
     */
    String TABLE_NAME_SHOPPING_LIST_OLD = "shopping_list_old";

    String SQL_RENAME_SHOPPING_LIST = "ALTER TABLE " + ShoppingListDatabase.TABLE_NAME_SHOPPING_LIST + " RENAME TO " +
            TABLE_NAME_SHOPPING_LIST_OLD + ";";

    String SQL_DROP_SHOPPING_LIST_OLD = "DROP TABLE " + TABLE_NAME_SHOPPING_LIST_OLD +";";

    /**
     * Matches the create statement in ShoppingListDatabase, so upgraded and freshly created
     * databases end up with the same columns.
     */
    String SQL_CREATE_SHOPPING_LIST = "CREATE TABLE " + ShoppingListDatabase.TABLE_NAME_SHOPPING_LIST + "("
            + ShoppingListColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ShoppingListColumns.TITLE_GENERIC + " TEXT, "
            + ShoppingListColumns.TITLE_SPECIFIC + " TEXT, "
            + ShoppingListColumns.ORDINAL + " INTEGER NOT NULL, "
            + ShoppingListColumns.TCIN + " TEXT, "
            + ShoppingListColumns.DPCI + " TEXT, "
            + ShoppingListColumns.CARTWHEEL_POSSIBLE + " INTEGER NOT NULL, "
            + ShoppingListColumns.CAMPAIGN_ID + " TEXT, "
            + ShoppingListColumns.CW_OFFER_UUID + " TEXT, "
            + ShoppingListColumns.QUANTITY + " INTEGER NOT NULL DEFAULT " + ShoppingListDatabase.DEFAULT_QUANTITY + ", "
            + ShoppingListColumns.TYPE + " INTEGER NOT NULL DEFAULT " + ShoppingListDatabase.DEFAULT_TYPE + ");";

    /**
     * For example, a row titled 'tap the + to add' gets 1 (TUTORIAL_TYPE). Any other title,
     * including null, falls to ELSE and gets 0.
     */
    String TYPE_CASE_STMT = "CASE " + ShoppingListColumns.TITLE_GENERIC + " WHEN 'Welcome to your Shopping List!' THEN "
            + ShoppingListDatabase.TUTORIAL_TYPE + " WHEN 'tap the + to add' THEN " + ShoppingListDatabase.TUTORIAL_TYPE +
            " WHEN 'tap the circle to check off'  THEN " + ShoppingListDatabase.TUTORIAL_TYPE +
            " WHEN 'tap and hold to reorder' THEN " + ShoppingListDatabase.TUTORIAL_TYPE +
            " ELSE " + ShoppingListDatabase.DEFAULT_TYPE + " END";

    /**
     * The INSERT names no target columns, so this order must match the new table's column order;
     * the CASE expression fills type, the last column.
     */
    String[] COPY_PROJECTION = new String[] {
            ShoppingListColumns._ID,
            ShoppingListColumns.TITLE_GENERIC,
            ShoppingListColumns.TITLE_SPECIFIC,
            ShoppingListColumns.ORDINAL,
            ShoppingListColumns.TCIN,
            ShoppingListColumns.DPCI,
            ShoppingListColumns.CARTWHEEL_POSSIBLE,
            ShoppingListColumns.CAMPAIGN_ID,
            ShoppingListColumns.CW_OFFER_UUID,
            ShoppingListColumns.QUANTITY,
            TYPE_CASE_STMT
    };

    /**
     * Copies _id as is, so every row keeps its row ID across the migration.
     */
    String SQL_COPY_SHOPPING_LIST = "INSERT INTO " + ShoppingListDatabase.TABLE_NAME_SHOPPING_LIST +
            " SELECT " + StringUtils.join(COPY_PROJECTION, ',') + " FROM " + TABLE_NAME_SHOPPING_LIST_OLD + ";";
}
