/*
 * Reports this device's GeoLocation to the supernode as an update_location JSON command over a UDP
 * connection. createPacket builds the JSON and encrypts it: unsigned when the supernodes use TLS,
 * otherwise signed with the current supernode public key. onResponse treats a JSON reply with an
 * empty error as success. The failure paths here go through setError6, which sets errorOccurred
 * and keeps the first reason in errorInfo; isSuccess is the negation of errorOccurred.
 */
package com.seldezo.client.core;

import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.location.GeoLocation;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

/**
 * Sends the location of this device to the supernode.
 *
 */
public class NetworkLocationUpdate extends NetworkDialogueImpl {
    public NetworkLocationUpdate(NetworkCoreEnvironment environment, GeoLocation location) {
        super(environment);
        this.location = location;
        // The single context is created without an address.
        contexts.add(new Context());
    }

    private final GeoLocation location;

    /**
     * Nests the location fields under "location" and adds the QoS last response time as "rtt". Any
     * exception returns null after recording "json gen error".
     */
    private byte[] buildLocationJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("command", "update_location");

            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("altitude", location.getAltitude());
            json.put("speed", location.getSpeed());
            json.put("heading", location.getHeading());
            json.put("chargingStatus", location.getChargingStatus());
            json.put("batteryLevel", location.getBatteryLevel());
            json.put("signalStrength", location.getSignalStrength());
            json.put("createTime", location.getTimeSeconds());
            json.put("rtt", environment.getQos().getLastResponseTime());
            json.put("options", location.getOptions());
            json.put("platform", 2);
            result.put("location", json);

            return StringHelper.toBytes(result.toString());
        } catch (Throwable ex) {
            setError6("json gen error");
            return null;
        }
    }

    /**
     * Sets the error flag on every call but stores only the first reason.
     */
    private void setError6(String info) {
        errorOccurred = true;
        if (errorInfo == null) {
            errorInfo = info;
        }
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(0);
    }

    @Override
    public byte[] createPacket(Context context) {
        // The JSON is built before the connection check, so if it fails the later "no conn" call
        // keeps "json gen error" as the reason.
        byte[] data = buildLocationJson();
        Connection conn = context.connection;
        if (conn != null && data != null) {
            // With TLS the packet is sent unsigned and no server key is passed.
            if (environment.getSupernodes().getTls()) {
                return Protocol.getEncryptedUnsignedPacket(false, data,
                    username, // logged in as
                    conn.getConnectionId(), conn.getConfirmationId(), network, null, null, null, null, null,
                    false, environment.getRsaKeyPair(), false, environment.getCrypto());
            }

            // Without TLS, a current supernode key is required; otherwise the reason is "no key"
            // and no packet is produced.
            RsaKeyPublic key = environment.getSupernodes().getCurrentPublicKey();
            if (key != null) {
                boolean sendPadding = environment.getAccount().getRsaOaepPaddingSupported();
                return Protocol.getEncryptedSignedPacket(false, data,
                    username, // logged in as
                    conn.getConnectionId(), conn.getConfirmationId(), network, null, null, null, null, key,
                    false, environment.getRsaKeyPair(), sendPadding, environment.getCrypto());
            } else {
                setError6("no key");
            }
        } else {
            setError6("no conn");
        }

        return null;
    }

    @Override
    public int getMaxDuration() {
        return 10000;
    }

    @Override
    public void onConnectError(Context context) {
        setError6("can't connect");
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser p = context.parser;
        // A missing parser or a content type other than 0 counts as "bad response".
        if (p != null && p.getContentType() == 0) {
            try {
                JSONObject obj = new JSONObject(StringUtils.emptyIfNull(p.getBodyString()));
                String error = obj.optString("error", "");
                if (error.length() == 0) {
                    // ok
                } else {
                    errorOccurred = true;
                    setError6(error);
                }
            } catch (Throwable ex) {
                errorOccurred = true;
                // The reason combines the exception class and its message, joined through the
                // shared formatters.
                setError6(ErrorMessageFormat.appendErrorMessage(ex,
                        ThrowableFormat.appendExceptionClass(ex,
                                new StringBuilder(), "; ")));
            }
        } else {
            setError6("bad response");
        }
    }

    @Override
    public void onReadFailed(Context context) {
        // The base handling runs first, then the reason is recorded unless an earlier one exists.
        super.onReadFailed(context);
        setError6("read error");
    }

    @Override
    public void onSendFailed(Context context) {
        super.onSendFailed(context);
        setError6("send error");
    }

    @Override
    public boolean isSuccess() {
        return !errorOccurred;
    }

    public GeoLocation getLocation() {
        return location;
    }
}
