/*
 * Names the codes table and its columns and gives the SQL that creates it.
 */
package com.galdanex.appmobileatentus.db.contract;

import android.provider.BaseColumns;

/**
 * Contrato de la tabla de codigos.
 */
final public class CodeContract {
    /**
     * Constructor privado para evitar instanciación de la clase.
     */
    private CodeContract() {
    }

    public static abstract class CodeEntry implements BaseColumns {
        public static final String TABLE_NAME = "codes";
        public static final String ID = "id";
        public static final String DESCRIPTION = "description";
        public static final String FILE_NAME = "fileName";
        public static final String COLOR = "color";

        /**
         * id is unique, so inserting a second row with an existing id fails. Every column other
         * than _ID is required text.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                ID + " TEXT NOT NULL," +
                DESCRIPTION + " TEXT NOT NULL," +
                FILE_NAME + " TEXT NOT NULL," +
                COLOR + " TEXT NOT NULL," +
                "UNIQUE (" + ID + "))";
    }
}
