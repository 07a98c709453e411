package com.seldezo.network;

import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.NetworkPublicKeyGet;
import com.seldezo.client.core.NetworkUsernameFind;
import com.seldezo.client.core.events.ContactListEvent;
import com.seldezo.client.core.login.LoginAttemptResult;
import com.seldezo.client.core.login.LoginInitEndpoint;
import com.seldezo.client.core.login.LoginInitResult;
import com.seldezo.config.LoginServersConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.EventBusListener;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.util.Bool;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Trigger;
import com.seldezo.utils.ObjectRef;
import com.seldezo.utils.StringHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Talks to the login server over the one socket it owns, one request at a time. Sign-in sends
 * LOGIN_INIT (which tells the protocol version and whether TLS is used) and logon over the same
 * connection; the logon reply carries the contact list with the server config, the supernodes,
 * the alternate login servers and the account state. Later requests open a new connection each
 * and are signed with the account's key.
 */
public class LoginServerConnectorImpl implements LoginServerConnector {
    private static final int READ_TIMEOUT_MS = 20000;

    private final Logger logger;
    private final NetworkCoreEnvironment environment;
    private final Accounts accounts;
    private final Favorites favorites;
    private final UserCategorizationManager userCategorizationManager;
    private final ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase processCurrentAccountSilencedMessagesState;
    private final ProcessContactsSilencedMessagesStatusFromLoginUseCase processContactsSilencedMessagesStatus;
    private final ProtocolParser protocolParser;
    private final SocketTcpImpl socket;
    private final ContactDependencies contactDependencies;
    private final PowerManager powerManager;

    private EventBusListener delegate;
    private Account account;
    private NetworkAddress currentServer;
    private RsaKeyPublic currentServerKey;
    private String network;
    private int protocolVersion = 2;
    private boolean useTls;
    private Boolean appliedEnableTls;

    @Inject
    public LoginServerConnectorImpl(Context context, Logger logger, NetworkCoreEnvironment networkCoreEnvironment,
            Accounts accounts, Favorites favorites, UserCategorizationManager userCategorizationManager,
            ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase processCurrentAccountSilencedMessagesStateFromLoginUseCase,
            ProcessContactsSilencedMessagesStatusFromLoginUseCase processContactsSilencedMessagesStatusFromLoginUseCase,
            ProtocolParser protocolParser, SocketTcpImpl socketTcp, ContactDependencies contactDependencies,
            Customizations customizations, PersistingStorage persistingStorage, PowerManager powerManager) {
        this.logger = logger;
        this.environment = networkCoreEnvironment;
        this.accounts = accounts;
        this.favorites = favorites;
        this.userCategorizationManager = userCategorizationManager;
        this.processCurrentAccountSilencedMessagesState = processCurrentAccountSilencedMessagesStateFromLoginUseCase;
        this.processContactsSilencedMessagesStatus = processContactsSilencedMessagesStatusFromLoginUseCase;
        this.protocolParser = protocolParser;
        this.socket = socketTcp;
        this.contactDependencies = contactDependencies;
        this.powerManager = powerManager;
    }

    // Sign-in

