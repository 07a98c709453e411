/*
 * Sends the client's subscription settings to the supernode in one request over one Context. The
 * request carries keepalive timeouts, the connection cookie, the shift timeout, the always-on flag
 * and the push-notification identifiers. createPacket encrypts the settings unsigned when
 * supernodes use TLS. Otherwise it signs them with the current supernode public key, and without
 * that key no packet is made. The reply is treated as JSON, and a non-empty "error" marks failure.
 */
package com.seldezo.client.core;

import com.seldezo.config.Config;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

public class NetworkSendSettings extends NetworkDialogueImpl {
    /**
     * When true, the settings carry "extended_reconnect":true; otherwise the field is left out.
     */
    private final boolean extendedReconnect;

    public NetworkSendSettings(NetworkCoreEnvironment environment, boolean extendedReconnect) {
        super(environment);
        this.extendedReconnect = extendedReconnect;
        // A single Context means the settings go out in exactly one exchange.
        contexts.add(new Context());
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(0);
    }

    @Override
    public int getMaxDuration() {
        return 10000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        // A missing parser or a content type other than 0 is reported as "invalid response".
        if (parser == null || parser.getContentType() != 0) {
            setError("invalid response");
        } else {
            try {
                JSONObject jobj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                // An absent or empty "error" records nothing, which leaves the dialogue
                // successful.
                String info = jobj.optString("error", "");
                if (!StringUtils.isNullOrEmpty(info)) {
                    setError(info);
                }
            } catch (Throwable ex) {
                setError("invalid json");
                return;
            }
        }
    }

    @Override
    public void onReadFailed(Context context) {
        // The flag is set before delegating, so the failure is recorded whatever the base handler
        // does.
        errorOccurred = true;
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context) {
        errorOccurred = true;
        super.onSendFailed(context);
    }

    /**
     * Success is judged only by errorOccurred, which setError and the read and send failure handlers set.
     */
    @Override
    public boolean isSuccess() {
        return !errorOccurred;
    }

    @Override
    public void setError(String errorMsg) {
        super.setError(errorMsg);
        // Every error message passed here is also written to the environment's logger.
        environment.getLogger().writeError("Failed to send settings (" + errorMsg + ")");
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection con = context.connection;
        if (con == null) {
            setError("can't create connection");
            return null;
        }
        byte[] ret = null;
        // Under TLS, no supernode key is needed; otherwise the packet is signed and encrypted with
        // the current supernode key.
        if (environment.getSupernodes().getTls()) {
            ret = Protocol.getEncryptedUnsignedPacket(false, buildSettingsBytes(), username,
                con.getConnectionId(), con.getConfirmationId(), network,
                null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
        } else {
            RsaKeyPublic publicKey = environment.getSupernodes().getCurrentPublicKey();
            if (publicKey != null) {
                boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
                ret = Protocol.getEncryptedSignedPacket(false, buildSettingsBytes(), username,
                    con.getConnectionId(), con.getConfirmationId(), network,
                    null, null, null, null, publicKey, false, environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
            } else {
                // With no supernode key, an error is set and null is returned, so nothing is sent.
                setError("can't encrypt data");
            }
        }
        return ret;
    }

    private byte[] buildSettingsBytes() {
        // Wi-Fi counts as unmetered and selects the Wi-Fi keepalive intervals below.
        boolean unmetered = environment.isNetworkTypeWifi();
        Config config = environment.getConfig();
        boolean isSharedDevice = environment.getAccounts().getCurrent().getSharedDeviceConfigEntry().getValue().booleanValue();
        boolean endShiftOnAppExit = config.getEndShiftOnAppExit().getValue().booleanValue();
        // The shift timeout is sent only when the device is shared and shifts end on app exit;
        // otherwise it is 0.
        int shiftTimeoutSec = isSharedDevice && endShiftOnAppExit ? config.getSharedDevicesShiftTimeoutSec().getValue().intValue() : 0;
        // Both intervals are sums divided by 1000 with truncation, e.g. (20000 + 100500) / 1000 =
        // 120.
        long tcpRetryInterval = (Constants.getTcpTimeoutBase() + (unmetered ? Constants.getWifiSnkaInterval(false, 0) : Constants.getMobileSnkaInterval(false, 0))) / 1000;
        long udpRetryInterval = (Constants.getRlkaTimeoutMargin() + (unmetered ? Constants.getWifiRlkaInterval() : Constants.getMobileRlkaInterval())) / 1000;
        PushNotifications pushNotifications = environment.getPushNotifications();
        // always_on is true only when push notifications are enabled and the always-on setting is
        // on.
        boolean alwaysOn = pushNotifications.getEnabled() && config.getAlwaysOn().getValue().booleanValue();
        String pk = pushNotifications.getProjectKey();
        String pv = pushNotifications.getProjectVal();
        String tk = pushNotifications.getTokenKey();
        String tv = pushNotifications.getTokenVal();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
            sb.append(JSONObject.quote("command")).append(":").append(JSONObject.quote("subscribe")).append(",");
            sb.append(JSONObject.quote("timeout")).append(":").append(tcpRetryInterval).append(",");
            sb.append(JSONObject.quote("udp_timeout")).append(":").append(udpRetryInterval).append(",");
            sb.append(JSONObject.quote("connection_cookie")).append(":").append(JSONObject.quote(environment.getConnectionCookie())).append(",");
            sb.append(JSONObject.quote("shift_timeout_sec")).append(":").append(shiftTimeoutSec).append(",");
            sb.append(JSONObject.quote("always_on")).append(":").append(alwaysOn).append(",");
            // The token and project field names come from the push-notification object, and their
            // values are quoted.
            sb.append(JSONObject.quote(tk)).append(":").append(JSONObject.quote(tv)).append(",");
            sb.append(JSONObject.quote("pn")).append(":").append(JSONObject.quote(environment.getAccount().getDeviceUniqueIdentifier())).append(",");
            sb.append(JSONObject.quote(pk)).append(":").append(JSONObject.quote(pv));
            if (extendedReconnect) {
                sb.append(",").append(JSONObject.quote("extended_reconnect")).append(":").append("true");
            }
        sb.append("}");
        return StringUtils.toUtf8(sb.toString());
    }
}
