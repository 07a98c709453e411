/*
 * Turns push-to-talk, SOS and hardware-key broadcasts from many device makers into press and
 * release events on a PttKeyProcessor. onReceive calls handleIntent. handleIntent waits until the
 * client exists, drops broadcasts while the app is locked out and works out whether the app should
 * stay hidden. It then tries its handlers in a fixed order until one claims the action: toggle,
 * active hardware identifier, Kyocera/Kodiak, Talkpod, Samsung MCX, and then the PTT-down, PTT-up,
 * SOS and hardware-state action tables. A PTT press may bring the main screen forward, debounced
 * through a static timestamp, and SOS paths flag the matching hardware button as an emergency
 * button.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiMode;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Environment;
import com.seldezo.platform.buttons.BoxchipKeyIdentifier;
import com.seldezo.platform.buttons.CrosscallKeyIdentifier;
import com.seldezo.platform.buttons.HardwarePttButton;
import com.seldezo.platform.buttons.HoneywellKeyIdentifier;
import com.seldezo.platform.buttons.KyoceraKeyIdentifier;
import com.seldezo.platform.buttons.SamsungKeyIdentifier;
import com.seldezo.platform.buttons.TalkpodKeyIdentifier;
import com.seldezo.platform.buttons.UlefoneKeyIdentifier;
import com.seldezo.platform.buttons.SeldezoKeyIdentifier;
import com.seldezo.platform.input.AccessoryButtonEventImpl;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbuttons.AccessoryButtonEvent;
import com.seldezo.pttbuttons.AccessoryButtonState;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.HardwareKeyIdentifierRegistry;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonSubtype;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.util.TimeHelper;

import dagger.Lazy;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

/**
 * Broadcast receiver for PTT buttons.
 */
public class PttButtonReceiver extends Hilt_PttButtonReceiver {

	/**
	 * Public action strings. The specific handlers compare some of them with equalsIgnoreCase,
	 * while the arrays below are matched exactly and case-sensitively by containsAction.
	 */
	public final static String KYOCERA_PTT_BUTTON_ACTION = "com.kyocera.android.intent.action.PTT_BUTTON";

	public final static String RUNBO_KEY_DOWN_ACTION = "com.runbo.ptt.key.down";

	public final static String RUNBO_KEY_UP_ACTION = "com.runbo.ptt.key.up";

	/**
	 * Tick time of the last showMainScreen call made by bringToForeground. It is static so that
	 * every instance of this receiver shares the same debounce window.
	 */
	private static long lastForegroundTime = 0;
	/**
	 * Example: a launch at tick 10,000 blocks another launch at 10,300, because 10,000 + 500 >
	 * 10,300, but allows one at 10,600.
	 */
	private static final long FOREGROUND_DEBOUNCE_MS = 500L;
	public final static String RUGGEAR_CHANNEL_NEXT_ACTION = "com.ruggear.intent.action.PTT.CHANNEL.next";

	public final static String RUGGEAR_CHANNEL_PREV_ACTION = "com.ruggear.intent.action.PTT.CHANNEL.prev";

	public final static String RUGGEAR_SOS_ACTION = "com.ruggear.intent.action.SOS";

	public final static String DFL_CAM_DOWN_ACTION = "com.dfl.a9.camdown";

	public final static String DFL_CAM_UP_ACTION = "com.dfl.a9.camup";

	public final static String EXT_KEY_VOICE_DOWN_ACTION = "com.android.extKey.voice.down";

	public final static String EXT_KEY_VOICE_UP_ACTION = "com.android.extKey.voice.up";

	public final static String EXT_KEY_ONE_DOWN_ACTION = "com.android.extKey.one.down";

	public final static String EXT_KEY_ONE_UP_ACTION = "com.android.extKey.one.up";

	public final static String EXT_KEY_TWO_DOWN_ACTION = "com.android.extKey.two.down";

	public final static String EXT_KEY_TWO_UP_ACTION = "com.android.extKey.two.up";

	public final static String EXT_KEY_THREE_DOWN_ACTION = "com.android.extKey.three.down";

	public final static String EXT_KEY_THREE_UP_ACTION = "com.android.extKey.three.up";

	public final static String BUTTON1_KEY_ACTION = "android.intent.action.button1Key";

	public final static String BUTTON2_KEY_ACTION = "android.intent.action.button2Key";

	public final static String PTT_UP_ACTION = "android.intent.action.PTT.up";

	public final static String PTT_DOWN_ACTION = "android.intent.action.PTT.down";

	public final static String SOS_DOWN_ACTION = "android.intent.action.SOS.down";

	public final static String SOS_UP_ACTION = "android.intent.action.SOS.up";

	public final static String SOS_DOWN_LOWER_ACTION = "android.intent.action.sos.down";

	public final static String SOS_UP_LOWER_ACTION = "android.intent.action.sos.up";

	public final static String FUNC_LONG_PRESS_ACTION = "android.intent.action.FUNC_LONG_PRESS";

	public final static String KEYCODE_FORWARD_ACTION = "com.android.action.KEYCODE_FORWARD_NEW";

