/*
 * Sends one location update to a contact and collects the server's reply. The constructor decides
 * where to send: it adds one Context per target address, depending on the contact's type and
 * status. It also sets the encrypted, usingOfflineLocation and usingAlternateLocation flags. Last,
 * it builds the JSON payload once, because the payload's timestamp key depends on those flags.
 * createPacket then resolves a public key for each context and wraps the shared payload.
 * onResponse reads "error", "rid" and "recipients" from the reply, and the getters expose them.
 */
package com.seldezo.client.core;

import com.seldezo.client.core.dispatch.NetworkDispatchCommand;
import com.seldezo.contacts.Contact;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkSendLocation;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkSendLocationImpl extends NetworkDialogueImpl implements NetworkSendLocation {

    /**
     * Targets are chosen here, and nothing is sent to a contact unless this constructor added a
     * Context for it.
     */
    public NetworkSendLocationImpl(NetworkCoreEnvironment environment,
            AesKey key,
            String locationKey,
            Contact contact,
            double latitude,
            double longitude,
            String loc,
            double accuracy,
            long messageId,
            boolean useAlternateLocation,
            boolean foregroundMode,
            String emergencyId,
            DisplayTextSupplier displayNameSupplier,
            String uumid) {
        super(environment);
        this.key = key;
        this.contact = contact;
        this.latitude = latitude;
        this.longitude = longitude;
        // loc is stored as empty rather than null, so the "rgl" field is always a quoted string.
        this.loc = Utils.nullToEmpty(loc);
        this.accuracy = accuracy;
        this.emergencyId = emergencyId;
        this.displayNameSupplier = displayNameSupplier;
        this.uumid = uumid;
        // With a null contact no Context is added, so nothing is sent, but the payload is still
        // built with an empty "to" value.
        if (contact != null) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            if (contact.getType() == 0) {
                // пользователям шлем по UDP; при прочих статусах ничего не шлем
                int status = contact.getStatus();
                // Only statuses 1 to 5 add contexts; any other status leaves count at 0, so the
                // offline error is logged and the dialogue has no target.
                switch (status) {
                    case 1:
                    case 2:
                    case 4:
                    case 3:
                    case 5:
                        NetworkAddress locToUse = null;
                        // Status 1 also makes the address filter below accept every listed
                        // address.
                        if (status == 1) {
                            sb.append("through offline location");
                            usingOfflineLocation = true;
                        } else {
                            // The alternate location is used only when the caller allows it and
                            // the contact lacks send-location support for this foreground mode;
                            // with no alternate address, the code falls back to the direct
                            // addresses below.
                            if (useAlternateLocation && !contact.getSupportsSendLocation(foregroundMode)) {
                                locToUse = contact.getAlternateLocation();
                                if (locToUse != null) {
                                    usingAlternateLocation = true;
                                    sb.append("through alternate location");
                                    usingOfflineLocation = true;
                                }
                                else {
                                    sb.append("directly at");
                                }
                            } else {
                                sb.append("directly at");
                            }
                        }
                        // encrypted is set on every path that can add a context, so createPacket
                        // always looks up a public key for a real target.
                        encrypted = true;
                        if (locToUse != null) {
                            Context context = new Context(locToUse);
                            contexts.add(context);
                            sb.append(" [UDP ");
                            sb.append(context.getAddress());
                            sb.append("]");
                            count = 1;
                        } else {
                            sb.append(" [");
                            for (NetworkAddress na : contact.getLocations()) {
                                // Each address is kept only for an echo contact, for status 1, or
                                // when its rank is 30; e.g. a non-echo contact with status 2 and
                                // addresses of rank 10 and 30 gets just the rank-30 one, so count
                                // ends at 1.
                                if (contact.isEcho() || status == 1 || na.getRank() == 30) {
                                    Context context = new Context(na);
                                    contexts.add(context);
                                    count++;
                                    sb.append(count == 1 ? "" : ", ");
                                    sb.append("UDP ");
                                    sb.append(context.getAddress());
                                }
                            }
                            sb.append("]");
                        }
                        break;
                }
            } else {
                // остальным контактам - по TCP на все адреса
                encrypted = true;
                sb.append(" [");
                for (NetworkAddress na : contact.getLocations()) {
                    Context context = new Context(na);
                    contexts.add(context);
                    count++;
                    if (count > 1) {
                        sb.append(", ");
                    }
                    sb.append("TCP ");
                    sb.append(context.getAddress());
                }
                sb.append("]");
            }
            // count is the number of contexts added, so zero means there is nowhere to send.
            if (count > 0) {
                Log.write("Sending " + (encrypted ? "encrypted" : "plaintext") + " location to " + contact + " " + sb.toString());
            } else {
                Log.writeErrorEntry("Can't send location to offline " + contact);
            }
        }
        // The payload must be built after the flags above are final, and it is reused unchanged
        // for every context.
        payload = buildPayload(messageId, locationKey);
    }

    private final double latitude;
    private final double longitude;
    private final String loc;
    private final double accuracy;
    private final Contact contact;
    private final AesKey key;
    private final String emergencyId;
    private final byte[] payload;
    private final DisplayTextSupplier displayNameSupplier;
    private final String uumid;
    private boolean usingOfflineLocation;
    private boolean usingAlternateLocation;
    /**
     * recordingId and recipients come from the reply's "rid" and "recipients" and stay 0 if those
     * are absent.
     */
    private long recordingId;
    private int recipients;
    /**
     * Only an error-free reply in onResponse sets success.
     */
    private boolean success;
    private boolean encrypted;

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(1);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection con = context.connection;
        Contact c = contact;
        if (con == null || c == null) {
            return null;
        }
        boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
        RsaKeyPublic publicKey = null;
        if (encrypted) {
            // For the alternate location, the supernode key for this context's address is used,
            // and the account's OAEP setting is not narrowed by the contact's.
            if (usingAlternateLocation) {
                publicKey = environment.getLoginServerConnector().getSupernodePublicKeyByAddr(context.getAddress());
            } else {
                publicKey = c.getPublicKey();
                // A key fetched from the login server is stored on the contact, so later contexts
                // and dialogues reuse it without another lookup.
                if (publicKey == null) {
                    publicKey = environment.getLoginServerConnector().getContactPublicKey(c);
                    c.setPublicKey(publicKey);
                }
                // OAEP padding is used only if both the account and the contact support it; true
                // &= false gives false.
                rsaOaepPaddingSupported &= c.getSupportsRsaOaepPadding();
            }
            // Without a key, the attempt is logged and no packet is made for this context.
            if (publicKey == null) {
                DialogueLog.logContext(context, new StringBuilder("Failed to send location to ").append(c).append(" ("), ", no public key)");
                return null;
            }
        }
        byte[] ret = Protocol.getPacketWithMessageType(false, payload, username,
            con.getConnectionId(), con.getConfirmationId(), true, network,
            environment.getReplyToAddress(), null, null, null, publicKey, key, false, "l",
            environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
        return ret;
    }

    @Override
    public void onResponse(Context context) {
        // The base handler runs first, before this reply is judged.
        super.onResponse(context);
        ProtocolParser parser = context.parser;
        // A missing parser or a content type other than 0 counts as an unrecognized reply and ends
        // in the failure log below.
        if (parser == null || parser.getContentType() != 0) {
            errorInfo = "unrecognized content";
        } else {
            try {
                JSONObject jobj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                // A missing "error" gives "", which counts as success; a missing "rid" or
                // "recipients" gives 0.
                errorInfo = jobj.optString("error", "");
                recordingId = jobj.optLong("rid");
                recipients = jobj.optInt("recipients");
            } catch (Throwable ex) {
                errorInfo = "can't parse";
            }
            // The early return keeps the success path out of the failure log below.
            if (errorInfo.length() == 0) {
                success = true;
                DialogueLog.logContext(context, new StringBuilder("Sent location to ").append(contact).append(" ("), ")");
                return;
            }
        }
        Log.write("Failed to send location to " + contact + " (" + context.getAddress() + ", error: " + errorInfo + ")");
    }

    @Override
    public int getRecipients() {
        return recipients;
    }

    @Override
    public long getRecordingId() {
        return recordingId;
    }

    @Override
    public boolean getUsingOfflineLocation() {
        return usingOfflineLocation;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    private byte[] buildPayload(long messageId, String uid) {
        // String values go through JSONObject.quote, which escapes them and writes null as an
        // empty string.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"command\":\"send_location\"");
        sb.append(",\"rgl\":").append(JSONObject.quote(loc));
        sb.append(",\"latitude\":").append(latitude);
        sb.append(",\"longitude\":").append(longitude);
        sb.append(",\"acc\":").append(accuracy);
        sb.append(",\"to\":").append(JSONObject.quote(contact != null ? contact.getName() : null));
        sb.append(",\"author_full_name\":").append(JSONObject.quote(displayNameSupplier.getDisplayNameString()));
        sb.append(",\"id\":");
        // "id" is a freshly generated message id; the messageId argument only supplies the
        // timestamp below.
        sb.append(environment.getMessageManager().generateAutoMessageId());
        // The emergency id is added only when it is non-empty.
        if (!Utils.isEmpty(emergencyId)) {
            sb.append(",\"emergency_id\":\"").append(emergencyId).append("\"");
        }
        sb.append(NetworkDispatchCommand.buildCallIdJson(contact));
        // uid (the constructor's locationKey) and uumid are added only when non-null.
        if (uid != null) {
            sb.append(",\"uid\":").append(JSONObject.quote(uid));
        }
        if (uumid != null) {
            sb.append(",\"uumid\":").append(JSONObject.quote(uumid));
        }

        // The key is "timestamp" for the alternate location and "sts" otherwise; integer division
        // turns a messageId of 5999 into 5.
        sb.append(",\"").append(usingAlternateLocation ? "timestamp" : "sts").append("\":");
        sb.append(messageId / 1000);
        sb.append("}");
        return StringHelper.toBytes(sb.toString());
    }
}
