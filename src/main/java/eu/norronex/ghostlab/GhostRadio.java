/*
 * Keeps one app-wide radio session over the SDK. connect() creates the SDK once, registers the
 * hardware push-to-talk receiver, and holds the credentials until the SDK reports Started, with a
 * 30 s limit. Presses from hardware or UI go through press/release and the talk gate. The gate
 * decides whether the SDK's outgoing-voice callbacks may go on, and stopAll is the shared teardown
 * for any transmission. SDK callbacks update the shared fields (connected, selected, receiving,
 * sending, state, error, revision). Incoming messages are stored in the inbox against the live
 * contact object. Outgoing texts are tracked one at a time, and each outcome is reported to the
 * central relay or as operationNotice.
 */
package eu.norronex.ghostlab;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seldezo.sdk.Seldezo;
import com.seldezo.sdk.SeldezoAccountStatus;
import com.seldezo.sdk.SeldezoAlertMessage;
import com.seldezo.sdk.SeldezoChannel;
import com.seldezo.sdk.SeldezoConnectionError;
import com.seldezo.sdk.SeldezoContact;
import com.seldezo.sdk.SeldezoCredentials;
import com.seldezo.sdk.SeldezoGroupConversation;
import com.seldezo.sdk.SeldezoHistoryVoiceMessage;
import com.seldezo.sdk.SeldezoImageMessage;
import com.seldezo.sdk.SeldezoIncomingVoiceMessage;
import com.seldezo.sdk.SeldezoLocationMessage;
import com.seldezo.sdk.SeldezoOutgoingVoiceMessage;
import com.seldezo.sdk.SeldezoState;
import com.seldezo.sdk.SeldezoTextMessage;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide singleton wrapping the Seldezo SDK. SDK callbacks are routed through post(), so their
 * state changes run on the main thread and refresh the widget afterwards.
 */
public final class GhostRadio implements Seldezo.Listener {

    /**
     * Values for state. ERROR goes with a code in error, and when voice ends, state falls back to
     * READY or DISCONNECTED depending on connected.
     */
    static final int DISCONNECTED = 0, CONNECTING = 1, READY = 2, RECEIVING = 3, SENDING = 4, ERROR = 5;

    /**
     * Hilt entry point. connect() uses it only while sdk is still null, so the SDK instance is
     * fetched once and then reused across reconnects.
     */
    public interface Access {
        Seldezo seldezo();
    }

    /**
     * Guarded by the class lock through the synchronized get and peek.
     */
    private static GhostRadio instance;

    boolean connected;
    boolean connecting;
    SeldezoCredentials pendingCredentials;
    /**
     * Non-null while a text send is waiting for its SDK result. It also acts as the busy flag that
     * makes sendText refuse a second send.
     */
    volatile SeldezoContact pendingTextContact;
    boolean pendingTextRelay;
    boolean receiving;
    boolean registered;
    Seldezo sdk;
    SeldezoContact selected;
    boolean sending;
    boolean started;
    /**
     * Set when a send's outcome is unknown, and only connect() clears it. Until then every
     * sendText is refused, even after an automatic reconnect succeeds.
     */
    volatile boolean textUncertain;
    final List<Runnable> inboxListeners = new ArrayList<>();
    /**
     * A new random value is generated on every connect().
     */
    String relaySession = UUID.randomUUID().toString();
    String pendingTextBody = "";
    final Handler main = new Handler(Looper.getMainLooper());
    final GhostTalkGate gate = new GhostTalkGate();
    /**
     * Bumped on contact, selection, history and inbox changes.
     */
    int state = DISCONNECTED;
    String error = "";
    long revision = 0L;
    /**
     * Reset by connect() and set by select(). Because restoreDefault bails when it is true, the
     * stored default is applied at most once per connect and never replaces a choice the user
     * made.
     */
    boolean defaultRestored = false;
    /**
     * Id of the history message being played. While it is non-empty, updateAudio keeps the audio
     * route active.
     */
    String historyPlaying = "";
    String operationNotice = "";

