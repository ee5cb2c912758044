/*
 * Stores a favourite value per objective and user client in the favourites table and reads it
 * back. An instance is one row: toContentValues feeds save, which inserts, and update, which
 * rewrites the row matching both objective and user client. ListManager.getAll returns every row
 * for every user client. Manager returns the favourite column for one objective, with or without
 * the user client, and gives an empty string when nothing matches.
 */
package com.galdanex.appmobileatentus.db.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.db.contract.ActiveObjectivesFavouritesContract;

import java.util.ArrayList;
import java.util.List;

public class ActiveObjectivesFavourites {

    private String id_objective;
    private String favourite;
    private String id_user_client;

    public ActiveObjectivesFavourites() {
    }

    public ActiveObjectivesFavourites(String id_objective, String favourite, String id_user_client) {
        this.id_objective = id_objective;
        this.favourite = favourite;
        this.id_user_client = id_user_client;
    }

    public String getId_objective() {
        return id_objective;
    }

    public void setId_objective(String id_objective) {
        this.id_objective = id_objective;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getId_user_client() {
        return id_user_client;
    }

    public void setId_user_client(String id_user_client) {
        this.id_user_client = id_user_client;
    }

    /**
     * Includes all three columns, so update also rewrites id_objective and id_user_client with the
     * same values it matched on.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_OBJECTIVE, this.id_objective);
        values.put(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.FAVOURITE, this.favourite);
        values.put(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_USER_CLIENT, this.id_user_client);
        return values;
    }

    /**
     * Inserts without checking for an existing row, and the table has no unique constraint, so
     * saving an existing pair adds a duplicate. Returns false when insert gives -1.
     */
    public static boolean save(ActiveObjectivesFavourites data, SQLiteDatabase db) {
        long idRegistro = db.insert(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.TABLE_NAME, null, data.toContentValues());
        return idRegistro > 0;
    }

    /**
     * Returns true only if at least one row matched both values, and every such duplicate is
     * rewritten.
     */
    public static boolean update(ActiveObjectivesFavourites data, SQLiteDatabase db) {
        long idRegistro = db.update(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.TABLE_NAME,
                data.toContentValues(),  ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_OBJECTIVE + "=? AND "
                        + ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_USER_CLIENT + "=?",
                new String[]{data.id_objective, data.id_user_client});

        return idRegistro > 0;
    }

    public static class ListManager {
        public static List<ActiveObjectivesFavourites> getAll() {
            SQLiteDatabase sqLiteDatabase = AppGaldanex.getAppGaldanex().getReadableDB();
            List<ActiveObjectivesFavourites> result = new ArrayList<>();
            ActiveObjectivesFavourites item;
            // Reads the whole table across all user clients, in no set order since there is no
            // ORDER BY.
            Cursor cursor = sqLiteDatabase.query(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.TABLE_NAME, null, null, null, null, null, null, null);
            if (cursor != null) {
                // moveToFirst alone does not stop the do-while on an empty table, so getCount
                // guards it; otherwise the first pass would read a row that does not exist.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        // Columns are read by position after _ID, so they must follow the
                        // CREATE_TABLE order.
                        String id_objective = cursor.getString(1);
                        String favourite = cursor.getString(2);
                        String id_user_client = cursor.getString(3);
                        item = new ActiveObjectivesFavourites(id_objective, favourite, id_user_client);
                        result.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return result;
        }
    }

    public static class Manager {
        /**
         * Returns the favourite column of the first row for this objective regardless of user
         * client, or "" when none exists. LIKE makes % and _ in the id act as wildcards.
         */
        public static String getByIdObjective(SQLiteDatabase sqLiteDatabase, String id_objective) {
            String data = "";
            Cursor cursor = sqLiteDatabase.query(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.TABLE_NAME, null, ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_OBJECTIVE
                    + " LIKE ?", new String[]{id_objective}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(2);
            }
            if (cursor != null) cursor.close();
            return data;
        }

        /**
         * Works like getByIdObjective but also filters on the user client. The arguments come user
         * client first, then objective.
         */
        public static String getById(SQLiteDatabase sqLiteDatabase, String id_user_client, String id_objective) {
            String data = "";
            Cursor cursor = sqLiteDatabase.query(ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.TABLE_NAME, null, ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_USER_CLIENT
                    + " LIKE ? AND " + ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry.ID_OBJECTIVE + " LIKE ?", new String[]{id_user_client, id_objective}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(2);
            }
            if (cursor != null) cursor.close();
            return data;
        }
    }
}
