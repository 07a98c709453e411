/*
 * Asks the current login server for a user's contact details (email, phone, paypal and the two
 * verification flags) in a single TCP dialogue. The constructor adds a context only when a current
 * login server is known. createPacket encrypts a get_user_info command, either in TLS mode or with
 * the login server's RSA public key. onResponse copies the JSON reply into the fields and sets
 * loaded, which isSuccess reports; until then the getters return default values.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import org.json.JSONObject;

public class NetworkGetUserInfo extends NetworkDialogueImpl {
    public NetworkGetUserInfo(NetworkCoreEnvironment environment, String username) {
        super(environment);
        // username3 is the user being queried and goes into the JSON body, while the inherited
        // username is passed to the packet builder as the sender.
        this.username3 = username;
        NetworkAddress best = environment.getLoginServerConnector().getCurrentLoginServer();
        if (best != null) {
            contexts.add(new Context(new NetworkAddress(best)));
        }
    }

    private final String username3;
    private String email;
    private boolean emailVerified;
    private String phone;
    private boolean phoneVerified;
    private String paypal;
    private boolean loaded;

    public String getEmail() {
        return email;
    }

    @Override
    public Connection createConnection(Context context) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public boolean isSuccess() {
        return loaded;
    }

    @Override
    public int getMaxDuration() {
        // The dialogue is allowed at most 5000 ms.
        return 5000;
    }

    @Override
    public void onConnectError(Context context) {
        // Only flags the error; finished is set elsewhere.
        errorOccurred = true;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser p = context.parser;
        if (p != null) {
            // Only bodies of content type 0 are parsed; others leave loaded false but still finish
            // the dialogue.
            if (p.getContentType() == 0) {
                try {
                    JSONObject obj = new JSONObject(StringUtils.emptyIfNull(p.getBodyString()));
                    String error = obj.optString("error", "");
                    // A missing or empty "error" means success; optString defaults each absent
                    // field to "" and each absent flag to false.
                    if (error.length() == 0) {
                        email = obj.optString("email");
                        phone = obj.optString("phone");
                        paypal = obj.optString("paypal");
                        phoneVerified = obj.optBoolean("phone_verified");
                        emailVerified = obj.optBoolean("email_verified");
                        loaded = true;
                    } else {
                        Log.writeErrorEntry("Failed to get user info for " + username3 + " (" + error + ")");
                    }
                } catch (Throwable ex) {
                }
            }
        }

        // Set after any response, successful or not, so the dialogue ends once a reply is seen.
        finished = true;
    }

    @Override
    public void onReadFailed(Context context) {
        errorOccurred = true;
        super.onReadFailed(context);
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public String getPaypal() {
        return paypal;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection conn = context.connection;
        if (conn != null) {
            // The TLS branch passes no server key and no OAEP padding.
            if (context.getAddress().getTLS()) {
                return Protocol.getEncryptedSignedPacket(true,
                        buildGetUserInfoJson(username3),
                        username, conn.getConnectionId(), conn.getConfirmationId(), network, null, null, null, null,
                        null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
            }

            // Without TLS, the login server's public key is required. Padding follows whether the
            // account supports RSA-OAEP.
            RsaKeyPublic key = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
            if (key != null) {
                boolean sendPadding = environment.getAccount().getRsaOaepPaddingSupported();
                return Protocol.getEncryptedSignedPacket(true,
                        buildGetUserInfoJson(username3),
                        username, conn.getConnectionId(), conn.getConfirmationId(), network, null, null, null,
                        null, key, false, environment.getRsaKeyPair(), sendPadding, environment.getCrypto());
            } else {
                Log.writeErrorEntry("Can't request private info (can't encrypt data)");
            }
        } else {
            Log.writeErrorEntry("Can't request private info (can't create connection)");
        }

        return null;
    }

    @Override
    public void onSendFailed(Context context) {
        errorOccurred = true;
        super.onSendFailed(context);
    }

    /**
     * Builds {"command":"get_user_info","username":"alice"}; JSONObject.quote escapes the name, so
     * a"b becomes "a\"b".
     */
    private static byte[] buildGetUserInfoJson(String username) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"command\":\"get_user_info\",");
        builder.append("\"username\":").append(JSONObject.quote(username));
        builder.append("}");
        return StringHelper.toBytes(builder.toString());
    }
}
