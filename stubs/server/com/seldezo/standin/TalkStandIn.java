package com.seldezo.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's part of the talk screen's jobs: what a channel's status tells its members about
 * the voice it carries, the emergencies running in a channel (get_emergencies), and the pictures
 * that clients upload and fetch (upload_image_thumb, upload_image, download_image_thumb,
 * download_image).
 */
final class TalkStandIn {
    /** The pictures uploaded, by the id given to each: its thumbnail and, once uploaded, its full image. */
    private static final Map<String, byte[][]> PICTURES = new ConcurrentHashMap<>();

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

    /**
     * The answer to a picture upload, a packet whose cmd: line names it and whose body is the
     * image: upload_image_thumb stores the thumbnail under a new id and tells where the picture is
     * fetched; upload_image stores the full image under the id: line.
     */
    static Map<String, Object> upload(LtPacket packet, String server) throws Exception {
        byte[] image = packet.plainBody(null);
        if ("upload_image_thumb".equals(packet.get("cmd"))) {
            String id = UUID.randomUUID().toString().replace("-", "");
            PICTURES.put(id, new byte[][]{image, null});
            return Json.of("error", "", "id", id, "server", server);
        }
        byte[][] picture = PICTURES.get(String.valueOf(packet.get("id")));
        if (picture == null) {
            return Json.of("error", "not found");
        }
        synchronized (picture) {
            picture[1] = image;
            picture.notifyAll();
        }
        return Json.of("error", "");
    }

    /**
     * A picture's thumbnail (download_image_thumb) or full image (download_image), null when there
     * is none; asked to "wait", the full image is awaited a while, as its upload may still run.
     */
    static byte[] download(Map<String, Object> request) throws InterruptedException {
        byte[][] picture = PICTURES.get(Json.str(request, "id"));
        if (picture == null) {
            return null;
        }
        boolean full = "download_image".equals(Json.str(request, "command"));
        long end = System.currentTimeMillis() + 30_000;
        synchronized (picture) {
            while (full && picture[1] == null && Boolean.TRUE.equals(request.get("wait")) && System.currentTimeMillis() < end) {
                picture.wait(1000);
            }
            return full ? picture[1] : picture[0];
        }
    }
}
