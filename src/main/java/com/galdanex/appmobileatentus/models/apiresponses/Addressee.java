/*
 * Gson model of one notification addressee. ListManager parses the JSON array kept under the
 * "clientAddressee" shared preference into Addressee objects. Manager turns such a list into an
 * array of destinatario values and maps an addressee id back to its position, so a position picked
 * from the names leads to the same element of the list.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Addressee {


    private int notificacion_destinatario_id;
    private String destinatario;
    private int notificacion_tipo;
    private int cliente_usuario;
    private String fecha_creacion;
    private String fecha_modificacion;
    private String nombre;
    private int cliente;

    public int getNotificacion_destinatario_id() {
        return notificacion_destinatario_id;
    }

    public void setNotificacion_destinatario_id(int notificacion_destinatario_id) {
        this.notificacion_destinatario_id = notificacion_destinatario_id;
    }

    public String getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public int getNotificacion_tipo() {
        return notificacion_tipo;
    }

    public void setNotificacion_tipo(int notificacion_tipo) {
        this.notificacion_tipo = notificacion_tipo;
    }

    public int getCliente_usuario() {
        return cliente_usuario;
    }

    public void setCliente_usuario(int cliente_usuario) {
        this.cliente_usuario = cliente_usuario;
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    // Methods for a list of object

    public static class ListManager {

        /**
         * The TypeToken keeps the generic List<Addressee> type, which erasure would otherwise
         * lose, so Gson builds Addressee elements.
         */
        public static List<Addressee> jsonStringToList(String json){

            Type type = new TypeToken<List<Addressee>>() {}.getType();
            List<Addressee> addresseeList;
            addresseeList = ApiGaldanexHelper.gson.fromJson(json, type);

            return addresseeList;

        }

        /**
         * When the key is absent, getAttributeFromSharedPreferences returns an empty string, and
         * that string is handed to the parser unchanged.
         */
        public static List<Addressee> sharedPreferencesAddresseeToList(Context context){

            String jsonString;
            jsonString = StorageHelper.getAttributeFromSharedPreferences("clientAddressee", context);
            return jsonStringToList(jsonString);

        }

    }

    public static class Manager {

        /**
         * Element i of the returned array is the destinatario of element i of the list, not its
         * nombre, so the two stay index-aligned.
         */
        public static String[] getAddresseNameFromList(List<Addressee> addressees){
            String[] addresseNames = new String[addressees.size()];
            List<Addressee> listCopy = new ArrayList<>(addressees);

            for (int i = 0; i < addressees.size(); i++) {
                addresseNames[i] = listCopy.get(i).getDestinatario();
            }

            return addresseNames;
        }

        /**
         * Linear search that returns the position of the first addressee whose
         * notificacion_destinatario_id matches. It returns 0 when nothing matches or the list is
         * empty. Example: ids [7, 12, 9] with id 12 give 1, and id 5 gives 0.
         */
        public static int getIndexById(List<Addressee> addressees , int destinatario_id){

            List<Addressee> listCopy = new ArrayList<>(addressees);

            int returnIndex = 0;
            for (int i = 0; i < addressees.size(); i++) {

                if (destinatario_id == listCopy.get(i).getNotificacion_destinatario_id()){
                    returnIndex = i;
                    break;
                }
            }

            return returnIndex;
        }

    }

}
