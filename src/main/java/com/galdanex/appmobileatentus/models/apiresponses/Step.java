/*
 * Models one step of an objective: its order, name, visibility, per-monitor timeouts and a raw
 * JSON value of patterns. Manager requests the steps from the API and passes the call to
 * StorageHelper under "steps". ListManager parses that stored JSON with the shared Gson instance
 * and can keep only the visible steps. The two lookups pick the timeout and the patterns for one
 * monitor, where an empty or missing monitor id applies to every monitor.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.AppGaldanex;
import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class Step {
    protected Integer paso_orden;
    protected String paso_nombre;
    protected boolean visible;
    protected  List<Timeout> timeouts;
    protected JsonElement patrones;

    public Integer getPaso_orden() {
        return paso_orden;
    }

    public void setPaso_orden(Integer paso_orden) {
        this.paso_orden = paso_orden;
    }

    public String getPaso_nombre() {
        return paso_nombre;
    }

    public void setPaso_nombre(String paso_nombre) {
        this.paso_nombre = paso_nombre;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<Timeout> getTimeout() {
        return timeouts;
    }

    public void setTimeout(List<Timeout> timeouts) {this.timeouts = timeouts;}

    public JsonElement getPatrones() {
        return patrones;
    }

    public void setPatrones(JsonElement patrones) {
        this.patrones = patrones;
    }

    /**
     * Returns the first timeout in list order whose monitor_id is id, empty or null, or else null.
     * For entries with monitor ids "7", "" and "5" and id "5", the "" entry wins because it comes
     * first. id must not be null.
     */
    public Timeout getTimeoutByMonitorId(String id) {
        return timeouts.stream()
                .filter(t -> id.equals(t.monitor_id) || "".equals(t.monitor_id) || t.monitor_id == null)
                .findFirst()
                .orElse(null);
    }

    public List<JsonElement> filterPatrones(String id) {
        return StreamSupport.stream(patrones.getAsJsonArray().spliterator(), false)
                .filter(item -> {
                    JsonElement i = item.getAsJsonObject().get("@monitor_id");
                    String s = (i != null)?i.getAsString():null;
                    return id.equals(s) || "".equals(s) || s == null;
                })
                .collect(Collectors.toList());
    }

    public static class ListManager {
        //Creates List<Step> from JSON String
        public static List<Step> jsonStringToList(String stepsListString, boolean isVisible) {
            Type stepType = new TypeToken<List<Step>>() {
            }.getType();
            List<Step> steps = ApiGaldanexHelper.gson.fromJson(stepsListString, stepType );
            // Filtering happens only when isVisible is true; false returns the parsed list
            // untouched, which may be null.
            if(isVisible && steps != null) {
                List<Step> visibleSteps = new ArrayList<>();

                for (Step step : steps) {
                    if (step.isVisible())
                        visibleSteps.add(step);
                }
                return visibleSteps;
            }
            return steps;
        }

        //Creates List<Step> from SharedPreferences
        public static List<Step> sharedPreferencesStepsToList(Context context, boolean isVisible) {
            List<Step> steps = Step.ListManager.jsonStringToList(StorageHelper.getAttributeFromSharedPreferences("steps", context), isVisible);
            // Gson yields null for missing input, so this fallback gives callers an empty list
            // instead.
            return steps!=null ? steps : new ArrayList<>();
        }

    }

    public static class Manager{
        /**
         * Builds the steps request with the app's current token and hands the call, which is not
         * executed here, to StorageHelper under "steps", the key that sharedPreferencesStepsToList
         * reads.
         */
        public static void saveStepInSharedPreferences(int objectiveId) {
            Call<ResponseBody> getSteps = ApiGaldanexHelper.API_GALDANEX_SERVICE.objSteps(objectiveId, AppGaldanex.getAppGaldanex().getToken());
            StorageHelper.setRequestAttributeValueToSharedPreferences(AppGaldanex.getContext(), "steps", getSteps, false);
        }
    }

    public class Timeout {

        private String monitor_id;
        private String valor;

        public String getMonitor_id() {
            return monitor_id;
        }

        public void setMonitor_id(String monitor_id) {
            this.monitor_id = monitor_id;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        /**
         * Throws NumberFormatException when valor is null or not a base-10 integer; for example,
         * "12" gives 12 and "12ms" throws.
         */
        public int getValorAsInt() {
            return Integer.parseInt(valor);
        }
    }
}
