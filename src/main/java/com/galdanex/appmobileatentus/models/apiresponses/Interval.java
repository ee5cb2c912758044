/*
 * Gson model of an interval option with a value, a display name and an id. ListManager parses the
 * JSON array kept under the "interval" shared preference into a list of Interval objects.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Interval {

    private String valor;
    private String nombre;
    private int intervalo_id;

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getIntervalo_id() {
        return intervalo_id;
    }

    public void setIntervalo_id(int intervalo_id) {
        this.intervalo_id = intervalo_id;
    }

    public static class ListManager {
        public static List<Interval> jsonStringToList(String json){

            // The TypeToken keeps List<Interval> through erasure so Gson builds Interval elements.
            Type type = new TypeToken<List<Interval>>() {}.getType();

            return ApiGaldanexHelper.gson.fromJson(json, type);

        }

        /**
         * Reads the "interval" key, not a services key. When the key is unset, the empty string
         * from StorageHelper goes straight to the parser.
         */
        public static List<Interval> sharedPreferencesServicesToList(Context context){

            String jsonString = StorageHelper.getAttributeFromSharedPreferences("interval", context);

            return Interval.ListManager.jsonStringToList(jsonString);

        }

    }
}
