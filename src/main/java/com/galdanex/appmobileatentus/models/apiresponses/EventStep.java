/*
 * Gson model of one step event (step order, node id, date and average), whose ListManager parses a
 * JSON array into a list of these.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EventStep {

    private String paso_orden;
    private String nodo_id;
    private String fecha;
    private Double promedio;

    public String getPaso_orden() {
        return paso_orden;
    }

    public void setPaso_orden(String paso_orden) {
        this.paso_orden = paso_orden;
    }

    public String getNodo_id() {
        return nodo_id;
    }

    public void setNodo_id(String nodo_id) {
        this.nodo_id = nodo_id;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Double getPromedio() {
        return promedio;
    }

    public void setPromedio(Double promedio) {
        this.promedio = promedio;
    }

    public static class ListManager {

        /**
         * The TypeToken keeps the generic element type through erasure. The parse result is
         * returned without any null or visibility handling.
         */
        public static List<EventStep> jsonStringToList(String json){

            Type type = new TypeToken<List<EventStep>>() {}.getType();

            return ApiGaldanexHelper.gson.fromJson(json, type);

        }
    }

}
