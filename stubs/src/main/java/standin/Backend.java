// Stand-in for the mod's backend and its sign-in service: one small HTTP server on 127.0.0.1 that
// keeps its state in memory, loaded from and saved to a JSON file when one is given. Sign-in is the
// device flow AuthService speaks; the backend answers what GpsService sends, from what was stored.
//
//   java -cp ... standin.Backend <port> [state.json]
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class Backend {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom random = new SecureRandom();

    /** Everything the server knows; this is what the state file holds. */
    static class State {
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        Map<String, String> tokens = new LinkedHashMap<>();
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        Map<String, JsonObject> events = new LinkedHashMap<>();
        JsonArray interactions = new JsonArray();
    }

    private record Reply(int status, String body) {
    }

    private final HttpServer server;
    private final Path file;
    private final State state;

    public Backend(int port, Path file) throws IOException {
        this.file = file;
        this.state = file != null && Files.exists(file) ? gson.fromJson(Files.readString(file), State.class) : new State();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("Backend and sign-in stand-in listening on " + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            if (file != null && !exchange.getRequestMethod().equals("GET")) {
                Files.writeString(file, gson.toJson(state));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, error(String.valueOf(e.getMessage())));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + reply.status());
        byte[] bytes = reply.body() == null ? new byte[0] : reply.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.body() != null && reply.body().startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Reply route(String method, String path, String query, String authorization, String body) {
        Optional<String> userId = Optional.ofNullable(authorization)
                .filter(header -> header.startsWith("Bearer "))
                .map(header -> state.tokens.get(header.substring("Bearer ".length())));
        switch (method + " " + path) {
            case "POST /oauth/device/code":
                return deviceCode();
            case "GET /activate":
                return activate(form(query).get("user_code"));
            case "POST /oauth/token":
                return token(form(body));
            case "GET /user":
                return userId.map(id -> new Reply(200, "{\"userId\":\"" + id + "\"}")).orElse(new Reply(401, error("unauthorized")));
            case "POST /gps":
                return userId.map(id -> submitEntry(id, gson.fromJson(body, JsonObject.class))).orElse(new Reply(401, error("unauthorized")));
            case "POST /gps/find":
                return find(gson.fromJson(body, JsonObject.class));
            case "POST /event":
                return userId.map(id -> submitEvent(id, gson.fromJson(body, JsonObject.class))).orElse(new Reply(401, error("unauthorized")));
            case "POST /join":
                return join(gson.fromJson(body, JsonObject.class));
            case "POST /interaction":
                return userId.map(id -> interaction(gson.fromJson(body, JsonObject.class))).orElse(new Reply(401, error("unauthorized")));
            default:
                if (method.equals("GET") && path.startsWith("/event/")) {
                    String code = path.substring("/event/".length());
                    return eventByCode(code).map(event -> new Reply(200, gson.toJson(event))).orElse(new Reply(404, error("no such event")));
                }
                return new Reply(404, error("not found"));
        }
    }

    /**
     * Needs no client_id and reads no request body, though a device authorization request in the
     * OAuth device flow carries the client's id.
     */
    private Reply deviceCode() {
        JsonObject device = new JsonObject();
        device.addProperty("device_code", newId(32));
        device.addProperty("user_code", newCode(4) + "-" + newCode(4));
        device.addProperty("verification_uri", baseUrl() + "/activate");
        // The 900 seconds are never enforced: a device code stays valid for as long as the state
        // lasts, and token() never answers expired_token as the device flow does once a code
        // lapses.
        device.addProperty("expires_in", 900);
        // Polling faster than this interval is never answered with slow_down, unlike the device
        // flow.
        device.addProperty("interval", 1);
        state.devices.put(text(device, "device_code"), device);
        return new Reply(200, gson.toJson(device));
    }

    /**
     * Approves on the user code alone, where the device flow has the user sign in at the
     * verification page first; each newly approved device gets a fresh random user id, so two
     * devices never share a user.
     */
    private Reply activate(String userCode) {
        if (userCode == null) {
            return new Reply(200, "<html><body><form method=\"get\">Code: <input name=\"user_code\"><button>Approve</button></form></body></html>");
        }
        Optional<JsonObject> device = state.devices.values().stream().filter(d -> userCode.equalsIgnoreCase(text(d, "user_code"))).findFirst();
        if (device.isEmpty()) {
            return new Reply(404, "<html><body>Unknown code " + userCode + "</body></html>");
        }
        if (!device.get().has("userId")) {
            device.get().addProperty("userId", newId(24));
        }
        return new Reply(200, "<html><body>Device approved. You may return to the game.</body></html>");
    }

    /**
     * grant_type and client_id are not checked, unlike the device flow's token request, and the
     * device code stays usable after approval, so every further poll mints another token for the
     * same user.
     */
    private Reply token(Map<String, String> form) {
        JsonObject device = state.devices.get(form.get("device_code"));
        if (device == null) {
            return new Reply(400, error("invalid_grant"));
        }
        if (!device.has("userId")) {
            return new Reply(400, error("authorization_pending"));
        }
        String accessToken = newId(40);
        state.tokens.put(accessToken, text(device, "userId"));
        // expires_in promises a day, but a stored token never expires here.
        return new Reply(200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":86400}");
    }

    private Reply submitEntry(String userId, JsonObject entry) {
        entry.addProperty("_id", newId(24));
        entry.addProperty("userId", userId);
        entry.addProperty("date", Instant.now().toString());
        state.entries.put(text(entry, "_id"), entry);
        return new Reply(201, gson.toJson(entry));
    }

    private Reply find(JsonObject request) {
        JsonObject event = state.events.get(text(request, "eventId"));
        String entryId = text(request, "entryId");
        String playerUUID = text(request, "playerUUID");
        if (event == null || !contains(event.getAsJsonArray("caches"), "_id", entryId)) {
            return new Reply(404, error("no such cache in that event"));
        }
        for (JsonElement discovery : event.getAsJsonArray("discoveries")) {
            if (entryId.equals(text(discovery.getAsJsonObject(), "gpsItemId")) && playerUUID.equals(text(discovery.getAsJsonObject(), "playerUUID"))) {
                return new Reply(409, error("already found"));
            }
        }
        JsonObject discovery = new JsonObject();
        discovery.addProperty("_id", newId(24));
        discovery.addProperty("gpsItemId", entryId);
        discovery.addProperty("playerUUID", playerUUID);
        discovery.addProperty("date", Instant.now().toString());
        event.getAsJsonArray("discoveries").add(discovery);
        return new Reply(204, null);
    }

    private Reply submitEvent(String userId, JsonObject request) {
        String id = text(request, "_id");
        JsonObject event;
        if (id == null) {
            event = new JsonObject();
            event.addProperty("_id", newId(24));
            String code;
            do {
                code = newCode(6);
            } while (eventByCode(code).isPresent());
            event.addProperty("code", code);
            event.addProperty("userId", userId);
            event.add("discoveries", new JsonArray());
            event.add("participants", new JsonArray());
            state.events.put(text(event, "_id"), event);
        } else {
            event = state.events.get(id);
            if (event == null) {
                return new Reply(404, error("no such event"));
            }
        }
        event.add("name", request.get("name"));
        event.add("started", request.get("started"));
        event.add("caches", request.has("caches") ? request.get("caches") : new JsonArray());
        return new Reply(id == null ? 201 : 200, gson.toJson(event));
    }

    private Reply join(JsonObject request) {
        JsonObject event = state.events.get(text(request, "eventId"));
        if (event == null) {
            return new Reply(404, error("no such event"));
        }
        JsonArray participants = event.getAsJsonArray("participants");
        if (contains(participants, "userUUID", text(request, "userUUID"))) {
            return new Reply(200, "{}");
        }
        JsonObject participant = new JsonObject();
        participant.addProperty("eventId", text(event, "_id"));
        participant.addProperty("progress", 0);
        participant.addProperty("timeJoined", Instant.now().toString());
        participant.addProperty("userName", text(request, "userName"));
        participant.addProperty("userUUID", text(request, "userUUID"));
        participants.add(participant);
        return new Reply(201, gson.toJson(participant));
    }

    private Reply interaction(JsonObject request) {
        if (!state.events.containsKey(text(request, "eventId"))) {
            return new Reply(404, error("no such event"));
        }
        request.addProperty("date", Instant.now().toString());
        state.interactions.add(request);
        return new Reply(201, gson.toJson(request));
    }

    /** The interactions reported so far, as stored. */
    public synchronized JsonArray interactions() {
        return state.interactions.deepCopy();
    }

    private Optional<JsonObject> eventByCode(String code) {
        return state.events.values().stream().filter(event -> code.equals(text(event, "code"))).findFirst();
    }

    private static boolean contains(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (value != null && value.equals(text(element.getAsJsonObject(), key))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String error(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return body.toString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static String newId(int length) {
        StringBuilder id = new StringBuilder();
        while (id.length() < length) {
            id.append(Integer.toHexString(random.nextInt(16)));
        }
        return id.toString();
    }

    private static String newCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < length) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }
}
