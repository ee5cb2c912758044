/*
 * Defines the table of favourite flags per objective and user client, with its creation,
 * truncation and column-adding SQL.
 */
package com.galdanex.appmobileatentus.db.contract;

import android.provider.BaseColumns;

public final class ActiveObjectivesFavouritesContract {
    public static abstract class ActiveObjectivesFavouritesEntry implements BaseColumns {
        public static final String TABLE_NAME = "active_objectives_favourites";
        public static final String ID_OBJECTIVE = "id_objective";
        public static final String FAVOURITE = "favourite";
        public static final String ID_USER_CLIENT = "id_user_client";

        /**
         * There is no unique constraint, so inserting the same objective and user again gives
         * duplicate rows. id_user_client may be null.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                ID_OBJECTIVE + " TEXT NOT NULL," +
                FAVOURITE + " TEXT NOT NULL," +
                ID_USER_CLIENT + " TEXT)";

        /**
         * Removes every row but keeps the table and its columns.
         */
        public static final String TRUNC_TABLE = "DELETE FROM " + TABLE_NAME;

        /**
         * SQLite appends an added column last, so rows read by position keep id_user_client at
         * index 3 either way.
         */
        public static final String ALTER_TABLE = "ALTER TABLE " + TABLE_NAME + " ADD " +
                ID_USER_CLIENT + " TEXT";
    }
}
