/*
 * Carries SLA figures for an objective: four boxed Double values covering rendimiento and
 * disponibilidad, each in an ok and an error form, plus a text descripcion. It has only plain
 * accessors and no logic, so callers must do any checks on the numbers.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

public class ObjectiveSla {
    /**
     * Each Double can be null, and unboxing a null in arithmetic or in a comparison with a
     * primitive throws NullPointerException, so callers must test it first.
     */
    private Double sla_rendimiento_ok;
    private Double sla_rendimiento_error;
    private Double sla_disponibilidad_ok;
    private Double sla_disponibilidad_error;
    private String descripcion;

    public Double getSla_rendimiento_ok() {
        return sla_rendimiento_ok;
    }

    public void setSla_rendimiento_ok(Double sla_rendimiento_ok) {
        this.sla_rendimiento_ok = sla_rendimiento_ok;
    }

    public Double getSla_rendimiento_error() {
        return sla_rendimiento_error;
    }

    public void setSla_rendimiento_error(Double sla_rendimiento_error) {
        this.sla_rendimiento_error = sla_rendimiento_error;
    }

    public Double getSla_disponibilidad_ok() {
        return sla_disponibilidad_ok;
    }

    public void setSla_disponibilidad_ok(Double sla_disponibilidad_ok) {
        this.sla_disponibilidad_ok = sla_disponibilidad_ok;
    }

    public Double getSla_disponibilidad_error() {
        return sla_disponibilidad_error;
    }

    public void setSla_disponibilidad_error(Double sla_disponibilidad_error) {
        this.sla_disponibilidad_error = sla_disponibilidad_error;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

}
