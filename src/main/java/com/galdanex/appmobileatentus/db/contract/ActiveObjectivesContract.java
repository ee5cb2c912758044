/*
 * Holds the table name, column names and creation SQL for the table that stores the serialized
 * objective and event snapshots, which ActiveObjectives uses for every read and write.
 */
package com.galdanex.appmobileatentus.db.contract;

import android.provider.BaseColumns;

public final class ActiveObjectivesContract {

    public static abstract class ActiveObjectivesEntry implements BaseColumns {
        public static final String TABLE_NAME = "active_objectives";
        public static final String ID = "id";
        public static final String USER_OBJECTIVES = "user_objectives";
        public static final String EVENT_OBJECTIVES = "event_objectives";
        public static final String DATE = "date";
        public static final String TIME = "time";
        public static final String TIMEZONE = "timezone";

        /**
         * Columns are created in this order, and ActiveObjectives.Manager.getById reads them by
         * position 1 to 6. UNIQUE on id makes a second insert with the same id fail.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                ID + " TEXT NOT NULL," +
                USER_OBJECTIVES + " TEXT NOT NULL," +
                EVENT_OBJECTIVES + " TEXT NOT NULL," +
                DATE + " TEXT NOT NULL," +
                TIME + " TEXT NOT NULL," +
                TIMEZONE + " TEXT NOT NULL," +
                "UNIQUE (" + ID + "))";
    }

}
