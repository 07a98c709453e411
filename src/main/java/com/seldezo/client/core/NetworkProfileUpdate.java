/*
 * Sends a profile update to the profiles service and applies the returned profile locally. The
 * constructor builds one packet up front: a JSON header with the profile and optional picture
 * metadata, followed by the raw picture and thumbnail bytes. It targets the profiles service
 * address with the login server's TLS settings. onResponse parses the reply as a channel or user
 * profile, names it and hands it to environment.onProcessProfiles. Every failure path sets
 * errorOccurred and keeps the first message, and isSuccess is the absence of errorOccurred.
 */
package com.seldezo.client.core;

import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetworkProfileUpdate extends NetworkDialogueImpl {
    private byte[] packet;
    private int headerLength;
    private final ProfileImpl profile;
    /**
     * Set only for channel profiles; a non-null value makes onResponse parse the reply as a
     * channel profile. A channel profile whose name is null is therefore handled as a user
     * profile.
     */
    private String channelName;

    public NetworkProfileUpdate(NetworkCoreEnvironment environment, Profile p, byte[] picture, byte[] thumbnail,  boolean deletePicture) {
        super(environment);
        // Runs before profile is assigned. A build failure marks the dialogue as failed, but the
        // context below is still added when a login server is known.
        buildUpdatePacket(p, picture, thumbnail, deletePicture);
        if (p instanceof ChannelProfileImpl) {
            channelName = p.getName();
            profile = new ChannelProfileImpl();
        } else {
            profile = new UserProfile();
        }
        NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
        if (address != null) {
            contexts.add(new Context(new NetworkAddress(
                    environment.getCustomizations().provideCurrent().getProfilesServiceAddress(),
                    address.getTLS(), address.getTLSRealm())));
        }
    }

    private void buildUpdatePacket(Profile p, byte[] picture, byte[] thumbnail, boolean deletePicture) {
        // Holds the length of the binary section after the header; it is zero when no picture is
        // attached.
        int replyLength = 0;
        try {
            JSONObject j = new JSONObject();
            j.put("command", "update_profile");
            j.put("profile", p.toJsonEx());

            if (deletePicture) {
                j.put("delete_picture", true);
            } else {
                // Both picture and thumbnail must be present to attach either. deletePicture takes
                // precedence and sends no image bytes.
                if (picture != null && thumbnail != null) {
                    // Offsets are relative to the end of the header. With a 1000-byte picture and
                    // a 200-byte thumbnail, the picture is at offset 0 with size 1000, the
                    // thumbnail is at offset 1000 with size 200, and replyLength is 1200.
                    int offset = 0;

                    JSONObject pic = new JSONObject();
                    pic.put("offset", offset);
                    pic.put("size", picture.length);
                    pic.put("type", "image/jpeg");
                    j.put("picture", pic);
                    offset = picture.length;

                    pic = new JSONObject();
                    pic.put("offset", offset);
                    pic.put("size", thumbnail.length);
                    pic.put("type", "image/jpeg");
                    j.put("picture_thumb", pic);
                    offset += thumbnail.length;

                    replyLength = offset;
                }
            }

            byte[] header = StringHelper.toBytes(j.toString());
            // headerLength travels with the packet to the protocol call, marking where the JSON
            // ends. In the example above the packet is headerLength + 1200 bytes.
            headerLength = header.length;
            packet = new byte[headerLength + replyLength];
            System.arraycopy(header, 0, packet, 0, header.length);

            int offset = headerLength;
            // Copies the bytes in the order the header offsets describe, picture first.
            if (!deletePicture && picture != null && thumbnail != null) {
                System.arraycopy(picture, 0, packet, offset, picture.length);
                offset += picture.length;

                System.arraycopy(thumbnail, 0, packet, offset, thumbnail.length);
            }
        } catch (Throwable t) {
            packet = null;
            errorOccurred = true;
            setErrorIfEmpty("failed to build request [" + t + "]");
            Log.writeErrorEntry("Can't build profile data packet: " + t);
        }
    }

    @Override
    public Connection createConnection(Context context) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public boolean usesPrimaryCore() {
        return false;
    }

    @Override
    public int getMaxDuration() {
        // This is the longest limit among these dialogues: 600000, against 60000 for picture
        // uploads.
        return 600000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        if (parser == null || parser.getContentType() != 0) {
            errorOccurred = true;
            setErrorIfEmpty("invalid response [" + (parser != null ? parser.getBodyString() : "") + "]");
            return;
        }

        try {
            JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
            String error = obj.optString("error", "");
            if (error.length() > 0) {
                errorOccurred = true;
                setErrorIfEmpty("server error [" + error + "]");
                return;
            }

            ArrayList list = new ArrayList();
            if (channelName != null) {
                // getJSONObject throws when "profile" is absent, which the catch below reports as
                // invalid json. A null from fromJson just skips the update.
                ChannelProfileImpl item = ChannelProfileImpl.fromJson(obj.getJSONObject("profile"));
                if (item != null) {
                    // The name is not taken from the reply: a channel keeps the requested channel
                    // name, and a user profile takes the account username.
                    item.setName(channelName);
                    item.copy(profile);
                    list.add(item);
                }
            } else {
                UserProfile item = UserProfile.fromJson(obj.getJSONObject("profile"));
                if (item != null) {
                    item.setName(username);
                    item.copy(profile);
                    list.add(item);
                }
            }
            if (!list.isEmpty()) {
                environment.onProcessProfiles(list, null, false, networkUrl);
            }
        } catch (Throwable t) {
            errorOccurred = true;
            setErrorIfEmpty("invalid json [" + parser.getBodyString() + "]");
        }
    }

    @Override
    public void onSendFailed(Context context) {
        errorOccurred = true;
        setErrorIfEmpty("failed to send request");
        super.onSendFailed(context);
    }

    @Override
    public void onConnectError(Context context) {
        errorOccurred = true;
        setErrorIfEmpty("failed to connect");
        super.onConnectError(context);
    }

    @Override
    public void onReadFailed(Context context) {
        errorOccurred = true;
        setErrorIfEmpty("failed to receive response");
        super.onReadFailed(context);
    }

    private void setErrorIfEmpty(String error) {
        if (Utils.isEmpty(errorInfo)) {
            errorInfo = error;
        }
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection connection = context.connection;
        // packet is null when building failed in the constructor, so no request is sent.
        if (connection == null || packet == null) {
            Log.writeErrorEntry("Can't set profile data (can't create connection)");
            return null;
        }

        NetworkAddress address = context.getAddress();
        if (address.getTLS()) {
            // The command name travels inside the JSON header, so null is passed for it, while
            // headerLength and "j+" are passed in both branches. Over TLS no RSA key is passed;
            // otherwise the login server's public key is required.
            return Protocol.getEncryptedSignedUncompressedPacket(true, packet, username,
                    context.connection.getConnectionId(), connection.getConfirmationId(),
                    network, null, null, headerLength, "j+", null, null,
                    environment.getRsaKeyPair(), false, environment.getCrypto());
        }

        RsaKeyPublic pk = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
        if (pk == null) {
            Log.writeErrorEntry("Can't set profile data (can't encrypt data)");
            return null;
        }

        boolean oaep = environment.getAccount().getRsaOaepPaddingSupported();
        return Protocol.getEncryptedSignedUncompressedPacket(true, packet, username,
                context.connection.getConnectionId(), connection.getConfirmationId(),
                network, null, null, headerLength, "j+", null, pk,
                environment.getRsaKeyPair(), oaep, environment.getCrypto());
    }

    public ProfileImpl getProfile() {
        return profile;
    }

    /**
     * True unless a build, transport or reply error was recorded. A reply without a usable profile
     * still counts as success.
     */
    @Override
    public boolean isSuccess() {
        return !errorOccurred;
    }
}
