/*
 * Creates and upgrades the app's local SQLite database, which holds four tables: codes, active
 * objectives, event history and favourite objectives. SQLiteOpenHelper calls onCreate for a
 * database that does not exist yet, building every table at the current version and seeding custom
 * codes. It calls onUpgrade when an existing database is older, and that brings it to the same
 * schema. Table and column names come from the contract classes.
 */
package com.galdanex.appmobileatentus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.galdanex.appmobileatentus.db.contract.ActiveObjectivesContract.ActiveObjectivesEntry;
import com.galdanex.appmobileatentus.db.contract.ActiveObjectivesFavouritesContract.ActiveObjectivesFavouritesEntry;
import com.galdanex.appmobileatentus.db.contract.CodeContract.CodeEntry;
import com.galdanex.appmobileatentus.db.contract.EventHistoryContract.EventHistoryEntry;
import com.galdanex.appmobileatentus.db.entities.Code;

public class AppGaldanexDBHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "appmobileatentus.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing database is
     * opened, so each increase needs a matching step there.
     */
    static final int DATABASE_VERSION = 4;

    public AppGaldanexDBHelper(Context context) {super(context, DATABASE_NAME, null, DATABASE_VERSION);}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID INTEGER PRIMARY KEY aliases SQLite's rowid; the text code ID is unique on its own,
        // so a second row with the same code ID violates the UNIQUE constraint.
        final String SQL_CREATE_CODES_TABLE = "CREATE TABLE " + CodeEntry.TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + CodeEntry.ID + " TEXT NOT NULL,"
                + CodeEntry.DESCRIPTION + " TEXT NOT NULL,"
                + CodeEntry.FILE_NAME + " TEXT NOT NULL,"
                + CodeEntry.COLOR + " TEXT NOT NULL,"
                + "UNIQUE (" + CodeEntry.ID + "))";

        final String SQL_CREATE_ACTIVE_OBJECTIVES_TABLE = "CREATE TABLE " + ActiveObjectivesEntry.TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + ActiveObjectivesEntry.ID + " TEXT NOT NULL,"
                + ActiveObjectivesEntry.USER_OBJECTIVES + " TEXT NOT NULL,"
                + ActiveObjectivesEntry.EVENT_OBJECTIVES + " TEXT NOT NULL,"
                + ActiveObjectivesEntry.DATE + " TEXT NOT NULL,"
                + ActiveObjectivesEntry.TIME + " TEXT NOT NULL,"
                + ActiveObjectivesEntry.TIMEZONE + " TEXT NOT NULL,"
                + "UNIQUE (" + ActiveObjectivesEntry.ID + "))";

        // ID_USER_CLIENT is the only nullable column, matching the column that onUpgrade adds with
        // ALTER TABLE.
        final String SQL_CREATE_EVENT_HISTORY_TABLE = "CREATE TABLE " + EventHistoryEntry.TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + EventHistoryEntry.FECHA + " TEXT NOT NULL,"
                + EventHistoryEntry.NAME_OBJECTIVE + " TEXT NOT NULL,"
                + EventHistoryEntry.MSG_NOTIFICATION + " TEXT NOT NULL,"
                + EventHistoryEntry.IMG_NOTIFICATION + " TEXT NOT NULL,"
                + EventHistoryEntry.ID_USER_CLIENT + " TEXT,"
                + "UNIQUE (" + BaseColumns._ID + "))";

        // No UNIQUE constraint here, so the table itself does not stop the same objective from
        // being stored more than once.
        final String SQL_CREATE_ACTIVE_OBJECTIVES_FAVOURITES_TABLE = "CREATE TABLE " + ActiveObjectivesFavouritesEntry.TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + ActiveObjectivesFavouritesEntry.ID_OBJECTIVE + " TEXT NOT NULL,"
                + ActiveObjectivesFavouritesEntry.FAVOURITE + " TEXT NOT NULL,"
                + ActiveObjectivesFavouritesEntry.ID_USER_CLIENT + " TEXT)";

        // No table references another, so the order of these statements does not matter.
        db.execSQL(SQL_CREATE_CODES_TABLE);
        db.execSQL(SQL_CREATE_ACTIVE_OBJECTIVES_TABLE);
        db.execSQL(SQL_CREATE_EVENT_HISTORY_TABLE);
        db.execSQL(SQL_CREATE_ACTIVE_OBJECTIVES_FAVOURITES_TABLE);

        //me aseguro que esten las custom
        Code.Manager.saveCustomCodes(db);
        // Both seeding calls receive db, the handle being created, so a fresh database gets the
        // same new custom codes that onUpgrade adds for versions 3 and below.
        Code.Manager.saveNewCustomCodes(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database has no favourites table. This branch creates it with ID_USER_CLIENT
        // already present, then empties event history and adds that column to it. For example, an
        // upgrade from 1 to 4 runs this branch and then the custom-code step below.
        if(oldVersion < 2){
            final String SQL_CREATE_ACTIVE_OBJECTIVES_FAVOURITES_TABLE = "CREATE TABLE " + ActiveObjectivesFavouritesEntry.TABLE_NAME + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + ActiveObjectivesFavouritesEntry.ID_OBJECTIVE + " TEXT NOT NULL,"
                    + ActiveObjectivesFavouritesEntry.FAVOURITE + " TEXT NOT NULL,"
                    + ActiveObjectivesFavouritesEntry.ID_USER_CLIENT + " TEXT)";
            db.execSQL(SQL_CREATE_ACTIVE_OBJECTIVES_FAVOURITES_TABLE);

            //vacío la tabla de eventHistory
            final String SQL_DELETE_EVENT_HISTORY_TABLE_AUX = "DELETE FROM " + EventHistoryEntry.TABLE_NAME;
            // Emptying first leaves no old event rows with a null user ID after the column is
            // added.
            db.execSQL(SQL_DELETE_EVENT_HISTORY_TABLE_AUX);

            //creo la columna del user id para eventHistory
            final String SQL_CREATE_ID_USER_CLIENT = "ALTER TABLE " + EventHistoryEntry.TABLE_NAME + " " +
                    "ADD " + EventHistoryEntry.ID_USER_CLIENT + " TEXT";
            db.execSQL(SQL_CREATE_ID_USER_CLIENT);
        }else if (oldVersion == 2){
            //creo la columna del user id para cargar en objectivesfav
            final String SQL_DELETE_OBJCTIVES_FAVOURITES_AUX = "DELETE FROM " + ActiveObjectivesFavouritesEntry.TABLE_NAME;
            // A version-2 database already has the favourites table but without ID_USER_CLIENT, so
            // both it and event history are emptied before each gets that column.
            db.execSQL(SQL_DELETE_OBJCTIVES_FAVOURITES_AUX);
            final String SQL_CREATE_ID_USER_CLIENT_OBJCTIVES_FAV = "ALTER TABLE " + ActiveObjectivesFavouritesEntry.TABLE_NAME + " " +
                    "ADD " + ActiveObjectivesFavouritesEntry.ID_USER_CLIENT + " TEXT";
            db.execSQL(SQL_CREATE_ID_USER_CLIENT_OBJCTIVES_FAV);

            //vacío la tabla de eventHistory
            final String SQL_DELETE_EVENT_HISTORY_TABLE_AUX = "DELETE FROM " + EventHistoryEntry.TABLE_NAME;
            db.execSQL(SQL_DELETE_EVENT_HISTORY_TABLE_AUX);

            //creo la columna del user id para eventHistory
            final String SQL_CREATE_ID_USER_CLIENT = "ALTER TABLE " + EventHistoryEntry.TABLE_NAME + " " +
                    "ADD " + EventHistoryEntry.ID_USER_CLIENT + " TEXT";
            db.execSQL(SQL_CREATE_ID_USER_CLIENT);
        }

        // A separate if rather than else-if, so versions 1 and 2 get the new custom codes too. A
        // version-3 database already has every table and column and only needs these codes.
        if (oldVersion <= 3) {
            Code.Manager.saveNewCustomCodes(db);
        }
    }
}
