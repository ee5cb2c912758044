/*
 * Describes a set of screenshots for an objective and monitor, with their fecha_creacion and an
 * array of tokens, and parses a JSON array of such entries with the shared Gson instance. It
 * implements Serializable so that instances can go through Java serialization.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ScreenshotList implements Serializable {
    private String objetivo_id;
    private String monitor_id;
    private String fecha_creacion;
    /**
     * The array is stored and returned by reference, so changes made through getTokens reach this
     * object.
     */
    private String[] tokens;

    public String getObjetivo_id() {
        return objetivo_id;
    }

    public void setObjetivo_id(String objetivo_id) {
        this.objetivo_id = objetivo_id;
    }

    public String getMonitor_id() {
        return monitor_id;
    }

    public void setMonitor_id(String monitor_id) {
        this.monitor_id = monitor_id;
    }

    /**
     * The accessor names carry an accented ó and the field does not; Gson reads the field, so the
     * accessor names do not affect parsing.
     */
    public String getFecha_creación() {
        return fecha_creacion;
    }

    public void setFecha_creación(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public String[] getTokens() {
        return tokens;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;
    }

    public static class ListManager {
        //Creates List<ScreenshotList> from JSON String
        public static List<ScreenshotList> jsonStringToList(String screenshotListString) {
            Type screenshotListType = new TypeToken<List<ScreenshotList>>() {
            }.getType();

            return ApiGaldanexHelper.gson.fromJson(screenshotListString, screenshotListType);
        }
    }
}
