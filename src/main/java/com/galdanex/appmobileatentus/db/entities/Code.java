/*
 * Maps monitoring result codes to rows of the CodeContract table and seeds that table with a fixed
 * catalogue. Each Code carries an id string, a description, a file name and a status label kept in
 * color, and toContentValues turns one into the column map that saveCode inserts. Manager reads
 * rows back by id. When nothing matches it returns a generic unknown-code entry with a null id,
 * and saveNewCustomCodes uses that null id to decide which extra codes are still missing.
 * saveCustomCodes fills the table only when it is empty, so it must run before saveNewCustomCodes;
 * otherwise those inserts make the table non-empty and the main catalogue is skipped.
 */
package com.galdanex.appmobileatentus.db.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdanex.appmobileatentus.db.contract.CodeContract;

/**
 * Plain holder. The no-argument constructor leaves every field null, and setters change fields
 * without touching the database until saveCode is called.
 */
public class Code {
    /**
     * Kept as text even though the seeded values look numeric ("404", "-1", "999999"), so lookups
     * compare strings. A null id marks the placeholder built by Manager.getById.
     */
    private String id;
    private String description;
    /**
     * Not unique across codes: c_520 serves 520, 521 and 522, and c_mail serves 30 and 31. Never
     * use it as a key.
     */
    private String fileName;
    /**
     * Holds a status label rather than a colour value. Every code seeded here, and the
     * placeholder, uses NO_MONITORING, UPTIME, DOWNTIME or INTERMEDIATE.
     */
    private String color;

    public Code() {
    }

