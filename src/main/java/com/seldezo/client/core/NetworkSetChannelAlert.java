/*
 * Asks the supernode to set the alert level for one channel, in a single exchange. The payload
 * names the channel and carries the level. It is sent encrypted unsigned under TLS, or signed with
 * the current supernode key otherwise. Only an error-free JSON reply sets alertSet. Every failure
 * goes through setError, which keeps and logs just the first message.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Channel;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkSetChannelAlert extends NetworkDialogueImpl {

    public NetworkSetChannelAlert(NetworkCoreEnvironment environment, Channel channel, int level) {
        super(environment);
        this.channel = channel;
        this.level = level;
        // One Context means one request per dialogue.
        contexts.add(new Context());
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(0);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        if (parser == null || parser.getContentType() != 0) {
            setError("invalid response");
        } else {
            try {
                JSONObject jobj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                String errorMsg = jobj.optString("error", "");
                // An absent or empty "error" is the only way alertSet becomes true.
                if (Utils.isEmpty(errorMsg)) {
                    alertSet = true;
                    Log.write("Set " + channel + " alerts level to " + level);
                } else {
                    setError(errorMsg);
                }
            } catch (Throwable ex) {
                setError("invalid json");
                return;
            }
        }
    }

    @Override
    public void onReadFailed(Context context) {
        // Since setError keeps only the first message, an earlier "can't encrypt data" stays the
        // recorded error even when "send error" follows.
        setError("read error");
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context) {
        setError("send error");
        super.onSendFailed(context);
    }

    @Override
    public boolean isSuccess() {
        return alertSet;
    }

    @Override
    public void setError(String errorMsg) {
        // Only the first error is stored and logged; later calls are ignored while errorInfo is
        // non-null.
        if (errorInfo == null) {
            errorInfo = errorMsg;
            Log.writeErrorEntry("Failed to set " + channel + " alert level to " + level + " (" + errorMsg + ")");
        }
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection con = context.connection;
        if (con == null) {
            setError("can't create connection");
            return null;
        }
        byte[] ret = null;
        // Under TLS, no supernode key is needed; otherwise a missing current key ends with "can't
        // encrypt data" and a null packet.
        if (environment.getSupernodes().getTls()) {
            ret = Protocol.getEncryptedUnsignedPacket(false, buildPayload(), username,
                con.getConnectionId(), con.getConfirmationId(), network,
                null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        } else {
            RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
            if (publicKey != null) {
                boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
                ret = Protocol.getEncryptedSignedPacket(false, buildPayload(), username,
                    con.getConnectionId(), con.getConfirmationId(), network,
                    null, null, null, null, publicKey, false, environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
            } else {
                setError("can't encrypt data");
            }
        }
        return ret;
    }

    private final Channel channel;
    private final int level;
    private boolean alertSet;

    private byte[] buildPayload() {
        // E.g. channel "ops" with level 2 gives
        // {"command":"set_channel_alert","name":"ops","level":2}.
        return StringHelper.toBytes("{\"command\":\"set_channel_alert\",\"name\":" + JSONObject.quote(channel.getName()) + ",\"level\":" + level + "}");
    }
}
