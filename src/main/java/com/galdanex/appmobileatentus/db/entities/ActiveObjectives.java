/*
 * Keeps one snapshot of the user's objectives and their monitor events as JSON text in the row
 * with id "1", and logs a history entry when an objective's overall status changes between
 * snapshots. Manager.saveForService loads the stored row through getById. On the first call it
 * inserts; after that it runs Events.compareChanges on the old and new snapshots before
 * overwriting the row. compareChanges parses both JSON pairs with Gson and reduces each pair to an
 * id-to-status map via getStatusEventObjective. That method classifies each monitor's last event
 * with resolveGlobalStatusEvent.
 */
package com.galdanex.appmobileatentus.db.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.db.contract.ActiveObjectivesContract;
import com.galdanex.appmobileatentus.helpers.ActivityHelper;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.models.apiresponses.EventsObjectives;
import com.galdanex.appmobileatentus.models.apiresponses.UserObjectives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ActiveObjectives {
    private String id;
    /**
     * user_objectives and event_objectives hold JSON arrays that compareChanges parses into
     * UserObjectives and EventsObjectives lists.
     */
    private String user_objectives;
    private String event_objectives;
    private String date;
    private String time;
    private String timezone;

    public ActiveObjectives(String id, String user_objectives, String event_objectives, String date, String time, String timezone) {
        this.id = id;
        this.user_objectives = user_objectives;
        this.event_objectives = event_objectives;
        this.date = date;
        this.time = time;
        this.timezone = timezone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_objectives() {
        return user_objectives;
    }

    public void setUser_objectives(String user_objectives) {
        this.user_objectives = user_objectives;
    }

    public String getEvent_objectives() {
        return event_objectives;
    }

    public void setEvent_objectives(String event_objectives) {
        this.event_objectives = event_objectives;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Maps each field to its column, leaving _ID out so SQLite assigns it. Both save and update
     * use it.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.ID, this.id);
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.USER_OBJECTIVES, this.user_objectives);
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.EVENT_OBJECTIVES, this.event_objectives);
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.DATE, this.date);
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.TIME, this.time);
        values.put(ActiveObjectivesContract.ActiveObjectivesEntry.TIMEZONE, this.timezone);
        return values;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure such as a duplicate id under
     * the UNIQUE constraint, so true means a row was added.
     */
    private static boolean save(ActiveObjectives data, SQLiteDatabase db) {
        long idRegistro = db.insert(ActiveObjectivesContract.ActiveObjectivesEntry.TABLE_NAME, null, data.toContentValues());
        return idRegistro > 0;
    }

    /**
     * update returns how many rows matched the id, so false means no stored row had it.
     */
    private static boolean update(ActiveObjectives data, SQLiteDatabase db) {
        long idRegistro = db.update(ActiveObjectivesContract.ActiveObjectivesEntry.TABLE_NAME,
                data.toContentValues(),  ActiveObjectivesContract.ActiveObjectivesEntry.ID + "=" + data.id, null);
        return idRegistro > 0;
    }

    public static class Events {

        /**
         * Each constant's get() gives the lowercase string stored in the status maps.
         * compareChanges compares these strings, and resolveStatusName turns two of them into
         * display text.
         */
        public enum status {
            UPTIME("uptime"),
            DOWNTIME("downtime"),
            INTERMEDIATE("intermediate"),
            NO_MONITORING("no_monitoring");

            private String status;

            status(String status) {
                this.status = status;
            }

            public String get() {
                return this.status;
            }
        }

        /**
         * Any parse or lookup failure is printed and swallowed, so saveForService still overwrites
         * the stored row and writes no history for that call. Example: an objective with an
         * unchanged monitor count going from intermediate to downtime logs "downtime parcial a
         * downtime" with the objective name.
         */
        private static void compareChanges(ActiveObjectives oldActiveObjective, ActiveObjectives nuevaActiveObjectives) {
            try {
                // Gson needs these TypeToken types to build lists of the element classes instead
                // of untyped maps.
                Type tipoListaUserObj = new TypeToken<List<UserObjectives>>() {
                }.getType();
                Type tipoListaEventsObj = new TypeToken<List<EventsObjectives>>() {
                }.getType();
                List<UserObjectives> oldListaUserObj = ApiGaldanexHelper.gson.fromJson(oldActiveObjective.getUser_objectives(), tipoListaUserObj);
                List<EventsObjectives> oldListaEventsObj = ApiGaldanexHelper.gson.fromJson(oldActiveObjective.getEvent_objectives(), tipoListaEventsObj);
                List<UserObjectives> newListaUserObj = ApiGaldanexHelper.gson.fromJson(nuevaActiveObjectives.getUser_objectives(), tipoListaUserObj);
                List<EventsObjectives> newListaEventsObj = ApiGaldanexHelper.gson.fromJson(nuevaActiveObjectives.getEvent_objectives(), tipoListaEventsObj);
                Map<Integer, String[]> oldMapStatus = getStatusEventObjective(oldListaUserObj, oldListaEventsObj);
                Map<Integer, String[]> newMapStatus = getStatusEventObjective(newListaUserObj, newListaEventsObj);
                // Only objectives present in the new snapshot are checked, so an objective that
                // exists only in the old one, or has no status in it, produces no entry.
                for (Map.Entry<Integer, String[]> entryNew : newMapStatus.entrySet()) {
                    Integer id = entryNew.getKey();
                    // An id absent from a list yields an empty array, so any change in the number
                    // of monitors skips the comparison.
                    int[] oldListIdMonitores = getMonitorValue(id, oldListaUserObj);
                    int[] newListIdMonitores = getMonitorValue(id, newListaUserObj);
                    // Solo se comparan objetivos con la misma cantidad de monitores y con estado anterior
                    if (oldListIdMonitores.length == newListIdMonitores.length && oldMapStatus.containsKey(id)) {
                        String[] oldDataStatus = oldMapStatus.get(id);
                        String[] newDataStatus = entryNew.getValue();
                        String oldStatus = oldDataStatus[0];
                        String newStatus = newDataStatus[0];
                        // Any move between uptime, downtime, intermediate and no_monitoring logs
                        // one history entry. Index 1 of each status array is the objective name.
                        if (!oldStatus.equals(newStatus)) {
                            ActivityHelper.saveEventHistory(newStatus, newDataStatus[1], resolveStatusName(oldStatus) + " a " + resolveStatusName(newStatus));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the monitores array of the first user objective whose objetivo_id equals key, or
         * an empty array when none matches, scanning a copy of the list.
         */
        static int[] getMonitorValue(int key, List<UserObjectives> listaUserObj) {
            List<UserObjectives> listaUserObjCopy = new ArrayList<>(listaUserObj);
            int[] monitores = {};
            int position = 0;
            while (position < listaUserObjCopy.size()) {
                UserObjectives userObj = listaUserObjCopy.get(position);
                if (key == userObj.getObjetivo_id()) {
                    monitores = userObj.getMonitores();
                    break;
                }
                position++;
            }
            return monitores;
        }

        /**
         * Turns no_monitoring into "no monitoreo" and intermediate into "downtime parcial" for the
         * history text. uptime and downtime pass through unchanged.
         */
        private static String resolveStatusName(String status) {
            if (status.equals(Events.status.NO_MONITORING.get())) {
                status = "no monitoreo";
            } else if (status.equals(Events.status.INTERMEDIATE.get())) {
                status = "downtime parcial";
            }
            return status;
        }

        /**
         * Pairs each event with the user objective of the same id; the user list must be at least
         * as long as the events list. An objective whose data is null gets no map entry.
         */
        private static Map<Integer, String[]> getStatusEventObjective(List<UserObjectives> listaUserObj, List<EventsObjectives> listaEventsObj) {
            Map<Integer, String[]> statusEventsObjectives = new HashMap<>();
            int size = listaEventsObj.size();
            int i = 0;
            while (i < size) {
                EventsObjectives eventsObjectives = listaEventsObj.get(i);
                // Starts from the user objective at the same index. The loop below replaces it
                // with the last one whose id matches, so the positional one is used only when no
                // id matches.
                UserObjectives userObj = listaUserObj.get(i);
                // The user list also holds the omitted services, so the same id is looked up.
                for (UserObjectives candidate : listaUserObj) {
                    if (candidate.getObjetivo_id() == eventsObjectives.getObjetivo_id()) userObj = candidate;
                }
                String nameObjective = userObj.getNombre();
                String nameService = userObj.getServicio().getNombre();
                final int objetivo_id = eventsObjectives.getObjetivo_id();
                List<EventsObjectives.EventsData> dataMonitores = eventsObjectives.getData();
                if (dataMonitores != null) {
                    // Only the last (current) event of each monitor counts. Monitors with no events, or
                    // whose resolved status is neither "0" nor "1", add to the total but to
                    // neither count.
                    int countTotalMonitore = dataMonitores.size();
                    int countUp = 0;
                    int countDown = 0;
                    for (EventsObjectives.EventsData data : dataMonitores) {
                        if (data.getEvents() != null && data.getEvents().size() > 0) {
                            String estado = data.getEvents().get(data.getEvents().size() - 1).getEstado();
                            estado = resolveGlobalStatusEvent(estado);
                            switch (estado) {
                                // UP
                                case "0":
                                    countUp++;
                                    break;
                                // DOWN
                                case "1":
                                    countDown++;
                                    break;
                            }
                        }
                    }
                    // The branches are checked in this order. With three monitors, resolved states
                    // 1,1,1 give downtime; 0,0,0 give uptime; 0,1,5 give intermediate; 5,5,5 give
                    // no_monitoring. An empty data list makes countDown equal its size 0, so it
                    // becomes downtime.
                    if (countDown == countTotalMonitore) {
                        // Downtime entries also carry the service name as a third element. The
                        // other statuses hold only status and objective name.
                        statusEventsObjectives.put(objetivo_id, new String[]{status.DOWNTIME.get(), nameObjective, nameService});
                    } else if (countUp == countTotalMonitore) {
                        statusEventsObjectives.put(objetivo_id, new String[]{status.UPTIME.get(), nameObjective});
                    } else if ((countUp > 0 && countUp < countTotalMonitore) || (countDown > 0 && countDown < countTotalMonitore)) {
                        statusEventsObjectives.put(objetivo_id, new String[]{status.INTERMEDIATE.get(), nameObjective});
                    } else {
                        statusEventsObjectives.put(objetivo_id, new String[]{status.NO_MONITORING.get(), nameObjective});
                    }
                }
                i++;
            }
            return statusEventsObjectives;
        }

        /**
         * @param estadoEvents estado de los eventos
         * @return 1 Down | 0 Up | 5
         */
        public static String resolveGlobalStatusEvent(String estadoEvents) {
            String delimiterEstados = Pattern.quote(",");
            String[] tmpEstados;
            Integer status = 0;
            Integer down = 0;
            if (estadoEvents.contains("|")) {
                // Status Combined
                String[] status_split = estadoEvents.split(Pattern.quote("|"));
                for (String split : status_split) {
                    // Each "|" segment is split again on commas, so "a,b|c" is checked as the
                    // three parts a, b and c, and one part outside the list makes the result 1.
                    if (split.contains(",")) {
                        tmpEstados = split.split(delimiterEstados);
                        for (String s : tmpEstados) {
                            if (!ApiGaldanexHelper.statusOkList.contains(s)) {
                                down++;
                            }
                        }
                    } else {
                        if (!ApiGaldanexHelper.statusOkList.contains(split)) {
                            down++;
                        }
                    }
                }
                status = down > 0 ? 1 : 0;
            } else if (estadoEvents.contains(",")) {
                // Status con un Split
                tmpEstados = estadoEvents.split(delimiterEstados);
                for (String tmpEstado : tmpEstados) {
                    if (!ApiGaldanexHelper.statusOkList.contains(tmpEstado)) {
                        down++;
                    }
                }
                status = down > 0 ? 1 : 0;
            } else {
                // Status excepciones
                if (estadoEvents.contains("5")) {
                    status = 5;
                } else if (ApiGaldanexHelper.statusOkList.contains(estadoEvents)) {
                    status = 0;
                } else {
                    status = 1;
                }
            }

            return String.valueOf(status);
        }
    }

    public static class Manager {
        /**
         * Matches id with LIKE, which for plain text like "1" acts as an equality that ignores
         * ASCII case, and returns the first matching row or null. Columns are read by position 1
         * to 6, so they must stay in the CREATE_TABLE order.
         */
        public static ActiveObjectives getById(SQLiteDatabase sqLiteDatabase, String id) {
            ActiveObjectives data = null;
            Cursor cursor = sqLiteDatabase.query(ActiveObjectivesContract.ActiveObjectivesEntry.TABLE_NAME, null, ActiveObjectivesContract.ActiveObjectivesEntry.ID + " LIKE ?", new String[]{id}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String storedId = cursor.getString(1);
                String user_objectives = cursor.getString(2);
                String event_objectives = cursor.getString(3);
                String date = cursor.getString(4);
                String time = cursor.getString(5);
                String timezone = cursor.getString(6);
                data = new ActiveObjectives(storedId, user_objectives, event_objectives, date, time, timezone);
            }
            if (cursor != null) cursor.close();
            return data;
        }


        /**
         * Always uses id "1", so it keeps a single row that each call replaces. compareChanges
         * must run before update because it reads the old snapshot that update then overwrites.
         */
        public static void saveForService(String user_objectives, String event_objectives, String date, String time, String timeZoneID) {
            SQLiteDatabase db = AppGaldanex.getAppGaldanex().getReadableDB();
            ActiveObjectives data = getById(db, "1");
            if (data == null) {
                data = new ActiveObjectives("1", user_objectives, event_objectives, date, time, timeZoneID);
                ActiveObjectives.save(data, db);
            } else {
                ActiveObjectives nuevaActiveObjectives = new ActiveObjectives("1", user_objectives, event_objectives, date, time, timeZoneID);
                Events.compareChanges(data, nuevaActiveObjectives);
                ActiveObjectives.update(nuevaActiveObjectives, db);
            }
        }
    }

}
