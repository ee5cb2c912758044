/*
 * Stand-in for the monitoring REST API that the app calls through
 * com.galdanex.appmobileatentus.sync.ApiGaldanexService (base URL in sync/http_client/RetrofitBuilder).
 * A small HTTP server on 127.0.0.1 that serves every path of that interface at the host root,
 * logs in, checks tokens and computes each answer from stubs/server/api-data.json (times in the
 * data are minutes before now). Writes change the data in memory until reset().
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiStandIn {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx");
    private static final DateTimeFormatter SHOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSxxx");
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOURLY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    // Services whose step names cannot be renamed (ObjectiveXmlConfig hides the save for them).
    private static final List<Integer> FIXED_STEP_NAMES = Arrays.asList(11, 12, 13, 62, 290);
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private JsonObject data;

    /** Answer of one request. */
    private static class Res {
        final int code;
        final JsonElement body;

        Res(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    /** A request: method, path without the outer slashes, query and form parameters, caller. */
    private static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        JsonObject user;
        String[] groups;
    }

    private ApiStandIn(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port). */
    public static ApiStandIn start(int port) {
        try {
            return new ApiStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo iniciar el servidor en el puerto " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the data file and drops every issued token. */
    public synchronized void reset() {
        String file = System.getProperty("apistub.data", "stubs/server/api-data.json");
        try {
            data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + file, e);
        }
        for (JsonElement u : arr("usuarios")) {
            JsonObject o = u.getAsJsonObject();
            if (!o.has("clave_md5")) o.addProperty("clave_md5", md5(str(o, "clave")));
        }
        tokens.clear();
    }

    /** The live data, so a test can change it. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiStandIn api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in: http://127.0.0.1:" + api.getPort() + "/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            parseParams(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) parseParams(new String(body, StandardCharsets.UTF_8), r.params);
            synchronized (this) {
                res = route(r);
            }
        } catch (RuntimeException e) {
            res = error(400, "Solicitud inválida: " + e.getMessage());
        }
        byte[] out = GSON.toJson(res.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(res.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private boolean pathSeen;

    /** Matches "METHOD path" where '#' stands for a number; fills r.groups. */
    private boolean on(Req r, String method, String pattern) {
        Matcher m = Pattern.compile(pattern.replace("#", "(\\d+)")).matcher(r.path);
        if (!m.matches()) return false;
        pathSeen = true;
        if (!method.equals(r.method)) return false;
        r.groups = new String[m.groupCount()];
        for (int i = 0; i < m.groupCount(); i++) r.groups[i] = m.group(i + 1);
        return true;
    }

    private Res route(Req r) {
        pathSeen = false;
        if (on(r, "POST", "api-auth")) return login(r);
        if (on(r, "DELETE", "api-auth")) return logout(r);
        String b = "api-base/";
        if (!r.path.startsWith(b)) return error(pathSeen ? 405 : 404, "Recurso no encontrado.");
        Integer userId = tokens.get(r.params.getOrDefault("token", ""));
        if (userId == null) return error(401, "Token inválido o expirado.");
        r.user = find("usuarios", "cliente_usuario_id", userId);

        if (on(r, "GET", b + "usuario")) return ok(userJson(r.user));
        if (on(r, "GET", b + "servicio")) return ok(arr("servicios"));
        if (on(r, "GET", b + "intervalos_y_zona_horaria")) return intervalsAndZones();
        if (on(r, "GET", b + "usuario_perfil/#")) return profile(r, false);
        if (on(r, "PATCH", b + "usuario_perfil/#")) return profile(r, true);
        if (on(r, "POST", b + "usuario_perfil/#/validar_clave")) return validatePassword(r);
        if (on(r, "GET", b + "horarios")) return ok(ofClient(r, "horarios", "cliente_id"));
        if (on(r, "GET", b + "destinatarios")) return ok(ofClient(r, "destinatarios", "cliente"));
        if (on(r, "POST", b + "destinatarios")) return addressee(r, null);
        if (on(r, "PUT", b + "destinatarios/#")) return addressee(r, num(r.groups[0]));
        if (on(r, "DELETE", b + "destinatarios/#")) return removeAddressee(r);
        if (on(r, "GET", b + "destinatarios/#/alertas")) return addresseeAlerts(r);
        if (on(r, "GET", b + "nodo")) return node(r);
        if (on(r, "GET", b + "objetivos")) return objectives(r);
        if (on(r, "GET", b + "eventos/objectives")) return eventsOfObjectives(r);
        if (r.path.startsWith(b + "objetivos/")) {
            Matcher m = Pattern.compile("api-base/objetivos/(\\d+)/.*").matcher(r.path);
            JsonObject obj = m.matches() ? find("objetivos", "objetivo_id", num(m.group(1))) : null;
            if (obj == null || num(str(obj, "cliente_id")) != num(str(r.user, "cliente_id"))) {
                return error(404, "Objetivo no encontrado.");
            }
            Res res = objectiveRoute(r, obj, b + "objetivos/#/");
            if (res != null) return res;
        }
        return error(pathSeen ? 405 : 404, "Recurso no encontrado.");
    }

    private Res objectiveRoute(Req r, JsonObject obj, String o) {
        if (on(r, "GET", o + "eventos")) return ok(objectiveEvents(obj, Instant.now(), Long.MAX_VALUE));
        if (on(r, "GET", o + "periodo_marcado")) {
            int hours = num(r.params.get("hours"));
            if (hours <= 0) return error(400, "hours debe ser mayor que 0.");
            return ok(objectiveEvents(obj, Instant.now(), hours * 60L));
        }
        if (on(r, "GET", o + "nodos")) return ok(nodesOf(obj));
        if (on(r, "GET", o + "sla")) return sla(obj);
        if (on(r, "GET", o + "pasos")) return steps(obj, false);
        if (on(r, "GET", o + "config_monitor")) return steps(obj, true);
        if (on(r, "PATCH", o + "config_monitor")) return editConfig(r, obj);
        if (on(r, "GET", o + "alertas")) return alerts(obj);
        if (on(r, "POST", o + "alertas")) return saveAlert(r, obj, null);
        if (on(r, "PUT", o + "alertas/#")) return saveAlert(r, obj, num(r.groups[1]));
        if (on(r, "DELETE", o + "alertas/#")) return remove("alertas", "notificacion_id", num(r.groups[1]), "objetivo_id", obj);
        if (on(r, "GET", o + "monitores/#/screenshot/lista_token")) return screenshotList(r, obj);
        if (on(r, "GET", o + "monitores/#/screenshot/image")) return screenshot(r, obj);
        if (on(r, "GET", o + "respuestas/eventos")) return responseTimes(r, obj);
        if (on(r, "GET", o + "respuestas/ultimos_eventos")) return lastResponseTimes(r, obj);
        if (on(r, "GET", o + "alerta_umbral")) return thresholds(r, obj);
        if (on(r, "POST", o + "alerta_umbral")) return saveThreshold(r, obj, null);
        if (on(r, "PUT", o + "alerta_umbral/#")) return saveThreshold(r, obj, num(r.groups[1]));
        if (on(r, "DELETE", o + "alerta_umbral/#")) return remove("alertas_umbral", "notificacion_umbral_id", num(r.groups[1]), "objetivo", obj);
        return null;
    }

    // ---------------------------------------------------------------- login, user, profile

    private Res login(Req r) {
        String email = r.params.getOrDefault("email", "").trim();
        String password = r.params.getOrDefault("password", "");
        for (JsonElement e : arr("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            String hash = str(u, "clave_md5");
            if (str(u, "email").equalsIgnoreCase(email) && !password.isEmpty()
                    && (md5(password).equals(hash) || password.equalsIgnoreCase(hash))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, num(str(u, "cliente_usuario_id")));
                JsonObject d = new JsonObject();
                d.addProperty("token", token);
                d.addProperty("cliente_usuario_id", str(u, "cliente_usuario_id"));
                JsonObject res = status("0");
                res.add("data", d);
                return ok(res);
            }
        }
        JsonObject res = status("1");
        res.addProperty("detail", "E-mail o clave incorrectos.");
        return new Res(400, res);
    }

    private Res logout(Req r) {
        if (tokens.remove(r.params.getOrDefault("token", "")) == null) return error(401, "Token inválido o expirado.");
        return ok(status("0"));
    }

    private JsonObject zone(String valor) {
        for (JsonElement z : arr("zonas_horarias")) {
            if (str(z.getAsJsonObject(), "valor").equals(valor)) return z.getAsJsonObject();
        }
        JsonObject z = new JsonObject();
        z.addProperty("nombre", valor);
        z.addProperty("valor", valor);
        return z;
    }

    private JsonObject country(JsonObject withPaisId) {
        JsonObject p = new JsonObject();
        JsonObject c = find("paises", "pais_id", num(str(withPaisId, "pais_id")));
        p.addProperty("nombre", c != null ? str(c, "nombre") : "-");
        return p;
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject c = find("clientes", "cliente_id", num(str(u, "cliente_id")));
        JsonObject client = new JsonObject();
        client.addProperty("cliente_id", num(str(c, "cliente_id")));
        client.addProperty("nombre", str(c, "nombre"));
        client.add("pais", country(c));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"cliente_usuario_id", "email", "nombre", "reporte_perfil_id"}) o.add(k, u.get(k));
        o.add("cliente", client);
        o.add("zona_horaria", zone(str(u, "zona_horaria")));
        return o;
    }

    private Res intervalsAndZones() {
        JsonObject o = new JsonObject();
        o.add("intervalos", arr("intervalos"));
        o.add("zona_horaria", arr("zonas_horarias"));
        return ok(o);
    }

    private Res profile(Req r, boolean edit) {
        JsonObject u = r.user;
        if (num(r.groups[0]) != num(str(u, "cliente_usuario_id"))) return error(403, "No puede acceder a otro usuario.");
        if (!edit) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"nombre", "email", "telefono", "cargo", "periodo_semaforo", "preferencia_semaforo_orientacion"}) {
                o.add(k, u.get(k));
            }
            o.add("zona_horaria", zone(str(u, "zona_horaria")));
            return ok(o);
        }
        Map<String, String> p = r.params;
        Map<String, JsonElement> changes = new LinkedHashMap<>();
        for (String k : new String[]{"nombre", "telefono", "cargo"}) {
            if (p.containsKey(k)) {
                if (k.equals("nombre") && p.get(k).trim().isEmpty()) return error(400, "El nombre no puede estar vacío.");
                changes.put(k, new JsonPrimitive(p.get(k)));
            }
        }
        if (p.containsKey("preferencia_semaforo_orientacion")) {
            String v = p.get("preferencia_semaforo_orientacion");
            if (!v.equals("0") && !v.equals("1")) return error(400, "Orientación no válida.");
            changes.put("preferencia_semaforo_orientacion", new JsonPrimitive(num(v)));
        }
        if (p.containsKey("clave")) {
            if (!p.get("clave").matches("[0-9a-fA-F]{32}")) return error(400, "Clave no válida.");
            changes.put("clave_md5", new JsonPrimitive(p.get("clave").toLowerCase()));
        }
        if (p.containsKey("preferencia_semaforo_periodo")) {
            JsonObject i = find("intervalos", "valor", p.get("preferencia_semaforo_periodo"));
            if (i == null) return error(400, "Periodo no válido.");
            changes.put("periodo_semaforo", i.get("valor"));
        }
        if (p.containsKey("zona_horaria")) {
            JsonObject z = find("zonas_horarias", "nombre", p.get("zona_horaria"));
            if (z == null) return error(400, "Zona horaria no válida.");
            changes.put("zona_horaria", z.get("valor"));
        }
        if (changes.isEmpty()) return ok(status("1"));
        if (changes.containsKey("clave_md5")) u.remove("clave");
        changes.forEach(u::add);
        return ok(status("0"));
    }

    private Res validatePassword(Req r) {
        if (num(r.groups[0]) != num(str(r.user, "cliente_usuario_id"))) return error(403, "No puede acceder a otro usuario.");
        JsonObject o = new JsonObject();
        o.addProperty("es_valida", r.params.getOrDefault("clave", "").equalsIgnoreCase(str(r.user, "clave_md5")));
        return ok(o);
    }

    // ---------------------------------------------------------------- addressees, nodes

    private Res addressee(Req r, Integer id) {
        Map<String, String> p = r.params;
        int client = num(str(r.user, "cliente_id"));
        JsonObject a;
        if (id == null) {
            if (num(p.get("cliente_id")) != client || num(p.get("cliente_usuario_id")) <= 0) return ok(status("2"));
            a = new JsonObject();
            a.addProperty("notificacion_destinatario_id", nextId("destinatarios", "notificacion_destinatario_id"));
            a.addProperty("notificacion_tipo", 1);
            a.addProperty("cliente_usuario", num(p.get("cliente_usuario_id")));
            a.addProperty("fecha_creacion", PLAIN.format(LocalDateTime.now()));
            a.addProperty("cliente", client);
        } else {
            a = find("destinatarios", "notificacion_destinatario_id", id);
            if (a == null || num(str(a, "cliente")) != client) return error(404, "Destinatario no encontrado.");
        }
        String email = p.getOrDefault("destinatario", str(a, "destinatario")).trim();
        String name = p.getOrDefault("nombre", str(a, "nombre")).trim();
        if (!EMAIL.matcher(email).matches() || name.isEmpty()) return ok(status("2"));
        for (JsonElement e : ofClient(r, "destinatarios", "cliente")) {
            if (e.getAsJsonObject() != a && str(e.getAsJsonObject(), "destinatario").equalsIgnoreCase(email)) return ok(status("2"));
        }
        a.addProperty("destinatario", email);
        a.addProperty("nombre", name);
        a.addProperty("fecha_modificacion", PLAIN.format(LocalDateTime.now()));
        if (id == null) arr("destinatarios").add(a);
        return ok(status("0"));
    }

    private List<JsonObject> alertsOfAddressee(int id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("alertas")) {
            if (num(str(e.getAsJsonObject(), "notificacion_destinatario")) == id) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private Res removeAddressee(Req r) {
        int id = num(r.groups[0]);
        JsonObject a = find("destinatarios", "notificacion_destinatario_id", id);
        if (a == null || num(str(a, "cliente")) != num(str(r.user, "cliente_id"))) return error(404, "Destinatario no encontrado.");
        if (!alertsOfAddressee(id).isEmpty()) {
            JsonObject o = status("3");
            o.addProperty("detail", "El destinatario tiene alertas configuradas.");
            return new Res(409, o);
        }
        arr("destinatarios").remove(a);
        return ok(status("0"));
    }

    private Res addresseeAlerts(Req r) {
        int id = num(r.groups[0]);
        JsonObject a = find("destinatarios", "notificacion_destinatario_id", id);
        if (a == null || num(str(a, "cliente")) != num(str(r.user, "cliente_id"))) return error(404, "Destinatario no encontrado.");
        List<JsonObject> list = alertsOfAddressee(id);
        if (r.params.containsKey("count")) {
            JsonObject o = new JsonObject();
            o.addProperty("count", list.size());
            return ok(o);
        }
        return ok(GSON.toJsonTree(list));
    }

    private JsonObject nodeJson(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "monitor_id", "nombre", "nombre_mobile"}) o.add(k, n.get(k));
        o.add("pais", country(n));
        return o;
    }

    private Res node(Req r) {
        if (!r.params.containsKey("monitor_id")) {
            JsonArray all = new JsonArray();
            for (JsonElement n : arr("nodos")) all.add(nodeJson(n.getAsJsonObject()));
            return ok(all);
        }
        JsonObject n = find("nodos", "monitor_id", num(r.params.get("monitor_id")));
        return n == null ? error(404, "Nodo no encontrado.") : ok(nodeJson(n));
    }

    private List<JsonObject> nodesOfList(JsonObject obj) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : obj.getAsJsonArray("monitores")) {
            JsonObject n = find("nodos", "monitor_id", m.getAsInt());
            if (n != null) list.add(n);
        }
        return list;
    }

    private JsonArray nodesOf(JsonObject obj) {
        JsonArray a = new JsonArray();
        for (JsonObject n : nodesOfList(obj)) a.add(nodeJson(n));
        return a;
    }

    // ---------------------------------------------------------------- objectives and events

    private Res objectives(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ofClient(r, "objetivos", "cliente_id")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"objetivo_id", "nombre", "fecha_creacion", "fecha_modificacion", "monitores"}) o.add(k, s.get(k));
            JsonObject iv = find("intervalos", "intervalo_id", num(str(s, "intervalo_id")));
            JsonObject intervalo = new JsonObject();
            intervalo.add("intervalo_id", s.get("intervalo_id"));
            intervalo.add("valor", iv.get("valor"));
            o.add("intervalo", intervalo);
            JsonObject sv = find("servicios", "servicio_id", num(str(s, "servicio_id")));
            JsonObject servicio = new JsonObject();
            servicio.add("servicio_id", s.get("servicio_id"));
            servicio.add("nombre", sv.get("nombre"));
            o.add("servicio", servicio);
            o.add("sla_ok", s.get("sla_rendimiento_ok"));
            o.add("sla_error", s.get("sla_rendimiento_error"));
            list.add(o);
        }
        return list.size() == 0 ? ok(status("1")) : ok(list);
    }

    /** Status runs of a node, oldest first. */
    private List<JsonObject> runs(int objId, int nodeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("eventos")) {
            JsonObject ev = e.getAsJsonObject();
            if (num(str(ev, "objetivo_id")) == objId && num(str(ev, "nodo_id")) == nodeId) list.add(ev);
        }
        list.sort((a, b) -> Double.compare(b.get("desde_min").getAsDouble(), a.get("desde_min").getAsDouble()));
        return list;
    }

    private static Instant ago(Instant now, double minutes) {
        return now.minusMillis(Math.round(minutes * 60000));
    }

    /** One element of eventos/objectives: the objective's nodes with their runs (those within window minutes). */
    private JsonObject objectiveEvents(JsonObject obj, Instant now, long window) {
        int objId = num(str(obj, "objetivo_id"));
        JsonArray nodes = new JsonArray();
        for (JsonObject n : nodesOfList(obj)) {
            JsonArray events = new JsonArray();
            for (JsonObject run : runs(objId, num(str(n, "id")))) {
                double from = Math.min(run.get("desde_min").getAsDouble(), window);
                double to = run.get("hasta_min").getAsDouble();
                if (to >= from) continue;
                JsonObject ev = new JsonObject();
                ev.add("estado", run.get("estado"));
                ev.addProperty("fecha_desde", ISO.format(ago(now, from).atOffset(ZoneOffset.UTC)));
                ev.addProperty("fecha_hasta", ISO.format(ago(now, to).atOffset(ZoneOffset.UTC)));
                ev.addProperty("duracion", String.valueOf((from - to) * 60));
                events.add(ev);
            }
            JsonObject d = new JsonObject();
            d.add("nombre", n.get("nombre"));
            d.add("nombre_mobile", n.get("nombre_mobile"));
            d.addProperty("nodo_id", str(n, "id"));
            d.add("events", events);
            nodes.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("objetivo_id", objId);
        o.add("data", nodes);
        return o;
    }

    private Res eventsOfObjectives(Req r) {
        // Base64 of "id1,id2" with line breaks; a '+' sent unescaped arrives as a space.
        String b64 = r.params.getOrDefault("objectives", "").trim().replace(' ', '+');
        String ids = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        Instant now = Instant.now();
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject obj = find("objetivos", "objetivo_id", num(id.trim()));
            if (obj != null && num(str(obj, "cliente_id")) == num(str(r.user, "cliente_id"))) {
                list.add(objectiveEvents(obj, now, Long.MAX_VALUE));
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("objetivo_id", num(id.trim()));
                o.add("data", JsonNull.INSTANCE);
                list.add(o);
            }
        }
        return ok(list);
    }

    private Res sla(JsonObject obj) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"descripcion", "sla_rendimiento_ok", "sla_rendimiento_error", "sla_disponibilidad_ok", "sla_disponibilidad_error"}) {
            o.add(k, obj.get(k));
        }
        return ok(o);
    }

    private Res steps(JsonObject obj, boolean full) {
        JsonArray list = new JsonArray();
        for (JsonElement e : obj.getAsJsonArray("pasos")) {
            JsonObject s = e.getAsJsonObject();
            if (full) {
                list.add(s.deepCopy());
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"paso_orden", "paso_nombre", "visible", "timeouts", "patrones"}) {
                if (s.has(k)) o.add(k, s.get(k));
            }
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject step(JsonObject obj, int order) {
        for (JsonElement e : obj.getAsJsonArray("pasos")) {
            if (num(str(e.getAsJsonObject(), "paso_orden")) == order) return e.getAsJsonObject();
        }
        return null;
    }

    private Res editConfig(Req r, JsonObject obj) {
        Map<String, String> p = r.params;
        if ("1".equals(p.get("opcion"))) {
            if (FIXED_STEP_NAMES.contains(num(str(obj, "servicio_id")))) return ok(status("2"));
            JsonObject names = new JsonParser().parse(p.getOrDefault("paso_nombre_actualizado", "{}")).getAsJsonObject();
            if (names.size() == 0) return ok(status("2"));
            for (String k : names.keySet()) {
                if (step(obj, num(k)) == null || names.get(k).getAsString().trim().isEmpty()) return ok(status("2"));
            }
            for (String k : names.keySet()) step(obj, num(k)).addProperty("paso_nombre", names.get(k).getAsString().trim());
        } else if ("0".equals(p.get("opcion"))) {
            String[] slaKeys = {"sla_rendimiento_ok", "sla_rendimiento_error", "sla_disponibilidad_ok", "sla_disponibilidad_error"};
            double[] v = new double[4];
            try {
                for (int i = 0; i < 4; i++) v[i] = Double.parseDouble(p.getOrDefault(slaKeys[i], str(obj, slaKeys[i])));
            } catch (NumberFormatException e) {
                return ok(status("2"));
            }
            boolean valid = v[0] > 0 && v[0] <= 600 && v[1] > v[0] && v[1] <= 600 && v[2] > 0 && v[2] <= 100 && v[3] > 0 && v[3] < v[2];
            for (String k : new String[]{"nombre", "descripcion"}) {
                if (p.containsKey(k) && p.get(k).trim().isEmpty()) valid = false;
            }
            if (!valid) return ok(status("2"));
            for (String k : new String[]{"nombre", "descripcion"}) {
                if (p.containsKey(k)) obj.addProperty(k, p.get(k).trim());
            }
            for (int i = 0; i < 4; i++) obj.addProperty(slaKeys[i], v[i]);
        } else {
            return ok(status("2"));
        }
        obj.addProperty("fecha_modificacion", PLAIN.format(LocalDateTime.now()));
        return ok(status("0"));
    }

    // ---------------------------------------------------------------- alerts and thresholds

    private Res alerts(JsonObject obj) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("alertas")) {
            if (num(str(e.getAsJsonObject(), "objetivo_id")) == num(str(obj, "objetivo_id"))) list.add(e);
        }
        return list.size() == 0 ? ok(status("1")) : ok(list);
    }

    private Res saveAlert(Req r, JsonObject obj, Integer id) {
        Map<String, String> p = r.params;
        int client = num(str(r.user, "cliente_id"));
        JsonObject a;
        if (id == null) {
            a = new JsonObject();
            a.addProperty("notificacion_id", nextId("alertas", "notificacion_id"));
            a.add("objetivo_id", obj.get("objetivo_id"));
            a.add("intervalo_id", obj.get("intervalo_id"));
            a.addProperty("alerta_grupal", false);
            a.addProperty("sensibilidad_grupal", 0);
            a.addProperty("fecha_creacion", PLAIN.format(LocalDateTime.now()));
            a.addProperty("alerta_patron_inverso", false);
            a.addProperty("inhibir_notificacion", false);
        } else {
            a = find("alertas", "notificacion_id", id);
            if (a == null || num(str(a, "objetivo_id")) != num(str(obj, "objetivo_id"))) return error(404, "Alerta no encontrada.");
        }
        JsonObject addressee = find("destinatarios", "notificacion_destinatario_id", num(p.get("d")));
        int schedule = num(p.getOrDefault("h", "0"));
        JsonObject s = find("horarios", "horario_id", schedule);
        int from = num(p.getOrDefault("emn", "0"));
        Integer to = p.containsKey("emx") ? num(p.get("emx")) : null;
        if (addressee == null || num(str(addressee, "cliente")) != client
                || (schedule != 0 && (s == null || num(str(s, "cliente_id")) != client))
                || from < 1 || from > 100 || (to != null && (to < from || to > 100))) {
            return ok(status("2"));
        }
        a.addProperty("notificacion_destinatario", num(p.get("d")));
        a.addProperty("alerta_uptime_ok", "t".equals(p.get("sno")));
        a.addProperty("alerta_parcial", "t".equals(p.get("snp")));
        a.addProperty("alerta_global", "t".equals(p.get("sng")));
        a.addProperty("alerta_sla", "t".equals(p.get("snla")));
        a.addProperty("horario", schedule);
        a.addProperty("envia_desde", from);
        a.add("envia_hasta", to == null ? JsonNull.INSTANCE : new JsonPrimitive(to));
        a.addProperty("fecha_modificacion", PLAIN.format(LocalDateTime.now()));
        if (id == null) arr("alertas").add(a);
        return ok(status("0"));
    }

    private Res remove(String list, String key, int id, String objKey, JsonObject obj) {
        JsonObject item = find(list, key, id);
        if (item == null || num(str(item, objKey)) != num(str(obj, "objetivo_id"))) return error(404, "Registro no encontrado.");
        arr(list).remove(item);
        return ok(status("0"));
    }

    private Res thresholds(Req r, JsonObject obj) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("alertas_umbral")) {
            JsonObject t = e.getAsJsonObject();
            if (num(str(t, "objetivo")) == num(str(obj, "objetivo_id"))
                    && (!r.params.containsKey("monitor_id") || num(str(t, "monitor_id")) == num(r.params.get("monitor_id")))) {
                list.add(t);
            }
        }
        return list.size() == 0 ? ok(status("1")) : ok(list);
    }

    private Res saveThreshold(Req r, JsonObject obj, Integer id) {
        int monitor = num(r.params.get("m"));
        int seconds = num(r.params.get("u"));
        int order = num(r.params.get("po"));
        JsonObject step = step(obj, order);
        boolean monitorOk = false;
        for (JsonElement m : obj.getAsJsonArray("monitores")) monitorOk |= m.getAsInt() == monitor;
        if (!monitorOk || step == null || seconds < 1) return error(400, "Monitor, paso o umbral no válido.");
        for (JsonElement e : step.getAsJsonArray("timeouts")) {
            String m = str(e.getAsJsonObject(), "monitor_id");
            if (m.isEmpty() || num(m) == monitor) {
                if (seconds > num(str(e.getAsJsonObject(), "valor"))) return error(400, "El umbral supera el timeout del paso.");
                break;
            }
        }
        JsonObject t = null;
        for (JsonElement e : arr("alertas_umbral")) {
            JsonObject o = e.getAsJsonObject();
            if (num(str(o, "objetivo")) == num(str(obj, "objetivo_id")) && num(str(o, "monitor_id")) == monitor
                    && num(str(o, "paso_orden")) == order) {
                t = o;
            }
        }
        if (id == null) {
            if (t != null) return error(409, "Ya existe un umbral para ese monitor y paso.");
            t = new JsonObject();
            t.addProperty("notificacion_umbral_id", nextId("alertas_umbral", "notificacion_umbral_id"));
            t.add("objetivo", obj.get("objetivo_id"));
            arr("alertas_umbral").add(t);
        } else {
            JsonObject byId = find("alertas_umbral", "notificacion_umbral_id", id);
            if (byId == null || num(str(byId, "objetivo")) != num(str(obj, "objetivo_id"))) return error(404, "Umbral no encontrado.");
            if (t != null && t != byId) return error(409, "Ya existe un umbral para ese monitor y paso.");
            t = byId;
        }
        t.addProperty("monitor_id", monitor);
        t.addProperty("umbral", seconds);
        t.addProperty("paso_orden", order);
        return ok(status("0"));
    }

    // ---------------------------------------------------------------- screenshots

    private Res screenshotList(Req r, JsonObject obj) {
        Instant now = Instant.now();
        Instant start = utc(r.params.get("start_date"));
        Instant end = utc(r.params.get("end_date"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("capturas")) {
            JsonObject c = e.getAsJsonObject();
            Instant at = ago(now, c.get("hace_min").getAsDouble());
            if (num(str(c, "objetivo_id")) != num(str(obj, "objetivo_id")) || num(str(c, "monitor_id")) != num(r.groups[1])
                    || (start != null && at.isBefore(start)) || (end != null && at.isAfter(end.plusSeconds(1)))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("objetivo_id", str(c, "objetivo_id"));
            o.addProperty("monitor_id", str(c, "monitor_id"));
            o.addProperty("fecha_creacion", SHOT.format(at.atOffset(ZoneOffset.UTC)));
            o.add("tokens", c.get("tokens"));
            list.add(o);
        }
        return ok(list);
    }

    /** Dates come as 'yyyy-MM-dd HH:mm:ss' in UTC, single quotes included. */
    private static Instant utc(String s) {
        if (s == null || s.replace("'", "").trim().isEmpty()) return null;
        return LocalDateTime.parse(s.replace("'", "").trim(), PLAIN).toInstant(ZoneOffset.UTC);
    }

    private Res screenshot(Req r, JsonObject obj) {
        String token = r.params.getOrDefault("img_token", "");
        for (JsonElement e : arr("capturas")) {
            JsonObject c = e.getAsJsonObject();
            if (num(str(c, "objetivo_id")) == num(str(obj, "objetivo_id")) && num(str(c, "monitor_id")) == num(r.groups[1])
                    && !token.equals("NULL") && c.getAsJsonArray("tokens").contains(new JsonPrimitive(token))) {
                JsonObject o = new JsonObject();
                o.addProperty("imagen", Base64.getEncoder().encodeToString(image(c.has("color") ? str(c, "color") : "#7F8C8D")));
                return ok(o);
            }
        }
        return error(404, "Captura no encontrada.");
    }

    /** A placeholder PNG: a page of one colour under a grey bar. */
    private byte[] image(String color) {
        return images.computeIfAbsent(color, k -> {
            BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(k));
            g.fillRect(0, 0, 360, 640);
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 360, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    // ---------------------------------------------------------------- response times

    /** Samples of one node and step: [minutes ago, seconds], newest first, skipping unmonitored time. */
    private List<double[]> samples(int objId, int nodeId, int order, double maxAge) {
        List<double[]> list = new ArrayList<>();
        double every = data.has("respuestas_cada_min") ? data.get("respuestas_cada_min").getAsDouble() : 20;
        List<JsonObject> runs = runs(objId, nodeId);
        for (JsonElement e : arr("respuestas")) {
            JsonObject s = e.getAsJsonObject();
            if (num(str(s, "objetivo_id")) != objId || num(str(s, "nodo_id")) != nodeId || num(str(s, "paso_orden")) != order) continue;
            JsonArray values = s.getAsJsonArray("valores");
            for (int k = 0; 1 + k * every <= maxAge && values.size() > 0; k++) {
                double age = 1 + k * every;
                String state = null;
                for (JsonObject run : runs) {
                    if (run.get("hasta_min").getAsDouble() <= age && age < run.get("desde_min").getAsDouble()) state = str(run, "estado");
                }
                if (state == null) continue;
                String[] parts = state.split("\\|");
                String part = parts.length == 1 ? parts[0] : order < parts.length ? parts[order] : "5";
                if (!part.equals("5")) list.add(new double[]{age, values.get(k % values.size()).getAsDouble()});
            }
        }
        return list;
    }

    private ZoneId userZone(Req r) {
        return ZoneId.of(str(r.user, "zona_horaria"));
    }

    private Res responseTimes(Req r, JsonObject obj) {
        int hours = num(r.params.get("hours"));
        int order = num(r.params.get("step"));
        if (hours <= 0 || hours > 168) return error(400, "hours debe estar entre 1 y 168.");
        Instant now = Instant.now();
        // The app reads fecha and buckets whole hours in the device's default zone (DateTimeHelper
        // sets it to the user's zone only on some screens); in-process, that is this JVM's zone.
        ZoneId zone = ZoneId.systemDefault();
        // The oldest bucket starts hours-1 hours back.
        ZonedDateTime cut = now.atZone(zone).truncatedTo(ChronoUnit.HOURS).minusHours(hours - 1);
        double maxAge = (now.toEpochMilli() - cut.toInstant().toEpochMilli()) / 60000.0;
        List<double[]> all = new ArrayList<>();
        if (step(obj, order) != null) {
            for (JsonObject n : nodesOfList(obj)) {
                for (double[] s : samples(num(str(obj, "objetivo_id")), num(str(n, "id")), order, maxAge)) {
                    all.add(new double[]{s[0], s[1], num(str(n, "id"))});
                }
            }
        }
        all.sort((a, b) -> Double.compare(a[0], b[0]));
        JsonObject o = new JsonObject();
        o.addProperty("paso", order);
        if (all.isEmpty()) {
            o.addProperty("status", "1");
            return ok(o);
        }
        JsonArray events = new JsonArray();
        for (double[] s : all) {
            JsonObject e = new JsonObject();
            e.addProperty("paso_orden", String.valueOf(order));
            e.addProperty("nodo_id", String.valueOf((int) s[2]));
            e.addProperty("fecha", HOURLY.format(ago(now, s[0]).atZone(zone)));
            e.addProperty("promedio", s[1]);
            events.add(e);
        }
        o.add("eventos", events);
        return ok(o);
    }

    private Res lastResponseTimes(Req r, JsonObject obj) {
        Instant now = Instant.now();
        List<double[]> list = samples(num(str(obj, "objetivo_id")), num(r.params.get("node")), num(r.params.get("step")), 24 * 60);
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < 5; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("fecha", PLAIN.format(ago(now, list.get(i)[0]).atZone(userZone(r))));
            e.addProperty("promedio_respuestas", list.get(i)[1]);
            a.add(e);
        }
        return a.size() == 0 ? ok(status("1")) : ok(a);
    }

    // ---------------------------------------------------------------- data helpers

    private JsonArray arr(String name) {
        return data.getAsJsonArray(name);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject find(String list, String key, Object value) {
        for (JsonElement e : arr(list)) {
            if (str(e.getAsJsonObject(), key).equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : arr(list)) max = Math.max(max, num(str(e.getAsJsonObject(), key)));
        return max + 1;
    }

    private JsonArray ofClient(Req r, String list, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(list)) {
            if (num(str(e.getAsJsonObject(), key)) == num(str(r.user, "cliente_id"))) a.add(e);
        }
        return a;
    }

    private static JsonObject status(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    private static Res ok(JsonElement body) {
        return new Res(200, body);
    }

    private static Res error(int code, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", detail);
        return new Res(code, o);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
