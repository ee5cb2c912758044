/*
 * Models one event-history entry and moves it to and from the EventHistoryContract table. Every
 * row reader builds objects from columns 1 to 5 in the order fecha, objective name, message,
 * estado and user id. toContentValues writes estado under IMG_NOTIFICATION, which is the column
 * getByStatus filters on. Some helpers take the database from the caller, while getByStatus,
 * getByDate, ListManager and delete use the shared databases from AppGaldanex. delete loads every
 * event through ListManager on a background thread and removes those dated before the end of the
 * day a week ago, plus those whose date cannot be read.
 */
package com.galdanex.appmobileatentus.db.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.db.contract.EventHistoryContract;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Modelo para el historial de eventos
 */
public class EventHistory {
    /**
     * Stored in fecha_notification. delete() parses it as "yyyy-MM-dd HH:mm:ss" and removes values
     * lacking '-' or ':' or failing to parse.
     */
    private String fecha;
    private String objName;
    private String msgNotification;
    /**
     * Written to the IMG_NOTIFICATION column, so getByStatus compares against this value.
     */
    private String estado;
    /**
     * Filter key for the two-argument ListManager.eventHistoryList, matched with LIKE.
     */
    private String idClientUser;

    public EventHistory() {
    }

    public EventHistory(String fecha, String objName, String msgNotification, String estado, String idClientUser) {
        this.fecha = fecha;
        this.objName = objName;
        this.msgNotification = msgNotification;
        this.estado = estado;
        this.idClientUser = idClientUser;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getMsgNotification() {
        return msgNotification;
    }

    public void setMsgNotification(String msgNotification) {
        this.msgNotification = msgNotification;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIdClientUser() {
        return idClientUser;
    }

    public void setIdClientUser(String idClientUser) {
        this.idClientUser = idClientUser;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(EventHistoryContract.EventHistoryEntry.FECHA, this.fecha);
        contentValues.put(EventHistoryContract.EventHistoryEntry.NAME_OBJECTIVE, this.objName);
        contentValues.put(EventHistoryContract.EventHistoryEntry.MSG_NOTIFICATION, this.msgNotification);
        contentValues.put(EventHistoryContract.EventHistoryEntry.IMG_NOTIFICATION, this.estado);
        contentValues.put(EventHistoryContract.EventHistoryEntry.ID_USER_CLIENT, this.idClientUser);

        return contentValues;
    }

    /**
     * True only for a positive row id. insert returns -1 on failure, which becomes false.
     */
    public static boolean save(EventHistory eventHistory, SQLiteDatabase database) {
        return database.insert(EventHistoryContract.EventHistoryEntry.TABLE_NAME, null, eventHistory.toContentValues()) > 0;
    }

    /**
     * Unlike the list readers, returns null when no row matches, and reads only the first row if
     * several do. The LIKE has no wildcards, so it tests _ID for equality apart from ASCII case.
     */
    public static EventHistory getById(SQLiteDatabase database, String id) {
        String select = EventHistoryContract.EventHistoryEntry._ID + " LIKE ?";
        String[] selectArgs = new String[]{id};

        Cursor cursor = database.query(EventHistoryContract.EventHistoryEntry.TABLE_NAME, null, select, selectArgs, null, null, null, null);

        EventHistory eventHistory = null;

        if (cursor != null && cursor.moveToFirst()) {
            String _fecha = cursor.getString(1);
            String _objName = cursor.getString(2);
            String _msgNotification = cursor.getString(3);
            String _estado = cursor.getString(4);
            String _idClientUser = cursor.getString(5);

            eventHistory = new EventHistory(_fecha, _objName, _msgNotification, _estado, _idClientUser);
        }
        if (cursor != null) cursor.close();

        return eventHistory;
    }

    /**
     * The status must match the stored estado whole, ignoring ASCII case. No match yields an empty
     * list, never null.
     */
    public static List<EventHistory> getByStatus(String status) {
        String select = EventHistoryContract.EventHistoryEntry.IMG_NOTIFICATION + " LIKE ?";
        String[] selectArgs = new String[]{status};

        Cursor cursor = AppGaldanex.getAppGaldanex().getReadableDB().query(
                EventHistoryContract.EventHistoryEntry.TABLE_NAME,
                null,
                select,
                selectArgs,
                null,
                null,
                null,
                null
        );

        EventHistory eventHistory;
        List<EventHistory> list = new ArrayList<>();

        // Moving to the first row before the count check lets the do-while read that row first;
        // with zero rows the body is skipped.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                String _fecha = cursor.getString(1);
                String _objName = cursor.getString(2);
                String _msgNotification = cursor.getString(3);
                String _estado = cursor.getString(4);
                String _idClientUser = cursor.getString(5);

                eventHistory = new EventHistory(_fecha, _objName, _msgNotification, _estado, _idClientUser);
                list.add(eventHistory);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Wraps the argument in % so it matches anywhere inside fecha: a day written as yyyy-MM-dd
     * returns every event of that day. Any % or _ in the argument also acts as a wildcard.
     */
    public static List<EventHistory> getByDate(String date) {
        String select = EventHistoryContract.EventHistoryEntry.FECHA + " LIKE ?";
        String[] selectArgs = new String[]{"%" + date + "%"};

        Cursor cursor = AppGaldanex.getAppGaldanex().getReadableDB().query(
                EventHistoryContract.EventHistoryEntry.TABLE_NAME,
                null,
                select,
                selectArgs,
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();
        EventHistory eventHistory;
        List<EventHistory> list = new ArrayList<>();

        if (cursor.getCount() > 0) {
            do {
                String _fecha = cursor.getString(1);
                String _objName = cursor.getString(2);
                String _msgNotification = cursor.getString(3);
                String _estado = cursor.getString(4);
                String _idClientUser = cursor.getString(5);

                eventHistory = new EventHistory(_fecha, _objName, _msgNotification, _estado, _idClientUser);
                list.add(eventHistory);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Returns at once and prunes on a new thread, so callers cannot tell when it has finished or
     * whether it failed.
     */
    public static void delete() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // Reads all users' events in no set order. An empty result skips all pruning.
                List<EventHistory> eventList = ListManager.eventHistoryList(null);

                SQLiteDatabase database = AppGaldanex.getAppGaldanex().getWritableDB();

                String whereClause;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Límite: fin del día de hace 7 días
                    Calendar calendarHoy = Calendar.getInstance();
                    // Builds the cutoff as today at 23:59:59, then moves it seven days back. At
                    // 10:00 on day D the cutoff is 23:59:59 on D-7, so an event at noon on D-7 is
                    // deleted and one at 00:00:00 on D-6 is kept.
                    calendarHoy.set(calendarHoy.get(Calendar.YEAR), calendarHoy.get(Calendar.MONTH), calendarHoy.get(Calendar.DATE), 23, 59, 59);
                    calendarHoy.add(Calendar.DATE, -7);
                    // Formatting and then reparsing drops the milliseconds that Calendar.set left
                    // from the current time, so the cutoff falls exactly on the second.
                    String date = simpleDateFormat.format(calendarHoy.getTime());
                    calendarHoy.getTime();

                    if (eventList != null && eventList.size() > 0) {
                        Date fecha = simpleDateFormat.parse(date);
                        // Any exception in this loop, including a null fecha reaching contains,
                        // ends the whole pass through the empty catch. The remaining events are
                        // left for a later call.
                        for (EventHistory eventHistory : eventList) {
                            String dateEvent = eventHistory.getFecha();

                            // Se borran los eventos anteriores al límite y los que no tienen fecha válida
                            if (dateEvent.contains("-") && dateEvent.contains(":")) {
                                // This ParsePosition form returns null instead of throwing on
                                // unparseable text, and ignores anything after a valid prefix. A
                                // null result is treated as invalid and deleted.
                                Date fechaEvento = simpleDateFormat.parse(dateEvent, new ParsePosition(0));
                                if (fechaEvento == null || fechaEvento.before(fecha)) {
                                    whereClause = EventHistoryContract.EventHistoryEntry.FECHA + "=?";
                                    // Deletes by exact fecha text, so every row sharing that
                                    // timestamp goes at once, whatever user it belongs to. Later
                                    // duplicates in the list then delete nothing.
                                    database.delete(EventHistoryContract.EventHistoryEntry.TABLE_NAME, whereClause, new String[]{dateEvent});
                                }

                            } else {
                                whereClause = EventHistoryContract.EventHistoryEntry.FECHA + "=?";
                                database.delete(EventHistoryContract.EventHistoryEntry.TABLE_NAME, whereClause, new String[]{dateEvent});
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        t.start();
    }

    public static class ListManager {
        /**
         * Only the exact string "DESC" orders rows by DATETIME(fecha), newest first; null or any
         * other value leaves SQLite's order. Rows whose fecha SQLite cannot read as a date get
         * NULL and come last.
         */
        public static List<EventHistory> eventHistoryList(String order) {
            SQLiteDatabase database = AppGaldanex.getAppGaldanex().getReadableDB();
            List<EventHistory> eventHistoryList = new ArrayList<>();

            try {
                Cursor cursor = database.query(
                        EventHistoryContract.EventHistoryEntry.TABLE_NAME,
                        null,
                        null,
                        null,
                        null,
                        null,
                        order != null && order.equals("DESC") ? "DATETIME(" + EventHistoryContract.EventHistoryEntry.FECHA + ") DESC;" : null
                );

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        do {
                            EventHistory eventHistory = new EventHistory(
                                    cursor.getString(1),
                                    cursor.getString(2),
                                    cursor.getString(3),
                                    cursor.getString(4),
                                    cursor.getString(5)
                            );
                            eventHistoryList.add(eventHistory);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {

            }

            // Exceptions are swallowed, so the list holds whatever rows were read before a failure
            // and is never null.
            return eventHistoryList;
        }

        /**
         * Same as the overload above, but limited to rows whose ID_USER_CLIENT matches idUser
         * through LIKE, so a % or _ in idUser acts as a wildcard.
         */
        public static List<EventHistory> eventHistoryList(String order, String idUser) {
            SQLiteDatabase database = AppGaldanex.getAppGaldanex().getReadableDB();
            List<EventHistory> eventHistoryList = new ArrayList<>();

            String select;
            String[] selectArgs;

            select = EventHistoryContract.EventHistoryEntry.ID_USER_CLIENT + " LIKE ?";
            selectArgs = new String[]{idUser};

            try {
                Cursor cursor = database.query(
                        EventHistoryContract.EventHistoryEntry.TABLE_NAME,
                        null,
                        select,
                        selectArgs,
                        null,
                        null,
                        order != null && order.equals("DESC") ? "DATETIME(" + EventHistoryContract.EventHistoryEntry.FECHA + ") DESC;" : null
                );

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        do {
                            EventHistory eventHistory = new EventHistory(
                                    cursor.getString(1),
                                    cursor.getString(2),
                                    cursor.getString(3),
                                    cursor.getString(4),
                                    cursor.getString(5)
                            );
                            eventHistoryList.add(eventHistory);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {

            }

            return eventHistoryList;
        }
    }


    public static class Manager {

        /**
         * Returns every row unfiltered. The caller owns the cursor and must close it.
         */
        public static Cursor getAllEvents(SQLiteDatabase database) {
            return database.query(EventHistoryContract.EventHistoryEntry.TABLE_NAME, null, null, null, null, null, null, null);
        }
    }

}
