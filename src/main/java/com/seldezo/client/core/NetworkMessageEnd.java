package com.seldezo.client.core;

import com.seldezo.contacts.Contact;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Notifies the given network addresses that a media stream ends
 * for a given message.
 */
public class NetworkMessageEnd extends NetworkDialogueImpl
{
    /**
     * Creates a new instance of this class.
     * @param environment A network environment.
     * @param contact A contact the message was sent to.
     * @param messageId A message identifier.
     * @param address The supernode address.
     * @param tcp {@code true} for TCP connection, {@code false} for UDP one.
     * @param messageSize The message size.
     * @param mediaKey A network encryption key.
     */
    public NetworkMessageEnd(
        NetworkCoreEnvironment environment,
        Contact contact,
        int messageId,
        NetworkAddress address,
        boolean tcp,
        int messageSize,
        AesKey mediaKey)
    {
        super(environment);
        this.messageId = messageId;
        this.messageSize = messageSize;
        this.contact = contact;
        this.mediaKey = mediaKey;

        // With a null contact no body is built and no context is added, so nothing is sent.
        if (contact != null)
        {
            // messageSize must already be assigned here, because the body is built once and never
            // rebuilt.
            requestBody = buildRequestBody();
            noOfflineSupport = !contact.getSupportsOfflineAudios();
            contexts.add(new ContextEx(address, tcp));
            // Only this constructor sets connectDirectly, which selects stream packet size 3 or 2.
            // The list constructor uses 1.
            connectDirectly = true;
            this.environment.getLogger().write("(MESSAGE) Sending disconnect [" + messageId + "] to " + contact + " directly at " + contexts); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
    }

    /**
     * Creates a new instance of this class.
     * @param environment A network environment.
     * @param contact A contact the message was sent to.
     * @param messageId A message identifier.
     * @param addresses A list of addresses to send disconnect to.
     * @param mediaKey A network encryption key.
     */
    public NetworkMessageEnd(
        NetworkCoreEnvironment environment,
        Contact contact,
        int messageId,
        List<NetworkAddress> addresses,
        AesKey mediaKey)
    {
        super(environment);
        this.messageId = messageId;
        this.contact = contact;
        this.mediaKey = mediaKey;

        if ((contact != null) && (addresses != null))
        {
            // messageSize is never assigned in this constructor, so "size" is sent as 0.
            requestBody = buildRequestBody();
            noOfflineSupport = !contact.getSupportsOfflineAudios();
            for (NetworkAddress address : addresses)
            {
                // UDP is skipped for a TCP-only server and TCP is added only above rank 10, so an
                // address can end up with no context.
                if (!environment.getServer().isTcpOnly())
                {
                    contexts.add(new ContextEx(address, false /* UDP */));
                }
                if (address.getRank() > 10)
                {
                    contexts.add(new ContextEx(address, true /* TCP */));
                }
            }
            this.environment.getLogger().write("(MESSAGE) Sending disconnect [" + this.messageId + "] to " + contact + " at " + contexts); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
    }

    @Override
    public int getMaxDuration()
    {
        return 5000;
    }

    @Override
    public Connection createConnection(Context context)
    {
        int streamPacketSize = connectDirectly ? (((ContextEx)context).tcp ? 3 : 2) : 1;
        return createUdpConnection(streamPacketSize);
    }

    /**
     * Returns {@code true} if the server indicates that the
     * end of message has not been received.
     */
    public boolean hasLostPackets()
    {
        return lostPackets;
    }

    @Override
    public boolean isSuccess()
    {
        return succeeded;
    }

    @Override
    public void onResponse(Context context)
    {
        ProtocolParser parser = context.parser;
        String error;
        if ((parser != null) && (parser.getContentType() == 0))
        {
            // Preset so that a body which fails to parse reports "invalid json". A parsed body
            // without "error" yields "".
            error = "invalid json"; //$NON-NLS-1$
            try
            {
                String body = StringUtils.emptyIfNull(parser.getBodyString());
                JSONObject o = new JSONObject(body);
                error = o.optString("error", ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (Throwable t)
            {
            }
        }
        else
        {
            error = "unknown error"; //$NON-NLS-1$
        }

        // Handle response
        if (Utils.isEmpty(error))
        {
            // Sent successfully
            if (!noOfflineSupport && !succeeded)
            {
                // For contacts that support offline audio, success is logged from the response.
                // For the others, onConfirmed logs it.
                environment.getLogger().write("(MESSAGE) Sent disconnect [" + messageId + "] to " + contact + " at " + context.describe()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            // Success is sticky. Later error responses only update lostPackets and are not logged.
            succeeded = true;
        }
        else
        {
            // lostPackets stays set once any context reports "lost packets" (case ignored), even
            // after a success.
            lostPackets = lostPackets || (error.equalsIgnoreCase("lost packets")); //$NON-NLS-1$
            if (!succeeded)
            {
                environment.getLogger().writeError("(MESSAGE) Failed to send disconnect [" + messageId + "] to " + contact + " at " + context.describe() + " (" + error + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }
    }

    @Override
    public byte[] createPacket(Context context)
    {
        Connection connection = context.connection;
        if (connection != null)
        {
            // OAEP padding is used only when both the account and the contact support it. Echo
            // contacts get no public key in the packet.
            boolean rsaOaepPadding = environment.getAccount().getRsaOaepPaddingSupported() && contact.getSupportsRsaOaepPadding();
            return Protocol.getPacket(false,
                requestBody,
                username,
                connection.getConnectionId(),
                connection.getConfirmationId(),
                true,
                network,
                environment.getReplyToAddress(),
                null,
                null,
                null,
                contact.isEcho() ? null : contact.getPublicKey(),
                mediaKey,
                false,
                environment.getRsaKeyPair(),
                rsaOaepPadding,
                environment.getCrypto());
        }
        return null;
    }

    @Override
    public void onConfirmed(Context context)
    {
        // For contacts without offline audio support, a confirmation alone counts as success,
        // without a response body.
        if (noOfflineSupport && !succeeded)
        {
            environment.getLogger().write("(MESSAGE) Sent disconnect [" + messageId + "] to " + contact + " at " + context.describe()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            succeeded = true;
        }
    }

    @Override
    public void onReadFailed(Context context)
    {
        // Read errors are logged only while nothing has succeeded yet.
        if (!succeeded)
        {
            environment.getLogger().writeError("(MESSAGE) Failed to send disconnect [" + messageId + "] to " + contact + " at " + context.describe() + " (read error)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context)
    {
        environment.getLogger().writeError("(MESSAGE) Failed to send disconnect [" + messageId + "] to " + contact + " at " + context.describe() + " (send error)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        super.onSendFailed(context);
    }

    private byte[] buildRequestBody()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"command\":\"end_message\",\"message_id\":\""); //$NON-NLS-1$
        sb.append(messageId);
        sb.append("\",\"to\":"); //$NON-NLS-1$
        sb.append(JSONObject.quote(contact.getName()));
        sb.append(",\"size\":"); //$NON-NLS-1$
        sb.append(messageSize);
        sb.append("}"); //$NON-NLS-1$
        return StringHelper.toBytes(sb.toString());
    }

    private final Contact contact;
    private final int messageId;
    private int messageSize;
    
    private boolean connectDirectly;
    private boolean succeeded;
    private boolean noOfflineSupport;
    private boolean lostPackets;
    private final AesKey mediaKey;

    private byte[] requestBody;
}
