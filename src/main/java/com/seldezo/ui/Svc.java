/*
 * Runs the app's long-lived Android service. It decides whether to sit in the foreground with a
 * status notification, and it routes events collected from the PTT bus into notification, widget,
 * SDK, location and timer updates. onCreate subscribes to the bus and trackers. It runs
 * completeInit at once if the UI manager already reports the app initialized; otherwise a later
 * bus event triggers completeInit, which starts receivers, audio, emergency, config observers and
 * coroutine collectors. onStartCommand marks the service started and attempts MDM or automatic
 * sign-in once per creation. Binding, settings and sign-in outcomes all funnel into
 * updateForegroundState, which stops the service when it is neither needed in the foreground nor
 * bound. onDestroy tears the setup down again.
 */
package com.seldezo.ui;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import com.seldezo.IPtt;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.domain.SilenceModeChangeSource;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.availabilityschedule.domain.PttBusEvents;
import com.seldezo.client.core.IcmpProbeUseCase;
import com.seldezo.client.core.LocationUpdateListener;
import com.seldezo.client.core.LocationUpdateObserver;
import com.seldezo.client.core.MessageInContextImpl;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.analytics.VerificationPropertySupplier;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.KickedEvent;
import com.seldezo.client.core.events.NotificationsEventImpl;
import com.seldezo.client.core.events.SignOutCompletedEvent;
import com.seldezo.client.core.events.SkipAudioPlaybackEvent;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.core.events.TrackerEvent;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiMode;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAccessoryState;
import com.seldezo.core.bluetooth.BluetoothAccessoryType;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.permissions.PermissionError;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.DaggerBridge;
import com.seldezo.di.ForegroundScope;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.EmergencyReceivedEndEvent;
import com.seldezo.events.EmergencySenderModeChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.events.MessageEvent;
import com.seldezo.events.MessageOutStartAttemptEvent;
import com.seldezo.events.MessageSendFailedEvent;
import com.seldezo.events.NotificationEvent;
import com.seldezo.events.SignInFailedEvent;
import com.seldezo.events.ToastType;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.lifecycle.ForegroundMode;
import com.seldezo.lifecycle.SeldezoForegroundService;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.GeoLocation;
import com.seldezo.location.LocationManager;
import com.seldezo.location.LocationManagerConfiguration;
import com.seldezo.messages.Message;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.messages.restrictions.IncomingMessageRestriction;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.OnlineStateEvents;
import com.seldezo.notifications.DisconnectNotification;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.notifications.NotificationType;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.Environment;
import com.seldezo.platform.PowerOffReceiver;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.platform.Utils;
import com.seldezo.platform.buttons.SeuicSdkConnectionImpl;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.pttbuttons.WiredHeadsetConnectionMonitor;
import com.seldezo.sdk.PermissionsActivity;
import com.seldezo.speech.VoiceCommands;
import com.seldezo.speech.VoiceCommandsEnabledUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.introflow.PermissionPrimingAnalyticsHelper;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.notifications.NotificationIcon;
import com.seldezo.ui.notifications.NotificationItemImpl;
import com.seldezo.ui.notifications.NotificationStatus;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.BatteryState;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Besides being the service, it receives location callbacks, power-manager one-shot timer ticks
 * (onTimer), the external foreground-service switch and foreground/background changes.
 */
