// Local stand-in for the Ghost central, the server that the app's GhostCloud talks to, which can't be
// had here: plain HTTP on one loopback port, under /ghost-api/v1. Pairing codes, devices, teams (their
// assignment version, anchors and map policy) and the texts that the central sends through a phone's
// radio come from a data file (ghost-central.json); the events the phones upload, the live state
// computed from them, the team map built from their observations, the map visibility and the relay
// queue are kept in memory. It has its own main and shares only the JSON reader with StandInServer.
// Start: javac -d /tmp/standin stubs/server/com/seldezo/standin/*.java &&
//        java -cp /tmp/standin com.seldezo.standin.GhostCentral stubs/server/ghost-central.json 28801
// and point the app at it with -Dghost.central.url=http://127.0.0.1:28801/ghost-api/v1
package com.seldezo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GhostCentral implements Closeable {
    static final String PREFIX = "/ghost-api/v1";
    /** A device whose last observation came longer ago than this shows as stale on the team map. */
    static final long STALE_MILLIS = 120_000;
    static final Set<String> TYPES = Set.of("SESSION_START", "OBSERVATION", "BUTTON", "SOS", "SESSION_END");

    public static void main(String[] args) throws Exception {
        GhostCentral central = new GhostCentral(Paths.get(args.length > 0 ? args[0] : "stubs/server/ghost-central.json"));
        central.start(args.length > 1 ? Integer.parseInt(args[1]) : 28801);
        System.out.println("Ghost central stand-in on " + central.getUrl() + " (run the app with -Dghost.central.url=" + central.getUrl() + ")");
    }

    static final class Team {
        String name;
        long assignmentVersion;
        long policyVersion;
        List<Object> anchors;
    }

    static final class Device {
        String id;
        String pairingCode;
        String displayName;
        boolean allowHide;
        Team team;
        /** Issued at each pairing; the previous one stops working. */
        String credential;
        boolean hidden;
        /** The uploaded events by id, each with the time it arrived. */
        final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
        /** The relay catalog the phone last sent; null while its relay is off. */
        Map<String, Object> catalog;
    }

    /** A failure answered as {success:false, error:{code}} with its status. */
    static final class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String code) { super(code); this.status = status; }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Texts the central sends to a radio target: id, target, text, status, and once claimed deviceId, claimToken, detail. */
    private final List<Map<String, Object>> relay = new ArrayList<>();
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public GhostCentral(Path dataFile) throws IOException {
        Map<String, Object> data = Json.parseObject(Files.readString(dataFile));
        Map<String, Team> teams = new LinkedHashMap<>();
        for (Object o : Json.list(data, "teams")) {
            Map<String, Object> t = (Map<String, Object>) o;
            Team team = new Team();
            team.name = Json.str(t, "name");
            team.assignmentVersion = Json.num(t, "assignmentVersion");
            team.policyVersion = Json.num(t, "policyVersion");
            team.anchors = Json.list(t, "anchors");
            teams.put(team.name, team);
        }
        for (Object o : Json.list(data, "devices")) {
            Map<String, Object> d = (Map<String, Object>) o;
            Device device = new Device();
            device.id = Json.str(d, "deviceId");
            device.pairingCode = Json.str(d, "pairingCode");
            device.displayName = Json.str(d, "displayName");
            device.allowHide = Json.bool(d, "allowHide");
            device.team = teams.get(Json.str(d, "team"));
            devices.put(device.id, device);
        }
        for (Object o : Json.list(data, "relay")) {
            Map<String, Object> r = (Map<String, Object>) o;
            relay.add(Json.of("id", "relay-" + (relay.size() + 1), "target", Json.str(r, "target"), "text", Json.str(r, "text"), "status", "QUEUED"));
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX + "/device/", this::exchange);
        server.start();
    }

    /** The base URL the app takes in ghost.central.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The events a device uploaded, oldest first by the time the phone made them. */
    public synchronized List<Map<String, Object>> events(String deviceId) {
        List<Map<String, Object>> events = new ArrayList<>(devices.get(deviceId).events.values());
        events.sort(Comparator.comparingLong(e -> Json.num(e, "createdAt")));
        return events;
    }

    /** The relay queue as the central sees it. */
    public synchronized List<Map<String, Object>> relay() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> text : relay) copy.add(new LinkedHashMap<>(text));
        return copy;
    }

    private void exchange(HttpExchange x) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        try {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> data = handle(x.getRequestMethod(), x.getRequestURI().getPath().substring(PREFIX.length()),
                    x.getRequestURI().getQuery(), x.getRequestHeaders().getFirst("Authorization"),
                    x.getRequestHeaders().getFirst("X-Ghost-Device"), body.isEmpty() ? new LinkedHashMap<>() : Json.parseObject(body));
            reply = Json.of("success", true, "data", data);
        } catch (Refusal r) {
            status = r.status;
            reply = Json.of("success", false, "error", Json.of("code", r.getMessage()));
        } catch (RuntimeException e) {
            status = 400;
            reply = Json.of("success", false, "error", Json.of("code", "BAD_REQUEST"));
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    synchronized Map<String, Object> handle(String method, String path, String query, String auth, String deviceId, Map<String, Object> body) {
        if (method.equals("POST") && path.equals("/device/pair")) return pair(Json.str(body, "pairingCode"));
        Device device = deviceId == null ? null : devices.get(deviceId);
        if (device == null || device.credential == null || !("Bearer " + device.credential).equals(auth)) throw new Refusal(401, "UNAUTHORIZED");
        switch (method + " " + path) {
            case "GET /device/config":
                return Json.of("assignmentVersion", device.team.assignmentVersion, "anchors", device.team.anchors);
            case "POST /device/events":
                return events(device, Json.list(body, "events"));
            case "GET /device/team-map":
                return teamMap(device, query == null ? "" : query);
            case "POST /device/team-map/visibility":
                return visibility(device, body);
            case "POST /device/relay/catalog":
                device.catalog = body;
                return Json.of("targets", Json.list(body, "targets").size());
            case "POST /device/relay/claim":
                return Json.of("message", claim(device, Json.str(body, "session")));
            case "POST /device/relay/result":
                return result(device, body);
            case "POST /device/relay/disable":
                device.catalog = null;
                System.out.println("[ghost-central] relay off on " + device.id);
                return new LinkedHashMap<>();
            default:
                throw new Refusal(404, "NOT_FOUND");
        }
    }

    private Map<String, Object> pair(String code) {
        for (Device device : devices.values()) {
            if (device.team == null || !device.pairingCode.equalsIgnoreCase(code)) continue;
            device.credential = UUID.randomUUID() + "-" + UUID.randomUUID();
            System.out.println("[ghost-central] " + device.id + " paired");
            return Json.of("deviceId", device.id, "credential", device.credential, "assignmentVersion", device.team.assignmentVersion);
        }
        throw new Refusal(404, "PAIRING_CODE_INVALID");
    }

    /** Keeps the events of the known types (an id sent again is accepted again, kept once) and answers the live state. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> events(Device device, List<Object> events) {
        List<Object> accepted = new ArrayList<>();
        for (Object o : events) {
            Map<String, Object> event = (Map<String, Object>) o;
            String id = Json.str(event, "id");
            if (id.isEmpty() || !TYPES.contains(Json.str(event, "type"))) continue;
            event.put("receivedAt", System.currentTimeMillis());
            if (device.events.putIfAbsent(id, event) == null && !Json.str(event, "type").equals("OBSERVATION"))
                System.out.println("[ghost-central] " + device.id + " " + Json.str(event, "type"));
            accepted.add(id);
        }
        return Json.of("accepted", accepted, "state", Json.of("liveState", liveState(device)));
    }

    /** On duty after SESSION_START, off after SESSION_END; a raised SOS stands until the session ends. */
    private String liveState(Device device) {
        String state = "OFF_DUTY";
        for (Map<String, Object> event : events(device.id)) {
            switch (Json.str(event, "type")) {
                case "SESSION_START": if (!state.equals("SOS")) state = "ON_DUTY"; break;
                case "SESSION_END": state = "OFF_DUTY"; break;
                case "SOS": state = "SOS"; break;
                default: break;
            }
        }
        return state;
    }

    /** The viewer's team from each device's last observation with a position; hidden devices only to themselves. */
    private Map<String, Object> teamMap(Device viewer, String query) {
        long asked = -1;
        for (String pair : query.split("&")) if (pair.startsWith("assignmentVersion=")) asked = Long.parseLong(pair.substring(18));
        if (asked != viewer.team.assignmentVersion) throw new Refusal(409, "ASSIGNMENT_CHANGED");
        List<Object> items = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.team != viewer.team || (device.hidden && device != viewer)) continue;
            Map<String, Object> last = null;
            for (Map<String, Object> event : events(device.id)) {
                Map<String, Object> payload = Json.obj(event, "payload");
                if (Json.str(event, "type").equals("OBSERVATION") && payload != null && Json.obj(payload, "location") != null) last = event;
            }
            if (last == null) continue;
            Map<String, Object> payload = Json.obj(last, "payload");
            items.add(Json.of("deviceId", device.id, "displayName", device.displayName, "location", Json.obj(payload, "location"),
                    "self", device == viewer, "stale", System.currentTimeMillis() - Json.num(last, "receivedAt") > STALE_MILLIS,
                    "radioIdentity", payload.get("radioIdentity")));
        }
        return Json.of("items", items, "viewer", Json.of("deviceId", viewer.id, "assignmentVersion", viewer.team.assignmentVersion,
                "hidden", viewer.hidden, "allowHide", viewer.allowHide, "policyVersion", viewer.team.policyVersion));
    }

    private Map<String, Object> visibility(Device device, Map<String, Object> body) {
        if (Json.num(body, "assignmentVersion") != device.team.assignmentVersion || Json.num(body, "policyVersion") != device.team.policyVersion)
            throw new Refusal(409, "MAP_POLICY_CHANGED");
        boolean hidden = Json.bool(body, "hidden");
        if (hidden && !device.allowHide) throw new Refusal(403, "MAP_HIDE_NOT_ALLOWED");
        device.hidden = hidden;
        System.out.println("[ghost-central] " + device.id + (hidden ? " hidden from" : " visible to") + " its team");
        return Json.of("hidden", hidden);
    }

    /** The oldest queued text whose target the phone's ready catalog of this session lists, now claimed by it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> claim(Device device, String session) {
        Map<String, Object> catalog = device.catalog;
        if (catalog == null || !Json.bool(catalog, "ready") || !Json.str(catalog, "session").equals(session)) return null;
        Set<String> keys = new HashSet<>();
        for (Object target : Json.list(catalog, "targets")) keys.add(Json.str((Map<String, Object>) target, "key"));
        for (Map<String, Object> text : relay) {
            if (!text.get("status").equals("QUEUED") || !keys.contains(Json.str(text, "target"))) continue;
            text.put("status", "CLAIMED");
            text.put("deviceId", device.id);
            text.put("claimToken", UUID.randomUUID().toString());
            System.out.println("[ghost-central] " + device.id + " claimed " + text.get("id") + " for " + text.get("target"));
            return Json.of("id", text.get("id"), "claimToken", text.get("claimToken"), "session", session,
                    "target", Json.of("key", text.get("target")), "text", text.get("text"));
        }
        return null;
    }

    private Map<String, Object> result(Device device, Map<String, Object> body) {
        String status = Json.str(body, "status");
        for (Map<String, Object> text : relay) {
            if (!text.get("id").equals(Json.str(body, "id"))) continue;
            if (!"CLAIMED".equals(text.get("status")) || !device.id.equals(text.get("deviceId")) || !Json.str(body, "claimToken").equals(text.get("claimToken")))
                break;
            if (!Set.of("SENT", "FAILED", "UNCERTAIN").contains(status)) throw new Refusal(400, "RELAY_STATUS_INVALID");
            text.put("status", status);
            text.put("detail", Json.str(body, "detail"));
            System.out.println("[ghost-central] " + text.get("id") + " " + status + " (" + text.get("detail") + ")");
            return Json.of("id", text.get("id"), "status", status);
        }
        throw new Refusal(409, "RELAY_CLAIM_INVALID");
    }
}
