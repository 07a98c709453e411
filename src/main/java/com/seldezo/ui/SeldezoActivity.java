/*
 * Base activity for the app's screens. It wires the toolbar, the options menu and the main menu's
 * results, keeps the current activity and the last user-activity time in static fields, and
 * applies the configured orientation. It also hosts link and QR sign-in, sending alerts, locations
 * and images, channel moderation and admin prompts, and a developer menu. Each instance gets an id
 * that is saved in its state bundle. A static map keyed by that id keeps sign-in state objects
 * across recreation, and saveShownDialog and restoreShownDialog bring their dialogs back. Async
 * callbacks check isActive before touching views.
 */
package com.seldezo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsUtils;
import com.seldezo.analytics.BaseAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.call.CallLauncher;
import com.seldezo.call.CallSource;
import com.seldezo.client.accounts.UpdateAccountUseCase;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.AddContactEvents;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.config.ConfigEntryObserver;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Permissions;
import com.seldezo.core.R;
import com.seldezo.core.SignInManager;
import com.seldezo.core.SignInMeshNetworkEvents;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.links.Link;
import com.seldezo.emergency.EmergencyButtonExitMethod;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.history.AlertButtonViewState;
import com.seldezo.history.ImageButtonViewState;
import com.seldezo.localization.LanguageManager;
import com.seldezo.localization.LanguageManagerEvents;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.Environment;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.ui.consumerchannelquestionnaire.ConsumerChannelQuestionnaireActivity;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.ui.mainmenu.GetMainMenuDestinationUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.Bool;
import com.seldezo.util.BundleUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.TapGestureDetector;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Str;
import com.seldezo.utils.StringHelper;
import com.seldezo.zac.CommonZacEntries;

import dagger.Lazy;
import dagger.hilt.android.EntryPointAccessors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({ "unused", "RedundantSuppression" })
public abstract class SeldezoActivity extends Hilt_SeldezoActivity implements LanguageManagerEvents {
    // UI preferences.

    public boolean hasToolbar() {
        // Read by setupToolbar: when false, a layout toolbar still becomes the app bar but no
        // ToolbarView is built, so every toolbar helper below does nothing.
        return true;
    }

    public boolean showsOptionsMenu() {
        return true;
    }

    /**
     * Screens without a toolbar in their layout show the window's action bar only if they ask for it.
     */
    public boolean shouldShowActionBar() {
        return false;
    }

    // Key for the display name inside the sign-in confirmation dialog's bundle; unlike the other
    // dialog keys it is package-private.
    static final String asoDisplayNameKey = "aso_display_name";
    // Intent extra that carries a contact id; sendAlert puts it on the intents that open
    // SendAlertActivity.
    public static final String contactIdKey = "com.seldezo.contactId";
    // Written in onSaveInstanceState so a recreated activity reads back the same id and finds its
    // entry in the static instances map.
    private static final String instanceIdKey = "instance_id";
    // Used in two places: as the key of the dialog bundle inside the activity's saved state, and
    // as the key of the dialog-kind string inside that dialog bundle.
    private static final String shownDialogKey = "shown_dialog";
    // Keys for the sign-in type ordinal and the SignInContext that are stored in the confirmation
    // dialog's bundle.
    private static final String signInTypeKey = "signin_type";
    private static final String signInAnalyticsKey = "signin_analytics";
    // The three dialog-kind values. saveShownDialog keeps only dialogs tagged with one of them,
    // and restoreShownDialog switches on them; the two progress keys also name the state objects
    // in the instances map.
    private static final String asoLinkProgressKey = "aso_link_progress";
    private static final String asoSignInConfirmKey = "aso_signin_confirm";
    private static final String asoSignInProgressKey = "aso_signin_progress";
    // Tag handed to AppInitDelayedAction.afterInit when a sign-in is queued.
    private static final String asoTag = "SeldezoActivity_ASO";

    // Provider fields are resolved again through get() at each use. Lazy fields compute their
    // value on the first get() and return that same value afterwards, per the dagger.Lazy
    // contract.
    @Inject protected Provider<AccountVerifier> _accountVerifierProvider;
    @Inject protected Lazy<AddressBook> _addressBookProvider;
    // startAsoSignIn uses this to hold account creation until app initialization has finished.
    @Inject protected AppInitDelayedAction _appInitDelayedAction;
    @Inject protected Lazy<CallLauncher> _callLauncherProvider;
    @Inject protected Lazy<ContactSelector> _contactSelectorProvider;
    @Inject protected Lazy<ContactListItemDependencies> _contactListItemDependencies;
    @Inject protected Lazy<DisplayNames> _displayNamesProvider;
    @Inject protected Lazy<DebugUtils> _debugUtilsProvider;
    @Inject protected Provider<HistoryUiDisplayNameSupplierFactory> _historyUiDisplayNameSupplierFactory;
    @Inject protected Lazy<MessageManager> _messageManagerProvider;
    @Inject protected Lazy<MessageEnvironment> _messageEnvironmentProvider;
    // Each startAsoLink call takes a new credentials requester from this provider.
    @Inject protected Provider<NetworkGetSignOnCredentials> _signOnCredentialsFactory;
    @Inject protected Lazy<UpdateAccountUseCase> _updateAccount;
    // Builds the alert button's view state. sendAlert uses it to decide whether sending is shown
    // and enabled, or blocked with an error text.
    @Inject protected AlertButtonVisibilityUseCase _alertButtonVisibilityUseCase;
    // Same role for images: sendImageWithLimit asks it once up front, and the picker asks it again
    // each time it checks whether items are enabled.
    @Inject protected ImageButtonVisibilityUseCase _imageButtonVisibilityUseCase;
    // onResume tells the overlays that the task resumed.
    @Inject protected Provider<Overlays> _overlays;
    // handleEmergencyCountdown hands this activity to it while a countdown runs.
    @Inject protected EmergencyHelper _emergencyHelper;
    // Resolves the main menu's intent asynchronously for openMainMenu.
    @Inject protected GetMainMenuDestinationUseCase _getMainMenuDestinationUseCase;

    // Methods that can be overridden.

    public void initializeViews() {
        // Please override.
    }

    // refreshLocalizedUi calls this on each language change; the base version does nothing.
    public void updateTexts() {
        // Please override.
    }

    // The default refresh only rebuilds texts. It is reached through onLocaleChanged on the UI
    // thread, so overrides may touch views directly.
    public void refreshLocalizedUi() {
        updateTexts();
    }

    // The texts are localized again on the UI thread whenever the language changes.
    @Override
    public void onLanguageChanged() {
        runOnUiThread(this::onLocaleChanged);
    }

    // Runs on the UI thread because onLanguageChanged posts it with runOnUiThread; it only
    // forwards to refreshLocalizedUi.
    public void onLocaleChanged() {
        refreshLocalizedUi();
    }

    /**
     * A configuration change asks the screen to refresh its content.
     */
    @Override
    public void onAppearanceChanged() {
        super.onAppearanceChanged();
        // Passes true so overrides of onRefreshRequested can tell a configuration change from
        // other refresh requests.
        onRefreshRequested(true);
    }

    /**
     * Refreshes the screen's content; changed is true when the configuration changed.
     */
    public void onRefreshRequested(boolean changed) {
        // The base refresh only re-applies toolbar state, and refreshToolbar itself does nothing
        // while the activity is inactive or has no ToolbarView.
        refreshToolbar();
    }

    /**
     * Makes the layout's toolbar the app bar.
     */
    public void initActionBar() {
        // setupToolbar calls this only after it has found R.id.toolbar, so on that path the view
        // passed here is not null.
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    /**
     * Closes the options and context menus; screens with their own popup menus close those too.
     */
    public void dismissMenus() {
        // onDestroy makes both calls so that no menu outlives the window.
        closeOptionsMenu();
        closeContextMenu();
    }

    /**
     * The screens have no navigation drawer; one with a drawer says so here.
     */
    public boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onLanguagesLoaded() {
    }

    public void onVisibilityChanged() {
    }

    public void onScreenLockChanged() {
    }

    public void onSettingsChanged() {
    }

    public void onServiceUpdateRequested() {
    }

    public void onServiceNotificationRequested() {
    }

    public void onPermissionsGranted() {
    }

    public void onPermissionsDenied() {
    }

    public void onBadgeCountChanged() {
    }

    public void onContactNamesChanged(boolean forDifferentUser) {
    }

    public boolean isMainUi() {
        return false;
    }

    public boolean requiresSignIn() {
        return false;
    }

    public boolean isBackNavigationAvailable() {
        return true;
    }

    public boolean isBackIconConditional() {
        return false;
    }

    /**
     * Shows the title in the recent tasks list, in the action bar color of the theme.
     */
    public void setTaskTitle(CharSequence title) {
        // A null title is passed on as null. The color resource is chosen by isLightTheme, so the
        // recents entry follows the current theme.
        CoreUiHelper.updateTaskDescription(this, logger, (title != null) ? title.toString() : null, null,
                androidx.core.content.ContextCompat.getColor(this, isLightTheme() ? R.color.action_bar_light : R.color.action_bar_dark));
    }

    public void setupToolbar() {
        // Called from onContentChanged, so it runs each time a content view is set.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            // With no toolbar in the layout, the window's action bar is shown or hidden per
            // shouldShowActionBar and no ToolbarView is created.
            setActionBarShown(shouldShowActionBar());
            return;
        }
        initActionBar();
        // A ToolbarView is built at most once: an existing one is kept, and inactive activities or
        // those whose hasToolbar returns false get none.
        if ((toolbarView == null) && isActive() && hasToolbar()) {
            toolbarView = new ToolbarView(this, _locale, _uiManager, _activeAccount, _contactSelectorProvider, _displayNamesProvider, _messageManagerProvider, _historyUiDisplayNameSupplierFactory, _imageLoader);
            // Pushes the current state into the new view at once, since later updates only come
            // through refreshToolbar.
            toolbarView.updateToolbarState();
        }
    }

    @Override
    public void setHomeAsUpEnabled(boolean value) {
        super.setHomeAsUpEnabled(value);
        // Reads the field once into a local, as every toolbar helper here does, so the null check
        // and the call see the same object.
        ToolbarView toolbarView = this.toolbarView;
        if (toolbarView != null)
            toolbarView.setTitleSpaceVisible(value);
    }

