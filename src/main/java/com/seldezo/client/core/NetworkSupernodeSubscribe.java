/*
 * Subscribes this device to a supernode and reads back what the supernode returns. The request
 * carries the device's reportable addresses, keepalive timeouts, push notification settings,
 * connection cookie and an optional kick signature. The reply supplies the supernode username,
 * locations, message key, payload limit, session flags and timing values. Without TLS, connect
 * first fetches the public key for the address just reached; createPacket passes that key to the
 * packet builder, and onResponse checks the reply's signature with it. sendPacket stamps the send
 * time so that applyTimeCorrection can later combine it with the reply's timestamps. Most failures
 * go through failWithTimeout, which keeps the first message together with a delay in seconds.
 */
package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.config.Config;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionAttemptResult;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.SocketTcp;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.platform.AesKeyImpl;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * (SN) Subscribes to user status changes.
 * <p/>
 * The request tells the supernode the locations and timeouts of this device.
 */
public class NetworkSupernodeSubscribe extends NetworkDialogueImpl {
    private static final String LOG_PREFIX = "(SN) ";

    private final boolean tls;

    /**
     * Full constructor: always uses TCP, takes the TLS choice from the caller, and adds a context
     * only when initialAddresses is non-empty.
     */
    public NetworkSupernodeSubscribe(NetworkCoreEnvironment environment, List<NetworkAddress> initialAddresses, String username, String network, List<NetworkAddress> addresses, boolean tls, boolean sendKickSignature, boolean extendedReconnect) {
        super(environment, true, LOG_PREFIX);

        useTcp = true;
        this.username = username;
        this.network = network;
        this.addresses = addresses;
        this.sendKickSignature = sendKickSignature;
        this.extendedReconnect = extendedReconnect;
        this.initialAddresses = initialAddresses;
		Account account = environment.getAccount();
		deviceUniqueId = account.getDeviceUniqueIdentifier();
		this.tls = tls;
		Config config = environment.getConfig();
		// A shift timeout is sent only for a shared device whose configuration ends the shift on
		// app exit; otherwise 0 is sent.
		if (account.getSharedDeviceConfigEntry().getValue() && config.getEndShiftOnAppExit().getValue()) {
			shiftTimeoutSec = config.getSharedDevicesShiftTimeoutSec().getValue();
		}
		if (this.initialAddresses != null && !this.initialAddresses.isEmpty()) {
			Context context = new Context(this.initialAddresses);
			contexts.add(context);
		}
	}

    /**
     * Short form: useTcp stays false, so createConnection builds a UDP connection, and TLS follows
     * the supernodes' current setting.
     */
    public NetworkSupernodeSubscribe(NetworkCoreEnvironment environment, String username, String network, List<NetworkAddress> addresses, boolean sendKickSignature, boolean extendedReconnect) {
        super(environment);
        this.username = username;
        this.network = network;
        this.addresses = addresses;
        this.sendKickSignature = sendKickSignature;
        this.extendedReconnect = extendedReconnect;
        Context context = new Context();
        contexts.add(context);
        tls = environment.getSupernodes().getTls();
    }

    public NetworkSupernodeSubscribe(NetworkCoreEnvironment environment, String username, String network, List<NetworkAddress> addresses, boolean enableOffline, boolean sendKickSignature, boolean extendedReconnect) {
        this(environment, username, network, addresses, sendKickSignature, extendedReconnect);
        // Replaces the field's default of true; the flag also decides whether the push token goes
        // into the request.
        this.enableOffline = enableOffline;
    }

    // Input parameters.
    private String username6;
    /**
     * Set only by the full constructor; selects TCP in createConnection and allows keeping the
     * socket in onResponse.
     */
    private boolean useTcp;
    /**
     * Null until a reply contains a valid address.
     */
    private List<NetworkAddress> locations;
    private List<NetworkAddress> initialAddresses;
    private final List<NetworkAddress> addresses;
    /**
     * Delay in seconds recorded by the first failWithTimeout; -1 means no failure yet.
     */
    private int timeout2 = -1;
    private boolean enableOffline = true;
    private final boolean sendKickSignature;
    private final boolean extendedReconnect;
    private String deviceUniqueId;
	private int shiftTimeoutSec = 0;

