/*
 * Base activity that the app's screens extend. It reports lifecycle steps to the injected
 * foreground activity tracker through latch flags (created, started, resumed) and a force-resume
 * counter. From onCreate it wires font-boost and theme observers, a close-broadcast receiver and a
 * PttBus subscription whose events pass through onEvent to handleEvent. It keeps at most one
 * current popup window (a weak reference plus its PopupEvents) and one current dialog, which may
 * be the progress dialog, and closes them in onDestroy. Each setContentView overload routes
 * through setupWindowAndInsets, whose inset listener sets margins on the content view and rebuilds
 * a layered window background. Activity starts go through wrappers that log failures and, after a
 * successful start, tell BackgroundHelper to ignore its next start-timer request.
 */
package com.seldezo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.icu.text.NumberFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.ThrowableFormat;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryObserver;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PermissionRequestResult;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.R;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.ForegroundScope;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.Event;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.plugins.EntryPoints;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.callbacks.ViewAttachEvents;
import com.seldezo.ui.control.ListMenuItemViewEx;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.util.FontBoost;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.WindowUtils;
import com.seldezo.util.coroutines.ScopeHelper;

import dagger.Lazy;
import dagger.hilt.android.EntryPointAccessors;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Default implementation of an activity.
 *
 * It handles configuration updates, helps manage toasts and dialogs,
 * handles PTT commands, permission requests and similar other things.
 */
public class SeldezoActivityBase extends Hilt_SeldezoActivityBase {
    /**
     * Holds the latest bottom inset from applyWindowPadding or applyWindowPaddingWithTop, starting
     * at 0. applyWindowPadding sets the bottom margin to 0, so this flow is the only place that
     * bottom value is kept for views that must stay clear of the navigation bar or keyboard.
     */
    protected final MutableStateFlow<Integer> bottomInset = FlowCompat.createMutableStateFlow(0);
    /**
     * The message of the progress dialog while one is shown, else null.
     */
    protected final MutableStateFlow<String> progressMessage = FlowCompat.createMutableStateFlow(null);
    /**
     * Lazy fields are resolved on their first get() and then reused. Provider fields are asked
     * again through get() at each use in this class, for example the inactivity timer on every
     * user interaction.
     */
    @Inject protected AccessibilityManager _accessibilityManager;
    @Inject protected Lazy<Accounts> _accounts;
    @Inject protected Lazy<GetActiveAccountUseCase> _activeAccount;
    @Inject protected Lazy<AnalyticsController> _analyticsProvider;
    @Inject protected Lazy<AudioManager> _audioManagerProvider;
    @Inject protected BackgroundHelper _backgroundHelper;
    @Inject protected Lazy<BluetoothLeClient> _bleClient;
    @Inject protected Config _config;
    @Inject protected Lazy<ContactDependencies> _contactDependencies;
    @Inject protected ContactManager _contactManager;
    @Inject protected Lazy<Crypto> _cryptoProvider;
    @Inject protected Lazy<Customizations> _customizations;
    @Inject protected Lazy<Diagnostics> _diagnosticsProvider;
    @Inject protected Lazy<Emergency> _emergencyProvider;
    @Inject protected Lazy<FirebaseConfig> _firebaseConfigProvider;
    @Inject protected ForegroundActivityTracker _foregroundActivityTracker;
    @Inject protected Provider<HttpClient> _httpClientFactory;
    @Inject protected ImageLoader _imageLoader;
    @Inject protected Provider<InactivityTimer> _inactivityTimerProvider;
    @Inject protected Provider<PttKeyProcessor> _keyProcessorProvider;
    @Inject protected LanguageManager _locale;
    @Inject protected Lazy<Permissions> _permissionsProvider;
    @Inject protected Lazy<PowerManager> _powerManager;
    @Inject protected Lazy<PttBus> _pttBusProvider;
    @Inject protected Provider<PttButtons> _pttButtonsProvider;
    @Inject protected Lazy<SignInManager> _signInManager;
    @Inject protected SvcWrapper _svcWrapper;
    @Inject protected Lazy<Time> _time;
    @Inject protected UiManager _uiManager;
    @ForegroundScope @Inject protected Runner _uiRunner;
    @Inject protected Logger logger;
    /**
     * Set from the display-cutout insets alone in onWindowInsetsChanged, and read by
     * createWindowBackground to size its left_inset and right_inset layers.
     */
    private int displayCutoutLeft;
    private int displayCutoutRight;
    /**
     * Scope of the PttBus collection. startPttBusCollection creates it once, and cancelScope
     * cancels it and sets it back to null, which lets a later call start collecting again.
     */
    private CoroutineScope scope;
    private BroadcastReceiver closeReceiver;
    /**
     * Only one callback can wait at a time: a newer request replaces it without calling it.
     * onRequestPermissionsResult clears it before calling it.
     */
    private PermissionRequestResult pendingPermissionResult;
    /**
     * Tick count of the last request that reached the system, or 0 if none has yet. The one-hour
     * skip in requestPermissions only applies when this is non-zero.
     */
    private long lastPermissionRequestTime;
    private ConfigEntryObserver fontBoostObserver;
    /**
     * Scale returned by FontBoost.adjustFontScale at the last create, resume or configuration
     * change. onFontBoostChanged compares against it to decide whether the screen must be
     * recreated.
     */
    private float fontScale;
    private ConfigEntryObserver lightThemeObserver;
    private Dialog dialog;
    private ProgressDialogEx progressDialog;
    /**
     * Set in onCreate and cleared in onDestroy after super. Together with finishCalled it decides
     * isActive, which most callbacks check before touching the UI.
     */
    private boolean initialized;
    /**
     * created, started and resumed latch the tracker notifications, so each tracker call happens
     * once per transition even when the lifecycle method runs more than once.
     */
    private boolean created;
    private boolean resumed;
    private boolean started;
    /**
     * Nesting counter for force-resume. The tracker and onForceResumeChanged hear only about the 0
     * to 1 and 1 to 0 steps; onDestroy resets the counter to 0.
     */
    private int forceResumeCount;
    private boolean visible;
    private boolean finishCalled;
    /**
     * The current popup and its events. The window is held weakly, so a window the system dropped
     * reads as null. dismissPopup and the dismiss listener clear the events, so each set is told
     * about its dismissal once.
     */
    private WeakReference<PopupWindow> popupWindowRef;
    private PopupEvents popupEvents;
    private boolean accessibilityEnabled;
    /**
     * -1 means no stream type has been applied yet, so the first value read in
     * notifyActivityCreated or syncVolumeStream is applied whenever it differs from -1.
     */
    private int volumeStreamType = -1;
    /**
     * Created enabled, so while registered it takes every back press away from the default
     * handling. onCreate registers it with this activity as lifecycle owner, and it is removed
     * when the activity is destroyed.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Back goes through onBack and then navigateBack, which finishes the task unless a
            // subclass handles it. The callback is registered in onCreate with this activity as owner.
            onBack();
        }
    };

    /**
     * Returns true if the app should observe the changes of the light theme setting.
     */
    public boolean shouldObserveLightTheme() {
        // Default false: onStart and onCreate only watch the light-theme setting in subclasses
        // that return true.
        return false;
    }

