package com.galdanex.appmobileatentus.models.apiresponses;

/**
 * Logout response: only a status.
 */
public class Logout extends Status {
}