    @Override
    public synchronized LoginResult signIn(Account account, String deviceId, String code, String language, Trigger trigger,
            SignInType signInType, Customization customization, LoginServersConfig loginServers) throws LoginException {
        // Alternate servers named by an earlier sign-in are tried before the primary ones.
        List<NetworkAddress> servers = new ArrayList<>();
        NetworkAddress[] alternates = loginServers != null ? loginServers.getLoginServers() : null;
        if (alternates != null) {
            Collections.addAll(servers, alternates);
        }
        NetworkAddress[] primaries = customization.getPrimaryLoginServerAddresses();
        if (primaries != null) {
            Collections.addAll(servers, primaries);
        }
        List<LoginInitEndpoint> endpoints = new ArrayList<>();
        for (NetworkAddress server : servers) {
            LoginInitEndpoint endpoint = new LoginInitEndpoint(new NetworkAddress(customization.addLoginSeverPort(server),
                    environment.getEnableTls(), customization.getTlsRealm()), false);
            if (!endpoints.contains(endpoint)) {
                endpoints.add(endpoint);
            }
        }
        RsaKeyPair keys = account.getRsaKeyPair();
        if (keys == null || !keys.isValid()) {
            account.createRsa();
        }
        LoginException failure = new LoginException(0, null, "no login servers", account);
        for (LoginInitEndpoint endpoint : endpoints) {
            if (trigger != null && trigger.get()) {
                break;
            }
            // Cancelling the sign-in cancels the attempt in progress.
            Runnable cancel = endpoint.getTrigger()::set;
            if (trigger != null) {
                trigger.add(cancel);
            }
            try {
                LoginAttemptResult attempt = attempt(endpoint, account, deviceId, code, language, customization);
                logger.write("(LOGIN) Signed in to " + endpoint + " protocol " + protocolVersion + " tls " + useTls);
                return apply(attempt, customization, loginServers);
            } catch (LoginServerException e) {
                if (e.getJson() != null) {
                    throw new LoginException(getErrorCode(e.getErrorText()), e.getErrorText(), e.getErrorInfo(), account,
                            e.getErrorDetail(), e.getRedirectUrl());
                }
                logger.writeError("(LOGIN) Failed to sign in to " + endpoint + " (" + e.getMessage() + ")");
                failure = new LoginException(socket.hasTlsError() ? 35 : 0, null, e.getMessage(), account);
            } finally {
                if (trigger != null) {
                    trigger.remove(cancel);
                }
                socket.close();
            }
        }
        throw failure;
    }

    /**
     * LOGIN_INIT and logon over one connection to the endpoint.
     */
    private LoginAttemptResult attempt(LoginInitEndpoint endpoint, Account account, String deviceId, String code,
            String language, Customization customization) throws LoginServerException {
        String network = customization.getNetwork();
        LoginInitResult init = loginInit(endpoint.getServerAddress(), account, network, endpoint.getTrigger());
        JSONObject reply = exchange(account, network, buildLogon(init, deviceId, code, language), init.getPublicKey(),
                endpoint.getTrigger());
        this.account = account;
        this.network = network;
        currentServer = init.getAddress();
        currentServerKey = init.getPublicKey();
        protocolVersion = init.getVersion();
        useTls = init.getTls() && currentServer.getTLS();

        List<NetworkAddress> supernodes = readAddresses(reply.optJSONArray(Protocol.supernodes));
        if (!supernodes.isEmpty()) {
            account.setNearestSupernodes(supernodes);
        }
        List<NetworkAddress> servers = readAddresses(reply.optJSONArray(Protocol.servers));
        LoginResponse response = new LoginResponse(reply.optLong(Protocol.timestamp) * 1000L,
                reply.optBoolean(Protocol.neverSignedIn), reply.optBoolean(Protocol.trialNetwork),
                reply.optInt(Protocol.trialNetworkDaysLeft), reply.optBoolean(Protocol.invitationAccepted));
        try {
            favorites.loadFromJson(reply);
        } catch (Exception e) {
            logger.writeError("(LOGIN) Bad favorites list", e);
        }
        userCategorizationManager.parseLoginLists(reply);
        processCurrentAccountSilencedMessagesState.invoke(reply);
        processContactsSilencedMessagesStatus.invoke(reply);
        return new LoginAttemptResult(account, currentServer, contactListEvent(reply, true, false),
                servers.isEmpty() ? null : servers.toArray(new NetworkAddress[0]),
                StringUtils.nullIfEmpty(reply.optString(Protocol.profiles)), response);
    }

    private LoginResult apply(LoginAttemptResult attempt, Customization customization, LoginServersConfig loginServers) {
        if (attempt.getAlternateServers() != null && loginServers != null) {
            loginServers.setLoginServers(attempt.getAlternateServers());
        }
        if (attempt.getProfileServer() != null) {
            customization.setProfileServer(attempt.getProfileServer());
        }
        deliver(attempt.getContactListEvent());
        return new LoginResult(attempt.getAccount(), attempt.getAddress(), attempt.getLoginResponse());
    }