    // Outbound parameters.
    private long sendTimeMs = 0;

    // Inbound parameters.
    private int maxPayloadSize;
    private int offlineDelayMs;
    private AesKey aesKey;
    private long timestampMs;
    private long receiveTs, responseTs;
    private long sessionFlags;

    // Connection state exposed to the caller.
    private ConnectionTcp tcpConnection;
    /**
     * Socket taken from a successful TCP reply; createConnection passes it back in on later
     * attempts by this object.
     */
    private SocketTcp socket;
    private ConnectionAttemptResult attemptResult;

    @Override
    public Connection connect(Context context) {
        Connection connection = super.connect(context);
        // Records the attempt outcome even when the connection failed.
        attemptResult = context.connectionResult;

        if (connection != null && !tls) {
            LoginServerConnector loginServer = environment.getLoginServerConnector();
            NetworkAddress snAddress = connection.getHostAddress();
            // The key is fetched synchronously for the host actually connected to, using the
            // current login server.
            if (snAddress != null) {
				NetworkPublicKeyGet dialogue = new NetworkPublicKeyGet(environment, snAddress, loginServer.getCurrentLoginServer());
                dialogue.run();
                publicKey = dialogue.getPublicKey();
            } else {
                publicKey = null;
            }
            
            if (publicKey == null) {
                // Uses an 11-second delay instead of the default 10; since failWithTimeout keeps
                // the first call, this message and delay survive later failures such as a read
                // error.
                failWithTimeout("can't get sn public key", 11);
                // The disconnected connection is still returned, with errorOccurred already set.
                connection.disconnect();
            }
        }
        
        return connection;
    }

    @Override
    public Connection createConnection(Context context) {
        if (useTcp) {
            environment.getLogger().write(LOG_PREFIX + "Creating a tcp connection");
            tcpConnection = (ConnectionTcp) environment.createConnectionTcp(socket);
            tcpConnection.setConnectTimeout(getSupernodeConnectTimeout());
            return tcpConnection;
        } else {
            environment.getLogger().write(LOG_PREFIX + "Creating UDP connection");
            return createUdpConnection(0);
        }
    }

    @Override
    public int getMaxDuration() {
        return 10 * 1000;
    }