	public final static String KEYCODE_BACKWARD_ACTION = "com.android.action.KEYCODE_BACKWARD";

	public final static String KEYCODE_SURE_ACTION = "com.android.action.KEYCODE_SURE";

	public final static String SELDEZO_PTT_TOGGLE_ACTION = "com.seldezo.ptt.toggle";

	public final static String CHANNEL_UP_ACTION = "android.intent.action.CHANNELUP";

	public final static String SELDEZO_PTT_DOWN_ACTION = "com.seldezo.ptt.down";

	public final static String CHANNEL_DOWN_ACTION = "android.intent.action.CHANNELDOWN";

	public final static String SELDEZO_PTT_UP_ACTION = "com.seldezo.ptt.up";

	public final static String ELEKTROBIT_DOWN_ACTION = "com.elektrobit.pttbutton.PTTBUTTON_DOWN";

	public final static String SELDEZO_BUTTON_EXTRA1_DOWN_ACTION = "com.seldezo.intent.buttonExtra1.down";

	public final static String ELEKTROBIT_UP_ACTION = "com.elektrobit.pttbutton.PTTBUTTON_UP";

	public final static String SELDEZO_BUTTON_EXTRA1_UP_ACTION = "com.seldezo.intent.buttonExtra1.up";

	public final static String BITTIUM_EMERGENCY_DOWN_ACTION = "com.bittium.emergencybutton.EMERGENCY_DOWN";

	public final static String SELDEZO_BUTTON_EXTRA2_DOWN_ACTION = "com.seldezo.intent.buttonExtra2.down";

	public final static String BITTIUM_EMERGENCY_UP_ACTION = "com.bittium.emergencybutton.EMERGENCY_UP";

	public final static String SELDEZO_BUTTON_EXTRA2_UP_ACTION = "com.seldezo.intent.buttonExtra2.up";

	public final static String FUNCTION_KEY_DOWN_ACTION = "android.intent.action.FUNCTION_KEY_DOWN_PRESSED";

	public final static String SELDEZO_BUTTON_EXTRA3_DOWN_ACTION = "com.seldezo.intent.buttonExtra3.down";

	public final static String FUNCTION_KEY_UP_ACTION = "android.intent.action.FUNCTION_KEY_RELEASED";

	public final static String SELDEZO_BUTTON_EXTRA3_UP_ACTION = "com.seldezo.intent.buttonExtra3.up";

	public final static String FUNCTION_KEY1_DOWN_ACTION = "android.intent.action.FUNCTION_KEY1_DOWN_PRESSED";

	public final static String SELDEZO_BUTTON_EXTRA4_DOWN_ACTION = "com.seldezo.intent.buttonExtra4.down";

	public final static String FUNCTION_KEY1_UP_ACTION = "android.intent.action.FUNCTION_KEY1_RELEASED";

	public final static String SELDEZO_BUTTON_EXTRA4_UP_ACTION = "com.seldezo.intent.buttonExtra4.up";

	public final static String MCX_CONTROL_KEY_ACTION = "com.mcx.intent.action.CRITICAL_COMMUNICATION_CONTROL_KEY";

	public final static String SELDEZO_BUTTON_SOS_DOWN_ACTION = "com.seldezo.intent.buttonSOS.down";

	public final static String MCX_SOS_KEY_ACTION = "com.mcx.intent.action.CRITICAL_COMMUNICATION_SOS_KEY";

	public final static String SELDEZO_BUTTON_SOS_UP_ACTION = "com.seldezo.intent.buttonSOS.up";

	public final static String KNOX_HARD_KEY_ACTION = "com.samsung.android.knox.intent.action.HARD_KEY_REPORT";

	public final static String SONIM_PTT_DOWN_ACTION = "com.sonim.intent.action.PTT_KEY_DOWN";

	public final static String APOLLO_PTT_ACTION = "com.apollo.intent.action.PTT_BUTTON";

	public final static String SONIM_PTT_UP_ACTION = "com.sonim.intent.action.PTT_KEY_UP";

	public final static String APOLLO_PANIC_ACTION = "com.apollo.intent.action.PANIC_BUTTON";

	public final static String SONIM_SOS_DOWN_ACTION = "com.sonim.intent.action.SOS_KEY_DOWN";

	public final static String SYMBOL_L2_ACTION = "com.symbol.button.L2";

	public final static String SONIM_SOS_UP_ACTION = "com.sonim.intent.action.SOS_KEY_UP";

	public final static String SYMBOL_R2_ACTION = "com.symbol.button.R2";

	public final static String HONEYWELL_PTT_STATE_ACTION = "com.honeywell.intent.action.AUDIO_PTT_STATE_CHANGE";

	public final static String ANDROID_PTT_DOWN_ACTION = "com.android.ptt.down";

	public final static String KYOCERA_SPEAKER_KEY_ACTION = "com.kyocera.android.intent.action.PHONE_SPEAKER_KEY";

	public final static String ANDROID_PTT_UP_ACTION = "com.android.ptt.up";

	public final static String KYOCERA_CAMERA_KEY_ACTION = "com.kyocera.intent.EXTEND_ACTION_CAMERAKEYEVENT";