    private LoginInitResult loginInit(NetworkAddress address, Account account, String network, Trigger trigger)
            throws LoginServerException {
        connect(address);
        // Without TLS the requests are encrypted with the login server's key, which it gives on
        // the same connection.
        RsaKeyPublic key = null;
        if (!address.getTLS()) {
            NetworkPublicKeyGet get = new NetworkPublicKeyGet(environment, account.getUsername(), socket);
            get.run();
            key = get.getPublicKey();
            if (key == null) {
                throw new LoginServerException(null, "no login server key", null);
            }
        }
        LoginInitResult init = new LoginInitResult(socket, address, account, key);
        JSONObject request = new JSONObject();
        put(request, "command", Protocol.logonInit);
        put(request, Protocol.username, account.getUsername());
        init.parseResponse(exchange(account, network, request, key, trigger));
        init.setReady(true);
        return init;
    }

    private JSONObject buildLogon(LoginInitResult init, String deviceId, String code, String language) {
        Account account = init.getAccount();
        JSONObject request = new JSONObject();
        put(request, "command", Protocol.logon);
        put(request, Protocol.username, account.getUsername());
        put(request, Protocol.passwordHashLong, account.getPassword());
        if (init.getUseAuthTokens() && account.getHasToken()) {
            put(request, Protocol.token, account.getToken());
        }
        put(request, Protocol.logonCookie, init.getLogonCookie());
        put(request, Protocol.did, deviceId);
        put(request, Protocol.platform, Protocol.platformName);
        put(request, Protocol.language, language);
        put(request, Protocol.features, account.getFeatures());
        put(request, Protocol.publicKey, account.getRsaKeyPair().getKeyPublic().serialize());
        if (!StringUtils.isNullOrEmpty(code)) {
            put(request, Protocol.twofaCode, code);
        }
        try {
            favorites.writeLists(request);
        } catch (Exception e) {
            logger.writeError("(LOGIN) Can't add the favorites list", e);
        }
        return request;
    }

    /**
     * The contact list of a logon or get_buddy_list reply.
     */
    private static ContactListEvent contactListEvent(JSONObject reply, boolean subscribeNeeded,
            boolean serverConfigUnchanged) {
        ContactListEvent event = new ContactListEvent();
        event.contacts = reply.optJSONObject(Protocol.buddyList);
        event.contactsTimestamp = reply.optLong(Protocol.ts);
        event.subscribeNeeded = subscribeNeeded;
        event.serverConfigVersion = serverConfigUnchanged;
        event.hasClientFeatures = reply.has(Protocol.features);
        event.clientFeatures = reply.optLong(Protocol.features);
        event.clientFeaturesMask = reply.optLong(Protocol.featuresOff);
        return event;
    }