    public void setupOptionsMenu(Menu menu) {
        // The menu is cleared first, so repeated calls rebuild it instead of adding a second copy
        // of each item.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        try {
            inflater.inflate(com.seldezo.R.menu.signup, menu);
        }
        catch (Throwable ex) {
            // If inflation fails, the menu stays empty and the item setup below is skipped.
            logger.writeError("Can't inflate base options menu", ex);
            return;
        }
        MenuItem moreOptionsMenuItem = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_options);
        if (moreOptionsMenuItem != null) {
            moreOptionsMenuItem.setVisible(true);
            moreOptionsMenuItem.setTitle(_locale.optString("menu_options"));
        }
        MenuItem debugMenuItem = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_developer);
        if (debugMenuItem != null) {
            // The developer item follows the global debug flag. showMainDebugMenu turns that flag
            // on, so the item appears from the next menu build onward.
            debugMenuItem.setVisible(DebugUtils.isDebugEnabled());
            // This title is a fixed string, not a localized one.
            debugMenuItem.setTitle("Developer");
        }
        MenuItem exitMenuItem = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_exit);
        if (exitMenuItem != null) {
            exitMenuItem.setVisible(true);
            exitMenuItem.setTitle(_locale.optString("menu_exit"));
        }
    }

    @SuppressWarnings({ "SpellCheckingInspection", "ConstantConditions" })
    public boolean openMainMenu(@NonNull String analyticsSource) {
        try {
            // The open is tracked before the destination lookup, so an attempt is recorded even if
            // the lookup fails later.
            trackMainMenuOpened(analyticsSource);
            // The destination is resolved in the activity's lifecycle scope. The callback then
            // launches the intent through resultLauncher, whose result comes back through
            // handleResultWhenResumed.
            _getMainMenuDestinationUseCase.getDestination(LifecycleOwnerKt.getLifecycleScope(this), intent -> {
                resultLauncher.launch(intent);
                return Unit.INSTANCE;
            });
            // True only means the lookup has started; the intent may be launched later, or not at
            // all.
            return true;
        } catch (Throwable ex) {
            // Any exception from tracking or from starting the lookup is swallowed and reported as
            // false.
            return false;
        }
    }

    private void trackMainMenuOpened(@NonNull String source) {
        AnalyticsController analytics = _analyticsProvider.get();
        // Sent as a button_click event with the current screen, a fixed action type and the
        // caller's source string.
        BaseAnalyticsEvent baseAnalyticsEvent = new BaseAnalyticsEvent("button_click")
                .addProperty("screen_name", analytics.getUserScreen())
                .addProperty("action_type", "display_main_menu")
                .addProperty("source", source);
        // Only the options-menu entry point gets a click_text property; handleOptionsItem passes
        // dropdown_menu as its source.
        if ("dropdown_menu".equals(source)) {
            baseAnalyticsEvent.addProperty("click_text", "Options");
        }
        analytics.trackEvent(baseAnalyticsEvent);
    }

    // Registered in a field initializer because the Activity Result API requires registration
    // before the activity reaches STARTED; registering later throws.
    private final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleResultWhenResumed(result.getResultCode()));

    // A result can arrive before the activity has resumed, so handling waits for ON_RESUME.
    private void handleResultWhenResumed(final int resultCode) {
        // A LifecycleRegistry replays missed events up to the current state, so an activity that
        // is already resumed delivers ON_RESUME to this observer at once.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    handleMenuResult(resultCode);
                    // The observer removes itself after the first ON_RESUME, so each result is
                    // handled once and not again on every later resume.
                    getLifecycle().removeObserver(this);
                }
            }
        });
    }

    // Result codes returned by the main menu screen.
    private void handleMenuResult(int resultCode) {
        // Result code 52 maps to the sign-out item, 53 to exit and 54 to end shift; any other code
        // is ignored. This class's handleOptionsItem returns false for sign-out and end shift, so
        // those two take effect only in an override.
        switch (resultCode) {
            case 52:
                handleOptionsItem(R.id.menu_sign_out);
                break;
            case 53:
                handleOptionsItem(com.seldezo.R.id.menu_exit);
                break;
            case 54:
                handleOptionsItem(R.id.menu_end_shift);
                break;
        }
    }

    // Returns true for the ids it handles and false otherwise, so an override can call it first
    // and fall back to its own items.
    public boolean handleOptionsItem(int id) {
        if (id == com.seldezo.R.id.menu_options) {
            openMainMenu("dropdown_menu");
            return true;
        }
        if (id == com.seldezo.R.id.menu_developer) {
            showMainDebugMenu();
            return true;
        }
        if (id == com.seldezo.R.id.menu_exit) {
            logger.write("Menu > Exit");
            // The exit steps run only inside the callback, once checkSignOutPreconditions lets
            // them go ahead; the method returns true as soon as that check has started.
            _uiManager.checkSignOutPreconditions(() -> {
                BaseAnalyticsEvent event = new BaseAnalyticsEvent("app_exit");
                // The app_exit event carries the network name of the current customization and is
                // tracked before closeApp is called.
                event.addProperty("network", AnalyticsUtils.INSTANCE.getNetworkName(_customizations.get().provideCurrent()));
                _analyticsProvider.get().trackEvent(event);
                _uiManager.closeApp();
                return Unit.INSTANCE;
            });
            return true;
        }
        return false;
    }

    public void addBaseMenu(Menu menu) {
        setupOptionsMenu(menu);
    }

    public boolean handleBaseMenu(MenuItem item) {
        // Dispatches by item id through handleOptionsItem(MenuItem).
        return handleOptionsItem(item);
    }

    /**
     * A busy screen shows the progress indicator of its toolbar.
     */
    public void setBusy(boolean busy) {
        setToolbarProgressVisible(busy);
    }

    public boolean handleOptionsItem(MenuItem item) {
        return handleOptionsItem(item.getItemId());
    }

    public Drawable getAlertIcon() {
        // Bounds are set to the intrinsic size because a Drawable draws nothing until it has
        // bounds. A missing image is returned as null.
        Drawable alert = _imageLoader.getDrawable("ic_alert", ImageType.ORANGE);
        if (alert != null)
            alert.setBounds(0, 0, alert.getIntrinsicWidth(), alert.getIntrinsicHeight());
        return alert;
    }

    /**
     * Shows an error as a toast with the error icon.
     */
    public void showError(CharSequence text) {
        showToast(text, getErrorIcon());
    }

    public Drawable getErrorIcon() {
        // Sized to the notification icon dimension, then given bounds the same way as
        // getAlertIcon.
        Drawable errorIcon = _imageLoader.getDrawable("ic_error", ImageType.RED, UiHelper.getDimensionPixelSize(this, com.seldezo.R.dimen.notification_icon_size));
        if (errorIcon != null)
            errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());
        return errorIcon;
    }

    public int getProfilePictureSize() {
        // The smaller of the long and short side is the short side, so the size is
        // profile_picture_size capped by the screen's short side. For example, 600 px on a
        // 1080×1920 screen gives 600, while 1200 px gives 1080.
        return Math.min(UiHelper.getDimensionPixelSize(this, com.seldezo.R.dimen.profile_picture_size), Math.min(Utils.getOrientedLongSide(this), Utils.getOrientedShortSide(this)));
    }

    public int getProfilePictureSizeWithPadding() {
        // Same cap as getProfilePictureSize, minus small_padding on both sides: a 600 px result
        // with 8 px padding gives 584.
        return Math.min(UiHelper.getDimensionPixelSize(this, com.seldezo.R.dimen.profile_picture_size), Math.min(Utils.getOrientedLongSide(this), Utils.getOrientedShortSide(this))) - UiHelper.getDimensionPixelSize(this, R.dimen.small_padding) * 2;
    }

    public int getProfilePictureSizeWithGrid() {
        // Same cap, minus the grid4 dimension on both sides.
        return Math.min(UiHelper.getDimensionPixelSize(this, com.seldezo.R.dimen.profile_picture_size), Math.min(Utils.getOrientedLongSide(this), Utils.getOrientedShortSide(this))) - UiHelper.getDimensionPixelSize(this, R.dimen.grid4) * 2;
    }

    public Rect getScreenBounds() {
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, an empty rectangle is returned.
        if (wm == null)
            return new Rect(0, 0, 0, 0);
        Display display = wm.getDefaultDisplay();
        // Uses the width and height in pixels that the default display reports.
        return new Rect(0, 0, display.getWidth(), display.getHeight());
    }

    public void applyFixedOrientation() {
        if (SystemUtils.supportOrientationLock()) {
            // Only the four fixed orientations are kept. Any other configured value becomes
            // SCREEN_ORIENTATION_USER, which leaves rotation to the user's setting.
            int rt = _config.getFixedOrientation().getValue();
            if ((rt != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    && (rt != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    && (rt != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    && (rt != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
                rt = ActivityInfo.SCREEN_ORIENTATION_USER;
            try {
                setRequestedOrientation(rt);
            }
            catch (Throwable ex) {
                // A failing setRequestedOrientation is only logged, and the previous orientation
                // stays.
                logger.writeError("Failed to set the orientation", ex);
            }
        }
    }

    public void restoreFixedOrientation() {
        // Goes back to the configured orientation after applyDetectedOrientation has set a
        // detected one.
        if (SystemUtils.supportOrientationLock())
            applyFixedOrientation();
    }

    public void applyDetectedOrientation() {
        if (SystemUtils.supportOrientationLock()) {
            try {
                // The orientation comes from the UI manager. Any failure leaves the current
                // orientation unchanged and is not logged.
                int rt = _uiManager.detectActivityOrientation();
                setRequestedOrientation(rt);
            }
            catch (Throwable ignored) {
                // No error recovery here
            }
        }
    }

    public void resumeBackgroundService() {
        // Does nothing without a client or without a running Svc instance.
        SeldezoClient client = Environment.getClient();
        if (client == null)
            return;
        Svc service = Svc.getInstance();
        if (service == null)
            return;
        // Both calls are made on every resume, unless shouldRestartService returns true.
        service.onBatteryOptimizationsIgnored();
        service.onOverlayPermissionChanged();
    }

    public void refreshToolbar() {
        // Skipped while the activity is inactive; onUiStateChanged and onRefreshRequested rely on
        // this guard.
        if (!isActive())
            return;
        ToolbarView toolbarView = this.toolbarView;
        if (toolbarView != null)
            toolbarView.updateToolbarState();
    }

    public void onUiStateChanged() {
        refreshToolbar();
    }

    public void refreshToolbarState() {
        // Called from onContentChanged after setupToolbar. The up button is therefore on by
        // default, and ToolbarView's title space is shown too.
        setHomeAsUpEnabled(true);
    }

    public void releaseToolbar() {
        ToolbarView toolbarView = this.toolbarView;
        // resetState runs before the field is cleared, and setupToolbar builds a new ToolbarView
        // on the next content change.
        if (toolbarView != null) {
            toolbarView.resetState();
            this.toolbarView = null;
        }
    }

    @Override
    public void onContentChanged() {
        // Every new content view re-runs toolbar setup. setupToolbar keeps an existing
        // ToolbarView, so only the first pass after releaseToolbar builds one.
        super.onContentChanged();
        setupToolbar();
        refreshToolbarState();
    }

    public void setToolbarTitle(CharSequence value) {
        ToolbarView toolbarView = this.toolbarView;
        // Silently ignored when no ToolbarView exists, as with the other toolbar setters here.
        if (toolbarView != null)
            toolbarView.setTitleDescription(value);
    }

    public void setToolbarHeader(ToolbarHeader value) {
        ToolbarView toolbarView = this.toolbarView;
        if (toolbarView != null)
            toolbarView.applyHeader(value);
    }

    public void setToolbarProgressVisible(boolean value) {
        ToolbarView toolbarView = this.toolbarView;
        if (toolbarView != null)
            toolbarView.setProgressVisible(value);
    }

    public ToolbarView getToolbarView() {
        return toolbarView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // If the framework title fails, the error is logged and the ToolbarView still gets the
        // title.
        try {
            super.setTitle(title);
        }
        catch (Throwable ex) {
            logger.writeError("Failed to set the title", ex);
        }
        ToolbarView toolbarView = this.toolbarView;
        if (toolbarView != null)
            toolbarView.setSimpleTitle(title);
    }

    public static long getLastActivityTime() {
        return lastActivityTime;
    }

    public static void updateLastActivityTime() {
        // Kept in a static field, so the time is shared by all instances; onResume and
        // onUserInteraction update it.
        lastActivityTime = TimeHelper.getTickCount();
    }

    public static boolean isIdleTimeout() {
        // Turns true once 10000 tick units have passed since the last update: with a last time of
        // 5000, it is true from tick 15000 on.
        return (lastActivityTime + 10000L) <= TimeHelper.getTickCount();
    }

    public static SeldezoActivity getCurrentActivity() {
        // The reference is weak, so an activity that was destroyed without clearing it does not
        // stay reachable from here.
        return (currentActivityRef != null) ? currentActivityRef.get() : null;
    }

    public static SeldezoActivity getVisibleActivity() {
        if (currentActivityRef != null) {
            SeldezoActivity activity = currentActivityRef.get();
            if (activity != null)
                return activity.isForeground() || (activity.isVisible() && activity.isForceResumed()) ? activity : null;
        }
        return null;
    }

    // Created by setupToolbar and dropped by releaseToolbar. It is null when the screen has no
    // toolbar or was inactive at setup, and every toolbar helper checks for that.
    protected ToolbarView toolbarView;

    // Activity events.

    @CallSuper
    @Override
    public void setTheme(int ignored) {
        // The passed id is ignored and replaced by getThemeResourceId, so every theme request, the
        // framework's included, gets the light or dark no-action-bar style.
        super.setTheme(getThemeResourceId());
        // themeApplied gates showChannelPasswordDialog and showLinkMenu.
        markThemeApplied();
    }

    private void markThemeApplied() {
        themeApplied = true;
    }

    public int getThemeResourceId() {
        return isLightThemeSetting() ? com.seldezo.R.style.White_NoActionBar : com.seldezo.R.style.Black_NoActionBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A recreated activity takes back its saved id, and with it any InstanceData still in
            // the static map; a missing key reads as 0.
            instanceId = savedInstanceState.getLong(instanceIdKey, 0L);
        }
        else {
            // A new activity gets the next id from a process-wide counter and an empty data entry.
            instanceId = instanceCounter.getAndIncrement();
            instances.put(instanceId, new InstanceData());
        }
        // The id is settled before super.onCreate, so it is already in place for anything that
        // runs inside that call.
        super.onCreate(savedInstanceState);
        // Registers for language callbacks; onDestroy removes this observer.
        _locale.addObserver(this);

        // initializeViews runs after super.onCreate and language registration, and before the
        // orientation is applied.
        initializeViews();
        applyFixedOrientation();
        // Orientation is applied on create and again on each change of the config entry. The
        // observer is registered only once and only where orientation lock is supported.
        if ((orientationObserver == null) && SystemUtils.supportOrientationLock()) {
            orientationObserver = entry -> applyFixedOrientation();
            _config.getFixedOrientation().addObserver(orientationObserver);
        }
        // The tap detector calls showMainDebugMenu after TAP_REQUIRED_COUNT taps. It exists only
        // when isTapGestureEnabled returns true, which the base class never does.
        if (isTapGestureEnabled())
            tapDetector = new TapGestureDetector(TAP_REQUIRED_COUNT, MAX_TAP_DELTA, _time.get(), this::showMainDebugMenu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets the recreated instance find the same InstanceData. The map entry
        // survives because onDestroy removes it only when the activity is finishing.
        outState.putLong(instanceIdKey, instanceId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes this activity the current one and replaces any earlier reference.
        currentActivityRef = new WeakReference<>(this);
        updateLastActivityTime();
        // Window animations are reset on each resume.
        getWindow().setWindowAnimations(com.seldezo.R.style.AnimationDefault);
        // The background service is notified unless the subclass asks for a restart instead.
        if (!shouldRestartService())
            resumeBackgroundService();
        _overlays.get().onTaskResumed();
        // Checked on every resume, so a countdown that started while this screen was hidden is
        // still picked up.
        handleEmergencyCountdown();
    }

    /**
     * Hands the activity to the emergency helper while an emergency countdown is running.
     */
    public void handleEmergencyCountdown() {
        if (!_emergencyProvider.get().getInEmergencyCountdown())
            return;
        _emergencyHelper.handleCountdown(this);
    }

    @Override
    public void onDestroy() {
        // Cleared only if this activity is still the current one; another screen may have resumed
        // since, and its reference must stay.
        if (isCurrentActivity())
            currentActivityRef = null;
        if (orientationObserver != null) {
            // The config entry outlives the activity, so the orientation observer is removed here.
            _config.getFixedOrientation().deleteObserver(orientationObserver);
            orientationObserver = null;
        }
        _locale.removeObserver(this);
        // Menus, dialogs and the toolbar are released before super.onDestroy, while the window
        // still exists.
        dismissMenus();
        dismissDialog();
        releaseToolbar();
        super.onDestroy();
        // View cleanup runs after super.onDestroy.
        UiHelper.releaseActivityViews(this);
        // Retained data is dropped only when the activity is really finishing; on a configuration
        // change it stays for the recreated instance.
        if (isFinishing()) {
            InstanceData data = instances.remove(instanceId);
            if (data != null)
                data.clear();
        }
        tapDetector = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While inactive, every key is reported as handled, so no default key action runs.
        if (!isActive())
            return true;
        try {
            return super.onKeyDown(keyCode, event);
        }
        catch (Throwable ex) {
            logger.writeError("Failed to call the default key handler", ex);
        }
        // If the default handler throws, the error is logged and the key still counts as handled.
        return true;
    }

    @Override
    public void takeKeyEvents(boolean get) {
        // Errors from the framework call are logged and swallowed.
        try {
            super.takeKeyEvents(get);
            return;
        }
        catch (Throwable ex) {
            logger.writeError("Can't set up ptt key in the main activity", ex);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key counts as user activity for isIdleTimeout.
        updateLastActivityTime();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tap detector sees each event after normal dispatch and cannot change whether the
        // event was consumed.
        boolean result = super.dispatchTouchEvent(ev);
        if (tapDetector != null)
            tapDetector.onTouchEvent(ev);
        return result;
    }

    @Override
    public boolean shouldTrackForeground() {
        return true;
    }

    // When a subclass returns true, onResume skips resumeBackgroundService.
    public boolean shouldRestartService() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 49 with data is handled here. The channelName extra is the same key
        // that startChannelQuestionnaire puts on its intent.
        if (resultCode == 49 && data != null) {
            String channelName = data.getStringExtra("channelName");
            Account account = _activeAccount.get().invoke();
            if (account != null) {
                // Looks up the contact by name with type 1; only a Channel result goes further.
                Contact contact = account.getContactList().getContact(channelName, 1);

                if (contact instanceof Channel) {
                    Profile profile = contact.getProfile();
                    // Missing analytics extras default to 0 and null.
                    int categoryChoiceAnalyticsValue = data.getIntExtra("extraCategoryChoiceAnalyticsValue", 0);
                    String workChoiceAnalyticsValue = data.getStringExtra("extraWorkChoiceAnalyticsValue");
                    // The channel-created event includes the channel profile only when one exists.
                    _analyticsProvider.get().trackEvent(ContactAnalyticsEvent.channelCreated(
                            _customizations.get().provideCurrent(),
                            _cryptoProvider.get(),
                            (Channel) contact,
                            profile != null ? (ChannelProfileImpl) profile : null,
                            categoryChoiceAnalyticsValue,
                            workChoiceAnalyticsValue
                    ));
                    // After tracking, the user is sent to import users into the new channel;
                    // importUsers skips this for mesh or signed-out accounts.
                    importUsers((Channel) contact);
                }
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // The base handling runs before this switch; event types not listed here are left to it
        // alone.
        super.onEvent(event);
        switch (event.getType()) {
            case 7:
            case 25:
            case 69:
            case 181:
                refreshToolbar();
                break;
            case 92:
                finish();
                break;
        }
    }

    @Override
    public void handleEvent(Event event) {
        // After the countdown check, every event is forwarded to onEventMainThread, the hook
        // subclasses override.
        super.handleEvent(event);
        // 203: an emergency key started the countdown (EmergencyShouldStartCountdownEvent).
        if (event.getType() == 203) {
            handleEmergencyCountdown();
        }
        onEventMainThread(event);
    }

    /**
     * Occurs on the main thread for every PttBus event, after the common handling.
     */
    public void onEventMainThread(Event event) {
    }

    // "Retained" instance state.

    private long instanceId;

    // Per-instance key/value store kept in the static instances map, so its values outlive a
    // recreation of the activity.
    public static class InstanceData {
        private final Map<String, Object> values = new ArrayMap<>();

        private InstanceData() {
            // This class can be instantiated only from the outer class
        }

        public void clear() {
            // Called from onDestroy when the activity is finishing.
            values.clear();
        }

        public Object putValue(String key, Object value) {
            // Returns the previous value for the key. A null value removes the key instead, so
            // putValue(key, null) reads and deletes in one step.
            return (value != null) ? values.put(key, value) : values.remove(key);
        }
    }

    // Shared by all instances; the first id it issues is 0.
    private static final AtomicLong instanceCounter = new AtomicLong();
    // Static, so entries live as long as the process; onDestroy removes an entry only when its
    // activity is finishing.
    private static final Map<Long, InstanceData> instances = new ArrayMap<>();

    // This method also writes: it forwards to putValue, so passing null removes and returns the
    // stored value, while passing an object stores it and returns the old one. restoreShownDialog
    // uses the null form to take a state out, and the show methods store it back.
    private Object getInstanceValue(String key, Object value) {
        if (key == null)
            return null;
        InstanceData data = instances.get(instanceId);
        // Null when the map has no entry for this id, for example after a process restart where
        // the saved id matches nothing.
        if (data == null)
            return null;
        return data.putValue(key, value);
    }

    // Orientation preferences observer.

    private ConfigEntryObserver orientationObserver;

    // Visible activity flag.

    private static WeakReference<SeldezoActivity> currentActivityRef;
    // Shared by every instance; isIdleTimeout reads it.
    private static long lastActivityTime;
    // Set in setTheme and false until a theme has been applied.
    private boolean themeApplied;

    private boolean isCurrentActivity() {
        // Compares by identity with the weakly referenced current activity.
        return (currentActivityRef != null) && (this == currentActivityRef.get());
    }

    // Toolbar badge visibility.

    private boolean toolbarBadgeVisible;

    public void setBadgeVisible(boolean visible, boolean animate) {
        // Nothing happens when the state is unchanged or the activity is in background. The flag
        // is not updated then either, so a change requested in background is applied by the next
        // call made in foreground.
        if ((toolbarBadgeVisible == visible) || !isForeground())
            return;
        toolbarBadgeVisible = visible;
        // With animate, a fade in or out lasting 500; without it, any animation is cleared.
        Animation anim = animate ? (visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0)) : null;
        if (anim != null)
            anim.setDuration(500);
        View badge = findViewById(R.id.toolbar_badge);
        // Assumes the layout contains R.id.toolbar_badge.
        badge.setAnimation(anim);
        badge.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Delay tracking.

    private long delayEndTime;

    public long getRemainingDelay() {
        long delayEnd = this.delayEndTime;
        // No delay was ever set.
        if (delayEnd <= 0L)
            return 0L;
        // Clamped at zero once the end has passed: with an end of 1250, tick 1100 gives 150 and
        // tick 1300 gives 0.
        return Math.max(0L, delayEnd - TimeHelper.getTickCount());
    }

    public void extendDelay(long delay) {
        // Delays below 1 are ignored.
        if (delay >= 1L) {
            // Adds a margin of 50 and only ever moves the end later. At tick 1000,
            // extendDelay(200) sets 1250; a later extendDelay(100) at tick 1050 would give 1200,
            // so 1250 is kept.
            long end = TimeHelper.getTickCount() + delay + 50L;
            if (end > delayEndTime)
                delayEndTime = end;
        }
    }

    // Permissions.

    private void showLocationPermissionError() {
        // Not shown over an existing dialog, or on an inactive or finishing activity.
        if (!isActive() || isFinishing() || isDialogShowing())
            return;
        String title = _locale.optString("location_permission_error");
        String info = _locale.optString("location_permission_error_info");
        PopupDialog popup = new PopupDialog(true, true, true, null);
        popup.setMessage(info);
        Dialog dialog = popup.create(this, title, null);
        // Registered as the activity's dialog before its buttons are wired, so dismissDialog in
        // onDestroy can close it.
        setDialog(dialog);
        String appManager = _locale.optString("location_permission_error_app_manager");
        popup.setupButtonPositive(appManager, null, (d, p) -> {
            popup.dismiss();
            // The settings screen opens only if the activity is still active when the button is
            // pressed.
            if (isActive())
                UiHelper.openAppSettings(this);
        });
        String close = _locale.optString("button_close");
        popup.setupButtonNegative(close, null, (d, p) -> popup.dismiss());
        popup.show();
        UiHelper.setDialogFlag(popup.getDialog(), true);
    }

    // Tap gesture.

    public boolean isTapGestureEnabled() {
        // The base activity has no tap gesture; onCreate checks this once to decide whether to
        // create the detector.
        return false;
    }

    // Passed to TapGestureDetector as the required tap count and the maximum delta.
    private static final int TAP_REQUIRED_COUNT = 4;
    private static final int MAX_TAP_DELTA = 10;
    private TapGestureDetector tapDetector;

    // ASO and sign in.

    public enum AsoType {
        ASO,
        QR;

        public static AsoType fromInt(int value) {
            // Maps the stored int back to a constant: 1 is QR, and any other value, unknown ones
            // included, is ASO.
            return value == QR.ordinal() ? QR : ASO;
        }

        public int toInt() {
            // The ordinal is what goes into the dialog bundle, so reordering the constants changes
            // how saved bundles are read.
            return ordinal();
        }
    }

    // PROGRESS is the starting state of both sign-in state objects; the other two are final.
    public enum AsoState {
        PROGRESS,
        FAILED,
        SUCCEEDED
    }

    // Receives the credential lookup for a sign-in link. It stores the result, and updateUi acts
    // on it only when an active activity is attached. A result that arrives during recreation
    // therefore waits until showAsoLinkProgress attaches the new activity.
    public static class AsoLinkState implements NetworkGetSignOnCredentials.NetworkEventHandler {
        public AsoLinkState(AsoType type, String networkUrl, SignInContext signInContext) {
            this.type = type;
            this.networkUrl = networkUrl;
            this.signInContext = signInContext;
        }

        private final AsoType type;
        private final String networkUrl;
        private final SignInContext signInContext;
        /**
         * Weak references stop this object, which sits in the static instances map, from keeping
         * an old activity or dialog alive.
         */
        private WeakReference<SeldezoActivity> activityRef;
        private WeakReference<ProgressDialog> dialogRef;
        /**
         * Starts in PROGRESS; onError and onCredentials move it to FAILED or SUCCEEDED.
         */
        private AsoState state = AsoState.PROGRESS;
        private String username;
        private String password;
        private String token;
        /**
         * Default auth type until credentials replace it.
         */
        private AccountAuthType tokenType = AccountAuthType.Seldezo;
        private String networkName;
        private String displayName;

        public void attachActivity(SeldezoActivity activity, ProgressDialog dialog) {
            // Replaces any earlier activity, so a recreated activity takes over the callbacks.
            activityRef = new WeakReference<>(activity);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onError(int reason) {
            state = AsoState.FAILED;
            // Tries to show the outcome right away; without an attached active activity, it waits
            // for the next attach.
            updateUi();
        }

        @Override
        public void onCredentials(String networkName, String username, String password, String token, AccountAuthType tokenType,
                                  String displayName, String nameOverride) {
            state = AsoState.SUCCEEDED;
            this.username = username;
            this.password = password;
            this.token = token;
            this.tokenType = tokenType;
            // A non-empty nameOverride replaces the network name shown in the confirmation.
            this.networkName = !StringUtils.isNullOrEmpty(nameOverride) ? nameOverride : networkName;
            this.displayName = displayName;
            updateUi();
        }

        /**
         * On success, credentials for the active account's own network and username either sign in
         * again or update the stored account. A different account asks for confirmation when
         * someone is signed in, or when contacts are set to always show. Only a signed-out app
         * without that setting signs in at once.
         */
        public boolean updateUi() {
            // False means still in progress, which tells the show method to put up its progress
            // dialog. True means the result was handled, or no active activity is attached.
            if ((state != AsoState.SUCCEEDED) && (state != AsoState.FAILED))
                return false;
            SeldezoActivity activity = (activityRef != null) ? activityRef.get() : null;
            // Returning true with no active activity leaves the state intact. A later
            // showAsoLinkProgress on a new activity calls updateUi again and finishes the job.
            if ((activity == null) || !activity.isActive())
                return true;
            PopupDialog dialog = null;
            if (dialogRef != null)
                dialog = dialogRef.get();
            // The progress dialog is dismissed for both outcomes; a failure only shows a toast,
            // and only while in foreground.
            activity.dismissPopupDialog(dialog);
            if (state == AsoState.FAILED) {
                if (activity.isForeground())
                    activity.showToast(activity._locale.optString("toast_bad_aso"));
                return true;
            }
            Account account = activity._activeAccount.get().invoke();
            SignInManager signInManager = activity._signInManager.get();

            // Same account
            if (account != null && account.isSame(networkUrl, username)) {
                if (!signInManager.isSignedIn()) {
                    // Re-initiate the sign in process
                    activity.startAsoSignIn(type, username, password, token, tokenType, networkUrl, signInContext);
                }
                else {
                    // Update the account settings
                    Account clone;
                    // A non-empty token wins: the clone gets the token and its auth type.
                    // Otherwise only the password is replaced. Either clone is saved through
                    // UpdateAccountUseCase.
                    if (!StringUtils.isNullOrEmpty(token)) {
                        clone = account.cloneWithNewToken(true, token);
                        clone.setToken(token);
                        clone.setAuthType(tokenType);
                    }
                    else
                        clone = account.cloneWithNewPassword(password);
                    activity._updateAccount.get().update(clone);
                }
                return true;
            }

            // Another account
            if (!signInManager.isSignedOut() || signInManager.getAlwaysShowContacts())
                activity.showAsoSignInConfirm(type, username, password, token, tokenType, networkUrl, networkName, displayName, signInContext);
            else
                activity.startAsoSignIn(type, username, password, token, tokenType, networkUrl, signInContext);
            return true;
        }
    }

    // Rebuilds one of the three sign-in dialogs after recreation. The progress kinds take their
    // state object out of the instances map and show it again; the confirmation is rebuilt from
    // the bundle alone. Returns false when nothing was saved or the state is gone.
    public boolean restoreShownDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return false;
        Bundle dialogState = savedInstanceState.getBundle(shownDialogKey);
        if (dialogState == null)
            return false;
        String shownDialog = dialogState.getString(shownDialogKey);
        if (StringHelper.compareStrings(shownDialog, asoLinkProgressKey) == 0) {
            // The null value makes getInstanceValue remove the state; showAsoLinkProgress stores
            // it back if the dialog is still needed.
            AsoLinkState state = (AsoLinkState)getInstanceValue(asoLinkProgressKey, null);
            return showAsoLinkProgress(state);
        }
        if (StringHelper.compareStrings(shownDialog, asoSignInConfirmKey) == 0) {
            // Type, credentials, network and context are read back from the keys that
            // showAsoSignInConfirm wrote.
            int typeValue = dialogState.getInt(signInTypeKey);
            AsoType type = AsoType.fromInt(typeValue);
            String username = dialogState.getString("username");
            String password = dialogState.getString("password");
            String token = dialogState.getString("token");
            AccountAuthType tokenType = BundleUtils.getSerializable(dialogState, "tokenType", AccountAuthType.class);
            // Bundles without a stored type fall back to the Seldezo auth type, the same default
            // used by AsoLinkState and handleQrSignIn.
            if (tokenType == null)
                tokenType = AccountAuthType.Seldezo;
            String networkUrl = dialogState.getString("com.seldezo.networkUrl");
            String networkName = dialogState.getString("networkName");
            String displayName = dialogState.getString(asoDisplayNameKey);
            SignInContext analyticsMethod = BundleUtils.getSerializable(dialogState, signInAnalyticsKey, SignInContext.class);
            return showAsoSignInConfirm(type, username, password, token, tokenType, networkUrl, networkName, displayName, analyticsMethod);
        }
        if (StringHelper.compareStrings(shownDialog, asoSignInProgressKey) == 0) {
            AsoSignInState state = (AsoSignInState)getInstanceValue(asoSignInProgressKey, null);
            return showAsoSignInProgress(state);
        }
        return false;
    }

    public void saveShownDialog(Bundle toBundle) {
        // Only the three sign-in dialog kinds are written; any other dialog is not saved here.
        if ((toBundle == null) || (getDialog() == null))
            return;
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        // Reads the dialog-kind string from the dialog's own saved state, which the show methods
        // tagged through setInstanceBundle.
        Bundle dialogState = dialog.onSaveInstanceState();
        String shownDialog = dialogState.getString(shownDialogKey);
        if ((StringHelper.compareStrings(shownDialog, asoLinkProgressKey) == 0)
                || (StringHelper.compareStrings(shownDialog, asoSignInConfirmKey) == 0)
                || (StringHelper.compareStrings(shownDialog, asoSignInProgressKey) == 0))
            toBundle.putBundle(shownDialogKey, dialogState);
    }

    // Receives the sign-in progress. Only the customization download callbacks change state; the
    // login callbacks are empty. Like AsoLinkState, it lives in the instances map and waits for an
    // attached active activity before it updates the UI.
    public static class AsoSignInState implements SignInMeshNetworkEvents {
        public AsoSignInState(AsoType type) {
            this.type = type;
        }

        private WeakReference<SeldezoActivity> activityRef;
        private WeakReference<ProgressDialog> dialogRef;
        private final AsoType type;
        private AsoState state = AsoState.PROGRESS;
        private SignInMeshNetworkEvents.Error error;

        public void attachActivity(SeldezoActivity activity, ProgressDialog dialog) {
            activityRef = new WeakReference<>(activity);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onCustomizationDownloadError(SignInMeshNetworkEvents.Error status) {
            state = AsoState.FAILED;
            // The error kind is kept so updateUi can pick a message specific to network errors.
            error = status;
            updateUi();
        }

        @Override
        public void onCustomizationDownloadSuccess() {
            state = AsoState.SUCCEEDED;
            updateUi();
        }

        @Override
        public void onLoginError() {
        }

        @Override
        public void onLoginSuccess() {
        }

        public boolean updateUi() {
            if ((state != AsoState.SUCCEEDED) && (state != AsoState.FAILED))
                return false;
            SeldezoActivity activity = (activityRef != null) ? activityRef.get() : null;
            if ((activity == null) || !activity.isActive())
                return true;
            LanguageManager locale = activity._locale;
            PopupDialog dialog = null;
            if (dialogRef != null)
                dialog = dialogRef.get();
            activity.dismissPopupDialog(dialog);
            if (state == AsoState.FAILED) {
                if (activity.isForeground()) {
                    // Network errors get a message that depends on the sign-in type; all other
                    // errors share toast_bad_aso.
                    switch (error) {
                        case NETWORK:
                            switch (type) {
                                case ASO:
                                    activity.showToast(locale.optString("aso_network_error"));
                                    break;
                                case QR:
                                    activity.showToast(locale.optString("qr_capture_network_error"));
                                    break;
                            }
                            break;
                        default:
                            activity.showToast(locale.optString("toast_bad_aso"));
                            break;
                    }
                }
                return true;
            }
            // On success, this activity is finished unless it is the current one.
            if (!activity.isCurrentActivity())
                activity.finish();
            return true;
        }
    }

    public boolean handleQrSignIn(int requestCode, Intent data) {
        // Only request code 16 is handled; other codes return false so callers can try other
        // handlers.
        if (requestCode != 16)
            return false;
        // Returns false without taking the result when the activity cannot show a dialog.
        if (!isActive() || isFinishing())
            return false;
        String username = data.getStringExtra("username");
        // Empty password and token extras become null.
        String password = (String) Utils.emptyToNull(data.getStringExtra("password"));
        String token = (String) Utils.emptyToNull(data.getStringExtra("token"));
        AccountAuthType tokenType = BundleUtils.getSerializableExtra(data, "tokenType", AccountAuthType.class);
        String networkUrl = data.getStringExtra("com.seldezo.networkUrl");
        SignInContext signInContext = new SignInContext(SignInMethod.QR_ASO);
        // QR sign-in always asks first. With no network or display name, the prompt uses
        // login_sign_in_as with the username.
        showAsoSignInConfirm(AsoType.QR, username, password, token, (tokenType != null) ? tokenType : AccountAuthType.Seldezo, networkUrl, null, null, signInContext);
        return true;
    }

    private void startAsoSignIn(AsoType type, String username, String password, String token, AccountAuthType tokenType, String host, SignInContext signInContext) {
        AsoSignInState signInState = new AsoSignInState(type);
        // Stored in the instances map before the dialog appears, so a recreation during sign-in
        // can find it.
        getInstanceValue(asoSignInProgressKey, signInState);
        showAsoSignInProgress(signInState);
        // The account is created only after app initialization, through AppInitDelayedAction.
        _appInitDelayedAction.afterInit(asoTag, () -> {
            SignInManager signInManager = _signInManager.get();
            Account account = _accounts.get().create(username, password, host, token, null, tokenType);
            // The new account starts with an invalid customization and an empty server config
            // string before signInMeshNetwork runs.
            account.setCustomizationAndServerConfig(_customizations.get().provideInvalid(), "");
            // Callbacks to signInState are run through the UI runner.
            signInManager.signInMeshNetwork(account, SignInMeshNetworkEvents.runOnThread(signInState, _uiRunner), null, signInContext);
            return Unit.INSTANCE;
        });
    }

    private boolean showAsoSignInConfirm(AsoType type, String username, String password, String token, AccountAuthType tokenType, String networkUrl, String networkName, String displayName, SignInContext signInContext) {
        // Any open dialog and the options menu are closed first.
        dismissDialog();
        closeOptionsMenu();
        String title = _locale.optString("login_sign_in");
        String resString = networkName == null ? "login_sign_in_as" : "login_sign_in_as_with_network";
        // Falls back to the username when the display name is null or empty.
        String name = StringUtils.isNullOrEmpty(displayName) ? username : displayName;
        // A display name D replaces %username% in login_sign_in_as. When a network name is
        // present, login_sign_in_as_with_network is used instead and its %network% is replaced as
        // well.
        String message = StringHelper.replaceAll(_locale.optString(resString), "%username%", name);
        if (networkName != null)
            message = StringHelper.replaceAll(message, "%network%", networkName);
        // Everything needed to rebuild this prompt goes into the dialog's instance bundle.
        // saveShownDialog copies that bundle into the activity state, and restoreShownDialog reads
        // it back.
        Bundle state = new Bundle();
        state.putString(shownDialogKey, asoSignInConfirmKey);
        state.putInt(signInTypeKey, type.toInt());
        state.putSerializable(signInAnalyticsKey, signInContext);
        state.putString("username", username);
        state.putString("password", password);
        state.putString("token", token);
        state.putSerializable("tokenType", tokenType);
        state.putString("com.seldezo.networkUrl", networkUrl);
        state.putString("networkName", networkName);
        state.putString(asoDisplayNameKey, displayName);
        PopupDialog popup = new PopupDialog(true, true, true);
        popup.setInstanceBundle(state);
        popup.setMessage(message);
        Dialog dialog = popup.create(this, title, null);
        // The dialog is registered before its buttons are set, and again after show because show
        // returns the dialog that is on screen.
        setDialog(dialog);
        String no = _locale.optString("button_cancel");
        // Cancel only closes; OK closes and starts sign-in with the same values.
        popup.setupButtonNegative(no, null, (d, p) -> dismissPopupDialog(popup));
        String yes = _locale.optString("button_ok");
        popup.setupButtonPositive(yes, null, (d, p) -> {
            dismissPopupDialog(popup);
            startAsoSignIn(type, username, password, token, tokenType, networkUrl, signInContext);
        });
        dialog = popup.show();
        UiHelper.setDialogFlag(dialog, true);
        setDialog(dialog);
        return true;
    }

    private boolean showAsoSignInProgress(AsoSignInState signInState) {
        // A state that has already finished is handled inside updateUi and gets no progress
        // dialog; the method then returns false.
        if ((signInState == null) || signInState.updateUi())
            return false;
        Bundle instanceState = new Bundle();
        instanceState.putString(shownDialogKey, asoSignInProgressKey);
        showMessage(_locale.optString("initial_setup_downloading"));
        // The progress dialog is tagged with the sign-in progress kind so saveShownDialog keeps
        // it; with no progress dialog, no tag is set.
        ProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null)
            progressDialog.setInstanceBundle(instanceState);
        // Attached after the dialog exists, so updateUi can dismiss it.
        signInState.attachActivity(this, progressDialog);
        getInstanceValue(asoSignInProgressKey, signInState);
        return true;
    }

    //
    // Contacts.
    //

    public void addContact(UserImpl user) {
        // Nothing happens without a client.
        SeldezoClient client = Environment.getClient();
        if (client == null)
            return;
        client.addUserContact(user, new AddContactEvents() {
            @Override
            public void onFailure(int result) {
                // The failure toast is shown only if the activity is still active.
                if (!isActive())
                    return;
                showToast(getErrorMessage(result));
            }

            @Override
            public void onSuccess() {
                // Ignored
            }
        });
    }

    // Maps add-contact failure codes: 2 is a duplicate, 3 is not signed in, and anything else is
    // unknown.
    private String getErrorMessage(int reason) {
        switch (reason) {
            case 2:
                return _locale.optString("add_contact_duplicate");
            case 3:
                return _locale.optString("error_not_signed_in");
            default:
                return _locale.optString("error_unknown");
        }
    }

    // Alert and image.

    public void sendAlert(Contact contact) {
        // Ignored for a null contact or when there is no client.
        if ((contact == null) || (Environment.getClient() == null))
            return;
        dismissDialogIfNotPersistent();
        // One view state drives both branches, and its error string is shown only when it is
        // non-empty.
        AlertButtonViewState state = _alertButtonVisibilityUseCase.getViewState(contact, false, false);
        String error = state.getErrorString();
        if (contact instanceof UserImpl) {
            // For users, outgoing messages must also not be blocked; the channel branch does not
            // check this.
            if (_messageEnvironmentProvider.get().blocksOutgoingMessage(true))
                return;
            if (!state.getShow() || !state.getEnable()) {
                if (!StringUtils.isNullOrEmpty(error))
                    showToast(error);
                return;
            }
            // For users, the final permission check is asynchronous. Its answer is posted to the
            // UI thread and dropped if the activity is no longer active.
            _contactManager.checkContactAlertsEnabled(contact, allow -> {
                runOnUiThread(() -> {
                    if (isActive()) {
                        if (allow) {
                            Intent intent = new Intent(SeldezoActivity.this, SendAlertActivity.class);
                            intent.putExtra(contactIdKey, contact.getId());
                            startActivity(intent);
                        }
                        else {
                            String resString = _locale.optString("toast_alert_send_sign_in");
                            // On refusal, the toast puts the contact's getContactDisplayNameSafe
                            // name in place of %name%.
                            String message = resString.replace("%name%", _displayNamesProvider.get().getContactDisplayNameSafe(contact));
                            showToast(message);
                        }
                    }
                });
                return Unit.INSTANCE;
            });
        }
        else if (contact instanceof ChannelImpl) {
            if (!state.getShow() || !state.getEnable()) {
                if (!StringUtils.isNullOrEmpty(error))
                    showToast(error);
                return;
            }
            // Channels go straight to SendAlertActivity once the view state allows it; contacts of
            // any other class are ignored.
            Intent intent = new Intent(this, SendAlertActivity.class);
            intent.putExtra(contactIdKey, contact.getId());
            startActivity(intent);
        }
    }

    public void sendLocation(Contact contact) {
        // Stops for a null contact or when outgoing messages are blocked.
        if ((contact == null) || _messageEnvironmentProvider.get().blocksOutgoingMessage(true))
            return;
        dismissDialogIfNotPersistent();
        // With device location off, a toast without an icon is shown and no permission is
        // requested.
        if (!SystemInformation.isLocationEnabled(getApplicationContext())) {
            showToast(_locale.optString("send_location_disabled_error"), (Drawable) null);
            return;
        }
        Permissions permissions = _permissionsProvider.get();
        if (permissions.checkAccessFineLocation())
            UiHelper.sendLocation(this, contact, this::setForceResumed);
        else {
            // Whether the permission was already silently denied is captured before the request.
            // If the permission is still missing afterwards, this picks the settings dialog when
            // it was, and a toast otherwise.
            boolean deferredDenial = permissions.checkAccessFineLocationSilentlyDenied(this);
            requestLocationPermission((granted, denied) -> {
                // The permission is checked again instead of trusting the callback's arguments,
                // and the activity must still be active.
                if (isActive() && permissions.checkAccessFineLocation())
                    UiHelper.sendLocation(SeldezoActivity.this, contact, this::setForceResumed);
                else if (deferredDenial)
                    showLocationPermissionError();
                else
                    _uiManager.showToast(_locale.optString("send_location_location_permission"), null);
            });
        }
    }

    // Sends at most one image.
    public void sendImage(Contact contact, ImagePickType type, String caption, ChannelUser referred) {
        sendImageWithLimit(contact, type, caption, referred, 1);
    }

    public void sendImageWithLimit(Contact contact, ImagePickType type, String caption, ChannelUser referred, int maxImages) {
        // Returns early without a client, without an active account, or when outgoing messages are
        // blocked.
        if ((contact == null) || (Environment.getClient() == null))
            return;
        Account currentAccount = _activeAccount.get().invoke();
        if (currentAccount == null)
            return;
        MessageEnvironment env = _messageEnvironmentProvider.get();
        if (env.blocksOutgoingMessage(true))
            return;
        dismissDialogIfNotPersistent();

        // Check flags.

        ImageButtonViewState state = _imageButtonVisibilityUseCase.invoke(contact, false);
        boolean enable = state.getEnable();
        String error = state.getErrorString();
        // Unlike sendAlert, a non-empty error string stops the send even when the button is shown
        // and enabled.
        if (!state.getShow() || !enable || !StringUtils.isNullOrEmpty(error)) {
            if (!StringUtils.isNullOrEmpty(error))
                showToast(error);
            return;
        }

        // Ask for user permission.

        _uiManager.checkImageSendAllowed(contact, allow -> {
            // The answer from checkImageSendAllowed is handled on the UI thread; a refusal shows a
            // toast naming the contact.
            runOnUiThread(() -> {
                if (!allow) {
                    String resString = _locale.optString("toast_image_send_sign_in");
                    String message = resString.replace("%name%", _displayNamesProvider.get().getContactDisplayNameSafe(contact));
                    showToast(message);
                    return;
                }

                // User allowed current contact to receive images.

                Account clone = currentAccount.clone();
                // The account captured just above is compared with the active account later, so
                // images picked after an account switch are not sent; the message params are
                // chosen once here.
                SendImageParams params = env.chooseImageMessageParams();
                _uiManager.pickImage(this, new ImagePickEvents() {

                    // Re-evaluated, with the second argument true, each time the picker asks
                    // whether items are enabled.
                    private boolean isImageSendEnabled() {
                        ImageButtonViewState state = _imageButtonVisibilityUseCase.invoke(contact, true);
                        return state.getShow() && state.getEnable();
                    }

                    @Override
                    public void showToast(CharSequence text) {
                        SeldezoActivity.this.showToast(text);
                    }

                    @Override
                    public boolean getMonitorEvents() {
                        return true;
                    }

                    @Override
                    public ImagePickType getType() {
                        return type;
                    }

                    @Override
                    public boolean getItemsEnabled() {
                        return isImageSendEnabled();
                    }

                    @Override
                    public int getSideSize() {
                        // The picker works at one and a half times the message side size, using
                        // integer math: 1024 gives 1536, and 1025 gives 1537.
                        return params.getSideSize() * 3 / 2;
                    }

                    @Override
                    public boolean onImage(ImageBundle... images) {
                        // If the active account changed since the picker opened, the images are
                        // dropped and still reported as handled.
                        if (!clone.isSame(_activeAccount.get().invoke()))
                            return true;
                        // single tells compressForSend whether this is a one-image send.
                        boolean single = images.length == 1;
                        for (ImageBundle image : images) {
                            byte[][] jpegs = Utils.compressForSend(image, logger, params, single);
                            // A failed compression shows a toast and skips the remaining images;
                            // images already sent stay sent.
                            if (jpegs == null) {
                                showToast(_locale.optString("profile_error_picture_resize"));
                                return true;
                            }
                            // The account is checked again before each image is sent.
                            if (clone.isSame(_activeAccount.get().invoke()))
                                env.sendImage(contact, jpegs[0], jpegs[1], image.camera ? "camera" : "library", image.timeTaken, image.imageIndex, image.multiImageSize,
                                        "image/jpeg", caption, referred, image.captionAdded, image.imageCropped);
                        }
                        return true;
                    }

                    @Override
                    public void onError() {
                        // Ignored
                    }

                    @Override
                    public void setForceResume(boolean value) {
                        SeldezoActivity.this.setForceResumed(value);
                    }

                    @Override
                    public boolean processEvent(Event event) {
                        // The listed event types return true. A contact-list change counts only
                        // when it includes this contact, and every other type returns false.
                        switch (event.getType()) {
                            case 0:
                            case 1:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 41:
                            case 42:
                            case 54:
                                return true;
                            case 7:
                                return ((ContactListChangedEvent) event).find(contact);
                            default:
                                return false;
                        }
                    }

                    @Override
                    public int getExtraCount() {
                        return 0;
                    }

                    @Override
                    public Drawable getExtraImage(int i) {
                        return null;
                    }

                    @Override
                    public CharSequence getExtraName(int i) {
                        return null;
                    }

                    @Override
                    public void onExtraClicked(int i) {
                        // Extra buttons not supported.
                    }

                    @Override
                    public CharSequence getTitle() {
                        return _locale.optString("menu_send_image");
                    }

                    @Override
                    public boolean canSaveCameraPhoto() {
                        return true;
                    }

                    @Override
                    public int getMaxImages() {
                        return maxImages;
                    }

                    @Override
                    public boolean profileOnly() {
                        return false;
                    }

                    @Override
                    public @NonNull SeldezoActivity getActivity() {
                        return SeldezoActivity.this;
                    }
                }, false);
            });
            return Unit.INSTANCE;
        });
    }

    //
    // Sign in.
    //

    public void startAsoLink(String link, String networkUrl, SignInContext signInContext) {
        // Closes any dialog and context menu before starting.
        dismissDialog();
        closeContextMenu();
        AsoLinkState asoState = new AsoLinkState(AsoType.ASO, networkUrl, signInContext);
        NetworkGetSignOnCredentials credentials = _signOnCredentialsFactory.get();
        // Progress is shown and the state attached before the credentials request starts; replies
        // come back through the UI runner.
        showAsoLinkProgress(asoState);
        credentials.requestCredentials(link, _uiRunner, asoState);
    }

    private boolean showAsoLinkProgress(AsoLinkState linkState) {
        // Shows nothing and returns false when there is no state or the lookup has already
        // finished; in the second case updateUi has handled the result.
        if ((linkState == null) || linkState.updateUi())
            return false;
        Bundle instanceState = new Bundle();
        instanceState.putString(shownDialogKey, asoLinkProgressKey);
        showMessage(_locale.optString("aso_preparing"));
        ProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null)
            progressDialog.setInstanceBundle(instanceState);
        linkState.attachActivity(this, progressDialog);
        // Puts the state back into the instances map, since a restore removes it.
        getInstanceValue(asoLinkProgressKey, linkState);
        return true;
    }

    //
    // Contact actions.
    //

    public void startCall(Contact contact, CallSource source) {
        _callLauncherProvider.get().startCallWithActivity(contact, source, this);
    }

    public void importUsers(Channel channel) {
        Account account = _activeAccount.get().invoke();
        // Not offered for mesh accounts, when not signed in, or for a null channel.
        if ((account == null) || account.getMesh() || !_signInManager.get().isSignedIn() || (channel == null))
            return;
        // Opens the import screen with request code 11.
        startActivityForResult(ImportUsersActivity.buildIntent(this, false, false, channel.getName()), 11);
    }

    public void reportContact(Contact contact) {
        Intent intent = new Intent(this, ReportActivity.class);
        String name = contact.getName();
        int type = contact.getType();
        // Types 1, 3 and 4 are reported as channels and 0 as a user; any other type opens nothing.
        if (type == 1 || type == 3 || type == 4) {
            intent.putExtra("channel", name);
            intent.putExtra("type", "channel");
        }
        else if (type == 0) {
            intent.putExtra("user", name);
            intent.putExtra("type", "user");
        }
        else
            return;
        intent.putExtra("displayName", _displayNamesProvider.get().getContactDisplayName(contact, null, true));
        // Request code 23.
        startActivityForResult(intent, 23);
    }

    public void showEmergencyExitDialog(EmergencyButtonExitMethod method, Contact contact, String channelUserName, ChannelUser channelUser, ContactSelectionTarget target) {
        if (isFinishing())
            return;
        // The dialog is built only after checkSignOutPreconditions lets the action go ahead, and
        // it replaces any open dialog.
        _uiManager.checkSignOutPreconditions(() -> {
            dismissDialog();
            setDialog(new EmergencyExitHandler(_pttBusProvider.get(), _locale, method, contact, channelUserName, channelUser, target).show(this, null));
            return Unit.INSTANCE;
        });
    }

    private int lastTapId;
    private long lastTapTime;

    public boolean isDuplicateTap(int id) {
        long tickCount = TimeHelper.getTickCount();
        // A tap is new if its id differs or 500 ticks have passed since the last accepted tap.
        // Repeats do not move lastTapTime, so the window counts from the first tap: id 5 at 1000
        // is new, at 1300 a duplicate, and at 1500 new again.
        if ((id != lastTapId) || (lastTapTime + 500L <= tickCount)) {
            lastTapTime = tickCount;
            lastTapId = id;
            return false;
        }
        return true;
    }

    // Static check that needs no activity instance. It returns whether sending a location is
    // visible; whether it is enabled, and why not, go into the optional Bool and Str holders.
    public static boolean canSendLocation(Contact contact, LanguageManager locale, Context parentContext, Bool reactiveEnable, Str reactiveError, boolean skipPerms) {
        boolean visible = false;
        if (contact == null) {
            return false;
        }
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            return false;
        }
        boolean enable = true;
        if (contact instanceof ChannelImpl) {
            boolean useMesh = client.isMeshAccount();
            // The channel use case comes from the application context through a Hilt entry point.
            boolean canSpeak = EntryPointAccessors.fromApplication(parentContext, CanSpeakOnlyUseCaseEntryPoint.class).createUseCase().invoke((ChannelImpl)contact);
            boolean speakOnly = useMesh && !canSpeak;
            // A channel shows the action when it supports location sending for the current mesh
            // mode and is online or on standby. It must also not be a mesh account where the speak
            // use case returns false.
            visible = contact.getSupportsSendLocation(useMesh) && contact.isOnlineOrStandby() && !speakOnly;
        } else if (contact instanceof UserImpl) {
            UserImpl user = (UserImpl)contact;
            // For users, sending stays enabled only if the client is unrestricted, or if it has a
            // history and either skipPerms is true or canSendToContact allows it.
            if (!client.isSendUnrestricted() && (client.getHistory() == null || (!skipPerms && !client.canSendToContact(contact, false)))) {
                // The error holder is written only on this path and is never cleared.
                if (reactiveError != null) {
                    reactiveError.set(locale.optString("toast_location_send_sign_in").replace("%name%", contact.getDisplayName()));
                }
                enable = false;
            }
            // Echo contacts, unauthorized users and the signed-in user's own name are hidden.
            visible = !user.isEcho() && user.isAuthorized() && !user.isSameName(client.getUsername());
        }
        // Contacts of other classes stay hidden, with enable left true.
        if (reactiveEnable != null) {
            reactiveEnable.set(enable);
        }
        return visible;
    }

    //
    // Channels.
    //

    public void verifyPhoneNumber(Channel channel) {
        Account account = _activeAccount.get().invoke();
        if (account == null)
            return;
        AccountVerifier verifier = _accountVerifierProvider.get();
        // Nothing happens without a verifier or when phone verification is off for the account.
        if ((verifier == null) || !verifier.isPhoneVerificationEnabled(account))
            return;
        int verificationPolicy = channel.getPhoneVerificationRequirement();
        String neededToSend = _locale.optString("verified_phone_required_title");
        LanguageManager locale = _locale;
        String phoneNumberIsRequired;
        // Policy 1 uses the message about speaking; any other value uses the general one.
        if (verificationPolicy == 1)
            phoneNumberIsRequired = locale.optString("verified_phone_required_to_speak_message");
        else
            phoneNumberIsRequired = locale.optString("verified_phone_required_message");
        // %name% is replaced by the channel's display name, styled as a link for the current
        // theme.
        CharSequence description = CoreUiHelper.buildSpannedString(this, phoneNumberIsRequired, "%name%", _displayNamesProvider.get().getContactDisplayNameSafe(channel), isLightTheme() ? com.seldezo.R.style.TextStyle_White_Link : com.seldezo.R.style.TextStyle_Black_Link);
        verifier.verifyUsingPhoneNumber(this, "", channel.getName(), neededToSend, description, null, null);
    }

    public void showChannelPasswordDialog(final String name, final boolean prompt) {
        // Must run on the main thread; calls from any other thread only log an error.
        if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            logger.writeError("Can't show channel password dialog from non-ui thread");
            return;
        }
        else if (!themeApplied || !_signInManager.get().isOnline() || !isActive() || isFinishing()) {
            return;
        }
        Account currentAccount = _activeAccount.get().invoke();
        if (currentAccount == null)
            return;
        // The name may resolve to a channel, a group or an adhoc contact.
        Channel channel = currentAccount.getContactList().getChannelOrGroupOrAdhoc(name);
        if (channel == null) {
            return;
        }
        dismissDialog();
        View view = getLayoutInflater().inflate(com.seldezo.R.layout.dialog_password, null);
        final EditText text = view.findViewById(com.seldezo.R.id.edit);
        text.setText(currentAccount.getCustomStatus());
        // Input is capped at 40 characters.
        text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
        PopupDialog popup = new PopupDialog(false, true, true);
        Dialog dialog = popup.create(this, _locale.optString("enter_channel_password"), view);
        if (dialog == null)
            return;
        final Dialog thisDialog = dialog;
        final DialogInterface.OnClickListener makeCall = (d, p) -> {
            // The typed text is hashed with StringHelper.md5Hex, and only the hash reaches the
            // contact manager.
            String password = StringHelper.md5Hex(text.getText().toString(), _cryptoProvider.get());
            // With prompt true, the master password is stored and user import opens without
            // reconnecting; with false, the channel is connected with the hash.
            if (prompt) {
                logger.write("Password request from invite - no need to re-connect");
                _contactManager.setChannelMasterPassword(channel, password);
                importUsers(channel);
            } else {
                _contactManager.connectChannel(channel, password);
            }
            SoftKeyboard.hide(thisDialog);
            popup.dismiss();
        };
        // The keyboard's Done action runs the same handler as OK.
        text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                makeCall.onClick(null, -1);
                return true;
            }
            return false;
        });
        popup.setupButtonPositive(_locale.optString("button_ok"), null, makeCall);
        popup.setupButtonNegative(_locale.optString("button_cancel"), null, (d, p) -> {
            SoftKeyboard.hide(text);
            popup.dismiss();
        });
        text.selectAll();
        dialog.show();
        // The keyboard is shown after a delay of 50 on the UI runner, once the dialog is on
        // screen.
        _uiRunner.post(() -> SoftKeyboard.show(text), 50);
    }

    public void showGagMenu(final Channel channel, final String username, String displayName, final Runnable onGag) {
        Account account = _activeAccount.get().invoke();
        // Skipped without an account or channel, for an empty username, or for the user's own
        // name.
        if ((account == null) || (channel == null) || Utils.isEmpty(username) || ContactImpl.isSameName(username, account.getUsername()))
            return;
        // Any open dialog is closed even when the checks below then stop the menu.
        dismissDialog();
        // Only a user who can moderate gets the menu, and never against a moderator or owner.
        if (!channel.canModerate() || channel.isUserModerator(username) || channel.isUserOwner(username))
            return;
        String title = _locale.optString("gag_title").replace("%user%", displayName);
        List<TimeContextMenuItem> menuItems = new ArrayList<>();
        menuItems.add(TimeContextMenuItem.Time5Minutes.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time1Hour.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time5Hour.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time1Day.INSTANCE);
        menuItems.add(TimeContextMenuItem.TimeForever.INSTANCE);
        showTimeMenu(title, menuItems, (menuItem, index) -> {
            // Signed-in state is checked again at click time, and the chosen item's duration goes
            // to gagChannelUser.
            if (_signInManager.get().isSignedIn() && (menuItem instanceof TimeContextMenuItem)) {
                TimeContextMenuItem gagMenuItem = (TimeContextMenuItem) menuItem;
                gagChannelUser(channel, username, gagMenuItem.getTimeMillis(), onGag);
            }
            // The Kotlin callback's Unit return is satisfied with null.
            return null;
        });

    }

    // Same guards and durations as showGagMenu, but the chosen duration goes to blockChannelUser.
    public void showBlockMenu(final Channel channel, final String username, String displayName, final Runnable onBlock) {
        Account account = _activeAccount.get().invoke();
        if ((account == null) || (channel == null) || Utils.isEmpty(username) || ContactImpl.isSameName(username, account.getUsername()))
            return;
        dismissDialog();
        if (!channel.canModerate() || channel.isUserModerator(username) || channel.isUserOwner(username))
            return;
        String title = _locale.optString("block_title").replace("%user%", displayName);
        List<TimeContextMenuItem> menuItems = new ArrayList<>();
        menuItems.add(TimeContextMenuItem.Time5Minutes.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time1Hour.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time5Hour.INSTANCE);
        menuItems.add(TimeContextMenuItem.Time1Day.INSTANCE);
        menuItems.add(TimeContextMenuItem.TimeForever.INSTANCE);
        showTimeMenu(title, menuItems, (menuItem, index) -> {
            if (_signInManager.get().isSignedIn() && (menuItem instanceof TimeContextMenuItem)) {
                TimeContextMenuItem blockMenuItem = (TimeContextMenuItem) menuItem;
                blockChannelUser(channel, username, blockMenuItem.getTimeMillis(), onBlock);
            }
            return null;
        });
    }

    // Replaces any dialog with a bottom sheet of durations and registers it as the activity's
    // dialog.
    private void showTimeMenu(String title, List<TimeContextMenuItem> menuItems, Function2<? super ContextMenuItem, Integer, Unit> onMenuItemClick) {
        dismissDialog();
        BottomSheetListDialog dialog = new BottomSheetListDialog(this, isLightTheme(), _locale, logger, _imageLoader);
        dialog.setTitle(title);
        dialog.setMenuItems(menuItems);
        dialog.setItemClickListener(onMenuItemClick);
        setDialog(dialog);
        dialog.show();
    }

    public void kickChannelUser(Channel channel, String username, Runnable onKick) {
        // Kick, gag and block share one shape: ignore a null channel or empty username, send the
        // request by channel name, then run the callback right after the call returns.
        if ((channel == null) || Utils.isEmpty(username))
            return;
        _contactManager.kickChannelUser(channel.getName(), username);
        if (onKick != null)
            onKick.run();
    }

    public void gagChannelUser(Channel channel, String username, long time, Runnable onGag) {
        if ((channel == null) || Utils.isEmpty(username))
            return;
        // time is the chosen item's getTimeMillis value.
        _contactManager.addChannelGag(channel.getName(), username, time);
        if (onGag != null)
            onGag.run();
    }

    public void blockChannelUser(Channel channel, String username, long time, Runnable onBlock) {
        if ((channel == null) || Utils.isEmpty(username))
            return;
        _contactManager.addChannelBlock(channel.getName(), username, time);
        if (onBlock != null)
            onBlock.run();
    }

    public void startChannelQuestionnaire(Channel channel) {
        // Requires an account that is not mesh and is signed in.
        Account account = _activeAccount.get().invoke();
        if (account == null) {
            return;
        }
        if (account.getMesh()) {
            return;
        }
        if (!_signInManager.get().isSignedIn()) {
            return;
        }
        if (channel != null) {
            Intent intent = new Intent(this, ConsumerChannelQuestionnaireActivity.class);
            intent.putExtra("channelName", channel.getName());
            // Request code 49 with the channel name; onActivityResult reads the same channelName
            // extra when the result code is 49.
            startActivityForResult(intent, 49);
        }
    }

    //
    // Links.
    //

    public void showLinkMenu(final Context context, List<Link> links) {
        // Needs a non-empty link list and an active activity whose theme has been applied.
        if ((links == null) || links.isEmpty() || !themeApplied || !isActive() || isFinishing())
            return;
        dismissDialog();
        closeContextMenu();
        boolean lightTheme = _config.getLightTheme().getValue().isLight();
        PopupDialog popup = new HistoryListItemLinkMenu(links, _signInManager, _contactDependencies.get().getLanguageManager(), _imageLoader, lightTheme) {
            @Override
            public void onCancelled(boolean value) {
                PopupDialog menu = getPopup();
                if (menu != null)
                    clearDialog(menu.getDialog());
            }
        }.show(context);
        // If the menu did not show, the activity's dialog is set to null.
        Dialog dialog = (popup != null) ? popup.getDialog() : null;
        setDialog(dialog);
    }

    //
    // Tap Debug Menu.
    //

    public Unit showMainDebugMenu() {
        // Turns the global debug flag on, which also makes setupOptionsMenu show the developer
        // item. Returns Unit so it can serve as the tap detector's Kotlin callback.
        DebugUtils.setDebugEnabled(true);
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        // Each entry opens a submenu through the same showDebugMenu helper.
        menuItems.add(new MainActivityDebugMenuItem("Connection", null, "ic_move_crop_right", () -> {
            showConnectionDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Contacts", null, "ic_move_crop_right", () -> {
            showContactsDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("SSO", null, "ic_move_crop_right", () -> {
            showSsoDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("MDM", null, "ic_move_crop_right", () -> {
            showMdmDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("IAP", null, "ic_move_crop_right", () -> {
            showIapDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Miscellaneous", null, "ic_move_crop_right", () -> {
            showMiscDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Experiments", null, "ic_move_crop_right", () -> {
            showExperimentsDebugMenu();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Growth", null, "ic_move_crop_right", () -> {
            showGrowthDebugMenu();
            return Unit.INSTANCE;
        }));
        showDebugMenu(menuItems);
        return Unit.INSTANCE;
    }

    private void showConnectionDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();

        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("Simulate poor connectivity", null, null, () -> {
            utils.simulatePoorConnectivity();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Simulate keep alive timing out", null, null, () -> {
            utils.triggerFastReconnect();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Simulate broken connection", null, null, () -> {
            utils.breakConnection();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Simulate unreliable connection", null, null, () -> {
            utils.makeConnectionUnreliable();
            return Unit.INSTANCE;
        }));

        showDebugMenu(menuItems);
    }

    private void showContactsDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();

        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("Simulate contact list push", null, null, () -> {
            utils.simulateContactListPush();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Reset contact profile cache", null, null, () -> {
            utils.makeConnectionUnreliable();
            return Unit.INSTANCE;
        }));
        showDebugMenu(menuItems);
    }

    private void showSsoDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("Add examplenet (production)", null, null, () -> {
            utils.openSignIn();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Add examplenet (beta)", null, null, () -> {
            utils.openBetaSignIn();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Invalidate token", null, null, () -> {
            utils.invalidateToken(_signInManager.get().isSignedIn());
            return Unit.INSTANCE;
        }));
        // The token-verification entry is offered only for a valid current account, and its label
        // and action depend on whether the server config was modified.
        Account account = _accounts.get().getCurrent();
        if (account.getValid()) {
            if (!utils.isServerConfigModified()) {
                menuItems.add(new MainActivityDebugMenuItem("Enforce token verification", null, null, () -> {
                    utils.setShortKeepAliveIntervals();
                    return Unit.INSTANCE;
                }));
            }
            else {
                menuItems.add(new MainActivityDebugMenuItem("Reset token verification", null, null, () -> {
                    utils.resetKeepAliveIntervals();
                    return Unit.INSTANCE;
                }));
            }
        }
        showDebugMenu(menuItems);
    }

    private void showMdmDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        if (utils.hasManualMdmAccount()) {
            menuItems.add(new MainActivityDebugMenuItem("Remove MDM config", null, null, () -> {
                utils.clearManualMdmAccount();
                return Unit.INSTANCE;
            }));
        }
        menuItems.add(new MainActivityDebugMenuItem("Procure mesh MDM (production)", null, null, () -> {
            utils.useMeshMdm();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure mesh MDM (staging)", null, null, () -> {
            utils.useStageMeshMdm();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure mesh MDM (beta)", null, null, () -> {
            utils.useBetaMeshMdm();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure examplenet SSO MDM (production)", null, null, () -> {
            utils.useWorkAccount();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure examplenet SSO MDM (staging)", null, null, () -> {
            utils.useStageWorkAccount();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure examplenet SSO MDM (beta)", null, null, () -> {
            utils.useBetaWorkAccount();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure Acme's SSO MDM (production)", null, null, () -> {
            utils.usePartnerAuth();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure Acme's SSO MDM (staging)", null, null, () -> {
            utils.useStagePartnerAuth();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure Acme's SSO MDM (beta)", null, null, () -> {
            utils.useBetaPartnerAuth();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure Globex's SSO MDM (staging)", null, null, () -> {
            utils.useStagePartnerCaSso();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Procure Globex's SSO MDM (production)", null, null, () -> {
            utils.usePartnerCaSso();
            return Unit.INSTANCE;
        }));
        showDebugMenu(menuItems);
    }

    private void showIapDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("Launch in-app purchase flow", null, null, () -> {
            utils.launchPurchase(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Launch an-app purchase cancellation flow", null, null, () -> {
            utils.launchPurchaseCancellation(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Decrease trial days", null, null, () -> {
            utils.decreaseTrialDays();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Convert trial to paid", null, null, () -> {
            utils.convertTrialToPaid();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Speed up trial day rollover", null, null, () -> {
            utils.expireTrialSoon();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Convert to paid IAP", null, null, () -> {
            utils.simulateGooglePlayBilling();
            return Unit.INSTANCE;
        }));
        showDebugMenu(menuItems);
    }

    private void showMiscDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("View app log", null, null, () -> {
            utils.openDiagnosticInfo(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("View Firebase ID", null, null, () -> {
            utils.showFirebaseIds(this, _config);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Open a chrome custom tab", null, null, () -> {
            utils.openCustomTabs(this);
            return Unit.INSTANCE;
        }));
        // The label is fixed when the menu is built, from the current debugAnalytics value.
        String debugAnalyticsAction = CommonZacEntries.debugAnalytics.get() ? "Disable" : "Enable";
        menuItems.add(new MainActivityDebugMenuItem(debugAnalyticsAction + " debug analytics", null, null, () -> {
            utils.togglePrimaryExportedFlag();
            return Unit.INSTANCE;
        }));
        // These toggle labels come from DebugUtils, so their text is decided there.
        menuItems.add(new MainActivityDebugMenuItem(utils.fastReconnectConsumerLabel(), null, null, () -> {
            utils.toggleFastReconnectConsumer();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem(utils.fastReconnectWorkLabel(), null, null, () -> {
            utils.toggleFastReconnectWork();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Populate fake history", null, null, () -> {
            utils.populateFakeHistory();
            return Unit.INSTANCE;
        }));

        showDebugMenu(menuItems);
    }

    private void showExperimentsDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem(utils.voiceCommandsLabel(), null, null, () -> {
            utils.toggleVoiceCommands();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem(utils.transcriptionLabel(), null, null, () -> {
            utils.toggleVoiceToTextTranscription();
            return Unit.INSTANCE;
        }));

        showDebugMenu(menuItems);
    }

    private void showGrowthDebugMenu() {
        DebugUtils utils = _debugUtilsProvider.get();
        List<MainActivityDebugMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MainActivityDebugMenuItem("Set Emergency Upsell to expire", null, null, () -> {
            utils.expireEmergencyUpsell();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Restore Emergency Upsell Button", null, null, () -> {
            utils.resetEmergencyUpsell();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Display Emergency Upsell screen", null, null, () -> {
            utils.openEmergencyUpsell(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Display Admin Console Benefits screen", null, null, () -> {
            utils.openAdminConsoleBenefits(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Display Create Channel screen", null, null, () -> {
            utils.startCreateChannel(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Display Add Channel Users screen", null, null, () -> {
            utils.openAddUsersExistingChannel(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Display Availability Schedule Onboarding screen", null, null, () -> {
            utils.openAvailabilityScheduleOnboarding(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Delete Availability Schedule for current account", null, null, () -> {
            utils.deleteAvailabilitySchedule();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Clear Cancellation Survey submission status for current account", null, null, () -> {
            utils.dismissCancellationSurvey();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Open 'Add More Seats' Screen", null, null, () -> {
            utils.openQuickJoinAddSeats();
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Open 'User Categorization' Screen", null, null, () -> {
            utils.openIntroUserCategorization(this);
            return Unit.INSTANCE;
        }));
        menuItems.add(new MainActivityDebugMenuItem("Show Seldezo News Filter flags", null, null, () -> {
            utils.showNewsFilters(this);
            return Unit.INSTANCE;
        }));
        showDebugMenu(menuItems);
    }

    private void showDebugMenu(List<MainActivityDebugMenuItem> menuItems) {
        // A PopupMenu over the list: count, click and row binding all read the same list by
        // position.
        Dialog dialog = new PopupMenu(true, true) {
            @Override
            public int onCount() {
                return menuItems.size();
            }

            @Override
            public void onClick(View v, int pos) {
                // A click runs the item's action; submenu actions open another debug menu the same
                // way.
                menuItems.get(pos).getAction().invoke();
            }

            @Override
            public void onUpdate(View v, int pos) {
                TextView txt = v.findViewById(com.seldezo.R.id.name_text);
                txt.setText(menuItems.get(pos).getName());
                ImageView imLeft = v.findViewById(com.seldezo.R.id.info_icon);
                String iconName = menuItems.get(pos).getIcon();
                _imageLoader.setDrawable(imLeft, iconName);
                // Icon views are hidden when the item has no icon name.
                imLeft.setVisibility(iconName == null ? View.GONE : View.VISIBLE);
                ImageView imRight = v.findViewById(com.seldezo.R.id.extra_icon);
                String rightIconName = menuItems.get(pos).getRightIcon();
                _imageLoader.setDrawable(imRight, rightIconName);
                imRight.setVisibility(rightIconName == null ? View.GONE : View.VISIBLE);
            }
        }.create(this, null, com.seldezo.R.layout.menu_check);

        // Nothing is shown if creation returned null.
        if (dialog != null) {
            // Closes the current dialog unless it is persistent, so a submenu replaces its parent
            // menu.
            dismissDialogIfNotPersistent();
            dialog.show();
            setDialog(dialog);
        }
    }

    // Hilt entry point that lets canSendLocation get CanCurrentUserSpeakInChannelUseCase from a
    // static context.
    public interface CanSpeakOnlyUseCaseEntryPoint {
        CanCurrentUserSpeakInChannelUseCase createUseCase();
    }

    // Asks before making the user an admin of the channel; on OK the request goes out and onDone runs.
    public void confirmAddChannelAdmin(Channel channel, String username, String displayName, Runnable onDone) {
        confirmChannelAdminChange(channel, username, _locale.optString("menu_add_admin"), displayName,
                () -> _contactManager.addChannelAdmin(channel.getName(), username), onDone);
    }

    // Asks before taking the admin right from the user; on OK the request goes out and onDone runs.
    public void confirmRemoveChannelAdmin(Channel channel, String username, String displayName, Runnable onDone) {
        confirmChannelAdminChange(channel, username, _locale.optString("menu_remove_admin"), displayName,
                () -> _contactManager.removeChannelAdmin(channel.getName(), username), onDone);
    }

    private void confirmChannelAdminChange(Channel channel, String username, String title, String displayName, Runnable request, Runnable onDone) {
        // Ignored for a null channel or an empty username.
        if ((channel == null) || Utils.isEmpty(username))
            return;
        PopupDialog popup = new PopupDialog(true, true, true);
        // The prompt shows the display name, or the username when the display name is empty.
        popup.setMessage(Utils.isEmpty(displayName) ? username : displayName);
        setDialog(popup.create(this, title, null));
        popup.setupButtonNegative(_locale.optString("button_cancel"), null, (d, p) -> dismissPopupDialog(popup));
        popup.setupButtonPositive(_locale.optString("button_ok"), null, (d, p) -> {
            dismissPopupDialog(popup);
            // The request runs after the dialog closes, and onDone runs after it.
            request.run();
            if (onDone != null)
                onDone.run();
        });
        // Registers the shown dialog again, as showAsoSignInConfirm does.
        setDialog(popup.show());
    }
}