    public Code(String id, String description, String fileName, String color) {
        this.id = id;
        this.description = description;
        this.fileName = fileName;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Builds the column map from the fields as they are at call time. A null field is put as SQL
     * NULL rather than left out.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CodeContract.CodeEntry.ID, this.id);
        contentValues.put(CodeContract.CodeEntry.DESCRIPTION, this.description);
        contentValues.put(CodeContract.CodeEntry.FILE_NAME, this.fileName);
        contentValues.put(CodeContract.CodeEntry.COLOR, this.color);
        return contentValues;
    }

    /**
     * Inserts one row and returns the new row id, or -1 when SQLite rejects the insert. None of
     * the seeding calls below read this result.
     */
    public static long saveCode(Code code, SQLiteDatabase database) {
        return database.insert(CodeContract.CodeEntry.TABLE_NAME, null, code.toContentValues());
    }

    /**
     * Static query and seeding helpers; each takes the database to use from the caller.
     */
    public static class Manager {

        /**
         * Returns every row and column in SQLite's own order. The caller owns the cursor and must
         * close it, as saveCustomCodes does after counting.
         */
        public static Cursor getAllCodes(SQLiteDatabase database) {
            return database.query(CodeContract.CodeEntry.TABLE_NAME, null, null, null, null, null, null);
        }

        /**
         * Uses LIKE with no wildcards, so an id such as "404" selects only rows whose id equals
         * it, ignoring ASCII case. When several rows match, only the first is read.
         */
        public static Code getById(SQLiteDatabase database, String id) {
            String select = CodeContract.CodeEntry.ID + " LIKE ?";
            String[] selectArgs = new String[]{id};

            Cursor cursor = database.query(CodeContract.CodeEntry.TABLE_NAME, null, select, selectArgs, null, null, null);

            Code code = null;
            if (cursor != null && cursor.moveToFirst()) {
                // Columns are read by position 1 to 4, skipping column 0. This depends on the
                // table laying out id, description, file name and color in exactly that order
                // after the first column.
                String _id = cursor.getString(1);
                String _description = cursor.getString(2);
                String _filename = cursor.getString(3);
                String _color = cursor.getString(4);

                code = new Code(_id, _description, _filename, _color);
            }
            // Closing here, before the placeholder is built, releases the cursor on both the found
            // and the not-found path.
            if (cursor != null) cursor.close();

            // Código no registrado: se devuelve uno genérico sin id
            if (code == null) {
                // Callers therefore never receive null and must test getId() to tell a stored row
                // from this placeholder.
                code = new Code(null, "Código desconocido", "c_code_desconocido", "NO_MONITORING");
            }

            return code;
        }

        /**
         * Seeds the whole catalogue, but only into an empty table. With even one row present
         * nothing is written, so codes missing from an existing table are not added here.
         */
        public static void saveCustomCodes(SQLiteDatabase database) {
            Cursor cursor = Code.Manager.getAllCodes(database);

            // Counting and then closing at once avoids holding a cursor open across the many
            // inserts that follow.
            int count = cursor.getCount();
            cursor.close();
            if (count == 0) {
                //Sin monitoreo
                String sinMonitoreo = "Periodo sin monitoreo";
                String filename = "c_no_monitoreo";
                String status = "NO_MONITORING";
                // Each group below reuses the status variable, so every insert takes the label
                // assigned most recently above it. Moving an entry across a group boundary changes
                // its status.
                Code.saveCode(new Code("5", sinMonitoreo, filename, status), database);

                //UPTIME

                String ok = "OK";
                filename = "c_ok";
                status = "UPTIME";
                Code.saveCode(new Code("0", ok, filename, status), database);

                String dnsOk = "DNS OK No autoritativo";
                filename = "c_dns_noauth";
                Code.saveCode(new Code("9", dnsOk, filename, status), database);

                String dnsOkAutoritativo = "DNS OK autoritativo";
                filename = "c_dns_auth";
                Code.saveCode(new Code("14", dnsOkAutoritativo, filename, status), database);

                String servidorCorreoOK = "Servidor Correo OK";
                filename = "c_sin_respuesta";
                // File names repeat across entries (c_sin_respuesta also for 16, c_mail for 30 and
                // 31, c_ok for 0 and 26), so only the id tells rows apart.
                Code.saveCode(new Code("17", servidorCorreoOK, filename, status), database);

                String mailOK = "Mail OK";
                filename = "c_mail";
                Code.saveCode(new Code("30", mailOK, filename, status), database);

                String ok200 = "OK";
                filename = "c_ok_200";
                Code.saveCode(new Code("200", ok200, filename, status), database);

                String noContent204 = "No Content";
                filename = "c_ok_204";
                Code.saveCode(new Code("204", noContent204, filename, status), database);

                String redireccioPermanente301 = "Redirección Permanente";
                filename = "c_301";
                Code.saveCode(new Code("301", redireccioPermanente301, filename, status), database);

                String notModified304 = "Not Modified";
                filename = "c_304";
                Code.saveCode(new Code("304", notModified304, filename, status), database);

                String movidoTemporalmente307 = "Movido Temporalmente";
                filename = "c_307";
                Code.saveCode(new Code("307", movidoTemporalmente307, filename, status), database);

                String elementoExcluido = "Elemento excluído";
                filename = "c_excluido";
                Code.saveCode(new Code("1000", elementoExcluido, filename, status), database);

                //DOWNTIME
                status = "DOWNTIME";
                // Every insert from here to the INTERMEDIATE block is labelled DOWNTIME by the
                // assignment just above. The ids run from -1 through 4xx and 5xx values up to
                // 999999.
                String desconocido = "Error Desconocido";
                filename = "c_desconocido";
                Code.saveCode(new Code("-1", desconocido, filename, status), database);

                String config = "Error de Configuración";
                filename = "c_config";
                Code.saveCode(new Code("1", config, filename, status), database);

                String timeout = "Timeout";
                filename = "c_timeout";
                Code.saveCode(new Code("3", timeout, filename, status), database);

                String noURL = "No se resolvió URL";
                filename = "c_dns";
                Code.saveCode(new Code("4", noURL, filename, status), database);

                String timeoutPage = "Timeout de la Página";
                filename = "c_timeout_page";
                Code.saveCode(new Code("6", timeoutPage, filename, status), database);

                String timeoutInfinito = "Timeout";
                filename = "c_timeout_infinito";
                Code.saveCode(new Code("7", timeoutInfinito, filename, status), database);

                String sinDominio = "Sin dominio";
                filename = "c_dom";
                Code.saveCode(new Code("10", sinDominio, filename, status), database);

                String sinNombre = "Sin nombre";
                filename = "c_nom";
                Code.saveCode(new Code("11", sinNombre, filename, status), database);

                String sinServer = "Sin servidor";
                filename = "c_sin_servidor";
                Code.saveCode(new Code("12", sinServer, filename, status), database);

                String errorContenido = "Error de contenido";
                filename = "c_sin_contenido";
                Code.saveCode(new Code("13", errorContenido, filename, status), database);

                String sinRespuestaServidor = "Sin respuesta";
                filename = "c_sin_respuesta_servidor";
                Code.saveCode(new Code("15", sinRespuestaServidor, filename, status), database);

                String noRespuesta = "Sin respuesta";
                filename = "c_sin_respuesta";
                Code.saveCode(new Code("16", noRespuesta, filename, status), database);

                String errorAuth = "Error Autenticación";
                filename = "c_acceso";
                Code.saveCode(new Code("18", errorAuth, filename, status), database);

                String SMTPInseguro = "Error SMTP inseguro";
                filename = "c_smtp_inseguro";
                Code.saveCode(new Code("19", SMTPInseguro, filename, status), database);

                String downtimeFuncional = "Downtime Funcional";
                filename = "c_downtime_funcional";
                Code.saveCode(new Code("20", downtimeFuncional, filename, status), database);

                String txtVacio = "TXT vacío";
                filename = "c_txt_vacio";
                Code.saveCode(new Code("21", txtVacio, filename, status), database);

                String campoNoDisponible = "Campo no disponible";
                filename = "c_chaos";
                Code.saveCode(new Code("22", campoNoDisponible, filename, status), database);

                String certInvalido = "Certificado inválido";
                filename = "c_ssl";
                Code.saveCode(new Code("24", certInvalido, filename, status), database);

                String timeoutJS = "Timeout Javascript";
                filename = "c_timeout_js";
                Code.saveCode(new Code("27", timeoutJS, filename, status), database);

                String errorCorreo = "Error correo";
                filename = "c_mail";
                Code.saveCode(new Code("31", errorCorreo, filename, status), database);

                String errorConexMailBox = "Error Conex. MailBox";
                filename = "c_mailbox";
                Code.saveCode(new Code("32", errorConexMailBox, filename, status), database);

                String timeoutCorreo = "Timeout";
                filename = "c_timeout_correo";
                Code.saveCode(new Code("33", timeoutCorreo, filename, status), database);

                String errorRecepCorreo = "Error en la recepción del correo";
                filename = "c_mail_request";
                Code.saveCode(new Code("34", errorRecepCorreo, filename, status), database);

                String errorContenidoDNS = "Error de contenido DNS";
                filename = "c_error_cont_dns";
                Code.saveCode(new Code("35", errorContenidoDNS, filename, status), database);

                String errorSOAP = "Error SOAP";
                filename = "c_soap";
                Code.saveCode(new Code("40", errorSOAP, filename, status), database);

                // Client-error ids 400 to 417 are inserted one by one. 439 is not among them and
                // is added by saveNewCustomCodes instead.
                String error400 = "Error 400";
                filename = "c_400";
                Code.saveCode(new Code("400", error400, filename, status), database);

                String error401 = "Error 401";
                filename = "c_401";
                Code.saveCode(new Code("401", error401, filename, status), database);

                String error403 = "Error 403";
                filename = "c_403";
                Code.saveCode(new Code("403", error403, filename, status), database);

                String error404 = "Error 404";
                filename = "c_404";
                Code.saveCode(new Code("404", error404, filename, status), database);

                String error405 = "Error 405";
                filename = "c_405";
                Code.saveCode(new Code("405", error405, filename, status), database);

                String error406 = "Error 406";
                filename = "c_406";
                Code.saveCode(new Code("406", error406, filename, status), database);

                String error407 = "Error 407";
                filename = "c_407";
                Code.saveCode(new Code("407", error407, filename, status), database);

                String error408 = "Error 408";
                filename = "c_408";
                Code.saveCode(new Code("408", error408, filename, status), database);

                String error409 = "Error 409";
                filename = "c_409";
                Code.saveCode(new Code("409", error409, filename, status), database);

                String error410 = "Error 410";
                filename = "c_410";
                Code.saveCode(new Code("410", error410, filename, status), database);

                String error411 = "Error 411";
                filename = "c_411";
                Code.saveCode(new Code("411", error411, filename, status), database);

                String error412 = "Error 412";
                filename = "c_412";
                Code.saveCode(new Code("412", error412, filename, status), database);

                String error413 = "Error 413";
                filename = "c_413";
                Code.saveCode(new Code("413", error413, filename, status), database);

                String error414 = "Error 414";
                filename = "c_414";
                Code.saveCode(new Code("414", error414, filename, status), database);

                String error415 = "Error 415";
                filename = "c_415";
                Code.saveCode(new Code("415", error415, filename, status), database);

                String error416 = "Error 416";
                filename = "c_416";
                Code.saveCode(new Code("416", error416, filename, status), database);

                String error417 = "Error 417";
                filename = "c_417";
                Code.saveCode(new Code("417", error417, filename, status), database);


                // Server-error ids 500 to 505 plus 520. Ids 521 and 522 come later from
                // saveNewCustomCodes and reuse c_520.
                String error500 = "Error 500";
                filename = "c_500";
                Code.saveCode(new Code("500", error500, filename, status), database);

                String error501 = "Error 501";
                filename = "c_501";
                Code.saveCode(new Code("501", error501, filename, status), database);

                String error502 = "Error 502";
                filename = "c_502";
                Code.saveCode(new Code("502", error502, filename, status), database);

                String error503 = "Error 503";
                filename = "c_503";
                Code.saveCode(new Code("503", error503, filename, status), database);

                String error504 = "Error 504";
                filename = "c_504";
                Code.saveCode(new Code("504", error504, filename, status), database);

                String error505 = "Error 505";
                filename = "c_505";
                Code.saveCode(new Code("505", error505, filename, status), database);

                String error520 = "Error 520";
                filename = "c_520";
                Code.saveCode(new Code("520", error520, filename, status), database);

                // The 6xx ids carry call-related descriptions. 600 shares its description with
                // 9999 from saveNewCustomCodes but has a different file name.
                String error600 = "Error desconocido IVR";
                filename = "c_call_undefined";
                Code.saveCode(new Code("600", error600, filename, status), database);

                String error601 = "Troncal congestionado";
                filename = "c_call_congestion";
                Code.saveCode(new Code("601", error601, filename, status), database);

                String error603 = "Troncal ocupado";
                filename = "c_call_busy";
                Code.saveCode(new Code("603", error603, filename, status), database);

                String error604 = "Llamada no contestada";
                filename = "c_call_noanswer";
                Code.saveCode(new Code("604", error604, filename, status), database);

                String error607 = "Timeout";
                filename = "c_timeout_call";
                Code.saveCode(new Code("607", error607, filename, status), database);

                String error610 = "Llamada colgada";
                filename = "c_call_hangup";
                Code.saveCode(new Code("610", error610, filename, status), database);

                String error613 = "Error de contenido";
                filename = "c_error_contenido";
                Code.saveCode(new Code("613", error613, filename, status), database);

                String error1001 = "Conexión Rechazada";
                filename = "c_rechazado";
                Code.saveCode(new Code("1001", error1001, filename, status), database);

                // Reassigning error1001 does not affect the row above, because that call already
                // passed the string it held and its insert ran then. Each later insert reads the
                // string assigned just before it.
                error1001 = "Servidor Cerró Conexión";
                filename = "c_sin_conexion";
                Code.saveCode(new Code("1002", error1001, filename, status), database);

                error1001 = "Servidor no Encontrado";
                filename = "c_no_servidor";
                Code.saveCode(new Code("1003", error1001, filename, status), database);

                error1001 = "Timeout en Conexión";
                filename = "c_timeout_conexion";
                Code.saveCode(new Code("1004", error1001, filename, status), database);

                error1001 = "Elemento del Servidor No Encontrado";
                filename = "c_no_elemento";
                Code.saveCode(new Code("1005", error1001, filename, status), database);

                error1001 = "Timeout de la Operación del Socket";
                filename = "c_timeout_elemento";
                Code.saveCode(new Code("1006", error1001, filename, status), database);

                error1001 = "Petición Cancelada";
                filename = "c_elemento_cancelado";
                Code.saveCode(new Code("1007", error1001, filename, status), database);

                error1001 = "Error de Red Desconocido";
                filename = "c_lan";
                Code.saveCode(new Code("1999", error1001, filename, status), database);

                error1001 = "Error desconocido en Script";
                filename = "c_script";
                Code.saveCode(new Code("999999", error1001, filename, status), database);

                //INTERMEDIATE

                String errorOkSegundo = "OK";
                filename = "c_ok_segundo";
                // The status assignment comes after filename here but still before saveCode, so
                // code 8 already gets INTERMEDIATE. It must stay above this block's first insert.
                status = "INTERMEDIATE";
                Code.saveCode(new Code("8", errorOkSegundo, filename, status), database);

                String errorFaltaronElementos = "Faltaron Elementos";
                filename = "c_descarga";
                Code.saveCode(new Code("25", errorFaltaronElementos, filename, status), database);

                String errorVerificacionCodigosFallidos = "Terminado con errores";
                filename = "c_ok";
                Code.saveCode(new Code("26", errorVerificacionCodigosFallidos, filename, status), database);

                String redireccionado302 = "Redireccionado";
                filename = "c_302";
                Code.saveCode(new Code("302", redireccionado302, filename, status), database);

                String errorConocidoContenido = "Patrón de error encontrado";
                filename = "c_sin_contenido";
                // Ids in this block are not ascending (23 and 36 follow 302). getById finds rows
                // by id, so insertion order does not matter to it.
                Code.saveCode(new Code("23", errorConocidoContenido, filename, status), database);

                String errorKnow = "Error conocido encontrado en DNS";
                filename = "c_error_cont_dns";
                Code.saveCode(new Code("36", errorKnow, filename, status), database);
            }
        }

        /**
         * Adds each of eight later codes only if getById reports it missing, so repeated calls
         * insert each code at most once. Each check costs one query.
         */
        public static void saveNewCustomCodes(SQLiteDatabase database) {
            Code code439 = getById(database, "439");
            // A null id means the placeholder came back, so no row matched "439".
            if (code439.getId() == null) {
                String error439 = "Error 439";
                String filename = "c_439";
                String status = "DOWNTIME";
                Code.saveCode(new Code("439", error439, filename, status), database);
            }

            Code code521 = getById(database, "521");
            if (code521.getId() == null) {
                String error521 = "Error 521";
                // Same file name as codes 520 and 522.
                String filename = "c_520";
                String status = "DOWNTIME";
                Code.saveCode(new Code("521", error521, filename, status), database);
            }

            Code code522 = getById(database, "522");
            if (code522.getId() == null) {
                String error522 = "Error 522";
                String filename = "c_520";
                String status = "DOWNTIME";
                Code.saveCode(new Code("522", error522, filename, status), database);
            }

            Code code723 = getById(database, "723");
            if (code723.getId() == null) {
                String patronImgNotFound = "Patrón imagen no encontrado";
                String filename = "c_error_patron_img";
                String status = "DOWNTIME";
                Code.saveCode(new Code("723", patronImgNotFound, filename, status), database);
            }

            Code code725 = getById(database, "725");
            if (code725.getId() == null) {
                String patronImgNotFound = "Patrón ocr no encontrado";
                String filename = "c_error_ocr";
                String status = "DOWNTIME";
                Code.saveCode(new Code("725", patronImgNotFound, filename, status), database);
            }

            Code code730 = getById(database, "730");
            if (code730.getId() == null) {
                // The variable name is reused for unrelated descriptions; only its value goes into
                // the row.
                String patronImgNotFound = "Error obtención token remoto";
                String filename = "c_error_token";
                String status = "DOWNTIME";
                Code.saveCode(new Code("730", patronImgNotFound, filename, status), database);
            }

            Code code9999 = getById(database, "9999");
            if (code9999.getId() == null) {
                String patronImgNotFound = "Error desconocido IVR";
                String filename = "c_error_desconocido_ivr";
                String status = "DOWNTIME";
                Code.saveCode(new Code("9999", patronImgNotFound, filename, status), database);
            }

            // 724 is the only INTERMEDIATE entry in this method; the rest are DOWNTIME.
            Code code724 = getById(database, "724");
            if (code724.getId() == null) {
                String patronImgNotFound = "Patrón imagen no esperado o erróneo";
                String filename = "c_error_patron_img";
                String status = "INTERMEDIATE";
                Code.saveCode(new Code("724", patronImgNotFound, filename, status), database);
            }
        }
    }

}