    private void deliver(ContactListEvent event) {
        EventBusListener listener = delegate;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    private static int getErrorCode(String error) {
        switch (StringUtils.emptyIfNull(error)) {
            case Protocol.errorInvalidPassword:
            case Protocol.errorInvalidCredentials:
                return 1;
            case Protocol.errorInvalidUsername:
                return 2;
            case Protocol.errorUpdate:
                return 13;
            case Protocol.errorBusy:
            case Protocol.errorBruteForce:
                return 16;
            case Protocol.errorLicenseError:
                return 18;
            case Protocol.errorLicenseExpired:
                return 19;
            case Protocol.errorNetworkSuspended:
                return 21;
            case Protocol.errorDeviceIdMismatch:
                return 42;
            case Protocol.twofa:
                return 47;
            case Protocol.twofaInvalid:
                return 48;
            case Protocol.inactiveAccount:
                return 49;
            case Protocol.errorDuplicateName:
                return 14;
            case Protocol.errorInappropriateTerm:
                return 55;
            case Protocol.errorPhoneRequired:
                return 40;
            case Protocol.errorInvalidCharacter:
                return 43;
            case Protocol.errorInvalidEmail:
                return 37;
            default:
                return 7;
        }
    }

    // Transport

    private void connect(NetworkAddress address) throws LoginServerException {
        socket.close();
        if (!socket.connect(address)) {
            throw new LoginServerException(null, "can't connect to " + address + ": " + socket.getLastError(), null);
        }
        socket.setReadTimeOut(READ_TIMEOUT_MS);
    }

    /**
     * Sends one request over the open connection and reads its reply. A reply with an error
     * throws with its JSON; a failed exchange throws without.
     */
    private JSONObject exchange(Account account, String network, JSONObject request, RsaKeyPublic serverKey,
            Trigger trigger) throws LoginServerException {
        byte[] data = StringHelper.toBytes(request.toString());
        RsaKeyPair keys = account != null ? account.getRsaKeyPair() : null;
        boolean encrypt = !socket.isTls() && serverKey != null;
        byte[] packet = Protocol.getPacketWithKeepAlive(true, data, account != null ? account.getUsername() : null, null,
                null, keys != null && keys.isValid(), network, null, null, null, null,
                encrypt ? serverKey : null, null, data.length > 1024, keys,
                encrypt && account != null && account.getRsaOaepPaddingSupported(), environment.getCrypto());
        if (packet == null || !socket.send(packet, 0, packet.length)) {
            throw new LoginServerException(null, "can't send: " + socket.getLastError(), null);
        }
        ProtocolParser parser = protocolParser.copy();
        parser.setRsaKeyPair(keys);
        if (!ProtocolParserImpl.readPacket(socket, parser, powerManager, READ_TIMEOUT_MS, false, null, trigger, null)
                || !parser.isDone() || parser.getContentType() != 0) {
            throw new LoginServerException(null, "can't read: " + socket.getLastError(), null);
        }
        JSONObject reply;
        try {
            reply = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
        } catch (JSONException e) {
            throw new LoginServerException(null, "bad reply", null);
        }
        String error = reply.optString(Protocol.commandError);
        if (!error.isEmpty()) {
            throw new LoginServerException(error, "login server error: " + error, reply,
                    reply.optString(Protocol.twofaAddress), reply.optString(Protocol.redirect));
        }
        return reply;
    }

    /**
     * One request on a new connection to the current login server, or to the first primary one of
     * the customization before any sign-in.
     */
    private synchronized JSONObject request(Account account, Customization customization, JSONObject request)
            throws LoginServerException {
        NetworkAddress address = currentServer;
        RsaKeyPublic key = currentServerKey;
        if (address == null && customization != null) {
            NetworkAddress[] primaries = customization.getPrimaryLoginServerAddresses();
            if (primaries != null && primaries.length > 0) {
                address = new NetworkAddress(customization.addLoginSeverPort(primaries[0]), environment.getEnableTls(),
                        customization.getTlsRealm());
            }
        }
        if (address == null) {
            throw new LoginServerException(null, "no login server", null);
        }
        try {
            connect(address);
            if (!address.getTLS() && key == null) {
                NetworkPublicKeyGet get = new NetworkPublicKeyGet(environment, null, socket);
                get.run();
                key = get.getPublicKey();
            }
            return exchange(account, customization != null ? customization.getNetwork() : network, request, key, null);
        } finally {
            socket.close();
        }
    }

    /**
     * Like request, for callers that only need to know whether it worked.
     */
    private JSONObject tryRequest(Account account, JSONObject request) {
        try {
            return request(account, null, request);
        } catch (LoginServerException e) {
            logger.writeError("(LOGIN) " + request.optString("command") + " failed (" + e.getMessage() + ")");
            return null;
        }
    }

    private static JSONObject command(String name) {
        JSONObject json = new JSONObject();
        put(json, "command", name);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static List<NetworkAddress> readAddresses(JSONArray array) {
        List<NetworkAddress> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                NetworkAddress address = new NetworkAddress(array.optString(i));
                if (address.isValidClientAddress()) {
                    result.add(address);
                }
            }
        }
        return result;
    }

    // State

    @Override
    public synchronized void configure(Account account) {
        this.account = account;
        if (account == null) {
            currentServer = null;
            currentServerKey = null;
        }
    }

    @Override
    public synchronized Account getAccount() {
        return account;
    }

