/*
 * Mutable holder pairing an addressee id with its alert count, kept as text, and a flag. The id is
 * fixed at construction, while the flag and the count change through setters.
 */
package com.galdanex.appmobileatentus.models;

/**
 * Cached alert count of one addressee; status is true once the count came from the API.
 */
public class AddresseeCount {

    private int notificacion_destinatario_id;
    private boolean status;
    private String count;

    public AddresseeCount(int notificacion_destinatario_id, boolean status, String count) {
        this.notificacion_destinatario_id = notificacion_destinatario_id;
        this.status = status;
        this.count = count;
    }

    public int getNotificacion_destinatario_id() {
        return notificacion_destinatario_id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
