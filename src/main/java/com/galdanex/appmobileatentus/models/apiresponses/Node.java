package com.galdanex.appmobileatentus.models.apiresponses;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Monitoring node (ISP) of an objective. Fields are filled by Gson from JSON keys of the same
 * names; id is the events' nodo_id and monitor_id the node's monitor.
 */
public class Node {

    private int id;
    private int monitor_id;
    private String nombre;
    private Country pais;

    public int getId() {
        return id;
    }

    public int getMonitor_id() {
        return monitor_id;
    }

    public String getNombre() {
        return nombre;
    }

    public Country getPais() {
        return pais;
    }

    public static class ListManager {
        public static List<Node> jsonStringToList(String json) {

            Type type = new TypeToken<List<Node>>() {}.getType();

            // Returns null, not an empty list, for an empty string.
            return ApiGaldanexHelper.gson.fromJson(json, type);
        }
    }
}