    @Override
    public void setDelegate(EventBusListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized boolean applyNetworkSettings() {
        boolean enableTls = environment.getEnableTls();
        boolean changed = appliedEnableTls == null || appliedEnableTls != enableTls;
        appliedEnableTls = enableTls;
        return changed;
    }

    @Override
    public boolean getUseTls() {
        return useTls;
    }

    @Override
    public boolean isTlsApplied() {
        NetworkAddress address = currentServer;
        return address != null && address.getTLS();
    }

    @Override
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public NetworkAddress getCurrentLoginServer() {
        return currentServer;
    }

    @Override
    public RsaKeyPublic getCurrentLoginServerPublicKey() {
        return currentServerKey;
    }

    // Keys

    @Override
    public RsaKeyPublic getContactPublicKey(Contact contact) {
        NetworkPublicKeyGet get = new NetworkPublicKeyGet(environment, contact.getName(), false, true);
        get.run();
        return get.getPublicKey();
    }

    @Override
    public RsaKeyPublic getSupernodePublicKeyByAddr(NetworkAddress address) {
        NetworkPublicKeyGet get = new NetworkPublicKeyGet(environment, address, null);
        get.run();
        return get.getPublicKey();
    }

    @Override
    public RsaKeyPublic getSupernodePublicKeyByName(String name, SocketTcp socket) {
        NetworkPublicKeyGet get = socket != null ? new NetworkPublicKeyGet(environment, name, socket)
                : new NetworkPublicKeyGet(environment, name, false, true);
        get.run();
        return get.getPublicKey();
    }

    // Contact list

    @Override
    public boolean regetContacts(Account account, boolean subscribeNeeded, boolean serverConfigUnchanged) {
        JSONObject reply = tryRequest(account, command(Protocol.getBuddyList));
        if (reply != null) {
            deliver(contactListEvent(reply, subscribeNeeded, serverConfigUnchanged));
        }
        return reply != null;
    }

    @Override
    public void saveBuddyList(Account account, ContactListImpl contactList) {
        JSONObject request = command(Protocol.setBuddyList);
        put(request, Protocol.buddyList, contactList.toJson());
        if (tryRequest(account, request) != null) {
            contactList.save();
        }
    }

    @Override
    public void saveAdhocList(Account account, ContactListImpl contactList) {
        JSONObject request = command(Protocol.setBuddyList);
        put(request, "adhocs", contactList.adhocsToJson());
        if (tryRequest(account, request) != null) {
            contactList.save();
        }
    }

    // Channels

    @Override
    public void getChannelInfo(Account account, Channel channel) {
        JSONObject request = command(Protocol.getChannelInfo);
        put(request, Protocol.channel, channel.getName());
        JSONObject reply = tryRequest(account, request);
        if (reply == null) {
            return;
        }
        channel.setOwner(reply.optString(Protocol.tagContactOwner));
        channel.setDescription(reply.optString(Protocol.tagContactDescription));
        channel.setTotalCount(reply.optInt(Protocol.tagContactSubscribers));
        channel.setPasswordProtected(reply.optBoolean(Protocol.channelProtected));
        if (reply.has(Protocol.channelOptions)) {
            channel.setChannelOptions(reply.optInt(Protocol.channelOptions));
        }
    }

    @Override
    public SubscribeChannelResult subscribeChannel(Account account, String channelName) {
        JSONObject request = command(Protocol.subscribe);
        put(request, Protocol.channel, channelName);
        try {
            request(account, null, request);
            return SubscribeChannelResult.Success;
        } catch (LoginServerException e) {
            return Protocol.errorNotFound.equals(e.getErrorText()) ? SubscribeChannelResult.ErrorDoesNotExist
                    : SubscribeChannelResult.Error;
        }
    }

    @Override
    public boolean unsubscribeChannel(Account account, String channelName) {
        JSONObject request = command(Protocol.unsubscribe);
        put(request, Protocol.channel, channelName);
        return tryRequest(account, request) != null;
    }

    @Override
    public int createChannel(Account account, String name, String description, ChannelType channelType, String password,
            ObjectRef<Long> startTimestamp) {
        JSONObject request = command(Protocol.createChannel);
        put(request, Protocol.name, name);
        put(request, Protocol.description, description);
        put(request, Protocol.type, channelType.asInt());
        if (!StringUtils.isNullOrEmpty(password)) {
            put(request, Protocol.passwordHashLong, StringHelper.md5Hex(password, environment.getCrypto()));
        }
        try {
            JSONObject reply = request(account, null, request);
            startTimestamp.set(reply.optLong(Protocol.ts));
            return -1;
        } catch (LoginServerException e) {
            return getErrorCode(e.getErrorText());
        }
    }

    @Override
    public int updateChannel(Account account, String name, String description, ChannelType channelType,
            boolean publicAccess, boolean maskName, String masterPasswordHash) {
        JSONObject request = command(Protocol.channelUpdate);
        put(request, Protocol.name, name);
        put(request, Protocol.description, description);
        put(request, Protocol.type, channelType.asInt());
        put(request, "public", publicAccess);
        put(request, "mask", maskName);
        if (masterPasswordHash != null) {
            put(request, Protocol.passwordHashLong, masterPasswordHash);
        }
        try {
            request(account, null, request);
            return -1;
        } catch (LoginServerException e) {
            return getErrorCode(e.getErrorText());
        }
    }

    // Users

    @Override
    public List<User> getUsersByEmail(Account account, String email) {
        return findUsers(null, Collections.singletonList(email));
    }

    @Override
    public List<User> getUsersByPhoneNumber(Account account, String phone) {
        return findUsers(Collections.singletonList(phone), null);
    }

    private List<User> findUsers(List<String> phones, List<String> emails) {
        NetworkUsernameFind find = new NetworkUsernameFind(environment, phones, emails, true, null);
        find.run();
        List<User> users = new ArrayList<>();
        for (AddressBookContactImpl contact : find.getContacts()) {
            users.add(new UserImpl(contactDependencies, contact.getSeldezoName()));
        }
        return users;
    }

    @Override
    public boolean verifyUsername(String username) {
        if (StringUtils.isNullOrEmpty(username)) {
            return false;
        }
        for (int i = 0; i < username.length(); i++) {
            char c = username.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '_' && c != '-') {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean checkUsername(Customization customization, String username, Bool available, String language) {
        JSONObject request = command(Protocol.checkUsername);
        put(request, Protocol.username, username);
        put(request, Protocol.language, language);
        try {
            available.set(request(null, customization, request).optBoolean(Protocol.profilePathAvailable));
            return true;
        } catch (LoginServerException e) {
            logger.writeError("(LOGIN) Failed to check username " + username + " (" + e.getMessage() + ")");
            return false;
        }
    }

    @Override
    public Account createAccount(String username, String password, String email, String phone,
            String deviceId, String clientId, Customization customization) throws LoginServerCommandException {
        // The client hands in the sign-up form's username, password, email and phone, in that order.
        String passwordHash = StringHelper.md5Hex(password, environment.getCrypto());
        JSONObject request = command(Protocol.signUpSecure);
        put(request, Protocol.username, username);
        put(request, Protocol.passwordHashLong, passwordHash);
        put(request, Protocol.email, email);
        put(request, Protocol.phone, phone);
        put(request, Protocol.did, deviceId);
        put(request, "client_id", clientId);
        try {
            JSONObject reply = request(null, customization, request);
            return accounts.create(reply.optString(Protocol.username), passwordHash, customization.getNetworkUrl(),
                    customization);
        } catch (LoginServerException e) {
            throw new LoginServerCommandException(getErrorCode(e.getErrorText()), e.getErrorInfo(), e.getJson() != null,
                    e.getErrorText());
        }
    }

    @Override
    public Account changePassword(String password, String newPassword, Account account, Customization customization)
            throws LoginServerCommandException {
        String newHash = StringHelper.md5Hex(newPassword, environment.getCrypto());
        JSONObject request = command(Protocol.setPasswordSecure);
        put(request, Protocol.oldPasswordHash, StringHelper.md5Hex(password, environment.getCrypto()));
        put(request, Protocol.passwordHashLong, newHash);
        try {
            request(account, customization, request);
            return account.cloneWithNewPassword(newHash);
        } catch (LoginServerException e) {
            throw new LoginServerCommandException(getErrorCode(e.getErrorText()), e.getErrorInfo(), e.getJson() != null,
                    e.getErrorText());
        }
    }

    @Override
    public void removeAccount(String password, Account account, Customization customization)
            throws LoginServerCommandException {
        JSONObject request = command(Protocol.removeAccount);
        put(request, Protocol.passwordHashLong, StringHelper.md5Hex(password, environment.getCrypto()));
        try {
            request(account, customization, request);
        } catch (LoginServerException e) {
            throw new LoginServerCommandException(getErrorCode(e.getErrorText()), e.getErrorInfo(), e.getJson() != null,
                    e.getErrorText());
        }
    }
}
