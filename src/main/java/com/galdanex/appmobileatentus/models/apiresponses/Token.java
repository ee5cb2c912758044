/*
 * Parses a login response into a status and a nested Data holding token and cliente_usuario_id,
 * using the shared Gson instance. sharedPreferencesToToken reads the JSON stored under "login".
 * The outer fields have getters only.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;

public class Token {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        private String token;
        private String cliente_usuario_id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getCliente_usuario_id() {
            return cliente_usuario_id;
        }

        public void setCliente_usuario_id(String cliente_usuario_id) {
            this.cliente_usuario_id = cliente_usuario_id;
        }
    }

    public static class Manager {
        //Creates Token from JSON String
        public static Token jsonStringToToken(String tokenString) {
            return ApiGaldanexHelper.gson.fromJson(tokenString, Token.class);
        }

        public static Token sharedPreferencesToToken(Context c) {
            // There is no null guard here, so when nothing usable is stored, the parsed result,
            // possibly null, goes straight to the caller.
            return Token.Manager.jsonStringToToken(StorageHelper.getAttributeFromSharedPreferences("login", c));
        }
    }
}
