/*
 * Holds one threshold notification setting: its id, the monitor, the umbral value, the step order
 * it applies to and the objetivo, all as primitive ints. It has no logic; every getter returns
 * what was set, and an unset field reads as 0.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

public class ThresholdAlert {

    private int notificacion_umbral_id;
    private int monitor_id;
    private int umbral;
    private int paso_orden;
    private int objetivo;

    public int getNotificacion_umbral_id() {
        return notificacion_umbral_id;
    }

    public void setNotificacion_umbral_id(int notificacion_umbral_id) {
        this.notificacion_umbral_id = notificacion_umbral_id;
    }

    public int getMonitor_id() {
        return monitor_id;
    }

    public void setMonitor_id(int monitor_id) {
        this.monitor_id = monitor_id;
    }

    public int getUmbral() {
        return umbral;
    }

    public void setUmbral(int umbral) {
        this.umbral = umbral;
    }

    public int getPaso_orden() {
        return paso_orden;
    }

    public void setPaso_orden(int paso_orden) {
        this.paso_orden = paso_orden;
    }

    public int getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(int objetivo) {
        this.objetivo = objetivo;
    }

}
