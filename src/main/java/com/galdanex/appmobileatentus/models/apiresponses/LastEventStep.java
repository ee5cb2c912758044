/*
 * Parses a JSON array of fecha and promedio_respuestas entries into LastEventStep objects with the
 * shared Gson instance in ApiGaldanexHelper; ListManager is the only parsing entry point.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LastEventStep {
    private String fecha;
    /**
     * Boxed Double, so a value that Gson finds missing stays null instead of 0.
     */
    private Double promedio_respuestas;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Double getPromedio_respuestas() {
        return promedio_respuestas;
    }

    public void setPromedio_respuestas(Double promedio_respuestas) {
        this.promedio_respuestas = promedio_respuestas;
    }

    public static class ListManager {
        //Creates List<LastEventStep> from JSON String
        public static List<LastEventStep> jsonStringToList(String lastEventString) {
            // The anonymous TypeToken subclass keeps the List element type, which erasure would
            // otherwise drop.
            Type lastEventStepType = new TypeToken<List<LastEventStep>>() {
            }.getType();

            return ApiGaldanexHelper.gson.fromJson(lastEventString, lastEventStepType);
        }
    }
}
