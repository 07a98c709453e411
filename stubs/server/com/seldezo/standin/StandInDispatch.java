// The dispatch side of the local stand-in for the push-to-talk servers (StandInServer), which can't
// be had here. A channel with "dispatchers" in the data file is a dispatch channel: when one of its
// other members (a driver) talks or writes to it, the stand-in opens a call for that driver, pending
// in the queue of the dispatchers, and the driver's messages go to them, then only to the dispatcher
// who took the call; that dispatcher's messages (which carry call_id) go to the driver alone.
// Dispatchers list the open calls (get_calls), take one (take_call: by id from the queue, or by user
// to call a driver themselves) and end it (end_call). A dispatcher who disconnects from the channel
// or signs out with a call in hand transfers it: the call goes back to the queue of the other
// dispatchers, the hand-over written in its "transfers". The channel's status tells each member the
// channel's mode, their dispatcher role and their calls; changes go out as commands from the
// channel (call_update, call_taken, call_ended, call_transferred).
package com.seldezo.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class StandInDispatch {
    /** The dispatcher role bit of a channel member's "role". */
    private static final int ROLE_DISPATCHER = 0x80;

    /** A driver's call; status is pending, active or ended. */
    static final class Call {
        long id;
        String user;
        String dispatcher = "";
        String status = "pending";
        final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> transfers = new CopyOnWriteArrayList<>();
    }

    private final List<StandInServer.Session> sessions;
    /** The dispatchers of each dispatch channel, by channel key. */
    private final Map<String, Set<String>> dispatchers = new ConcurrentHashMap<>();
    /** The open calls of each dispatch channel, by channel key. */
    private final Map<String, List<Call>> calls = new ConcurrentHashMap<>();
    /** Who hears the voice message of each message id, so that its packets follow its header. */
    private final Map<String, List<StandInServer.Session>> voice = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1);

    StandInDispatch(List<StandInServer.Session> sessions) {
        this.sessions = sessions;
    }

    /** Reads a channel of the data file: with "dispatchers" it is a dispatch channel. */
    void read(Map<String, Object> channel) {
        List<Object> names = Json.list(channel, "dispatchers");
        if (!names.isEmpty()) {
            Set<String> set = ConcurrentHashMap.newKeySet();
            names.forEach(n -> set.add(key((String) n)));
            dispatchers.put(key(Json.str(channel, "name")), set);
            calls.put(key(Json.str(channel, "name")), new CopyOnWriteArrayList<>());
        }
    }

    /** The dispatch part of a channel status for the member: mode, role and their calls. */
    void addStatus(StandInServer.Room room, String member, Map<String, Object> status) {
        if (!dispatchers.containsKey(key(room.name))) {
            return;
        }
        status.put("mode", "dispatch");
        status.put("role", ((Number) status.get("role")).intValue() | (isDispatcher(room, member) ? ROLE_DISPATCHER : 0));
        status.put("calls", callsFor(room, member));
        // The voice the channel takes, so that dispatcher and driver can talk.
        status.putIfAbsent("codec", List.of("opus"));
    }

    /**
     * What a member sends to a dispatch channel: the dispatch commands are answered here, the
     * messages go to the members of their call. False for any other channel.
     */
    boolean toChannel(StandInServer.Connection pipe, StandInServer.Session from, StandInServer.Room room,
            LtPacket packet, List<StandInServer.Session> others) throws Exception {
        if (!dispatchers.containsKey(key(room.name))) {
            return false;
        }
        if ("a".equals(packet.get("ct"))) {
            for (StandInServer.Session s : voice.getOrDefault(packet.get("mid"), others)) {
                s.pipe.send(LtPacket.build(packet.body, "ct", "a", "mid", packet.get("mid"), "pid", packet.get("pid"),
                        "dur", packet.get("dur")));
            }
            return true;
        }
        Map<String, Object> message = packet.json(room.keys.getPrivate());
        String command = Json.str(message, "command");
        if (command.isEmpty()) {
            return true;
        }
        String user = from.account.name;
        Map<String, Object> reply;
        switch (command) {
            case "get_calls":
                reply = Json.of("error", "", "calls", callsFor(room, user));
                break;
            case "take_call":
                reply = take(room, user, message);
                break;
            case "end_call":
                reply = end(room, user, message);
                break;
            default:
                reply = relay(room, from, message, others);
        }
        confirm(pipe, packet);
        pipe.send(LtPacket.build(Json.write(reply).getBytes(StandardCharsets.UTF_8), "ct", "json", "un",
                StandInServer.SN_NAME, "cid", packet.get("cid")));
        return true;
    }

    /**
     * A dispatcher left the channel or signed out: the calls in their hands go back to the queue.
     */
    void left(StandInServer.Room room, String member) {
        List<Call> open = calls.get(key(room.name));
        if (open == null || !isDispatcher(room, member)) {
            return;
        }
        for (Call call : open) {
            if ("active".equals(call.status) && call.dispatcher.equalsIgnoreCase(member)) {
                call.status = "pending";
                call.dispatcher = "";
                call.transfers.add(Json.of("dispatcher", "", "ts", seconds()));
                tell(room, member, call.user, Json.of("command", "call_transferred", "call", json(call)));
            }
        }
    }

    private Map<String, Object> take(StandInServer.Room room, String user, Map<String, Object> request) {
        if (!isDispatcher(room, user)) {
            return Json.of("error", "no permission");
        }
        Call call;
        synchronized (this) {
            String driver = Json.str(request, "user");
            if (driver.isEmpty()) {
                call = find(room, Json.num(request, "id"));
            } else {
                // A dispatcher calls a driver: the driver's open call, or a new one.
                if (isDispatcher(room, driver)) {
                    return Json.of("error", "no permission");
                }
                call = open(room, driver);
            }
            if (call == null) {
                return Json.of("error", "not found");
            }
            if ("active".equals(call.status)) {
                return call.dispatcher.equalsIgnoreCase(user) ? Json.of("error", "", "call", json(call))
                        : Json.of("error", "taken");
            }
            call.status = "active";
            call.dispatcher = user;
            call.transfers.add(Json.of("dispatcher", user, "ts", seconds()));
        }
        tell(room, user, call.user, Json.of("command", "call_taken", "id", call.id, "dispatcher", user, "user", call.user));
        return Json.of("error", "", "call", json(call));
    }

    private Map<String, Object> end(StandInServer.Room room, String user, Map<String, Object> request) {
        Call call = find(room, Json.num(request, "id"));
        if (call == null) {
            return Json.of("error", "not found");
        }
        // The call's dispatcher or its driver ends it.
        if (!call.dispatcher.equalsIgnoreCase(user) && !call.user.equalsIgnoreCase(user)) {
            return Json.of("error", "no permission");
        }
        call.status = "ended";
        calls.get(key(room.name)).remove(call);
        String reason = Json.str(request, "reason");
        tell(room, user, call.user, Json.of("command", "call_ended", "id", call.id, "reason", reason));
        return Json.of("error", "");
    }

    /**
     * A message to the channel: a driver's opens or joins their call and goes to its dispatcher, or
     * to every dispatcher while it waits; a dispatcher's goes to the driver of its call_id, or to
     * everyone without one.
     */
    private Map<String, Object> relay(StandInServer.Room room, StandInServer.Session from, Map<String, Object> message,
            List<StandInServer.Session> others) {
        String user = from.account.name;
        String command = Json.str(message, "command");
        List<StandInServer.Session> to = new ArrayList<>();
        message.put("channel", true);
        message.put("author", user);
        message.put("author_full_name", from.account.fullName);
        message.put("ts", room.nextTs());
        if (command.equals("end_message")) {
            to.addAll(voice.getOrDefault(Json.str(message, "message_id"), others));
            voice.remove(Json.str(message, "message_id"));
        } else {
            Call call;
            boolean opened = false;
            if (isDispatcher(room, user)) {
                call = find(room, Json.num(message, "call_id"));
            } else {
                opened = !hasCall(room, user);
                call = open(room, user);
                message.put("call_id", call.id);
            }
            for (StandInServer.Session s : others) {
                boolean hears = call == null
                        || (isDispatcher(room, user) ? s.account.name.equalsIgnoreCase(call.user)
                        : "active".equals(call.status) ? s.account.name.equalsIgnoreCase(call.dispatcher)
                        : isDispatcher(room, s.account.name));
                if (hears) {
                    to.add(s);
                }
            }
            room.history.add(new LinkedHashMap<>(message));
            if (call != null) {
                call.messages.add(new LinkedHashMap<>(message));
            }
            // A new call reaches the dispatchers, and its driver, before its first message.
            if (opened) {
                tell(room, null, user, Json.of("command", "call_update", "call", json(call)));
            }
            if (command.equals("message")) {
                voice.put(Json.str(message, "message_id"), to);
            }
        }
        for (StandInServer.Session s : to) {
            s.pipe.push(message, room.name, room);
        }
        return Json.of("error", "", "recipients", to.size(), "rid", ids.getAndIncrement(), "uid",
                Json.str(message, "uid"));
    }

    private boolean hasCall(StandInServer.Room room, String driver) {
        return calls.get(key(room.name)).stream().anyMatch(call -> call.user.equalsIgnoreCase(driver));
    }

    /** The driver's open call, or a new pending one. */
    private synchronized Call open(StandInServer.Room room, String driver) {
        for (Call call : calls.get(key(room.name))) {
            if (call.user.equalsIgnoreCase(driver)) {
                return call;
            }
        }
        Call call = new Call();
        call.id = ids.getAndIncrement();
        call.user = driver;
        call.transfers.add(Json.of("dispatcher", "", "ts", seconds()));
        calls.get(key(room.name)).add(call);
        return call;
    }

    private Call find(StandInServer.Room room, long id) {
        for (Call call : calls.get(key(room.name))) {
            if (call.id == id) {
                return call;
            }
        }
        return null;
    }

    /**
     * Sends a command of the channel to its connected dispatchers and the call's driver, but not to
     * the member who caused it.
     */
    private void tell(StandInServer.Room room, String cause, String driver, Map<String, Object> command) {
        for (StandInServer.Session s : sessions) {
            String name = s.account.name;
            if (s.status != null && s.connected.contains(room.name) && !name.equalsIgnoreCase(cause)
                    && (isDispatcher(room, name) || name.equalsIgnoreCase(driver))) {
                s.pipe.push(command, room.name, room);
            }
        }
    }

    /** The open calls a member sees: all of them for a dispatcher, their own for a driver. */
    private List<Object> callsFor(StandInServer.Room room, String member) {
        List<Object> list = new ArrayList<>();
        for (Call call : calls.get(key(room.name))) {
            if (isDispatcher(room, member) || call.user.equalsIgnoreCase(member)) {
                list.add(json(call));
            }
        }
        return list;
    }

    private static Map<String, Object> json(Call call) {
        return Json.of("id", call.id, "user", call.user, "dispatcher", call.dispatcher, "status", call.status,
                "messages", new ArrayList<>(call.messages), "transfers", new ArrayList<>(call.transfers));
    }

    private boolean isDispatcher(StandInServer.Room room, String member) {
        Set<String> set = dispatchers.get(key(room.name));
        return set != null && member != null && set.contains(key(member));
    }

    private static void confirm(StandInServer.Connection pipe, LtPacket packet) {
        if (packet.get("cid") != null && packet.get("rid") != null) {
            pipe.send(LtPacket.build(new byte[0], "ct", "confirm", "cid", packet.get("cid"), "rid", packet.get("rid")));
        }
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    private static long seconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
