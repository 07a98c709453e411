// Part of the push-to-talk stand-in (StandInServer): what the client reads about an account and its
// channels beyond the password and the contact list, from the data file. An account entry may carry
// its Work network's trial ("trial_network", "trial_network_days_left"), the client feature bits of
// the logon ("f") and the account feature bits of its contact list ("features"), settings over the
// shared server config ("settings"), a second sign-in factor ("second_factor", sent to "email"),
// sign-in by SSO token ("sso"), a job title ("job_title") and, for a chatbot, its prompt suggestions
// ("suggestions"). A channel entry may carry its "admins", "moderators", "trusted", "blocked" and
// "muted" users.
// The SSO side is a plain stand-in for the identity provider: it issues a signed token (a JWT) for a
// data-file account, which the login server then accepts in place of the password.
package com.seldezo.standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountExtras {
    /** The client features a logon sends unless the account names its own: the supernode kicks older sessions. */
    private static final long DEFAULT_CLIENT_FEATURES = 0x8000L;
    private static final String[] CHANNEL_LISTS = {"admins", "moderators", "trusted", "blocked", "muted"};

    private final Map<String, Map<String, Object>> entries = new HashMap<>();
    /** Each channel's lists: the users on them and since when (seconds). */
    private final Map<String, Map<String, Map<String, Long>>> channelLists = new ConcurrentHashMap<>();
    /** SSO tokens issued, each to the account it signs in. */
    private final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    /** The devices that passed an account's second factor. */
    private final Map<String, Set<String>> trustedDevices = new ConcurrentHashMap<>();
    /** For each account, the contact requests it declined. */
    private final Map<String, Set<String>> declined = new ConcurrentHashMap<>();
    private final Map<String, KeyPair> chatbotKeys = new HashMap<>();
    private final byte[] ssoSecret = new byte[32];

    AccountExtras(Map<String, Object> data, Map<String, StandInServer.Account> accounts) throws Exception {
        for (Object o : Json.list(data, "accounts")) {
            @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) o;
            entries.put(key(Json.str(a, "username")), a);
            if (!Json.list(a, "suggestions").isEmpty()) {
                // A chatbot is always there: it has its key from the start.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                KeyPair keys = generator.generateKeyPair();
                chatbotKeys.put(key(Json.str(a, "username")), keys);
                accounts.get(key(Json.str(a, "username"))).publicKey = LtPacket.serializePublicKey(keys.getPublic());
            }
        }
        for (Object o : Json.list(data, "channels")) {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
            Map<String, Map<String, Long>> lists = new ConcurrentHashMap<>();
            for (String list : CHANNEL_LISTS) {
                Map<String, Long> names = new ConcurrentHashMap<>();
                Json.list(c, list).forEach(n -> names.put(key((String) n), System.currentTimeMillis() / 1000L));
                lists.put(list, names);
            }
            channelLists.put(key(Json.str(c, "name")), lists);
        }
        new SecureRandom().nextBytes(ssoSecret);
    }

    private Map<String, Object> entry(String user) {
        Map<String, Object> entry = entries.get(key(user));
        return entry != null ? entry : new HashMap<>();
    }

    // Sign-in

    /** Whether the login server takes an auth token from this account at logon. */
    boolean usesAuthTokens(String user) {
        return Json.bool(entry(user), "sso");
    }

    boolean signsInByToken(String user, String token) {
        return !token.isEmpty() && key(user).equals(ssoTokens.get(token));
    }

    /**
     * Null when the account has no second factor or passes it: the right code, or a device that
     * gave it before. Otherwise the logon's refusal: the code is asked for, or the one given is
     * wrong.
     */
    Map<String, Object> checkSecondFactor(String user, String code, String device) {
        String expected = Json.str(entry(user), "second_factor");
        Set<String> devices = trustedDevices.computeIfAbsent(key(user), k -> ConcurrentHashMap.newKeySet());
        if (expected.isEmpty() || devices.contains(device)) {
            return null;
        }
        if (code.isEmpty()) {
            return Json.of("error", "2fa", "2fa_address", Json.str(entry(user), "email"));
        }
        if (!code.equals(expected)) {
            return Json.of("error", "invalid code");
        }
        devices.add(device);
        return null;
    }

    boolean trialNetwork(String user) {
        return Json.bool(entry(user), "trial_network");
    }

    long trialDaysLeft(String user) {
        return Json.num(entry(user), "trial_network_days_left");
    }

    long clientFeatures(String user) {
        Map<String, Object> entry = entry(user);
        return entry.containsKey("f") ? Json.num(entry, "f") : DEFAULT_CLIENT_FEATURES;
    }

    /** The contact list as this account reads it: its trial, its features, its settings over the shared ones. */
    Map<String, Object> contactList(String user, Map<String, Object> list) {
        Map<String, Object> entry = entry(user);
        Map<String, Object> own = Json.obj(entry, "settings");
        if (own != null) {
            @SuppressWarnings("unchecked") Map<String, Object> settings =
                    new LinkedHashMap<>((Map<String, Object>) list.get("settings"));
            settings.putAll(own);
            list.put("settings", settings);
        }
        list.put("trial_network", trialNetwork(user));
        list.put("features", Json.num(entry, "features"));
        list.put("job_title", Json.str(entry, "job_title"));
        return list;
    }

    /**
     * The identity provider: checks the account's password and issues a JWT whose claims name the
     * user, the network with its servers config, and the token the login server accepts for it.
     */
    String issueSsoToken(String user, String password, String passHash, String serverAddress) throws Exception {
        Map<String, Object> entry = entry(user);
        if (!Json.bool(entry, "sso") || !StandInServer.md5(password).equalsIgnoreCase(passHash)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        ssoTokens.put(token, key(user));
        String network = Json.str(entry, "network");
        String config = Json.write(Json.of("network", network, "login", serverAddress, "supernodes", List.of(serverAddress),
                "realm", "tls.talkapp.example", "use_auth_tokens", true));
        String claims = Json.write(Json.of("username", Json.str(entry, "username"), "network", network, "token", token,
                "tokenType", "sso", "serversConfig", config));
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = base64.encodeToString(Json.write(Json.of("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ssoSecret, "HmacSHA256"));
        return unsigned + "." + base64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
    }

    // Contact requests

    void decline(String user, String requester) {
        declined.computeIfAbsent(key(user), k -> ConcurrentHashMap.newKeySet()).add(key(requester));
    }

    boolean declinedBy(String user, String requester) {
        return declined.getOrDefault(key(user), Set.of()).contains(key(requester));
    }

    // Chatbots

    KeyPair chatbotKeys(String user) {
        return chatbotKeys.get(key(user));
    }

    List<Object> suggestions(String user) {
        return Json.list(entry(user), "suggestions");
    }

    // Channel rights

    private Map<String, Long> list(String channel, String list) {
        return channelLists.computeIfAbsent(key(channel), k -> {
            Map<String, Map<String, Long>> lists = new ConcurrentHashMap<>();
            for (String name : CHANNEL_LISTS) {
                lists.put(name, new ConcurrentHashMap<>());
            }
            return lists;
        }).get(list);
    }

    /** The user's role bits in the channel, as channel statuses carry them. */
    int role(String channel, String owner, String user) {
        String name = key(user);
        int role = key(owner).equals(name) ? 0x01 : 0;
        role |= list(channel, "admins").containsKey(name) ? 0x02 : 0;
        role |= list(channel, "moderators").containsKey(name) ? 0x04 : 0;
        role |= list(channel, "muted").containsKey(name) ? 0x08 : 0;
        role |= list(channel, "trusted").containsKey(name) ? 0x10 : 0;
        return role;
    }

    boolean onList(String channel, String list, String user) {
        return list(channel, list).containsKey(key(user));
    }

    Map<String, Object> adminDetails(String channel, String owner) {
        return Json.of("error", "", "owner", owner, "admin", new ArrayList<Object>(list(channel, "admins").keySet()),
                "moderator", new ArrayList<Object>(list(channel, "moderators").keySet()));
    }

    /** One page of a channel's blocked, trusted or muted users, filtered by the start of the name. */
    Map<String, Object> userList(String channel, String list, Map<String, Object> request) {
        String filter = key(Json.str(request, "filter"));
        List<Object> names = new ArrayList<>();
        list(channel, list).forEach((name, since) -> {
            if (name.startsWith(filter)) {
                names.add(Json.of("n", name, "t", since));
            }
        });
        int offset = (int) Math.min(Json.num(request, "offset"), names.size());
        long limit = Json.num(request, "limit");
        int end = limit > 0 ? (int) Math.min(names.size(), offset + limit) : names.size();
        String totalKey = list.equals("trusted") ? "trusted_users" : "users_" + list;
        return Json.of("error", "", totalKey, names.size(), list, new ArrayList<>(names.subList(offset, end)));
    }

    /**
     * An admin command sent to the channel: moderators and admins are named by the owner (admins
     * may name moderators), the other lists by anyone who moderates. Null when the command is not
     * one of these; otherwise the error, empty when it was done.
     */
    String adminUpdate(String channel, String owner, String actor, String command, String user) {
        String[] parts = {"add_moderator:moderators:2", "remove_moderator:moderators:2", "add_admin:admins:1",
                "remove_admin:admins:1", "add_trusted:trusted:4", "remove_trusted:trusted:4", "channel_block:blocked:4",
                "channel_unblock:blocked:4", "channel_mute:muted:4", "channel_unmute:muted:4"};
        for (String part : parts) {
            String[] p = part.split(":");
            if (!p[0].equals(command)) {
                continue;
            }
            // 1: the owner only; 2: the owner and admins; 4: whoever moderates.
            int role = role(channel, owner, actor);
            int needed = p[2].equals("1") ? 0x01 : p[2].equals("2") ? 0x03 : 0x07;
            if ((role & needed) == 0 || user.isEmpty()) {
                return "no permission";
            }
            Map<String, Long> names = list(channel, p[1]);
            if (command.startsWith("add_") || command.equals("channel_block") || command.equals("channel_mute")) {
                names.put(key(user), System.currentTimeMillis() / 1000L);
            } else {
                names.remove(key(user));
            }
            return "";
        }
        return null;
    }

    static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
