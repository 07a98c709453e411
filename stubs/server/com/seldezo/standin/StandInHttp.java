// Part of the local stand-in for the push-to-talk servers (see StandInServer, which starts it): the
// web services of the network, which can't be had here, over plain HTTP on a loopback port. It
// serves a Work network's servers config (pointing the client at the stand-in's own login server,
// supernodes and realm), the Work API that channel management, the network's user count, the
// availability schedules and the call's ICE servers use, the public channel search, the abuse,
// problem and diagnostics reports (kept, and listed back on GET), the work e-mail and network
// checks, and the console sign-on link request (recorded). Work networks are data.json's
// "networks" (name, mail domain, ICE servers); an account is on the network its "network" names.
// Work API and console requests are signed with the account's key, checked against the key it
// signed in with.
package com.seldezo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StandInHttp implements Closeable {
    private final StandInServer server;
    private final List<Map<String, Object>> networks = new ArrayList<>();
    /** The Work network of each account on one, by lower-case name. */
    private final Map<String, String> networkOf = new ConcurrentHashMap<>();
    /** The subscription of each Work network that has one (owner, package, seats), by network name. */
    private final Map<String, Map<String, Object>> subscriptions = new ConcurrentHashMap<>();
    /** What the reports and the console requests left: "reports", "diagnostics", "console". */
    private final Map<String, List<Map<String, Object>>> kept = new ConcurrentHashMap<>();
    /** Each account's availability schedule as it sent it, with whether it is on ("enabled"). */
    private final Map<String, Map<String, Object>> schedules = new ConcurrentHashMap<>();
    private HttpServer http;

    /** A refused request: the HTTP status and the code the client reads from the body. */
    static final class Refused extends Exception {
        final int status;
        final int code;

        Refused(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    StandInHttp(StandInServer server, Map<String, Object> data) {
        this.server = server;
        for (Object o : Json.list(data, "networks")) {
            networks.add((Map<String, Object>) o);
        }
        for (Object o : Json.list(data, "accounts")) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (!Json.str(a, "network").isEmpty()) {
                networkOf.put(key(Json.str(a, "username")), Json.str(a, "network"));
            }
        }
        for (Object o : Json.list(data, "subscriptions")) {
            subscriptions.put(Json.str((Map<String, Object>) o, "network"), (Map<String, Object>) o);
        }
    }

    void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    /** host:port of the web services, for the client's seldezo.server.* web settings and Work network. */
    public String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** What was kept of one kind ("reports", "diagnostics", "console"), oldest first. */
    public List<Map<String, Object>> received(String kind) {
        return kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void close() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The availability schedule that an account keeps on its network, or null. */
    public Map<String, Object> schedule(String username) {
        return schedules.get(key(username));
    }

    /** An account named with a network signs in only on its own one. */
    void checkNetwork(String username, String network) throws StandInServer.Refusal {
        if (network != null && !network.isEmpty() && !network.equalsIgnoreCase(networkOf.get(key(username)))) {
            throw new StandInServer.Refusal("invalid username");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = route(ex, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body(ex));
        } catch (Refused r) {
            status = r.status;
            reply = Json.of("code", r.code, "message", r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply = Json.of("code", 400, "message", String.valueOf(e));
        }
        System.out.println("[stand-in web] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Refused {
        String method = ex.getRequestMethod();
        if (path.endsWith("/download/android-servers.config")) {
            return serversConfig(path.substring(0, path.length() - "/download/android-servers.config".length()));
        }
        if (path.equals("/api/v1/turn/ice")) {
            Map<String, Object> network = network(caller(ex, body, "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI()));
            if (network == null) {
                throw new Refused(403, 403, "not on a Work network");
            }
            return Json.of("ttl", 600, "iceServers", Json.list(network, "ice_servers"));
        }
        if (path.equals("/api/v1/networks/iap")) {
            // The network's own host leads this URL, so the path names no network: it is the caller's.
            return seats(caller(ex, body, "/networks/iap?" + ex.getRequestURI().getRawQuery()));
        }
        if (path.startsWith("/api/v1/")) {
            // /api/v1/<network><endpoint>, or /api/v1<endpoint> of one segment where the host names the
            // network; the request signs its body, the endpoint with its query, or the whole URL.
            int slash = path.indexOf('/', "/api/v1/".length());
            String endpoint = path.substring(slash < 0 ? "/api/v1".length() : slash);
            StandInServer.Account account = caller(ex, body, endpoint + "?" + ex.getRequestURI().getRawQuery(),
                    "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            return workApi(method + " " + endpoint, account, query, body);
        }
        if (path.equals("/find_channels") || path.equals("/suggest_query") || path.equals("/search_trending")) {
            return search(path, query.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT));
        }
        if (path.startsWith("/api/v2/") || path.startsWith("/report")) {
            // Problem and abuse reports, and the form-encoded fallback; diagnostics apart.
            List<Map<String, Object>> list = received(path.contains("/diagnostics/") ? "diagnostics" : "reports");
            if (method.equals("GET")) {
                return Json.of("reports", list);
            }
            Map<String, Object> report = fields(body);
            report.put("path", path);
            list.add(report);
            return Json.of("id", list.size());
        }
        if (path.equals("/api/email_check")) {
            // A business address is one on the mail domain of a Work network.
            String email = Json.str(fields(body), "email");
            String domain = email.substring(email.indexOf('@') + 1);
            return Json.of("isBusiness", networks.stream().anyMatch(n -> Json.str(n, "domain").equalsIgnoreCase(domain)));
        }
        if (path.startsWith("/network/check")) {
            // 704: not an address; 703: an account has it already; 200: free to sign up with.
            String email = Json.str(fields(body), "admin_email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Json.of("code", 704);
            }
            boolean taken = server.accounts.values().stream().anyMatch(a -> email.equalsIgnoreCase(a.email));
            return Json.of("code", taken ? 703 : 200);
        }
        if (path.equals("/api/signins/console")) {
            // The console sign-on link goes to the e-mail address of the Work account asking.
            StandInServer.Account account = caller(ex, body);
            if (network(account) == null || account.email.isEmpty()) {
                throw new Refused(403, 403, "no admin e-mail");
            }
            received("console").add(Json.of("username", account.name, "network", networkOf.get(key(account.name)),
                    "email", account.email, "ts", System.currentTimeMillis() / 1000L));
            return Json.of("email", account.email);
        }
        throw new Refused(404, 404, "not found");
    }

    /** The servers config of the Work network named by the path, or of the first one. */
    private Map<String, Object> serversConfig(String prefix) throws Refused {
        String name = prefix.replace("/", "");
        for (Map<String, Object> n : networks) {
            if (name.isEmpty() || Json.str(n, "name").equalsIgnoreCase(name)) {
                return Json.of("network", Json.str(n, "name"), "web", "http://" + getAddress() + prefix + "/",
                        "login", server.getAddress(), "supernodes", List.of(server.getAddress()),
                        "realm", "tls.talkapp.example", "domain", Json.str(n, "domain"), "use_auth_tokens", false);
            }
        }
        throw new Refused(404, 404, "no such network");
    }

    /** Channel management of the caller's Work network. */
    private Object workApi(String request, StandInServer.Account caller, Map<String, String> query, byte[] body)
            throws Refused {
        String network = networkOf.get(key(caller.name));
        if (network == null) {
            throw new Refused(403, 403, "not on a Work network");
        }
        switch (request) {
            case "GET /usernames": {
                List<Object> names = new ArrayList<>();
                server.accounts.values().stream().filter(a -> network.equals(networkOf.get(key(a.name))))
                        .forEach(a -> names.add(a.name));
                return Json.of("usernames", names);
            }
            case "GET /users": {
                // A page of the network's users, with how many it has in all.
                List<Object> names = new ArrayList<>();
                server.accounts.values().stream().filter(a -> network.equals(networkOf.get(key(a.name))))
                        .map(a -> a.name).sorted().forEach(names::add);
                int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
                int from = Math.min(names.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size);
                return Json.of("users", names.subList(from, Math.min(names.size(), from + size)),
                        "totalAmountInNetwork", names.size());
            }
            case "GET /schedules": {
                Map<String, Object> kept = schedule(caller.name);
                if (kept == null) {
                    throw new Refused(404, 404, "no schedule");
                }
                return kept;
            }
            case "POST /schedules": {
                // The schedule as sent ("update" sends it with whether it is on), or "enable" turning it on or off.
                Map<String, Object> json = body.length == 0 ? Json.of() : Json.parseObject(new String(body, StandardCharsets.UTF_8));
                Map<String, Object> kept = new LinkedHashMap<>(schedules.getOrDefault(key(caller.name), Json.of("enabled", true)));
                String action = query.getOrDefault("action", "");
                if (action.equals("enable")) {
                    kept.put("enabled", Json.bool(json, "saved_on_server"));
                } else if (action.isEmpty() || action.equals("update")) {
                    kept.putAll(json);
                } else {
                    throw new Refused(404, 404, "not found");
                }
                if (query.containsKey("enabled")) {
                    kept.put("enabled", Boolean.parseBoolean(query.get("enabled")));
                }
                if (kept.containsKey("intervals")) {
                    schedules.put(key(caller.name), kept);
                }
                return kept;
            }
            case "DELETE /schedules":
                schedules.remove(key(caller.name));
                return Json.of();
            case "GET /channel/check-name":
                return Json.of("available", !taken(query.getOrDefault("name", "")));
            case "GET /channel": {
                StandInServer.Room room = room(query.getOrDefault("channels[]", ""), network);
                List<String> users = members(room);
                return Json.of("channels", List.of(Json.of("name", room.name, "created", "", "count", users.size(),
                        "is_shared", 0, "is_invisible", 0, "is_dispatch", 0, "is_ghost", false, "is_limited", false,
                        "is_emergency", false, "crosslinks_count", 0, "tags", "", "users", users)));
            }
            case "POST /channel": {
                Map<String, Object> json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
                String name = Json.str(json, "name").trim();
                List<StandInServer.Account> users = users(Json.list(json, "users"), network);
                synchronized (server.rooms) {
                    if (name.isEmpty() || taken(name)) {
                        throw new Refused(400, 1001, "channel name exists");
                    }
                    try {
                        server.addRoom(name, caller.name, "");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                List<StandInServer.Account> accounts = new ArrayList<>(users);
                accounts.add(0, caller);
                server.addChannel(name, accounts);
                return Json.of("name", name);
            }
            case "PUT /user/channels": {
                Map<String, Object> json = Json.parseObject(new String(body, StandardCharsets.UTF_8));
                List<StandInServer.Account> users = users(Json.list(json, "users"), network);
                for (Object channel : Json.list(json, "channels")) {
                    StandInServer.Room room = room((String) channel, network);
                    if (!members(room).contains(caller.name)) {
                        throw new Refused(403, 403, "not a member of " + room.name);
                    }
                    server.addChannel(room.name, users);
                }
                return Json.of();
            }
            default:
                throw new Refused(404, 404, "not found");
        }
    }

    /**
     * What the buddy list tells an account about its Work network's subscription: its owner owns and
     * administers the network, and whether the plan can be changed in the app.
     */
    Map<String, Object> roles(String username) {
        Map<String, Object> subscription = subscriptions.get(networkOf.getOrDefault(key(username), ""));
        if (subscription == null) {
            return Json.of();
        }
        boolean owner = Json.str(subscription, "owner").equalsIgnoreCase(username);
        return Json.of("owner", owner, "admin", owner, "network_is_iap_eligible", Boolean.TRUE.equals(subscription.get("in_app")));
    }

    /** The seats of the caller's Work network: its subscription's users against the accounts on it. */
    private Map<String, Object> seats(StandInServer.Account caller) throws Refused {
        String network = networkOf.getOrDefault(key(caller.name), "");
        Map<String, Object> subscription = subscriptions.get(network);
        if (subscription == null) {
            throw new Refused(404, 404, "no subscription");
        }
        long max = ((Number) subscription.get("max_users")).longValue();
        long users = networkOf.values().stream().filter(network::equals).count();
        String plan = Json.str(subscription, "package");
        return Json.of("enabled", Boolean.TRUE.equals(subscription.get("in_app")), "maxUsers", max,
                "canAddUsers", users < max, "packageType", plan, "iapProductId", plan + "_" + max, "iapCancelTs", "",
                "usersRemaining", Math.max(0, max - users));
    }

    /**
     * The public channel search: channels off the Work networks whose name holds the text, most
     * members first; suggestions and trending searches are their names.
     */
    private Object search(String path, String text) {
        List<StandInServer.Room> found = new ArrayList<>();
        for (StandInServer.Room r : server.rooms.values()) {
            if (networkOf.get(key(r.owner)) == null && (path.equals("/search_trending")
                    || !text.isEmpty() && r.name.toLowerCase(Locale.ROOT).contains(text))) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparingInt((StandInServer.Room r) -> -members(r).size()).thenComparing(r -> r.name));
        List<Object> names = new ArrayList<>();
        List<Object> subscribers = new ArrayList<>();
        List<Object> owners = new ArrayList<>();
        List<Object> descriptions = new ArrayList<>();
        for (StandInServer.Room r : found) {
            names.add(r.name);
            subscribers.add(members(r).size());
            owners.add(r.owner);
            descriptions.add(r.description);
        }
        if (!path.equals("/find_channels")) {
            return names;
        }
        return Json.of("error", "", "channel_list", names, "subscribers", subscribers, "owner", owners,
                "channel_description", descriptions);
    }

    /** The account of the Username header, whose Signature verifies one of the signed forms. */
    private StandInServer.Account caller(HttpExchange ex, byte[] body, String... signed) throws Refused {
        StandInServer.Account account = server.accounts.get(key(ex.getRequestHeaders().getFirst("Username")));
        String signature = ex.getRequestHeaders().getFirst("Signature");
        List<byte[]> forms = new ArrayList<>();
        forms.add(body);
        for (String s : signed) {
            forms.add(s.getBytes(StandardCharsets.UTF_8));
        }
        if (account != null && account.publicKey != null && signature != null) {
            for (byte[] form : forms) {
                if (LtPacket.verify(account.publicKey, sha256Hex(form).getBytes(StandardCharsets.UTF_8), signature)) {
                    return account;
                }
            }
        }
        throw new Refused(401, 401, "authorise");
    }

    private Map<String, Object> network(StandInServer.Account account) {
        String name = networkOf.get(key(account.name));
        return networks.stream().filter(n -> Json.str(n, "name").equals(name)).findFirst().orElse(null);
    }

    private StandInServer.Room room(String name, String network) throws Refused {
        StandInServer.Room room = server.rooms.get(key(name));
        if (room == null || !network.equals(networkOf.get(key(room.owner)))) {
            throw new Refused(404, 404, "no channel " + name);
        }
        return room;
    }

    private List<StandInServer.Account> users(List<Object> names, String network) throws Refused {
        List<StandInServer.Account> users = new ArrayList<>();
        for (Object name : names) {
            StandInServer.Account a = server.accounts.get(key((String) name));
            if (a == null || !network.equals(networkOf.get(key(a.name)))) {
                throw new Refused(400, 1000, "no user " + name + " on " + network);
            }
            users.add(a);
        }
        return users;
    }

    private List<String> members(StandInServer.Room room) {
        List<String> result = new ArrayList<>();
        for (StandInServer.Account a : server.accounts.values()) {
            if (a.channels.stream().anyMatch(c -> c.equalsIgnoreCase(room.name))) {
                result.add(a.name);
            }
        }
        result.sort(null);
        return result;
    }

    private boolean taken(String name) {
        return server.rooms.containsKey(key(name)) || server.accounts.containsKey(key(name));
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (!"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            return raw;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            return in.readAllBytes();
        }
    }

    /** A JSON object body, or the fields of a form-encoded one. */
    private static Map<String, Object> fields(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return Json.parseObject(text);
        }
        return new LinkedHashMap<>(query(text));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static String sha256Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
