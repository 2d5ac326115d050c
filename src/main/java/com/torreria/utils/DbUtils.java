/*
 * Offers SQLite helpers: running a script of several statements, copying a cursor row into
 * ContentValues, and an update-or-insert keyed on chosen columns. dbReplaceOrThrow looks up the
 * row id first and then updates or inserts. The look-up and the write are not one transaction
 * unless the caller opens one.
 */
package com.torreria.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class DbUtils {

    private DbUtils() {
    }

    /**
     * Runs each statement of a semicolon-separated script.
     */
    public static void executeStatements(SQLiteDatabase db, String statements) {
        // Empty pieces are skipped, such as the one after a trailing semicolon.
        for (String statement : statements.split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    /**
     * Copies the current row of the cursor into the values, keeping each column's type.
     */
    public static void mapToValues(Cursor c, ContentValues values) {
        // The default branch covers FIELD_TYPE_STRING, so text columns go in as strings.
        for (int i = 0; i < c.getColumnCount(); i++) {
            final String column = c.getColumnName(i);
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(column);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, c.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, c.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, c.getBlob(i));
                    break;
                default:
                    values.put(column, c.getString(i));
                    break;
            }
        }
    }

    /**
     * Updates the row whose merge columns match the values, or inserts a new one.
     *
     * @return the row id of the updated or inserted row
     */
    public static long dbReplaceOrThrow(SQLiteDatabase db, String table, String rowidColumn,
            String[] mergeByColumns, ContentValues values) {
        // For example, merge columns {"storeId", "sku"} give "storeId = ? AND sku = ?", and the
        // matching values from the ContentValues become the arguments.
        final StringBuilder where = new StringBuilder();
        final String[] args = new String[mergeByColumns.length];
        for (int i = 0; i < mergeByColumns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(mergeByColumns[i]).append(" = ?");
            args[i] = values.getAsString(mergeByColumns[i]);
        }
        long rowid = -1;
        // Only the row id column is fetched. If several rows match, the first one is used.
        final Cursor c = db.query(table, new String[] {rowidColumn}, where.toString(), args, null, null, null);
        try {
            if (c.moveToFirst()) {
                rowid = c.getLong(0);
            }
        } finally {
            c.close();
        }
        if (rowid == -1) {
            rowid = db.insertOrThrow(table, null, values);
        } else {
            // The update writes every column in values, including the merge columns, to the row
            // found.
            db.update(table, values, rowidColumn + " = ?", new String[] {String.valueOf(rowid)});
        }
        // insertOrThrow signals failure with an exception. This check only guards against a row id
        // of -1 reaching the caller.
        if (rowid == -1) {
            throw new SQLException("Could not merge a row into " + table);
        }
        return rowid;
    }
}
