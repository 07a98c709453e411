package com.seldezo.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's part of the talk screen's jobs: what a channel's status tells its members about
 * the voice it carries.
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
}
