package com.galdanex.appmobileatentus.models.apiresponses;

/**
 * Country ("pais") of a client or a node.
 */
public class Country {

    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
