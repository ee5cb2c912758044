/*
 * Models a monitoring service with an id, a name and five flags for the notification kinds it
 * supports. The full list of services is kept as JSON in SharedPreferences under "services".
 * ListManager parses it with the shared Gson instance and turns a missing result into an empty
 * list. Manager searches that list by servicio_id to decide whether an objective's service offers
 * alerts at all, or threshold alerts in particular.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Services {
    /**
     * Boxed Integer; Manager compares it through intValue(), which throws NullPointerException for
     * a stored entry that has no id.
     */
    private Integer servicio_id;
    private String nombre;
    private boolean soporta_notificacion_ok;
    private boolean soporta_notificacion_parcial;
    private boolean soporta_notificacion_grupal;
    private boolean soporta_notificacion_global;
    private boolean soporta_notificacion_sla;

    public boolean isSoporta_notificacion_sla() {
        return soporta_notificacion_sla;
    }

    public void setSoporta_notificacion_sla(boolean soporta_notificacion_sla) {
        this.soporta_notificacion_sla = soporta_notificacion_sla;
    }

    public boolean isSoporta_notificacion_global() {
        return soporta_notificacion_global;
    }

    public void setSoporta_notificacion_global(boolean soporta_notificacion_global) {
        this.soporta_notificacion_global = soporta_notificacion_global;
    }

    public boolean isSoporta_notificacion_grupal() {
        return soporta_notificacion_grupal;
    }

    public void setSoporta_notificacion_grupal(boolean soporta_notificacion_grupal) {
        this.soporta_notificacion_grupal = soporta_notificacion_grupal;
    }

    public boolean isSoporta_notificacion_parcial() {
        return soporta_notificacion_parcial;
    }

    public void setSoporta_notificacion_parcial(boolean soporta_notificacion_parcial) {
        this.soporta_notificacion_parcial = soporta_notificacion_parcial;
    }

    public boolean isSoporta_notificacion_ok() {
        return soporta_notificacion_ok;
    }

    public void setSoporta_notificacion_ok(boolean soporta_notificacion_ok) {
        this.soporta_notificacion_ok = soporta_notificacion_ok;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getServicio_id() {
        return servicio_id;
    }

    public void setServicio_id(Integer servicio_id) {
        this.servicio_id = servicio_id;
    }

    public static class ListManager {
        //Creates List<Services> from JSON String
        public static List<Services> jsonStringToList(String servicesString) {
            Type servicesType = new TypeToken<List<Services>>() {
            }.getType();

            return ApiGaldanexHelper.gson.fromJson(servicesString, servicesType);
        }

        public static List<Services> sharedPreferencesServicesToList(Context c) {
            List<Services> services = Services.ListManager.jsonStringToList(StorageHelper.getAttributeFromSharedPreferences("services", c));
            // Gson returns null, not an empty list, for missing input, so this fallback lets
            // callers loop without a null check.
            return services != null ? services : new ArrayList<>();
        }
    }

    public static class Manager{
        /**
         * Scans the stored services in order and lets the first one with the objective's
         * servicio_id decide. It returns true when that service supports global, sla, ok or
         * parcial notifications; soporta_notificacion_grupal is not consulted. For example, a
         * match with only parcial set returns true.
         */
        public static boolean objectiveHasAlerts(Context context, UserObjectives userObjective){
            for (Services service : Services.ListManager.sharedPreferencesServicesToList(context)){
                // Re-reads and re-parses the stored list on every call; if nothing is stored the
                // list is empty and the answer is false.
                if(userObjective.getServicio().getServicio_id() == service.getServicio_id().intValue()){
                    return service.isSoporta_notificacion_global() || service.isSoporta_notificacion_sla() || service.isSoporta_notificacion_ok() || service.isSoporta_notificacion_parcial();
                }
            }
            return false;
        }

        /**
         * Same lookup as objectiveHasAlerts, but the answer is soporta_notificacion_sla alone; no
         * match, or nothing stored, gives false.
         */
        public static boolean objectiveHasThresholdAlert(Context context, UserObjectives userObjective){
            for (Services service : Services.ListManager.sharedPreferencesServicesToList(context)){
                if(userObjective.getServicio().getServicio_id() == service.getServicio_id().intValue()){
                    return service.isSoporta_notificacion_sla();
                }
            }
            return false;
        }
    }
}
