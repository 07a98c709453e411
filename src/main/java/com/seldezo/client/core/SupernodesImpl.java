/*
 * Tracks the client's supernode session: a short list of primary supernodes from customizations, a
 * list of nearest supernodes, and the location, username, public key, TLS flag and feature bits of
 * the current connection. reset seeds the primary list. signIn takes the head of the nearest list
 * or asks the primaries for one. It may kick an older session, then tries nearest entries through
 * subscribeNearest and connectToSupernodes until a subscribe succeeds. Entries are removed from
 * their lists as they fail, so each lookup loop ends when a list runs out or a Trigger reports
 * cancellation. Both lists and tcpPorts are guarded by the instance lock; the session fields are
 * written without it.
 */
package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.CodecFactory;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.config.Config;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.SignOutWorkflowType;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.ConnectionAttemptResult;
import com.seldezo.network.ConnectionErrorStatus;
import com.seldezo.network.ConnectionResult;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.SocketTcp;
import com.seldezo.network.SupernodeException;
import com.seldezo.network.SupernodeSignInResult;
import com.seldezo.network.Supernodes;
import com.seldezo.platform.NetworkInfoImpl;
import com.seldezo.platform.Utils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.Trigger;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SupernodesImpl implements Supernodes {

    /**
     * Diagnostic lines carry the same "(SN)" prefix as the regular supernode lines written through
     * logger.
     */
    private void logDiagnostic(String message) {
        logger.get().writeDiagnostic("(SN) " + message);
    }

    /**
     * Every collaborator except the envelope repository and config is held as a dagger Lazy, so
     * none is resolved until a method first calls get() on it.
     */
    @Inject
    public SupernodesImpl(Lazy<NetworkCoreEnvironment> environmentProvider,
                          Lazy<MessageEnvironment> messageEnvironmentProvider,
                          Lazy<CodecFactory> codecFactoryProvider,
                          Lazy<QualityOfService> qualityOfServiceProvider,
                          Lazy<Logger> logger,
                          Lazy<AnalyticsController> analyticsProvider,
                          Lazy<Customizations> customizationsProvider,
                          Lazy<Crypto> cryptoProvider,
                          EnvelopeTypeRepository envelopeTypeRepository,
                          Config config) {
        this.environmentProvider = environmentProvider;
        this.messageEnvironmentProvider = messageEnvironmentProvider;
        this.codecFactoryProvider = codecFactoryProvider;
        this.qualityOfServiceProvider = qualityOfServiceProvider;
        this.logger = logger;
        this.analyticsProvider = analyticsProvider;
        this.customizationsProvider = customizationsProvider;
        this.cryptoProvider = cryptoProvider;
        this.envelopeTypeRepository = envelopeTypeRepository;
        this.config = config;
    }

    @Override
    public boolean getChannelUsersOverTcpSupported() {
        // Feature bits come from the session flags of the last successful subscribe and are
        // cleared to 0 at the start of each signIn, so these checks report false until a
        // connection succeeds.
        return (features & 0x08) != 0;
    }

    @Override
    public NetworkAddress getCurrentLocation() {
        // Builds a new address from currentLocation with the current TLS flag and the TLS realm of
        // the active customization, rather than returning the stored object.
        return new NetworkAddress(currentLocation, tls, customizationsProvider.get().provideCurrent().getTlsRealm());
    }

    @Override
    public RsaKeyPublic getCurrentPublicKey() {
        return currentPublicKey;
    }

    @Override
    public String getCurrentUsername() {
        return currentUsername;
    }

    @Override
    public boolean getTls() {
        return tls;
    }

    @Override
    public boolean isSelectiveStatusSubscribeSupported() {
        return (features & 0x01) != 0;
    }

    @Override
    public boolean isSubscribeUserStatusTimestampHintSupported() {
        return (features & 0x40) != 0;
    }

    @Override
    public void kick(String username, String channelName) {
        // This entry point passes no Trigger, so performKick runs its lookup with no cancel hook
        // and its kick asynchronously.
        performKick(username, channelName, null);
    }

    @Override
    public void reset(List<? extends NetworkAddress> nearest) {
        // The whole rebuild runs under the instance lock, the same lock that guards reads of both
        // lists and tcpPorts elsewhere.
        synchronized (this) {
            NetworkAddress[] addresses = customizationsProvider.get().provideCurrent().getSupernodes();

            tcpPorts = customizationsProvider.get().provideCurrent().getSupernodeTcpPorts();

            // Both lists are emptied first, so trimTo below is always 0 and the shuffle and trim
            // work from the list's head.
            primarySupernodes.clear();
            nearestSupernodes.clear();
            int trimTo = primarySupernodes.size();

            if (addresses != null) {
                for (NetworkAddress a : addresses) {
                    primarySupernodes.add(new NetworkAddress(a));
                }

                // Shuffle the default list.
                if (addresses.length > 1) {
                    // Swap first with random, except when at position 0.
                    int lastR = 0;
                    // Makes length minus one attempts to swap the head with a random slot,
                    // skipping a draw of 0 or a repeat of the previous draw. Example: with 4
                    // addresses and draws 2, 2, 3, the head swaps with slot 2, the repeat is
                    // skipped, then the new head swaps with slot 3.
                    for (int i = 0; i < addresses.length - 1; i++) {
                        int r = cryptoProvider.get().rand() % addresses.length;
                        if ((r == 0) || (lastR == r)) {
                            continue;
                        }
                        lastR = r;
                        NetworkAddress temp = primarySupernodes.get(trimTo);
                        primarySupernodes.set(trimTo, primarySupernodes.get(trimTo + r));
                        primarySupernodes.set(trimTo + r, temp);
                    }
                }

                // Trims the shuffled list to its first two entries, so findNearestSupernodes has
                // at most two primaries to try per reset. Example: 5 configured supernodes leave
                // 2.
                for (; ; ) {
                    if (primarySupernodes.size() > trimTo + 2) {
                        primarySupernodes.remove(primarySupernodes.size() - 1);
                        continue;
                    }
                    break;
                }
            }

            // Add previously received nearest addresses.
            if (nearest != null) {
                // The nearest list is refilled from the caller's previously received addresses
                // even when no primaries were configured.
                for (NetworkAddress a : nearest) {
                    nearestSupernodes.add(new NetworkAddress(a));
                }
            }
        }
    }

    @Override
    public void setCurrentLocation(NetworkAddress value) {
        currentLocation = value;
    }

    @Override
    public void setNearestSupernodes(List<? extends NetworkAddress> list) {
        // Replaces the nearest list under the lock; null leaves it empty, which makes the next
        // signIn look up new nearest supernodes.
        synchronized (this) {
            nearestSupernodes.clear();
            if (list != null) {
                nearestSupernodes.addAll(list);
            }
        }
    }

    @Override
    public SupernodeSignInResult signIn(Account account, boolean kick, String channel, boolean secure, boolean checkPublicKey, String from, boolean manual, Trigger trigger) throws SupernodeException {
        // The TLS choice is stored first because buildPortAddresses, connectToSupernodes and
        // getCurrentLocation all read this field.
        tls = secure;
        logger.get().write("(SN) Sign into sn with tls " + (tls ? "enabled" : "disabled"));

        String username = account.getUsername();
        NetworkAddress nearest = null;
        // Only the head of the nearest list is used as the candidate; it is read under the lock
        // because setNearestSupernodes and reset replace the list.
        synchronized (this) {
            if (!nearestSupernodes.isEmpty()) {
                nearest = nearestSupernodes.get(0);
            }
        }

        // A missing or invalid cached candidate triggers a lookup through the primaries, and the
        // result, even null, is saved on both the account and this instance.
        if ((nearest == null) || !nearest.isValidClientAddress()) {
            List<NetworkAddress> addresses = findNearestSupernodes(username, channel, trigger);
            if ((addresses != null) && !addresses.isEmpty()) {
                nearest = addresses.get(0);
            }
            account.setNearestSupernodes(addresses);
            setNearestSupernodes(addresses);
        }
        logDiagnostic("Sign-in supernode candidate=" + nearest + " nearestCount=" + nearestSupernodes.size());

        // Cancellation or no usable candidate ends sign-in with code 9 before any kick or
        // subscribe is attempted.
        if (((trigger != null) && trigger.get()) || ((nearest == null) || !nearest.isValidClientAddress())) {
            logDiagnostic("Sign-in aborted before subscribe cancelled=" + ((trigger != null) && trigger.get()) + " hasValidSupernode=" + ((nearest != null) && nearest.isValidClientAddress()));
            throw new SupernodeException(9, "can't find nearest supernodes");
        }

        // currentLocation is set to the candidate only for the kick, because performKick routes
        // its requests through getCurrentLocation.
        currentLocation = nearest;
        currentUsername = "";
        currentPublicKey = null;

        // A client-side kick runs only when the server cannot kick; otherwise the kick request
        // reaches the subscribe below as kick && kickSupported.
        boolean kickSupported = account.getSettings().getServerKickSupported();
        if (kick && !kickSupported) {
            performKick(username, channel, trigger);
        }
        // Session state is cleared before subscribing so a failed subscribe leaves no location,
        // key or feature bits behind; connectToSupernodes sets them again on success.
        currentLocation = null;
        currentUsername = "";
        currentPublicKey = null;
        features = 0;

        SupernodeSignInResult result = subscribeNearest(account,
                channel,
                environmentProvider.get().getPublicLocations(),
                kick && kickSupported,
                checkPublicKey,
                from,
                manual,
                trigger);

        // Any Error result, or a result that left no valid currentLocation, drops the account's
        // cached nearest list so the next sign-in looks them up again. It then throws with the
        // result's code, or -1 when the result was not an Error.
        int errorCode = -1;
        if (result instanceof SupernodeSignInResult.Error) {
            errorCode = ((SupernodeSignInResult.Error) result).getCode();
        }
        if ((errorCode != -1) || (currentLocation == null) || !currentLocation.isValidClientAddress()) {
            account.setNearestSupernodes(null);
            throw new SupernodeException(errorCode, "can't connect to a supernode");
        }
        return result;
    }

    @Override
    public void signOut(String username, String channelName, SignOutWorkflowType signOutWorkflowType) {
        // Reads currentLocation once so the null check and the unsubscribe act on the same value.
        NetworkAddress snAddress = this.currentLocation;
        // Only a workflow that asks for de-provisioning marks the unsubscribe as a logout; a null
        // workflow counts as OTHER.
        UnsubscribeType type = signOutWorkflowType != null && signOutWorkflowType.getShouldDeProvision()
                ? UnsubscribeType.LOGGED_OUT
                : UnsubscribeType.OTHER;

        if (snAddress != null) {
            NetworkCoreEnvironment env = environmentProvider.get();

            // The unsubscribe runs synchronously on the caller's thread, and currentLocation is
            // left as it is afterwards.
            NetworkSupernodeUnsubscribe unsubscribe = new NetworkSupernodeUnsubscribe(env, username, channelName, type);
            unsubscribe.run();
        } else {
            logDiagnostic("Sign-out skipped because no current supernode location");
        }
    }

    @Override
    public void updateStatus(
            int status,
            String profileTimestamp,
            String channelName,
            Runner runner,
            Runnable success,
            Runnable failure,
            Trigger trigger
    ) {
        NetworkAddress snAddress = currentLocation;
        // The update is sent only with a valid current supernode and when not already cancelled;
        // otherwise control falls to the failure path at the end.
        if ((snAddress != null) && snAddress.isValidClientAddress() && ((trigger == null) || !trigger.get())) {
            NetworkCoreEnvironment env = environmentProvider.get();

            NetworkStatusUpdate status_update = new NetworkStatusUpdate(
                    env,
                    status,
                    profileTimestamp,
                    channelName,
                    messageEnvironmentProvider.get(),
                    codecFactoryProvider.get(),
                    config,
                    envelopeTypeRepository.getSupportedTypes()
            );

            // The cancel hook is registered before the async run and removed in the completion
            // callback, so it stays attached only while this update is in flight.
            Runnable cancel = null;
            if (trigger != null) {
                cancel = () -> status_update.cancel();
                trigger.add(cancel);
            }
            logger.get().write("(SN) Update status to " + ContactImpl.statusToString(status) +
                    ", cr " + env.getConnectionRank() +
                    ", ts " + status_update.getProfileTimestamp()
            );
            Runnable finalCancel = cancel;
            // The callback runs success or failure according to the update's result; either may be
            // null and is then skipped.
            status_update.runAsync(runner, () -> {
                if (trigger != null) {
                    trigger.remove(finalCancel);
                }
                if (status_update.isSuccess()) {
                    if (success != null) {
                        success.run();
                    }
                } else {
                    logger.get().writeError("Status update failed (" + status_update.getErrorInfo() + ")");
                    if (failure != null) {
                        failure.run();
                    }
                }
            });
            return;
        }

        // Fall-through case.
        logDiagnostic("Status update skipped hasValidAddress=" + ((snAddress != null) && snAddress.isValidClientAddress()) + " cancelled=" + ((trigger != null) && trigger.get()));
        // Failure is run through the runner even when no request was made, so callers see the same
        // completion path as for a failed update.
        Runner.run(failure, runner);
    }

    /**
     * Looks up the old locations registered through the current supernode, filters them, and sends
     * a kick to those left. It returns early on cancellation, an empty lookup, or nothing left to
     * kick.
     */
    private void performKick(String channelName, String username, Trigger trigger) {
        NetworkAddress originSn = getCurrentLocation();
        logger.get().write("(SN) Starting a kick through " + originSn);

        NetworkCoreEnvironment env = environmentProvider.get();
        // Captured before the lookup so the filter below compares against the environment's
        // current public locations.
        List<NetworkAddress> currentLocationList = env.getPublicLocations();

        NetworkLocationGet locationGet = new NetworkLocationGet(env, channelName, false, originSn);
        long start = TimeHelper.getTickCount();

        Runnable cancel = null;
        if (trigger != null) {
            cancel = () -> locationGet.cancel();
            trigger.add(cancel);
        }
        // The lookup runs synchronously, with a cancel hook on the trigger for its duration.
        locationGet.run();
        if (trigger != null) {
            trigger.remove(cancel);
            if (trigger.get()) {
                logDiagnostic("Kick cancelled while requesting old locations");
                return;
            }
        }
        List<NetworkAddress> oldAddresses = locationGet.getAddresses();
        long extractOldSupernodesTime = TimeHelper.getTickCount() - start;
        // A null errorInfo with no addresses means the lookup succeeded but found nothing, which
        // is logged as normal; otherwise it is logged as an error.
        if ((oldAddresses == null) || oldAddresses.isEmpty()) {
            String errorInfo = locationGet.getErrorInfo();
            if (errorInfo == null) { // Get succeeded but did not return results
                logger.get().write("(SN) No old locations were found");
            } else { // Get failed
                logger.get().writeError("(SN) Extracting of old locations failed in " + extractOldSupernodesTime + " ms (" + errorInfo + ")");
            }
            return;
        }

        logger.get().write("(SN) Extracting of old locations took " + extractOldSupernodesTime + " ms");

        // Removes in place, advancing only when an entry is kept. Addresses with rank 10 or lower,
        // and any already among the current public locations, are never kicked. Example: ranks 5,
        // 20 and 30, with the rank-30 one current, leave only the rank-20 address.
        int index = 0;
        while (index < oldAddresses.size()) {
            NetworkAddress address = oldAddresses.get(index);
            if ((address.getRank() <= 10) || currentLocationList.contains(address)) {
                oldAddresses.remove(index);
            } else {
                ++index;
            }
        }
        logDiagnostic("Kick candidate locations old=" + oldAddresses.size() + " current=" + currentLocationList.size());

        if (oldAddresses.isEmpty()) {
            logger.get().write("(SN) Skipping a kick");
            return;
        }

        long kickStart = TimeHelper.getTickCount();
        logger.get().write("(SN) Performing a kick");

        NetworkKick kick = new NetworkKick(env, channelName, username, oldAddresses, getCurrentLocation());

        // Without a trigger the kick runs asynchronously and only its duration is logged; with one
        // it runs synchronously with a cancel hook, and the duration is logged only if not
        // cancelled.
        if (trigger == null) {
            kick.runAsync(() -> {
                long kickTime = TimeHelper.getTickCount() - kickStart;
                logger.get().write("(SN) Kicking took " + kickTime + " ms");
            });
        } else {
            cancel = () -> kick.cancel();
            trigger.add(cancel);
            kick.run();
            trigger.remove(cancel);
            if (!trigger.get()) {
                long kickTime = TimeHelper.getTickCount() - kickStart;
                logger.get().write("(SN) Sync kicking took " + kickTime + " ms");
            }
        }
    }

    /**
     * Loops until some primary returns a non-null list. It tries every port variant of the first
     * primary, and if none answers it removes every primary on that host and moves on. Returns
     * null when cancelled or out of primaries; an empty list from a query also ends the loop.
     */
    private List<NetworkAddress> findNearestSupernodes(String channelName, String username, Trigger trigger) {
        List<NetworkAddress> nearestSupernodes = null;
        while (nearestSupernodes == null) {
            if ((trigger != null) && trigger.get()) {
                return nearestSupernodes;
            }
            NetworkAddress tryAddress = getPrimaryAddress();
            if (tryAddress == null) {
                logDiagnostic("No primary supernodes left while finding nearest");
                return nearestSupernodes;
            }
            // buildPortAddresses returns null for an invalid host; that primary is then treated as
            // failed and removed below.
            List<NetworkAddress> tryAddresses = buildPortAddresses(tryAddress);

            // Check the next nearest address.
            if (tryAddresses != null) {
                logDiagnostic("Querying nearest from primary=" + tryAddress + " candidateAddresses=" + tryAddresses.size());
                for (NetworkAddress address : tryAddresses) {
                    if ((trigger != null) && trigger.get()) {
                        return nearestSupernodes;
                    }
                    // The first port variant that yields a non-null list wins, and later variants
                    // are not queried.
                    nearestSupernodes = queryNearestSupernodes(address, channelName, username);
                    if (nearestSupernodes != null) {
                        break;
                    }
                }
            }

            if ((trigger != null) && trigger.get()) {
                return nearestSupernodes;
            }

            // Removing the failed primary's host shrinks the list each round, which lets the loop
            // end when all primaries fail.
            if (nearestSupernodes == null) {
                logDiagnostic("Removing primary after nearest lookup failure primary=" + tryAddress);
                removeSameHostPrimary(tryAddress);
            }
        }

        return nearestSupernodes;
    }

    private void removeSameHostPrimary(NetworkAddress value) {
        if (value == null) {
            return;
        }

        synchronized (this) {
            // Advances only when the entry stays, so consecutive matches are all removed.
            for (int i = 0; i < primarySupernodes.size(); ) {
                NetworkAddress address = primarySupernodes.get(i);
                if (address.isSameHost(value)) {
                    primarySupernodes.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Runs one synchronous nearest-supernode query against target and logs how long it took; the
     * list is returned as received, so it may be null or empty.
     */
    private List<NetworkAddress> queryNearestSupernodes(NetworkAddress target, String channelName, String username) {
        if (target == null) {
            return null;
        }

        NetworkCoreEnvironment env = environmentProvider.get();
        NetworkNearestGet nearestGet = new NetworkNearestGet(env, target, channelName, username);
        long start = TimeHelper.getTickCount();
        nearestGet.run();
        List<NetworkAddress> addresses = nearestGet.getNearestAddresses();
        if ((addresses == null) || addresses.isEmpty()) {
            logger.get().write("(SN) Failed to receive a list of nearest supernodes from " + target + " for " + (TimeHelper.getTickCount() - start) + " ms");
        } else {
            logger.get().write("(SN) Received a list of nearest supernodes from " + target + " for " + (TimeHelper.getTickCount() - start) + " ms");
        }
        return addresses;
    }

    /**
     * Tries nearest entries from the head, expanding each into port variants until one subscribe
     * succeeds; a failed entry is removed and the next head tried. A public key error (code 11)
     * abandons the rest of that entry's ports. Returns the first Success, else the key error if
     * one happened, else code 10.
     */
    private SupernodeSignInResult subscribeNearest(Account account,
                                                   String channelName,
                                                   List<NetworkAddress> publicLocations,
                                                   boolean withKick,
                                                   boolean checkPublicKey,
                                                   String from,
                                                   boolean manual,
                                                   Trigger trigger) {
        SupernodeSignInResult.Error lastKeyError = null;
        for (; ; ) {
            if ((trigger != null) && trigger.get()) {
                break;
            }
            NetworkAddress originalAddress = getNearestAddress();
            if (originalAddress == null) {
                logDiagnostic("No nearest supernodes left while subscribing");
                break;
            }
            List<NetworkAddress> originalAddresses = buildPortAddresses(originalAddress);
            if (originalAddresses != null) {
                // Parallel connection is used only when TLS and public key checking are both on.
                boolean trySameHostSecondConnection = tls && checkPublicKey;
                logger.get().write("(SN) Subscribe to " + StringUtils.join(originalAddresses, ", ") + " tls: " + tls);
                logDiagnostic("Subscribe strategy parallel=" + trySameHostSecondConnection + " nearestAddresses=" + originalAddresses.size());
                int index = 0;
                while (index < originalAddresses.size()) {
                    if ((trigger != null) && trigger.get()) {
                        break;
                    }

                    List<NetworkAddress> tryAddresses;

                    // Try parallel host connection when possible
                    if (trySameHostSecondConnection && (index == 0)) {
                        // On the first attempt up to two leading same-host variants go together,
                        // and index jumps past them. Example: variants on ports 443, 80 and 8080
                        // of one host give a first attempt with 443 and 80, then 8080 alone.
                        tryAddresses = selectSameHostAddresses(2, originalAddresses);
                        index = tryAddresses.size();
                    } else {
                        tryAddresses = Collections.singletonList(originalAddresses.get(index));
                        ++index;
                    }
                    logDiagnostic("Subscribe attempt addresses=" + tryAddresses.size() + " first=" + tryAddresses.get(0));

                    // Errors other than code 11 fall through to the next port variant.
                    SupernodeSignInResult result = connectToSupernodes(account, tryAddresses, channelName, publicLocations, withKick, manual, trigger, from);
                    if (result instanceof SupernodeSignInResult.Success) {
                        return result;
                    }
                    if (result instanceof SupernodeSignInResult.Error) {
                        SupernodeSignInResult.Error error = (SupernodeSignInResult.Error) result;
                        int errorCode = error.getCode();
                        if (errorCode == 11) {
                            logger.get().writeError("(SN) Discarding sn at " + StringUtils.join(tryAddresses, ", ") + " (" + error.getDescription() + ")");
                            lastKeyError = new SupernodeSignInResult.Error(11, "sn public key error");
                            break;
                        }
                    }
                }
            }

            // Unless cancelled, discard the supernode and try the next one
            if ((trigger == null) || !trigger.get()) {
                // Removal is skipped on cancellation; the next loop pass then stops at the trigger
                // check.
                logDiagnostic("Removing nearest after subscribe failure nearest=" + originalAddress);
                removeNearestAddress(originalAddress);
            }
        }

        if (lastKeyError != null) {
            return lastKeyError;
        }

        return new SupernodeSignInResult.Error(10, "cant connect");
    }

    /**
     * Returns a new address built from the head, or null when no primaries remain; the head is not
     * removed here.
     */
    private NetworkAddress getPrimaryAddress() {
        synchronized (this) {
            if (primarySupernodes.size() > 0) {
                return new NetworkAddress(primarySupernodes.get(0));
            }
        }
        return null;
    }

    /**
     * Removes every entry equal to target, not just the first, so duplicates cannot be retried.
     */
    private void removeNearestAddress(NetworkAddress target) {
        if (target == null) {
            return;
        }

        synchronized (this) {
            int i = 0;
            while (i < nearestSupernodes.size()) {
                if (nearestSupernodes.get(i).isEqual(target)) {
                    nearestSupernodes.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Always includes the first address, then adds following ones while they share its host, up to
     * max in total; the list must not be empty.
     */
    private List<NetworkAddress> selectSameHostAddresses(int max, List<NetworkAddress> originalAddresses) {
        ArrayList<NetworkAddress> result = new ArrayList<>();
        NetworkAddress first = originalAddresses.get(0);
        result.add(first);
        int len = Math.min(max, originalAddresses.size());
        for (int i = 1; i < len; ++i) {
            NetworkAddress next = originalAddresses.get(i);
            if (next.isSameHost(first)) {
                result.add(next);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Makes one subscribe attempt over all given addresses. On a complete response it commits the
     * session state and hands the socket to the server; otherwise it closes any socket and returns
     * an Error. Cancellation before or after the attempt returns code 10.
     */
    private SupernodeSignInResult connectToSupernodes(Account account, List<NetworkAddress> addresses,
                                                      String channelName, List<NetworkAddress> publicLocations,
                                                      boolean withKick, boolean manual,
                                                      Trigger trigger, String from) {
        if ((trigger != null) && trigger.get()) {
            logDiagnostic("Subscribe-nearest cancelled before connect addresses=" + addresses.size());
            return new SupernodeSignInResult.Error(10, "canceled");
        }

        logger.get().write("(SN) Connecting to sn at " + StringUtils.join(addresses, ", ") + " tls: " + tls);
        long start = TimeHelper.getTickCount();

        ArrayList<NetworkAddress> connectAddresses = new ArrayList<>();
        String tlsRealm = customizationsProvider.get().provideCurrent().getTlsRealm();
        for (NetworkAddress naddr : addresses) {
            // Each address is rebuilt with the current TLS flag and the active TLS realm, so
            // callers can pass plain host-and-port entries.
            connectAddresses.add(new NetworkAddress(naddr, tls, tlsRealm));
        }

        NetworkCoreEnvironment env = environmentProvider.get();

        NetworkSupernodeSubscribe subscribe = new NetworkSupernodeSubscribe(environmentProvider.get(),
                connectAddresses, account.getUsername(), channelName, publicLocations, tls, withKick, manual
        );

        ConnectionResult.Success connectSuccess = null;

        Runnable cancel = null;
        if (trigger != null) {
            cancel = () -> subscribe.cancel();
            trigger.add(cancel);
        }
        subscribe.run();
        if (trigger != null) {
            trigger.remove(cancel);
        }

        // A cancel during the attempt discards its outcome without closing or committing anything.
        if ((trigger != null) && trigger.get()) {
            logDiagnostic("Subscribe-nearest cancelled after connect attempt addresses=" + addresses.size());
            return new SupernodeSignInResult.Error(10, "canceled");
        }

        ConnectionAttemptResult result = subscribe.getAttemptResult();
        // Analytics are recorded for failed connections even when the subscribe as a whole
        // succeeds.
        logConnectionResult(from, result);

        List<NetworkAddress> locations = subscribe.getLocations();
        String signedInUsername = subscribe.getUsername();
        RsaKeyPublic publicKey = subscribe.getPublicKey();

        SocketTcp socket = subscribe.getSocket();
        // A response counts as complete only with a socket, a signed-in name and at least one
        // location; without TLS a public key is required too.
        if ((socket == null) || Utils.isEmpty(signedInUsername) || (locations == null) || locations.isEmpty() || (!tls && (publicKey == null))) {
            logDiagnostic("Subscribe-nearest response invalid hasSocket=" + (socket != null) + " hasName=" + !Utils.isEmpty(signedInUsername) + " locations=" + ((locations != null) ? locations.size() : 0) + " hasKey=" + (publicKey != null));
            int finish = (int) (TimeHelper.getTickCount() - start);
            logger.get().writeError("(SN) Failed to connect to sn at " + StringUtils.join(addresses, ", ") + " tls: " + tls + " in " + finish + " ms (" + subscribe.getErrorInfo() + ")");

            if (socket != null) {
                socket.close();
            }
            // The error code comes from getTimeout(), with -1 mapped to the generic code 10; an
            // empty description becomes "logic error".
            int code = subscribe.getTimeout();
            if (code == -1) {
                code = 10;
            }
            String description = subscribe.getErrorInfo();
            if (Utils.isEmpty(description)) {
                description = "logic error";
            }

            return new SupernodeSignInResult.Error(code, description);
        }

        qualityOfServiceProvider.get().onSignedIn();

        currentUsername = signedInUsername;
        // The location is taken from the socket, so after a parallel attempt it records whichever
        // address actually connected.
        currentLocation = subscribe.getSocket().getNetworkAddress();
        currentPublicKey = publicKey;
        // These bits back the feature checks such as getChannelUsersOverTcpSupported.
        features = subscribe.getSessionFlags();

        env.getAccount().getSettings().setMaxPacketSize(subscribe.getMaxPayloadSize());
        env.setPublicLocations(locations);

        messageEnvironmentProvider.get().setMediaKey(subscribe.getAesKey());

        env.setOfflineVoiceMessageDuration(subscribe.getOfflineDelayMs());

        // Correct the time
        subscribe.applyTimeCorrection();

        int finish = (int) (TimeHelper.getTickCount() - start);
        logger.get().write("(SN) Connected to sn " + signedInUsername + " at " + StringUtils.join(addresses, ", ") + " tls: " + tls + " in " + finish + " ms");

        // The connected socket becomes the server's TCP pipe, together with the connect time in
        // milliseconds.
        environmentProvider.get().getServer().setTcpPipeConnection(socket, finish);

        // When no success entry is present, the session state above is already committed, yet the
        // caller still gets code 10.
        if (result != null) {
            connectSuccess = result.getSuccess();
        }
        if (connectSuccess != null) {
            return new SupernodeSignInResult.Success(connectSuccess);
        }

        return new SupernodeSignInResult.Error(10, "empty result");
    }

    /**
     * Logs a summary, then reports each failed connection except aborted ones to analytics with
     * the from tag, the network type and the port, using 0 when the error has no address.
     */
    private void logConnectionResult(String from, ConnectionAttemptResult result) {
        List<ConnectionResult.Error> failed = (result != null) ? result.getFailed() : null;
        logDiagnostic("Supernode connect result success=" + ((result != null) && (result.getSuccess() != null)) + " failedCount=" + ((failed != null) ? failed.size() : 0));
        if (failed != null) {
            for (ConnectionResult.Error error : failed) {
                if (error.getStatus() != ConnectionErrorStatus.ABORTED) {
                    int port = (error.getAddress() != null) ? error.getAddress().getPort() : 0;
                    analyticsProvider.get().trackSupernodeConnectionFailed(from, NetworkInfoImpl.getInstance().getNetworkTypeName(), port);
                }
            }
        }
    }

    /**
     * Expands a host into one address per port. A valid explicit port comes first, then the other
     * configured TCP ports, but only when the port list exists and either holds the explicit port
     * or none was given. Example: ports 443 and 80 with base port 80 give 80 then 443; base port
     * 5000 gives only 5000; no port gives 443 then 80.
     */
    private List<NetworkAddress> buildPortAddresses(NetworkAddress baseAddress) {
        if ((baseAddress == null) || !baseAddress.isValidHost()) {
            logDiagnostic("Cannot build supernode addresses from invalid base address=" + baseAddress);
            return null;
        }

        List<NetworkAddress> list = new ArrayList<NetworkAddress>();
        NetworkAddress current = new NetworkAddress(baseAddress);
        int start = 0;
        if (current.isValidPort()) {
            start = current.getPort();
            list.add(new NetworkAddress(current));
        }
        synchronized (this) {
            // Add the other ports only when the list of ports is assigned and
            // contains the port which was specified explicitly (or none was).
            if ((tcpPorts != null) && ((start == 0) || (Algorithms.findIntInArray(tcpPorts, start) > -1))) {
                for (int port : tcpPorts) {
                    if (port != start) {
                        // current is reused and given a new port each time, so each entry is added
                        // as a new address built from it.
                        current.setPort(port);
                        list.add(new NetworkAddress(current));
                    }
                }
            }
        }
        logDiagnostic("Built supernode address list host=" + baseAddress.getHost() + " count=" + list.size() + " usedTcpPort=" + start);
        return list;
    }

    /**
     * Returns a new address from the head, or null when the list is empty or its head is null,
     * either of which ends subscribeNearest's loop.
     */
    private NetworkAddress getNearestAddress() {
        synchronized (this) {
            if (nearestSupernodes.size() > 0) {
                NetworkAddress address = nearestSupernodes.get(0);
                if (address != null) {
                    return new NetworkAddress(address);
                } else {
                    logDiagnostic("Nearest supernode entry is unexpectedly null");
                }
            }
        }
        return null;
    }

    /**
     * Primary supernodes from customizations, at most two after reset; guarded by the instance
     * lock and consumed from the head by findNearestSupernodes.
     */
    private final List<NetworkAddress> primarySupernodes = new ArrayList<NetworkAddress>();

    /**
     * Nearest supernodes; the head is the next sign-in candidate, and failed entries are removed.
     * Guarded by the instance lock.
     */
    private final List<NetworkAddress> nearestSupernodes = new ArrayList<NetworkAddress>();

    /**
     * Configured supernode TCP ports, set by reset and read under the lock by buildPortAddresses;
     * null means only explicit ports are tried.
     */
    private int[] tcpPorts;

    /**
     * Session flag bits from the last successful subscribe.
     */
    private long features;

    private final Lazy<NetworkCoreEnvironment> environmentProvider;
    private final Lazy<MessageEnvironment> messageEnvironmentProvider;
    private final Lazy<CodecFactory> codecFactoryProvider;
    private final Lazy<QualityOfService> qualityOfServiceProvider;
    private final Lazy<Logger> logger;
    private final Lazy<AnalyticsController> analyticsProvider;
    private final Lazy<Customizations> customizationsProvider;
    private final Lazy<Crypto> cryptoProvider;
    private final EnvelopeTypeRepository envelopeTypeRepository;
    private final Config config;

    /**
     * Session fields written by signIn and connectToSupernodes without the lock; currentLocation
     * stays null after signIn clears it until a subscribe succeeds.
     */
    private NetworkAddress currentLocation = null;
    private String currentUsername = "";
    private RsaKeyPublic currentPublicKey = null;
    private boolean tls = false;
}
