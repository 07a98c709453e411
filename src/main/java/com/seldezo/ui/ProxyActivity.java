/*
 * A transparent, short-lived activity that receives intents from the system, notifications, USB
 * attach events and browser redirects, passes each one to the handler that claims it, and then
 * finishes. onCreate first makes sure injection has happened and attaches the two
 * permission-request flows. It then starts a USB connect for a matching device and tries handlers
 * in a fixed order: the shared action filter, the notification helpers, a vendor camera-key
 * rebroadcast, the headset search actions, the permission-flow returns, contact-list changes, and
 * finally the intent's data URI. URI handling first matches sign-in and sign-out result hosts, and
 * otherwise passes the link to the dynamic link handler, finishing once its flow emits.
 */
package com.seldezo.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.LifecycleOwnerKt;

import com.seldezo.R;
import com.seldezo.accounts.CustomTabsSeldezoWorkController;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.DaggerBridge;
import com.seldezo.platform.buttons.HeadsetPttButton;
import com.seldezo.platform.input.AccessoryButtonEventImpl;
import com.seldezo.platform.input.SeldezoSimulatedKeyEvent;
import com.seldezo.pttbuttons.AccessoryButtonState;
import com.seldezo.pttbuttons.PttButtonSubtype;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtonUtils;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.sso.SsoAuthError;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.usb.ReadUsbData;
import com.seldezo.util.IntentActionFilter;
import com.seldezo.util.StringUtils;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.Flow;

public class ProxyActivity extends Hilt_ProxyActivity {
    @Inject RequestIgnoreBatteryOptimizationsFlow _requestIgnoreBatteryOptimizationsFlow;
    @Inject RequestDisplayOverOtherAppsFlow _requestDisplayOverOtherAppsFlow;
    /**
     * Wrapped in Lazy or Provider so each helper is only built when the branch that uses it
     * actually runs.
     */
    @Inject Lazy<PrimaryNotificationHelper> _notificationHelperProvider;
    @Inject Lazy<MessageNotificationHelper> messageNotificationHelperProvider;
    @Inject Lazy<ReadUsbData> _readUsbData;
    @Inject Lazy<UsbCdcDeviceListManager> _usbCdcDeviceListManager;
    @Inject Provider<PttKeyProcessor> _pttKeyProcessorProvider;

    @Inject DynamicLinkHandler _dynamicLinkHandler;
    @Inject CustomTabsSeldezoWorkController _customTabsSeldezoWorkController;
    @Inject SsoCustomTabsController _ssoCustomTabsController;
    @Inject Crypto _crypto;
    @Inject Lazy<DebugUtils> _debugUtilsProvider;


    private void launchSsoBrowser() {
        logger.write("(PROXY) SSO browser redirect");
        _ssoCustomTabsController.launchSsoInSystemBrowser();
    }

    /**
     * Returns true when the host is one of the sign-in, sign-out or SSO-browser hosts and the
     * controller has been told the outcome. Any other host, or a missing host, returns false so
     * the caller falls through to deep-link handling.
     */
    private boolean handleHostResult(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        switch (host) {
            case WPF_RESULT_HOST:
            case SSO_RESULT_HOST:
                // A non-empty error parameter takes precedence over any token. The error name is
                // mapped to SsoAuthError, and an empty details string is passed on as null.
                String error = uri.getQueryParameter(ERROR_PARAM);
                if (!StringUtils.isNullOrEmpty(error)) {
                    SsoAuthError authError = SsoAuthError.fromName(error);
                    String details = StringUtils.nullIfEmpty(uri.getQueryParameter(DETAILS_PARAM));
                    _ssoCustomTabsController.onAuthenticateFailure(authError, details);
                } else {
                    // The token parameter carries base64 text. It is decoded to bytes and read as
                    // UTF-8, and a null result is reported as an InvalidResponse failure instead
                    // of a success.
                    byte[] token = _crypto.decodeBase64(uri.getQueryParameter(TOKEN_PARAM));
                    String jwtToken = StringUtils.fromUtf8(token);
                    if (jwtToken == null) {
                        _ssoCustomTabsController.onAuthenticateFailure(SsoAuthError.InvalidResponse, "empty response");
                    } else {
                        _ssoCustomTabsController.onAuthenticateSuccess(jwtToken);
                    }
                }
                return true;
            // All three logout hosts report the same outcome, and no query parameters are read for
            // them.
            case WPF_LOGOUT_RESULT_HOST:
            case SSO_LOGOUT_RESULT_HOST:
            case SLO_RESULT_HOST:
                _ssoCustomTabsController.onUnauthenticateSuccess();
                return true;
            case SSO_BROWSER_HOST:
                launchSsoBrowser();
                return true;

            default:
                return false;
        }
    }

    /**
     * A null URI leaves nothing to do, so the activity closes. A recognised result host finishes
     * immediately, while deep links finish later from their own flow callbacks.
     */
    private void handleIncomingUri(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }

        if (handleHostResult(uri)) {
            finish();
            return;
        }

        // Handle both deep link and legacy deep link.
        handleDeepLink(uri);
    }

    /**
     * Turns a web-search or hands-free voice-search intent back into a PTT release on the
     * configured headset button. Nothing happens when no key processor is provided, the app is not
     * initialised, or no headset button exists.
     */
    private void handleHeadsetSearchKey(String action) {
        PttKeyProcessor keyProcessor = _pttKeyProcessorProvider.get();
        if (keyProcessor == null) {
            return;
        }

        KeyEvent event = keyProcessor.getRecentHeadsetEvent();
        // If the most recent headset key event carries a USB headset key code, the USB headset
        // button is requested instead of the wired one.
        boolean useUsbButton = event != null && PttButtonUtils.isUsbHeadsetKey(event.getKeyCode());

        // Before the app is initialised, the button is treated as absent and the method returns
        // without simulating anything.
        HeadsetPttButton button = _uiManager.getAppInitialized() ? (HeadsetPttButton) _pttButtonsProvider.get().getHeadsetButton(useUsbButton) : null;
        if (button == null) {
            return;
        }

        // The first wired headset button and any USB button get a synthetic ACTION_UP with the
        // button's own key code. Every other headset button gets an accessory RELEASED event on
        // Ptt1 instead.
        if ((button.getType() == PttButtonType.Headset1) || button.isUsb()) {
            // Simulate a key event from the headset button.
            logger.write("(MEDIA KEY) Web search " + action + " from a " + (button.isUsb() ? "USB" : "wired") + " headset");
            keyProcessor.onKeyEvent(new SeldezoSimulatedKeyEvent(KeyEvent.ACTION_UP, button.getKeyCode(), action));
        } else {
            // Simulate accessory button event.
            logger.write("(MEDIA KEY) Web search " + action + " instead of key up");
            keyProcessor.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button, AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1), null);
        }
        // After either simulated release, the processor is told to ignore the next headset key
        // event it sees.
        keyProcessor.setIgnoreNextHeadsetKeyEvent();

        if (button.getShouldHandleInBackground()) {
            // Read media keys while in background
            _audioManagerProvider.get().restartAudioSession();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent style requested here is replaced by the setTheme override below, which
        // always applies one of the two invisible styles.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        super.onCreate(savedInstanceState);

        // Calling into the injected controller checks that field injection ran. If the call
        // throws, injection is done manually through DaggerBridge before any other injected field
        // is used.
        try {
            _customTabsSeldezoWorkController.isOpenInProgress();
        } catch (Throwable e) {
            DaggerBridge.obtain().inject(this);
        }

        // Both flows are attached on every creation, before any early return, so the permission
        // branches below work with attached flows.
        _requestIgnoreBatteryOptimizationsFlow.attach(this);
        _requestDisplayOverOtherAppsFlow.attach(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A USB device extra starts an asynchronous device-list lookup in this activity's
        // lifecycle scope; the rest of onCreate keeps running while it completes. The connect
        // event is sent only when both vendor and product IDs match a listed accessory and
        // permission is already granted. For example, a device with matching vendor ID but a
        // different product ID is ignored.
        UsbDevice device = intent.getParcelableExtra("device");
        if (device != null) {
            UsbManager manager = (UsbManager)getSystemService(Context.USB_SERVICE);
            _usbCdcDeviceListManager.get().getDeviceListJava((list) -> {
                boolean isAllowed = list.stream()
                    .anyMatch(accessory -> device.getVendorId() == accessory.getVendorId() && device.getProductId() == accessory.getProductId());
                if (isAllowed && manager.hasPermission(device)) {
                    _readUsbData.get().handleEvent(device, ReadUsbData.Params.Connect.INSTANCE);
                }
                return Unit.INSTANCE;
            }, LifecycleOwnerKt.getLifecycleScope(this));
        }

        String action = intent.getAction();
        // The shared ACTION_FILTER gets the first chance at any action. When it reports the action
        // as handled, the activity finishes.
        if (action != null && ACTION_FILTER.handleAction(action, this, intent)) {
            finish();
            return;
        }

        // The primary notification helper is asked first. The message helper is asked only when
        // the primary one declines, because || short-circuits.
        if (_notificationHelperProvider.get().handleAction(this, intent) || messageNotificationHelperProvider.get().handleAction(this, intent)) {
            finish();
            return;
        }

        // Handle Kyocera camera key
        if ("com.kyocera.intent.EXTEND_ACTION_CAMERAKEYEVENT".equalsIgnoreCase(action)) {
            // Rebroadcast the action without the original extras.
            sendBroadcast(new Intent(intent.getAction()));
            finish();
            return;
        }

        // Both speech actions take the same path. The action string is passed on so the log line
        // and the simulated event record which one arrived.
        if ("android.speech.action.WEB_SEARCH".equalsIgnoreCase(action) || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equalsIgnoreCase(action)) {
            handleHeadsetSearchKey(action);
            finish();
            return;
        }

        // On return from the battery-optimization request screen, the activity stays open until
        // the flow reports the request ended, then finishes from that callback.
        if (intent.getBooleanExtra("com.seldezo.fromBatteryOptimizations", false)) {
            _requestIgnoreBatteryOptimizationsFlow.onRequestEnded(() -> {
                logger.write("(PROXY) Ignore battery optimizations exception request ui ended");
                finish();
                return Unit.INSTANCE;
            });
            return;
        }

        // Same pattern for the display-over-other-apps request: finishing is deferred to the
        // flow's callback.
        if (intent.getBooleanExtra("com.seldezo.fromDrawOverlays", false)) {
            _requestDisplayOverOtherAppsFlow.onRequestEnded(() -> {
                logger.write("(PROXY) Display over other apps permission request ui ended");
                finish();
                return Unit.INSTANCE;
            });
            return;
        }

        // The contact-list-changed flag needs no work here; the activity only finishes.
        if (intent.getBooleanExtra(CONTACT_LIST_CHANGED_ACTION, false)) {
            finish();
            return;
        }

        // Everything not consumed above falls through to URI handling, which also finishes when
        // the URI is null.
        handleIncomingUri(intent.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on both pause and resume so that transitions in either direction are recorded.
        updateActivityState();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivityState();
    }

    /**
     * Ignores resId and picks the white or black invisible style from isLightTheme. Every setTheme
     * call, including the one in onCreate, therefore yields one of these two styles.
     */
    @Override
    public void setTheme(int resId) {
        super.setTheme(isLightTheme()
                ? R.style.Invisible_White
                : R.style.Invisible_Black);
    }


    /**
     * When a custom-tabs work sign-in is open, a callback that completes it and its sign-in
     * context are passed along; otherwise both stay null. The newer handler is tried first, and
     * the legacy handler only when it returns no flow. The activity finishes when the chosen flow
     * emits, or at once if neither handler applies.
     */
    private void handleDeepLink(Uri uri) {
        CustomTabsCallback callback = null;
        SignInContext signInContext = null;

        if (_customTabsSeldezoWorkController.isOpenInProgress()) {
            callback = new CustomTabsCallback(_customTabsSeldezoWorkController);
            signInContext = _customTabsSeldezoWorkController.getSignInContext();
        }

        Flow deepLinkFlow = _dynamicLinkHandler.handleDeepLinkAndLaunchUi(uri, this, callback);
        if (deepLinkFlow != null) {
            collectFlow(deepLinkFlow, unit -> {
                finish();
            });
        } else {
            Flow legacyFlow = _dynamicLinkHandler.handleLegacyLink(uri, this, signInContext, callback);
            if (legacyFlow == null) {
                finish();
            } else {
                collectFlow(legacyFlow, signInResult -> {
                    finish();
                });
            }
        }
    }

    /**
     * The Function0 handed to the link handlers; invoking it reports success to the controller and
     * returns Unit.
     */
    public static class CustomTabsCallback implements Function0<Unit> {
        public CustomTabsCallback(CustomTabsSeldezoWorkController controller) {
            this.controller = controller;
        }

        private final CustomTabsSeldezoWorkController controller;

        @Override
        public Unit invoke() {
            controller.onSuccess();
            return Unit.INSTANCE;
        }
    }

    /**
     * URI hosts recognised by handleHostResult. Any other host is treated as a deep link.
     */
    private static final String WPF_RESULT_HOST = "wpf-result";
    private static final String WPF_LOGOUT_RESULT_HOST = "wpf-logout-result";
    private static final String SSO_RESULT_HOST = "sso-result";
    private static final String SSO_LOGOUT_RESULT_HOST = "sso-logout-result";
    private static final String SLO_RESULT_HOST = "slo-result";
    private static final String SSO_BROWSER_HOST = "sso-browser";
    /**
     * Query parameter names read from the sign-in result URIs.
     */
    private static final String TOKEN_PARAM = "token";
    private static final String ERROR_PARAM = "error";
    private static final String DETAILS_PARAM = "details";

    public static final String APP_ID_ACTION = "com.seldezo.id";
    public static final String CONTACT_LIST_CHANGED_ACTION = "com.seldezo.contactListChanged";

    /**
     * Shared filter that builds intents and pending intents targeting this activity. onCreate
     * consults it first for any incoming action.
     */
    public static final IntentActionFilter ACTION_FILTER = new IntentActionFilter("(PROXY1)") {
        @Override
        public Intent createIntent(Context context) {
            return new Intent(context, ProxyActivity.class);
        }

        @Override
        public PendingIntent createPendingIntent(Context context, Intent intent) {
            // Request code 0 with FLAG_UPDATE_CURRENT means pending intents whose intents match by
            // action, data and component share one slot, and the latest extras replace older ones.
            // FLAG_IMMUTABLE keeps the receiving side from altering the intent.
            return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    };
}