	/**
	 * Only the presence of this extra counts, not its value, and it is read only when the server
	 * has no foreground-on-PTT entry.
	 */
	private final static String STAY_HIDDEN_EXTRA = "com.seldezo.stayHidden";

	public final static String KYOCERA_SOS_BUTTON_ACTION = "com.kyocera.intent.action.SOS_BUTTON";

	/**
	 * Key under which a broadcast that arrived before the client existed is queued with
	 * AppInitDelayedAction.
	 */
	private static final String HANDLE_INTENT_TAG = "PttButtonReceiver_handleIntent";

	public final static String KODIAK_PTT_ACTION = "com.kodiak.intent.action.PTT_BUTTON";

	public final static String KODIAK_SOS_ACTION = "com.kodiak.intent.action.KEYCODE_SOS";

	public final static String KYOCERA_PTT_LEGACY_ACTION = "com.kyocera.intent.action.PTT_BUTTON";

	/**
	 * Reached only after the toggle, identifier, Kyocera, Talkpod and Samsung handlers have all
	 * declined the action. The key code comes from the KEY_EVENT extra or, failing that, from
	 * lookupKeyCode.
	 */
	private static final String[] PTT_DOWN_ACTIONS = {
		SELDEZO_PTT_DOWN_ACTION,
		SELDEZO_BUTTON_EXTRA1_DOWN_ACTION,
		SELDEZO_BUTTON_EXTRA2_DOWN_ACTION,
		SELDEZO_BUTTON_EXTRA3_DOWN_ACTION,
		SELDEZO_BUTTON_EXTRA4_DOWN_ACTION,
		RUNBO_KEY_DOWN_ACTION,
		DFL_CAM_DOWN_ACTION,
		EXT_KEY_VOICE_DOWN_ACTION,
		EXT_KEY_TWO_DOWN_ACTION,
		EXT_KEY_THREE_DOWN_ACTION,
		PTT_DOWN_ACTION,
		ELEKTROBIT_DOWN_ACTION,
		FUNCTION_KEY_DOWN_ACTION,
		FUNCTION_KEY1_DOWN_ACTION,
		ANDROID_PTT_DOWN_ACTION
	};

	/**
	 * Mirrors PTT_DOWN_ACTIONS. A release is dispatched only if a configured hardware button
	 * exists for the resolved key code.
	 */
	private static final String[] PTT_UP_ACTIONS = {
		SELDEZO_PTT_UP_ACTION,
		SELDEZO_BUTTON_EXTRA1_UP_ACTION,
		SELDEZO_BUTTON_EXTRA2_UP_ACTION,
		SELDEZO_BUTTON_EXTRA3_UP_ACTION,
		SELDEZO_BUTTON_EXTRA4_UP_ACTION,
		RUNBO_KEY_UP_ACTION,
		DFL_CAM_UP_ACTION,
		EXT_KEY_VOICE_UP_ACTION,
		EXT_KEY_TWO_UP_ACTION,
		EXT_KEY_THREE_UP_ACTION,
		PTT_UP_ACTION,
		ELEKTROBIT_UP_ACTION,
		FUNCTION_KEY_UP_ACTION,
		FUNCTION_KEY1_UP_ACTION,
		ANDROID_PTT_UP_ACTION,
	};

	/**
	 * Any action in this list makes handleIntent return true. handleSosKey resolves a key code for
	 * only some of these actions, so the others are consumed with no press sent.
	 * SOS_DOWN_LOWER_ACTION is one example: no branch matches it, its key code stays -1 and
	 * nothing is pressed.
	 */
	private static final String[] SOS_ACTIONS = {
		KYOCERA_SPEAKER_KEY_ACTION,
		KYOCERA_CAMERA_KEY_ACTION,
		KYOCERA_SOS_BUTTON_ACTION,

		SELDEZO_BUTTON_SOS_DOWN_ACTION,
		SELDEZO_BUTTON_SOS_UP_ACTION,

		SOS_DOWN_ACTION,
		SOS_DOWN_LOWER_ACTION,
		SOS_UP_ACTION,
		SOS_UP_LOWER_ACTION,
		EXT_KEY_ONE_DOWN_ACTION,
		EXT_KEY_ONE_UP_ACTION,

		BITTIUM_EMERGENCY_DOWN_ACTION,
		BITTIUM_EMERGENCY_UP_ACTION
	};

	/**
	 * These broadcasts carry their own key state. handleSpecialDevice parses them, and its result
	 * alone decides whether handleIntent reports them as consumed.
	 */
	private static final String[] HARDWARE_STATE_ACTIONS = {
		HONEYWELL_PTT_STATE_ACTION,
		KNOX_HARD_KEY_ACTION,
		RUGGEAR_CHANNEL_NEXT_ACTION,
		RUGGEAR_CHANNEL_PREV_ACTION
	};

	@Inject
	protected Logger _logger;

	@Inject
	protected Config _config;

	@Inject
	protected UiManager _uiManager;

	/**
	 * The Lazy wrappers defer building these dependencies until a handler first calls get().
	 */
	@Inject
	protected Lazy<PluginRegistry> _pluginRegistryProvider;

