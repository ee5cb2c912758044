package com.galdanex.appmobileatentus.models.apiresponses;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of the user, as answered by the user profile service.
 */
public class UserProfile {

    private String nombre;
    private String email;
    private String telefono;
    private String cargo;
    private String periodo_semaforo;
    private int preferencia_semaforo_orientacion;
    @SerializedName("zona_horaria")
    private Interval zonaHoraria;

    public String getNombre() {
        return nombre;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getCargo() {
        return cargo;
    }

    /**
     * The valor of one of the intervals.
     */
    public String getPeriodo_semaforo() {
        return periodo_semaforo;
    }

    /**
     * 0 normal, 1 inverted.
     */
    public int getPreferencia_semaforo_orientacion() {
        return preferencia_semaforo_orientacion;
    }

    public Interval getZonaHoraria() {
        return zonaHoraria;
    }
}