    // Gives up on a pending login if the SDK never reaches the started state.
    final Runnable startupTimeout = () -> {
        // connectWhenReady clears pendingCredentials when it hands them to the SDK, so this timer
        // does nothing if it fires after the connect went ahead.
        if (pendingCredentials != null) {
            pendingCredentials = null;
            connecting = false; state = ERROR; error = "SDK_START_TIMEOUT";
            widgetChanged();
        }
    };
    /**
     * Caps one transmission at 60 s. press() arms it, and release, stopAll and the SDK stop
     * callback cancel it.
     */
    final Runnable timeout = () -> stopAll();
    final BroadcastReceiver buttons = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) {
            // A positive direction means key down, negative means key up, and 0 means an
            // unrecognised action, which is ignored.
            int direction = GhostPttActions.direction(intent.getAction());
            if (direction == 0) return;
            logPtt("received " + intent.getAction());
            if (direction > 0) press("hardware"); else release("hardware");
        }
    };

    final Context context;
    final GhostAudioRoute audio;
    GhostInbox inbox;
    final GhostCentralRelay central;

    /**
     * Created with the application context, so the singleton never keeps an Activity alive.
     */
    synchronized static GhostRadio get(Context context) {
        if (instance == null) {
            instance = new GhostRadio(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null if get() has never run, and never creates the instance.
     */
    synchronized static GhostRadio peek() { return instance; }

    private GhostRadio(Context context) {
        this.context = context;
        audio = new GhostAudioRoute(context);
        SharedPreferences ui = context.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE);
        // The inbox starts from the network and user saved in the "ghost_ui" prefs (empty when
        // unset), so it can be read before any connect.
        inbox = new GhostInbox(context, ui.getString("radioNetwork", ""), ui.getString("radioUser", ""));
        central = new GhostCentralRelay(this);
    }

    /**
     * The inbox is swapped for the new account first. The SDK is obtained and configured only on
     * the first call, and start() is called only once, because started is never reset. If the SDK
     * is already Started, connectWhenReady connects at once; otherwise onStateChanged retries it.
     * Any exception resets the session to ERROR, and stopAll then refreshes the widget.
     */
    void connect(String network, String user, String pass) {
        try {
            inbox = new GhostInbox(context, network, user);
            notifyInbox();
            if (sdk == null) {
                sdk = EntryPointAccessors.fromApplication(context, Access.class).seldezo();
                sdk.setListener(this);
                sdk.configure(false, true, false);
            }
            relaySession = UUID.randomUUID().toString();
            textUncertain = false;
            defaultRestored = false;
            register();
            connecting = true; connected = false; state = CONNECTING; error = "";
            widgetChanged();
            pendingCredentials = new SeldezoCredentials(network, user, pass);
            // Removing the old callback first means repeated connect calls restart the 30 s window
            // instead of stacking timers.
            main.removeCallbacks(startupTimeout);
            main.postDelayed(startupTimeout, 30_000);
            if (!started) {
                sdk.start();
                started = true;
            }
            connectWhenReady();
        } catch (Exception e) {
            pendingCredentials = null;
            main.removeCallbacks(startupTimeout);
            connecting = false; connected = false; state = ERROR; error = e.getClass().getSimpleName();
            stopAll();
        }
    }

    /**
     * Hands the credentials to the SDK exactly once, clearing them before the call. It is safe to
     * call repeatedly from connect and every onStateChanged: it does nothing while nothing is
     * pending or the SDK is not Started.
     */
    void connectWhenReady() {
        if (pendingCredentials != null && sdk.getState() instanceof SeldezoState.Started) {
            var credentials = pendingCredentials; pendingCredentials = null;
            main.removeCallbacks(startupTimeout);
            try {
                sdk.connect(credentials);
            } catch (Exception e) {
                connecting = false; connected = false; state = ERROR; error = e.getClass().getSimpleName();
            }
        }
    }

    /**
     * Idempotent through registered. The receiver only accepts broadcasts from senders holding
     * INJECT_EVENTS, and it gets the main handler, so onReceive runs on the main thread.
     */
    void register() {
        if (registered) {
            return;
        }
        var filter = new IntentFilter();
        for (var action : GhostPttActions.ACTIONS) filter.addAction(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(buttons, filter,
                    "android.permission.INJECT_EVENTS", main,
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(buttons, filter,
                    "android.permission.INJECT_EVENTS", main);
        }
        registered = true;
        logPtt("receiver registered; firmware actions=6; system sender gate enabled");
    }

    static void logPtt(String message) {
        Log.i("GhostPTT", message);
    }

    void disconnect() {
        abortPendingText();
        // receiving and historyPlaying are cleared before updateAudio, so the audio route switches
        // off. The sdk and started are kept, so a later connect reuses them.
        pendingCredentials = null; main.removeCallbacks(startupTimeout); stopAll(); connected = false; connecting = false; receiving = false; historyPlaying = ""; updateAudio(); state = DISCONNECTED; selected = null;
        if (sdk != null) sdk.disconnect();
        // Unregistering stops hardware keys from reaching press until the next connect registers
        // again.
        if (registered) { context.unregisterReceiver(buttons); registered = false; }
    }

    /**
     * Returns an empty list unless connected. The order is channels, then group conversations,
     * then users, and the isSameAs lookups take the first match in that order.
     */
    List<SeldezoContact> contacts() {
        var contacts = new ArrayList<SeldezoContact>();
        if (sdk == null || !connected) return contacts;
        contacts.addAll(sdk.getChannels());
        contacts.addAll(sdk.getGroupConversations());
        contacts.addAll(sdk.getUsers());
        return contacts;
    }

    void select(SeldezoContact contact) {
        defaultRestored = true;
        // Requires sdk to be non-null. stopAll ends any transmission to the old contact before
        // switching. Channels additionally need connectChannel.
        stopAll(); selected = contact; sdk.setSelectedContact(contact);
        if (contact instanceof SeldezoChannel channel) sdk.connectChannel(channel);
        revision++; widgetChanged();
    }

    /**
     * Adding the same listener twice has no effect.
     */
    void addInboxListener(Runnable listener) { if (!inboxListeners.contains(listener)) inboxListeners.add(listener); }
    void removeInboxListener(Runnable listener) { inboxListeners.remove(listener); }
    void notifyInbox() {
        // Iterates over a copy, so a listener may remove itself while being notified.
        for (var listener : new ArrayList<>(inboxListeners)) listener.run();
        widgetChanged();
    }
    void received(SeldezoContact contact, String kind, String preview, long timestamp) {
        // Replaces the callback's contact with the matching object from the live list when there
        // is one; otherwise the given contact is kept.
        for (var candidate : contacts()) if (candidate.isSameAs(contact)) { contact = candidate; break; }
        // Only when inbox.receive reports a change are revision bumped and listeners told.
        if (inbox.receive(contact, kind, preview, timestamp)) { revision++; notifyInbox(); }
    }
    void readInbox(String key, long timestamp) { if (inbox.markRead(key, timestamp)) { revision++; notifyInbox(); } }

    /**
     * Only one text may be in flight. A relay request that is refused reports FAILED with a reason
     * to central, and a UI request sets operationNotice. The real result arrives later through
     * textResult. If sendText throws, the outcome is unknown, so the session is marked uncertain.
     */
    void sendText(SeldezoContact contact, String text, boolean central) {
        if (!connected || pendingTextContact != null || textUncertain) {
            if (central) this.central.finish("FAILED", textUncertain ? "RADIO_RECONNECT_REQUIRED" : "BUSY_BEFORE_SEND");
            else operationNotice = "TEXT_SEND_BUSY";
            return;
        }
        pendingTextContact = contact; pendingTextBody = text; pendingTextRelay = central;
        try { sdk.sendText(text, contact); }
        catch (Exception e) {
            textUncertain = true;
            if (central) this.central.finish("UNCERTAIN", "SDK_EXCEPTION");
            else operationNotice = "MESSAGE_FAILED";
            pendingTextContact = null; pendingTextRelay = false;
        }
    }
    void textResult(SeldezoTextMessage message, boolean sent) {
        // A result counts only if both the contact and the exact text match the pending send. Any
        // other result, for example a different text to the same contact, leaves the pending state
        // untouched.
        if (pendingTextContact == null || message.getContact() == null
                || !message.getContact().isSameAs(pendingTextContact) || !pendingTextBody.equals(message.getText())) return;
        boolean central = pendingTextRelay; pendingTextContact = null; pendingTextBody = ""; pendingTextRelay = false;
        if (central) this.central.finish(sent ? "SENT" : "FAILED", sent ? "SDK_CONFIRMED" : "SDK_REJECTED");
        else operationNotice = sent ? "MESSAGE_SENT" : "MESSAGE_FAILED";
    }
    /**
     * Used when the connection drops with a send still pending. Its outcome can no longer be
     * known, so textUncertain blocks further sends until the next connect().
     */
    void abortPendingText() {
        if (pendingTextContact == null) return;
        textUncertain = true;
        if (pendingTextRelay) central.finish("UNCERTAIN", "RADIO_INTERRUPTED");
        else operationNotice = "MESSAGE_FAILED";
        pendingTextContact = null; pendingTextBody = ""; pendingTextRelay = false;
    }

    /**
     * Runs only when nothing is selected. If the stored key matches no live contact,
     * defaultRestored stays false, so the next contact-list update tries again.
     */
    void restoreDefault() {
        if (defaultRestored || selected != null) return;
        String key = new GhostContactPrefs(context).defaultKey();
        for (var contact : contacts()) if (GhostContactPrefs.key(contact).equals(key)) { select(contact); return; }
    }

    void operation(Runnable action) {
        // Does nothing when disconnected. A failure is turned into operationNotice as the
        // exception's class name instead of being thrown.
        if (!connected || sdk == null) return;
        try { action.run(); } catch (Exception e) { operationNotice = e.getClass().getSimpleName(); Log.w("GhostRadio", "SDK operation failed: " + operationNotice); }
    }

    @Override public void onGroupConversationCreated(Seldezo sdk, SeldezoGroupConversation conversation) {
        // A newly created group conversation is selected at once, which also stops auto-restoring
        // the default.
        post(() -> { revision++; select(conversation); });
    }
    @Override public void onGroupConversationUsersAdded(Seldezo sdk, SeldezoGroupConversation conversation, List<SeldezoChannel.User> users) {
        post(() -> revision++);
    }
    @Override public void onGroupConversationInvite(Seldezo sdk, SeldezoGroupConversation conversation) {
        post(() -> revision++);
    }
    @Override public void onHistoryUpdated(Seldezo sdk) {
        post(() -> revision++);
    }
    @Override public void onHistoryPlaybackStarted(Seldezo sdk, SeldezoHistoryVoiceMessage message) {
        // A non-empty historyPlaying keeps the audio route active until the stopped callback
        // clears it.
        post(() -> { historyPlaying = message.getHistoryId(); updateAudio(); });
    }
    @Override public void onHistoryPlaybackStopped(Seldezo sdk, SeldezoHistoryVoiceMessage message) {
        post(() -> { historyPlaying = ""; updateAudio(); });
    }

    @Override public void onOutgoingTextMessageSent(Seldezo sdk, SeldezoTextMessage message) { post(() -> textResult(message, true)); }
    @Override public void onOutgoingTextMessageSendFailed(Seldezo sdk, SeldezoTextMessage message) { post(() -> textResult(message, false)); }
    @Override public void onOutgoingImageMessageSent(Seldezo sdk, SeldezoImageMessage message) { post(() -> operationNotice = "IMAGE_SENT"); }
    @Override public void onOutgoingImageMessageSendFailed(Seldezo sdk, SeldezoImageMessage message) { post(() -> operationNotice = "IMAGE_FAILED"); }
    @Override public void onOutgoingLocationMessageSent(Seldezo sdk, SeldezoLocationMessage message) { post(() -> operationNotice = "LOCATION_SENT"); }
    @Override public void onOutgoingLocationMessageSendFailed(Seldezo sdk, SeldezoLocationMessage message, boolean willRetry) { post(() -> operationNotice = "LOCATION_FAILED"); }

    /**
     * History playback is stopped first, even when the press is then rejected. A press is refused
     * when disconnected, with no selection, while receiving, or without microphone permission.
     */
    void press(String source) {
        if (sdk != null) sdk.stopHistoryMessagePlayback();
        if (!connected || selected == null || receiving
                || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            logPtt("press ignored: connected=" + connected + ", selected=" + (selected != null)
                    + ", receiving=" + receiving + ", microphoneGranted="
                    + (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED));
            return;
        }
        // If gate.begin returns false, the press is dropped and no timer or SDK call follows.
        if (!gate.begin(source)) {
            logPtt("duplicate/overlapping down ignored: " + source);
            return;
        }
        logPtt("start requested: " + source);
        main.removeCallbacks(timeout);
        main.postDelayed(timeout, 60_000);
        try {
            // The gate is held by now, so updateAudio turns the route on before the SDK starts
            // recording.
            updateAudio();
            sdk.startVoiceMessage(selected);
        } catch (Exception e) { stopAll(); state = ERROR; error = e.getClass().getSimpleName(); }
    }

    void release(String source) {
        // Nothing happens unless gate.end accepts this source. In that case the SDK is told to
        // stop at once, without waiting for its stop callback.
        if (gate.end(source)) {
            logPtt("stop requested: " + source);
            main.removeCallbacks(timeout); if (sdk != null) sdk.stopVoiceMessage(); sending = false; updateAudio(); }
    }

    /**
     * Ends any transmission no matter which source began it. When nothing is held, it only stops
     * voice and recomputes audio.
     */
    void stopAll() {
        if (gate.held()) logPtt("forced stop / timeout");
        gate.clear();
        main.removeCallbacks(timeout); if (sdk != null) sdk.stopVoiceMessage(); sending = false; updateAudio();
    }

    void widgetChanged() { GhostWidgetProvider.requestUpdate(context); }
    void updateAudio() {
        // The route is needed while any voice activity remains. For example, after a release with
        // no reception and no playback, all four are false and the route goes off.
        boolean voiceOwned = gate.held() || sending || receiving || !historyPlaying.isEmpty();
        audio.setActive(voiceOwned);
        widgetChanged();
    }
    void post(Runnable action) {
        Runnable publish = () -> { action.run(); widgetChanged(); };
        // Runs inline when already on the main looper, which keeps the order with the caller's own
        // changes. Otherwise it is queued to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) publish.run(); else main.post(publish);
    }

    /**
     * The reported state is not used. Every state change just retries any pending credentials.
     */
    @Override public void onStateChanged(Seldezo sdk, SeldezoState state) { post(this::connectWhenReady); }
    @Override public void onConnectStarted(Seldezo sdk) { post(() -> { connecting = true; connected = false; state = CONNECTING; }); }
    @Override public void onConnectSucceeded(Seldezo sdk) { post(() -> { connecting = false; connected = true; state = READY; revision++; restoreDefault(); }); }
    @Override public void onConnectFailed(Seldezo sdk, SeldezoConnectionError reason) {
        // stopAll runs before receiving and historyPlaying are cleared, so updateAudio runs a
        // second time to switch the route off.
        post(() -> { stopAll(); receiving = false; historyPlaying = ""; updateAudio(); connecting = false; connected = false; state = ERROR; error = String.valueOf(reason); });
    }
    @Override public void onWillReconnect(Seldezo sdk) {
        // The pending text is marked uncertain, and voice and reception are ended, while the SDK
        // reconnects by itself.
        post(() -> { abortPendingText(); stopAll(); receiving = false; historyPlaying = ""; updateAudio(); connected = false; connecting = true; state = CONNECTING; });
    }
    @Override public void onDisconnected(Seldezo sdk, boolean willReconnect) {
        post(() -> { abortPendingText(); stopAll(); connected = false; connecting = willReconnect; receiving = false; historyPlaying = ""; updateAudio(); state = willReconnect ? CONNECTING : DISCONNECTED;
            // The selection survives an automatic reconnect and is dropped only on a final
            // disconnect.
            if (!willReconnect) selected = null; });
    }

    @Override public void onContactListUpdated(Seldezo sdk) {
        post(() -> {
            revision++;
            restoreDefault();
            if (selected == null) return;
            SeldezoContact live = null;
            // Swaps the selection for the fresh object from the new list. If the contact is gone,
            // the transmission is stopped and the selection becomes null.
            for (var contact : contacts()) if (contact.isSameAs(selected)) { live = contact; break; }
            if (live == null) stopAll();
            selected = live;
        });
    }

    @Override public void onAccountStatusChanged(Seldezo sdk, SeldezoAccountStatus status) {}
    @Override public void onSelectedContactChanged(Seldezo sdk, SeldezoContact contact) { post(() -> {
        // A change to a different contact, or to or from null, ends any transmission. A change to
        // the same contact keeps it going.
        if (selected == null || contact == null || !contact.isSameAs(selected)) stopAll();
        selected = contact; revision++;
    }); }

    /**
     * An incoming voice message pre-empts our own transmission, and press refuses while receiving
     * is true.
     */
    @Override public void onIncomingVoiceMessageStarted(Seldezo sdk, SeldezoIncomingVoiceMessage message) { post(() -> { stopAll(); receiving = true; updateAudio(); state = RECEIVING;
        // Translated voice messages are not recorded in the inbox.
        if (!message.isTranslation()) received(message.getContact(), "voice", "", message.getTimestamp()); }); }
    @Override public void onIncomingVoiceMessageStopped(Seldezo sdk, SeldezoIncomingVoiceMessage message) { post(() -> { receiving = false; updateAudio(); state = connected ? READY : DISCONNECTED; }); }
    @Override public void onOutgoingVoiceMessageConnecting(Seldezo sdk, SeldezoOutgoingVoiceMessage message) {
        // If the key was released before the SDK got this far, the gate is no longer held, so the
        // late transmission is stopped.
        post(() -> { if (!gate.held()) sdk.stopVoiceMessage(); }); }
    @Override public void onOutgoingVoiceMessageStarted(Seldezo sdk, SeldezoOutgoingVoiceMessage message) { post(() -> {
        if (!gate.held()) { sdk.stopVoiceMessage(); return; }
        sending = true; updateAudio(); state = SENDING; logPtt("SDK transmitting"); }); }
    @Override public void onOutgoingVoiceMessageStopped(Seldezo sdk, SeldezoOutgoingVoiceMessage message, SeldezoOutgoingVoiceMessage.Error reason) { post(() -> {
        // Clearing the gate here lets the next press begin even if no release arrived. error holds
        // the reason's name, or is empty on a normal stop.
        gate.clear(); main.removeCallbacks(timeout); sending = false; updateAudio(); state = reason == null ? (connected ? READY : DISCONNECTED) : ERROR; error = reason == null ? "" : reason.name();
        logPtt("SDK stopped; error=" + (reason == null ? "none" : reason.name())); }); }
    /**
     * Only incoming messages are recorded, and the location preview is "latitude, longitude".
     */
    @Override public void onIncomingLocationMessage(Seldezo sdk, SeldezoLocationMessage message) { if (message.getIncoming()) post(() -> received(message.getContact(), "location", message.getLatitude() + ", " + message.getLongitude(), message.getTimestamp())); }
    @Override public void onIncomingImageMessage(SeldezoImageMessage message) { if (message.getIncoming()) post(() -> received(message.getContact(), "image", "", message.getTimestamp())); }
    @Override public void onIncomingTextMessage(SeldezoTextMessage message) { if (message.getIncoming()) post(() -> received(message.getContact(), "text", message.getText(), message.getTimestamp())); }
    @Override public void onIncomingAlertMessage(Seldezo sdk, SeldezoAlertMessage message) { if (message.getIncoming()) post(() -> received(message.getContact(), "alert", message.getText(), message.getTimestamp())); }
}