	@Inject
	protected Lazy<Crypto> _crypto;

	@Inject
	protected AppInitDelayedAction _appInitDelayedAction;

	/**
	 * Fetched once per handleIntent call, and that single processor is passed to every handler for
	 * the broadcast.
	 */
	@Inject
	protected Provider<PttKeyProcessor> _pttKeyProcessorProvider;

	@Inject
	protected Lazy<PttButtons> _pttButtonsProvider;

	@Inject
	protected Lazy<Diagnostics> _diagnosticsProvider;

	@Inject
	protected Lazy<AudioManager> _audioManagerProvider;

	@Inject
	protected Lazy<BlueParrottSdkConnection> _blueParrottSdkConnectionProvider;

	@Inject
	protected LanguageManager _languageManager;

	// Abort is allowed on ordered broadcasts.
	private boolean handleIntent(Context context, Intent intent) {
		// Returns true when the broadcast counts as consumed, and false to let an ordered
		// broadcast continue to other receivers.
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			// The client is not available yet; retry once the app is initialized.
			_logger.write("(BUTTONS) Delaying processing of a broadcast");
			// The queued lambda re-enters handleIntent with the same context and intent. Returning
			// true now means the broadcast is treated as consumed even though nothing has been
			// dispatched yet.
			_appInitDelayedAction.afterInit(
				HANDLE_INTENT_TAG,
				() -> {
					handleIntent(context, intent);
					return Unit.INSTANCE;
				}
			);
			return true;
		}
		String action = intent.getAction();
		_logger.write("(BUTTONS) Received ptt button broadcast with action: " + action);

		// Extras are logged only when present and non-empty, which helps when adding support for
		// new vendor broadcasts.
		Bundle extras = intent.getExtras();
		if ((extras != null) && !extras.isEmpty()) {
			_logger.write("(BUTTONS) Extras: " + extras);
		}
		// This check comes after the logging, so a broadcast without an action is still recorded
		// before it is rejected.
		if (action == null) {
			_logger.writeError("(BUTTONS) Missing the action");
			return false;
		}

		// While UiMode.lockedOut is active, no button broadcast is acted on or consumed.
		Set<UiMode> modes = _pluginRegistryProvider.get().getUiModeChanges().getValue();
		if (modes.contains(UiMode.lockedOut)) {
			_logger.writeError("(BUTTONS) App is locked out");
			return false;
		}

		PttKeyProcessor buttons = _pttKeyProcessorProvider.get();

		ConfigEntry<Boolean> foreground = _config.getForegroundOnPtt();

		HardwareKeyIdentifier identifier = HardwareKeyIdentifierRegistry.getIdentifier();
		boolean serverEntryExists = foreground.getServerEntryExists();
		final boolean hidden;
		// A server entry overrides local hints. For example, if the server value is true, hidden
		// is false even when the intent carries STAY_HIDDEN_EXTRA.
		if (serverEntryExists) {
			boolean fg = foreground.getServerValue();
			_logger.write("(BUTTONS) Ptt button server app foreground flag: " + fg);
			hidden = !fg;
		}
		else {
			// Parsed as extra || (identifier != null && deviceRequiresStayHidden()), so either
			// condition alone keeps the app hidden.
			hidden = intent.hasExtra(STAY_HIDDEN_EXTRA) || (identifier != null) && identifier.deviceRequiresStayHidden();
			_logger.write("(BUTTONS) Ptt button broadcast hidden flag: " + hidden);
		}

		// Order matters because the first handler that returns true wins. The identifier runs
		// before the vendor-specific handlers, so an active identifier can claim their actions
		// first.
		if (handleToggle(action, intent, hidden, client, buttons)) {
			return true;
		}

		if ((identifier != null) && handleIdentifiedKey(action, intent, hidden, buttons, identifier)) {
			return true;
		}

		// serverEntryExists is passed separately because the Kyocera and Samsung handlers derive
		// their hidden flag in their own way when no server entry exists.
		if (handleKyoceraPttKey(context, action, intent, hidden, serverEntryExists, buttons)) {
			return true;
		}

		if (handleTalkpodKey(action, intent, hidden, buttons)) {
			return true;
		}

		if (handleSamsungKey(action, intent, hidden, serverEntryExists, buttons)) {
			return true;
		}

		if (containsAction(action, PTT_DOWN_ACTIONS)) {
			// A null identifier here means dispatchPttDown will not foreground the app for a
			// button that has no saved configuration.
			dispatchPttDown(getKeyCodeFromIntent(action, intent), null, buttons, hidden);
			return true;
		}

		if (containsAction(action, PTT_UP_ACTIONS)) {
			dispatchPttUp(getKeyCodeFromIntent(action, intent), null, buttons, _pttButtonsProvider, _logger);
			return true;
		}

		if (containsAction(action, SOS_ACTIONS)) {
			handleSosKey(
				action, intent, buttons,
				_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_pttButtonsProvider,
				_crypto,
				_config,
				_languageManager,
				_logger
			);
			return true;
		}

