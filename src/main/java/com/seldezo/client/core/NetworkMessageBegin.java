package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.dispatch.NetworkDispatchCommand;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Opens a messages' necessary connection.
 */
public class NetworkMessageBegin extends NetworkDialogueImpl
{
    /**
     * Creates a new instance of this class for ordinary outgoing audio message.
     * @param environment A network environment.
     * @param messageEnvironment A message environment.
     * @param contact A contact for outgoing audio message.
     * @param messageId An outgoing audio message identifier.
     * @param codec An audio codec.
     * @param codecHeader An audio codec header.
     * @param duration An audio message duration.
     * @param mediaKey An optional audio encryption key.
     * @param eventId An optional event identifier.
     * @param subchannel A channel subchannel.
     * @param allowAnyLocation When set, a 1:1 message to an online user is only sent
     * to locations of rank 30.
     * @param sts A timestamp in milliseconds, or 0 if not available.
     * @param uuMid An optional message identifier.
     * @param autoGainControl Indicates whether the audio has applied AGC or not.
     */
    public NetworkMessageBegin(NetworkCoreEnvironment environment,
        MessageEnvironment messageEnvironment,
        Contact contact,
        int messageId,
        String codec,
        byte[] codecHeader,
        String language,
        int duration,
        AesKey mediaKey,
        String eventId,
        String subchannel,
        String forTarget,
        boolean allowAnyLocation,
        boolean allowOffline,
        long sts,
        String uid,
        String uuMid,
        boolean autoGainControl,
        String emergencyId,
        DisplayTextSupplier authorNameSupplier,
        long extTimeoutSec
    )
    {
        super(environment, extTimeoutSec);
        this.messageEnvironment = messageEnvironment;
        this.contact = contact;
        this.messageId = messageId;
        this.codec = codec;
        this.codecHeader = codecHeader;
        this.language = language;
        this.duration = duration;
        this.mediaKey = mediaKey;
        this.eventId = eventId;
        this.subchannel = subchannel;
        this.forTarget = forTarget;
        stsMs = sts;
        uniqueId = uid;
        uuMessageId = uuMid;
        this.allowOffline = allowOffline;
        this.autoGainControl = autoGainControl;
        this.emergencyId = emergencyId;
        replyToAddress = environment.getReplyToAddress();
        displayTextSupplier = authorNameSupplier;

        int status = contact.getStatus();
        String logTxt = ""; //$NON-NLS-1$

        // check for alternate location
        boolean connectViaProxy = false;
        // The alternate location is tried only when status is not 1, offline delivery is allowed
        // and the contact cannot store offline audio itself. If this adds no context, the regular
        // locations below are used instead.
        if (status != 1 && allowOffline && !contact.getSupportsOfflineAudios())
        {
            NetworkAddress altAddress = contact.getAlternateLocation();
            if (altAddress != null)
            {
                logTxt = "through alternate location"; //$NON-NLS-1$
                connectViaProxy = true;
                // UDP is skipped when the server is TCP-only, and TCP is added only for ranks
                // above 10. A TCP-only server with a rank of 10 or less therefore gives this
                // address no context.
                if (!environment.getServer().isTcpOnly())
                {
                    contexts.add(new MessageBeginContext(altAddress, false /* UDP */, connectViaProxy));
                }
                if (altAddress.getRank() > 10)
                {
                    contexts.add(new MessageBeginContext(altAddress, true /* TCP */, connectViaProxy));
                }
                // alternateAddress is set only when at least one context exists. buildRequestBody
                // uses it to choose the supernode key and the "timestamp" field name, so it must
                // stay null when the alternate location goes unused.
                if (!contexts.isEmpty())
                {
                    alternateAddress = altAddress;
                    usedAddresses.add(alternateAddress);
                }
            }
        }

        // if we're unable to use the alternative location, try a regular one
        if (contexts.isEmpty())
        {
            List<NetworkAddress> addresses = contact.getLocations();
            if (!addresses.isEmpty())
            {
                // This sorts the list returned by the contact in place. Contexts are then added in
                // the order given by getCompareRank.
                addresses.sort(NetworkAddress.getCompareRank());
                // Every regular-location context shares this one offline flag. With status 1 they
                // are all offline, and the body then carries the recipient's public key.
                connectViaProxy = (status == 1);
                logTxt = connectViaProxy ? "through offline location" : "directly at"; //$NON-NLS-1$ //$NON-NLS-2$
                for (NetworkAddress address : addresses)
                {
                    if (address == null)
                    {
                        continue;
                    }
                    // with allowAnyLocation set, a 1:1 message to an online user only goes to rank 30 locations
                    // ECHO and offline messages are not restricted
                    if (!contact.isEcho() && allowAnyLocation && contact.getType() == 0 && status != 1 && address.getRank() != 30)
                    {
                        continue;
                    }
                    // An address goes into usedAddresses only if it got at least one context.
                    // getAddresses therefore lists only addresses that were given a context.
                    boolean hasContext = false;
                    if (!environment.getServer().isTcpOnly())
                    {
                        contexts.add(new MessageBeginContext(address, false /* UDP */, connectViaProxy));
                        hasContext = true;
                    }
                    if (address.getRank() > 10)
                    {
                        contexts.add(new MessageBeginContext(address, true /* TCP */, connectViaProxy));
                        hasContext = true;
                    }
                    if (hasContext)
                    {
                        usedAddresses.add(address);
                    }
                }
            }
        }

        // nowhere to go
        if (contexts.isEmpty())
        {
            // With no contexts, the only outcome is noLocations; isNoLocations lets the caller see
            // it.
            this.environment.getLogger().writeError("(MESSAGE) Can't send connect [" + messageId + "] to " + contact + " (no locations)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            this.noLocations = true;
            return;
        }

        // The log ends with a short media key fingerprint and never the key data itself.
        Logger logger = this.environment.getLogger();
        LogWriter.write(logger,
            new StringBuilder("(MESSAGE) Sending connect [").append(messageId).append("] to ") //$NON-NLS-1$ //$NON-NLS-2$
                .append(contact).append(" ").append(logTxt).append(" ").append(contexts) //$NON-NLS-1$ //$NON-NLS-2$
                .append(", reply to: ").append(replyToAddress).append("; media key: "), //$NON-NLS-1$ //$NON-NLS-2$
            getMediaKeyFingerprint());
    }

    private String getMediaKeyFingerprint()
    {
        // A missing or invalid key is logged as "none".
        if (mediaKey == null || !mediaKey.isValid())
        {
            return "none"; //$NON-NLS-1$
        }
        byte[] sha256 = environment.getCrypto().getSha256(mediaKey.getKeyData());
        String sha256Str = environment.getCrypto().bytesToHex(sha256);
        // SHA-256 yields 32 bytes, or 64 hex characters. Only the first 16 characters (8 bytes)
        // are kept, and Math.min guards against a shorter string.
        return sha256Str.substring(0, Math.min(sha256Str.length(), 16));
    }

    /**
     * Requests an extended timeout in the message begin request.
     */
    public void setExtendedTimeout(boolean flag)
    {
        // This must be set before the first packet is built. buildRequestBody caches its result,
        // so a later change never reaches an already encoded body.
        extendedTimeout = flag;
    }

    @Override
    public int getMaxDuration()
    {
        // Same 5000 limit as NetworkMessageEnd.
        return 5000;
    }

    @Override
    public Connection createConnection(Context context)
    {
        // TCP contexts use stream packet size 3 and UDP ones use 2. Both go through
        // createUdpConnection.
        int streamPacketSize = ((ContextEx)context).tcp ? 3 : 2;
        return createUdpConnection(streamPacketSize);
    }

    @Override
    public byte[] createPacket(Context context)
    {
        Connection connection = context.connection;
        if (connection != null)
        {
            // One cached body serves every context. It is null when the media key cannot be
            // encrypted for the recipient.
            byte[] body = buildRequestBody((MessageBeginContext)context, contact);
            // OAEP padding is used only when both the account and the contact support it.
            boolean rsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported() && contact.getSupportsRsaOaepPadding();

            // Echo contacts get no recipient public key in the packet. "m" is passed as the
            // message type.
            return Protocol.getPacketWithMessageType(false,
                body,
                username,
                connection.getConnectionId(),
                connection.getConfirmationId(),
                true,
                network,
                replyToAddress,
                null,
                null,
                null,
                contact.isEcho() ? null : contact.getPublicKey(),
                mediaKey,
                false,
                "m", //$NON-NLS-1$
                environment.getRsaKeyPair(),
                rsaOaepPadding,
                environment.getCrypto());
        }
        // No packet is produced without a connection.
        return null;
    }

    @Override
    public void onResponse(Context context)
    {
        MessageBeginContext beginContext = (MessageBeginContext)context;
        ProtocolParser parser = context.parser;
        JSONObject o = null;
        String error = ""; //$NON-NLS-1$
        // Only content type 0 is parsed as JSON; any other response is reported as "unknown
        // error".
        if ((parser != null) && (parser.getContentType() == 0))
        {
            try
            {
                String body = StringUtils.emptyIfNull(parser.getBodyString());
                o = new JSONObject(body);
                error = o.optString("error", ""); //$NON-NLS-1$ //$NON-NLS-2$
                if (error.length() == 0)
                {
                    // Success!
                    environment.getLogger().write("(MESSAGE) Sent connect [" + messageId + "] to " + contact + " (" + (beginContext.tcp ? "TCP " : "UDP ") + context.getAddress() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    // Several contexts can answer. Once any response has been handled, a later
                    // success only logs.
                    if (responseHandled)
                    {
                        return;
                    }
                    succeeded = true;

                    // A missing "recipients" or "rid" reads as 0, and an empty "uid" becomes null.
                    recipients = o.optInt("recipients"); //$NON-NLS-1$
                    String uid = StringUtils.nullIfEmpty(o.optString("uid")); //$NON-NLS-1$
                    responseHandled = true;
                    MessageManager messageManager = environment.getMessageManager();
                    messageManager.onConnectSucceeded(this, messageId, contact, beginContext.getAddress(), beginContext.tcp, beginContext.isOffline(), o.optLong("rid"), uid); //$NON-NLS-1$
                    return;
                }
                // Reached only for a non-empty error. Only the text "inbox full" sets inboxFull.
                responseParsed = true;
                inboxFull = error.equals("inbox full"); //$NON-NLS-1$
            }
            catch (Throwable e)
            {
                // Any parse failure counts as "invalid json". responseParsed stays false, so an
                // empty error string is passed on.
                failed = true;
                error = "invalid json"; //$NON-NLS-1$
            }
        }
        else
        {
            error = "unknown error"; //$NON-NLS-1$
        }

        // Response error
        Logger logger = environment.getLogger();
        logger.write(
            "(MESSAGE) Failed to send connect [" + messageId + "] to " +  //$NON-NLS-1$ //$NON-NLS-2$
            contact + " (" + (beginContext.tcp ? "TCP " : "UDP ") + context.getAddress() + ", " + error + ")");  //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
        // Only the first failed response is reported to the message environment. o is null when
        // the body could not be parsed.
        if (!responseHandled)
        {
            responseHandled = true;
            String e = responseParsed ? error : ""; //$NON-NLS-1$
            messageEnvironment.processNetworkErrorResponse(contact, e, o, allowOffline, "message"); //$NON-NLS-1$
        }
    }

    @Override
    public void onSendFailed(Context context)
    {
        Logger logger = environment.getLogger();
        logger.writeError(
            "(MESSAGE) Failed to send connect [" + messageId + "] to " +  //$NON-NLS-1$ //$NON-NLS-2$
            contact + " (" + (((ContextEx)context).tcp ? "TCP " : "UDP ") + context.getAddress() + ", send error)");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        super.onSendFailed(context);
    }

    @Override
    public void onReadFailed(Context context)
    {
        Logger logger = environment.getLogger();
        logger.writeError(
            "(MESSAGE) Failed to send connect [" + messageId + "] to " +  //$NON-NLS-1$ //$NON-NLS-2$
            contact + " (" + (((ContextEx)context).tcp ? "TCP " : "UDP ") + context.getAddress() + ", read error)");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        super.onReadFailed(context);
    }

    @Override
    public void onRoundTripTimed(Context context, long timeSent, long timeReceived)
    {
        // Only the first round trip with a non-negative send time is kept; later ones from other
        // contexts do not overwrite it.
        if ((timeSent >= 0) && (sendTimestamp < 0))
        {
            sendTimestamp = timeSent;
            replyTimestamp = timeReceived;
        }
        super.onRoundTripTimed(context, timeSent, timeReceived);
    }

    /**
     * Returns the number of recipients for this message.
     */
    public int getRecipients()
    {
        return recipients;
    }

    /**
     * Returns a list of addresses that were used to send this message.
     * @return A list of network addresses.
     */
    public List<NetworkAddress> getAddresses()
    {
        // Returns the internal list itself.
        return usedAddresses;
    }

    /**
     * Returns a used encryption key.
     */
    public AesKey getMediaKey()
    {
        return mediaKey;
    }

    /**
     * Returns {@code true} if the message has been successfully sent.
     */
    @Override
    public boolean isSuccess()
    {
        return succeeded;
    }

    /**
     * Returns the difference between the recorded send and reply times.
     * Returns -1 if the send time is unknown and the send time if the reply time is unknown.
     */
    public long getElapsedMs()
    {
        // send time has not been set
        if (sendTimestamp < 0) return -1;
        // reply time has not been set
        if (replyTimestamp < 0) return sendTimestamp;
        // both have been set
        long elapsed = sendTimestamp - replyTimestamp;
        return (elapsed < 0) ? 0 : elapsed;
    }

    /**
     * Returns message identifier.
     */
    public int getMessageId()
    {
        return messageId;
    }

    /**
     * Returns the message uid, if any.
     */
    public String getUid()
    {
        return uniqueId;
    }

    /**
     * Returns {@code true} if there were no locations to send the message to.
     */
    public boolean isNoLocations()
    {
        return noLocations;
    }

    /**
     * Returns {@code true} if the server reported that the recipient's inbox is full.
     */
    public boolean isInboxFull()
    {
        return inboxFull;
    }

    /**
     * Returns {@code true} if an error response has been received and parsed.
     */
    public boolean isResponseParsed()
    {
        return responseParsed;
    }

    private byte[] buildRequestBody(MessageBeginContext context, Contact contact)
    {
        // The body is cached only after a successful build. A null result is not cached, so the
        // build runs again for the next context.
        if (encodedBody != null)
        {
            return encodedBody;
        }
        if (contact == null)
        {
            return null;
        }
        String encodedEncryptionKey = null;
        RsaKeyPublic contactPublicKey = null;
        if (mediaKey != null)
        {
            boolean rsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported();
            // With an alternate location, the media key is encrypted for the supernode there, and
            // the contact's OAEP support is not consulted.
            if (alternateAddress != null)
            {
                // Public key of the supernode at the alternate location.
                contactPublicKey = this.environment.getLoginServerConnector().getSupernodePublicKeyByAddr(alternateAddress);
            }
            else
            {
                // If there's no public key received from login server for this contact, request it.
                contactPublicKey = contact.getPublicKey();
                // Only contact type 0 fetches a key from the login server. The fetched key is
                // stored on the contact even when it is null.
                if ((contactPublicKey == null) && (contact.getType() == 0))
                {
                    contactPublicKey = this.environment.getLoginServerConnector().getContactPublicKey(contact);
                    contact.setPublicKey(contactPublicKey);
                }
                rsaOaepPadding &= contact.getSupportsRsaOaepPadding();
            }


            // Without a public key the media key can't be sent and no body is built.
            if (contactPublicKey != null)
            {
                byte[] cipheredEncryptionKey = contactPublicKey.encrypt(mediaKey.getKeyData(), rsaOaepPadding);
                encodedEncryptionKey = environment.getCrypto().encodeBase64(cipheredEncryptionKey);
            }
            // With a media key present, failing to get or encode the recipient key ends the build
            // with a null body, so the body is never sent without the key.
            if (encodedEncryptionKey == null || (encodedEncryptionKey.length() == 0))
            {
                environment.getLogger().writeError("Failed to serialize encryption key"); //$NON-NLS-1$
                return null;
            }
        }

        StringBuilder b = new StringBuilder();
        b.append("{\"command\":\"message\","); //$NON-NLS-1$
        if (contact.isChatbot() && environment.getAccount().getTrialNetwork())
        {// conversation with ai bot
            b.append("\"mode\":\"ai_onboarding\","); //$NON-NLS-1$
        }
        b.append("\"message_id\":\""); //$NON-NLS-1$
        b.append(messageId);
        b.append("\",\"to\":"); //$NON-NLS-1$
        b.append(JSONObject.quote(contact.getName()));
        b.append(",\"codec\":\""); //$NON-NLS-1$
        b.append(codec);
        b.append("\",\"duration\":"); //$NON-NLS-1$
        b.append(duration);
        b.append(",\"codec_header\":\""); //$NON-NLS-1$
        // A null codec header is sent as an empty string.
        b.append((codecHeader != null) ? environment.getCrypto().encodeBase64(codecHeader) : ""); //$NON-NLS-1$
        b.append('\"');
        if (!Utils.isEmpty(language))
        {
            b.append(",\"language\":\""); //$NON-NLS-1$
            b.append(language);
            b.append('\"');
        }
        // All contexts of one instance share the same offline flag, so the cached body fits each
        // of them.
        if (context.isOffline() && (contactPublicKey != null))
        {
            b.append(",\"public_key\":\""); //$NON-NLS-1$
            b.append(contactPublicKey.serialize());
            b.append("\""); //$NON-NLS-1$
        }
        if (encodedEncryptionKey != null)
        {
            b.append(",\"key\":\""); //$NON-NLS-1$
            b.append(encodedEncryptionKey);
            b.append('\"');
        }
        if (eventId != null)
        {
            b.append(",\"eid\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(eventId));
        }
        if (!Utils.isEmpty(subchannel))
        {
            b.append(",\"subchannel\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(subchannel));
        }
        if (!Utils.isEmpty(forTarget))
        {
            b.append(",\"for\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(forTarget));
        }
        ContactList contactList = environment.getAccount().getContactList();
        // Crosslinked channels carry a company name and logo. The name falls back to the network
        // URL, and either one is sent as an empty string when missing.
        if ((contact instanceof ChannelImpl) && (((ChannelImpl)contact).getIncomingCrosslink() != null))
        {
            String companyName = contactList.getCompanyName();
            if (Utils.isEmpty(companyName))
            {
                companyName = environment.getAccount().getNetworkUrl();
            }
            b.append(",\"company_name\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(Utils.nullToEmpty(companyName)));
            String companyLogo = contactList.getCompanyLogo();
            b.append(",\"company_logo\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(Utils.nullToEmpty(companyLogo)));
        }
        // Channels also get the timestamp in milliseconds. Non-echo contacts additionally get it
        // in seconds further below.
        if ((contact instanceof ChannelImpl))
        {
            b.append(NetworkDispatchCommand.buildCallIdJson(contact));
            if (stsMs > 0)
            {// timestamp in milliseconds
                b.append(",\"sts_ms\":"); //$NON-NLS-1$
                b.append(stsMs);
            }
        }
        // author's display name
        b.append(",\"author_full_name\":"); //$NON-NLS-1$
        // displayTextSupplier must not be null; a null display name is sent as an empty string.
        b.append(JSONObject.quote(Utils.nullToEmpty(displayTextSupplier.getDisplayNameString())));

        // Echo messages list this client's public locations instead of a timestamp. Null entries
        // are skipped, and the first flag keeps commas correct even when leading entries are null.
        if (contact.isEcho())
        {
            b.append(",\"location\":["); //$NON-NLS-1$
            boolean first = true;
            List<NetworkAddress> addresses = environment.getPublicLocations();
            int count = addresses.size();
            for (int i = 0; i < count; i++)
            {
                NetworkAddress address = addresses.get(i);
                if (address == null)
                {
                    continue;
                }
                if (!first)
                {
                    b.append(","); //$NON-NLS-1$
                }
                first = false;
                b.append("\""); //$NON-NLS-1$
                b.append(address.toString(false));
                b.append("\""); //$NON-NLS-1$
            }
            b.append("]"); //$NON-NLS-1$
        }
        else if (stsMs > 0)
        {// timestamp in seconds
            // The same seconds value is named "timestamp" for an alternate location and "sts"
            // otherwise. Integer division truncates, so stsMs 1999 gives 1.
            if (alternateAddress != null)
            {
                b.append(",\"timestamp\":"); //$NON-NLS-1$
            }
            else
            {
                b.append(",\"sts\":"); //$NON-NLS-1$
            }
            b.append(stsMs / 1000);
        }
        if (!Utils.isEmpty(uniqueId))
        {
            b.append(",\"uid\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(uniqueId));
        }
        if (!Utils.isEmpty(uuMessageId))
        {
            b.append(",\"uumid\":"); //$NON-NLS-1$
            b.append(JSONObject.quote(uuMessageId));
        }
        b.append(",\"agc\":"); //$NON-NLS-1$
        b.append(autoGainControl);
        if (!Utils.isEmpty(emergencyId))
        {
            b.append(",\"emergency_id\":\""); //$NON-NLS-1$
            b.append(emergencyId);
            b.append('\"');
        }
        if (extendedTimeout)
        {
            b.append(",").append(JSONObject.quote("extended_timeout")).append(":").append(true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        b.append("}"); //$NON-NLS-1$
        // Cached from here on. Later changes to extendedTimeout or any field do not alter the
        // bytes sent.
        return encodedBody = StringHelper.toBytes(b.toString());
    }

    /**
     * A context that also records whether it targets an offline location. buildRequestBody uses
     * this to decide whether to add the public key.
     */
    public static class MessageBeginContext extends ContextEx
    {
        private final boolean offline;

        /**
         * Initialize MessageBeginContext object
         * @param address Network address
         * @param tcp Whether TCP is needed
         * @param offline Whether message is to offline contact
         */
        public MessageBeginContext(NetworkAddress address, boolean tcp, boolean offline)
        {
            super(address, tcp);
            this.offline = offline;
        }

        /**
         * Whether message is to offline contact
         * @return {@code true} if the message is to an offline contact
         */
        public boolean isOffline()
        {
            return offline;
        }
    }

    private boolean succeeded;

    /**
     * -1 means the time has not been recorded yet.
     */
    private long sendTimestamp = -1;
    private long replyTimestamp = -1;

    private final MessageEnvironment messageEnvironment;
    private final Contact contact;
    private final int messageId;
    private final String codec;
    private final byte[] codecHeader;
    private final String language;
    private final int duration;
    private byte[] encodedBody;
    private final AesKey mediaKey;

    private final String eventId;
    private final String subchannel;
    private final String forTarget;
    private final long stsMs;
    private final String uniqueId;
    private final String uuMessageId;
    private final boolean autoGainControl;
    private final NetworkAddress replyToAddress;
    private final DisplayTextSupplier displayTextSupplier;

    private final List<NetworkAddress> usedAddresses = new ArrayList<NetworkAddress>();
    /**
     * Non-null only when the connect goes through an alternate or given offline location. It
     * selects the supernode key and the "timestamp" field name.
     */
    private NetworkAddress alternateAddress;
    private int recipients;
    private boolean noLocations;
    private boolean inboxFull;
    private boolean responseParsed;
    private boolean failed;
    /**
     * The second constructor never sets this, so it stays false there, as emergencyId stays null.
     */
    private boolean allowOffline;
    private boolean responseHandled;
    private String emergencyId;
    private boolean extendedTimeout;

    /**
     * Creates a new instance that sends the message through the given offline location.
     * @param environment A network environment.
     * @param contact A contact for outgoing audio message.
     * @param messageId Message's ID.
     * @param address An offline location.
     * @param mediaKey Optional media key.
     */
    public NetworkMessageBegin(
        NetworkCoreEnvironment environment,
        MessageEnvironment messageEnvironment,
        Contact contact,
        int messageId,
        String codec,
        byte[] codecHeader,
        String language,
        int duration,
        AesKey mediaKey,
        String eventId,
        String subchannel,
        String forTarget,
        NetworkAddress address,
        long sts,
        String uid,
        String uuMid,
        boolean autoGainControl,
        DisplayTextSupplier authorNameSupplier)
    {
        super(environment);
        this.messageEnvironment = messageEnvironment;
        this.contact = contact;
        this.messageId = messageId;
        this.codec = codec;
        this.codecHeader = codecHeader;
        this.language = language;
        this.duration = duration;
        this.mediaKey = mediaKey;
        this.eventId = eventId;
        this.subchannel = subchannel;
        this.forTarget = forTarget;
        stsMs = sts;
        uniqueId = uid;
        uuMessageId = uuMid;
        this.autoGainControl = autoGainControl;
        replyToAddress = environment.getReplyToAddress();
        displayTextSupplier = authorNameSupplier;

        // Every context here is offline and the address also becomes alternateAddress, so the body
        // carries the supernode's public key. UDP is added even for a TCP-only server, unlike in
        // the first constructor.
        final boolean sendViaProxy = true;
        String logTxtPortion = " through offline location [UDP " +  //$NON-NLS-1$
            address;
        alternateAddress = address;
        contexts.add(new MessageBeginContext(address, false /* UDP */, sendViaProxy));
        if (address.getRank() > 10)
        {
            contexts.add(new MessageBeginContext(address, true /* TCP */, sendViaProxy));
            logTxtPortion += ", TCP " + address; //$NON-NLS-1$
        }
        logTxtPortion += "]"; //$NON-NLS-1$
        // The address is recorded even when only its UDP context exists.
        usedAddresses.add(address);

        Logger logger = this.environment.getLogger();
        LogWriter.write(logger,
            new StringBuilder("(MESSAGE) Sending connect [").append(this.messageId).append("] to ") //$NON-NLS-1$ //$NON-NLS-2$
                .append(contact).append(logTxtPortion).append(", reply to: ").append(replyToAddress) //$NON-NLS-1$
                .append("; media key: "), //$NON-NLS-1$
            getMediaKeyFingerprint());
    }
}
