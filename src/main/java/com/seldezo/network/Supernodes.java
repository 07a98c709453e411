package com.seldezo.network;

import com.seldezo.accounts.Account;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.util.Runner;
import com.seldezo.util.Trigger;

import java.util.List;

/**
 * The sign-in to the nearest supernode and what the current one supports.
 */
public interface Supernodes {
    /**
     * Finds the nearest supernodes, subscribes to one and hands its socket to the server as the
     * pipe.
     */
    SupernodeSignInResult signIn(Account account, boolean kick, String channel, boolean secure,
            boolean checkPublicKey, String from, boolean manual, Trigger trigger) throws SupernodeException;

    void signOut(String username, String channelName, SignOutWorkflowType signOutWorkflowType);

    void kick(String username, String channelName);

    void updateStatus(int status, String profileTimestamp, String channelName, Runner runner,
            Runnable success, Runnable failure, Trigger trigger);

    void reset(List<? extends NetworkAddress> nearest);

    void setNearestSupernodes(List<? extends NetworkAddress> list);

    NetworkAddress getCurrentLocation();

    void setCurrentLocation(NetworkAddress value);

    RsaKeyPublic getCurrentPublicKey();

    String getCurrentUsername();

    boolean getTls();

    boolean getChannelUsersOverTcpSupported();

    boolean isSelectiveStatusSubscribeSupported();

    boolean isSubscribeUserStatusTimestampHintSupported();
}
