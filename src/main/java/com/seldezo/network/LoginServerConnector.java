package com.seldezo.network;

import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.config.LoginServersConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.core.Customization;
import com.seldezo.core.EventBusListener;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.SignInType;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.util.Bool;
import com.seldezo.util.Trigger;
import com.seldezo.utils.ObjectRef;

import java.util.List;

/**
 * The client's side of the login server: sign-in (LOGIN_INIT, logon, contact list, server config
 * and supernode list) and the account, channel and contact list requests that go to it. Each
 * request is one exchange over a TCP or TLS connection.
 */
public interface LoginServerConnector {
    /**
     * Signs in to the first login server that answers. The contact list goes to the delegate
     * before this returns.
     */
    LoginResult signIn(Account account, String deviceId, String code, String language, Trigger trigger,
            SignInType signInType, Customization customization, LoginServersConfig loginServers) throws LoginException;

    /**
     * The account the connector works for; null clears it.
     */
    void configure(Account account);

    Account getAccount();

    void setDelegate(EventBusListener delegate);

    /**
     * Takes over the TLS setting of the config; true when it changed since the last call.
     */
    boolean applyNetworkSettings();

    /**
     * Whether the sessions of this sign-in use TLS, as the login server asked.
     */
    boolean getUseTls();

    /**
     * Whether the last login server connection was made over TLS.
     */
    boolean isTlsApplied();

    /**
     * The protocol version the login server gave in LOGIN_INIT.
     */
    int getProtocolVersion();

    /**
     * The login server of the last sign-in, with its TLS flag and realm; null before one.
     */
    NetworkAddress getCurrentLoginServer();

    /**
     * The key requests to the login server are encrypted with when TLS is not used.
     */
    RsaKeyPublic getCurrentLoginServerPublicKey();

    RsaKeyPublic getContactPublicKey(Contact contact);

    RsaKeyPublic getSupernodePublicKeyByAddr(NetworkAddress address);

    /**
     * The key of the supernode of that name, asked over socket, or of the login server when null.
     */
    RsaKeyPublic getSupernodePublicKeyByName(String name, SocketTcp socket);

    /**
     * Fetches the contact list again and hands it to the delegate; true when the reply came.
     */
    boolean regetContacts(Account account, boolean subscribeNeeded, boolean serverConfigUnchanged);

    void saveBuddyList(Account account, ContactListImpl contactList);

    void saveAdhocList(Account account, ContactListImpl contactList);

    void getChannelInfo(Account account, Channel channel);

    SubscribeChannelResult subscribeChannel(Account account, String channelName);

    boolean unsubscribeChannel(Account account, String channelName);

    /**
     * -1 when the channel was created, otherwise an error code; the server time of the creation
     * goes to startTimestamp.
     */
    int createChannel(Account account, String name, String description, ChannelType channelType, String password,
            ObjectRef<Long> startTimestamp);

    /**
     * -1 when the channel was updated, otherwise an error code.
     */
    int updateChannel(Account account, String name, String description, ChannelType channelType, boolean publicAccess,
            boolean maskName, String masterPasswordHash);

    List<User> getUsersByEmail(Account account, String email);

    List<User> getUsersByPhoneNumber(Account account, String phone);

    /**
     * Asks whether the name is free; the answer goes to available. False when no answer came.
     */
    boolean checkUsername(Customization customization, String username, Bool available, String language);

    /**
     * Whether the name holds only the characters that usernames may have.
     */
    boolean verifyUsername(String username);

    Account createAccount(String username, String password, String email, String phone, String deviceId,
            String clientId, Customization customization) throws LoginServerCommandException;

    Account changePassword(String password, String newPassword, Account account, Customization customization)
            throws LoginServerCommandException;

    /**
     * Removes the account from the server; its password confirms it.
     */
    void removeAccount(String password, Account account, Customization customization) throws LoginServerCommandException;
}
