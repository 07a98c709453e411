package com.seldezo.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's part of the talk screen's jobs: what a channel's status tells its members about
 * the voice it carries, and the emergencies running in a channel (get_emergencies).
 */
final class TalkStandIn {
    private TalkStandIn() {
    }

    /**
     * The codecs a channel carries: those that every connected member's status names ("codec", a
     * name or a list), so that each of them can play what another sends.
     */
    static List<String> codecs(List<StandInServer.Session> online) {
        List<String> common = null;
        for (StandInServer.Session s : online) {
            Object codec = s.status.get("codec");
            List<String> names = new ArrayList<>();
            if (codec instanceof List) {
                ((List<?>) codec).forEach(c -> names.add(String.valueOf(c)));
            } else if (codec != null) {
                names.add(String.valueOf(codec));
            }
            if (common == null) {
                common = names;
            } else {
                common.retainAll(names);
            }
        }
        return common != null ? common : List.of();
    }

    /**
     * The reply to get_emergencies: the emergency_start commands of the channel that no
     * emergency_end has ended yet, with the locations sent for them.
     */
    static Map<String, Object> emergencies(StandInServer.Room room) {
        Set<String> ended = new HashSet<>();
        for (Map<String, Object> m : room.history) {
            if ("emergency_end".equals(Json.str(m, "command"))) {
                ended.add(Json.str(m, "emergency_id"));
            }
        }
        List<Object> running = new ArrayList<>();
        for (Map<String, Object> m : room.history) {
            String command = Json.str(m, "command");
            if ((command.equals("emergency_start") || command.equals("send_location"))
                    && !Json.str(m, "emergency_id").isEmpty() && !ended.contains(Json.str(m, "emergency_id"))) {
                running.add(m);
            }
        }
        return Json.of("error", "", "emergencies", running);
    }
}
