/*
 * Builds "receipt" JSON packets that report a message's status to a contact, sends each one over
 * UDP and reports every outcome through a Callback. enqueueReceipt turns the status into a payload
 * and queues one ContextWithState per receipt. That context uses the contact's offline location
 * when asked and available, otherwise all of the contact's direct locations. For each context,
 * createDirectConnection connects to its address or address list, and createPacket encrypts the
 * payload to the supernode key for offline sends or to the contact's key for direct ones.
 * onResponse, onSendFailed and onReadFailed pass the result to callback2, which close() clears so
 * later results are no longer reported.
 */
package com.seldezo.client.core;

import com.seldezo.utils.JsonHelper;
import com.seldezo.contacts.Contact;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.history.HistoryItem;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Отправка подтверждений статуса сообщения.
 */
public class NetworkMessageStatus extends NetworkDialogueImpl {

    // Значение поля "status" для метода "receipt".

    public static class Status {
        /**
         * buildReceiptJson maps VIEWED, ERROR_RESEND and ERROR_FATAL to their status strings;
         * RECEIVED and any other value are sent as "received".
         */
        public final static int RECEIVED = 1;
        public final static int VIEWED = 2;
        public final static int ERROR_FATAL = 3;
        public final static int ERROR_RESEND = 4;
    }

    // Контракт обратного вызова "receipt".

    public interface Callback {

        /**
         * Вызывается с результатом отсылки статуса по каждому контакту.
         */
        void onStatus(boolean sent, Contact contact, HistoryItem historyItem, String errorInfo);
    }

    // Контекст отправки (сообщение, контакт и тип сообщения).

    public static class ContextWithState extends NetworkDialogueImpl.Context {

        /**
         * Starts with no address; callers add one or more through addAddress before the context is
         * used.
         */
        public ContextWithState(HistoryItem historyItem, Contact contact, int messageType, byte[] json, boolean viaOffline) {
            super();
            this.historyItem = historyItem;
            this.contact = contact;
            this.messageType = messageType;
            payload = json;
            this.viaOffline = viaOffline;
        }

        /**
         * Сообщение (если есть) (может быть 'null').
         */
        public HistoryItem historyItem;

        /**
         * Контакт.
         */
        public Contact contact;

        /**
         * Тип сообщения.
         */
        public int messageType;

        /**
         * Данные пакета.
         */
        public byte[] payload;

        /**
         * Отправка через оффлайн-адрес контакта (шифруется ключом сервера по этому адресу).
         */
        public boolean viaOffline;

        /**
         * Дополнительные адреса (прямые и оффлайн) для этого контакта, вместо адреса по умолчанию в базовом классе.
         */
        public List<NetworkAddress> addresses2;

        /**
         * Добавляет еще один адрес для этого контекста отправки.
         */
        public void addAddress(NetworkAddress address)
        {
            // Once the list exists, every further address is appended to it.
            if (addresses2 != null) {
                addresses2.add(address);
                return;
            }

            // The first address fills the single slot of the base class; the second moves both
            // into addresses2 and clears the slot, so only one of the two ever holds addresses.
            // Example: adding A gives getAddress() = A and addresses2 = null; then adding B gives
            // addresses2 = [A, B] and getAddress() = null.
            if (getAddress() == null)
                setAddress(address);
            else {
                addresses2 = new ArrayList<NetworkAddress>();
                addresses2.add(getAddress());
                addresses2.add(address);
                setAddress((NetworkAddress)null);
            }
        }

        @Override
        public String toString()
        {
            // Prints the single address if set, else the address list, else the text "null";
            // createPacket puts this into its failure log line.
            if (getAddress() != null)
                return getAddress().toString();
            if (addresses2 != null)
                return addresses2.toString();
            return "null";
        }
    }

    public NetworkMessageStatus(NetworkCoreEnvironment environment, Callback callback) {
        super(environment);
        callback2 = callback;
    }

