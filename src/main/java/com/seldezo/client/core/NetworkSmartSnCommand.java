/*
 * Base for single-request commands sent to the supernode; subclasses only supply getPayload.
 * createPacket encrypts that payload unsigned under TLS, or signed with the current supernode key
 * otherwise. onResponse checks the JSON reply for a non-empty "error". Success is set only by an
 * error-free reply. Every reply and every read or send failure is reported to QoS, and any failure
 * also marks errorOccurred and context.failed.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

public abstract class NetworkSmartSnCommand extends NetworkDialogueImpl {
    public NetworkSmartSnCommand(NetworkCoreEnvironment environment) {
        super(environment);
        // One Context means one request per command.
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
        // QoS counts any reply as delivered, even one whose content is then rejected.
        reportQos(true, context.sentAt);
        ProtocolParser parser = context.parser;
        // failed is cleared first and set again at the end on every path that doesn't return
        // early, so it reflects this reply only.
        context.failed = false;
        if (parser == null || parser.getContentType() != 0) {
            setError("unrecognized response");
        } else {
            try {
                JSONObject jobj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                String errorMsg = jobj.optString("error", "");
                if (Utils.isEmpty(errorMsg)) {
                    success = true;
                    return;
                }
                setError(errorMsg);
            } catch (Throwable ex) {
                setError(ThrowableFormat.appendExceptionClass(ex, new StringBuilder(), "; ").append(ex.getMessage()).toString());
            }
        }
        // Reached for an unrecognized reply, an error reply or a parse failure, never after
        // success.
        errorOccurred = true;
        context.failed = true;
    }

    @Override
    public void onReadFailed(Context context) {
        reportQos(false, context.sentAt);
        errorOccurred = true;
        context.failed = true;
        setError("read error");
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context) {
        reportQos(false, context.sentAt);
        errorOccurred = true;
        context.failed = true;
        setError("send error");
        super.onSendFailed(context);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection con = context.connection;
        if (con == null) {
            setError("can't create connection");
        } else {
            // Under TLS, no supernode key is needed; otherwise the current supernode key signs the
            // packet.
            if (environment.getSupernodes().getTls()) {
                return Protocol.getEncryptedUnsignedPacket(false, getPayload(), username,
                        con.getConnectionId(), con.getConfirmationId(), network,
                        null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
            }
            RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
            if (publicKey != null) {
                boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
                return Protocol.getEncryptedSignedPacket(false, getPayload(), username,
                        con.getConnectionId(), con.getConfirmationId(), network,
                        null, null, null, null, publicKey, false, environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
            }
            setError("can't encrypt data");
        }
        // Reached only on failure, so setError is called twice: first with the specific reason,
        // then with "can't create packet".
        setError("can't create packet");
        return null;
    }

    public abstract byte[] getPayload();

    private boolean success;

}
