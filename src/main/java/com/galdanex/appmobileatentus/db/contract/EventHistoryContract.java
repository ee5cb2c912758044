/*
 * Defines the event history table of notification rows, holding fecha_notification, objective
 * name, message and image plus an optional user client id, with creation, truncation and
 * column-adding SQL.
 */
package com.galdanex.appmobileatentus.db.contract;

import android.provider.BaseColumns;

public class EventHistoryContract {
    public static abstract class EventHistoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "eventHistory";
        /**
         * The constant FECHA maps to the column fecha_notification, so queries must go through the
         * constant and not a guessed column name.
         */
        public static final String FECHA = "fecha_notification";
        public static final String NAME_OBJECTIVE = "name_objective";
        public static final String MSG_NOTIFICATION = "msg_notification";
        public static final String IMG_NOTIFICATION = "img_notification";
        public static final String ID_USER_CLIENT = "id_user_client";

        /**
         * Only id_user_client may be null. The four notification columns are all required.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                FECHA + " TEXT NOT NULL," +
                NAME_OBJECTIVE + " TEXT NOT NULL," +
                MSG_NOTIFICATION + " TEXT NOT NULL," +
                IMG_NOTIFICATION + " TEXT NOT NULL," +
                ID_USER_CLIENT + " TEXT," +
                "UNIQUE (" + _ID + "))";

        /**
         * Deletes every row but keeps the table.
         */
        public static final String TRUNC_TABLE = "DELETE FROM " + TABLE_NAME;

        public static final String ALTER_TABLE = "ALTER TABLE " + TABLE_NAME + " ADD " +
                ID_USER_CLIENT + " TEXT";
    }

}