    @Override
    public void cancel() {
        super.cancel();
        environment.getLogger().write(LOG_PREFIX + "Cancelling connection");
        // Reads the field once, so the null check and the disconnect act on the same object even
        // if createConnection replaces it meanwhile.
        ConnectionTcp connection = tcpConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onConnectError(Context context) {
        super.onConnectError(context);
        String info = context.error;
        if (info == null) { 
            info = "can't connect"; 
        }
        failWithTimeout(info, -1);
    }

    @Override
    public void onResponse(Context context) {
        String info = null;
        JSONObject o = null;
        
        ProtocolParser parser = context.parser;
        if (parser != null && parser.getContentType() == 0) {
            try {
                o = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                // An empty or missing "error" becomes null, so only a non-empty server error
                // counts as a failure.
                info = (String)Utils.emptyToNull(o.optString("error", ""));
            }
            catch (Throwable e) {
                // The o == null check below then replaces this class name with "bad response",
                // because o was never assigned.
                info = e.getClass().getName();
            }
            if (o == null) {
                info = "bad response";
            }
        } else {
            // Also covers a missing parser; since info is set, the parser.getUsername call below
            // is never reached.
            info = "unrecognized response";
        }
        
        if (info != null) {
            failWithTimeout(info, -1);
            return;
        }
        
        // The username comes from the parser, not from the JSON body; an empty one fails the
        // subscribe.
        username6 = parser.getUsername();
        if (username6 == null || username6.length() <= 0) {
            failWithTimeout("empty sn", -1);
            return;
        }

        if (!tls) {
            // A key that connect could not fetch fails here just like a bad signature.
            if (publicKey == null || !parser.verifySignature(publicKey)) {
                failWithTimeout("can't verify sn signature", -1);
                return;
            }
        }
        
        String mkey;
        mkey = o.optString("mkey");
        // When "mkey" is absent or empty, aesKey is left as it was.
        if (!Utils.isEmpty(mkey)) {
            aesKey = new AesKeyImpl(environment.getLogger(), environment.getCrypto().decodeBase64(mkey));
        }
        
        // Offline delay.
        offlineDelayMs = o.optInt("omd") * 1000;
        
        // Timestamp.
        timestampMs = o.optLong("timestamp") * 1000L;
        // These two raw values are passed unchanged to the time correction, unlike "timestamp",
        // which is converted from seconds, so 5 becomes 5000 ms.
        receiveTs = o.optLong("receive_ts");
        responseTs = o.optLong("response_ts");
        
        // Session flags.
        sessionFlags = o.optLong("sf");
        
        // Max payload size.
        maxPayloadSize = o.optInt("mps", 262144);
        
        // Locations.
        JSONArray a = o.optJSONArray("location");
        // A missing "location" array leaves locations null and triggers the failure below.
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                
                String str = a.optString(i, "");
                NetworkAddress address = new NetworkAddress(str);
                // Invalid entries are skipped, including the "" used for non-string items; one
                // valid entry is enough to finish.
                if (address.isValidClientAddress()) {
                    if (locations == null) {
                        locations = new ArrayList<NetworkAddress>();
                    }
                    finished = true;
                    locations.add(address);
                    
                    // Keep the TCP socket so that it can be reused.
                    if (useTcp) {
                        // The socket is taken at most once, on the first valid location, and only
                        // from a TCP connection.
                        if (socket == null) {
                            if (context.connection != null && context.connection.isTcp()) {
                                ConnectionTcp tcpConnection = (ConnectionTcp)context.connection;
                                socket = tcpConnection.takeSocket();
                            }
                        }
                    }
                }
            }
        }
        
