/*
 * Sends a notice of an uploaded picture to one contact. A JSON "image" command is built once, then
 * wrapped for each connection with the contact's RSA public key and the given AES key, and sent
 * over UDP to each chosen contact location. The constructor fills contexts with one Context per
 * kept location. createPacket encrypts the shared packet for each context, and onResponse parses
 * each reply, recording the recipient count and recording id. Callers read isSuccess,
 * getRecipients and getRecordingId once the dialogue has run.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.dispatch.NetworkDispatchCommand;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.NetworkPictureSend;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkPictureSendImpl extends NetworkDialogueImpl implements NetworkPictureSend {
    private final Contact contact;
    private final AesKey aesKey;
    private final byte[] packet;
    private final DisplayTextSupplier displayTextSupplier;
    private final boolean usingOfflineLocation;
    private boolean success;
    private int recipients;
    private long recordingId;

    public NetworkPictureSendImpl(NetworkCoreEnvironment environment, Contact contact, String[] servers,
                                  String id, String messageId, long fromTs, long toTs, String contentType,
                                  AesKey aesKey, boolean spoolMessage, String skin, String extra,
                                  DisplayTextSupplier displayTextSupplier, String uumid) {
        super(environment);
        this.contact = contact;
        this.aesKey = aesKey;
        // This must be assigned before buildPictureJson runs on the next line, because the builder
        // reads displayTextSupplier for author_full_name.
        this.displayTextSupplier = displayTextSupplier;
        packet = buildPictureJson(contact, servers, id, messageId, fromTs, toTs, contentType, skin, extra, uumid);
        // Null locations are skipped. If every location is skipped or filtered out, contexts stays
        // empty and nothing is sent.
        for (NetworkAddress location : contact.getLocations()) {
            if (location != null) {
                // A spooled message to an offline user only goes to rank 30 locations
                if (!contact.isEcho()) {
                    if (spoolMessage) {
                        if (contact.getType() == 0) {
                            if (contact.getStatus() != 1) {
                                if (location.getRank() != 30) {
                                    continue;
                                }
                            }
                        }
                    }
                }
                contexts.add(new Context(location));
            }
        }
        // True only for a non-channel contact whose status is 1. It is computed from status alone,
        // not from which locations were kept.
        usingOfflineLocation = !contact.isChannel() && contact.getStatus() == 1;
    }

    /**
     * Builds the JSON text by hand, escaping strings with JSONObject.quote, and returns it as
     * bytes. Optional keys are added only when their values are non-empty.
     */
    private byte[] buildPictureJson(Contact contact, String[] servers, String id, String messageId, long fromTs, long toTs,
                                    String contentType, String skin, String extra, String uumid) {
        if (contact == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{\"command\":\"image\"");
        builder.append(",\"ct\":");
        JsonQuoteFormat.appendJsonQuoted(contentType, builder, ",\"id\":");
        JsonQuoteFormat.appendJsonQuoted(id, builder, ",\"to\":");
        builder.append(JSONObject.quote(contact.getName()));
        builder.append(",\"s\":\"").append(messageId);
        // Both timestamps are divided by 1000 with truncating long division, so 1699999 becomes
        // 1699.
        builder.append("\",\"sts\":").append(String.valueOf(fromTs / 1000L));
        builder.append(",\"tts\":").append(String.valueOf(toTs / 1000L));
        // The first server goes out as server and the second as alt_server. A null or empty array
        // omits both, and any further entries are ignored.
        if (servers != null) {
            if (servers.length > 0) {
                builder.append(",\"server\":").append(JSONObject.quote(servers[0]));
            }

            if (servers.length > 1) {
                builder.append(",\"alt_server\":").append(JSONObject.quote(servers[1]));
            }
        }

        if (!Utils.isEmpty(skin)) {
            builder.append(",\"subchannel\":").append(JSONObject.quote(skin));
        }

        if (!Utils.isEmpty(extra)) {
            builder.append(",\"for\":").append(JSONObject.quote(extra));
        }

        builder.append(NetworkDispatchCommand.buildCallIdJson(contact));

        ContactList contactList = environment.getAccount().getContactList();
        // Only a channel with an incoming crosslink carries company details. An empty company name
        // falls back to the account's network URL, and nullToEmpty keeps both values as quoted
        // strings rather than null.
        if (contact instanceof ChannelImpl && ((ChannelImpl)contact).getIncomingCrosslink() != null) {
            String companyName = contactList.getCompanyName();
            if (Utils.isEmpty(companyName)) {
                companyName = environment.getAccount().getNetworkUrl();
            }

            builder.append(",\"company_name\":").append(JSONObject.quote(Utils.nullToEmpty(companyName)));
            builder.append(",\"company_logo\":").append(JSONObject.quote(Utils.nullToEmpty(contactList.getCompanyLogo())));
        }

        builder.append(",\"author_full_name\":").append(JSONObject.quote(Utils.nullToEmpty(displayTextSupplier.getDisplayNameString())));

        if (!Utils.isEmpty(uumid)) {
            builder.append(",\"uumid\":").append(JSONObject.quote(uumid));
        }

        builder.append("}");
        return StringHelper.toBytes(builder.toString());
    }

    @Override
    public Connection createConnection(Context context) {
        return createUdpConnection(1);
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public void onResponse(Context context) {
        // repeat ends up meaning success. It stays true only when the body has content type 0,
        // parses as JSON and has an empty or absent error field.
        boolean repeat = true;
        ProtocolParser parser = context.parser;
        if (parser == null || parser.getContentType() != 0) {
            errorInfo = "unrecognized content";
            repeat = false;
        } else {
            try {
                JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                errorInfo = obj.optString("error", "");
                if (errorInfo.length() == 0) {
                    // Missing fields read as 0. With several locations, each successful reply
                    // overwrites these values, so the last one wins.
                    recipients = obj.optInt("recipients");
                    recordingId = obj.optLong("rid");
                } else {
                    repeat = false;
                }
            } catch (Throwable e) {
                errorInfo = "can't parse";
                repeat = false;
            }
        }

        if (repeat) {
            // success is never reset, so one successful location is enough for isSuccess to return
            // true even if other locations fail.
            success = true;
            DialogueLog.logContext(context, new StringBuilder("Sent an image to ").append(this.contact).append(" ("), ")");
        } else {
            Log.write("Failed to send an image to " + this.contact + " (" + context.getAddress() + ", error: " + errorInfo + ")");
        }

    }

    @Override
    public void onReadFailed(Context context) {
        // errorInfo is overwritten on each failure, so it holds the most recent error rather than
        // the first.
        errorInfo = "read error";
        DialogueLog.logContext(context, new StringBuilder("Failed to send an image to ").append(contact).append(" ("), ", read error)");
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context) {
        errorInfo = "send error";
        DialogueLog.logContext(context, new StringBuilder("Failed to send an image to ").append(contact).append(" ("), ", send error)");
        super.onSendFailed(context);
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection connection = context.connection;
        if (connection == null) {
            return null;
        } else {
            // A type 0 contact without a cached key gets one from the login server connector. The
            // key is stored on the contact, so later contexts and sends reuse it.
            RsaKeyPublic pk = contact.getPublicKey();
            if (pk == null && contact.getType() == 0) {
                pk = environment.getLoginServerConnector().getContactPublicKey(contact);
                contact.setPublicKey(pk);
            }

            // With no key, this context gets no packet and the failure is logged against it.
            if (pk == null) {
                DialogueLog.logContext(context, new StringBuilder("Failed to send an image to ").append(contact).append(" ("), ", no public key)");
                return null;
            } else {
                // OAEP padding is used only when both the account and the contact report support
                // for it.
                boolean oaep = environment.getAccount().getRsaOaepPaddingSupported() && contact.getSupportsRsaOaepPadding();
                return Protocol.getPacketWithMessageType(false, packet, username, connection.getConnectionId(), connection.getConfirmationId(), true, network, environment.getReplyToAddress(), null, null, null, pk, aesKey, false, "i", environment.getRsaKeyPair(), oaep, environment.getCrypto());
            }
        }
    }

    @Override
    public boolean isSuccess() {
        return success;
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
}