public class Svc extends Hilt_Svc implements LocationUpdateObserver, PowerManager.PowerManagerTimerCallback, SeldezoForegroundService,
		ForegroundBackgroundHandler {
	/// <summary>
	/// A switch to disable auto sign-in attempt when the activity sends an intent to start the service
	/// </summary>
	public final static String EXTRA_DISABLE_AUTO_SIGN_IN = "disableAutoSignIn";

	/**
	 * Set in onStartCommand and cleared in onDestroy, so getInstance returns null between onCreate
	 * and the first start command; the power receiver relies on this and ignores broadcasts while
	 * it is null.
	 */
	private static Svc instance;
	/**
	 * True from onCreate until onDestroy; shouldRunForeground and shouldExpandNotification treat a
	 * service that isn't created as not needing the foreground or an expanded notification.
	 */
	private static boolean created;
	/**
	 * Set in onCreate so shouldRunForeground returns true before anything else is known;
	 * tryMdmAutoLogin clears it, after which foreground state depends on the real conditions.
	 */
	private static boolean keepAlive;

	/**
	 * Each receiver field is non-null only while registered; the register methods return early
	 * when it is set, and the unregister methods null it, so repeated calls are harmless.
	 */
	private BroadcastReceiver connectivityReceiver;
	private BroadcastReceiver sdCardReceiver;
	private BroadcastReceiver ringerReceiver;
	private BroadcastReceiver powerReceiver;
	private PowerOffReceiver powerOffReceiver;
	/**
	 * Tick at which the connectivity receiver was registered; zeroed after the first broadcast and
	 * on unregister, so only the first broadcast can count as arriving within the change window.
	 */
	private long connectivityCheckTick;
	/**
	 * Tick of the most recent qualifying notification event in handleEvent, used with
	 * notificationUpdateTimerId to throttle status-notification refreshes to about one per second.
	 */
	private long lastNotificationUpdateTick;
	/**
	 * Zero when no throttled refresh is pending; otherwise the id of the one-shot timer that
	 * onTimer matches before refreshing.
	 */
	private long notificationUpdateTimerId;
	/**
	 * Last observed SD availability, so the SD receiver reacts only to real changes, not to every
	 * media broadcast.
	 */
	private boolean sdCardAvailable;
	/**
	 * Set by onStartCommand and cleared when the service stops itself or is destroyed; the
	 * warnings, tryMdmAutoLogin and updateForegroundState read it.
	 */
	private boolean started;
	/**
	 * Tracks whether a client is bound; a bound service is never stopped by updateForegroundState.
	 */
	private boolean bound;
	/**
	 * Makes tryMdmAutoLogin do its work at most once between onStartCommand and onDestroy.
	 */
	private boolean mdmLoginDone;
	/**
	 * Set once completeInit gets past the client check, so later calls (from onCreate and from the
	 * init-complete event) return immediately.
	 */
	private boolean initConcluded;
	/**
	 * Taken from the start intent; it suppresses automatic sign-in and is forwarded to the
	 * foregrounding overlay activity.
	 */
	private boolean disableAutoSignIn;
	/**
	 * True while the battery-optimization warning is on screen; once true, updateBatteryWarning
	 * keeps showing it regardless of the stored dismissal flag.
	 */
	private boolean batteryWarningShown;
	/**
	 * Same role as batteryWarningShown, for the draw-over-other-apps warning.
	 */
	private boolean drawOverlaysWarningShown;
	/**
	 * Set once the foregrounding overlay activity has been launched and cleared when a later
	 * startForeground call records the requirement as met; it stops the overlay being launched
	 * twice.
	 */
	private boolean awaitingOverlayActivity;
	/**
	 * Set by keepAwake so the next tick of the repeating stay-awake timer is skipped, which
	 * extends the awake period by one interval.
	 */
	private boolean ignoreNextStayAwakeTimer;
	/**
	 * Id of the running stay-awake timer, or -1 for none; the object also serves as the lock for
	 * every read and write of the id.
	 */
	private final LongInt stayAwakeTimerId = new LongInt(-1L);
	/**
	 * Guards locationListener and the matching power-receiver registration so start and stop of
	 * location updates cannot interleave.
	 */
	private final Object locationLock = new Object();
	/**
	 * Created lazily and reused, so every stay-awake timer started by keepAwake calls the same
	 * callback.
	 */
	private PowerManager.PowerManagerTimerCallback stayAwakeCallback;
	private LocationUpdateListener locationListener;
	private VisualStatusIndicator visualStatus;
	private IPtt.Stub binder;
	private boolean firstRun;
	/**
	 * Exists only while foreground mode has been requested; updateForegroundMode creates it on
	 * entry and releases it on exit, and refreshNotification does nothing while it is null.
	 */
	private NotificationStatus statusNotification;
	private NotificationIcon batteryNotificationIcon;
	private NotificationIcon overlayNotificationIcon;
	/**
	 * True once startForegroundService has called one of the startForeground variants without
	 * throwing; updateForegroundMode uses it to decide whether entering or leaving is needed.
	 */
	private boolean foregroundMode;
	/**
	 * Kept so onDestroy can remove the observers completeInit attached.
	 */
	private ConfigEntry<Boolean>  autoStartEntry;
	private ConfigEntry<Boolean>  expandedNotificationEntry;
	private ConfigEntry<Boolean>  allowImageMessagesEntry;
	private ConfigEntry<Boolean>  allowContactRequestsEntry;
	/**
	 * Created by completeInit for the unread-count and notification-count collectors, and
	 * cancelled in onDestroy.
	 */
	private CoroutineScope mainScope;
	/**
	 * Created in onCreate; cancelling it in onDestroy ends the PTT bus collection and the
	 * default-contact and contact-selector trackers started with it.
	 */
	private CoroutineScope busScope;
	/**
	 * Scope for the voice-commands collector started in onCreate.
	 */
	private CoroutineScope appScope;
	private DeferredServiceLifecycleOwner lifecycleOwner;
	/**
	 * External switch set through enableForegroundService; when false, shouldRunForeground returns
	 * false even while keepAlive is set.
	 */
	private boolean foregroundServiceEnabled = true;

	/**
	 * Notification ids rotate through 4112 to 4122, eleven values, and the current id is persisted
	 * so a later run can cancel a notification left over from an earlier one.
	 */
	private static final String STATUS_NOTIFICATION_ID_KEY = "status_notification_id";
	private static final int STATUS_NOTIFICATION_ID_MIN = 4112;
	private static final int STATUS_NOTIFICATION_ID_MAX = 4122;
	/**
	 * Static cache of the current id; -1 means it has not been read from storage yet in this
	 * process.
	 */
	private static int cachedStatusNotificationId = -1;

	private static final long ONE_SECOND_MS = 1000L;
	/**
	 * Outgoing messages shorter than this (3000 ms) are not counted for the first-sent-message
	 * measurement.
	 */
	private static final long MESSAGE_SEND_MIN_DURATION_MS = 3L * ONE_SECOND_MS;
	/// <summary>
	/// Maximum interval between a CONNECTIVITY_CHANGE event and a reconnection
	/// attempt so that the reconnection might be caused by this event.
	/// </summary>
	private static final int CONNECTIVITY_CHANGE_WINDOW_MS = 5000;

	/**
	 * Lazy fields create their object on the first get and return the same one afterwards;
	 * Provider fields call the binding on every get, with reuse decided by the binding's scope.
	 */
	@Inject protected Lazy<Accounts> _accountsProvider;
	@Inject protected Provider<AnalyticsController> _analytics;
	@Inject protected SeldezoStarter _appInit;
	@Inject protected Provider<AudioManager> _audioManagerProvider;
	@Inject protected Lazy<BluetoothLeClient> _bleClient;
	@Inject protected Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProvider;
	@Inject protected Lazy<ButtonCallbackImpl> _buttonCallbackProvider;
	@Inject protected Config _config;
	@Inject protected Lazy<ContactInvitationNotificationManager> _contactInvitationNotificationManagerProvider;
	@Inject protected Lazy<ContactSelector> _contactSelector;
	@Inject protected Lazy<Crypto> _cryptoProvider;
	@Inject protected Lazy<Customizations> _customizationsProvider;
	@Inject protected Lazy<DefaultContactTracker> _defaultContactTracker;
	@Inject protected Diagnostics _diagnostics;
	@Inject protected Lazy<DisconnectNotification> _disconnectNotificationProvider;
	@Inject protected Lazy<DisplayNames> _displayNamesProvider;
	@Inject protected Provider<EmergencyHelper> _emergencyHelper;
	@Inject protected Lazy<Emergency> _emergencyProvider;
	@Inject protected Lazy<ForegroundActivityTracker> _foregroundActivityTrackerProvider;
	@Inject protected Provider<GetActiveAccountUseCase> _getActiveAccount;
	@Inject protected IcmpProbeUseCase _icmpProbeUseCase;
	@Inject protected ImageLoader _imageLoader;
	@Inject protected Provider<InactivityTimer> _inactivityTimerProvider;
	@Inject protected LanguageManager _languageManager;
	@Inject protected Lazy<LocationManager> _locationManagerProvider;
	@Inject protected Logger _logger;
	@Inject protected Lazy<MdmConfigManager> _mdmConfigProvider;
	@Inject protected Lazy<MessageEnvironment> _messageEnvironmentProvider;
	@Inject protected Provider<MessageManager> _messageManagerProvider;
	@Inject protected Lazy<MessageNotificationManager> _messageNotificationManagerProvider;
	@Inject protected Lazy<NetworkCoreEnvironment> _networkEnvironmentProvider;
	@Inject protected Lazy<NotificationStatusEnvironment> _notificationStatusEnvironmentProvider;
	@Inject protected OnlineStateManager _onlineStateManager;
	@Inject protected Lazy<Permissions> _permissionsProvider;
	@Inject protected Lazy<PersistingStorage> _persistingStorage;
	@Inject protected Lazy<PluginRegistry> _pluginRegistryProvider;
	@Inject protected Lazy<PowerManager> _powerManagerProvider;
	@Inject protected Lazy<PttBus> _pttBusProvider;
	@Inject protected Lazy<PttButtonAutoAddRemove> _pttButtonAutoAddRemoveProvider;
	@Inject protected Lazy<PttButtons> _pttButtonsProvider;
	@Inject protected Provider<PttKeyProcessor> _pttKeyProcessorProvider;
	@Inject protected Lazy<ReadUsbData> _readUsbData;
	@Inject protected Lazy<ManageServiceLifecycleObserversUseCase> _registerServiceLifecycleObserversUseCase;
	@Inject protected Provider<SdkHelper> _sdkHelperProvider;
	@Inject protected Shifts _shifts;
	@Inject protected Provider<SignInManager> _signInManagerProvider;
	@Inject protected TcpSocketDiaper _tcpSocketDiaper;
	@Inject protected Lazy<ToggleSilencedMessagesModeUseCase> _toggleSilencedMessagesModeFromUIUseCase;
	@Inject protected UiManager _uiManager;
	/**
	 * Config observers and onTimer post their work here, so the notification and widget updates
	 * they trigger run on this runner.
	 */
	@ForegroundScope @Inject protected Runner _uiRunner;
	@Inject protected UserCategorizationManager _userCategorizationManager;
	@Inject protected Lazy<VoiceCommands> _voiceCommands;
	@Inject protected VoiceCommandsEnabledUseCase _voiceCommandsEnabledUseCase;
	@Inject protected WidgetsManager _widgetsManager;

	/**
	 * Called from onDestroy so message notifications don't outlive the service.
	 */
	private void clearMessageNotifications() {
		MessageNotificationManager messageNotificationManager = _messageNotificationManagerProvider.get();
		messageNotificationManager.clearAllNotifications();
	}

	/**
	 * Stops the stay-awake timer if one is running and resets the id to -1 under the id lock, so
	 * keepAwake can start a fresh timer afterwards.
	 */
	private void cancelStayAwakeTimer() {
		synchronized (stayAwakeTimerId) {
			long old = stayAwakeTimerId.get();
			if (old > -1L) {
				_powerManagerProvider.get().stopTimer(old);
			}
			stayAwakeTimerId.set(-1L);
		}
	}

	/**
	 * On each tick the callback either consumes the skip flag set by keepAwake, leaving sleep
	 * disabled for another interval, or re-enables sleep on the client and cancels the timer.
	 * Example: keepAwake(5000) sets the flag; the tick at 5 s clears it, and the tick at 10 s
	 * re-enables sleep, unless keepAwake was called again in between.
	 */
	private PowerManager.PowerManagerTimerCallback getStayAwakeCallback() {
		if (stayAwakeCallback == null) {
			stayAwakeCallback = timerId -> {
				if (ignoreNextStayAwakeTimer) {
					ignoreNextStayAwakeTimer = false;
					return;
				}
				SeldezoClient seldezoClient = Environment.getClient();
				if (seldezoClient != null) {
					seldezoClient.setSleepDisabled(false);
				}
				cancelStayAwakeTimer();
			};
		}
		return stayAwakeCallback;
	}

	/**
	 * Fed by the voice-commands-enabled flow collected in onCreate; each emitted value initializes
	 * or uninitializes voice commands.
	 */
	private void updateVoiceCommands(boolean enabled) {
		Lazy<VoiceCommands> provider = _voiceCommands;
		if (enabled) {
			provider.get().init(false);
		} else {
			provider.get().uninit();
		}
	}

	/**
	 * Button-to-contact checks need both a signed-in session and a network, so the call is skipped
	 * otherwise.
	 */
	private void checkButtonContacts() {
		SeldezoClient app = Environment.getClient();
		if ((app != null) && app.isSignedIn() && app.isNetworkAvailable()) {
			PttButtons buttons = _pttButtonsProvider.get();
			buttons.checkButtonContacts(app.getCurrentAccount(), app.getContactListImpl());
		}
	}

	/**
	 * These read the stored first-message durations in seconds; handleEvent treats 0 as not yet
	 * recorded.
	 */
	private long getTimeBeforeFirstReceivedMessage() {
		return _config.optLong("timeBeforeFirstReceivedMessage");
	}

	private long getTimeBeforeFirstReceivedUserMessage() {
		return _config.optLong("timeBeforeFirstReceivedUserMessage");
	}

	private long getTimeBeforeFirstSentMessage() {
		return _config.optLong("timeBeforeFirstSentMessage");
	}

	/**
	 * True once startVoiceMessageTracking has stored a start time, which checkFirstRun allows only
	 * on the first run.
	 */
	private boolean hasVoiceTrackingStart() {
		return _config.getLocalEntryExists("startTrackVoiceMessagesTime");
	}

	/**
	 * The SDK helper may be absent, so it is null-checked, while widget states are refreshed in
	 * either case.
	 */
	private void sendEventNotifyAppState() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyAppState();
		}
		_widgetsManager.refreshWidgetStates();
	}

	private void sendEventNotifyAudioState() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyAudioState();
		}
		_widgetsManager.refreshWidgetStates();
	}

	/**
	 * Selecting a contact also affects unassigned widgets and the status notification, so both are
	 * updated along with the SDK.
	 */
	private void sendEventNotifyContactSelected() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyContactSelected();
		}
		_widgetsManager.updateUnassignedWidgets();
		refreshNotification();
	}

	private void updateWidgets() {
		_widgetsManager.refreshWidgetStates();
	}

	/**
	 * Ends the active outgoing voice message when its button is gone: a hardware button no longer
	 * registered with PttButtons, or a screen button that is now disabled. Messages without a
	 * button, and button types not listed in the switch, are left running.
	 */
	private void endStaleOutgoingMessage() {
		MessageManager messageManager = _messageManagerProvider.get();
		OutgoingVoiceMessage outgoingMessage = messageManager.getActiveOutgoingMessage();
		if (outgoingMessage == null) {
			return;
		}

		PttButton button = outgoingMessage.getButton();
		if (button == null) {
			return;
		}

		switch (button.getType()) {
			case Hardware: {
				PttButtons buttonProvider = _pttButtonsProvider.get();
				if (buttonProvider.getButtonWithId(button.getId()) == null) {
					messageManager.endOutgoingMessage();
				}

				break;
			}
			case Screen: {
				if (button.isDisabled()) {
					messageManager.endOutgoingMessage();
				}

				break;
			}
		}
	}

	/**
	 * Stores the current server time as the start of first-message tracking; the record methods
	 * measure their durations from it.
	 */
	private void startVoiceMessageTracking() {
		_config.putLong("startTrackVoiceMessagesTime", TimeHelper.getServerSystemTime());
	}

	/**
	 * Stored durations are whole seconds, truncated by integer division. Example: start 1,000,000
	 * ms, now 1,045,500 ms gives 45,500 ms, stored as 45. A zero start means tracking never began,
	 * so nothing is stored or sent.
	 */
	private void recordFirstReceivedUserMessage() {
		long tick = _config.optLong("startTrackVoiceMessagesTime");
		if (tick == 0L) {
			return;
		}

		long duration = TimeHelper.getServerSystemTime() - tick;
		duration /= 1000L;
		_config.putLong("timeBeforeFirstReceivedUserMessage", duration);
		PttBusEvents.send(178, _messageEnvironmentProvider.get().getPttBus());
	}

	/**
	 * Same calculation as recordFirstReceivedUserMessage, stored under the key for any received
	 * message and followed by a different bus event code.
	 */
	private void recordFirstReceivedMessage() {
		long tick = _config.optLong("startTrackVoiceMessagesTime");
		if (tick == 0L) {
			return;
		}

		long duration = TimeHelper.getServerSystemTime() - tick;
		duration /= 1000L;
		_config.putLong("timeBeforeFirstReceivedMessage", duration);
		_logger.write("First message received");
		PttBusEvents.send(177, _messageEnvironmentProvider.get().getPttBus());
	}

	/**
	 * Same calculation again, for the first sent message; handleEvent only calls it for messages
	 * of at least three seconds.
	 */
	private void recordFirstSentMessage() {
		long tick = _config.optLong("startTrackVoiceMessagesTime");
		if (tick == 0L) {
			return;
		}

		long duration = TimeHelper.getServerSystemTime() - tick;
		duration /= 1000L;
		_config.putLong("timeBeforeFirstSentMessage", duration);
		_logger.write("First message sent");
		PttBusEvents.send(176, _messageEnvironmentProvider.get().getPttBus());
	}

	/**
	 * Public entry point that refreshes the status notification and re-evaluates both warnings in
	 * one call.
	 */
	public void refreshNotificationsAndWarnings() {
		refreshNotification();
		updateBatteryWarning();
		updateDrawOverlaysWarning();
	}

	/**
	 * The warning needs all of: service started, foreground needed, emergency start possible, no
	 * overlay permission and an emergency channel. After that, it is shown only if it is already
	 * on screen or was never dismissed. The icon is built once and reused; later calls only
	 * refresh its texts.
	 */
	private void updateDrawOverlaysWarning() {
		// This warning is about overlays for emergency action.
		if (!SystemInformation.isAndroid10OrLater()) {
			return;
		}

		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		boolean show = started && shouldRunForeground() && _pttButtonsProvider.get().getCanStartEmergency() &&
				!_permissionsProvider.get().getCanDisplayOverOtherApps() && _emergencyProvider.get().getEmergencyChannel() != null;
		if (show) {
			// Once shown, the warning stays shown in this instance until it is hidden, even if the
			// dismissal flag gets set meanwhile.
			show = drawOverlaysWarningShown || !_config.optBoolean("drawOverlaysShown");
		}

		drawOverlaysWarningShown = show;
		if (show) {
			LanguageManager lm = _languageManager;
			if (overlayNotificationIcon == null) {
				overlayNotificationIcon = NotificationIcon.create(this, _logger, NotificationType.DRAW_OVERLAYS.getId(),
						_uiManager.getNotificationChannelStatusId());
				overlayNotificationIcon.setSmallIcon2(R.drawable.ic_warning);
				overlayNotificationIcon.setOngoing2(false);
				overlayNotificationIcon.setAutoCancel2(false);
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setClassName(getPackageName(), ProxyActivity.class.getName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("com.seldezo.fromDrawOverlays", true);
				intent.putExtra(_cryptoProvider.get().generateUuid(), true);
				// A random request code keeps this PendingIntent distinct from others created for
				// the same activity, so their extras don't overwrite each other.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, _cryptoProvider.get().rand(), intent,
						PendingIntent.FLAG_IMMUTABLE);
				overlayNotificationIcon.setContentIntent2(pendingIntent);
			}

			String title = lm.optString("draw_overlays_for_emergency_warning_text");
			String text = lm.optString("draw_overlays_for_emergency_warning_info");
			overlayNotificationIcon.setTitle(title).setText(text).setInboxStyle(true).show();
		} else {
			hideOverlayWarning(false);
		}
	}

	/**
	 * Shown while the service is started, foreground is needed and battery optimizations still
	 * apply, unless the user dismissed it earlier; the icon is built once and then only its texts
	 * are refreshed.
	 */
	private void updateBatteryWarning() {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		boolean show = started && shouldRunForeground() && !_permissionsProvider.get().getIgnoringBatteryOptimizations();
		if (show) {
			show = batteryWarningShown || !_config.optBoolean("batteryOptimizationShown");
		}

		batteryWarningShown = show;
		if (show) {
			LanguageManager lm = _languageManager;
			if (batteryNotificationIcon == null) {
				batteryNotificationIcon = NotificationIcon.create(this, _logger, NotificationType.BATTERY_OPTIMIZATIONS.getId(),
						_uiManager.getNotificationChannelStatusId());
				batteryNotificationIcon.setSmallIcon2(R.drawable.ic_warning);
				batteryNotificationIcon.setOngoing2(false);
				batteryNotificationIcon.setAutoCancel2(false);
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setClassName(getPackageName(), ProxyActivity.class.getName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("com.seldezo.fromBatteryOptimizations", true);
				intent.putExtra(_cryptoProvider.get().generateUuid(), true);
				// Random request code, for the same reason as in the overlay warning.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, _cryptoProvider.get().rand(), intent,
					PendingIntent.FLAG_IMMUTABLE);
				batteryNotificationIcon.setContentIntent2(pendingIntent);
			}

			String title = lm.optString("battery_optmization_warning_text");
			String text = lm.optString("battery_optmization_warning_info");
			batteryNotificationIcon.setTitle(title).setText(text).setInboxStyle(true).show();
		} else {
			hideBatteryWarning(false);
		}
	}

	/**
	 * Does nothing when no listener exists. Callers pass true to keep the power receiver
	 * registered, so a later power connect or disconnect still reaches onBatteryStateChanged and
	 * can restart tracking.
	 */
	private void stopLocationUpdates(boolean skipPowerManagerReceiver) {
		synchronized (locationLock) {
			if (locationListener == null) {
				return;
			}

			LocationManager locationManager = _locationManagerProvider.get();
			locationManager.unregisterUpdateEvents(locationListener);
			locationListener.stop();
			locationListener = null;
			if (!skipPowerManagerReceiver) {
				unregisterPowerReceiver();
			}
		}
	}

	/**
	 * Does nothing outside foreground mode, because the status notification exists only then.
	 */
	public void refreshNotification() {
		if (statusNotification == null) {
			return;
		}
		statusNotification.getNotification();
	}

	/**
	 * Expansion follows the setting only while the service is created, the notification icon is
	 * showing and a client exists; otherwise the notification stays compact.
	 */
	private boolean shouldExpandNotification()
	{
		if (created && (statusNotification != null) && statusNotification.isIconShown() && (Environment.getClient() != null)) {
			return _config.getExpandedNotification().getValue();
		}

		return false;
	}

	/**
	 * Checks run in priority order: the external switch wins over everything, keepAlive forces
	 * foreground, a service that isn't created or an app that is locked out never runs in the
	 * foreground, and otherwise the notification rule decides.
	 */
	private boolean shouldRunForeground() {
		if (!foregroundServiceEnabled) {
			return false;
		}

		if (keepAlive) {
			return true;
		}

		if (!created) {
			return false;
		}

		PluginRegistry pluginRegistry = _pluginRegistryProvider.get();
		if (pluginRegistry.getUiModeChanges().getValue().contains(UiMode.lockedOut)) {
			return false;
		}

		if (shouldShowNotification()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true when there's no client yet, so the service keeps its notification before the
	 * client is ready, and otherwise when the tracker or the client asks for it.
	 */
	private boolean shouldShowNotification() {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return true;
		}

		if (_foregroundActivityTrackerProvider.get().getAlwaysShowNotification() || app.getNeedsForegroundMode()) {
			return true;
		}

		return false;
	}

	/**
	 * Three outcomes: not needed and not bound stops the service; needed, or merely started, keeps
	 * foreground mode on; bound but neither needed nor started keeps the service alive for its
	 * binder with foreground mode off.
	 */
	private void updateForegroundState() {
		boolean foreground = shouldRunForeground();

		// The service is stopped only if it's not needed for foreground states and is not bound.
		if (!foreground && !bound) {
			if (started) {
				_logger.write("(SVC) Stopping because no longer needed");
				started = false;
			}
			stopSelf();
			// The warnings are re-evaluated after started is cleared, so both are hidden.
			updateBatteryWarning();
			updateDrawOverlaysWarning();
		} else {
			updateForegroundMode(foreground || started);
		}
	}

	/**
	 * Config observers post onto the UI runner rather than acting on the calling thread.
	 */
	private void onAppStateSettingChanged(ConfigEntry<?> entry) {
		_uiRunner.post(() -> {
			sendEventNotifyAppState();
		});
	}

	/**
	 * Re-applies the expanded setting to the existing notification and rebuilds it; there's
	 * nothing to do before foreground mode has created it.
	 */
	private void onNotificationSettingChanged(ConfigEntry<?> entry) {
		_uiRunner.post(() -> {
			if (statusNotification == null) {
				return;
			}
			statusNotification.setActive(shouldExpandNotification());
			statusNotification.getNotification();
		});
	}

	private void onNotificationBadgeChanged(ConfigEntry<?> entry) {
		_uiRunner.post(() -> {
			refreshNotification();
		});
	}

	private void onWidgetConfigChanged(ConfigEntry<?> entry) {
		_uiRunner.post(() -> {
			_widgetsManager.reloadWidgetIds();
		});
	}

	/**
	 * Message state changes reach the SDK, the widgets and the visual status indicator.
	 */
	private void onMessageStateUpdate() {
		notifyMessageStateChanged();
	}

	private void notifyMessageStateChanged() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyMessageState();
		}

		_widgetsManager.refreshWidgetStates();
		visualStatus.refresh();
	}

	/**
	 * Sending always turns off silenced mode for the active account. If auto-available-on-send is
	 * enabled and the account status is 4 or 3, or the online state is auto busy silent, it also
	 * sets online status 2 and cancels silent mode.
	 */
	private void onMessageOutStart() {
		Account account = _getActiveAccount.get().invoke();
		if (account != null) {
			SignInManager signInManager = _signInManagerProvider.get();

			ToggleSilencedMessagesModeUseCase toggleSilencedMessagesModeUseCase = _toggleSilencedMessagesModeFromUIUseCase.get();
			toggleSilencedMessagesModeUseCase.launchToggle(account, false, SilenceModeChangeSource.MESSAGE_OUT, ScopeHelper.main());

			if (_config.getAutoAvailableOnSend().getValue()) {
				int status = account.getStatus();
				if (status == 4 ||
						status == 3 ||
						_messageEnvironmentProvider.get().getOnlineState().getAutoBusySilent()) {
					signInManager.setOnlineStatus(2, false, false);
					signInManager.cancelSilentMode();
				}
			}
		}
	}

	private void onAppInitComplete() {
		_logger.write("(SVC) App init complete");
		completeInit();
	}

	/**
	 * initConcluded is set only after the client check, so a call made while the client is missing
	 * can be retried later. A locked-out app still counts as concluded but skips all setup, trying
	 * only MDM login and a foreground re-check.
	 */
	private void completeInit() {
		if (initConcluded) {
			return;
		}

		SeldezoClient seldezoApp = Environment.getClient();
		if (seldezoApp == null) {
			_logger.writeError("(SVC) Can't conclude instance creation");
			return;
		}

		initConcluded = true;

		PluginRegistry pluginRegistry = _pluginRegistryProvider.get();
		if (pluginRegistry.getUiModeChanges().getValue().contains(UiMode.lockedOut)) {
			_logger.writeError("(SVC) Can't conclude instance creation: app locked out");
			tryMdmAutoLogin();
			updateForegroundState();
			return;
		}

		// Each entry is kept in a field so onDestroy can delete its observers.
		autoStartEntry = _config.getAutoStart();
		autoStartEntry.addObserver(this::onAppStateSettingChanged);
		expandedNotificationEntry = _config.getExpandedNotification();
		expandedNotificationEntry.addObserver(this::onNotificationSettingChanged);
		allowImageMessagesEntry = _config.getAllowImageMessages();
		allowImageMessagesEntry.addObserver(this::onWidgetConfigChanged);
		allowContactRequestsEntry = _config.getAllowContactRequests();
		allowContactRequestsEntry.addObserver(this::onNotificationBadgeChanged);

		ignoreNextStayAwakeTimer = false;
		registerConnectivityReceiver();
		registerSdCardReceiver();

		// Audio-dependent steps run only when an audio manager is available.
		AudioManager audioManager = _audioManagerProvider.get();
		if (audioManager != null) {
			// Permission states are refreshed here only while no main screen exists.
			if (!_uiManager.getMainScreenExists()) {
				PermissionsHelper.Companion.updatePermissionStates(_permissionsProvider.get(), _bleClient.get(), _audioManagerProvider.get(),
						_pttButtonsProvider.get());
			}

			PttButtonAutoAddRemove buttonAutoAddRemove = _pttButtonAutoAddRemoveProvider.get();
			buttonAutoAddRemove.start(_appInit);
			audioManager.start(new WiredHeadsetConnectionMonitor(getApplicationContext(), _logger));
		}

		DisconnectNotification disconnectNotification = _disconnectNotificationProvider.get();
		disconnectNotification.start();
		Emergency emergency = _emergencyProvider.get();
		emergency.init();

		registerRingerReceiver();
		registerPowerOffReceiver();
		checkFirstRun();

		// checkFirstRun sets firstRun, so tracking starts only when no install day was stored yet.
		if (firstRun) {
			startVoiceMessageTracking();
		}

		seldezoApp.setPhoneCallMonitoring(false);
		seldezoApp.onServiceStarted();
		ContactSelector contactSelector = _contactSelector.get();
		// A default contact is chosen only when the current selection isn't valid, which keeps a
		// user's existing choice.
		if (!contactSelector.getSelectedContact().isValid()) {
			seldezoApp.selectDefaultContact(false);
		}

		if (audioManager != null) {
			audioManager.checkSpp();
		}

		BluetoothLeClient bluetoothLeClient = _bleClient.get();
		if (bluetoothLeClient != null) {
			bluetoothLeClient.setActive(true);
			bluetoothLeClient.restoreConnections();
		}

		// The SDK and widgets are told the new state once everything above has started.
		sendEventNotifyAppState();
		sendEventNotifyAudioState();
		notifyMessageStateChanged();
		sendEventNotifyContactSelected();

		tryMdmAutoLogin();

		// Created before the collectors below, which depend on it; onDestroy cancels it.
		mainScope = ScopeHelper.supervisorMain();

		ContactInvitationNotificationManager contactInvitationNotificationManager = _contactInvitationNotificationManagerProvider.get();
		CoroutineExtensions.collect(contactInvitationNotificationManager.getUnreadCountChanges(), mainScope, unreadCount -> {
			refreshNotification();
			return Unit.INSTANCE;
		});

		CoroutineExtensions.collect(seldezoApp.getContactListImpl().getNotificationCountChanges(), mainScope, notificationCount -> {
			refreshNotification();
			return Unit.INSTANCE;
		});

		_logger.write("Start listening to background media keys on startup");
		PttKeyProcessor pttKeyProcessor = _pttKeyProcessorProvider.get();
		if (pttKeyProcessor != null) {
			pttKeyProcessor.start(_buttonCallbackProvider.get());
		}

		notifyBlueParrottStart();

		// The first three callbacks forward online-state changes to the PTT bus as numeric events;
		// the first code is also handled in handleEvent, where it re-runs updateForegroundState.
		_onlineStateManager.setEvents(new OnlineStateEvents() {

			@Override
			public void foregroundEventsChange() {
				PttBusEvents.send(143, _pttBusProvider.get());
			}

			@Override
			public void poorConnectivityChanged(boolean lost) {
				PttBusEvents.send(198, _pttBusProvider.get());
			}

			@Override
			public void channelConnectivityChanged(boolean lost) {
				PttBusEvents.send(199, _pttBusProvider.get());
			}

			@Override
			public int getContactCount() {
				Accounts accounts = _accountsProvider.get();
				// Counts contacts in the current account's list, on whatever thread the online
				// state manager calls it.
				return accounts.getCurrent().getContactList().getCount();
			}
		});

		// The owner is created before the observers are registered and started only after
		// registration, so each observer sees the start.
		lifecycleOwner = new DeferredServiceLifecycleOwner(this);

		ManageServiceLifecycleObserversUseCase registerLifecycleObserversUseCase = _registerServiceLifecycleObserversUseCase.get();
		registerLifecycleObserversUseCase.register(lifecycleOwner);
		lifecycleOwner.start();

		_icmpProbeUseCase.startService();
	}

	/**
	 * An empty stored install day marks the first run. The day is then stored in the short US date
	 * format, so the stored text does not depend on the device locale.
	 */
	private void checkFirstRun() {
		String day = _config.optString("installDay");
		if (Utils.isEmpty(day)) {
			firstRun = true;
			day = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(new Date());
			_config.putString("installDay", day);
			_logger.write("(SVC) First run");
		} else {
			_logger.write("(SVC) Install date: " + day);
		}
	}

	/**
	 * Returns null until onStartCommand has run and again after onDestroy.
	 */
	public static Svc getInstance() {
		return instance;
	}

	public static boolean isCreated() {
		return created;
	}

	/**
	 * Reads the static instance, so a created service that has not yet received a start command
	 * reports false.
	 */
	public static boolean isStarted() {
		Svc svc = instance;
		return svc != null && svc.started;
	}

	/**
	 * Uses the cached id when set; otherwise the persisted one, or 4112 when storage has none.
	 */
	private int getStatusNotificationId() {
		int res = cachedStatusNotificationId;
		if (res < 0) {
			res = _persistingStorage.get().getInt(STATUS_NOTIFICATION_ID_KEY, STATUS_NOTIFICATION_ID_MIN);
		}
		return res;
	}

	/**
	 * Advances and wraps the id. Example: current 4121 gives 4122; current 4122 gives 4123, which
	 * exceeds the maximum and wraps to 4112.
	 */
	private int nextStatusNotificationId() {
		int res = getStatusNotificationId() + 1;
		if (res > STATUS_NOTIFICATION_ID_MAX) {
			res = STATUS_NOTIFICATION_ID_MIN;
		}

		_persistingStorage.get().put(STATUS_NOTIFICATION_ID_KEY, res);
		// Switch after writing to persistent storage.
		cachedStatusNotificationId = res;
		return res;
	}

	/**
	 * Only the first broadcast within 5000 ms of registration reports true. Example: registered at
	 * tick 10,000 and a broadcast at 13,000 gives 3,000 ≤ 5,000, so true; the tick is then zeroed,
	 * so every later broadcast reports false.
	 */
	private void registerConnectivityReceiver() {
		if (connectivityReceiver != null) {
			return;
		}

		connectivityCheckTick = TimeHelper.getTickCount();
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				_appInit.onNetworkConnectivityChanged(connectivityCheckTick != 0L && (TimeHelper.getTickCount() - connectivityCheckTick <= CONNECTIVITY_CHANGE_WINDOW_MS));
				connectivityCheckTick = 0L;
			}
		};

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		ContextUtils.registerExportedReceiverAsync(this, connectivityReceiver, filter, _logger);
	}

	private void unregisterConnectivityReceiver() {
		if (connectivityReceiver == null) {
			return;
		}

		connectivityCheckTick = 0L;
		ContextUtils.unregisterReceiver(this, connectivityReceiver, _logger);
		connectivityReceiver = null;
	}

	/**
	 * Both power-connection changes log and then re-run onBatteryStateChanged on the current
	 * instance, which may start or stop location updates.
	 */
	private void registerPowerReceiver() {
		if (powerReceiver != null) {
			return;
		}

		powerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
					_logger.write("Power connected");
				} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
					_logger.write("Power disconnected");
				}

				Svc svc = Svc.getInstance();
				if (svc != null) {
					svc.onBatteryStateChanged();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		ContextUtils.registerExportedReceiverAsync(this, powerReceiver, filter, _logger);
	}

	/**
	 * Only relevant from Android 10. Once the permission is granted, the stored dismissal is
	 * cleared so the warning can return if the permission is revoked later. A showing warning is
	 * re-evaluated, which hides it because the permission now exists.
	 */
	public void onOverlayPermissionChanged() {
		// This warning is about overlays for emergency action.
		if (!SystemInformation.isAndroid10OrLater()) {
			return;
		}

		Permissions permissionsProvider = _permissionsProvider.get();
		if (permissionsProvider.getCanDisplayOverOtherApps()) {
			if (Environment.getClient() != null) {
				_config.removeLocalValue("drawOverlaysShown");
			}
			if (drawOverlaysWarningShown) {
				updateDrawOverlaysWarning();
			}
		}
	}

	/**
	 * Same pattern as onOverlayPermissionChanged: clear the stored dismissal and let
	 * updateBatteryWarning hide a showing warning.
	 */
	public void onBatteryOptimizationsIgnored() {
		if (Environment.getClient() == null) {
			return;
		}

		Permissions permissionsProvider = _permissionsProvider.get();
		if (permissionsProvider.getIgnoringBatteryOptimizations()) {
			_config.removeLocalValue("batteryOptimizationShown");
			if (batteryWarningShown) {
				updateBatteryWarning();
			}
		}
	}

	/**
	 * Safe to call when not registered; stopLocationUpdates and updateLocationListener both rely
	 * on that.
	 */
	private void unregisterPowerReceiver() {
		if (powerReceiver == null) {
			return;
		}
		ContextUtils.unregisterReceiver(this, powerReceiver, _logger);
		powerReceiver = null;
	}

	/**
	 * Ringer-mode broadcasts pass true and interruption-filter (Do Not Disturb) broadcasts pass
	 * false to onRingerModeChanged; time and timezone changes reset the cached date/time formats.
	 */
	private void registerRingerReceiver() {
		if (ringerReceiver != null) {
			return;
		}

		ringerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				boolean isRinger = android.media.AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action);
				if (isRinger) {
					onRingerModeChanged(true);
				} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
					TimeHelper.resetDateTimeFormat();
				} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
					TimeHelper.resetDateTimeFormat();
				} else if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(action)) {
					onRingerModeChanged(false);
				}
			}
		};

		IntentFilter filter = new IntentFilter(android.media.AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
		ContextUtils.registerExportedReceiverAsync(this, ringerReceiver, filter, _logger);
	}

	private void unregisterRingerReceiver() {
		if (ringerReceiver == null) {
			return;
		}
		ContextUtils.unregisterReceiver(this, ringerReceiver, _logger);
		ringerReceiver = null;
	}

	private void startSdk() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.start();
		}
	}

	private void stopSdk() {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.stop();
		}
	}

	/**
	 * Registered once per instance and undone in onDestroy; the receiver class supplies its own
	 * action filter.
	 */
	private void registerPowerOffReceiver() {
		if (powerOffReceiver != null) {
			return;
		}
		powerOffReceiver = new PowerOffReceiver();
		ContextUtils.registerExportedReceiverAsync(this, powerOffReceiver, PowerOffReceiver.getActionFilter(), _logger);
	}

	private void unregisterPowerOffReceiver() {
		if (powerOffReceiver == null) {
			return;
		}

		ContextUtils.unregisterReceiver(this, powerOffReceiver, _logger);
		powerOffReceiver = null;
	}

	/**
	 * The baseline availability is read before registering, so the first broadcast is compared
	 * against the state at registration. The receiver asks the client for a reconnect check only
	 * when availability actually changes.
	 */
	private void registerSdCardReceiver() {
		if (sdCardReceiver != null) {
			return;
		}

		sdCardAvailable = _persistingStorage.get().isSdAvailable();
		sdCardReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean available = _persistingStorage.get().isSdAvailable();
				if (available != sdCardAvailable) {
					sdCardAvailable = available;
					if (available) {
						_logger.write("(SVC) SD card inserted");
					} else {
						_logger.write("(SVC) SD card removed");
					}
					SeldezoClient app = Environment.getClient();
					if (app != null) {
						app.requestReconnectCheck();
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		try {
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_SHARED);
			filter.addAction(Intent.ACTION_UMS_CONNECTED);
			filter.addAction(Intent.ACTION_UMS_DISCONNECTED);
			// Media mount broadcasts carry file URIs, so without the file data scheme the filter
			// would match none of them.
			filter.addDataScheme("file");
			ContextUtils.registerExportedReceiverAsync(this, sdCardReceiver, filter, _logger);
		} catch (Throwable ex) {
			_logger.writeError("Failed to configure SD storage receiver", ex);
		}
	}

	private void unregisterSdCardReceiver() {
		if (sdCardReceiver == null) {
			return;
		}
		ContextUtils.unregisterReceiver(this, sdCardReceiver, _logger);
		sdCardReceiver = null;
	}

	/**
	 * Address-book contacts are checked only with a client and the read-contacts permission;
	 * otherwise the call does nothing.
	 */
	public void syncContacts() {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		Permissions permissionsProvider = _permissionsProvider.get();
		if (!permissionsProvider.checkReadContacts()) {
			return;
		}

		app.checkAddressBookContacts();
	}

	/**
	 * Needs an existing status notification whose build result isn't null. The service type is
	 * chosen from current permissions, and the startForeground variant from the API level. Any
	 * exception is logged and foregroundMode stays unchanged.
	 */
	private void startForegroundService() {
		if (statusNotification == null) {
			_logger.write("(SVC) No notification present, not attempting foreground service");
			return;
		}

		Notification notification = statusNotification.build();
		if (notification == null) {
			_logger.writeError("(SVC) Failed to make service foreground (null notification)");
			return;
		}

		try {
			Permissions permissionsProvider = _permissionsProvider.get();

			int serviceType;
			// Media playback, plus location when coarse location is allowed
			// and microphone when audio recording is allowed.
			if (permissionsProvider.checkAccessCoarseLocation()) {
				serviceType = 10; // ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
			} else {
				serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
			}

			// The microphone type is added only when recording is allowed, because a foreground
			// service may not declare a type whose permission is missing.
			if (permissionsProvider.checkRecordAudio()) {
				serviceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
			}

			if (Build.VERSION.SDK_INT >= 34) {
				startForegroundWithType(notification, serviceType);
			} else if (Build.VERSION.SDK_INT >= 31) { // >= Build.VERSION_CODES.S
				startForegroundCompat(notification, serviceType);
			} else {
				startForeground(statusNotification.getIconId(), notification);
			}

			// Reached whenever the chosen call returns without throwing, including the fallback
			// paths inside startForegroundWithType.
			foregroundMode = true;
		} catch (Throwable ex) {
			_logger.writeError("(SVC) Failed to make service foreground", ex);
		}
	}

	/**
	 * Starts the foreground service on Android 12 and 13.
	 * When no overlay activity is awaited and the app is not in foreground, also launches
	 * the foregrounding overlay activity; otherwise marks the foreground requirement as met.
	 */
	private void startForegroundCompat(Notification notification, int serviceType) {
		ForegroundActivityTracker tracker = _foregroundActivityTrackerProvider.get();
		// Both branches make the same startForeground call. When the app is in the background and
		// no overlay is pending yet, the overlay activity is launched to bring the app forward;
		// otherwise the requirement is recorded as met and the pending flag is cleared.
		if (!awaitingOverlayActivity && !tracker.getInForeground()) {
			ServiceCompat.startForeground(this, statusNotification.getIconId(), notification, serviceType);
			launchForegroundingOverlay();
		} else {
			ServiceCompat.startForeground(this, statusNotification.getIconId(), notification, serviceType);
			_logger.write("(SVC) Successfully made service foreground with serviceType = " + getForegroundServiceType());
			_uiManager.setAndroid12ForegroundRequirementMet(true);
			awaitingOverlayActivity = false;
		}
	}

	private void startForegroundWithType(Notification notification, int serviceType) {
		// A SecurityException for the requested types triggers a retry with media playback alone.
		// If that is refused as well, the refusal is logged, and in both cases the overlay
		// activity is launched. Other exceptions propagate to startForegroundService.
		try {
			ServiceCompat.startForeground(this, statusNotification.getIconId(), notification, serviceType);
			_logger.write("(SVC) Successfully made service foreground with type " + serviceType);
			_uiManager.setAndroid12ForegroundRequirementMet(true);
			awaitingOverlayActivity = false;
		} catch (SecurityException se) {
			_logger.writeError("(SVC) Failed to make service foreground with serviceType = " + serviceType + ", falling back to MEDIA_PLAYBACK", se);

			try {
				ServiceCompat.startForeground(this, statusNotification.getIconId(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
				_logger.write("(SVC) Successfully made service foreground in fallback with serviceType = FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK");
			} catch (ForegroundServiceStartNotAllowedException e) {
				_logger.writeError("(SVC) Failed to make service foreground with any type, waiting for foregrounding overlay activity", e);
			}

			launchForegroundingOverlay();
		}
	}

	/**
	 * After sending startForeground request, launch an overlay activity to foreground our service.
	 * Requires the user to approve "Appear on top" overlays for Seldezo to work.
	 */
	private void launchForegroundingOverlay() {
		// Nothing happens while an overlay is already pending, below Android 10, or without the
		// draw-over-other-apps permission. The pending flag is set only after the launch succeeds,
		// so a failed launch can be retried.
		if (awaitingOverlayActivity || !SystemInformation.isAndroid10OrLater()) {
			return;
		}

		Permissions permissionsProvider = _permissionsProvider.get();
		if (permissionsProvider.getCanDisplayOverOtherApps()) {
			Intent intent = new Intent(getApplicationContext(), ServiceForegroundingOverlayActivity.class);
			if (disableAutoSignIn) {
				intent.putExtra(EXTRA_DISABLE_AUTO_SIGN_IN, true);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// This launches through the application context, so it bypasses this service's
				// guarded startActivity override and relies on its own catch.
				getApplicationContext().startActivity(intent);
				awaitingOverlayActivity = true;
				_logger.write("(SVC) Launched foregrounding overlay activity");
			} catch (Throwable e) {
				_logger.writeError("(SVC) Failed to launch foregrounding overlay activity", e);
			}
		}
	}

	/**
	 * Entering foreground mode creates the notification once, after cancelling any notification
	 * left under the previously stored id, and posts it under the next rotating id. Leaving calls
	 * stopForeground(true), which also removes the notification, and releases it. The UI's working
	 * flag is updated in every case.
	 */
	private void updateForegroundMode(boolean foreground) {
		if (foreground && !foregroundMode) {
			if (statusNotification == null) {
				// On first creation in a process this is the id persisted by an earlier run;
				// afterwards it is the cached id of this run.
				int oldNotificationId = getStatusNotificationId();
				// Make sure the notification left from a previous run is cleared based on the notification ID saved to storage.
				if (oldNotificationId >= 0) {
					_logger.write("(SVC) Hiding old service notification with ID " + oldNotificationId);
					try {
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(oldNotificationId);
					} catch (Throwable e) {
						_logger.writeError("(SVC) Failed to hide old service notification with ID " + oldNotificationId, e);
					}
				}

				int notificationId = nextStatusNotificationId();
				_logger.write("(SVC) Posting service notification with ID " + notificationId);
				statusNotification = new NotificationStatus(_notificationStatusEnvironmentProvider.get(), _logger, _imageLoader,
						notificationId, _uiManager.getNotificationChannelStatusId());
				statusNotification.setActive(shouldExpandNotification());
			}

			_logger.write("(SVC) Foreground mode is on");
			startForegroundService();
		} else if (!foreground && foregroundMode) {
			_logger.write("(SVC) Foreground mode is off");
			foregroundMode = false;
			try {
				stopForeground(true);
			} catch (Throwable ex) {
				_logger.writeError("(SVC) Failed to exit the foreground mode", ex);
			}

			if (statusNotification != null) {
				_logger.write("(SVC) Hiding service notification with ID " + statusNotification.getIconId());
				statusNotification.release();
				statusNotification = null;
			}
		}

		_uiManager.isWorking().setValue(foreground);
	}

	/**
	 * Created on first bind and returned for later binds too.
	 */
	private IPtt.Stub getBinder() {
		if (binder == null) {
			binder = new SvcBinder();
		}
		return binder;
	}

	private void notifyPermissionError(PermissionError error) {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyPermissionsError(error);
		}
	}

	/**
	 * The accessory SDK connection is told about startup only after the app is initialized;
	 * completeInit calls this after that check can pass.
	 */
	private void notifyBlueParrottStart() {
		if (!_uiManager.getAppInitialized()) {
			return;
		}

		BlueParrottSdkConnection blueParrottSdkConnection = _blueParrottSdkConnectionProvider.get();
		blueParrottSdkConnection.onApplicationStart();
	}

	private void notifyBlueParrottStop() {
		BlueParrottSdkConnection blueParrottSdkConnection = _blueParrottSdkConnectionProvider.get();
		blueParrottSdkConnection.onApplicationStop();
	}

	/**
	 * The inactivity timer may be absent, so both helpers do nothing then.
	 */
	private void checkInactivityTimer() {
		InactivityTimer inactivityTimer = _inactivityTimerProvider.get();
		if (inactivityTimer != null) {
			inactivityTimer.checkInactivityTimer();
		}
	}

	private void allowInactivityTimer(boolean permanently) {
		InactivityTimer inactivityTimer = _inactivityTimerProvider.get();
		if (inactivityTimer != null) {
			inactivityTimer.allowInactivityTimer(permanently);
		}
	}

	/**
	 * The ringer counts as off when it is silenced or Do Not Disturb is on. Example: ringer on
	 * with Do Not Disturb active gives ringerOff true. fromRingerMode tells the client which
	 * broadcast caused the change.
	 */
	private void onRingerModeChanged(boolean fromRingerMode) {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		boolean ringerOff;
		if (SystemInformation.isRingerOn(getApplicationContext()) && !SystemInformation.isDoNotDisturbOn(getApplicationContext())) {
			ringerOff = false;
		} else {
			ringerOff = true;
		}
		app.updateRingerMode(ringerOff, fromRingerMode);
		_logger.write("(RINGER) ".concat(ringerOff ? "Off" : "On"));
	}

	/**
	 * Dispatches on the numeric event type. Each cast below relies on that type code belonging to
	 * the named event class. Nothing is handled without a client.
	 */
	private void handleEvent(Event e) {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		switch (e.getType())
		{
			case 0:
			case 21:
			case 72:
				refreshNotification();
				sendEventNotifyAppState();
				checkInactivityTimer();
				break;
			// The ringer update is skipped for shared-device accounts. The retry state of user
			// categorization is restored only for an account that has one stored.
			case 1: {
				Account account = _getActiveAccount.get().invoke();
				if (account == null || !account.getSharedDevice()) {
					onRingerModeChanged(false);
				}
				_widgetsManager.reloadWidgetIds();
				refreshNotification();
				syncContacts();
				sendEventNotifyAppState();
				checkInactivityTimer();
				onBatteryOptimizationsIgnored();
				onOverlayPermissionChanged();
				updateDrawOverlaysWarning();
				onBatteryStateChanged();
				if ((account != null) && _userCategorizationManager.hasRetryState(account)) {
					_userCategorizationManager.restoreRetryState(account);
				}
				break;
			}
			// The listed error codes also reset auto sign-in and turn off always-show-contacts;
			// all other codes only refresh state.
			case 2: {
				int errorCode = ((SignInFailedEvent) e).getErrorCode();
				if (errorCode == 2 || errorCode == 1 || errorCode == 32 || errorCode == 33 || errorCode == 42
						|| errorCode == 50) {
					app.setAlwaysShowContacts(false);
					app.resetAutoSignIn();
				}
				refreshNotification();
				sendEventNotifyAppState();
				checkInactivityTimer();
				break;
			}
			case 6:
				updateWidgets();
				onBatteryStateChanged();
				checkButtonContacts();
				break;
			// Widget contact updates are skipped while the app exits or an account loads. If the
			// selected contact is among the changed ones, sendEventNotifyContactSelected refreshes
			// the notification; otherwise it is refreshed directly.
			case 7: {
				ContactListChangedEvent ccEvent = (ContactListChangedEvent) e;
				updateWidgets();
				if (!app.isExiting() && !app.isLoadingAccount()) {
					_widgetsManager.onContactListChanged(ccEvent);
				}
				ContactSelector contactSelector = _contactSelector.get();
				if (ccEvent.find(contactSelector.getSelectedContact().getContact())) {
					sendEventNotifyContactSelected();
				} else {
					refreshNotification();
				}
				if (ccEvent.getListChanged()) {
					checkButtonContacts();
				}
				break;
			}
			case 22: {
				refreshNotification();
				sendEventNotifyAppState();

				SignOutCompletedEvent signOutCompletedEvent = (SignOutCompletedEvent) e;
				if (!signOutCompletedEvent.getKeepNotifications()) {
					clearAccountNotifications(signOutCompletedEvent.getAccount().getDeviceUniqueIdentifier());
				}

				_tcpSocketDiaper.closeAll();
				_widgetsManager.reloadWidgetIds();
				checkInactivityTimer();
				stopLocationUpdates(false);
				PermissionPrimingAnalyticsHelper.resetState();
				break;
			}
			case 23:
				refreshNotification();
				sendEventNotifyAppState();
				clearAccountNotifications(((KickedEvent) e).getAccount().getDeviceUniqueIdentifier());
				_tcpSocketDiaper.closeAll();
				checkInactivityTimer();
				stopLocationUpdates(false);
				break;
			case 24:
				_widgetsManager.reloadWidgetIds();
				refreshNotification();
				sendEventNotifyAppState();
				break;
			case 25:
				onMessageStateUpdate();
				refreshNotification();
				break;
			// Throttles refreshes to about one per second, measured from the previous qualifying
			// event. Example: with the last event 2 s ago, an event at 0 ms refreshes at once; one
			// at 300 ms starts a 1 s timer whose tick refreshes at 1300 ms; one at 500 ms finds
			// the timer pending and does nothing.
			case 28: {
				int notificationType = ((NotificationEvent) e).getNotificationType();
				if (notificationType != 1 && notificationType != 4) {
					break;
				}
				long tickCount = TimeHelper.getTickCount();
				if (tickCount >= lastNotificationUpdateTick + ONE_SECOND_MS && notificationUpdateTimerId == 0L) {
					refreshNotification();
				} else if (notificationUpdateTimerId == 0L) {
					notificationUpdateTimerId = _powerManagerProvider.get().startOneShotTimer(ONE_SECOND_MS, this, "notification update");
				}
				lastNotificationUpdateTick = tickCount;
				break;
			}
			case 35:
			case 92:
			case 106:
			case 114:
				sendEventNotifyAppState();
				break;
			case 43:
			case 61:
			case 62:
			case 87:
			case 126:
				refreshNotification();
				break;
			case 45: {
				ToastEvent toastEvent = (ToastEvent) e;
				String toastText;
				ToastType type = toastEvent.getToastType();
				if (type == ToastType.TT_CUSTOM_TEXT) {
					toastText = toastEvent.getCustomText();
				} else {
					DisplayNames displayNames = _displayNamesProvider.get();
					String contactName = displayNames.getContactDisplayNameSafe(toastEvent.getContact());
					toastText = _languageManager.getToastString(type, contactName, toastEvent.getTitle(),
							toastEvent.getBody(), toastEvent.getDuration());
				}
				_uiManager.showToast(toastText, null);
				break;
			}
			// A stored duration of 0 means not yet recorded, so each first-message measurement is
			// normally written once. Automated incoming messages count for the any-message measure
			// but not for the user-message one.
			case 49: {
				long userReceiveTime;
				long sendTime;
				TrackerEvent trackerEvent = (TrackerEvent) e;
				TrackerEvent.TrackerEventType trackerEventType = trackerEvent.eventType;
				switch (trackerEventType) {
					case ACTION_MESSAGE_IN:
						// Track time for all received messages
						userReceiveTime = getTimeBeforeFirstReceivedMessage();
						if (hasVoiceTrackingStart() && userReceiveTime == 0L) {
							recordFirstReceivedMessage();
						}

						// Track time for received user messages
						if (!trackerEvent.automated) {
							userReceiveTime = getTimeBeforeFirstReceivedUserMessage();
							if (hasVoiceTrackingStart() && userReceiveTime == 0L) {
								recordFirstReceivedUserMessage();
							}
						}
						break;
					case ACTION_MESSAGE_OUT:
						long playTimeMs = trackerEvent.durationMs;
						// Play duration too short
						if (playTimeMs < MESSAGE_SEND_MIN_DURATION_MS) {
							// This returns from handleEvent itself; nothing follows the switch, so
							// the effect is the same as break.
							return;
						}
						// Otherwise track time for first sent message
						sendTime = getTimeBeforeFirstSentMessage();
						if (hasVoiceTrackingStart() && sendTime == 0L) {
							recordFirstSentMessage();
						}
						break;
				}
				break;
			}
			// These event types all carry a message and a history id, which are turned into a live
			// message notification.
			case 51:
			case 120:
			case 147:
			case 148: {
				MessageEvent messageEvent = (MessageEvent) e;
				showMessageNotification(messageEvent.getMessage(), messageEvent.getHistoryId());
				break;
			}
			case 68: {
				int notificationType = ((NotificationsEventImpl) e).getChangedTypes();
				// Refreshes only when bit 1 or bit 4 of the changed-types mask is set.
				if (((notificationType & 1) != 0) || ((notificationType & 4) != 0)) {
					refreshNotification();
				}
				break;
			}
			case 69:
				if (!app.isExiting()) {
					_widgetsManager.updateAllWidgets();
				}
				refreshNotification();
				break;
			// Starting to send to a contact clears that contact's message notifications before the
			// silenced and online status are adjusted.
			case 71: {
				Contact contact = ((MessageOutStartAttemptEvent) e).getContact();
				_uiManager.clearMessageNotifications(contact);
				onMessageOutStart();
				break;
			}
			case 82: {
				notifyMessageStateChanged();

				MessageSendFailedEvent messageSendFailedEvent = (MessageSendFailedEvent) e;
				PermissionError permissionError = messageSendFailedEvent.getPermissionError();
				notifyPermissionError(permissionError);

				// When a send from the notification button fails because of a missing microphone
				// permission, the permission dialog is opened through the guarded startActivity.
				if (messageSendFailedEvent.getSource() == PttButtonType.Notification) {
					if (!_permissionsProvider.get().checkRecordAudio()) {
						Intent intent = new Intent(this, PermissionsActivity.class);
						intent.putExtra("PERMISSION_DIALOG", true);
						intent.putExtra("PERMISSION_MICROPHONE", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// Close the system notification panel so the user can interact with the permission dialog.
						if (Build.VERSION.SDK_INT <= 30) {
							sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						}
					}
				}
				break;
			}
			case 100:
				checkInactivityTimer();
				refreshNotification();
				break;
			case 109:
				sendEventNotifyAudioState();
				break;
			case 110:
				allowInactivityTimer(false);
				break;
			case 111:
				allowInactivityTimer(true);
				break;
			case 118:
				updateDrawOverlaysWarning();
				endStaleOutgoingMessage();
				break;
			case 129:
				onBatteryStateChanged();
				break;
			case 142:
				if (statusNotification != null) {
					statusNotification.compact();
				}
				break;
			// The online-state callback installed in completeInit sends this same code, so those
			// changes end up re-evaluating foreground state here.
			case 143:
				updateForegroundState();
				break;
			case 150: {
				// A notification is shown for skipped playback only when the message carries
				// auto-start flag 3.
				MessageInContextImpl messageInContext = ((SkipAudioPlaybackEvent) e).getMessageInContext();
				if (messageInContext.hasAutoStartFlag(3)) {
					showMessageNotification(messageInContext.getMessage(), messageInContext.getHistoryItem().getId());
				}
				break;
			}
			case 152: {
				EmergencySenderModeChangedEvent emergencyEvent = (EmergencySenderModeChangedEvent) e;
				if ((!emergencyEvent.getInEmergencyMode()) && app.isSignedIn()) {
					_uiManager.showToast(_languageManager.optString("emergency_dismissed_sender"), null);
				}
				break;
			}
			case 155: {
				EmergencyReceivedEndEvent receiverEndEvent = (EmergencyReceivedEndEvent) e;
				if (!receiverEndEvent.getInitiatedByActiveUser()) {
					DisplayNames displayNames = _displayNamesProvider.get();
					String username = displayNames.getChannelUserDisplayName(receiverEndEvent.getChannelUser(), true);

					boolean isLightTheme = _config.getLightTheme().getValue().isLight();
					// The link style is the opposite of the theme: a light theme uses the white
					// link style and a dark one the black.
					CharSequence text = CoreUiHelper.buildSpannedString(this, _languageManager.optString("emergency_dismissed_receiver"),
							"%user%", StringUtils.emptyIfNull(username), (isLightTheme ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link));

					_uiManager.showToast(text, null);
				}
				break;
			}
			case 156: {
				EmergencyHelper emergencyHelper = _emergencyHelper.get();
				emergencyHelper.showError(this);
				break;
			}
			// Covers the case where onCreate ran before the app was initialized; completeInit
			// ignores repeats.
			case 175:
				onAppInitComplete();
				break;
			case 179:
				refreshNotificationsAndWarnings();
				break;
			case 181:
				sendEventNotifyContactSelected();
				break;
			case 183: {
				NetworkCoreEnvironment networkEnvironment = _networkEnvironmentProvider.get();
				// The callback applies user properties only if the session is still the current
				// one, so results loaded for an earlier session are dropped.
				VerificationPropertySupplier propertySupplier = new VerificationPropertySupplier(
						networkEnvironment.getSession(),
						supplier -> {
							if (supplier.getSession().equals(networkEnvironment.getSession())) {
								_analytics.get().setUserProperties(supplier.supply());
							}
							return Unit.INSTANCE;
						});
				String username = networkEnvironment.getUsername();
				propertySupplier.loadUserInfo(networkEnvironment, username);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * An empty account id falls back to the current account's id before account notifications are
	 * cleared.
	 */
	private void clearAccountNotifications(String accountId) {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		MessageNotificationManager messageNotificationManager = _messageNotificationManagerProvider.get();
		if (Utils.isEmpty(accountId)) {
			accountId = app.getCurrentAccount().getId();
		}
		messageNotificationManager.clearAllAccountNotifications(accountId);
	}

	/**
	 * Returns without notifying when the incoming restriction is stricter than SKIP_NOTIFICATION;
	 * otherwise the notification is grouped under the contact's name.
	 */
	private void showMessageNotification(Message message, String historyId) {
		if (_messageEnvironmentProvider.get().checkIncomingRestriction(message).isMoreRestrictiveThan(
				IncomingMessageRestriction.Status.SKIP_NOTIFICATION)) {
			return;
		}
		MessageNotificationManager messageNotificationManager = _messageNotificationManagerProvider.get();
		NotificationItemImpl item = new NotificationItemImpl(message, _languageManager, historyId);
		messageNotificationManager.addLiveNotification(item, message.getContact().getName());
	}

	/**
	 * The skip flag is set even without a client. A new repeating timer starts only when none is
	 * running, so durationMs matters only for that first call; repeated calls instead skip the
	 * next tick, which extends the awake period.
	 */
	public void keepAwake(long durationMs) {
		ignoreNextStayAwakeTimer = true;
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		app.setSleepDisabled(true);
		synchronized (stayAwakeTimerId) {
			if (stayAwakeTimerId.get() < 1L) {
				stayAwakeTimerId.set(_powerManagerProvider.get().startRepeatingTimer(durationMs, getStayAwakeCallback(), "stay awake"));
			}
		}
	}

	/**
	 * Both startActivity overloads go through the guard, so a failed launch is logged and shown as
	 * a generic error toast instead of throwing to the caller.
	 */
	@Override
	public void startActivity(Intent intent) {
		startActivityGuarded(intent, null);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		startActivityGuarded(intent, options);
	}

	/**
	 * After a successful launch, the background helper is told to ignore its next start-timer
	 * request.
	 */
	private boolean startActivityGuarded(Intent intent, Bundle options) {
		try {
			super.startActivity(intent, options);
			BackgroundHelperImpl.getInstance().setIgnoreNextStartTimerRequest();
			return true;
		} catch (Throwable ex) {
			_logger.writeError("(SVC) Failed to start an activity [" + intent.toString() + "]", ex);
			_uiManager.showToast(_languageManager.optString("error_unknown"), null);
		}

		return false;
	}

	/**
	 * bound is set before the re-check, so updateForegroundState won't stop a service that is
	 * being bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		super.onBind(intent);
		bound = true;
		updateForegroundState();
		return getBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		bound = true;
		updateForegroundState();
	}

	/**
	 * Clearing bound may stop the service when it is also not needed in the foreground. Returning
	 * true makes the system call onRebind for later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		updateForegroundState();
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.resetShowBtAccessoryNotifications();
		}
		return true;
	}

	/**
	 * If the generated base class left the fields uninjected, the logger call throws, and the
	 * catch injects through DaggerBridge before any other field is used.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			_logger.write("(SVC) Created with Hilt");
		} catch (Throwable ex) {
			DaggerBridge.obtain().inject(this);
			_logger.write("(SVC) Created with Dagger");
		}
		visualStatus = VisualStatus.create(this, _powerManagerProvider.get());
		ForegroundActivityTracker foregroundActivityTracker = _foregroundActivityTrackerProvider.get();
		foregroundActivityTracker.subscribeToSeldezoForegroundEvents(this);

		SdkHelper helper = _sdkHelperProvider.get();
		if (helper != null) {
			helper.resetShowBtAccessoryNotifications();
		}

		// Bus events are collected on this scope and handled in handleEvent until onDestroy
		// cancels it.
		busScope = ScopeHelper.supervisorMain();
		PttBus pttBus = _pttBusProvider.get();
		pttBus.collect(busScope, event -> {
			handleEvent(event);
			return kotlin.Unit.INSTANCE;
		});

		SeuicSdkConnectionImpl seuicSdk = new SeuicSdkConnectionImpl(_logger,
				_pttKeyProcessorProvider.get(), _pttButtonsProvider::get);
		seuicSdk.onApplicationStart();
		// created and keepAlive are set before the foreground re-check, so shouldRunForeground
		// returns true and a status notification is created right away.
		created = true;
		keepAlive = true;
		updateForegroundState();
		startForegroundService();

		DefaultContactTracker defaultContactTracker = _defaultContactTracker.get();
		defaultContactTracker.start(busScope);

		ContactSelector contactSelector = _contactSelector.get();
		contactSelector.start(busScope);

		// Otherwise completeInit runs later, when the init-complete event arrives on the bus.
		if (_uiManager.getAppInitialized()) {
			completeInit();
		}

		startSdk();

		_foregroundActivityTrackerProvider.get().subscribeToForegroundBackgroundEvents(this);

		appScope = ScopeHelper.supervisorMain();
		CoroutineExtensions.collect(_voiceCommandsEnabledUseCase.getValue(), appScope, this::updateVoiceCommands);
	}

	/**
	 * Most of the teardown mirrors completeInit and onCreate. Receivers, scopes, observers and
	 * external components are released in turn, and the static instance is cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ForegroundActivityTracker foregroundActivityTracker = _foregroundActivityTrackerProvider.get();
		foregroundActivityTracker.unsubscribeFromSeldezoForegroundEvents(this);
		created = false;
		started = false;
		mdmLoginDone = false;
		disableAutoSignIn = false;

		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.resetShowBtAccessoryNotifications();
		}

		if (appScope != null) {
			ScopeHelper.cancel(appScope);
			appScope = null;
		}

		notifyBlueParrottStop();

		// Read before teardown changes anything. If the notification was still expected, the exit
		// is logged as a kill and the client remembers the last disconnect as system-killed.
		boolean alwaysShowNotification = shouldShowNotification();
		cancelStayAwakeTimer();
		SeldezoClient app = Environment.getClient();
		if (app != null) {
			if (alwaysShowNotification) {
				_logger.writeError("(SVC) Brutally killed");
				app.setLastDisconnectSystemKilled(true);
			} else {
				_logger.write("(SVC) Exiting");
			}
		}

		// Foreground mode ends first, removing the status notification before the receivers and
		// components it reports on are stopped.
		updateForegroundMode(false);
		unregisterConnectivityReceiver();
		unregisterSdCardReceiver();
		unregisterRingerReceiver();
		stopSdk();
		stopLocationUpdates(false);
		unregisterPowerReceiver();
		unregisterPowerOffReceiver();
		ForegroundActivityTracker seldezoFgEvents = _foregroundActivityTrackerProvider.get();
		seldezoFgEvents.unsubscribeFromForegroundBackgroundEvents(this);

		MdmConfigManager mdmConfigManager = _mdmConfigProvider.get();
		mdmConfigManager.stop();

		_icmpProbeUseCase.stopService();

		AudioManager audioManager = _audioManagerProvider.get();
		if (audioManager != null) {
			audioManager.stop();
			PttButtonAutoAddRemove buttonAutoAddRemove = _pttButtonAutoAddRemoveProvider.get();
			buttonAutoAddRemove.stop(_appInit);
		}

		DisconnectNotification disconnectNotification = _disconnectNotificationProvider.get();
		disconnectNotification.stop();
		Emergency emergency = _emergencyProvider.get();
		emergency.uninit();
		// After this, bus events no longer reach handleEvent; the notifications below are direct
		// calls reporting the stopped state.
		ScopeHelper.cancel(busScope);
		busScope = null;
		clearMessageNotifications();
		hideBatteryWarning(false);
		hideOverlayWarning(false);
		sendEventNotifyAppState();
		sendEventNotifyAudioState();
		notifyMessageStateChanged();
		sendEventNotifyContactSelected();

		if (app != null) {
			BluetoothLeClient bluetoothLeClient = _bleClient.get();
			if (bluetoothLeClient != null) {
				bluetoothLeClient.stopScanning();
				bluetoothLeClient.stopAutoScanning();
				bluetoothLeClient.cancelAnyConnections();
				bluetoothLeClient.setActive(false);
			}
			app.setPhoneCallMonitoring(true);
			app.onServiceStopped();
			app.unloadHistory();
		}

		if (autoStartEntry != null) {
			autoStartEntry.deleteAllObservers();
			autoStartEntry = null;
		}

		if (expandedNotificationEntry != null) {
			expandedNotificationEntry.deleteAllObservers();
			expandedNotificationEntry = null;
		}

		if (allowImageMessagesEntry != null) {
			allowImageMessagesEntry.deleteAllObservers();
			allowImageMessagesEntry = null;
		}

		if (allowContactRequestsEntry != null) {
			allowContactRequestsEntry.deleteAllObservers();
			allowContactRequestsEntry = null;
		}

		// Cleared here, so isStarted and the power receiver stop seeing this service.
		instance = null;
		lifecycleOwner = null;

		_onlineStateManager.setEvents(null);

		if (mainScope != null) {
			ScopeHelper.cancel(mainScope);
		}

		_logger.write("Stop listening to background media keys on exit");
		PttKeyProcessor pttKeyProcessor = _pttKeyProcessorProvider.get();
		if (pttKeyProcessor != null) {
			pttKeyProcessor.stop();
		}

		VoiceCommands voiceCommands = _voiceCommands.get();
		voiceCommands.uninit();
	}

	/**
	 * Makes the service foreground on Android 12+ once the app comes to the foreground,
	 * if that requirement hasn't been met yet.
	 * @param foregroundMode Current mode.
	 */
	@Override
	public void onForegroundModeChanged(ForegroundMode foregroundMode) {
		// Runs at most once per met requirement, on API 31 and later, when the app reaches the
		// foreground; the flag is set before the call so a repeat event doesn't start it again.
		if (!_uiManager.getAndroid12ForegroundRequirementMet() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && foregroundMode == ForegroundMode.Foreground) {
			_uiManager.setAndroid12ForegroundRequirementMet(true);
			startForegroundService();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service with a null intent, which is why the
		// intent is null-checked before reading the extra.
		super.onStartCommand(intent, flags, startId);
		instance = this;
		started = true;
		// The warnings are evaluated after started is set, since both require it.
		disableAutoSignIn = intent != null && intent.getBooleanExtra(EXTRA_DISABLE_AUTO_SIGN_IN, false);
		updateBatteryWarning();
		updateDrawOverlaysWarning();
		updateForegroundState();
		startForegroundService();
		tryMdmAutoLogin();
		return START_STICKY;
	}

	/**
	 * Removal of a task rooted at ProxyActivity is ignored. Otherwise the activity counters are
	 * reset, the client gets an event, and the next disconnect isn't counted as system-killed.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		if ((rootIntent.getComponent() != null) && rootIntent.getComponent().getClassName().equals(ProxyActivity.class.getName())) {
			return;
		}

		_foregroundActivityTrackerProvider.get().resetCounters();

		SeldezoClient app = Environment.getClient();
		if (app != null) {
			app.sendEvent(new EventImpl(163));
			app.setLastDisconnectSystemKilled(false);
		}
	}

	/**
	 * Timer ticks are posted to the UI runner, and a tick whose id doesn't match the pending
	 * notification timer is ignored. Clearing the id lets the next qualifying event schedule a new
	 * refresh.
	 */
	@Override
	public void onTimer(long timerId) {
		_uiRunner.post(() -> {
			if (notificationUpdateTimerId != timerId) {
				return;
			}

			notificationUpdateTimerId = 0L;
			refreshNotification();
		});
	}

	/**
	 * Needs a client and a started service, and runs once per creation. Clearing keepAlive hands
	 * foreground decisions back to the real conditions. With MDM auto-login enabled, automatic
	 * sign-in follows only when the MDM callback reports false. Otherwise the disable flag is
	 * reset, so it applies once, and sign-in starts directly.
	 */
	private void tryMdmAutoLogin() {
		SeldezoClient seldezoApp = Environment.getClient();
		if ((seldezoApp == null) || mdmLoginDone || !started) {
			return;
		}

		keepAlive = false;
		mdmLoginDone = true;
		if (!disableAutoSignIn) {
			SignInManager signInManager = _signInManagerProvider.get();
			if (!signInManager.getDisableMdmAutoLogin()) {
				MdmConfigManager mdmConfigManager = _mdmConfigProvider.get();
				mdmConfigManager.start(s -> {
					if (!s) {
						autoSignIn(false, _getActiveAccount.get().invoke());
					}
					return Unit.INSTANCE;
				});
			} else {
				signInManager.setDisableMdmAutoLogin(false);
				Account account = _getActiveAccount.get().invoke();
				autoSignIn(false, account);
			}
		}
	}

	/**
	 * Signs in only when there is no diagnosed system error and the sign-in is forced or the
	 * network is up and not offline. Otherwise foreground state is re-evaluated, which may now
	 * stop the service because keepAlive was cleared.
	 */
	private void autoSignIn(boolean force, Account account) {
		SeldezoClient app = Environment.getClient();
		if ((app == null) || (account == null)) {
			return;
		}

		if (_diagnostics.getSystemError() == null) {
			SignInManager signInManager = _signInManagerProvider.get();
			if (force || (app.isNetworkAvailable() && !signInManager.isOffline())) {
				SignInContext context = new SignInContext(account.getMdm() ? SignInMethod.MDM : SignInMethod.AUTO);
				signInManager.signIn(account, context, new SignInWorkflow(_getActiveAccount.get().invoke(), _customizationsProvider.get(),
							_shifts, new SignInWorkflowType.ExistingAccount(account)), SignInType.NORMAL);
				return;
			}
		}
		updateForegroundState();
	}

	/**
	 * The SDK always hears about the accessory state. The toast is skipped only when an SDK helper
	 * exists and has accessory notifications turned off, so without a helper the toast is shown.
	 */
	public void onBluetoothAccessoryState(BluetoothAccessoryType type, BluetoothAccessoryState state, PttButtonImpl button) {
		SdkHelper sdkHelper = _sdkHelperProvider.get();
		if (sdkHelper != null) {
			sdkHelper.notifyBluetoothAccessoryState(type, state, button);
		}

		if ((sdkHelper != null) && !sdkHelper.getShowBtAccessoryNotifications()) {
			return;
		}

		String buttonName = StringUtils.emptyIfNull(button.getDisplayName());
		_uiManager.showBluetoothButtonToast(buttonName, state);
	}

	/**
	 * Hides and forgets the icon if present. With markAsShown and a client, it records the
	 * dismissal so updateBatteryWarning won't bring it back unless onBatteryOptimizationsIgnored
	 * clears it.
	 */
	public void hideBatteryWarning(boolean markAsShown) {
		if (batteryNotificationIcon != null) {
			batteryNotificationIcon.hide();
			batteryNotificationIcon = null;
			batteryWarningShown = false;
		}
		if (markAsShown && (Environment.getClient() != null)) {
			_config.putBoolean("batteryOptimizationShown", true);
		}
	}

	/**
	 * Hides and forgets the icon if present; the dismissal flag is written only when an icon was
	 * showing, markAsShown is set and a client exists.
	 */
	public void hideOverlayWarning(boolean markAsShown) {
		if (overlayNotificationIcon != null) {
			overlayNotificationIcon.hide();
			overlayNotificationIcon = null;
			drawOverlaysWarningShown = false;
			if (markAsShown && (Environment.getClient() != null)) {
				_config.putBoolean("drawOverlaysShown", true);
			}
		}
	}

	/**
	 * @see com.seldezo.lifecycle.SeldezoForegroundService#enableForegroundService
	 */
	@Override
	public void enableForegroundService(boolean foregroundServiceEnabled) {
		// Changing the switch re-evaluates foreground state immediately; disabling it can stop an
		// unbound service.
		this.foregroundServiceEnabled = foregroundServiceEnabled;
		updateForegroundState();
	}

	@Override
	public void onLocationChanged(GeoLocation geoLocation) {
		// When geotracking only serves keep-alive, the first location received stops updates and
		// unregisters the power receiver.
		SeldezoClient app = Environment.getClient();
		if (app != null && app.isGeotrackingKeepAliveOnly()) {
			stopLocationUpdates(false);
		}
	}

	/**
	 * Power-receiver registration follows the flag on every call. An existing listener only gets
	 * the new interval and a permission re-check; reduceAccuracy takes effect only when a new
	 * listener is created.
	 */
	private void updateLocationListener(int updateInterval, boolean reduceAccuracy, boolean alsoPowerManager) {
		LocationManager locationManager = _locationManagerProvider.get();
		synchronized (locationLock) {
			if (alsoPowerManager) {
				registerPowerReceiver();
			} else {
				unregisterPowerReceiver();
			}
			if (locationListener == null) {
				locationListener = new LocationUpdateListener(updateInterval, this, _uiRunner,
						_foregroundActivityTrackerProvider, _networkEnvironmentProvider,
						getApplicationContext(), _powerManagerProvider.get(), _logger);
				locationManager.registerUpdateEvents(locationListener, new LocationManagerConfiguration(reduceAccuracy));
			} else {
				locationListener.setUpdateInterval(updateInterval);
				locationManager.checkPermissions();
			}
		}
	}

	/**
	 * Whether tracking is required is read once, before the battery state arrives asynchronously.
	 * Location updates run when the client can run on that battery state and is signed in;
	 * otherwise they stop, keeping the power receiver if tracking is required.
	 */
	public void onBatteryStateChanged() {
		SeldezoClient app = Environment.getClient();
		if (app == null) {
			return;
		}

		final boolean alsoPowerReceiver = app.isGeotrackingRequired();
		BatteryState.getBatteryState(this, _logger, batteryState -> {
			if (app.canRunOnBattery(batteryState) && app.isSignedIn()) {
				updateLocationListener(app.getGeotrackingReportIntervalSec(), app.isGeotrackingReduceAccuracy(), alsoPowerReceiver);
			} else {
				stopLocationUpdates(alsoPowerReceiver);
			}
			return Unit.INSTANCE;
		});
	}

	/**
	 * Called when the always-show-notification setting changes.
	 */
	@Override
	public void onAlwaysShowNotificationChanged(boolean alwaysShow) {
		// Any change of this setting re-runs the foreground decision, since shouldShowNotification
		// depends on it.
		_logger.write("(SVC) Set always show notification to " + alwaysShow);
		updateForegroundState();
	}
}
