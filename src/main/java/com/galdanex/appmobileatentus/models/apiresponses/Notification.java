/*
 * Holds one notification setting: ids, alert-kind flags, a send range given by envia_desde and
 * envia_hasta, and creation and modification timestamps kept as plain strings. Apart from plain
 * accessors, the class has one static helper, setCustomToValue, which turns a possibly missing
 * envia_hasta into display text. Nothing here validates the values or relates the fields to each
 * other, and every setter stores its argument as given.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

public class Notification {
    private int notificacion_id;
    private int notificacion_destinatario;
    private int objetivo_id;
    private int intervalo_id;
    /**
     * Primitive booleans, so any flag that is never set reads as false.
     */
    private boolean alerta_parcial;
    private boolean alerta_grupal;
    private boolean alerta_global;
    private int sensibilidad_grupal;
    /**
     * envia_desde is a primitive int, so an unset value reads as 0, never null.
     */
    private int envia_desde;
    /**
     * The only boxed numeric field, so it can be null where envia_desde cannot; setCustomToValue
     * renders a null here as the infinity sign.
     */
    private Integer envia_hasta;
    /**
     * Dates are kept as the strings received; no parsing or format check happens in this class.
     */
    private String fecha_creacion;
    private String fecha_modificacion;
    private int horario;
    private boolean alerta_sla;
    private boolean alerta_patron_inverso;
    private boolean inhibir_notificacion;
    private boolean alerta_uptime_ok;

    public int getNotificacion_id() {
        return notificacion_id;
    }

    public void setNotificacion_id(int notificacion_id) {
        this.notificacion_id = notificacion_id;
    }

    public int getNotificacion_destinatario() {
        return notificacion_destinatario;
    }

    public void setNotificacion_destinatario(int notificacion_destinatario) {
        this.notificacion_destinatario = notificacion_destinatario;
    }

    public boolean isAlerta_uptime_ok() {
        return alerta_uptime_ok;
    }

    public void setAlerta_uptime_ok(boolean alerta_uptime_ok) {
        this.alerta_uptime_ok = alerta_uptime_ok;
    }

    public boolean isAlerta_parcial() {
        return alerta_parcial;
    }

    public void setAlerta_parcial(boolean alerta_parcial) {
        this.alerta_parcial = alerta_parcial;
    }

    public boolean isAlerta_grupal() {
        return alerta_grupal;
    }

    public void setAlerta_grupal(boolean alerta_grupal) {
        this.alerta_grupal = alerta_grupal;
    }

    public boolean isAlerta_global() {
        return alerta_global;
    }

    public void setAlerta_global(boolean alerta_global) {
        this.alerta_global = alerta_global;
    }

    public int getSensibilidad_grupal() {
        return sensibilidad_grupal;
    }

    public void setSensibilidad_grupal(int sensibilidad_grupal) {
        this.sensibilidad_grupal = sensibilidad_grupal;
    }

    public int getEnvia_desde() {
        return envia_desde;
    }

    public void setEnvia_desde(int envia_desde) {
        this.envia_desde = envia_desde;
    }

    public Integer getEnvia_hasta() {
        return envia_hasta;
    }

    public void setEnvia_hasta(Integer envia_hasta) {
        this.envia_hasta = envia_hasta;
    }

    public String getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(String fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public int getHorario() {
        return horario;
    }

    public void setHorario(int horario) {
        this.horario = horario;
    }

    public boolean isAlerta_sla() {
        return alerta_sla;
    }

    public void setAlerta_sla(boolean alerta_sla) {
        this.alerta_sla = alerta_sla;
    }

    public boolean isAlerta_patron_inverso() {
        return alerta_patron_inverso;
    }

    public void setAlerta_patron_inverso(boolean alerta_patron_inverso) {
        this.alerta_patron_inverso = alerta_patron_inverso;
    }

    public boolean isInhibir_notificacion() {
        return inhibir_notificacion;
    }

    public void setInhibir_notificacion(boolean inhibir_notificacion) {
        this.inhibir_notificacion = inhibir_notificacion;
    }

    public int getObjetivo_id() {
        return objetivo_id;
    }

    public void setObjetivo_id(int objetivo_id) {
        this.objetivo_id = objetivo_id;
    }

    public int getIntervalo_id() {
        return intervalo_id;
    }

    public void setIntervalo_id(int intervalo_id) {
        this.intervalo_id = intervalo_id;
    }

    /**
     * Despite the set prefix this changes no state; it is a static formatter that takes the value
     * explicitly. A null gives "∞" and any other value gives its decimal text, so 15 gives "15"
     * and -1 gives "-1".
     */
    public static String setCustomToValue(Integer enviaHasta) {
        // Null is tested first because passing a null Integer to Integer.toString unboxes it and
        // throws NullPointerException.
        if (enviaHasta == null) return "∞";
        return Integer.toString(enviaHasta);
    }
}
