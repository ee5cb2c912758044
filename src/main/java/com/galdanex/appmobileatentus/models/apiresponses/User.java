package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.annotations.SerializedName;

/**
 * Logged-in user, as answered by the user service and cached under "user".
 */
public class User {

    private String nombre;
    private int reporte_perfil_id;
    private Client cliente;
    @SerializedName("zona_horaria")
    private Interval zonaHoraria;

    public String getNombre() {
        return nombre;
    }

    public int getReporte_perfil_id() {
        return reporte_perfil_id;
    }

    public Client getCliente() {
        return cliente;
    }

    /**
     * The user's time zone: nombre and valor (a time zone id such as "America/Santiago").
     */
    public Interval getZonaHoraria() {
        return zonaHoraria;
    }

    public static class Client {
        private int cliente_id;
        private String nombre;
        private Country pais;

        public int getCliente_id() {
            return cliente_id;
        }

        public String getNombre() {
            return nombre;
        }

        public Country getPais() {
            return pais;
        }
    }

    public static class Manager {
        public static User sharedPreferencesToUser(Context c) {
            // Rebuilds the user from the JSON saved under "user"; null when it is absent.
            return ApiGaldanexHelper.gson.fromJson(StorageHelper.getAttributeFromSharedPreferences("user", c), User.class);
        }
    }
}
