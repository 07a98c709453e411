// Local stand-in for the push-to-talk servers that the client signs in to, which can't be had
// here: the login server, the supernode (whose TCP connection stays open as the pipe for every
// later command, push and voice packet) and the profile service, all on one loopback TLS port.
// Accounts, channels, contact lists and the server config come from a data file (data.json); the
// TLS key is server.p12 beside it, issued for the stock realm by the test CA that the app ships in
// its assets. It relays what the signed-in clients send each other and keeps the rest in memory.
// Start: javac -d /tmp/standin stubs/server/com/seldezo/standin/*.java &&
//        java -cp /tmp/standin com.seldezo.standin.StandInServer stubs/server/data.json 28800
// (the web services of StandInHttp then listen on the next port, 28801).
package com.seldezo.standin;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StandInServer implements Closeable {
    /** The name the supernode signs its packets with; clients take pushes under it as its own. */
    public static final String SN_NAME = "sn1";
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 28800);
        System.out.println("Stand-in servers on " + server.getAddress()
                + " (run the client with -Dseldezo.server.login=" + server.getAddress() + ")");
        System.out.println("Web services on " + server.web.getAddress() + " (the Work network's address; the settings"
                + " seldezo.server.search, .reports, .platform, .emailcheck, .networks and .workhost take it too)");
    }

    static final class Account {
        String name;
        String passHash;
        String fullName;
        String email;
        String phone;
        String publicKey;
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> channels = new LinkedHashSet<>();
        /** The channels the account has connected; kept across its sessions. */
        final Set<String> connected = ConcurrentHashMap.newKeySet();
        /** The users the account blocked: their contact requests no longer reach it. */
        final Set<String> blocked = ConcurrentHashMap.newKeySet();
        Map<String, Object> profile;
    }

    static final class Room {
        String name;
        String owner;
        String description;
        String address;
        KeyPair keys;
        final List<Map<String, Object>> history = new CopyOnWriteArrayList<>();
        Map<String, Object> profile;
        /** The ts of the channel's last message. */
        long lastTs;

        /** A new message's ts: clients take it as the message's id, so it never repeats within the channel. */
        synchronized long nextTs() {
            lastTs = Math.max(seconds(), lastTs + 1);
            return lastTs;
        }
    }

    /** A signed-in client: its pipe, the relay address it is reached at, its status. */
    static final class Session {
        Connection pipe;
        Account account;
        String address;
        Map<String, Object> status;
        Set<String> connected;
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** Profile pictures by the id their profile names them with. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final StandInDispatch dispatch = new StandInDispatch(sessions);
    private final Map<String, Object> settings;
    private final AccountExtras extras;
    /** The members of each ad-hoc group, by its id. */
    private final Map<String, Set<String>> adhocMembers = new ConcurrentHashMap<>();
    /** The account each pipe address was given to, and what was sent to such an address once it was gone. */
    private final Map<String, Account> given = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> offline = new ConcurrentHashMap<>();
    private final SSLContext tls;
    private final AtomicLong ids = new AtomicLong(1);
    private SSLServerSocket listener;
    private volatile boolean closed;
    /** The web services, on the next port (any free one with port 0). */
    public final StandInHttp web;

    public StandInServer(Path dataFile) throws Exception {
        Map<String, Object> data = Json.parseObject(Files.readString(dataFile));
        for (Object o : Json.list(data, "accounts")) {
            @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) o;
            Account account = new Account();
            account.name = Json.str(a, "username");
            account.passHash = md5(Json.str(a, "password"));
            account.fullName = Json.str(a, "full_name");
            account.email = Json.str(a, "email");
            account.phone = Json.str(a, "phone");
            Json.list(a, "contacts").forEach(c -> account.contacts.add((String) c));
            Json.list(a, "channels").forEach(c -> account.channels.add((String) c));
            accounts.put(key(account.name), account);
        }
        for (Object o : Json.list(data, "channels")) {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
            addRoom(Json.str(c, "name"), Json.str(c, "owner"), Json.str(c, "description"));
            dispatch.read(c);
        }
        Map<String, Object> config = Json.obj(data, "settings");
        settings = config != null ? config : new LinkedHashMap<>();
        extras = new AccountExtras(data, accounts);
        web = new StandInHttp(this, data);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dataFile.resolveSibling("server.p12"))) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEYSTORE_PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
    }

    /**
     * Listens on 127.0.0.1 at the port (0 for any free one) and returns the port.
     */
    public synchronized int start(int port) throws IOException {
        listener = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 50,
                InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!closed) {
                try {
                    Socket socket = listener.accept();
                    Thread reader = new Thread(new Connection(socket), "stand-in " + socket.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (!closed) {
                        log("accept failed: " + e);
                    }
                }
            }
        }, "stand-in accept");
        acceptor.setDaemon(true);
        acceptor.start();
        web.start(port == 0 ? 0 : port + 1);
        return listener.getLocalPort();
    }

    /** host:port of the servers, for the client's seldezo.server.* settings. */
    public String getAddress() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /**
     * The identity provider's sign-in: a data-file account that signs in by SSO gets a token (a JWT)
     * for the client's SSO result; null when the password is wrong.
     */
    public String ssoSignIn(String username, String password) throws Exception {
        Account account = accounts.get(key(username));
        return account == null ? null : extras.issueSsoToken(account.name, password, account.passHash, getAddress());
    }

    @Override
    public void close() throws IOException {
        closed = true;
        listener.close();
        web.close();
        for (Session s : sessions) {
            s.pipe.close();
        }
    }

    Room addRoom(String name, String owner, String description) throws Exception {
        Room room = new Room();
        room.name = name;
        room.owner = owner;
        room.description = description;
        int n = rooms.size() + 1;
        room.address = "127.78." + (n / 250) + "." + (n % 250 + 1);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        room.keys = generator.generateKeyPair();
        rooms.put(key(name), room);
        return room;
    }

    /** Refuses a request with an error string the client knows. */
    static final class Refusal extends Exception {
        Refusal(String error) {
            super(error);
        }
    }

    /**
     * One TLS connection: a single request from the login server or profile side, or the pipe of a
     * supernode session after subscribe.
     */
    final class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private Account user;
        private Session session;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                LtPacket packet;
                while ((packet = LtPacket.read(in)) != null) {
                    handle(packet);
                }
            } catch (Exception e) {
                if (!closed && session != null) {
                    log("pipe of " + session.account.name + " closed: " + e);
                }
            } finally {
                close();
            }
        }

        synchronized void send(byte[] data) {
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            Session s = session;
            session = null;
            if (s != null && sessions.remove(s)) {
                signedOut(s);
            }
        }

        private void handle(LtPacket packet) throws Exception {
            String type = packet.get("ct");
            if ("snka".equals(type)) {
                send(LtPacket.build(new byte[0], "ct", "snka"));
                return;
            }
            String to = packet.get("to");
            if (to != null && session != null) {
                relay(packet, to);
                return;
            }
            if ("confirm".equals(type) || "a".equals(type)) {
                return;
            }
            if (String.valueOf(packet.get("cmd")).startsWith("upload_image")) {
                // A picture upload: its command is the cmd: line, the image its body.
                send(LtPacket.build(Json.write(TalkStandIn.upload(packet, getAddress())).getBytes(StandardCharsets.UTF_8),
                        "ct", "json", "un", SN_NAME, "cid", packet.get("cid")));
                return;
            }
            // Sealed for a channel but sent with no channel address (the channel is offline):
            // nobody reads it.
            if (packet.get("key") != null) {
                return;
            }
            Map<String, Object> request = packet.json(null);
            boolean pipe = session != null;
            Map<String, Object> reply;
            try {
                reply = dispatch(Json.str(request, "command"), request, packet);
            } catch (Refusal r) {
                reply = Json.of("error", r.getMessage());
            }
            if (reply != null) {
                if (pipe) {
                    confirm(packet);
                }
                send(LtPacket.build(Json.write(reply).getBytes(StandardCharsets.UTF_8), "ct", "json", "un", SN_NAME,
                        "cid", packet.get("cid")));
            }
        }

        /** Pipe commands carry a connection and confirmation id; the sender waits for this. */
        private void confirm(LtPacket packet) {
            if (session != null && packet.get("cid") != null && packet.get("rid") != null) {
                send(LtPacket.build(new byte[0], "ct", "confirm", "cid", packet.get("cid"), "rid", packet.get("rid")));
            }
        }

        private Map<String, Object> dispatch(String command, Map<String, Object> request, LtPacket packet)
                throws Exception {
            switch (command) {
                // Login server
                case "logon_init":
                    return Json.of("error", "", "v", 2, "tls", true, "rsa", 1024,
                            "use_auth_tokens", extras.usesAuthTokens(Json.str(request, "username")),
                            "logon_cookie", UUID.randomUUID().toString(), "host", "127.0.0.1");
                case "logon":
                    web.checkNetwork(Json.str(request, "username"), packet.get("nw"));
                    return logon(request);
                case "get_public_key": {
                    Account account = accounts.get(key(Json.str(request, "username")));
                    if (account == null || account.publicKey == null) {
                        throw new Refusal("not found");
                    }
                    return Json.of("error", "", "public_key", account.publicKey, "clts", seconds());
                }
                case "get_buddy_list":
                    return Json.of("error", "", "buddy_list", buddyList(signedIn(packet)));
                case "set_buddy_list":
                    return setBuddyList(signedIn(packet), request);
                case "get_channel_info": {
                    Room room = room(Json.str(request, "channel"));
                    return Json.of("error", "", "name", room.name, "owner", room.owner, "description", room.description,
                            "subscribers", members(room).size(), "onlineCount", online(room).size());
                }
                case "channel_create":
                    return createChannel(signedIn(packet), request);
                case "check_username": {
                    String name = Json.str(request, "username");
                    return Json.of("error", "", "available", !name.isEmpty() && !accounts.containsKey(key(name)));
                }
                case "remove_account": {
                    Account account = signedIn(packet);
                    if (!account.passHash.equalsIgnoreCase(Json.str(request, "passhash"))) {
                        throw new Refusal("invalid password");
                    }
                    accounts.remove(key(account.name));
                    log(account.name + " removed");
                    return Json.of("error", "");
                }
                case "set_password": {
                    Account account = signedIn(packet);
                    if (!account.passHash.equalsIgnoreCase(Json.str(request, "old_passhash"))) {
                        throw new Refusal("invalid password");
                    }
                    account.passHash = Json.str(request, "passhash");
                    return Json.of("error", "");
                }
                case "sign_up": {
                    Account account = new Account();
                    account.name = Json.str(request, "username");
                    account.passHash = Json.str(request, "passhash");
                    account.email = Json.str(request, "email");
                    account.phone = Json.str(request, "phone");
                    if (account.name.isEmpty() || accounts.putIfAbsent(key(account.name), account) != null) {
                        throw new Refusal("invalid username");
                    }
                    return Json.of("error", "", "username", account.name);
                }
                case "update_info": {
                    Account account = signedIn(packet);
                    account.email = Json.str(request, "email");
                    account.phone = Json.str(request, "phone");
                    return Json.of("error", "");
                }
                case "get_user_info": {
                    Account account = signedIn(packet);
                    return Json.of("error", "", "email", account.email, "email_verified", !account.email.isEmpty(),
                            "phone", account.phone, "phone_verified", !account.phone.isEmpty(), "paypal", "");
                }
                case "find_username":
                    return findUsers(request);
                // Profile service
                case "get_metadata":
                    return profiles(request);
                case "update_profile": {
                    Account account = signedIn(packet);
                    Map<String, Object> profile = Json.obj(request, "profile");
                    if (profile == null) {
                        throw new Refusal("invalid request");
                    }
                    keepPicture(profile, request, packet);
                    if (profile.get("channel") != null) {
                        return updateChannelProfile(account, profile);
                    }
                    profile.put("ts", seconds());
                    account.profile = profile;
                    return Json.of("error", "", "profile", profile);
                }
                // Supernode
                case "find_nearest":
                    return Json.of("location", List.of(getAddress()));
                case "subscribe":
                    return subscribe(packet);
                case "unsubscribe":
                    return unsubscribe(packet);
                case "status_update":
                    return statusUpdate(request);
                case "disable_udp":
                    // This supernode speaks TCP only.
                    return Json.of("error", "");
                case "add_contact":
                case "remove_contact": {
                    // Smart contact list edits (protocol 2) on the pipe of a signed-in session.
                    Account account = session != null ? session.account : signedIn(packet);
                    Set<String> names = Json.bool(request, "channel") ? account.channels : account.contacts;
                    String name = Json.str(request, "name");
                    if (command.equals("add_contact")) {
                        names.add(name);
                    } else {
                        names.removeIf(n -> n.equalsIgnoreCase(name));
                    }
                    if (command.equals("add_contact") && !Json.bool(request, "channel")) {
                        requestContact(account, name);
                    }
                    confirmContactEdit(command, request);
                    return Json.of("error", "");
                }
                case "channel_connect":
                case "channel_disconnect":
                    return connectChannel(request, command.equals("channel_connect"));
                case "get_emergencies":
                    return TalkStandIn.emergencies(room(Json.str(request, "channel")));
                case "load_history":
                case "load_history_messages": {
                    Room room = room(Json.str(request, "channel"));
                    long since = Json.num(request, "timestamp");
                    if (since > 100000000000L) {
                        since /= 1000L;
                    }
                    long after = since;
                    List<Object> messages = new ArrayList<>();
                    room.history.stream().filter(m -> Json.num(m, "ts") > after).forEach(messages::add);
                    return Json.of("error", "", "messages", messages);
                }
                // Channel admin screens
                case "channel_admin_details": {
                    Room room = room(Json.str(request, "name"));
                    return extras.adminDetails(room.name, room.owner);
                }
                case "get_blocked_ex":
                case "get_trusted_ex":
                case "get_muted_ex":
                    return channelUserList(signedIn(packet), command, request);
                case "channel_user_details":
                    return channelUserDetails(signedIn(packet), request);
                // Ad-hoc groups
                case "create_conversation":
                    return createAdhoc(request);
                case "add_to_conversation":
                    return addToAdhoc(request);
                // Contact requests
                case "decline_contact":
                    return declineContacts(session != null ? session.account : signedIn(packet), request);
                case "block_contact":
                case "unblock_contact":
                    return blockContacts(session != null ? session.account : signedIn(packet), command, request);
                case "download_image_thumb":
                case "download_image":
                    return picture(request, packet);
                case "get_offline_messages":
                    return offlineMessages();
                default:
                    throw new Refusal("not supported");
            }
        }

        /**
         * What was sent to an address the account no longer holds (it was away or came back at another)
         * is kept for it; its check for offline messages (the answer carries only an error) has them
         * sent down its pipe as they came.
         */
        private void keepOffline(LtPacket packet, String address) {
            Account account = given.get(address);
            if (account != null && sessions.stream().noneMatch(s -> s.address.equals(address))) {
                offline.computeIfAbsent(key(account.name), k -> new CopyOnWriteArrayList<>()).add(packet.toBytes("to"));
            }
        }

        private Map<String, Object> offlineMessages() throws Refusal {
            Session s = session;
            if (s == null) {
                throw new Refusal("authorise");
            }
            List<byte[]> kept = offline.remove(key(s.account.name));
            if (kept != null) {
                kept.forEach(this::send);
            }
            return Json.of("error", "");
        }

        /** Sends the picture asked for as the body of the answer, or says that there is none. */
        private Map<String, Object> picture(Map<String, Object> request, LtPacket packet) throws InterruptedException {
            byte[] image = TalkStandIn.download(request);
            if (image == null) {
                return Json.of("error", "not found");
            }
            send(LtPacket.build(image, "ct", "image", "un", SN_NAME, "cid", packet.get("cid")));
            return null;
        }

        /**
         * A signing-out client waits for the answer to unsubscribe: the session ends, and the client
         * closes the pipe itself. On a login server connection it still only closes.
         */
        private Map<String, Object> unsubscribe(LtPacket packet) {
            Session s = session;
            if (s == null) {
                close();
                return null;
            }
            confirm(packet);
            session = null;
            if (sessions.remove(s)) {
                signedOut(s);
            }
            return Json.of("error", "");
        }

        // What the client's screens read beyond sign-in (AccountExtras keeps the data): channel
        // admin lists and updates, ad-hoc groups, contact requests and chatbots.

        private Map<String, Object> channelUserList(Account account, String command, Map<String, Object> request)
                throws Refusal {
            Room room = room(Json.str(request, "name"));
            if ((extras.role(room.name, room.owner, account.name) & 0x07) == 0) {
                throw new Refusal("no permission");
            }
            return extras.userList(room.name, command.equals("get_blocked_ex") ? "blocked"
                    : command.equals("get_trusted_ex") ? "trusted" : "muted", request);
        }

        /** The roles of the users named in the channel, and whether each is blocked there, for one who moderates it. */
        private Map<String, Object> channelUserDetails(Account account, Map<String, Object> request) throws Refusal {
            Room room = room(Json.str(request, "name"));
            if ((extras.role(room.name, room.owner, account.name) & 0x07) == 0) {
                throw new Refusal("no permission");
            }
            List<Object> users = new ArrayList<>();
            for (Object name : Json.list(request, "username")) {
                users.add(Json.of("n", name, "r", extras.role(room.name, room.owner, (String) name),
                        "b", extras.onList(room.name, "blocked", (String) name)));
            }
            return Json.of("error", "", "users", users);
        }

        /** An admin command sent to the channel changes its lists; the members get their new roles. */
        private boolean adminUpdate(Room room, String command, Map<String, Object> message, LtPacket packet) {
            String error = extras.adminUpdate(room.name, room.owner, session.account.name, command,
                    Json.str(message, "username"));
            if (error == null) {
                return false;
            }
            if (error.isEmpty()) {
                publishRoom(room);
            }
            confirm(packet);
            send(LtPacket.build(Json.write(Json.of("error", error)).getBytes(StandardCharsets.UTF_8), "ct", "json",
                    "un", SN_NAME, "cid", packet.get("cid")));
            return true;
        }

        /** A group of its creator and the users named, reached like a channel under its id. */
        private Map<String, Object> createAdhoc(Map<String, Object> request) throws Exception {
            Session s = session;
            if (s == null) {
                throw new Refusal("authorise");
            }
            String id = "c##" + UUID.randomUUID().toString().replace("-", "");
            Set<String> members = ConcurrentHashMap.newKeySet();
            members.add(s.account.name);
            Json.list(request, "users").forEach(u -> members.add((String) u));
            adhocMembers.put(id, members);
            addRoom(id, s.account.name, Json.str(request, "conversation_name"));
            return Json.of("error", "", "id", id, "conversation_name", Json.str(request, "conversation_name"),
                    "participants", new ArrayList<Object>(members), "users_count", members.size(), "cts", seconds());
        }

        private Map<String, Object> addToAdhoc(Map<String, Object> request) throws Refusal {
            String id = Json.str(request, "id");
            Set<String> members = adhocMembers.get(id);
            Session s = session;
            if (members == null || s == null || !contains(members, s.account.name)) {
                throw new Refusal("not found");
            }
            Json.list(request, "users").forEach(u -> members.add((String) u));
            publishRoom(room(id));
            return Json.of("error", "", "id", id, "participants", new ArrayList<Object>(members),
                    "users_count", members.size(), "cts", seconds());
        }

        /**
         * A user added by one who isn't its contact gets a contact request: the adder's status. Once
         * both have each other, each gets the other's status.
         */
        private void requestContact(Account from, String name) {
            Account to = accounts.get(key(name));
            if (to == null || to == from || contains(to.blocked, from.name)) {
                return;
            }
            for (Session other : sessions) {
                if (other.account == to && other.status != null) {
                    other.pipe.push(userStatus(from), SN_NAME, null);
                }
            }
            if (contains(to.contacts, from.name)) {
                push(userStatus(to), SN_NAME, null);
            }
        }

        /** The supernode confirms a contact list edit to the client, which finishes the edit it started. */
        private void confirmContactEdit(String command, Map<String, Object> request) {
            if (session != null) {
                push(Json.of("command", command, "name", Json.str(request, "name"), "channel", Json.bool(request, "channel"),
                        "clts", seconds()), SN_NAME, null);
            }
        }

        /** At sign-in, the requests of those who added the account and were neither added nor declined. */
        private void pendingRequests(Session s) {
            for (Account a : accounts.values()) {
                if (a != s.account && contains(a.contacts, s.account.name) && !contains(s.account.contacts, a.name)
                        && !extras.declinedBy(s.account.name, a.name) && !contains(s.account.blocked, a.name)) {
                    push(userStatus(a), SN_NAME, null);
                }
            }
        }

        /** The name declined, or a list of them. */
        private Map<String, Object> declineContacts(Account account, Map<String, Object> request) {
            List<Object> names = request.get("name") instanceof List ? Json.list(request, "name") : List.of(Json.str(request, "name"));
            for (Object name : names) {
                extras.decline(account.name, (String) name);
            }
            return Json.of("error", "");
        }

        /** The names blocked or unblocked, or a list of them; the supernode confirms the edit to the client. */
        private Map<String, Object> blockContacts(Account account, String command, Map<String, Object> request) {
            List<Object> names = request.get("name") instanceof List ? Json.list(request, "name") : List.of(Json.str(request, "name"));
            for (Object name : names) {
                if (command.equals("block_contact")) {
                    account.blocked.add((String) name);
                } else {
                    account.blocked.removeIf(n -> n.equalsIgnoreCase((String) name));
                }
            }
            if (session != null) {
                push(Json.of("command", command, "name", names, "clts", seconds()), SN_NAME, null);
            }
            return Json.of("error", "");
        }

        /** The chatbots among the account's contacts are online, at an address the stand-in answers for. */
        private void chatbots(Session s) {
            for (String contact : s.account.contacts) {
                Account bot = accounts.get(key(contact));
                if (bot != null && extras.chatbotKeys(bot.name) != null) {
                    push(Json.of("command", "status_update", "username", bot.name, "status", "online", "f", 512,
                            "location", List.of(chatbotAddress(bot) + " 30"), "public_key", bot.publicKey,
                            "timestamp", seconds()), SN_NAME, null);
                }
            }
        }

        /**
         * A chatbot answers what is sent to it: its prompt suggestions, and a receipt for the rest. The
         * assistant itself is a service not rebuilt here: a text is answered, a second later, with a text made from it.
         */
        private boolean toChatbot(LtPacket packet, String address) throws Exception {
            for (Account bot : accounts.values()) {
                KeyPair keys = extras.chatbotKeys(bot.name);
                if (keys == null || !chatbotAddress(bot).equals(address)) {
                    continue;
                }
                if ("confirm".equals(packet.get("ct")) || "a".equals(packet.get("ct"))) {
                    return true;
                }
                Map<String, Object> message = packet.json(keys.getPrivate());
                // The client's answer to the chatbot's text ends here.
                if (Json.str(message, "command").isEmpty()) {
                    return true;
                }
                Map<String, Object> reply = Json.str(message, "command").equals("get_suggestions")
                        ? Json.of("error", "", "suggestions", extras.suggestions(bot.name)) : Json.of("error", "");
                confirm(packet);
                send(LtPacket.build(Json.write(reply).getBytes(StandardCharsets.UTF_8), "ct", "json", "un", bot.name,
                        "cid", packet.get("cid"), "rid", packet.get("rid")));
                if (Json.str(message, "command").equals("text_message") && session != null) {
                    byte[] answer = Json.write(Json.of("command", "text_message", "message", "You asked: " + Json.str(message, "message"),
                            "id", ids.getAndIncrement(), "uid", UUID.randomUUID().toString(), "sts", seconds())).getBytes(StandardCharsets.UTF_8);
                    String id = String.format("%08x", ids.getAndIncrement());
                    byte[] answerPacket = LtPacket.build(answer, "ct", "json", "un", bot.name, "rt", chatbotAddress(bot), "cid", id, "rid", id,
                            "sign", LtPacket.sign(keys.getPrivate(), answer));
                    // The assistant answers a moment later, as a real one does: the client has taken the reply to its
                    // text (and shows the assistant thinking) before the answer comes.
                    CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> send(answerPacket));
                }
                return true;
            }
            return false;
        }

        private String chatbotAddress(Account bot) {
            return "127.76.0." + (Math.floorMod(key(bot.name).hashCode(), 250) + 1) + ":" + listener.getLocalPort();
        }

        private Map<String, Object> logon(Map<String, Object> request) throws Refusal {
            Account account = accounts.get(key(Json.str(request, "username")));
            if (account == null) {
                throw new Refusal("invalid username");
            }
            if (!extras.signsInByToken(account.name, Json.str(request, "token"))
                    && !account.passHash.equalsIgnoreCase(Json.str(request, "passhash"))) {
                throw new Refusal("invalid password");
            }
            Map<String, Object> secondFactor = extras.checkSecondFactor(account.name, Json.str(request, "2fa_code"),
                    Json.str(request, "did"));
            if (secondFactor != null) {
                return secondFactor;
            }
            boolean first = account.publicKey == null;
            String publicKey = Json.str(request, "public_key");
            if (!publicKey.isEmpty()) {
                account.publicKey = publicKey;
            }
            user = account;
            log(account.name + " signed in to the login server");
            // f, unless the data file names other bits: 0x8000, the supernode kicks older sessions of the account itself.
            return Json.of("error", "", "buddy_list", buddyList(account), "supernodes", List.of(getAddress()),
                    "servers", List.of(getAddress()), "timestamp", seconds(), "never_signed_in", first,
                    "trial_network", extras.trialNetwork(account.name),
                    "trial_network_days_left", extras.trialDaysLeft(account.name), "invitation_accepted", false,
                    "f", extras.clientFeatures(account.name), "foff", 0L);
        }

        /**
         * The account this request comes from: the one signed in on this connection, or the one named
         * in un: whose key verifies the signature.
         */
        private Account signedIn(LtPacket packet) throws Refusal {
            if (user != null) {
                return user;
            }
            Account account = accounts.get(key(packet.get("un")));
            String signature = packet.get("sign");
            if (account == null || account.publicKey == null || signature == null
                    || !LtPacket.verify(account.publicKey, packet.body, signature)) {
                throw new Refusal("authorise");
            }
            return account;
        }

        private Map<String, Object> setBuddyList(Account account, Map<String, Object> request) {
            Map<String, Object> list = Json.obj(request, "buddy_list");
            if (list != null) {
                account.contacts.clear();
                account.channels.clear();
                for (Object o : Json.list(list, "contact_list")) {
                    @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
                    boolean channel = Json.bool(c, "channel") || Json.num(c, "type") == 1;
                    (channel ? account.channels : account.contacts).add(Json.str(c, "name"));
                }
            }
            return Json.of("error", "");
        }

        private Map<String, Object> createChannel(Account account, Map<String, Object> request) throws Exception {
            String name = Json.str(request, "name");
            if (name.isEmpty()) {
                throw new Refusal("invalid request");
            }
            synchronized (rooms) {
                if (rooms.containsKey(key(name)) || accounts.containsKey(key(name))) {
                    throw new Refusal("duplicate name");
                }
                addRoom(name, account.name, Json.str(request, "description"));
            }
            account.channels.add(name);
            return Json.of("error", "", "ts", seconds());
        }

        private Map<String, Object> findUsers(Map<String, Object> request) {
            List<Object> names = new ArrayList<>();
            List<Object> phones = new ArrayList<>();
            List<Object> emails = new ArrayList<>();
            List<Object> phoneQuery = Json.list(request, "phone");
            List<Object> emailQuery = Json.list(request, "email");
            // A single find_username carries the name searched for, or its start.
            String nameQuery = Json.str(request, "username");
            for (Account a : accounts.values()) {
                if ((!nameQuery.isEmpty() && key(a.name).startsWith(key(nameQuery))) || (!a.phone.isEmpty() && phoneQuery.contains(a.phone))
                        || (!a.email.isEmpty() && emailQuery.stream().anyMatch(e -> a.email.equalsIgnoreCase((String) e)))) {
                    names.add(a.name);
                    phones.add(a.phone);
                    emails.add(a.email);
                }
            }
            return Json.of("error", "", "username", names, "phone", phones, "email", emails);
        }

        private Map<String, Object> profiles(Map<String, Object> request) {
            List<Object> users = new ArrayList<>();
            for (Object name : Json.list(request, "users")) {
                Account a = accounts.get(key((String) name));
                if (a != null) {
                    Map<String, Object> p = new LinkedHashMap<>(a.profile != null ? a.profile
                            : Json.of("name", a.fullName, "ts", 0L));
                    p.put("user", a.name);
                    users.add(p);
                }
            }
            List<Object> channels = new ArrayList<>();
            for (Object name : Json.list(request, "channels")) {
                Room r = rooms.get(key((String) name));
                if (r != null) {
                    Map<String, Object> p = new LinkedHashMap<>(r.profile != null ? r.profile
                            : Json.of("about", r.description, "ts", 0L));
                    p.put("channel", r.name);
                    channels.add(p);
                }
            }
            return Json.of("error", "", "users", users, "channels", channels);
        }

        /** A channel's profile is kept by the channel, and only its owner changes it. */
        private Map<String, Object> updateChannelProfile(Account account, Map<String, Object> profile) throws Refusal {
            Room room = room(Json.str(profile, "channel"));
            if (!room.owner.equalsIgnoreCase(account.name)) {
                throw new Refusal("no permission");
            }
            profile.put("ts", seconds());
            room.profile = profile;
            room.description = Json.str(profile, "about");
            return Json.of("error", "", "profile", profile);
        }

        /**
         * A new picture comes after the JSON of update_profile (picture and picture_thumb say where);
         * the profile keeps it under an id of its own. delete_picture drops it.
         */
        private void keepPicture(Map<String, Object> profile, Map<String, Object> request, LtPacket packet) throws Exception {
            if (Json.bool(request, "delete_picture")) {
                profile.remove("picture");
                profile.remove("picture_thumb");
                return;
            }
            Map<String, Object> picture = Json.obj(request, "picture");
            Map<String, Object> thumb = Json.obj(request, "picture_thumb");
            if (picture == null || thumb == null) {
                return;
            }
            byte[] body = packet.plainBody(null);
            int start = Integer.parseInt(packet.get("jl"));
            for (Map<String, Object> part : List.of(picture, thumb)) {
                int from = start + (int) Json.num(part, "offset");
                String id = UUID.randomUUID().toString();
                pictures.put(id, java.util.Arrays.copyOfRange(body, from, from + (int) Json.num(part, "size")));
                profile.put(part == picture ? "picture" : "picture_thumb", id);
            }
        }

        private Map<String, Object> subscribe(LtPacket packet) throws Refusal {
            Account account = signedIn(packet);
            // One session per account: an older one is signed out.
            for (Session old : sessions) {
                if (old.account == account) {
                    old.pipe.close();
                }
            }
            Session s = new Session();
            s.pipe = this;
            s.account = account;
            long n = ids.getAndIncrement();
            s.address = "127.77." + (n / 250 % 250) + "." + (n % 250 + 1) + ":" + listener.getLocalPort();
            s.connected = account.connected;
            session = s;
            sessions.add(s);
            given.put(s.address, account);
            log(account.name + " subscribed at " + s.address);
            return Json.of("error", "", "location", List.of(s.address + " 30"), "timestamp", seconds(),
                    "mps", 262144, "sf", 0);
        }

        private Map<String, Object> statusUpdate(Map<String, Object> request) throws Refusal {
            Session s = session;
            if (s == null) {
                throw new Refusal("authorise");
            }
            boolean first = s.status == null;
            s.status = request;
            for (Session other : sessions) {
                if (other != s && other.status != null && contains(other.account.contacts, s.account.name)) {
                    other.pipe.push(userStatus(s.account), SN_NAME, null);
                }
            }
            if (first) {
                for (String contact : s.account.contacts) {
                    Account a = accounts.get(key(contact));
                    if (a != null) {
                        push(userStatus(a), SN_NAME, null);
                    }
                }
                for (String channel : s.account.channels) {
                    Room room = rooms.get(key(channel));
                    if (room != null) {
                        publishRoom(room);
                    }
                }
                pendingRequests(s);
                chatbots(s);
            }
            return Json.of("error", "");
        }

        private Map<String, Object> connectChannel(Map<String, Object> request, boolean connect) throws Refusal {
            Room room = room(Json.str(request, "name"));
            Session s = session;
            if (s == null || !contains(members(room), s.account.name)) {
                throw new Refusal("no permission");
            }
            if (connect) {
                s.connected.add(room.name);
            } else {
                s.connected.remove(room.name);
                dispatch.left(room, s.account.name);
            }
            publishRoom(room);
            return Json.of("error", "");
        }

        /**
         * Packets with to: go to the sessions and channels at those addresses. The supernode
         * confirms them to the sender; the receiving client answers the sender itself.
         */
        private void relay(LtPacket packet, String to) throws Exception {
            for (String target : to.split(",")) {
                String address = target.trim();
                if (toChatbot(packet, address)) {
                    return;
                }
                for (Session s : sessions) {
                    if (s.address.equals(address)) {
                        s.pipe.send(packet.toBytes("to"));
                    }
                }
                for (Room room : rooms.values()) {
                    if (address.startsWith(room.address + ":")) {
                        toChannel(room, packet);
                        return;
                    }
                }
                keepOffline(packet, address);
            }
            if (!"confirm".equals(packet.get("ct")) && !"a".equals(packet.get("ct"))) {
                confirm(packet);
            }
        }

        /**
         * What a member sends to a channel goes to the other connected members as sent by the
         * channel, signed with its key: voice packets as they are, commands with their author.
         */
        private void toChannel(Room room, LtPacket packet) throws Exception {
            Session from = session;
            List<Session> others = new ArrayList<>(online(room));
            others.remove(from);
            if (dispatch.toChannel(this, from, room, packet, others)) {
                return;
            }
            if ("a".equals(packet.get("ct"))) {
                for (Session s : others) {
                    s.pipe.send(LtPacket.build(packet.body, "ct", "a", "mid", packet.get("mid"), "pid",
                            packet.get("pid"), "dur", packet.get("dur")));
                }
                return;
            }
            Map<String, Object> message = packet.json(room.keys.getPrivate());
            String command = Json.str(message, "command");
            // Answers of the members to what the channel sent them end here.
            if (command.isEmpty()) {
                return;
            }
            if (command.equals("get_subscribers_ex")) {
                confirm(packet);
                send(LtPacket.build(Json.write(subscribers(room)).getBytes(StandardCharsets.UTF_8), "ct", "json", "un", SN_NAME,
                        "cid", packet.get("cid")));
                return;
            }
            if (adminUpdate(room, command, message, packet)) {
                return;
            }
            message.put("channel", true);
            message.put("author", from.account.name);
            message.put("author_full_name", from.account.fullName);
            message.put("ts", room.nextTs());
            if (!command.equals("end_message")) {
                room.history.add(new LinkedHashMap<>(message));
            }
            for (Session s : others) {
                s.pipe.push(message, room.name, room);
            }
            confirm(packet);
            send(LtPacket.build(Json.write(Json.of("error", "", "recipients", others.size(), "rid", ids.getAndIncrement(),
                    "uid", Json.str(message, "uid"))).getBytes(StandardCharsets.UTF_8),
                    "ct", "json", "un", SN_NAME, "cid", packet.get("cid")));
        }

        /**
         * A command the server starts; the channel's pushes are signed with the channel key.
         */
        void push(Map<String, Object> command, String from, Room signer) {
            try {
                byte[] body = Json.write(command).getBytes(StandardCharsets.UTF_8);
                String id = String.format("%08x", ids.getAndIncrement());
                send(LtPacket.build(body, "ct", "json", "un", from, "cid", id, "rid", id, "sign",
                        signer != null ? LtPacket.sign(signer.keys.getPrivate(), body) : null));
            } catch (Exception e) {
                log("push failed: " + e);
            }
        }
    }

    private Map<String, Object> buddyList(Account account) {
        List<Object> list = new ArrayList<>();
        for (String name : account.contacts) {
            Account a = accounts.get(key(name));
            if (a != null) {
                list.add(Json.of("name", a.name, "full_name", a.fullName));
            }
        }
        for (String name : account.channels) {
            Room r = rooms.get(key(name));
            if (r != null) {
                list.add(Json.of("name", r.name, "channel", true, "owner", r.owner, "description", r.description));
            }
        }
        Map<String, Object> reply = Json.of("contact_list", list, "ignore_list", new ArrayList<Object>(account.blocked),
                "settings", settings, "full_name", account.fullName, "ts", seconds());
        reply.putAll(web.roles(account.name));
        return extras.contactList(account.name, reply);
    }

    private Map<String, Object> userStatus(Account account) {
        for (Session s : sessions) {
            if (s.account == account && s.status != null) {
                Map<String, Object> status = new LinkedHashMap<>(s.status);
                status.put("command", "status_update");
                status.put("username", account.name);
                status.put("location", List.of(s.address + " 30"));
                status.put("public_key", account.publicKey);
                status.put("timestamp", seconds());
                return status;
            }
        }
        return Json.of("command", "status_update", "username", account.name, "status", "offline");
    }

    /** Tells every signed-in member the channel's state as it stands for them. */
    private void publishRoom(Room room) {
        int online = online(room).size();
        for (Session s : sessions) {
            if (s.status != null && contains(members(room), s.account.name)) {
                Map<String, Object> status = Json.of("command", "status_update", "name", room.name,
                        "status", s.connected.contains(room.name) ? "online" : "offline",
                        "users_online", online, "location", List.of(room.address + ":" + listener.getLocalPort() + " 30"),
                        "public_key", LtPacket.serializePublicKey(room.keys.getPublic()), "owner", room.owner,
                        "role", extras.role(room.name, room.owner, s.account.name),
                        "codec", TalkStandIn.codecs(online(room)),
                        "timestamp", seconds());
                dispatch.addStatus(room, s.account.name, status);
                s.pipe.push(status, SN_NAME, null);
            }
        }
    }

    /** A channel's users as get_subscribers_ex answers them: the connected ones with their roles, and its other members. */
    private Map<String, Object> subscribers(Room room) {
        List<Object> connected = new ArrayList<>();
        List<String> others = members(room);
        for (Session s : online(room)) {
            connected.add(Json.of("n", s.account.name, "fn", s.account.fullName, "r", extras.role(room.name, room.owner, s.account.name)));
            others.removeIf(n -> n.equalsIgnoreCase(s.account.name));
        }
        return Json.of("error", "", "users_online", connected.size(), "subscribers", connected,
                "users_offline", others.size(), "subscribers_offline", others);
    }

    /**
     * The channel joins the accounts' lists: their signed-in sessions are told as the supernode tells
     * a contact list edit, then the channel's members get its state once.
     */
    void addChannel(String channel, List<Account> accounts) {
        for (Account account : accounts) {
            account.channels.add(channel);
            for (Session s : sessions) {
                if (s.account == account) {
                    s.pipe.push(Json.of("command", "add_contact", "name", channel, "channel", true, "clts", seconds()), SN_NAME, null);
                }
            }
        }
        publishRoom(rooms.get(key(channel)));
    }

    private void signedOut(Session s) {
        log(s.account.name + " signed out");
        for (Session other : sessions) {
            if (other.status != null && contains(other.account.contacts, s.account.name)) {
                other.pipe.push(userStatus(s.account), SN_NAME, null);
            }
        }
        for (String channel : s.account.channels) {
            Room room = rooms.get(key(channel));
            if (room != null) {
                dispatch.left(room, s.account.name);
                publishRoom(room);
            }
        }
    }

    private Room room(String name) throws Refusal {
        Room room = rooms.get(key(name));
        if (room == null) {
            throw new Refusal("not found");
        }
        return room;
    }

    private List<String> members(Room room) {
        List<String> result = new ArrayList<>(adhocMembers.getOrDefault(room.name, Set.of()));
        for (Account a : accounts.values()) {
            if (contains(a.channels, room.name)) {
                result.add(a.name);
            }
        }
        return result;
    }

    private List<Session> online(Room room) {
        List<Session> result = new ArrayList<>();
        for (Session s : sessions) {
            if (s.status != null && s.connected.contains(room.name)) {
                result.add(s);
            }
        }
        return result;
    }

    private static boolean contains(Iterable<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The password hash clients sign in with: MD5, lower-case hex. */
    static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void log(String message) {
        System.out.println("[stand-in] " + message);
    }
}