    /**
     * Configures whether the activity shows up on the system lock screen.
     */
    public void setShowOnLockScreen(boolean bottom, boolean maximized, boolean top, boolean imeVisible) {
        // Returns before touching any flag when there is no window yet.
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // setTurnScreenOn and setShowWhenLocked exist only from API 27. Each is in its own try, so
        // a failure in one is logged and the other still runs; the window flags below are applied
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                setTurnScreenOn(maximized);
            } catch (Throwable ex) {
                logger.writeError("Failed to turn the screen on", ex);
            }
            try {
                setShowWhenLocked(bottom);
            } catch (Throwable ex) {
                logger.writeError("Failed to show when locked", ex);
            }
        }

        // The same flag set is added or cleared depending on bottom, so calling again with bottom
        // false undoes an earlier call made with the same maximized, top and imeVisible.
        int flags = WindowUtils.getShowThroughLockScreenWindowFlags(maximized, top, imeVisible);
        if (bottom) {
            window.addFlags(flags);
        } else {
            window.clearFlags(flags);
        }
    }

    /**
     * Notifies the corresponding foreground activity tracker when the state of this activity changes.
     */
    private void notifyActivityCreated() {
        // Reports once per creation and only for tracked screens. isActive must already be true;
        // onCreate sets initialized before calling this, so the check passes there, but it fails
        // after finish().
        if (created || !shouldTrackForeground()) {
            return;
        }
        if (!isActive()) {
            return;
        }
        created = true;
        _foregroundActivityTracker.activityCreated(this);
        // The stream type is stored as well as applied, so later syncVolumeStream calls change the
        // volume-key stream only when the audio manager reports a different type.
        AudioManager m = _audioManagerProvider.get();
        if (m != null) {
            volumeStreamType = m.getVolumeStreamType().getStreamType();
            setVolumeControlStream(volumeStreamType);
        }
    }

    public boolean canStartActivities() {
        return true;
    }

    /**
     * Returns true if the activity should be reported to the foreground activity tracker.
     */
    public boolean shouldTrackForeground() {
        // activityTracked starts false, so a screen is not reported to the tracker unless
        // setActivityTracked(true) runs before the lifecycle callbacks, or a subclass overrides
        // this method.
        return activityTracked;
    }

    /**
     * Returns true if the activity should call SvcWrapper.start on activity start.
     */
    public boolean shouldStartService() {
        return false;
    }

    /**
     * created is cleared at once so a second call does nothing. The tracker call itself runs on
     * the UI runner 100 ms later, with this activity as argument.
     */
    private void notifyActivityDestroyed() {
        if (!created) {
            return;
        }
        created = false;
        _uiRunner.post(()-> {
            _foregroundActivityTracker.activityDestroyed(SeldezoActivityBase.this);
        }, 100);
    }

    /**
     * Like destroy, the flag flips immediately while the tracker's activityPaused arrives 100 ms
     * later through the UI runner.
     */
    private void notifyActivityPaused() {
        if (!resumed) {
            return;
        }
        resumed = false;
        _uiRunner.post(()-> {
            _foregroundActivityTracker.activityPaused(SeldezoActivityBase.this);
        }, 100);
    }

    /**
     * Needs both tracking and foreground; onResume sets foreground before calling here. The
     * tracker hears only the first resume of each paused-resumed cycle, but the volume stream is
     * resynced on every call, including calls from updateActivityState.
     */
    private void notifyActivityResumed() {
        if (!shouldTrackForeground()) {
            return;
        }
        if (!isForeground()) {
            return;
        }
        if (!resumed) {
            resumed = true;
            _foregroundActivityTracker.activityResumed(this);
        }
        syncVolumeStream();
    }

    /**
     * Reports the start once per stop-start cycle, for tracked screens only.
     */
    private void notifyActivityStarted() {
        if (started || !shouldTrackForeground()) {
            return;
        }
        started = true;
        _foregroundActivityTracker.activityStarted(this);
        // getStarted() already counts this screen. A value of 1 means it is now the only started
        // screen, so a force-resumed screen gets onForceResumeChanged. Example: count 2, no other
        // started screen, tracker returns 1, callback fires.
        if ((forceResumeCount > 0) && (_foregroundActivityTracker.getStarted() == 1)) {
            onForceResumeChanged();
        }
        // The service starts only for screens that override shouldStartService to return true.
        boolean startService = shouldStartService();
        if (startService) {
            _svcWrapper.start(this, false);
        }
    }

    /**
     * Mirror of notifyActivityStarted: the stop is reported only if the start was. With
     * force-resume active, onForceResumeChanged fires when the tracker's started count drops to 0.
     */
    private void notifyActivityStopped() {
        if (started) {
            started = false;
            _foregroundActivityTracker.activityStopped(this);
            if ((forceResumeCount > 0) && (_foregroundActivityTracker.getStarted() == 0)) {
                onForceResumeChanged();
            }
        }
    }

    /**
     * Set true in onResume and false in onPause. It gates notifyActivityResumed and selects the
     * branch in updateActivityState.
     */
    private boolean foreground;
    public boolean isForeground() {
        return foreground;
    }

    /**
     * Starts true and is recomputed in onCreate and onConfigurationChanged. onOrientationChanged
     * runs only when the recomputed value differs.
     */
    private boolean portrait = true;
    public boolean isPortrait() {
        return portrait;
    }

    public boolean isActive() {
        // True from onCreate until finish() or onDestroy. finish() sets finishCalled before
        // super.finish, so popups, bus events and permission requests stop as soon as finishing
        // starts.
        return initialized && !finishCalled;
    }

    public boolean isActivityActive() {
        return isActive();
    }

    public boolean isActivityValid() {
        // Adds the framework's own destroyed state to isActive.
        return isActive() && !isDestroyed();
    }

    private boolean destroyedFlag;

    /**
     * Marks the activity as torn down before the framework does, so isActivityAlive turns false.
     */
    public void setDestroyed(boolean destroyed) {
        // Only isActivityAlive and isAlive read this flag; isActive ignores it.
        destroyedFlag = destroyed;
    }

    public boolean isActivityAlive() {
        // False once any of three things holds: the flag set through setDestroyed, the framework's
        // finishing state, or the framework's destroyed state.
        return !destroyedFlag && !isFinishing() && !isDestroyed();
    }

    public boolean isActivityResumed() {
        // Resumed here means the foreground flag, so it follows onResume and onPause of this
        // activity only.
        return foreground;
    }

    public boolean isActivityStarted() {
        // Started and visible read the same flag, which onStart sets and onStop clears.
        return visible;
    }

    public boolean isActivityVisible() {
        return visible;
    }

    /**
     * Reports the current resumed or paused state to the foreground activity tracker again.
     */
    public void updateActivityState() {
        // Resends the state that matches foreground. Because of the latches, a resume is passed to
        // the tracker only when resumed was false, and a pause only when it was true.
        if (foreground) {
            notifyActivityResumed();
        } else {
            notifyActivityPaused();
        }
    }

    public void refreshActivityState() {
        updateActivityState();
    }

    /**
     * True for an activity drawn over the one below it.
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * Returns true between onStart and onStop.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    /**
     * Screen transitions animate unless the system animator scale is set to off.
     */
    public boolean isAnimationEnabled() {
        // Reads the global animator duration scale, with 1 when the setting is absent. Only an
        // exact 0 turns transitions off: a scale of 0.5 still counts as enabled.
        return android.provider.Settings.Global.getFloat(getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * Returns true if the light theme is currently applied.
     */
    public boolean isLightTheme() {
        return ThemeHelper.isLightTheme(this);
    }

    /**
     * Returns true if the light theme is selected in the app settings.
     */
    public boolean isDarkTheme() {
        return !isLightTheme();
    }

    /**
     * The orange alert icon that warning dialogs show.
     */
    public Drawable getWarningIcon() {
        // Each call asks the image loader for the orange variant of this named icon.
        return _imageLoader.getDrawable("ic_alert", ImageType.ORANGE);
    }

    public boolean isLightThemeSetting() {
        // The injected config is used when set. Before injection it is read from the application
        // component through the config entry point, so this works even before injection.
        if (_config != null) {
            return _config.getLightTheme().getValue().isLight();
        }
        EntryPoints.ConfigEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                getApplicationContext(),
                EntryPoints.ConfigEntryPoint.class);
        Config c = entryPoint.config();
        return c.getLightTheme().getValue().isLight();
    }

    public MutableStateFlow<Integer> getBottomInset() {
        return bottomInset;
    }

    /**
     * Request an audio permission.
     */
    public void requestAudioPermission(@Nullable PermissionRequestResult result) {
        // The audio permission set comes from Permissions. With the throttle off, the request goes
        // out whenever any permission in the set is still missing.
        Set<String> audioPermissions = _permissionsProvider.get().getAudioPermissions();
        requestPermissions(false, audioPermissions, result);
    }

    /**
     * Request a location permission.
     */
    public void requestLocationPermission(@Nullable PermissionRequestResult result) {
        requestPermissions(false, Set.of(Manifest.permission.ACCESS_FINE_LOCATION), result);
    }

    /**
     * Request a storage permission.
     */
    public void requestStoragePermission(@Nullable PermissionRequestResult result) {
        requestPermissions(false, Set.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), result);
    }

    /**
     * Request a camera permission.
     */
    public void requestCameraPermission(@Nullable PermissionRequestResult result) {
        requestPermissions(false, Set.of(Manifest.permission.CAMERA), result);
    }

    /**
     * Requests the permissions from the set that are still missing.
     * With skipIfRecentlyRequested set, nothing is requested within an hour of the previous request.
     * Returns true if a request was made.
     */
    public boolean requestPermissions(boolean skipIfRecentlyRequested, Set<String> permissions, PermissionRequestResult result) {
        // An inactive screen never requests, and the result callback is not called.
        if (!isActive()) {
            return false;
        }
        Permissions p = _permissionsProvider.get();
        // Copies the caller's set so findMissingPermissions works on its own set, not the
        // caller's.
        HashSet<String> requested = new HashSet<>(permissions);
        Set<String> missing;
        // With the skip flag, a request is dropped within PERMISSION_REQUEST_INTERVAL_MS of the
        // last one. Example: last request at 10,000,000 ticks, interval 3,600,000: a call at
        // 12,000,000 is skipped because 13,600,000 is greater, and a call at 14,000,000 goes
        // through.
        if (skipIfRecentlyRequested && lastPermissionRequestTime != 0L
                && lastPermissionRequestTime + PERMISSION_REQUEST_INTERVAL_MS > TimeHelper.getTickCount()) {
            missing = Collections.emptySet();
        } else {
            missing = p.findMissingPermissions(requested);
        }
        // When nothing is missing, or the request was skipped, the method returns false and never
        // calls the result callback, so callers must handle the false return themselves.
        if (!missing.isEmpty()) {
            // The callback is stored before the system request, so a result that comes back
            // quickly still finds it.
            pendingPermissionResult = result;
            lastPermissionRequestTime = TimeHelper.getTickCount();
            p.requestPermissions(this, missing);
            return true;
        }
        return false;
    }

    /**
     * Subscribes to PttBus events.
     */
    public void startPttBusCollection() {
        // Collects at most once while the scope exists. Events that arrive after finish() or
        // onDestroy are dropped by the isActive check. The lambda returns Unit because the
        // collector is a Kotlin function type.
        if (scope == null) {
            scope = ScopeHelper.supervisorMain();
            _pttBusProvider.get().collect(scope, event -> {
                if (isActive()) {
                    onEvent(event);
                }
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    /**
     * Occurs for every event on PttBus.
     */
    public void onEvent(Event event) {
        // With default handling off the switch runs on -1, which matches no case, so only
        // handleEvent sees the event. Type 109 resyncs the volume stream, type 175 refreshes the
        // task description, and type 179 calls onTalkEventStarted and then onTalkEventEnded at
        // once.
        switch (defaultHandlingEnabled ? event.getType() : -1) {
            case 109:
                syncVolumeStream();
                break;
            case 175:
                updateTaskDescription();
                break;
            case 179:
                if (isActive()) {
                    onTalkEventStarted();
                    onTalkEventEnded();
                }
                break;
        }
        // Runs for every event whether or not a case above matched, so subclasses see types 109,
        // 175 and 179 too.
        handleEvent(event);
    }

    /**
     * Handles a PttBus event after the common handling in onEvent; subclasses override it.
     */
    public void handleEvent(Event event) {
    }

    /**
     * The part of the screen the window can draw in, or null before the window is attached.
     */
    @Nullable
    public Rect getScreenRect() {
        // peekDecorView does not create the decor view, so asking before setContentView returns
        // null instead of forcing the window to build.
        View decor = getWindow() != null ? getWindow().peekDecorView() : null;
        if (decor == null) {
            return null;
        }
        Rect rect = new Rect();
        // The frame is the visible part of the display in screen coordinates, so it shrinks when
        // the keyboard or the system bars cover part of the screen.
        decor.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public void onTalkEventStarted() {
    }

    public void onTalkEventEnded() {

    }

    /**
     * Sets or removes a custom view in the app bar.
     */
    public void actionBarSetCustomView(@Nullable View view) {
        // Without a support action bar the call only logs the class name and returns.
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            logger.writeError("Can't configure a custom app bar: an app bar is missing in " + getClass().getSimpleName());
            return;
        }
        if (view != null) {
            // The custom view fills the bar both ways and is centred vertically. Passing null
            // removes the custom view, and setActionBarDisplayMode decides whether a custom view
            // is shown at all.
            ab.setCustomView(view, new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER_VERTICAL));
        } else {
            ab.setCustomView(null);
        }
    }

    public void addActionBarButton(
            @NonNull MenuItem item,
            boolean showText,
            boolean applyDisabledAlpha) {
        // The overloads all end in the full method with badgeCount 0. Those without an image type
        // pass APPBAR, and the five-argument one passes its type, which may be null.
        addActionBarButton(
                item,
                showText,
                applyDisabledAlpha,
                null,
                ImageType.APPBAR,
                null);
    }

    public void addActionBarButton(
            @NonNull MenuItem item,
            boolean showText,
            boolean applyDisabledAlpha,
            @Nullable String imageUrlString) {
        addActionBarButton(
                item,
                showText,
                applyDisabledAlpha,
                imageUrlString,
                ImageType.APPBAR,
                null);
    }

    public void addActionBarButton(
            @NonNull MenuItem item,
            boolean showText,
            boolean applyDisabledAlpha,
            @Nullable String imageUrlString,
            @Nullable ImageType imageType) {
        addActionBarButton(item, showText, applyDisabledAlpha, imageUrlString, imageType, null);
    }

    public void addActionBarButton(
            @NonNull MenuItem item,
            boolean showText,
            boolean applyDisabledAlpha,
            @Nullable String imageUrlString,
            @Nullable ImageType imageType,
            @Nullable ActionBarButtonEvents events) {
        addActionBarButton(
                item,
                showText,
                0,
                applyDisabledAlpha,
                imageUrlString,
                imageType,
                events);
    }

    /**
     * Adds an action bar button if it hasn't been added yet.
     */
    public void addActionBarButton(
            @NonNull MenuItem item,
            boolean showText,
            int badgeCount,
            boolean applyDisabledAlpha,
            @Nullable String imageUrlString,
            @Nullable ImageType imageType,
            @Nullable ActionBarButtonEvents events) {
        // A null item or an item that already has an action view is skipped. Calling again does
        // not refresh the title, icon, badge or enabled state; the action view must be cleared
        // first.
        if (item == null || item.getActionView() != null) {
            return;
        }

        CharSequence title = item.getTitle();
        Drawable icon = item.getIcon();
        boolean enabled = item.isEnabled();
        // Inflated with no parent, so the root's layout parameters from XML are not used;
        // LinearLayout parameters are set further down.
        final ConstraintLayoutEx layout = (ConstraintLayoutEx) getLayoutInflater().inflate(R.layout.actionbar_button, null);
        ImageViewEx imageView = layout.findViewById(R.id.actionbar_button_icon);
        TextView textView = layout.findViewById(R.id.actionbar_button_text);
        TextView badgeView = layout.findViewById(R.id.actionbar_button_badge_text);

        // The text view is removed when the title is empty or text is off. Otherwise the layout's
        // left padding is copied to the right and vertical padding is set to 0, so the text is
        // framed evenly.
        if ((title == null) || (title.length() < 1) || !showText) {
            layout.removeView(textView);
        } else {
            textView.setText(title);
            int side = layout.getPaddingLeft();
            layout.setPadding(side, 0, side, 0);
        }

        // The badge count is formatted for the default locale; in an English locale 1234 shows as
        // 1,234. Zero or a negative count hides the badge.
        if (badgeCount > 0) {
            NumberFormat fmt = NumberFormat.getInstance();
            badgeView.setText(fmt.format(badgeCount));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // With neither an item icon nor a URL, the icon view is removed and the text's start
        // constraint moves from the end of another view to the parent's start.
        if ((icon == null) && (imageUrlString == null)) {
            layout.removeView(imageView);
            // If the text view was removed above it has no parent, so the constraint edit is
            // skipped.
            ViewParent textViewParent = textView.getParent();
            if (textViewParent != null) {
                ViewGroup.LayoutParams textViewLayoutParams = textView.getLayoutParams();
                if (textViewLayoutParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)textViewLayoutParams;
                    lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    textView.setLayoutParams(lp);
                }
            }
        } else {
            // An animated rotating icon is started here, so a spinner shows as moving in the bar.
            if (icon instanceof AnimatedRotateDrawable) {
                ((AnimatedRotateDrawable)icon).start();
            }
            // A URL wins over the item's own icon and is loaded through the image loader; a null
            // type falls back to APPBAR. The disabled-alpha setting applies in both cases.
            if (imageUrlString != null) {
                if (imageType == null) {
                    imageType = ImageType.APPBAR;
                }
                _imageLoader.setDrawable(imageView, imageUrlString, imageType);
            } else {
                imageView.setImageDrawable(icon);
            }
            imageView.setApplyDisabledAlpha(applyDisabledAlpha);
        }

        // The button takes the menu item's id. A click is passed to Activity.onMenuItemSelected
        // with feature id 0, which is the options-panel feature, so the click reaches the same
        // handler as a plain menu item.
        layout.setId(item.getItemId());
        layout.setOnClickListener(v -> {
            Context ctx = v.getContext();
            if (ctx instanceof Activity) {
                ((Activity)ctx).onMenuItemSelected(0, item);
            }
        });
        // The title is used both as the spoken content description and as the tooltip, even when
        // the text view is hidden.
        layout.setContentDescription(title);
        TooltipCompat.setTooltipText(layout, title);
        // A disabled item's button can neither take focus nor be clicked.
        layout.setEnabled(enabled);
        layout.setFocusable(enabled);
        layout.setClickable(enabled);
        if (events != null) {
            // The callback gets the button, the item id and the new bounds each time the button is
            // laid out.
            layout.setLayoutEvents((v, left, top, right, bottom) -> {
                events.onActionBarButtonLayoutChanged(layout, item.getItemId(), left, top, right, bottom);
            });
        }

        // The minimum width comes from a theme attribute, so buttons with no text still get a
        // standard size.
        int minimumWidth = CoreUiHelper.resolveDimensionAttr(
                layout.getContext(), com.seldezo.core.R.attr.actionBarButtonWidth);
        layout.setMinimumWidth(minimumWidth);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        item.setActionView(layout);
    }

    public void showToast(CharSequence text) {
        // Closes the current popup before the new one, and this overload shows no icon.
        dismissPopup();
        showToast(text, null);
    }

    public void showToast(CharSequence text, Drawable icon) {
        dismissPopup();
        // Plain toasts always use POPUP_TIMEOUT_MS, 4000 ms.
        showPopup(text, icon, POPUP_TIMEOUT_MS, null);
    }

    public void showPopup(PopupEvents events) {
        dismissPopup();
        // With timeout 0, showPopup takes the events' own timeout when it is positive, or else the
        // 4000 ms default.
        showPopup(null, null, 0, events);
    }

    private void showPopup(CharSequence textParam, Drawable iconParam, int timeoutParam, PopupEvents eventsParam) {
        // Nothing is shown on an inactive screen or while alerts are off; this check runs again
        // after a thread hop.
        if (!isActive() || !alertsEnabled) {
            return;
        }

        // From a background thread, the whole call is posted to the UI runner with no delay and
        // repeated there.
        if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            _uiRunner.post(()-> showPopup(textParam, iconParam, timeoutParam, eventsParam), 0);
            return;
        }

        // Prepare parameters
        final CharSequence text;
        final Drawable icon;
        final PopupEvents events;
        // The timeout comes from the events if positive, otherwise from the parameter, and values
        // below 1 become the default. Example: events 2500 gives 2500; events 0 and parameter 0
        // gives 4000; no events and parameter 4000 gives 4000.
        int timeout = timeoutParam;
        if (eventsParam != null) {
            int eventsTimeout = eventsParam.onPopupEventsGetTimeout();
            if (eventsTimeout > 0) {
                timeout = eventsTimeout;
            }
        }
        if (timeout < 1) {
            timeout = POPUP_TIMEOUT_MS;
        }

        // Make sure the toast is attachable to the screen
        Window window = getWindow();
        // The popup needs the content view's window token. Before the window is attached, the
        // request is dropped without logging.
        View decorView = window.peekDecorView();
        if (decorView == null) {
            return;
        }
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        IBinder windowToken = contentView.getWindowToken();
        if (windowToken == null) {
            return;
        }

        // Set text and icon
        if (eventsParam != null) {
            // When events are given, their text and icon replace the parameters.
            text = eventsParam.onPopupEventsGetText();
            icon = eventsParam.onPopupEventsGetIcon();
        } else {
            text = textParam;
            icon = iconParam;
        }

        // Copied into a final long so the anonymous events below can return it.
        final long ticks = timeout;

        // Load layout
        LinearLayoutEx view;
        // If the toast layout cannot be inflated, the failure is logged and nothing is shown.
        try {
            view = (LinearLayoutEx) getLayoutInflater().inflate(R.layout.toast, null);
        } catch (Throwable ex) {
            logger.writeError("Failed to load toast layout", ex);
            view = null;
        }
        if (view != null) {
            // Plain text and icon are wrapped in events that never consume a bus event, so a plain
            // toast is never rebuilt by PttBus traffic.
            if (eventsParam == null) {
                final CharSequence fText = text;
                final Drawable fIcon = icon;
                events = new PopupEvents() {
                    @Override
                    public CharSequence onPopupEventsGetText() {
                        return fText;
                    }

                    @Override
                    public Drawable onPopupEventsGetIcon() {
                        return fIcon;
                    }

                    @Override
                    public int onPopupEventsGetTimeout() {
                        return (int) ticks;
                    }

                    @Override
                    public boolean onPopupEventsEvent(@NonNull Event event) {
                        return false;
                    }

                    @Override
                    public void onPopupEventsShow(@NonNull Popup popup) {

                    }

                    @Override
                    public void onPopupEventsDismiss() {

                    }
                };
            } else {
                events = eventsParam;
            }
            setToastContent(view, text, icon);
            // The events are stored as a weak-reference tag, so the bus handler can find them
            // through the view without the view holding them strongly.
            view.setTag(new WeakReference<>(events));

            // The previous popup is taken out of the fields here. showPopupWindow's own
            // dismissPopup then finds nothing to close, and the old window stays up until the new
            // view attaches.
            WeakReference<PopupWindow> savePopupWindowRef = popupWindowRef;
            PopupEvents savePopupEvents = popupEvents;
            popupWindowRef = null;
            popupEvents = null;

            // Set attach/detach listener
            final PopupEvents xEvents = events;
            ViewAttachEvents viewAttachEvents = new ViewAttachEvents() {
                private boolean attached;
                private CoroutineScope attachScope;
                private WeakReference<View> viewRef = null;

                @Override
                public void onViewAttached(View v) {
                    // A non-null scope means the view is already collecting, so repeated attach
                    // calls add no second collector.
                    if (attachScope != null) {
                        return;
                    }

                    // Once attached, dismiss the previous popup and forward PttBus events to the popup events
                    if (!attached) {
                        attached = true;
                        _uiRunner.post(()-> {
                                attached = true;
                                dismissPopupWindow(savePopupWindowRef, savePopupEvents);
                        }, 100);
                    }
                    viewRef = new WeakReference<>(v);
                    attachScope = ScopeHelper.supervisorMain();
                    // Each bus event goes to the events read from the view's tag. If
                    // onPopupEventsEvent returns true, the popup is rebuilt with the same events,
                    // so their current text, icon and timeout show in a new window.
                    _pttBusProvider.get().collect(attachScope, event -> {
                        if (isActive()) {
                            Reference<View> ref = viewRef;
                            if (ref != null) {
                                View attachedView = ref.get();
                                if (attachedView != null) {
                                    Object tag = attachedView.getTag();
                                    if (tag instanceof WeakReference) {
                                        WeakReference<Object> tagRef = (WeakReference<Object>) tag;
                                        Object tagValue = tagRef.get();
                                        if (tagValue instanceof PopupEvents) {
                                            PopupEvents tagEvents = (PopupEvents) tagValue;
                                            if (tagEvents.onPopupEventsEvent(event)) {
                                                showPopup(null, null, 0, xEvents);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        return kotlin.Unit.INSTANCE;
                    });
                }

                @Override
                public void onViewDetached(View v) {
                    // Detaching stops the bus collection and drops the view reference, so a
                    // detached popup no longer reacts to events.
                    ScopeHelper.cancel(attachScope);
                    attachScope = null;
                    viewRef = null;
                }
            };
            view.setAttachEvents(viewAttachEvents);

            showPopupWindow(view, timeout, xEvents);
        }
    }

    private void showPopupWindow(View content, int ticks, PopupEvents events) {
        // Hops to the UI thread like showPopup, posting with no delay.
        if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            _uiRunner.post(()-> showPopupWindow(content, ticks, events), 0);
            return;
        }
        // On an inactive or finishing screen the method returns before touching the current popup
        // fields.
        if ((!isActive()) || isFinishing()) {
            return;
        }

        WeakReference<PopupWindow> newPopupWindowRef = null;
        View decorView = getWindow().peekDecorView();
        if ((decorView != null) && (!isFinishing()) && isActive()) {
            View contentView = decorView.findViewById(android.R.id.content);
            if (contentView != null) {
                try {
                    // Tapping the popup closes whatever popup is current at that moment.
                    content.setOnClickListener(v -> dismissPopup());
                    PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                    // Shown centred at the bottom of the content view with the system toast
                    // animation.
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // Dismiss notifies the current events and clears them, but only while this
                    // window is still the current popup.
                    popupWindow.setOnDismissListener(()-> {
                        PopupWindow current = popupWindowRef != null ? popupWindowRef.get() : null;
                        if (current != popupWindow) {
                            return;
                        }
                        PopupEvents e = popupEvents;
                        if (e != null) {
                            e.onPopupEventsDismiss();
                        }
                        popupEvents = null;
                    });
                    newPopupWindowRef = new WeakReference<>(popupWindow);
                    // Auto-dismiss after the timeout in milliseconds. If another popup has become
                    // current by then, the dismiss listener sees a different window and notifies
                    // nobody.
                    _uiRunner.post(() -> {
                        try {
                            popupWindow.dismiss();
                        } catch (Throwable ignored) {
                            // The popup may already be gone
                        }
                    }, ticks);
                } catch (Throwable ex) {
                    // On failure the error is logged with the exception class. The events are
                    // still stored and told the popup is shown below, with a null window
                    // reference.
                    logger.writeError(ThrowableFormat.appendExceptionClass(ex, new StringBuilder("Can't show popup ("), "; ").append(ex.getMessage()).append(")").toString());
                }
            }
        }

        // Closes whatever is current now. Calls from showPopup already cleared the fields, so this
        // only closes something for callers such as showPopupView.
        dismissPopup();
        popupWindowRef = newPopupWindowRef;
        popupEvents = events;
        if (events != null) {
            // The Popup handle remembers the window that was current when it was made. refresh
            // rebuilds the popup only while that same window is still current, so a handle for an
            // older popup does nothing.
            events.onPopupEventsShow(new Popup() {
                private final WeakReference<PopupWindow> windowRef = popupWindowRef;
                @Override
                public void refresh() {
                    if ((popupWindowRef == null) || (windowRef == null)) {
                        return;
                    }
                    if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
                        // This post passes no delay argument, unlike the other UI-runner posts
                        // here.
                        _uiRunner.post(()-> refresh());
                        return;
                    }
                    if (popupWindowRef.get() == windowRef.get()) {
                        // The 4000 ms passed here is used only when the current events return no
                        // positive timeout.
                        showPopup(null, null, POPUP_TIMEOUT_MS, popupEvents);
                    }
                }
            });
        }
    }

    public void dismissPopup() {
        // The fields are cleared before the window is closed, so the window's dismiss listener
        // sees it is no longer current. The events are then notified once, by dismissPopupWindow.
        WeakReference<PopupWindow> savePopupWindowRef = popupWindowRef;
        PopupEvents savePopupEvents = popupEvents;
        popupWindowRef = null;
        popupEvents = null;
        dismissPopupWindow(savePopupWindowRef, savePopupEvents);
    }

    private void dismissPopupWindow(WeakReference<PopupWindow> savePopupWindowRef, PopupEvents savePopupEvents) {
        // A window that was already garbage-collected is skipped, but its events are still told of
        // the dismissal.
        PopupWindow popupWindow = savePopupWindowRef != null ? savePopupWindowRef.get() : null;
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Throwable ex) {
                logger.writeError("Failed to close a popup", ex);
            }
        }
        if (savePopupEvents != null) {
            savePopupEvents.onPopupEventsDismiss();
        }
    }

    public static void setToastContent(View view, CharSequence text, Drawable icon) {
        TextView textView = view.findViewById(R.id.text);
        ImageView imageView = view.findViewById(R.id.icon);
        if (textView != null) {
            // Null or empty text hides the text view; the text is still set.
            textView.setVisibility(StringUtils.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
            textView.setText(text);
            // Only the horizontal gravity bits are replaced: centred when there is no icon, left
            // when one is shown. Example: CENTER_VERTICAL with CENTER_HORIZONTAL plus an icon
            // gives CENTER_VERTICAL with LEFT.
            textView.setGravity((textView.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK) | (((imageView == null) || (icon == null)) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT));
        }
        if (imageView != null) {
            imageView.setVisibility((icon != null) ? View.VISIBLE : View.GONE);
            imageView.setImageDrawable(icon);
        }
    }

    public void updateTaskDescription() {
        // The recents entry uses the app name and the action bar color of the applied theme; the
        // icon argument is null.
        CoreUiHelper.updateTaskDescription(
                this,
                logger,
                _uiManager.getAppName(),
                null,
                ContextCompat.getColor(this, isLightTheme() ?
                        R.color.action_bar_light : R.color.action_bar_dark));
    }

    public void syncVolumeStream() {
        AudioManager m = _audioManagerProvider.get();
        if (m != null) {
            int streamType = m.getVolumeStreamType().getStreamType();
            // The volume-key stream changes only when the audio manager's type differs from the
            // stored one, and only that change is logged.
            if (streamType != volumeStreamType) {
                volumeStreamType = streamType;
                setVolumeControlStream(streamType);
                logger.write("(AUDIO-PLAY) Volume stream type is " + m.getVolumeStreamTypeName(streamType));
            }
        }
    }

    private void clearSystemWindowPadding(View view) {
        ViewParent parent = view.getParent();
        // Walks every ancestor up to the root and zeroes the top and bottom padding of any that
        // fit system windows. The insets are applied as margins here, so that padding would count
        // the system bars twice.
        while (parent instanceof View) {
            View parentView =  (View) parent;
            if (parentView.getFitsSystemWindows()) {
                if (parentView.getPaddingTop() != 0 || parentView.getPaddingBottom() != 0) {
                    parentView.setPadding(parentView.getPaddingLeft(), 0, parentView.getPaddingRight(), 0);
                }
            }
            parent = parentView.getParent();
        }
    }

    private void onWindowInsetsChanged(@NonNull View view, WindowInsetsCompat insets) {
        // Combines system bars, keyboard and cutout into one value per side, taking the largest
        // per side. Example: status bar top 24 and cutout top 32 give top 32; navigation bar
        // bottom 48 and keyboard 300 give bottom 300.
        Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.ime()
                | WindowInsetsCompat.Type.displayCutout());
        Insets displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
        displayCutoutLeft = displayCutout.left;
        displayCutoutRight = displayCutout.right;
        Window window = getWindow();
        // From Android 10 the system's contrast scrim behind the bars is turned off whenever it is
        // found on, so the window background layers show through.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (window.isNavigationBarContrastEnforced()) {
                window.setNavigationBarContrastEnforced(false);
            }
            if (window.isStatusBarContrastEnforced()) {
                window.setStatusBarContrastEnforced(false);
            }
        }
        // The combined insets go to the overridable applyWindowInsets, which by default applies
        // applyWindowPadding.
        applyWindowInsets(getWindow(), view, i.left, i.top, i.right, i.bottom);
    }

    /**
     * Applies the window insets to the content view; subclasses may override it.
     */
    public void applyWindowInsets(Window window, View view, int left, int top, int right, int bottom) {
        applyWindowPadding(window, view, left, top, right, bottom);
    }

    public final void applyWindowPadding(
            Window window,
            @NonNull View view,
            int left,
            int top,
            int right,
            int bottom) {
        // The bottom inset is published, not applied: the bottom margin is set to 0.
        bottomInset.setValue(bottom);
        // The background is rebuilt only when the view's layout parameters take margins, so the
        // top layer height matches the top margin.
        if (setMargins(view, left, top, right, 0)) {
            window.setBackgroundDrawable(createWindowBackground(top, left ,right));
        }
    }

    public final void applyWindowPaddingWithTop(
            Window window,
            @NonNull View view,
            @Nullable View topView,
            int left,
            int top,
            int right,
            int bottom) {
        // Here only the sides become margins. The bottom becomes padding on the view, and the top
        // becomes padding on topView when one is given.
        bottomInset.setValue(bottom);
        if (setMargins(view, left, 0, right, 0)) {
            view.setPadding(0, 0, 0, bottom);
            if (topView != null) {
                topView.setPadding(0, top, 0, 0);
            }
            // The background's top layer is given height 0 because the top inset goes to topView's
            // padding instead.
            window.setBackgroundDrawable(createWindowBackground(0, left, right));
        }
    }

    public void applyPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public final void applyWindowMargins(Window window, View view, int left, int top, int right) {
        // The margins are set even when the layout parameters reject them, and the window
        // background is always plain black, without inset layers.
        setMargins(view, left, top, right, 0);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.black)));
    }

    public boolean setMargins(
            View view,
            int left,
            int top,
            int right,
            int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout parameters without margins leave the view unchanged and return false, which
        // callers use to skip rebuilding the background.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
        marginParams.leftMargin = left;
        marginParams.topMargin = top;
        marginParams.rightMargin = right;
        marginParams.bottomMargin = bottom;
        view.setLayoutParams(marginParams);
        return true;
    }

    public Drawable createWindowBackground(int top, int left ,int right) {
        int backgroundResource = isLightTheme() ?
                com.seldezo.R.drawable.window_background_light :
                com.seldezo.R.drawable.window_background_dark;
        // The theme picks the light or dark layered background resource.
        Drawable background = AppCompatResources.getDrawable(this, backgroundResource);
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            // mutate gives this drawable its own state, so resizing layers does not change other
            // drawables loaded from the same resource.
            layerDrawable.mutate();
            // Each layer is looked up by id and skipped when absent (index -1). Top gets the top
            // inset, left_inset and right_inset get the cutout widths, and the separators get the
            // full side insets. Example: cutout left 80, navigation bar right 48 give left_inset
            // 80, left_separator 80, right_inset 0, right_separator 48.
            int topInsetIndex = layerDrawable.findIndexByLayerId(com.seldezo.R.id.top_inset);
            if (topInsetIndex > -1) {
                layerDrawable.setLayerHeight(topInsetIndex, top);
            }
            int leftInsetIndex = layerDrawable.findIndexByLayerId(com.seldezo.R.id.left_inset);
            if (leftInsetIndex > -1) {
                layerDrawable.setLayerWidth(leftInsetIndex, displayCutoutLeft);
            }
            int rightInsetIndex = layerDrawable.findIndexByLayerId(com.seldezo.R.id.right_inset);
            if (rightInsetIndex > -1) {
                layerDrawable.setLayerWidth(rightInsetIndex, displayCutoutRight);
            }
            int leftSeparatorIndices = layerDrawable.findIndexByLayerId(com.seldezo.R.id.left_separator);
            if (leftSeparatorIndices > -1) {
                layerDrawable.setLayerWidth(leftSeparatorIndices, left);
            }
            int rightSeparatorIndices = layerDrawable.findIndexByLayerId(com.seldezo.R.id.right_separator);
            if (rightSeparatorIndices > -1) {
                layerDrawable.setLayerWidth(rightSeparatorIndices, right);
            }
        }
        return background;
    }

    /**
     * Occurs when the screen orientation changes.
     */
    public void onOrientationChanged() {
    }

    /**
     * Occurs when the force-resumed state of the activity changes.
     */
    public void onForceResumeChanged() {
    }

    /**
     * Occurs when the permissions for the camera are granted.
     */
    public void onCameraGranted() {
    }

    /**
     * Occurs when permissions for Phone State are granted.
     */
    public void onPhoneStateGranted() {
    }

    /**
     * Occurs when permissions for Phone Numbers are granted.
     */
    public void onPhoneNumbersGranted() {
    }

    /**
     * Occurs when permissions for the storage folder are granted.
     */
    public void onStorageGranted() {
    }

    /**
     * Occurs when permissions for Contact are granted.
     */
    public void onContactsGranted() {
    }

    /**
     * Occurs when permissions for Accounts are granted.
     */
    public void onAccountsGranted() {
    }

    /**
     * Occurs when permissions for Fine Location are granted.
     */
    public void onFineLocationGranted() {
    }

    /**
     * Occurs when permissions for Bluetooth scans are granted.
     */
    public void onBluetoothScanGranted() {
    }


    /**
     * Occurs when permissions for Bluetooth connects are granted.
     */
    public void onBluetoothConnectGranted() {
    }

    /**
     * Occurs when permissions for notifications sending are granted.
     */
    public void onNotificationsGranted() {
    }

    /**
     * Occurs when the Accessibility setting is updated.
     */
    public void onAccessibilityChanged(boolean accessibilityEnabled) {
    }

    private void onFontBoostChanged() {
        // Posted so the check runs on the UI runner. The screen is recreated only when FontBoost
        // reports the stored fontScale no longer fits the config.
        _uiRunner.post(()-> {
            if (isActive()) {
                if (FontBoost.needsToAdjustFontScale(this, _config, fontScale)) {
                    logger.write("(FONTBOOST) Recreate " + getClass().getSimpleName());
                    recreate();
                }
            }
        });
    }

    private void onLightThemeChanged() {
        // Recreates only when the applied theme disagrees with the setting. onStart also runs this
        // check.
        _uiRunner.post(() -> {
            if (isActive()) {
                if (isLightTheme() != isLightThemeSetting()) {
                    logger.write("(THEME) Recreate " + getClass().getSimpleName());
                    recreate();
                }
            }
        });
    }

    public void resetInactivityTimer() {
        // The timer provider is asked each time; a null timer is skipped.
        InactivityTimer t = _inactivityTimerProvider.get();
        if (t != null) {
            t.startInactivityTimer();
        }
    }

    private boolean isIgnoredKeyCode(int keyCode) {
        // Letter, digit and numpad-digit keys are not logged.
        return ((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z))
                || ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9))
                || ((keyCode >= KeyEvent.KEYCODE_NUMPAD_0) && (keyCode <= KeyEvent.KEYCODE_NUMPAD_9));
    }

    public void logKeyEvent(int keyCode, KeyEvent event) {
        // Back presses and auto-repeats are not logged either, so a held key logs once.
        if ((keyCode != KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !isIgnoredKeyCode(keyCode)) {
            logger.write("(BUTTONS) Activity key event " + event);
        }
    }

    /**
     * The handler for keys pressed on a keyboard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logKeyEvent(keyCode, event);

        // With PTT keys off or the screen inactive, the key is reported unhandled and super is not
        // called.
        PttKeyProcessor processor = pttKeysEnabled ? _keyProcessorProvider.get() : null;
        if (!isActive() || (processor == null)) {
            return false;
        }

        // HANDLED and IGNORED both consume the key. NOT_HANDLED returns false without calling
        // super. Any other result goes to super, where an IllegalStateException is logged and
        // false returned.
        switch (processor.onKeyEvent(event)) {
            case HANDLED:
            case IGNORED:
                return true;
            case NOT_HANDLED:
                break;
            default:
                try {
                    return super.onKeyDown(keyCode, event);
                } catch (IllegalStateException ex) {
                    logger.writeError("Activity.onKeyDown threw an exception", ex);
                }
        }

        return false;
    }

    /**
     * The handler for keys released on a keyboard.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        logKeyEvent(keyCode, event);

        PttKeyProcessor processor = pttKeysEnabled ? _keyProcessorProvider.get() : null;
        if (!isActive() || (processor == null)) {
            return false;
        }

        // Same mapping as onKeyDown, except that isActive is checked again before calling super.
        switch (processor.onKeyEvent(event)) {
            case HANDLED:
            case IGNORED:
                return true;
            case NOT_HANDLED:
                break;
            default:
                if (isActive()) {
                    try {
                        return super.onKeyUp(keyCode, event);
                    } catch (IllegalStateException ex) {
                        logger.writeError("Activity.onKeyUp threw an exception", ex);
                    }
                }
        }

        return false;
    }

    /**
     * Restarts the inactivity timer on any user interaction.
     */
    @Override
    public void onUserInteraction() {
        // Every touch or key restarts the inactivity timer through resetInactivityTimer.
        resetInactivityTimer();
    }

    @Override
    public void onPause() {
        // super runs first, then the flag drops and the paused notice is queued.
        super.onPause();
        foreground = false;
        notifyActivityPaused();
        // Starts BackgroundHelper's activity-transition timer, passing a supplier of the UI runner
        // and the lazy power manager; onResume stops it.
        _backgroundHelper.startActivityTransitionTimer(()->_uiRunner, _powerManager);
    }

    @Override
    public void onResume() {
        // A failure inside super.onResume is logged and the rest of resume still runs.
        try {
            super.onResume();
        } catch (Throwable ex) {
            logger.writeError("Can't resume the activity", ex);
        }

        // The font scale is read again, since font-boost settings may have changed while paused.
        fontScale = FontBoost.adjustFontScale(this, _config);
        CoreUiHelper.setupEdgeToEdgeTheme(getWindow(), isLightTheme());
        foreground = true;
        // The flag is flipped, not copied, and onAccessibilityChanged fires only on a change.
        // Example: accessibility turned on while paused makes the flag true and calls the hook
        // with true.
        if (accessibilityEnabled != _accessibilityManager.isEnabled()) {
            accessibilityEnabled = !accessibilityEnabled;
            onAccessibilityChanged(accessibilityEnabled);
        }

        resetInactivityTimer();
        // Runs after foreground is set, because notifyActivityResumed requires it.
        notifyActivityResumed();
        // Stops the transition timer that onPause started.
        _backgroundHelper.stopActivityTransitionTimer(_powerManager);
        // Runs last, after the tracker and timer are updated.
        onRefreshUi();
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The visible flag is set before the tracker is told of the start.
        visible = true;
        notifyActivityStarted();
        // Catches a theme setting change while the screen was stopped.
        if (shouldObserveLightTheme()) {
            onLightThemeChanged();
        }
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        notifyActivityStopped();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The font scale is recomputed before the insets are reapplied.
        fontScale = FontBoost.adjustFontScale(this, _config);
        Window window = getWindow();
        if (window != null) {
            View contentView = window.getDecorView().findViewById(android.R.id.content);
            if (contentView != null) {
                // Insets are applied again before the next draw, since a configuration change can
                // move the bars or the cutout.
                applyInsetsOnPreDraw(contentView);
            }
        }
        boolean isPortraitNow = !CoreUiHelper.isLandscape(this);
        // onOrientationChanged runs only when portrait actually flips; onAppearanceChanged runs on
        // every configuration change.
        if (isPortraitNow != portrait) {
            portrait = isPortraitNow;
            onOrientationChanged();
        }
        onAppearanceChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: an inflater accepts only one Factory2, and AppCompat
        // installs its own there if none is set. This factory passes other views to the AppCompat
        // delegate, so AppCompat's view substitution still takes place.
        installLayoutInflaterFactory();
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Draws behind the system bars; the inset listener set up in setContentView then keeps
        // content clear of them.
        EdgeToEdge.enable(this);
        CoreUiHelper.setupEdgeToEdgeTheme(window, isLightTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
            window.setStatusBarContrastEnforced(false);
        }
        readIntentExtras();
        fontScale = FontBoost.adjustFontScale(this, _config);
        // Each observer is registered once per instance and removed in onDestroy.
        if (shouldObserveFontBoost() && fontBoostObserver == null) {
            fontBoostObserver = entry -> onFontBoostChanged();
            _config.getFontBoost().addObserver(fontBoostObserver);
        }

        // The theme setting is read once here and picks the back arrow's tint.
        boolean isLightColorTheme = isLightThemeSetting();
        if (shouldObserveLightTheme() && lightThemeObserver == null) {
            lightThemeObserver = entry -> onLightThemeChanged();
            _config.getLightTheme().addObserver(lightThemeObserver);
        }

        // The AppCompat back arrow is tinted to match the app bar icons for the theme.
        Drawable backIndicator = ActivityCompat.getDrawable(
                this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        int backColor = ContextCompat.getColor(
                this, isLightColorTheme ? R.color.ic_appbar_light : R.color.ic_appbar_dark);
        CoreUiHelper.setActionBarBackIndicator(this, backIndicator, backColor);

        updateTaskDescription();
        portrait = !CoreUiHelper.isLandscape(this);
        accessibilityEnabled = _accessibilityManager.isEnabled();
        // initialized is set before notifyActivityCreated so its isActive check passes. The close
        // receiver and bus collection are set up only on the first pass.
        if (!initialized) {
            initialized = true;
            if (shouldRegisterCloseReceiver()) {
                registerCloseReceiver();
            }
            startPttBusCollection();
        }
        notifyActivityCreated();
        // The tracker gets the current multi-window state at creation; onMultiWindowModeChanged
        // updates it later.
        _foregroundActivityTracker.setMultiWindow(CoreUiHelper.isInMultiWindowMode(this));
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    private void installLayoutInflaterFactory() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, @NonNull String viewName,
                              @NonNull Context context,
                              @NonNull AttributeSet attrs) {
                // Menu list rows are matched by canonical class name and replaced with
                // ListMenuItemViewEx; every other name is passed to the AppCompat delegate.
                if (viewName.equals(ListMenuItemView.class.getCanonicalName())) {
                    return new ListMenuItemViewEx(context, attrs);
                }
                return getDelegate().createView(parent, viewName, context, attrs);
            }

            @Override
            public View onCreateView(@NonNull String viewName, @NonNull Context context, @NonNull AttributeSet attrs) {
                // The form without a parent forwards to the other form with a null parent.
                return onCreateView(null, viewName, context, attrs);
            }
        });
    }

    public boolean shouldRegisterCloseReceiver() {
        return true;
    }

    /**
     * Override this method to return true if the activity should observe the status of Font Boost
     * option and adjust the font scale according to the user settings.
     */
    public boolean shouldObserveFontBoost() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Order matters: bus collection, popup, non-persistent dialog and observers are released
        // before super.onDestroy. The receiver and tracker are handled after super.
        cancelScope();
        dismissPopup();
        dismissDialogIfNotPersistent();
        if (fontBoostObserver != null) {
            _config.getFontBoost().deleteObserver(fontBoostObserver);
            fontBoostObserver = null;
        }
        if (lightThemeObserver != null) {
            _config.getLightTheme().deleteObserver(lightThemeObserver);
            lightThemeObserver = null;
        }
        super.onDestroy();
        // Cleared after super, so code running during super.onDestroy still sees the screen as
        // active unless finish() was called.
        initialized = false;
        unregisterCloseReceiver();
        notifyActivityDestroyed();
        // A screen destroyed while force-resumed resets the count to 0 at once and tells both the
        // hook and the tracker. Unlike setForceResumed, no checkActive follows.
        if (forceResumeCount > 0) {
            forceResumeCount = 0;
            onForceResumeChanged();
            _foregroundActivityTracker.activityNoLongerForceResumed(this);
        }
    }

    /**
     * Cancels the corresponding scope to make sure there would be no
     * suspended resources.
     */
    public void cancelScope() {
        ScopeHelper.cancel(scope);
        // Setting the scope to null lets startPttBusCollection create a new scope later.
        scope = null;
    }

    /**
     * Reads the intent extras, logging any failure.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                intent.getBooleanExtra("", false);
            }
        } catch (Throwable ex) {
            logger.writeError("Failed to read intent extras", ex);
        }
    }

    /**
     * Finishes the activity, after its transition when it is the task root on Android 10 and later.
     */
    /**
     * Leaves the screen on back or up navigation; subclasses may handle it first.
     */
    public void navigateBack() {
        // Back and up navigation end in finishTask by default.
        finishTask();
    }

    /**
     * The back press; by default the screen navigates back.
     */
    public void onBack() {
        navigateBack();
    }

    public boolean isAlive() {
        return isActivityAlive();
    }

    /**
     * onCreate lays every screen out edge to edge.
     */
    public boolean isEdgeToEdge() {
        return true;
    }

    /**
     * The style of the contact list rows: true for light rows.
     */
    public boolean getListStyle() {
        return isLightTheme();
    }

    /**
     * The configuration changed; the system bars follow the theme again. Subclasses rebuild what
     * depends on the look.
     */
    public void onAppearanceChanged() {
        CoreUiHelper.setupEdgeToEdgeTheme(getWindow(), isLightTheme());
    }

    /**
     * Runs on every resume; the options menu is prepared again. Subclasses refresh their content.
     */
    public void onRefreshUi() {
        // Each resume rebuilds the options menu, so action bar buttons are prepared again.
        supportInvalidateOptionsMenu();
    }

    /**
     * A dialog a subclass showed itself becomes the current dialog, so it closes with the screen.
     */
    public void onDialogShown(Dialog dialog) {
        // Registering the dialog lets dismissDialog and onDestroy close it with the screen.
        setDialog(dialog);
    }

    /**
     * When false, onKeyDown and onKeyUp never ask the key processor.
     */
    private boolean pttKeysEnabled = true;

    /**
     * While off, key presses skip the PTT key processor and are left unconsumed.
     */
    public void setPttKeysEnabled(boolean enabled) {
        pttKeysEnabled = enabled;
    }

    /**
     * Whether the sign-up flow may be skipped when started from this screen.
     */
    public boolean allowsSignupSkip() {
        return false;
    }

    /**
     * activityTracked feeds shouldTrackForeground; launchForceResumed records that onLaunchStarted
     * holds a force-resume; defaultHandlingEnabled gates the switch in onEvent.
     */
    private boolean activityTracked;
    private boolean launchForceResumed;
    private boolean defaultHandlingEnabled = true;

    /**
     * A tracked screen is reported to the foreground activity tracker. Untracking it also ends
     * the force-resume that a launch over it started.
     */
    public void setActivityTracked(boolean tracked) {
        // Only changes what later lifecycle calls report; no tracker call is made here. Untracking
        // gives back the force-resume that onLaunchStarted took.
        activityTracked = tracked;
        if (!tracked && launchForceResumed) {
            launchForceResumed = false;
            setForceResumed(false);
        }
    }

    /**
     * While off, PttBus events skip the common handling of onEvent and only reach handleEvent.
     */
    public void setDefaultHandlingEnabled(boolean enabled) {
        defaultHandlingEnabled = enabled;
    }

    public boolean startTrackedActivity(Intent intent, int requestCode) {
        // Goes through the two-argument safe start, which has no canStartActivities check.
        return startActivityForResultSafely(intent, requestCode);
    }

    public boolean startTrackedActivityWithOptions(Intent intent, Bundle options) {
        return startActivitySafely(intent, options);
    }

    /**
     * Another app was started over this screen: while it is up the app still counts as being in
     * the foreground.
     */
    public void onLaunchStarted() {
        // Takes at most one force-resume per launch; repeated calls do not stack. Only
        // setActivityTracked(false) gives it back.
        if (!launchForceResumed) {
            launchForceResumed = true;
            setForceResumed(true);
        }
    }

    /**
     * The foreground tracker checks the app state again, with the launch counted.
     */
    public void onLaunchTracked() {
        _foregroundActivityTracker.checkActive();
    }

    /**
     * The launched app now covers this screen, so its popups and dialog close.
     */
    public void onLaunchFinished() {
        // Closes both the popup and the current dialog, persistent or not.
        dismissPopups();
    }

    /**
     * When false, showPopup drops every toast and popup; showPopupView does not check it.
     */
    private boolean alertsEnabled = true;

    /**
     * While off, this screen shows no popups or toasts over its content.
     */
    public void setAlertsEnabled(boolean enabled) {
        alertsEnabled = enabled;
    }

    public void showBackArrow(boolean show) {
        setHomeAsUpEnabled(show);
    }

    public Flow<String> progressFlow() {
        return progressMessage;
    }

    public void setMenuIcon(MenuItem item, boolean withText, boolean enabled) {
        // The item's own icon is used with no tint.
        setMenuIcon(item, withText, enabled, (Drawable) null, null);
    }

    public void setMenuIcon(MenuItem item, boolean withText, boolean enabled, String iconName) {
        setMenuIcon(item, withText, enabled, iconName, ImageType.APPBAR);
    }

    public void setMenuIcon(MenuItem item, boolean withText, boolean enabled, String iconName, ImageType type) {
        // The icon is fetched by name, then tinted with the primary color of the same type.
        setMenuIcon(item, withText, enabled, _imageLoader.getDrawable(iconName, type), null);
    }

    /**
     * Sets the icon of a menu item: the given one tinted in the color of the type, or the item's
     * own. A disabled item's icon is faded; an item shown without text gets its title as tooltip.
     */
    public void setMenuIcon(MenuItem item, boolean withText, boolean enabled, Drawable icon, ImageType type) {
        if (item == null) {
            return;
        }
        Drawable d = (icon != null) ? icon : item.getIcon();
        if (d != null) {
            // mutate keeps the tint and alpha on this drawable only. A disabled icon gets alpha 97
            // of 255, about 38% opacity.
            d = d.mutate();
            if (type != null) {
                d.setTint(_imageLoader.getPrimaryColor(type));
            }
            d.setAlpha(enabled ? 255 : 97);
            item.setIcon(d);
        }
        // The title becomes a tooltip only when the item shows no text; otherwise the tooltip is
        // cleared.
        item.setTooltipText(withText ? null : item.getTitle());
    }

    public void finishTask() {
        // From Android 10, the task root finishes after its exit transition; any other screen
        // finishes at once.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && isTaskRoot()) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    private void registerCloseReceiver() {
        // One receiver per instance. On the close action, compared ignoring case, an active screen
        // finishes with window animations turned off.
        if (closeReceiver == null) {
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (_uiManager.getCloseActivityAction().equalsIgnoreCase(action)) {
                        if (isActive()) {
                            getWindow().setWindowAnimations(R.style.AnimationNone);
                            finish();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(_uiManager.getCloseActivityAction());
            // Registered through the unexported-receiver helper, which logs failures;
            // unregisterCloseReceiver removes it in onDestroy.
            ContextUtils.registerUnexportedReceiver(
                    this,
                    closeReceiver,
                    filter,
                    logger);
        }
    }

    public void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            ContextUtils.unregisterReceiver(this, closeReceiver, logger);
            closeReceiver = null;
        }
    }

    public void hideWithoutAnimation() {
        // Turns off window animations, then cancels the close transition as well.
        getWindow().setWindowAnimations(R.style.AnimationNone);
        overrideCloseTransition();
    }

    public void overrideCloseTransition() {
        // From API 34 the close transition is overridden through the newer call; earlier versions
        // use overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    public void sendCloseActivityBroadcast() {
        // Every screen with a registered close receiver, this one included, finishes when it gets
        // this broadcast.
        sendBroadcast(new Intent(_uiManager.getCloseActivityAction()));
    }

    /**
     * Occurs when permission for Coarse Location are granted.
     */
    public void onCoarseLocationGranted() {
        // From Android 10, granting coarse location starts the service through SvcWrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            _svcWrapper.start(this, false);
        }
    }

    /**
     * Occurs when the permissions for RECORD_AUDIO are granted.
     */
    public void onRecordAudioGranted() {
        // Same rule as coarse location: from Android 10 the service is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            _svcWrapper.start(this, false);
        }
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode) {
        // Both startActivityForResult overrides go through the three-argument safe start.
        startActivityForResultSafely(intent, requestCode, null);
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
        startActivityForResultSafely(intent, requestCode, options);
    }

    public boolean startActivityForResultSafely(Intent intent, int requestCode) {
        // On failure the error is logged, a toast with the localized unknown-error text is shown,
        // and false is returned. The ignore-timer flag is set only after a successful start.
        try {
            super.startActivityForResult(intent, requestCode, null);
            _backgroundHelper.setIgnoreNextStartTimerRequest();
        } catch (Throwable ex) {
            logger.writeError("Failed to start an activity [" + intent.toString() + "]", ex);
            _uiManager.showToast(_locale.optString("error_unknown"), null);
            return false;
        }
        return true;
    }

    public boolean startActivityForResultSafely(Intent intent, int requestCode, @Nullable Bundle options) {
        // When a subclass refuses activity starts here, the start is not wrapped in a try, so any
        // exception reaches the caller.
        if (!canStartActivities()) {
            super.startActivityForResult(intent, requestCode, options);
            _backgroundHelper.setIgnoreNextStartTimerRequest();
            return true;
        }
        try {
            super.startActivityForResult(intent, requestCode, options);
            _backgroundHelper.setIgnoreNextStartTimerRequest();
        } catch (Throwable ex) {
            logger.writeError("Failed to start an activity for result [" + intent + "]", ex);
            _uiManager.showToast(_locale.optString("error_unknown"), null);
            return false;
        }
        return true;
    }

    @Override
    public void startActivity(@NonNull Intent intent, Bundle options) {
        startActivitySafely(intent, options);
    }

    @Override
    public void startActivity(@NonNull Intent intent) {
        startActivitySafely(intent, null);
    }

    /**
     * Unlike the for-result variant, a failure is only logged and no toast is shown.
     */
    public boolean startActivitySafely(@NonNull Intent intent, Bundle options) {
        if (!canStartActivities()) {
            super.startActivity(intent, options);
            _backgroundHelper.setIgnoreNextStartTimerRequest();
            return true;
        }
        try {
            super.startActivity(intent, options);
            _backgroundHelper.setIgnoreNextStartTimerRequest();
        } catch (Throwable ex) {
            logger.writeError("Failed to start an activity [" + intent.toString() + "]", ex);
            return false;
        }
        return true;
    }

    /**
     * Returns true if the activity is force resumed.
     */
    public boolean isForceResumed() {
        return forceResumeCount > 0;
    }

    /**
     * Increments or decrements the force-resume counter and notifies the tracker
     * when the activity enters or leaves the force-resumed state.
     */
    public void setForceResumed(boolean forceResumed) {
        // Example: from 0, true makes 1 and notifies; true again makes 2 silently; false makes 1
        // silently; false makes 0 and notifies. A false at 0 does nothing.
        if (forceResumeCount > 0 && !forceResumed) {
            forceResumeCount--;
            if (forceResumeCount == 0) {
                _foregroundActivityTracker.activityNoLongerForceResumed(this);
                onForceResumeChanged();
                _foregroundActivityTracker.checkActive();
            }
        } else if (forceResumed) {
            forceResumeCount++;
            if (forceResumeCount == 1) {
                _foregroundActivityTracker.activityForceResumed(this);
                onForceResumeChanged();
                _foregroundActivityTracker.checkActive();
            }
        }
    }

    /**
     * Updates the activity as an edge to edge one.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload ends here, so every layout gets the window setup and the
        // inset handling.
        setupWindowAndInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupWindowAndInsets();
    }

    public void setupWindowAndInsets() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // WindowUtils prepares the window before the content view is set up.
        WindowUtils.setupWindow(window);
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            // Touches are dropped while another visible window covers this one.
            contentView.setFilterTouchesWhenObscured(true);
            setupEdgeToEdgeInsets(contentView);
        }
    }

    private void setupEdgeToEdgeInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            onWindowInsetsChanged(v, windowInsets);
            // Returning CONSUMED stops the insets from reaching child views, so only this handler
            // applies them.
            return WindowInsetsCompat.CONSUMED;
        });
        // Applies the current insets before the next draw, so the layout is right even if the
        // listener has not fired yet.
        applyInsetsOnPreDraw(view);
    }

    private void applyInsetsOnPreDraw(View view) {
        OneShotPreDrawListener.add(view, () -> {
            // Root insets are null before the view is attached, in which case nothing is applied.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
            if (insets != null) {
                clearSystemWindowPadding(view);
                onWindowInsetsChanged(view, insets);
            }
        });
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupWindowAndInsets();
    }

    /**
     * 4000 ms is the default popup duration; 60 × 60 × 1000 = 3,600,000 ms is the one-hour
     * permission throttle.
     */
    private static final int POPUP_TIMEOUT_MS = 4000;
    private static final int PERMISSION_REQUEST_INTERVAL_MS = 60 * 60 * 1000;

    /**
     * Progress dialog that carries a completion action; the subclass built in showProgressDialog
     * clears the action before running it.
     */
    public static class ProgressDialogEx extends ProgressDialog {
        private Runnable completionAction;

        public ProgressDialogEx(Runnable completionAction) {
            this.completionAction = completionAction;
        }

        public Runnable getCompletionAction() {
            return completionAction;
        }

        public void setCompletionAction(Runnable completionAction) {
            this.completionAction = completionAction;
        }
    }

    /**
     * The method allows showing or hiding the action bar.
     */
    public void setActionBarShown(boolean enabled) {
        // Without a support action bar the call does nothing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (enabled) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * Shows or hides the "up" navigation button.
     */
    public void setHomeAsUpEnabled(boolean enabled) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayHomeAsUpEnabled(enabled);
    }

    /**
     * Switches the app bar between showing the custom view and showing the title.
     */
    public void setActionBarDisplayMode(boolean custom) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        if (custom) {
            // The mask limits the change to the custom-view and title bits: one is turned on, the
            // other off, and every other display option is kept.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        } else {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * Allows or pauses the inactivity timer.
     */
    public void setInactivityTimerAllowed(boolean allowed) {
        // Forwards only real changes, tracked in inactivityTimerPaused. Two calls with false pause
        // the timer once; with a null timer nothing happens.
        InactivityTimer t = _inactivityTimerProvider.get();
        if (t != null) {
            if (allowed && inactivityTimerPaused) {
                inactivityTimerPaused = false;
                t.allowInactivityTimer(true);
            } else if (!allowed && !inactivityTimerPaused) {
                inactivityTimerPaused = true;
                t.allowInactivityTimer(false);
            }
        }
    }

    private boolean inactivityTimerPaused = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Entries are paired up to the shorter array's length. Result codes other than granted or
        // denied are ignored.
        HashSet<String> granted = new HashSet<>();
        HashSet<String> denied = new HashSet<>();
        if (permissions != null && grantResults != null) {
            Permissions p = _permissionsProvider.get();
            for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
                switch (grantResults[i]) {
                    case PackageManager.PERMISSION_GRANTED:
                        granted.add(permissions[i]);

                        //  notifications for the runtime permission granting
                        if (Manifest.permission.CAMERA.equals(permissions[i])) {
                            // The grant hook for each permission runs before the pending callback
                            // below, so screens see their own hooks first.
                            onCameraGranted();
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                            onRecordAudioGranted();
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                            onStorageGranted();
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                            onPhoneStateGranted();
                        } else if (Manifest.permission.READ_PHONE_NUMBERS.equals(permissions[i])) {
                            onPhoneNumbersGranted();
                        } else if (Manifest.permission.READ_CONTACTS.equals(permissions[i])) {
                            onContactsGranted();
                        } else if (Manifest.permission.GET_ACCOUNTS.equals(permissions[i])) {
                            onAccountsGranted();
                        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                            onFineLocationGranted();
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                            onCoarseLocationGranted();
                        } else if (Manifest.permission.BLUETOOTH_SCAN.equals(permissions[i])) {
                            onBluetoothScanGranted();
                        } else if (Manifest.permission.BLUETOOTH_CONNECT.equals(permissions[i])) {
                            onBluetoothConnectGranted();
                        } else if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])) {
                            onNotificationsGranted();
                        }
                        break;
                    case PackageManager.PERMISSION_DENIED:
                        denied.add(permissions[i]);
                        break;
                }
            }
        }

        // The pending callback is cleared before it runs, so it may start a new request that
        // stores a new callback.
        PermissionRequestResult pending = pendingPermissionResult;
        if (pending != null) {
            pendingPermissionResult = null;
            pending.onResult(granted, denied);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void showMessage(CharSequence msg) {
        // A null message is passed on as null; other text is turned into a string.
        showProgressDialog(msg != null ? msg.toString() : null, null, null);
    }

    public void showProgress(String msg) {
        showProgressDialog(msg, null, null);
    }

    public  void  showProgress(String msg, Drawable iconDrawable) {
        showProgressDialog(msg, iconDrawable, null);
    }

    public void showProgress(String msg, Runnable completionAction) {
        showProgressDialog(msg, null, completionAction);
    }

    /**
     * Shows a progress dialog, or updates the one already shown.
     */
    public void showProgressDialog(String msg, Drawable iconDrawable, Runnable completionAction) {
        // Calls from background threads are rerun on the UI thread through runOnUiThread.
        if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            runOnUiThread(() -> showProgressDialog(msg, iconDrawable, completionAction));
            return;
        }

        // A showing progress dialog that is also the current dialog is updated in place. Any other
        // showing dialog is dismissed and replaced.
        if (dialog != null && dialog.isShowing()) {
            if (progressDialog != null && dialog == progressDialog.getDialog()) {
                progressDialog.setMessage(msg);
                progressMessage.setValue(msg);
                progressDialog.setIcon(iconDrawable);
                // Only a dialog with a completion action can be cancelled or has a working cancel
                // button.
                progressDialog.setCancelable(completionAction != null);
                progressDialog.setCompletionAction(completionAction);
                return;
            }
            dismissDialog();
        }

        progressDialog = new ProgressDialogEx(completionAction) {
            @Override
            public void onButtonPressed() {
                super.onButtonPressed();
                // The action is cleared before it runs, so a button press and a cancel cannot both
                // run it.
                Runnable r = getCompletionAction();
                setCompletionAction(null);
                if (r != null) {
                    r.run();
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Runnable r = getCompletionAction();
                setCompletionAction(null);
                if (r != null) {
                    r.run();
                }
            }
        };
        // The cancel button uses the localized cancel text, and the message is published to
        // progressFlow.
        dialog = progressDialog.open(this, msg, _locale.optString("button_cancel"), completionAction != null, true);
        progressMessage.setValue(msg);
        dialog.setCancelable(completionAction != null);
    }

    /**
     * Dismisses the progress dialog if it is the current dialog.
     */
    public void dismissProgressDialog() {
        if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            runOnUiThread(() -> dismissProgressDialog());
            return;
        }
        // On an inactive screen nothing is cleared, and progressMessage keeps its value.
        if (!isActive()) {
            return;
        }
        if (dialog != null) {
            ProgressDialog progressDlg = progressDialog;
            // Only the progress dialog itself is dismissed; another current dialog is left open,
            // yet the progress fields are cleared either way.
            if (progressDlg != null && progressDlg.getDialog() == dialog) {
                dismissDialog();
            }
        }
        progressDialog = null;
        progressMessage.setValue(null);
    }

    public <T> void collectFlow(Flow<T> flow, Consumer<T> consumer) {
        // Collection is tied to this activity, which is passed as owner to the coroutine
        // extension.
        CoroutineExtensions.collect(flow, this, consumer);
    }

    public void setDialog(Dialog dialog) {
        // Replaces the reference without dismissing the dialog held before.
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Closes the current dialog.
     */
    public  void dismissDialog() {
        if (dialog == null) {
            return;
        }
        try {
            // An IllegalArgumentException from dismiss is logged. The reference is cleared and
            // clearDialogState runs either way.
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            logger.writeError("Failed to dismiss a dialog", e);
        }
        dialog = null;
        clearDialogState();
    }

    /**
     * The current dialog was closed; subclasses drop the views they kept from it.
     */
    public void clearDialogState() {
    }

    public void dismissDialogIfNotPersistent() {
        // A dialog flagged persistent survives unless the screen is finishing. The context menu is
        // closed in every case.
        if (isFinishing() || !CoreUiHelper.isDialogFlaggedPersistent(dialog)) {
            dismissDialog();
        }
        closeContextMenu();
    }

    @Override
    public void finish() {
        // Set before super.finish, so isActive turns false at once.
        finishCalled = true;
        super.finish();

        // Force hiding the soft keyboard
        SoftKeyboard.hide(this);
    }

    /**
     * Closes the popup window and the current dialog.
     */
    public void dismissPopups() {
        dismissPopup();
        dismissDialog();
    }

    public void dismissPopupDialog(PopupDialog popupDlg) {
        // Only the current dialog is dismissed, and the reference is cleared first; any other
        // PopupDialog is ignored.
        if (popupDlg != null && dialog == popupDlg.getDialog()) {
            dialog = null;
            popupDlg.dismiss();
        }
    }

    public void clearDialog(Dialog dialog) {
        // Forgets the dialog without dismissing it, and only if it is the current one.
        if ((this.dialog != null) && (dialog == this.dialog)) {
            this.dialog = null;
        }
    }

    public boolean isDialogShowing() {
        Dialog msgDialog = dialog;
        return msgDialog != null && msgDialog.isShowing();
    }

    public boolean isProgressDialogShowing() {
        ProgressDialogEx progressDlg = progressDialog;
        return progressDlg != null && progressDlg.isShowing();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void showMicPermissionError() {
        // Replaces any non-persistent dialog with a persistent one. Its flag is set after show, so
        // later dismissDialogIfNotPersistent calls leave it open unless the screen is finishing.
        if (!isActive() || isFinishing()) {
            return;
        }
        dismissDialogIfNotPersistent();
        String title = _locale.optString("mic_permission_error");
        String message = _locale.optString("mic_permission_error_info");
        PopupDialog popupDlg = new PopupDialog(true, true, true);
        popupDlg.setMessage(message);
        setDialog(popupDlg.create(this, title, null));
        // The positive button closes the dialog and then, if the screen is still active, opens
        // this app's system settings page.
        popupDlg.setupButtonPositive(_locale.optString("mic_permission_error_app_manager"), null, (dialog, which) -> {
            popupDlg.dismiss();
            if (isActive()) {
                CoreUiHelper.showAppSystemSettingsScreen(this, getPackageName());
            }
        });
        popupDlg.setupButtonNegative(_locale.optString("button_close"), null, (dialog, which) -> popupDlg.dismiss());
        popupDlg.show();
        CoreUiHelper.setDialogFlagPersistent(popupDlg.getDialog(), true);
    }

    public void showSystemSettingsDialog(String title, String message, @Nullable Function0<Unit> onDismissRequest) {
        if (!isActive() || isFinishing()) {
            return;
        }
        dismissDialogIfNotPersistent();
        // onDismissRequest runs on every dismissal, from a button or from elsewhere, after the
        // default handling.
        PopupDialog popupDlg = new PopupDialog(true, true, true, null) {
            @Override
            public void onDismiss() {
                super.onDismiss();
                if (onDismissRequest != null) {
                    onDismissRequest.invoke();
                }
            }
        };
        popupDlg.setMessage(message);
        setDialog(popupDlg.create(this, title, null));
        // The positive button reuses the mic-permission button label and opens the settings screen
        // through the UI manager.
        popupDlg.setupButtonPositive(_locale.optString("mic_permission_error_app_manager"), null, (dialog, which) -> {
            popupDlg.dismiss();
            if (isActive()) {
                _uiManager.showSystemSettingsScreen(this);
            }
        });
        popupDlg.setupButtonNegative(
                _locale.optString("button_close"),
                null, (dialog, which) -> popupDlg.dismiss());
        popupDlg.show();
        CoreUiHelper.setDialogFlagPersistent(popupDlg.getDialog(), true);
    }
    /**
     * Shows a custom view as a popup for the given duration.
     */
    public void showPopupView(View v, int duration) {
        // Skips showPopup, so there is no alerts check, no thread re-post of the build and no
        // PttBus forwarding. With null events, the previous popup is closed at once.
        showPopupWindow(v, duration, null);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The tracker is updated, the change logged and the app state rechecked only when the mode
        // really differs from the tracker's stored value.
        if (_foregroundActivityTracker.getMultiWindow() != isInMultiWindowMode) {
            _foregroundActivityTracker.setMultiWindow(isInMultiWindowMode);
            logger.write("Multi window mode " + (isInMultiWindowMode ? "active" : "inactive"));
            _foregroundActivityTracker.checkActive();
        }
    }
}
