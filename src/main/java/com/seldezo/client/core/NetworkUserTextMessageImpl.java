/*
 * Sends one encrypted text message to a contact over UDP, to one or more addresses chosen from the
 * contact's status and locations. The constructor chooses the targets and builds the JSON payload
 * once; createPacket then encrypts that same payload for each context with a public key that
 * depends on the route: the supernode key for an alternate location, otherwise the contact's own
 * key, fetched and cached when missing. onResponse marks the message sent and keeps the server's
 * record id, while the failure handlers and onResponse leave the latest reason in errorInfo.
 * isSuccess reports whether any context got an error-free reply.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.User;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkUserTextMessage;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkUserTextMessageImpl extends NetworkDialogueImpl implements NetworkUserTextMessage {
    private final User user;
    /**
     * Built once in the constructor and reused by createPacket for every context; null when the
     * user is null.
     */
    private final byte[] packet;
    private final AesKey aesKey;
    private final String userMessageId;
    /**
     * Set in the constructor before buildTextMessage runs, which chooses the timestamp key from
     * it, so that order must be kept.
     */
    private boolean viaAlternateLocation = false;
    private long recordId;
    private boolean sent;
    private boolean usingOfflineLocation = false;
    private final DisplayTextSupplier displayTextSupplier;

    public NetworkUserTextMessageImpl(NetworkCoreEnvironment environment, User user, String message, AesKey aesKey, boolean restrictLocations,
	    									  String uid, long timestamp, boolean allowAlternateLocations, DisplayTextSupplier displayTextSupplier, String userMessageId) {
        super(environment);
        this.user = user;
        this.aesKey = aesKey;
        this.displayTextSupplier = displayTextSupplier;
        this.userMessageId = userMessageId;
        // A null user gets no contexts and no packet, and createPacket returns null for it.
        if (user == null) {
            packet = null;
            return;
        }
        int count = 0;

        StringBuilder locations = new StringBuilder();

        int status = user.getStatus();
        // Only users with a status from 1 to 5 can be reached
        if ((status == 1) ||
                (status == 2) ||
                (status == 4) ||
                (status == 3) ||
                (status == 5)) {
            NetworkAddress temp = null;
            // Status 1 marks the message as using the offline location but still sends to the
            // user's listed locations below, where status 1 also bypasses the rank filter.
            if (status == 1) {
                usingOfflineLocation = true;
                locations.append(" through offline location");
            } else if (allowAlternateLocations && !user.getSupportsTextMessages()) {
                temp = user.getAlternateLocation();
                if (temp != null) {
                    viaAlternateLocation = true;
                    usingOfflineLocation = true;
                    locations.append(" through alternate location");
                } else {
                    locations.append(" directly at");
                }
            } else {
                locations.append(" directly at");
            }
            // A single alternate address replaces the user's location list entirely.
            if (temp != null) {
                Context context = new Context(temp);
                contexts.add(context);
                count = 1;
                locations.append(" [TCP ");
                locations.append(context.getAddress());
                locations.append("]");
            } else {
                Iterable<NetworkAddress> locationsList = user.getLocations();
                locations.append(" [");
                for (NetworkAddress na : locationsList) {
                    // With restricted locations only rank 30 addresses are used, unless the user is echo or has status 1.
                    if ((user.isEcho()) || (!restrictLocations) || (status == 1) ||
                        (na.getRank() == 30)) {
                        Context context = new Context(na);
                        contexts.add(context);
                        count++;
                        // count doubles as the separator flag, so two accepted addresses log as
                        // "[TCP a, TCP b]".
                        locations.append(count == 1 ? "" : ", ");
                        locations.append("TCP ");
                        locations.append(context.getAddress());
                    }
                }
                locations.append("]");
            }
        }
        packet = buildTextMessage(message, user, uid, timestamp);
        // count is zero when nothing was reachable, which is logged as an error though the
        // dialogue still exists with no contexts.
        if (count > 0)
            Log.write("Sending encrypted text message to " + user + locations);
        else
            Log.writeErrorEntry("Can't send text message to offline " + user);
    }

    private byte[] buildTextMessage(String message, User user, String uid, long timestamp) {
        // The command value is left unclosed so the chatbot branch can add a mode field before the
        // closing quote is written.
        StringBuilder ret = new StringBuilder("{\"command\":\"text_message");
        if (user.isChatbot()) {
            // The ai_onboarding mode is added only for a chatbot recipient while the account is on
            // a trial network.
            if (environment.getAccount().getTrialNetwork()) {
                ret.append("\",\"mode\":\"ai_onboarding");
            }
        }

        ret.append("\",\"message\":");
        ret.append(JSONObject.quote(message));
        ret.append(",\"to\":");
        ret.append(JSONObject.quote(user.getName()));

        ret.append(",\"id\":");
        // The id is appended unquoted, so generateAutoMessageId's value is written into the JSON
        // as a bare token.
        ret.append(environment.getMessageManager().generateAutoMessageId());

        ret.append(",\"uid\":");
        ret.append(JSONObject.quote(uid));

        ret.append(",\"author_full_name\":");
        ret.append(JSONObject.quote(displayTextSupplier.getDisplayNameString()));

        ret.append(",\"");
        // Alternate-location messages carry the time under "timestamp", direct ones under "sts";
        // either way it is in seconds, e.g. 1500 ms becomes 1.
        ret.append(viaAlternateLocation ? "timestamp" : "sts");
        ret.append("\":");
        ret.append(timestamp/1000);

        // uumid is written only for a non-empty userMessageId.
        if (!Utils.isEmpty(userMessageId)) {
            ret.append(",\"uumid\":");
            ret.append(JSONObject.quote(userMessageId));
        }


        ret.append("}");
        return StringHelper.toBytes(ret.toString());
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(3);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public void onResponse(Context context) {

        ProtocolParser parser = context.parser;
        // Content type 0 carries a JSON body
        if ((parser == null) || (parser.getContentType() != 0))
            errorInfo = "unrecognized content";
        else {
            try {
                JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                errorInfo = json.optString("error", "");
                // optLong returns 0 when "rid" is absent, so getRecordingId reports 0 for such
                // replies.
                recordId = json.optLong("rid");
            } catch (Throwable e) {
                errorInfo = "can't parse";
            }
            // Only an empty error string, i.e. a parsed body without an "error" key or with an
            // empty one, counts as sent; once set, sent is never cleared, so a later failed
            // context does not undo it.
            if (errorInfo.length() == 0){
                sent = true;
                DialogueLog.logContext(context, new StringBuilder("Sent text message to ").append(user).append(" ("), ")");
                return;
            }
        }

        Log.write("Failed to send text message to " + user + " (" + context.getAddress() + ", error: " + errorInfo + ")");

    }

    @Override
    public void onReadFailed(Context context) {
        errorInfo = "read error";
        DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(user).append(" ("), ", read error)");
        super.onReadFailed(context);
    }

    @Override
    public long getRecordingId() {
        return recordId;
    }

    @Override
    public boolean getUsingOfflineLocation() {
        return usingOfflineLocation;
    }

    @Override
    public void onSendFailed(Context context) {
        errorInfo = "send error";
        DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(user).append(" ("), ", send error)");
        super.onSendFailed(context);
    }

    @Override
    public boolean isSuccess() {
        return sent;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection connection = context.connection;
        // Copied into a local so the null check and every use below refer to the same reference.
        User user = this.user;
        if ((connection == null) || (user == null))
            return null;

        boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
        RsaKeyPublic key;

        // An alternate location is keyed by the supernode at that address, not by the contact.
        if (viaAlternateLocation)
            key = environment.getLoginServerConnector().getSupernodePublicKeyByAddr(context.getAddress());
        else {
            key = user.getPublicKey();
            if (key == null) {
                // A missing key is fetched and stored on the user, even when null, so the next
                // packet repeats the lookup instead of caching a failure.
                key = environment.getLoginServerConnector().getContactPublicKey(user);
                user.setPublicKey(key); // this can also be null
            }
            // For direct delivery OAEP padding is used only if both the account and the contact
            // support it; alternate delivery uses the account flag alone.
            rsaOaepPaddingSupported &= user.getSupportsRsaOaepPadding();
        }

        // No key means no packet for this context, logged against its address.
        if (key == null) {
            DialogueLog.logContext(context, new StringBuilder("Failed to send text message to ").append(user).append(" ("), ", no public key)");
            return null;
        }

        return Protocol.getPacketWithMessageType(false, packet, username,
                connection.getConnectionId(), connection.getConfirmationId(), true, network, environment.getReplyToAddress(),
                null, null, null, key, aesKey, true, "t", environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
    }
}
