/*
 * Sends the user's verdict on a picture, safe or not, to each direct location of a contact over
 * UDP, encrypted to the contact's public key. The constructor rewrites the given JSON into the
 * request body and queues one context per non-null location. A reply that accepts the verdict, or
 * says the picture was already approved or declined, marks the review as done. Such a reply also
 * updates reviewState and reviewedBy from the server. isSuccess reports whether any reply was
 * done.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Contact;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkPictureReview extends NetworkDialogueImpl {

    public NetworkPictureReview(NetworkCoreEnvironment environment, Contact contact, String json, boolean safe) {
        super(environment);

        // reviewState is 1 for safe and 2 otherwise; reviewedBy starts as the environment's
        // username until a reply names the reviewer.
        reviewState = safe ? 1 : 2;
        reviewedBy = environment.getUsername();
        this.contact = contact;

        try {
            // The old "reviewed_by" and "review" fields are dropped and "approved" is set to the
            // verdict; if the string is not valid JSON, requestBody stays null while contexts are
            // still queued.
            JSONObject jsonObj = new JSONObject(json);
            jsonObj.remove("reviewed_by");
            jsonObj.remove("review");
            jsonObj.put("approved", safe);
            requestBody = StringHelper.toBytes(jsonObj.toString());
        } catch (Throwable e) {
            // неправильная строка JSON
        }

        // One context per non-null location, so the review goes to every direct address of the
        // contact.
        for (NetworkAddress address : contact.getLocations()) {
            if (address != null) {
                Context ctx = new Context(address);
                contexts.add(ctx);
            }
        }
    }

    @Override
    public int getMaxDuration() {
        return 5000;
    }

    @Override
    public Connection createConnection(Context ctx) {
        return createUdpConnection(1);
    }

    @Override
    public byte[] createPacket(Context ctx) {
        Connection connection = ctx.connection;

        if (connection == null)
            return null;

        // отсылаем уведомление только через UDP
        RsaKeyPublic pk = contact.getPublicKey();
        // A missing key is fetched from the login server only for contacts of type 0 and stored on
        // the contact.
        if (pk == null && contact.getType() == 0) {
            pk = environment.getLoginServerConnector().getContactPublicKey(contact);
            contact.setPublicKey(pk);
        }
        if (pk != null) {
            // OAEP padding is used only when both the account and the contact support it.
            boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported() && contact.getSupportsRsaOaepPadding();
            return Protocol.getEncryptedSignedPacket(false, requestBody, username, connection.getConnectionId(),
                connection.getConfirmationId(), network, environment.getReplyToAddress(), null, null, null, pk, false,
                environment.getRsaKeyPair(), useOaep, environment.getCrypto());
        } else {
            // Without a key the send is logged as failed and no packet is returned.
            DialogueLog.logContext(ctx, new StringBuilder("Failed to send image review to ").append(contact).append(" ("),
                ", no public key)");
        }

        return null;
    }

    @Override
    public void onResponse(Context ctx) {
        ProtocolParser parser = ctx.parser;
        boolean done = false;
        if (parser != null && parser.getContentType() == 0) {
            try {
                JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                errorInfo = json.optString("error", "");
                if (errorInfo.length() == 0) {
                    done = true;
                    // optString without a fallback gives an empty string for a missing
                    // "reviewed_by", so reviewedBy may become empty.
                    reviewedBy = json.optString("reviewed_by");
                } else if (errorInfo.equals("already approved")) {
                    done = true;
                    reviewState = 1;
                    reviewedBy = json.optString("reviewed_by");
                } else if (errorInfo.equals("already declined")) {
                    done = true;
                    reviewState = 2;
                    reviewedBy = json.optString("reviewed_by");
                }
            } catch (Throwable ex) {
                errorInfo = "can't parse";
            }
        } else {
            // Reached for non-JSON content or when no parser is set; any "error" text other than
            // the two handled above also leaves done false.
            errorInfo = "unrecognized content";
        }

        if (done) {
            // approved records that a reply was done, not the verdict itself; the verdict is in
            // reviewState.
            approved = true;
            DialogueLog.logContext(ctx, new StringBuilder("Sent image review to ").append(contact).append(" ("), ")");
        } else {
            Log.write("Failed to send image review to " + contact + " (" + ctx.getAddress() + ", error: " + errorInfo + ")");
        }
    }

    @Override
    public void onSendFailed(Context ctx) {
        // Each failure handler overwrites errorInfo, so it holds the latest failure across
        // contexts.
        errorInfo = "send error";
        DialogueLog.logContext(ctx, new StringBuilder("Failed to send image review to ").append(contact).append(" ("),
            ", send error)");
        super.onSendFailed(ctx);
    }

    @Override
    public void onReadFailed(Context ctx) {
        errorInfo = "read error";
        DialogueLog.logContext(ctx, new StringBuilder("Failed to send image review to ").append(contact).append(" ("),
            ", read error)");
        super.onReadFailed(ctx);
    }

    public interface NetworkPictureReviewEvents {
        void onReviewSet(String who, boolean safe);
        void onReviewCleared(String who, boolean safe);
    }

    /**
     * 1 for safe and 2 for not safe; after a done reply it holds the server's verdict.
     */
    public int getReviewState() {
        return reviewState;
    }

    public String getReviewedBy() {
        return reviewedBy;
    }

    @Override
    public boolean isSuccess() {
        return approved;
    }

    private final Contact contact;
    private byte[] requestBody;
    private int reviewState;
    private String reviewedBy;
    private boolean approved;
}
