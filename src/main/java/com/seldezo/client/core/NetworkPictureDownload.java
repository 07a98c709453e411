/*
 * Downloads a picture by id over TCP in up to two phases, the thumbnail (phase 0) and then the
 * full image (phase 1), trying the given addresses of the current phase one at a time. Each binary
 * reply goes to the subclass through onData. After the thumbnail, the dialogue moves on to the
 * full image only if onData returns true and the full image was requested. Connect, send and read
 * failures queue the next address of the current phase, while a JSON reply is treated as an error.
 * Full-image requests ask the server to wait only when the message is recent.
 */
package com.seldezo.client.core;

import com.seldezo.utils.JsonHelper;
import com.seldezo.core.NetworkAddress;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class NetworkPictureDownload extends NetworkDialogueImpl {

    /**
     * full is false for the thumbnail and true for the full image; the returned value matters only
     * for the thumbnail, where true asks to go on to the full image.
     */
    public abstract boolean onData(boolean full, byte[] data);

    public NetworkPictureDownload(NetworkCoreEnvironment environment, String[] addresses, String pictureId, boolean needsThumbnail, boolean needsFull, long messageTime) {
        super(environment);

        this.pictureId = pictureId;
        this.needsThumbnail = needsThumbnail;
        this.needsFull = needsFull;
        // With no thumbnail wanted, the dialogue starts at the full-image phase.
        phase = !needsThumbnail ? 1 : 0;
        startTime2 = TimeHelper.getTickCount();
        // Долгое ожидание отключено, если дельта между временем конкретной записи в истории
        // и текущим временем на сервере более 10 минут.
        long serverTime = TimeHelper.getServerSystemTime();
        // Example: a message 11 minutes old gives delta 660000, above maxDelta 600000, so waiting
        // is turned off; 9 minutes gives 540000 and it stays on.
        long delta = serverTime - messageTime;
        long maxDelta = 60000 * 10;
        longPollingEnabled = delta <= maxDelta;

        if (addresses != null) {
            // Each address string gets the TLS settings of the current supernode location and is
            // copied into the queue of every phase that is needed, so both phases try the same
            // addresses.
            NetworkAddress base = environment.getSupernodes().getCurrentLocation();
            for (String s : addresses) {
                if (needsThumbnail)
                    thumbnailAddresses.add(new NetworkAddress(s, base.getTLS(), base.getTLSRealm()));
                if (needsFull)
                    fullAddresses.add(new NetworkAddress(s, base.getTLS(), base.getTLSRealm()));
            }
        }

        // Queues the first address of the starting phase; with no addresses nothing is queued.
        tryNextAddress();
    }

    @Override
    public int getMaxDuration() {
        // The thumbnail phase always gets 60000 ms, whatever the long-polling setting.
        if (phase == 0)
            return 60 * 1000;
        // В случае с долгим ожиданием таймаут ставится на 3 минуты, иначе на 1.5 минуты.
        return longPollingEnabled ? 60 * 1000 * 3 : 60 * 1000 * 3 / 2;
    }

    @Override
    public boolean usesPrimaryCore() {
        return false;
    }

    @Override
    public Connection createConnection(Context ctx) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public byte[] createPacket(Context ctx) {
        Connection connection = ctx.connection;
        if (connection == null)
            return null;
        // phase != 0 selects the full-image command and its wait flag.
        return Protocol.getPacket(false, buildDownloadRequest(pictureId, phase != 0), username, connection.getConnectionId(),
            connection.getConfirmationId(), true, network, null, null, null, null, null, null,
            false, environment.getRsaKeyPair(), false, environment.getCrypto());
    }

    @Override
    public void onResponse(Context ctx) {
        ProtocolParser parser = ctx.parser;
        // Measured from startTime2, which is reset when the full-image phase starts, so error
        // messages show the time of the current phase only.
        int elapsed = (int) (TimeHelper.getTickCount() - startTime2);
        String error = null;
        if (parser != null) {
            if (parser.getContentType() == 0) {
                try {
                    JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                    error = json.optString("error", "");
                    // Any JSON reply ends as an error below, even one with no "error" text;
                    // notFound is set when that text is "not found" in any letter case.
                    notFound = error.equalsIgnoreCase("not found");
                } catch (Throwable ex) {
                    error = "can't parse";
                }
            } else {
                byte[] data = parser.getBodyCopy();
                // A binary body is picture data; an empty or missing body is reported as "empty".
                if (data == null || data.length == 0)
                    error = "empty";
                else {
                    if (phase == 0) {
                        thumbnailDone = true;
                        // If the subclass accepts the thumbnail and the full image is wanted, the
                        // timer restarts, the phase advances and the first full-image address is
                        // queued. When that address is queued, errorOccurred and finished are
                        // cleared so the dialogue keeps running. Returning here skips the error
                        // handling at the end.
                        if (onData(false, data) && needsFull) {
                            startTime2 = TimeHelper.getTickCount();
                            phase++;
                            if (contexts != null && tryNextAddress()) {
                                errorOccurred = false;
                                finished = false;
                            }
                            return;
                        }
                        // The full image is dropped from the goal, so isSuccess is true with the
                        // thumbnail alone.
                        needsFull = false;
                    } else {
                        fullDone = true;
                        onData(true, data);
                    }
                    return;
                }
            }
        }
        if (error != null) {
            errorOccurred = true;
            // Example message: "not found, 120 ms"; setErrorMessage keeps only the first error.
            setErrorMessage(error + ", " + elapsed + " ms");
        }
    }

    @Override
    public void onConnectError(Context ctx) {
        setErrorMessage("connect error");
        // Failures move on to the next address of the current phase; when none is left, nothing
        // more is queued.
        tryNextAddress();
    }

    @Override
    public void onSendFailed(Context ctx) {
        setErrorMessage("send error");
        tryNextAddress();
    }

    @Override
    public void onReadFailed(Context ctx) {
        setErrorMessage("read error");
        tryNextAddress();
    }

    @Override
    public boolean isSuccess() {
        // Each requested part must be done; needsFull may have been cleared after the thumbnail.
        return (!needsThumbnail || thumbnailDone) && (!needsFull || fullDone);
    }

    public boolean isNotFound() {
        return notFound;
    }

    public void setErrorMessage(String error) {
        // The first error wins; later ones are ignored while errorInfo is non-empty.
        if (Utils.isEmpty((CharSequence)errorInfo))
            errorInfo = error;
    }

    private byte[] buildDownloadRequest(String id, boolean full) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"command\":\"");
        sb.append(full ? "download_image" : "download_image_thumb");
        sb.append("\",\"id\":");
        // Example: a full request with long polling on gives
        // {"command":"download_image","id":<quoted id>,"wait":true}; a thumbnail request always
        // sends "download_image_thumb" with "wait":false.
        JsonHelper.appendJsonQuoted(id, sb, ",\"wait\":");
        // ожидание включается только для оригинальных изображений
        sb.append(full && longPollingEnabled);
        sb.append("}");
        return StringHelper.toBytes(sb.toString());
    }

    private boolean tryNextAddress() {
        if (contexts == null)
            return false;
        // Moves the head of the current phase's queue into a new context and removes it, so the
        // queue is consumed front to back; returns false when contexts is null or the queue is
        // empty.
        List<NetworkAddress> array = phase == 0 ? thumbnailAddresses : fullAddresses;
        if (array.isEmpty())
            return false;
        contexts.add(new Context(array.get(0)));
        array.remove(0);
        return true;
    }

    private final ArrayList<NetworkAddress> thumbnailAddresses = new ArrayList<>();
    private final ArrayList<NetworkAddress> fullAddresses = new ArrayList<>();
    private final String pictureId;
    private final boolean needsThumbnail;
    private boolean needsFull;
    private boolean thumbnailDone, fullDone;
    private boolean notFound;
    /**
     * 0 for the thumbnail phase and 1 for the full image; it only increases.
     */
    private int phase;
    private long startTime2;
    private final boolean longPollingEnabled;
}