        // Here locations is null only when no entry was valid, and finished then stays false.
        if (locations == null) {
            failWithTimeout("empty sn locations list", -1);
        }
    }

    @Override
    public void onReadFailed(Context context) {
        failWithTimeout("can't read", -1);
        super.onReadFailed(context);
    }

    /**
     * Meaningful only after a successful exchange: sendTimeMs is set in sendPacket and the other
     * values in onResponse, and all are 0 before that.
     */
    public void applyTimeCorrection() {
		TimeHelper.applyServerTimeCorrection(
                environment.getLogger(),
            getSendTimeMs(), 
            getReceiveTs(),
            getResponseTs(),
            TimeHelper.getSystemTime(),
            getTimestampMs());
    }
    
    public List<NetworkAddress> getInitialAddresses() {
        return initialAddresses;
    }

    public ConnectionAttemptResult getAttemptResult() {
        
        return attemptResult;
    }

    public List<NetworkAddress> getLocations() {
        
        return locations;
    }

    public int getMaxPayloadSize() {
        
        return maxPayloadSize;
    }

    public AesKey getAesKey() {
        
        return aesKey;
    }

    public int getOfflineDelayMs() {
        
        return offlineDelayMs;
    }

    public long getSendTimeMs() {
        
        return sendTimeMs;
    }
    
    public long getReceiveTs() {
        
        return receiveTs;
    }
    
    public long getResponseTs() {
        
        return responseTs;
    }
    
    public long getTimestampMs() {
        
        return this.timestampMs;
    }
    
    public int getTimeout() {
        
        return timeout2;
    }
    
    public long getSessionFlags() {
        return sessionFlags;
    }
    
    private RsaKeyPublic publicKey;

    public RsaKeyPublic getPublicKey() {
        return publicKey;
    }

    public String getUsername() {
        return username6;
    }

    public SocketTcp getSocket() {
        return socket;
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection conn = context.connection;
        if (conn != null) {
            // A TLS packet carries no supernode key and no OAEP flag; the other path needs the key
            // fetched in connect.
            if (tls) {
                return Protocol.getPacket(false, buildSubscribePacket(addresses), username,
                        conn.getConnectionId(), conn.getConfirmationId(), true, network, null,
                        null, null, null, null, null, false, environment.getRsaKeyPair(),
                        false, environment.getCrypto());
            } else {
                if (publicKey != null) {
					return Protocol.getPacket(false, buildSubscribePacket(addresses), username,
						conn.getConnectionId(), conn.getConfirmationId(), true, network, null,
						null, null, null, publicKey, null, false, environment.getRsaKeyPair(),
						environment.getAccount().getRsaOaepPaddingSupported(), environment.getCrypto());
                } else {
                    failWithTimeout("can't encrypt data", -1);
                    return null;
                }
            }
        } else {
            failWithTimeout("can't create connection", -1);
            return null;
        }
    }

    @Override
    public void onSendFailed(Context context) {
        failWithTimeout("can't send", -1);
        super.onSendFailed(context);
    }

    @Override
    public int sendPacket(Context context, Connection connection) {
        // Stamped just before sending, so the round trip used by applyTimeCorrection starts at the
        // send.
        sendTimeMs = TimeHelper.getSystemTime();
        return super.sendPacket(context, connection);
    }

    private byte[] buildSubscribePacket(List<NetworkAddress> list) {
        boolean wifi = environment.isNetworkTypeWifi();
        // Both timeouts are millisecond sums truncated to whole seconds by integer division, so
        // 75999 becomes 75.
        long timeout = (wifi ? Constants.getWifiSnkaInterval(false, 0) : Constants.getMobileSnkaInterval(false, 0))
                + Constants.getTcpTimeoutBase();
        timeout /= 1000;
        long udpTimeout = (wifi ? Constants.getWifiRlkaInterval() : Constants.getMobileRlkaInterval())
                + Constants.getRlkaTimeoutMargin();
        udpTimeout /= 1000;
        
        PushNotifications pushNotifications = environment.getPushNotifications();
        Config config = environment.getConfig();
        boolean alwaysOn;
        // always_on is true only when push notifications are enabled and the config asks for it.
        if (pushNotifications.getEnabled()) {
            alwaysOn = config.getAlwaysOn().getValue();
        } else {
            alwaysOn = false;
        }
        
        // Push notification token.
        String pnKey = pushNotifications.getTokenKey();
        String pnValue = pushNotifications.getTokenVal();
        
        // Push notification project.
        String projectKey = pushNotifications.getProjectKey();
        String projectValue = pushNotifications.getProjectVal();
        
        String deviceId = environment.getDeviceId();
        
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        
        // Command, protocol version.
        sb.append(JSONObject.quote("command")); sb.append(":"); sb.append(JSONObject.quote("subscribe")); sb.append(",");
        sb.append(JSONObject.quote("v")); sb.append(":"); sb.append(environment.getLoginServerConnector().getProtocolVersion()); sb.append(",");
        // Device id.
        sb.append(JSONObject.quote("did")); sb.append(":"); sb.append(JSONObject.quote(deviceId)); sb.append(",");
		sb.append(JSONObject.quote("enable_offline")); sb.append(":"); sb.append(enableOffline); sb.append(",");
		sb.append(JSONObject.quote("sf")); sb.append(":"); sb.append(environment.getClientFeatures()); sb.append(",");
		sb.append(JSONObject.quote("f")); sb.append(":"); sb.append(getFeatures2()); sb.append(",");
		// "df" is 512 when text messages are disallowed and 0 otherwise.
		sb.append(JSONObject.quote("df")); sb.append(":"); sb.append((config.getAllowTextMessages().getValue()) ? 0L : 512L); sb.append(",");
		sb.append(JSONObject.quote("shift_timeout_sec")); sb.append(":"); sb.append(shiftTimeoutSec); sb.append(",");
		sb.append(JSONObject.quote("pn")); sb.append(":"); sb.append(JSONObject.quote(deviceUniqueId)); sb.append(",");
		sb.append(JSONObject.quote("location")); sb.append(":[");
        
        if (list != null) {
            boolean first = true;
            for (int i = 0; i < list.size(); i++) {
                NetworkAddress addr = list.get(i);
                if (addr != null) {
                    int rank = addr.getRank();
                    if (rank == 30 || rank == 40 || rank == 15) {
                        // Addresses of these ranks are not reported.
                        continue;
                    }
                    // The first flag puts commas only between items, so skipped or null entries
                    // leave no stray comma; a null or empty list gives "location":[].
                    if (!first) { sb.append(","); }
                    sb.append(JSONObject.quote(addr.toString(false)));
                    first = false;
                }
            }
        }

        sb.append("],"); sb.append(JSONObject.quote("timeout")); sb.append(":"); sb.append(timeout); sb.append(",");
        sb.append(JSONObject.quote("udp_timeout")); sb.append(":"); sb.append(udpTimeout); sb.append(",");
        sb.append(JSONObject.quote("connection_cookie")); sb.append(":"); sb.append(JSONObject.quote(environment.getConnectionCookie())); sb.append(",");
        sb.append(JSONObject.quote("always_on")); sb.append(":"); sb.append(alwaysOn); sb.append(",");

        // The project key and value are always sent; the push token key and value are sent only
        // with offline delivery enabled. All of these come from the push notification settings.
        sb.append(JSONObject.quote(projectKey)); sb.append(":"); sb.append(JSONObject.quote(projectValue));
        if (enableOffline) {
            sb.append(","); sb.append(JSONObject.quote(pnKey)); sb.append(":"); sb.append(JSONObject.quote(pnValue));
        }
        if(sendKickSignature) {
            RsaKeyPair keys = environment.getRsaKeyPair();
            // Without a key pair the whole request is abandoned, and the error goes through
            // setError rather than failWithTimeout.
            if(keys == null) {
                setError("null rsa key pair");
                return null;
            }
            // The kick message is a fixed online status_update; the signature sent with it covers
            // exactly these bytes.
            String data_01= "{\"command\":\"status_update\",\"status\":\"online\"}";
			byte[] blob=StringHelper.toBytes(data_01);

              sb.append(",");
              sb.append(JSONObject.quote("kick_message"));
              sb.append(":");
              sb.append(JSONObject.quote(data_01));
              sb.append(",");
              sb.append(JSONObject.quote("kick_signature"));
              sb.append(":");
              sb.append(JSONObject.quote(keys.getKeyPrivate().sign(blob)));
        }
        if (extendedReconnect) {
            sb.append(",");
            sb.append(JSONObject.quote("extended_reconnect"));
            sb.append(":true");
        }
        sb.append("}");
        
        return StringHelper.toBytes(sb.toString());
    }
    
    /**
     * errorOccurred is set on every call, but errorInfo and the delay only on the first, with -1
     * meaning 10 seconds. For example, ("can't get sn public key", 11) followed by ("can't read",
     * -1) keeps the first message and 11.
     */
    public void failWithTimeout(String info, int timeoutSeconds) {
        errorOccurred = true;
        if (timeout2 == -1) {
            errorInfo = info;
            if (timeoutSeconds == -1) {
                timeout2 = 10;
            } else {
                timeout2 = timeoutSeconds;
            }
        }
    }
}
