/*
 * Stand-in for the HUD vendor's server (/HUDServer/...) and for the Google Places web service
 * (/maps/api/place/...), neither of which can be had here: one small HTTP server on 127.0.0.1
 * that answers from what it receives and from its data files in data/. It keeps every request it
 * received for the runs and tests to read. Run on its own: StandInServer [port].
 */
package com.ixdelix.hud.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final File DATA = new File("stubs/host/com/ixdelix/hud/host/data");

    /** One request as received: path, query, body (the form field json decoded, or the raw body). */
    public static class Received {
        public final String path;
        public final String query;
        public final String body;

        Received(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /** hudserver.json as loaded; a run may change it. */
    public final JsonObject hud;
    private final JsonArray places;
    private final Map<String, String> serialOwner = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();
    private final HttpServer server;
    private final String base;

    public StandInServer(int port) throws IOException {
        hud = read("hudserver.json").getAsJsonObject();
        places = read("places.json").getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Received> received(String pathEnd) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received r : received)
                if (r.path.endsWith(pathEnd))
                    found.add(r);
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        if (body.startsWith("json="))
            body = params(body).get("json");
        received.add(new Received(path, query, body));
        Map<String, String> params = params(query);
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.startsWith("/HUDServer/files/")) {
                send(ex, 200, Files.readAllBytes(new File(DATA, name).toPath()), "application/octet-stream");
                return;
            }
            Object reply;
            switch (name) {
                case "gethudfileinformation.action": reply = fileInformation(json(body)); break;
                case "new_version.xml": sendText(ex, newVersionXml(), "text/xml"); return;
                case "uploadhudtempandbrightdata.action":
                    reply = code(json(body).has("data") && json(body).getAsJsonArray("data").size() > 0 ? "02084" : "02085");
                    break;
                case "uploadapplogfile.action": reply = code(body.contains("name=\"file\"") ? "01030" : "01031"); break;
                case "uploadhudfirmwareinfo.action": case "uploadapphudconnectlog.action": reply = code("00000"); break;
                case "verifyproductserialno.action": reply = verifySerial(json(body)); break;
                case "querydevicefirstregistertime.action": reply = firstRegisterTime(json(body)); break;
                case "json":
                    reply = places(path, params);
                    break;
                default: send(ex, 404, new byte[0], "text/plain"); return;
            }
            sendText(ex, new Gson().toJson(reply), "application/json");
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", code);
        return o;
    }

    private JsonObject fileInformation(JsonObject request) {
        if (request.get("file_type").getAsInt() == 5) {
            JsonObject app = hud.getAsJsonObject("app");
            JsonObject o = new JsonObject();
            o.addProperty("version_coolguide", app.get("version").getAsString());
            o.addProperty("url_coolguide", base + "/HUDServer/files/" + app.get("file").getAsString());
            o.addProperty("description_coolguide", app.get("description").getAsString());
            return o;
        }
        JsonObject firmware = hud.getAsJsonObject("firmware");
        String hw = request.has("hardware_version") ? request.get("hardware_version").getAsString() : "";
        if (!firmware.has(hw))
            return code("02087");
        return hardware(firmware.getAsJsonObject(hw));
    }

    private JsonObject hardware(JsonObject fw) {
        JsonObject o = new JsonObject();
        o.addProperty("hardwareversion", fw.get("version").getAsString());
        o.addProperty("hardwareurl", base + "/HUDServer/files/" + fw.get("file").getAsString());
        o.addProperty("hardwaredescription", fw.get("description").getAsString());
        return o;
    }

    private String newVersionXml() {
        JsonObject app = fileInformation(JsonParser.parseString("{\"file_type\":5}").getAsJsonObject());
        Map.Entry<String, JsonElement> first = hud.getAsJsonObject("firmware").entrySet().iterator().next();
        JsonObject fw = hardware(first.getValue().getAsJsonObject());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n");
        for (JsonObject o : new JsonObject[]{app, fw})
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                xml.append("  <").append(e.getKey()).append('>').append(e.getValue().getAsString())
                        .append("</").append(e.getKey()).append(">\n");
        return xml.append("</info>\n").toString();
    }

    private synchronized JsonObject verifySerial(JsonObject request) {
        String serial = request.get("product_serial_no").getAsString();
        String device = request.get("device_no").getAsString();
        for (JsonElement known : hud.getAsJsonArray("serials")) {
            if (known.getAsString().equals(serial)) {
                String owner = serialOwner.get(serial);
                if (owner != null && !owner.equals(device))
                    return code("02082");
                serialOwner.put(serial, device);
                return code("02080");
            }
        }
        return code("02081");
    }

    private synchronized JsonObject firstRegisterTime(JsonObject request) {
        String device = request.get("device_no").getAsString();
        if (!firstSeen.containsKey(device))
            firstSeen.put(device, System.currentTimeMillis());
        JsonObject o = code("02090");
        o.addProperty("register_time", firstSeen.get(device));
        return o;
    }

    /** Binds a serial to a device, as an earlier verification would have. */
    public synchronized void bind(String serial, String device) {
        serialOwner.put(serial, device);
    }

    /** Makes a device first seen at the given time, as an earlier registration would have. */
    public synchronized void registered(String device, long time) {
        firstSeen.put(device, time);
    }

    private JsonObject places(String path, Map<String, String> params) {
        List<JsonObject> found = new ArrayList<>();
        double lat = 0, lng = 0;
        String kind = path.substring(0, path.lastIndexOf('/'));
        kind = kind.substring(kind.lastIndexOf('/') + 1);
        if (params.containsKey("location")) {
            String[] ll = params.get("location").split(",");
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
        }
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            boolean match;
            if (kind.equals("queryautocomplete"))
                match = p.get("name").getAsString().toLowerCase().contains(params.getOrDefault("input", "-").toLowerCase().trim());
            else if (kind.equals("nearbysearch"))
                match = p.getAsJsonArray("types").toString().contains("\"" + params.getOrDefault("type", "-").replace(' ', '_') + "\"")
                        && distance(lat, lng, p) <= Double.parseDouble(params.getOrDefault("radius", "5000"));
            else
                match = p.get("place_id").getAsString().equals(params.get("placeid"));
            if (match)
                found.add(p);
        }
        final double fLat = lat, fLng = lng;
        found.sort((a, b) -> Double.compare(distance(fLat, fLng, a), distance(fLat, fLng, b)));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", found.isEmpty() ? (kind.equals("details") ? "NOT_FOUND" : "ZERO_RESULTS") : "OK");
        JsonArray list = new JsonArray();
        for (JsonObject p : found) {
            JsonObject location = new JsonObject();
            location.add("lat", p.get("lat"));
            location.add("lng", p.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject item = new JsonObject();
            if (kind.equals("queryautocomplete")) {
                item.addProperty("description", p.get("name").getAsString());
            } else {
                item.add("geometry", geometry);
                item.add("name", p.get("name"));
                item.add("vicinity", p.get("vicinity"));
                item.add("id", p.get("place_id"));
                item.add("reference", p.get("place_id"));
                item.addProperty("scope", "GOOGLE");
                item.addProperty("icon", base + "/icons/" + p.getAsJsonArray("types").get(0).getAsString() + ".png");
            }
            item.add("place_id", p.get("place_id"));
            list.add(item);
        }
        if (kind.equals("details")) {
            if (list.size() > 0)
                reply.add("result", list.get(0));
        } else {
            reply.add(kind.equals("queryautocomplete") ? "predictions" : "results", list);
            reply.add("html_attributions", new JsonArray());
        }
        return reply;
    }

    private static double distance(double lat, double lng, JsonObject p) {
        double dLat = Math.toRadians(p.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(p.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(p.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendText(HttpExchange ex, String text, String type) throws IOException {
        send(ex, 200, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("HUD server stand-in at " + s.base + "/HUDServer/ and Google Places at " + s.base + "/maps/api/place/");
    }
}
