/*
 * Models a client schedule and offers helpers that turn a stored JSON array into a list, pull out
 * the display names and locate a schedule by horario_id. The list is read from SharedPreferences
 * under "clientSchedules" through StorageHelper and parsed by the shared Gson instance. The names
 * array and getIndexById share the list order, and getIndexById returns one more than the matching
 * name's position.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Schedule {
    private int horario_id;
    private String nombre;
    private String descripcion;
    private int horario_tipo_id;
    private int orden;
    private int cliente_id;
    private int cliente_usuario_id;

    public int getHorario_id() {
        return horario_id;
    }

    public void setHorario_id(int horario_id) {
        this.horario_id = horario_id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getHorario_tipo_id() {
        return horario_tipo_id;
    }

    public void setHorario_tipo_id(int horario_tipo_id) {
        this.horario_tipo_id = horario_tipo_id;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(int cliente_id) {
        this.cliente_id = cliente_id;
    }

    public int getCliente_usuario_id() {
        return cliente_usuario_id;
    }

    public void setCliente_usuario_id(int cliente_usuario_id) {
        this.cliente_usuario_id = cliente_usuario_id;
    }

    public static class Manager{
        /**
         * Returns the one-based position of the first schedule whose horario_id equals id, or 0
         * when nothing matches or the list is empty. For ids [4, 9, 7] and id 9, the loop stops at
         * i = 1 and returns 2. A null list throws at the copy.
         */
        public static int getIndexById(List<Schedule> listSchedule, int id){
            int index = 0;
            List<Schedule> listScheduleAux = new ArrayList<>(listSchedule);

            for(int i = 0; i < listSchedule.size(); i++){
                if (id == listScheduleAux.get(i).getHorario_id()) {
                    index = i + 1;
                    break;
                }
            }
            return index;
        }

        public static String[] getScheduleNameFromList(List<Schedule> schedules){
            // The array has exactly one slot per schedule, so each name sits at the same index as
            // its schedule; a null nombre gives a null entry.
            String [] scheduleNames = new String[schedules.size()];
            List<Schedule> schedulesAux = new ArrayList<>(schedules);

            for(int i = 0; i < schedules.size(); i++){
                scheduleNames[i] = schedulesAux.get(i).getNombre();
            }

            return scheduleNames;
        }
    }

    public static class ListManager {
        //Creates List<Schedule> from JSON String
        public static List<Schedule> jsonStringToList(String scheduleString) {
            Type schedulesType = new TypeToken<List<Schedule>>() {
            }.getType();

            return ApiGaldanexHelper.gson.fromJson(scheduleString, schedulesType);
        }

        //Creates List<Schedule> from SharedPreferences
        public static List<Schedule> sharedPreferencesScheduleToList(Context c) {
            // Passes on whatever jsonStringToList returns, null included, with no empty-list
            // fallback.
            return Schedule.ListManager.jsonStringToList(StorageHelper.getAttributeFromSharedPreferences("clientSchedules", c));
        }
    }
}