		if (containsAction(action, HARDWARE_STATE_ACTIONS)) {
			// The only branch that returns the handler's result instead of a fixed true.
			return handleSpecialDevice(
				intent, buttons,
				_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_pttButtonsProvider,
				_config,
				_crypto.get(),
				_languageManager,
				_logger
			);
		}
		// Returning false leaves an ordered broadcast unaborted, so other receivers still get it.
		_logger.writeDiagnostic("(BUTTONS) No button handler matched this broadcast action=" + action);
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The Hilt base class injects the @Inject fields in its onReceive, so this call must run
		// before handleIntent uses them.
		super.onReceive(context, intent);

		if ((intent == null) || (context == null)) {
			return;
		}

		if (handleIntent(context, intent)) {
			// abortBroadcast applies only to ordered broadcasts, hence the guard. Deferred
			// broadcasts also return true and are aborted here.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
		}
	}

	/**
	 * When no outgoing message is active, a toggle acts as a PTT press; otherwise it acts as a
	 * release. A toggle always returns true, even if the dispatch itself is ignored.
	 */
	private boolean handleToggle(String action, Intent intent, boolean hidden, SeldezoClient client, PttKeyProcessor buttons) {
		if (!SELDEZO_PTT_TOGGLE_ACTION.equalsIgnoreCase(action)) {
			return false;
		}

		if (client.getMessageManager().getActiveOutgoingMessage() == null) {
			dispatchPttDown(getKeyCodeFromIntent(action, intent), null, buttons, hidden);
		}
		else {
			dispatchPttUp(getKeyCodeFromIntent(action, intent), null, buttons, _pttButtonsProvider, _logger);
		}
		return true;
	}

	/**
	 * Claims the legacy Kyocera, Kodiak and current Kyocera PTT actions, case-insensitively. It
	 * returns true for them even when the extras or the key event are missing, so these actions
	 * never reach the later tables. Key event actions other than down and up are consumed without
	 * any dispatch.
	 */
	private boolean handleKyoceraPttKey(Context context, String action, Intent intent, boolean hidden, boolean isExist, PttKeyProcessor buttons) {
		if (!KYOCERA_PTT_LEGACY_ACTION.equalsIgnoreCase(action)
			&& !KODIAK_PTT_ACTION.equalsIgnoreCase(action)
			&& !KYOCERA_PTT_BUTTON_ACTION.equalsIgnoreCase(action)) {
			return false;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring Kyocera button broadcast because extras are missing action=" + action);
			return true;
		}

		Object o = bundle.get("android.intent.extra.KEY_EVENT");
		if (o instanceof KeyEvent) {
			KeyEvent ev = (KeyEvent)o;
			if (ev.getAction() == KeyEvent.ACTION_DOWN) {
				// With a server entry, the shared hidden flag is used. Without one, the Kyocera
				// identifier decides from the context, and STAY_HIDDEN_EXTRA and the device
				// identifier flag are ignored.
				boolean stayHidden = isExist ? hidden : KyoceraKeyIdentifier.shouldStayHidden(context);
				dispatchPttDown(getKeyCodeFromIntent(action, intent), null, buttons, stayHidden);
			}
			else if (ev.getAction() == KeyEvent.ACTION_UP) {
				dispatchPttUp(getKeyCodeFromIntent(action, intent), null, buttons, _pttButtonsProvider, _logger);
			}
			return true;

		}
		_logger.writeDiagnostic("(BUTTONS) Ignoring Kyocera button broadcast because key event is missing action=" + action);
		return true;
	}

	/**
	 * Talkpod sends a "keycode" extra: 1 or 2 means press and 3 means release. Any other value,
	 * including -1 when the extra is absent, is consumed silently. The key code that gets
	 * dispatched comes from getKeyCodeFromIntent, not from this extra.
	 */
	private boolean handleTalkpodKey(String action, Intent intent, boolean hidden, PttKeyProcessor buttons) {
		if (!BUTTON1_KEY_ACTION.equals(action) && !BUTTON2_KEY_ACTION.equals(action)) {
			return false;
		}
		Bundle intentBundle = intent.getExtras();
		if (intentBundle == null) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring Talkpod button broadcast because extras are missing action=" + action);
			return true;
		}

		int keyCode = intentBundle.getInt("keycode", -1);
		switch (keyCode) {
			case 1:
			case 2:
				dispatchPttDown(getKeyCodeFromIntent(action, intent), null, buttons, hidden);
				break;
			case 3:
				dispatchPttUp(getKeyCodeFromIntent(action, intent), null, buttons, _pttButtonsProvider, _logger);
				break;
		}
		return true;
	}

	/**
	 * The MCX SOS key goes to pressHardwareButton with the event's own key code, which flags the
	 * button as an emergency button. The control key becomes a PTT press or release, and any key
	 * event action other than ACTION_DOWN is treated as a release.
	 */
	private boolean handleSamsungKey(String action, Intent intent, boolean hidden, boolean isExist, PttKeyProcessor buttons) {
		boolean sos = MCX_SOS_KEY_ACTION.equalsIgnoreCase(action);
		if (!sos && !MCX_CONTROL_KEY_ACTION.equalsIgnoreCase(action)) {
			return false;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring Samsung button broadcast because extras are missing action=" + action);
			return true;
		}

		Object o = bundle.get("android.intent.extra.KEY_EVENT");
		if (!(o instanceof KeyEvent)) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring Samsung button broadcast because key event is missing action=" + action);
			return true;
		}

		KeyEvent ev = (KeyEvent)o;
		boolean keyDown = ev.getAction() == KeyEvent.ACTION_DOWN;
		if (sos) {
			pressHardwareButton(
				buttons,
				ev.getKeyCode(),
				keyDown,
				null,
				_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_pttButtonsProvider,
				_crypto,
				_config,
				_languageManager,
				_logger
			);
		}
		else if (keyDown) {
			// The expression !isExist || hidden means that with no server entry the app always
			// stays hidden. With a server entry, it stays hidden only when the server value is
			// false.
			dispatchPttDown(getKeyCodeFromIntent(action, intent), null, buttons, !isExist || hidden);
		}
		else {
			dispatchPttUp(getKeyCodeFromIntent(action, intent), null, buttons, _pttButtonsProvider, _logger);
		}
		return true;
	}

	/**
	 * The active identifier first decides whether the broadcast is its own. Returning false for a
	 * key code of -1 lets the later handlers still try the action.
	 */
	private boolean handleIdentifiedKey(String action, Intent intent, boolean hidden, PttKeyProcessor buttons, HardwareKeyIdentifier identifier) {
		if (!identifier.onBroadcast(action, intent)) {
			return false;
		}

		int keyCode = identifier.getKeycode(action, intent);
		if (keyCode == -1) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring hardware-identified button broadcast because key code is invalid action=" + action);
			return false;
		}
		// Accessory subtypes are sent only as PRESSED events, and this path never sends a matching
		// release.
		PttButtonSubtype subtype = identifier.identifyAccessoryKeycode(keyCode);
		if (subtype != null) {
			_logger.write("(BUTTONS) Got special button event: " + keyCode);
			buttons.onAccessoryButtonEvent(
				new AccessoryButtonEventImpl(
					keyCode,
					AccessoryButtonState.PRESSED,
					subtype,
					_diagnosticsProvider,
					_audioManagerProvider,
					_blueParrottSdkConnectionProvider,
					_config,
					_languageManager,
					_logger
				),
				identifier
			);
			return true;
		}

		// The SOS check is skipped while a button is being added, so an emergency key can be
		// captured like any other key.
		boolean sos = !buttons.getAddingButton() && identifier.isSosKeycode(keyCode);
		boolean keyDown = identifier.isKeyDown(action, intent);
		if (sos) {
			pressHardwareButton(
				buttons,
				keyCode,
				keyDown,
				identifier,
				_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_pttButtonsProvider,
				_crypto,
				_config,
				_languageManager,
				_logger
			);
			return true;
		}

		if (keyDown) {
			dispatchPttDown(keyCode, identifier, buttons, hidden);
		}
		else {
			dispatchPttUp(keyCode, identifier, buttons, _pttButtonsProvider, _logger);
		}
		return true;
	}

	/**
	 * Resolves a configured hardware button by key code. If none exists, it builds a HOLD_TO_TALK
	 * button with a fresh UUID, named after the key code, or unnamed when the key code is -1; this
	 * method does not save that button. Foregrounding happens only after the processor accepts the
	 * press and every hidden gate below has passed.
	 */
	private void dispatchPttDown(int keyCode, HardwareKeyIdentifier identifier, PttKeyProcessor buttons, boolean hidden) {
		PttButton button = _pttButtonsProvider.get().getHardwareButton(keyCode);
		if (button == null) {
			String name = (keyCode != -1) ? Integer.toString(keyCode) : null;
			button = new HardwarePttButton(
				_crypto.get().generateUuid(),
				name,
				PttButtonMode.HOLD_TO_TALK,
				true
				,_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_config,
				_languageManager,
				_logger
			);
		}
		// Every press is sent with subtype Ptt1, whichever physical key produced it.
		if (!buttons.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button, AccessoryButtonState.PRESSED, PttButtonSubtype.Ptt1), identifier)) {
			_logger.writeDiagnostic("(BUTTONS) Ignoring PTT down because processor did not accept the accessory event keyCode="
					+ keyCode + " button=" + button.getShortName());
			return;
		}

		if (hidden) {
			_logger.writeDiagnostic("(BUTTONS) Keeping app hidden after PTT down due to stayHidden flag keyCode="
					+ keyCode + " button=" + button.getShortName()
			);
			return;
		}

		// The lookup is by id, so a freshly built button is never found here. Such a button can
		// foreground the app only when an identifier is active.
		PttButton configButton = _pttButtonsProvider.get().getButtonWithId(button.getId());
		if ((configButton != null) && !configButton.getShouldHandleInBackground()) {
			_logger.writeDiagnostic("(BUTTONS) Keeping app hidden after PTT down because button is not allowed in background button="
					+ configButton.getShortName());
			return;
		}
		if ((configButton == null) && (identifier == null)) {
			_logger.writeDiagnostic("(BUTTONS) Keeping app hidden after PTT down because button is unknown and no hardware identifier is active keyCode="
					+ keyCode
			);
			return;
		}

		bringToForeground(buttons);
	}

	/**
	 * A release is matched only through getHardwareButton(keyCode). When that returns null, the
	 * release is logged and dropped, and no button is built for it. The processor's return value
	 * is not used.
	 */
	private static void dispatchPttUp(
		int keyCode,
		HardwareKeyIdentifier identifier,
		PttKeyProcessor buttons,
		Lazy<PttButtons> pttButtons,
		Logger logger
	) {
		PttButton button = pttButtons.get().getHardwareButton(keyCode);
		if (button == null) {
			logger.writeDiagnostic("(BUTTONS) Ignoring PTT up because no matching hardware button was found keyCode=" + keyCode);
			return;
		}
		buttons.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button, AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1), identifier);
	}

	/**
	 * Maps each SOS action to a key code and a direction. Kyocera speaker and SOS actions read
	 * their direction from KEY_EVENT. The camera action is always a press, and this method never
	 * sends a release for it. The upper-case generic SOS actions count only on Boxchip devices,
	 * where they use the Boxchip PTT key code.
	 */
	private static void handleSosKey(
		String action,
		Intent intent,
		PttKeyProcessor buttons,
		Lazy<Diagnostics> diagnostics,
		Lazy<AudioManager> audioManager,
		Lazy<BlueParrottSdkConnection> blueParrottSdkConnection,
		Lazy<PttButtons> pttButtons,
		Lazy<Crypto> crypto,
		Config config,
		LanguageManager languageManager,
		Logger logger
	) {
		int keyCode = -1;
		boolean keyDown = false;
		if (KYOCERA_SPEAKER_KEY_ACTION.equalsIgnoreCase(action) || KYOCERA_SOS_BUTTON_ACTION.equalsIgnoreCase(action)) {
			keyCode = KyoceraKeyIdentifier.getSosKeyCode();
			keyDown = isKeyDownEvent(intent);
		}
		else if (KYOCERA_CAMERA_KEY_ACTION.equalsIgnoreCase(action)) {
			keyCode = KyoceraKeyIdentifier.getSosKeyCode();
			keyDown = true;
		}
		else if (SELDEZO_BUTTON_SOS_DOWN_ACTION.equalsIgnoreCase(action) || BITTIUM_EMERGENCY_DOWN_ACTION.equalsIgnoreCase(action)) {
			keyCode = SeldezoKeyIdentifier.getEmergencyKeyCode();
			keyDown = true;
		}
		else if (SELDEZO_BUTTON_SOS_UP_ACTION.equalsIgnoreCase(action) || BITTIUM_EMERGENCY_UP_ACTION.equalsIgnoreCase(action)) {
			keyCode = SeldezoKeyIdentifier.getEmergencyKeyCode();
			keyDown = false;
		}
		else if (SOS_DOWN_ACTION.equalsIgnoreCase(action) && BoxchipKeyIdentifier.isBoxchipDevice()) {
			keyCode = BoxchipKeyIdentifier.getPttKeyCode();
			keyDown = true;
		}
		else if (SOS_UP_ACTION.equalsIgnoreCase(action) && BoxchipKeyIdentifier.isBoxchipDevice()) {
			keyCode = BoxchipKeyIdentifier.getPttKeyCode();
			keyDown = false;
		}
		// -1 means no branch matched, and the action is then consumed without a press.
		if (keyCode != -1) {
			pressHardwareButton(
				buttons,
				keyCode,
				keyDown,
				null,
				diagnostics,
				audioManager,
				blueParrottSdkConnection,
				pttButtons,
				crypto,
				config,
				languageManager,
				logger
			);
		}
	}

	/**
	 * Makes sure the button is flagged as an emergency button and then calls buttonPress or
	 * buttonRelease directly, skipping onAccessoryButtonEvent and the foreground logic. A newly
	 * built button is flagged but not saved here. An existing button is saved only when its flag
	 * actually changes, so repeated presses do not write again.
	 */
	private static void pressHardwareButton(
		PttKeyProcessor buttons,
		int keyCode,
		boolean keyDown,
		HardwareKeyIdentifier id,
		Lazy<Diagnostics> diagnostics,
		Lazy<AudioManager> audioManager,
		Lazy<BlueParrottSdkConnection> blueParrottSdkConnection,
		Lazy<PttButtons> pttButtons,
		Lazy<Crypto> crypto,
		Config config,
		LanguageManager languageManager,
		Logger logger
	) {
		PttButton button = pttButtons.get().getHardwareButton(keyCode);
		if (button == null) {
			HardwarePttButton hardwareButton = new HardwarePttButton(
				crypto.get().generateUuid(),
				Integer.toString(keyCode),
				PttButtonMode.HOLD_TO_TALK,
				true,
				diagnostics,
				audioManager,
				blueParrottSdkConnection,
				config,
				languageManager,
				logger
			);
			hardwareButton.setEmergency(true);
			button = hardwareButton;
		}
		else {
			// The cast assumes that getHardwareButton returns only HardwarePttButton instances;
			// any other type would throw ClassCastException.
			HardwarePttButton hardwareButton = (HardwarePttButton)button;
			if (!hardwareButton.isEmergency()) {
				hardwareButton.setEmergency(true);
				pttButtons.get().saveButton(button);
			}
		}
		if (keyDown) {
			buttons.buttonPress(button, null, id);
		}
		else {
			buttons.buttonRelease(button, null, id);
		}
	}

	/**
	 * The Honeywell parser runs first and the Samsung parser second, and the first event that is
	 * not null is forwarded. Crypto is passed already resolved, so the Lazy instance is created
	 * for every hardware-state broadcast.
	 */
	private static boolean handleSpecialDevice(
		Intent intent,
		PttKeyProcessor buttons,
		Lazy<Diagnostics> diagnostics,
		Lazy<AudioManager> audioManager,
		Lazy<BlueParrottSdkConnection> blueParrottSdkConnection,
		Lazy<PttButtons> pttButtons,
		Config config,
		Crypto crypto,
		LanguageManager languageManager,
		Logger logger
	) {
		AccessoryButtonEvent e = HoneywellKeyIdentifier.fromIntent(
			intent,
			pttButtons.get(),
			diagnostics,
			audioManager,
			blueParrottSdkConnection,
			config,
			crypto,
			languageManager,
			logger
		);
		if (e != null) {
			return buttons.onAccessoryButtonEvent(e, null);
		}
		e = SamsungKeyIdentifier.identifyEvent(
			intent,
			pttButtons.get(),
			diagnostics,
			audioManager,
			blueParrottSdkConnection,
			config,
			crypto,
			languageManager,
			logger
		);
		if (e != null) {
			return buttons.onAccessoryButtonEvent(e, null);
		}
		logger.writeDiagnostic("(BUTTONS) Ignoring special button broadcast because no special device parser recognized it");
		return false;
	}

	/**
	 * Three gates apply: an active add-button flow, a main screen that is already showing, and the
	 * 500 ms debounce. lastForegroundTime is updated only when the screen is actually shown, so
	 * skipped attempts do not extend the window.
	 */
	private void bringToForeground(PttKeyProcessor buttons) {
		if (buttons.getAddingButton()) {
			_logger.writeDiagnostic("(BUTTONS) Not bringing app to foreground because add-button flow is active");
			return;
		}
		if (_uiManager.getMainScreenActive()) {
			_logger.writeDiagnostic("(BUTTONS) Not bringing app to foreground because main screen is already active");
			return;
		}
		long now = TimeHelper.getTickCount();
		if (lastForegroundTime + FOREGROUND_DEBOUNCE_MS > now) {
			_logger.writeDiagnostic("(BUTTONS) Not bringing app to foreground because a launch happened too recently");
			return;
		}
		_logger.write("(BUTTONS) Bringing the app to the foreground");
		lastForegroundTime = now;
		_uiManager.showMainScreen(true, false);
	}

	/**
	 * Prefers the key code carried in the KEY_EVENT extra and falls back to the per-vendor action
	 * lookup. For example, a Runbo down broadcast without extras resolves through lookupKeyCode
	 * alone.
	 */
	private static int getKeyCodeFromIntent(String action, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return lookupKeyCode(action);
		}
		Object o = bundle.get("android.intent.extra.KEY_EVENT");
		if (o instanceof KeyEvent) {
			int result = ((KeyEvent)o).getKeyCode();
			if (result != -1) {
				return result;
			}
		}
		return lookupKeyCode(action);
	}

	/**
	 * Missing extras, or a KEY_EVENT extra of the wrong type, count as a release.
	 */
	private static boolean isKeyDownEvent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return false;
		}
		Object o = bundle.get("android.intent.extra.KEY_EVENT");
		if (!(o instanceof KeyEvent)) {
			return false;
		}
		return ((KeyEvent)o).getAction() == KeyEvent.ACTION_DOWN;
	}

	/**
	 * The first identifier that knows the action wins, in the order Talkpod, Boxchip, Crosscall,
	 * Ulefone, Seldezo. The method returns -1 when none of them knows it.
	 */
	private static int lookupKeyCode(String action) {
		int result;
		if ((result = TalkpodKeyIdentifier.getKeyCodeForAction(action)) != -1) {
			return result;
		}
		if ((result = BoxchipKeyIdentifier.getKeyCodeForAction(action)) != -1) {
			return result;
		}
		if ((result = CrosscallKeyIdentifier.getKeyCodeForAction(action)) != -1) {
			return result;
		}
		if ((result = UlefoneKeyIdentifier.getKeyCodeForAction(action)) != -1) {
			return result;
		}
		if ((result = SeldezoKeyIdentifier.keyCodeForAction(action)) != -1) {
			return result;
		}
		return -1;
	}

	/**
	 * Uses an exact, case-sensitive comparison. A null action or a null array gives false.
	 */
	private static boolean containsAction(String action, String[] actions) {
		if ((actions != null) && (action != null)) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].equals(action)) {
					return true;
				}
			}
		}
		return false;
	}

}