    /**
     * Queues one receipt and returns true once a context is added, which means queued, not
     * delivered. Returns false when contexts is null, contact is null, or the message type has no
     * name and so no payload. It also returns false when the direct route is needed and the
     * contact has no locations.
     */
    public boolean enqueueReceipt(HistoryItem historyItem, Contact contact, int messageType, int status, String packetId, long pingTime, boolean viaOffline) {
        if (contexts == null || contact == null)
            return false;

        // The payload is built once and is the same for whichever route is chosen.
        byte[] payload = buildReceiptJson(contact, messageType, status, packetId, pingTime);

        if (payload == null)
            return false;

        boolean sentDirect = false;

        // пытаемся отправить через оффлайн

        if (viaOffline) {
            // The offline route is used only if the contact has an offline location; otherwise
            // control falls through to the direct route even when viaOffline is true.
            NetworkAddress address = contact.getOfflineLocation();
            if (address != null) {
                ContextWithState ctx = new ContextWithState(historyItem, contact, messageType, payload, true);
                ctx.addAddress(address);
                contexts.add(ctx);
                sentDirect = true;
            }
        }

        // пытаемся отправить через прямое подключение

        if (!sentDirect) {
            // All direct locations go into one context, so with two or more addresses it carries
            // addresses2 and createDirectConnection passes the whole list to one connection.
            List<NetworkAddress> addresses = contact.getLocations();
            if (addresses.isEmpty())
                return false;
            ContextWithState ctx = new ContextWithState(historyItem, contact, messageType, payload, false);
            for (NetworkAddress address : addresses)
                ctx.addAddress(address);
            contexts.add(ctx);
        }

        return true;
    }

    @Override
    public Connection createDirectConnection(Context ctx) {
        // Connects to the address list when addAddress built one, else to the single address; any
        // nonzero result from connect means failure and no connection is returned.
        ConnectionUdp connection = createUdpConnection(1);
        List<NetworkAddress> addresses = ((ContextWithState)ctx).addresses2;
        if ((addresses != null ? connection.connect(addresses) : connection.connect(ctx.getAddress())) != 0)
            return null;
        return connection;
    }

    @Override
    public Connection createConnection(Context ctx) {
        // Returns no connection; this dialogue builds its connections only in
        // createDirectConnection.
        return null;
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public void close() {
        // callback2 is cleared after the base close, so any result handler that runs later finds
        // null and reports nothing.
        super.close();
        callback2 = null;
    }

    @Override
    public byte[] createPacket(Context ctx) {
        Connection connection = ctx.connection;
        ContextWithState ctx2 = (ContextWithState)ctx;
        Contact contact = ctx2.contact;

        // Without a connection there are no connection and confirmation ids to put in the packet,
        // so none is built.
        if (connection == null)
            return null;

        RsaKeyPublic pk;
        // OAEP padding needs account support; on the direct route the contact must support it too,
        // while the offline route checks the account alone.
        boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported();
        if (ctx2.viaOffline) {
            // An offline context holds exactly one address, which addAddress leaves in the single
            // slot, so getAddress() here is the offline location used to look up the supernode
            // key.
            pk = environment.getLoginServerConnector().getSupernodePublicKeyByAddr(ctx.getAddress());
        } else {
            pk = contact.getPublicKey();
            // A missing key is fetched from the login server only for contacts of type 0 and
            // stored on the contact, so later packets reuse it.
            if (pk == null && contact.getType() == 0) {
                pk = environment.getLoginServerConnector().getContactPublicKey(contact);
                contact.setPublicKey(pk);
            }
            useOaep = useOaep && contact.getSupportsRsaOaepPadding();
        }
        if (pk != null) {
            return Protocol.getEncryptedSignedPacket(false, ctx2.payload, username, connection.getConnectionId(),
                connection.getConfirmationId(), network, environment.getReplyToAddress(), null, null, null, pk, false,
                environment.getRsaKeyPair(), useOaep, environment.getCrypto());
        }

        // Without a key the receipt is logged as failed and no packet is returned.
        Log.writeErrorEntry("Failed to send " + getMessageTypeName(ctx2.messageType) + " status to " + contact + " (" + ctx + ", no public key)");

        return null;
    }

    @Override
    public void onResponse(Context ctx) {
        // success is true only for a JSON reply (content type 0) whose "error" is missing or
        // empty; other content types and unparsable bodies leave success false with error null.
        boolean success = false;
        ProtocolParser parser = ctx.parser;
        String error = null;
        if (parser != null) {
            if (parser.getContentType() == 0) {
                try {
                    JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                    error = json.optString("error", "");
                    success = error.isEmpty();
                } catch (Throwable ex) {
                    // do nothing
                }
            }
        }

        // Copied to a local so the null check and the call use the same reference.
        Callback callback = callback2;
        if (callback != null) {
            ContextWithState ctx2 = (ContextWithState)ctx;
            // errorInfo is null on success; on failure it is the server's error text, or null when
            // no JSON was parsed.
            callback.onStatus(success, ctx2.contact, ctx2.historyItem, success ? null : error);
        }
    }

    @Override
    public void onSendFailed(Context ctx) {
        Callback callback = callback2;
        if (callback != null) {
            ContextWithState ctx2 = (ContextWithState)ctx;
            // The failure is reported to the callback before the base class handles it.
            callback.onStatus(false, ctx2.contact, ctx2.historyItem, "send error");
        }
        super.onSendFailed(ctx);
    }

    @Override
    public void onReadFailed(Context ctx) {
        Callback callback = callback2;
        if (callback != null) {
            ContextWithState ctx2 = (ContextWithState)ctx;
            // Same order as onSendFailed: callback first, then the base class.
            callback.onStatus(false, ctx2.contact, ctx2.historyItem, "read error");
        }
        super.onReadFailed(ctx);
    }

    /**
     * Counts queued contexts, or 0 when contexts is null.
     */
    public int getContextCount() {
        return contexts != null ? contexts.size() : 0;
    }

    /**
     * Queues one receipt with no history item and drops the boolean from enqueueReceipt, so
     * getContextCount() returning 0 is the sign that nothing was queued.
     */
    public NetworkMessageStatus(NetworkCoreEnvironment environment, Contact contact, int messageType, int status, String packetId, long pingTime, boolean viaOffline, Callback callback) {
        super(environment);
        callback2 = callback;
        enqueueReceipt(null, contact, messageType, status, packetId, pingTime, viaOffline);
    }

    /**
     * Example: messageType 4096, status VIEWED and pingTime 5500 give
     * {"command":"receipt","for":"text_message","to":<quoted contact name>,"id":<quoted
     * packetId>,"ts":5,"status":"viewed"}; ts is pingTime divided by 1000 with the remainder
     * dropped. Returns null when the message type has no name.
     */
    private static byte[] buildReceiptJson(Contact contact, int messageType, int status, String packetId, long pingTime) {
        String messageTypeName = getMessageTypeName(messageType);
        if (messageTypeName == null)
            return null;
        StringBuilder json = new StringBuilder();
        json.append("{\"command\":\"receipt\",\"for\":\"").append(messageTypeName).append("\",\"to\":");
        // Each appendJsonQuoted call appends the quoted value followed by the next key, and the
        // chain goes on with the returned builder.
        JsonHelper.appendJsonQuoted(packetId,
            JsonHelper.appendJsonQuoted(contact != null ? contact.getName() : null, json, ",\"id\":"), ",\"ts\":")
            .append(pingTime / 1000).append(",\"status\":\"");
        if (status == Status.VIEWED)
            json.append("viewed");
        else if (status == Status.ERROR_RESEND)
            json.append("error_resend");
        else if (status == Status.ERROR_FATAL)
            json.append("error_fatal");
        else
            json.append("received");
        json.append("\"}");
        return StringHelper.toBytes(json.toString());
    }

    /**
     * Only these five type codes have names; any other yields null, which stops enqueueReceipt
     * from queuing a receipt.
     */
    private static String getMessageTypeName(int messageType) {
        switch (messageType) {
            case 8:
                return "image";
            case 1:
                return "audio";
            case 512:
                return "location";
            case 4096:
                return "text_message";
            case 2:
                return "alert";
            default:
                return null;
        }
    }

    /**
     * Set by the constructors and cleared by close(); each result handler reads it once into a
     * local.
     */
    private Callback callback2;
}
