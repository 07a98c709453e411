/*
 * Manages floating push-to-talk overlay windows: one per contact plus an optional contact-less
 * recent overlay, all held in a map keyed by contact id, along with a full-screen invisible window
 * that shows a drag-to-remove target. In onCreate, the lifecycle callbacks set up coroutine
 * scopes, config observers and the window manager, and onInitialized supplies the saved-state
 * owner that every overlay needs. onTaskResumed or a bus event then starts two flows that create
 * or remove overlays as the enable settings change, restoring saved positions from account
 * settings. Bus events refresh modes, contacts and theme, and poll audio levels every 50 ms while
 * a flag is set. Drag callbacks from overlays drive the remove target's state flows and remove
 * overlays dropped on it, persisting the map after each change.
 */
package com.seldezo.ui.overlay

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.LifecycleOwner
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.audio.AudioManager
import com.seldezo.client.recents.RecentsUpdateEvent
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.Vibrator
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.di.ForegroundScope
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.events.Event
import com.seldezo.events.SignOutStartedEvent
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.json.JsonLibraryDataException
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.recents.Recents
import com.seldezo.ui.GetWindowContextUseCase
import com.seldezo.ui.GetWindowManagerUseCase
import com.seldezo.ui.RecentsTimerImpl
import com.seldezo.ui.SafeComposeView
import com.seldezo.ui.UiHelper
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.util.FontBoost
import com.seldezo.util.Runner
import com.seldezo.util.UiThemeState
import com.seldezo.util.coroutines.ScopeHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * Registered both as a service lifecycle observer and as component callbacks, so configuration
 * changes resize the remove-target window. Many collaborators arrive as Provider or dagger.Lazy;
 * they are resolved with get() where used or handed on unresolved to each Overlay.
 */
class OverlayManagerImpl @Inject constructor(
        @ApplicationContext private val context: Context,
        @ForegroundScope private val uiRunner: Runner,
        @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
        @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
        private val config: Config,
        private val accounts: Accounts,
        private val logger: Logger,
        private val languageManager: LanguageManager,
        private val analytics: Provider<AnalyticsController>,
        private val pttBus: PttBus,
        private val displayNames: DisplayNames,
        private val contactInfo: ContactInfoUseCase,
        private val messageManagerProvider: Provider<MessageManager>,
        private val keyProcessorProvider: Provider<PttKeyProcessor>,
        private val vibratorProvider: dagger.Lazy<Vibrator>,
        private val signInManager: dagger.Lazy<SignInManager>,
        private val diagnosticsProvider: dagger.Lazy<Diagnostics>,
        private val audioManagerProvider: dagger.Lazy<AudioManager>,
        private val recentTimerFactory: Provider<RecentsTimerImpl>,
        private val overlayImageUseCase: OverlayImageUseCase,
        private val recents: Recents,
        private val pttButtons: PttButtons,
        private val uiManager: UiManager,
        private val getWindowManagerUseCase: GetWindowManagerUseCase,
        private val getWindowContextUseCase: GetWindowContextUseCase,
        private val permissions: dagger.Lazy<Permissions>,
        private val contactSelector: ContactSelector,
        private val blueParrottSdkConnectionProvider: dagger.Lazy<BlueParrottSdkConnection>) : OverlayManager, ServiceLifecycleObserver, ComponentCallbacks2 {
    companion object {
        const val LOG_PREFIX = "(OVERLAYS)"
        const val SETTINGS_KEY = "key_overlay"
        /**
         * Divisor that turns a message level into an overlay audio fraction: a level of 15 becomes
         * 15 / 30 = 0.5.
         */
        const val MAX_LEVEL = 30f
        /**
         * The default position is computed only when UNSET_X and UNSET_Y are passed together to
         * createOverlay; if either coordinate is set, the given x and y are used as they are.
         */
        const val UNSET_X = -1
        const val UNSET_Y = -1
    }

    // Both owners must be set, by onCreate and onInitialized, before createOverlay or
    // createComposeView do anything; each returns early while either is null.
    private var lifecycleOwner: LifecycleOwner? = null
    private var savedStateOwner: OverlaySavedStateRegistryOwner? = null
    // Guards startObserving against starting the load flows twice; only releaseOverlays clears it.
    private var loading: Boolean = false
    private var windowManager: WindowManager? = null
    private var composeView: SafeComposeView? = null
    private var dropBounds: RectF? = null
    // Keeps the level-polling loop started by event type 110 running; type 111 clears it.
    private var pttActive = false
    private var eventScope: CoroutineScope? = null
    private var uiScope: CoroutineScope? = null
    // Parent of the two enable-flow collectors and of recentOverlayJob, so cancelling it in
    // releaseOverlays stops all three.
    private var loadScope: CoroutineScope? = null
    // Contact last emitted by the PTT contact flow; syncOverlayContact falls back to it when no
    // message is active.
    private var lastContact: Contact? = null
    private var recentOverlayJob: Job? = null
    // Font scale from the last adjustment, 0 until initWindowManager runs; applyFontBoost compares
    // against it so overlays refresh only when FontBoost reports a change is needed.
    private var fontScale = 0f
    private var fontBoostEntry: ConfigEntry<Int>? = null
    private var lightThemeEntry: ConfigEntry<UiThemeState>? = null
    private var overlayModeEntry: ConfigEntry<Int>? = null
    // Read by the remove-target compose content: dragging shows the target, and hovering marks an
    // overlay as over it.
    private val draggingState = MutableStateFlow(false)
    private val hoveringState = MutableStateFlow(false)

    // Contact overlays are keyed by contact id, and the recent overlay, which has no contact, by
    // an empty string. ConcurrentHashMap lets the loops here remove entries while iterating
    // without throwing.
    private var overlays: MutableMap<String, Overlay> = ConcurrentHashMap()
    // Filled by updateWindowBounds; overlays read it through a lambda, so later updates reach
    // overlays that already exist.
    private var verticalRange: Pair<Int, Int> = 0 to 0
    // Size of the remove-target window, recomputed on each configuration change.
    private var screenBounds: Rect = Rect(0, 0, 0, 0)

    // Checked by startObserving; without the draw-over-other-apps permission no overlays are
    // loaded.
    override val hasPermission: Boolean
        get() = permissions.get().canDisplayOverOtherApps

    override val overlaysCount: Int
        get() = overlays.size

    // Resizes the remove-target window to the new window metrics; does nothing before the compose
    // view exists.
    override fun onConfigurationChanged(newConfig: Configuration) {
        updateViewLayout()
    }

    // Scopes are created before the bus collection that needs eventScope. initWindowManager runs
    // last, so the window manager and baseline font scale are in place before any overlay is
    // built.
    override fun onCreate(owner: LifecycleOwner) {
        lifecycleOwner = owner
        uiScope = ScopeHelper.supervisor(mainDispatcher)
        eventScope = ScopeHelper.supervisor(mainDispatcher)
        val fontBoostEntry = config.fontBoost.also {
            it.addObserver(fontBoostObserver)
        }
        this.fontBoostEntry = fontBoostEntry
        val lightThemeEntry = config.lightTheme.also {
            it.addObserver(lightThemeObserver)
        }
        this.lightThemeEntry = lightThemeEntry
        val overlayModeEntry = config.overlayMode.also {
            it.addObserver(overlayModeObserver)
        }
        this.overlayModeEntry = overlayModeEntry
        pttBus.collect(eventScope) { event ->
            onEvent(event)
        }
        context.registerComponentCallbacks(this)
        initWindowManager()
    }

    // Cancels both scopes first so that no queued event or launched update touches overlays while
    // they are destroyed; releaseOverlays also cancels loadScope and resets the loading guard.
    // State is not saved here, so the persisted layout survives for the next start.
    override fun onDestroy(owner: LifecycleOwner) {
        uiScope?.cancel()
        uiScope = null
        eventScope?.cancel()
        eventScope = null
        releaseOverlays()
        fontBoostEntry?.deleteObserver(fontBoostObserver)
        lightThemeEntry?.deleteObserver(lightThemeObserver)
        overlayModeEntry?.deleteObserver(overlayModeObserver)
        fontBoostEntry = null
        lightThemeEntry = null
        overlayModeEntry = null
        context.unregisterComponentCallbacks(this)
        // The remove-target window is detached from the window manager before its reference is
        // dropped.
        composeView?.let {
            windowManager?.removeView(it)
        }
        composeView = null
        windowManager = null
        lifecycleOwner = null
    }

    // Wraps the lifecycle in a saved-state owner and restores it with no saved bundle; this has to
    // happen before overlays or the compose view attach the owner to their views.
    override fun onInitialized(owner: LifecycleOwner) {
        val owner = OverlaySavedStateRegistryOwner(owner.lifecycle)
        owner.savedStateRegistryController.performRestore(null)
        this.savedStateOwner = owner
    }

    override fun onTrimMemory(level: Int) {
        // Not implemented
    }

    override fun onLowMemory() {
        // Not implemented
    }

    // Loading begins only once the app is initialized and a user is signed in; startObserving
    // ignores repeat calls while already loading.
    override fun onTaskResumed() {
        if (uiManager.appInitialized && signInManager.get().isSignedIn) {
            startObserving()
        }
    }

    // Serializes every overlay, including the recent one, into the current account's settings. On
    // a JSON failure the error is logged and the stored value is not replaced.
    override fun saveOverlayState() {
        val persisted = overlays.map { it.value.toPersist() }
        val state = OverlayState(persisted)
        try {
            val data = JsonLibraryAccess.produce(state, OverlayState::class.java)
            accounts.current.settings.putString(SETTINGS_KEY, data)
        } catch (e: JsonLibraryDataException) {
            logger.writeError("$LOG_PREFIX Failed to persist", e)
        }
    }

    // The analytics event lists every overlay present before removal, even those that are then
    // kept. A recent overlay whose setting has a server entry is not removable, so it survives and
    // is moved back to the default position, which is computed against the overlays left after
    // removal.
    override fun removeAllOverlays(analyticsMethod: String) {
        analytics.get()
                .trackEvent(OverlayAnalyticsEvent.overlaysRemoved(overlays.values.toList(), analyticsMethod))
        overlays.entries.removeIf { (_, overlay) ->
            if (isOverlayAllowed(overlay)) {
                overlay.destroy()
                true
            } else {
                false
            }
        }
        val recent = overlays.entries.firstOrNull {
            it.value.buttonType == PttButtonType.RecentOverlay
        }
        if (recent != null) {
            val point = computeDefaultPosition()
            recent.value.moveTo(point.x, point.y)
        }
        // Clearing the local recent-overlay setting keeps it consistent with the overlay just
        // removed.
        if (isRecentOverlayLocal()) {
            config.recentOverlay.value = false
        }
        saveOverlayState()
    }

    // Ignores contacts that already have an overlay or are not in the current contact list; a new
    // overlay gets the default position, and the analytics count includes it.
    override fun addOverlay(contactId: String) {
        if (overlays[contactId] == null) {
            val contact = findContact(contactId)
            if (contact != null) {
                createOverlay(contact, Date(), UNSET_X, UNSET_Y)
                analytics.get().trackEvent(
                        OverlayAnalyticsEvent.overlayAdded(contact, countContactOverlays()))
                saveOverlayState()
            }
        }
    }

    override fun hasOverlay(contactId: String): Boolean {
        return overlays.containsKey(contactId)
    }

    // Removal is launched on uiScope after talk is released; the drag state is reset at once
    // either way, so the target hides when the gesture ends.
    override fun onOverlayDoneMoving(overlay: Overlay) {
        if (isOverlayAllowed(overlay) && isOverlayInDropBounds(overlay)) {
            uiScope?.launch {
                logger.write("$LOG_PREFIX Remove overlay")
                overlay.releaseTalk()
                removeOverlayWithAnalytics(overlay, "remove_target")
            }
        }
        setDragState(false, false)
    }

    // Vibrates only on the move that first enters the drop bounds, because hoveringState still
    // holds the previous value at that point. Overlays that may not be removed never show the
    // target.
    override fun onOverlayMoving(overlay: Overlay) {
        if (isOverlayAllowed(overlay)) {
            val inDropBounds = isOverlayInDropBounds(overlay)
            if (inDropBounds && !hoveringState.value) {
                vibratorProvider.get().vibrateShort()
            }
            setDragState(true, inDropBounds)
        }
    }

    // Unlike the drop path, talk is not released first; the overlay is removed and persisted
    // immediately under the same analytics method.
    override fun removeOverlay(contactId: String) {
        val overlay = overlays[contactId]
        if (overlay != null) {
            logger.write("$LOG_PREFIX Remove overlay")
            removeOverlayWithAnalytics(overlay, "remove_target")
        }
    }

    // Only mesh accounts consult the enableOverlays setting; every other account allows contact
    // overlays.
    override fun areContactOverlaysEnabled(): Boolean {
        return if (accounts.current.mesh) {
            config.enableOverlays.value
        } else {
            true
        }
    }

    override fun isRecentOverlayEnabled(): Boolean {
        return config.recentOverlay.value
    }

    // Counts contact overlays only, so one contact overlay plus the recent one gives 1.
    private fun countContactOverlays(): Int {
        return if (overlays.isEmpty()) {
            0
        } else {
            var count = 0
            for ((_, overlay) in overlays) {
                if (overlay.buttonType == PttButtonType.Overlay) {
                    count++
                }
            }
            count
        }
    }

    // Font and theme changes are posted to uiRunner, while overlayModeObserver below applies the
    // mode directly inside the callback.
    private val fontBoostObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            postFontBoostUpdate()
        }
    }

    private val lightThemeObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            postThemeUpdate()
        }
    }

    private val overlayModeObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            applyModeToAllOverlays()
        }
    }

    // Without the permission nothing starts, and loading stays false so a later resume or bus
    // event can retry. Each flow emits its current value first, so the enabled overlays are built
    // as soon as collection begins.
    private fun startObserving() {
        if (!loading && hasPermission) {
            loading = true
            loadScope = ScopeHelper.supervisor(mainDispatcher).also { scope ->
                scope.launch {
                    contactOverlaysEnabledFlow().collect { isEnabled ->
                        setContactOverlaysEnabled(isEnabled)
                    }
                }
                scope.launch {
                    recentOverlayEnabledFlow().collect { isEnabled ->
                        setRecentOverlayEnabled(isEnabled)
                    }
                }
            }
        }
    }

    // Returns an empty list when nothing is stored, when the JSON parses to null, when the state
    // has no list, or when parsing throws.
    private fun loadPersistedOverlays(): List<OverlayPersist> {
        return try {
            val data = accounts.current.settings.optString(SETTINGS_KEY, null) ?: return emptyList()
            val state = JsonLibraryAccess.parse(data, OverlayState::class.java)
                    ?: return emptyList()
            state.overlays ?: emptyList()
        } catch (e: JsonLibraryDataException) {
            logger.writeError("$LOG_PREFIX Failed to load overlay state data", e)
            return emptyList()
        }
    }

    // Builds a full-screen window that hosts the remove target. It starts invisible; the content
    // toggles visibility through setDragTargetVisible and writes the target rectangle into
    // dropBounds. If either owner is missing it does nothing and composeView stays null, so the
    // next createOverlay tries again.
    private fun createComposeView() {
        lifecycleOwner?.let { lifecycleOwner ->
            savedStateOwner?.let { savedStateOwner ->
                updateWindowBounds()
                val view = SafeComposeView(getWindowContextUseCase.getWindowContext(context))
                view.diagnostics = diagnosticsProvider.get()
                view.setViewTreeLifecycleOwner(lifecycleOwner)
                view.setViewTreeSavedStateRegistryOwner(savedStateOwner)
                view.visibility = View.INVISIBLE
                view.setContent {
                    // The target follows the system dark setting, not the lightTheme config that
                    // overlays use.
                    AppTheme(!isSystemInDarkTheme()) {
                        val dragging = draggingState.collectAsState()
                        val hovering = hoveringState.collectAsState()
                        OverlayRemoveContent(
                                dragging.value,
                                hovering.value,
                                { windowBounds -> dropBounds = windowBounds },
                                { visible -> setDragTargetVisible(visible) })
                    }
                }
                // Sized from the screenBounds just computed. The flags keep the window from taking
                // key focus and let it extend past the screen limits.
                val params = WindowManager.LayoutParams(
                        screenBounds.width(),
                        screenBounds.height(),
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT)
                params.x = 0
                params.y = 0
                // Top-start gravity with zero offsets places the window's origin at the top-left
                // of the screen.
                params.gravity = Gravity.START or Gravity.TOP
                windowManager?.addView(view, params)
                composeView = view
                // Resets both flows so a new target starts hidden and not hovered.
                setDragState(false, false)
            }
        }
    }

    private fun postFontBoostUpdate() {
        uiRunner.post {
            applyFontBoost()
        }
    }

    private fun postThemeUpdate() {
        uiRunner.post {
            applyThemeChange()
        }
    }

    private fun findRecentOverlay(): Overlay? {
        return overlays.values.firstOrNull {
            it.buttonType == PttButtonType.RecentOverlay
        }
    }

    private fun updateViewLayout() {
        val windowManager = this.windowManager ?: return
        val composeView = this.composeView ?: return
        updateWindowBounds()
        // Reuses the existing layout params, so only the size changes.
        val params = composeView.layoutParams
        params.width = screenBounds.width()
        params.height = screenBounds.height()
        windowManager.updateViewLayout(composeView, params)
    }

    // Resetting loading lets startObserving run again later, and cancelling loadScope ends both
    // enable-flow collectors and recentOverlayJob. Overlays are destroyed but not saved, so the
    // stored layout remains for the next load.
    private fun releaseOverlays() {
        loading = false
        loadScope?.cancel()
        loadScope = null
        for ((_, overlay) in overlays) {
            overlay.destroy()
        }
        overlays.clear()
    }

    // Outgoing takes precedence when an overlay's contact matches both messages. A level of 15
    // gives an audioLevel of 0.5, and overlays that match neither message are set to 0.
    private fun updateMessageLevels() {
        val messageManager = messageManagerProvider.get()
        val incomingMessage = messageManager?.activeIncomingMessage
        val outgoingMessage = messageManager?.activeOutgoingMessage
        val incoming = incomingMessage?.contact?.id
        val outgoing = outgoingMessage?.contact?.id
        for ((_, overlay) in overlays) {
            val contactId = overlay.contact?.id
            if (contactId == outgoing) {
                val level = outgoingMessage?.level ?: 0
                overlay.audioLevel = level / MAX_LEVEL
            } else if (contactId == incoming) {
                val level = incomingMessage?.level ?: 0
                overlay.audioLevel = level / MAX_LEVEL
            } else {
                overlay.audioLevel = 0f
            }
        }
    }

    // Dispatches on the numeric event type; types that are not listed are ignored.
    private fun onEvent(event: Event) {
        when (event.type) {
            1 -> startObserving()

            7, 130, 161 -> refreshOverlays()

            // Releases overlays unless the event is a SignOutStartedEvent flagged as reconnecting;
            // any other event of this type releases them.
            21 -> {
                val isReconnecting = (event as? SignOutStartedEvent)?.reconnecting ?: false
                if (!isReconnecting) {
                    releaseOverlays()
                }
            }

            25 -> {
                syncOverlayContact(findRecentOverlay())
                refreshAllOverlays()
            }

            56 -> {
                val contact = (event as? RecentsUpdateEvent)?.contact
                if (contact != null) {
                    refreshOverlaysForContact(contact)
                }
            }

            // The flag is set before the loop is launched; the loop updates once, then every 50 ms
            // until the flag is cleared.
            110 -> {
                syncOverlayContact(findRecentOverlay())
                refreshAllOverlays()
                pttActive = true
                // Poll the message levels while talking
                uiScope?.launch {
                    updateMessageLevels()
                    while (pttActive) {
                        delay(50)
                        updateMessageLevels()
                    }
                }
            }

            111 -> {
                // After the flag is cleared, the loop performs one more update when its current
                // delay ends and then exits.
                pttActive = false
                syncOverlayContact(findRecentOverlay())
                refreshAllOverlays()
            }

            160 -> onThemeChanged()
            else -> {
                // Not implemented
            }
        }
    }

    // If no window manager is available, the field stays null, the remove target is never added,
    // and fontScale keeps its previous value.
    private fun initWindowManager() {
        val windowManager = getWindowManagerUseCase.getWindowManager(context)
        if (windowManager == null) {
            return
        }
        this.windowManager = windowManager
        fontScale = FontBoost.adjustFontScale(context, config)
    }

    // Overlays are refreshed only when FontBoost reports that the stored scale needs adjusting;
    // the new scale is stored before the refresh is launched.
    private fun applyFontBoost() {
        if (FontBoost.needsToAdjustFontScale(context, config, fontScale)) {
            fontScale = FontBoost.adjustFontScale(context, config)
            uiScope?.launch {
                refreshAllOverlays()
            }
        }
    }

    private fun onThemeChanged() {
        postThemeUpdate()
    }

    // AUTO defers to the context's current mode; a missing entry counts as not light.
    private fun computeLightTheme(): Boolean {
        val value = lightThemeEntry?.value
        return when (value) {
            UiThemeState.AUTO -> UiThemeState.getLightMode(context)
            else -> value != null && value.isLight
        }
    }

    // Computes the theme once and applies it to every overlay inside uiScope; after onDestroy the
    // scope is null and nothing happens.
    private fun applyThemeChange() {
        uiScope?.launch {
            val lightTheme = computeLightTheme()
            for ((_, overlay) in overlays) {
                overlay.lightTheme = lightTheme
            }
        }
    }

    // Picks the outgoing message's contact, else the incoming one, else lastContact. It assigns
    // only when the chosen object is a different instance, so a null overlay or the same reference
    // changes nothing.
    private fun syncOverlayContact(overlay: Overlay?) {
        val messageManager = messageManagerProvider.get()
        var contact = messageManager?.activeOutgoingMessage?.contact
        val candidate = messageManager?.activeIncomingMessage?.contact
        if (contact == null) {
            contact = candidate ?: lastContact
        }
        if (overlay != null && contact !== overlay.contact) {
            overlay.contact = contact
        }
    }

    private fun findContact(id: String?): Contact? {
        val account = accounts.current
        return account.contactList.findById(id)
    }

    private fun refreshOverlaysForContact(contact: Contact) {
        for ((_, overlay) in overlays) {
            if (contact.isSame(overlay.contact)) {
                refreshOverlay(overlay)
            }
        }
    }

    // Triggered by the image callback; updates avatars only for overlays whose contact isSame as
    // the changed one.
    private fun updateOverlaysForContact(contact: Contact) {
        for ((_, overlay) in overlays) {
            if (contact.isSame(overlay.contact)) {
                overlay.updateAvatar()
            }
        }
    }

    // Drops overlays whose contacts are gone before refreshing the modes of those that remain.
    private fun refreshOverlays() {
        removeInvalidOverlays()
        refreshAllOverlays()
    }

    private fun refreshOverlay(overlay: Overlay) {
        overlay.updateMode()
    }

    private fun refreshAllOverlays() {
        for ((_, overlay) in overlays) {
            refreshOverlay(overlay)
        }
    }

    // Every overlay takes the mode of the single configured overlay button.
    private fun applyOverlayMode(overlay: Overlay) {
        overlay.buttonMode = pttButtons.overlayButton.mode
    }

    private fun applyModeToAllOverlays() {
        for ((_, overlay) in overlays) {
            applyOverlayMode(overlay)
        }
    }

    // The recent overlay is never removed here because its key is empty. A contact overlay is
    // removed as invalid when its contact is no longer found or is not authorized; otherwise it
    // receives the contact list's current object. Each removal also persists state through
    // removeOverlayWithAnalytics.
    private fun removeInvalidOverlays() {
        val iterator = overlays.keys.iterator()
        while (iterator.hasNext()) {
            val iteratorId = iterator.next()
            val overlay = overlays[iteratorId]
            if (overlay != null) {
                val contact = overlay.contact
                val contactId = contact?.id
                val foundContact = findContact(contactId)
                if (iteratorId.isNotEmpty() && (foundContact == null || !foundContact.isAuthorized)) {
                    removeOverlayWithAnalytics(overlay, "invalid")
                    continue
                } else if (foundContact != null) {
                    overlay.contact = foundContact
                }
            }
        }
    }

    // Emits the current value, then only changes: a notification that leaves the result the same
    // sends nothing. awaitCancellation keeps the flow alive until the collecting scope is
    // cancelled, and the finally block then unregisters the observer. Only enableOverlays is
    // observed, so a switch of account alone does not emit.
    private fun contactOverlaysEnabledFlow(): Flow<Boolean> = channelFlow {
        var prev = areContactOverlaysEnabled()
        trySend(prev)
        val observer = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                val enabled = areContactOverlaysEnabled()
                if (enabled != prev) {
                    prev = enabled
                    trySend(enabled)
                }
            }
        }
        val enableOverlays = config.enableOverlays
        enableOverlays.addObserver(observer)
        try {
            awaitCancellation()
        } finally {
            enableOverlays.deleteObserver(observer)
        }
    }

    // Same pattern as contactOverlaysEnabledFlow, observing the recentOverlay entry instead.
    private fun recentOverlayEnabledFlow(): Flow<Boolean> = channelFlow {
        var prev = isRecentOverlayEnabled()
        trySend(prev)
        val observer = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                val enabled = isRecentOverlayEnabled()
                if (enabled != prev) {
                    prev = enabled
                    trySend(enabled)
                }
            }
        }
        val recentOverlay = config.recentOverlay
        recentOverlay.addObserver(observer)
        try {
            awaitCancellation()
        } finally {
            recentOverlay.deleteObserver(observer)
        }
    }

    private fun setDragState(newDragging: Boolean, newHovering: Boolean) {
        draggingState.value = newDragging
        hoveringState.value = newHovering
    }

    private fun setDragTargetVisible(visible: Boolean) {
        composeView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    // On Android R and later, inset sizes are subtracted from the current window metrics. For 1080
    // by 2400 bounds with an 80 top inset, a 48 bottom inset and no side insets, verticalRange
    // becomes 0 to 2272 and screenBounds 1080 by 2320, because only the top inset is taken from
    // its height. Older versions take the vertical range from the app display height and the
    // bounds from the real display size. Returns without change when no window manager exists.
    private fun updateWindowBounds() {
        val windowManager = this.windowManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // WindowManager.CurrentWindowMetrics
            val metrics = windowManager.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() or WindowInsets.Type.statusBars())
            val vertical = metrics.bounds.height() - insets.top - insets.bottom
            verticalRange = 0 to vertical
            screenBounds = Rect(
                    0,
                    0,
                    metrics.bounds.width() - insets.right - insets.left,
                    metrics.bounds.height() - insets.top)
        } else {
            // Deprecated as of API level 30, use [WindowManager.getCurrentWindowMetrics] instead.
            @Suppress("DEPRECATION") val display: Display? = windowManager.defaultDisplay
            val normalMetrics = DisplayMetrics()
            val freshMetrics = DisplayMetrics()
            display?.getMetrics(normalMetrics)
            display?.getRealMetrics(freshMetrics)
            verticalRange = 0 to normalMetrics.heightPixels
            screenBounds = Rect(0, 0, freshMetrics.widthPixels, freshMetrics.heightPixels)
        }
    }

    // Starts from what getDisplaySize writes into the point, moves y up by the bottom margin and
    // sets x to the left margin. It then steps up by overlay_initial_margin for each overlay, in
    // map order, that already covers the point, stopping at the first that does not. If y starts
    // at 2000 with a 200 bottom margin and a 100 step, one covering overlay gives y 1700.
    private fun computeDefaultPosition(): Point {
        val point = Point(0, 0)
        windowManager?.let {
            getDisplaySize(it, point)
        }
        point.y -= UiHelper.getDimensionPixelSize(context, R.dimen.overlay_initial_bottom_margin)
        point.x = UiHelper.getDimensionPixelSize(context, R.dimen.overlay_initial_left_margin)
        for (overlay in overlays.values) {
            if (overlay.isTouchInside(point.x, point.y)) {
                point.y -= UiHelper.getDimensionPixelSize(context, R.dimen.overlay_initial_margin)
            } else {
                break
            }
        }
        return point
    }

    // Contact overlays are always removable; the recent overlay is removable only when its setting
    // is local.
    private fun isOverlayAllowed(overlay: Overlay): Boolean {
        return if (overlay.buttonType == PttButtonType.RecentOverlay) {
            isRecentOverlayLocal()
        } else {
            true
        }
    }

    // The setting counts as local when no server entry exists for it.
    private fun isRecentOverlayLocal(): Boolean {
        return !config.recentOverlay.serverEntryExists
    }

    /**
     * Determines if the overlay is within the bounds defined by the [dropBounds] target rectangle.
     *
     * @param overlay overlay containing the current offset.
     * @return True if overlay is inside drop bounds; otherwise, false.
     */
    private fun isOverlayInDropBounds(overlay: Overlay): Boolean {
        // Edges are inclusive: with left 100 and right 300, an x offset of 300 still counts. Until
        // the remove target reports its rectangle, dropBounds is null and nothing is in range.
        val bounds = dropBounds ?: return false
        val pos = overlay.currentOffset
        val x = pos.x
        val y = pos.y
        if (bounds.left <= x && x <= bounds.right) {
            return bounds.top <= y && y <= bounds.bottom
        }
        return false
    }

    // Returns null when either owner is missing or adding the window throws BadTokenException. A
    // null contact makes the recent overlay under the empty key. When the key already exists, the
    // existing overlay is returned unchanged and the passed position and date are ignored.
    private fun createOverlay(
            linkedContact: Contact?,
            created: Date,
            x: Int,
            y: Int): Overlay? {
        val lifecycleOwner = this.lifecycleOwner ?: return null
        val saveStateRegistryOwner = this.savedStateOwner ?: return null
        val defaultPosition = if (x == UNSET_X && y == UNSET_Y) {
            computeDefaultPosition()
        } else {
            null
        }
        val computedX = defaultPosition?.x ?: x
        val computedY = defaultPosition?.y ?: y
        return try {
            // The remove target is created lazily with the first overlay.
            if (composeView == null) {
                createComposeView()
            }
            // The image callback is installed once and routes avatar changes to
            // updateOverlaysForContact.
            if (overlayImageUseCase.contactCallback == null) {
                overlayImageUseCase.contactCallback = object : OverlayImageUseCase.Callback {
                    override fun onContactImageChanged(contact: Contact) {
                        updateOverlaysForContact(contact)
                    }
                }
            }
            val wrappedId = linkedContact?.id ?: ""
            if (!overlays.containsKey(wrappedId)) {
                val overlay = Overlay(
                        lifecycleOwner,
                        saveStateRegistryOwner,
                        getWindowContextUseCase.getWindowContext(context),
                        if (linkedContact == null) {
                            PttButtonType.RecentOverlay
                        } else {
                            PttButtonType.Overlay
                        },
                        windowManager,
                        this,
                        created,
                        computedX,
                        computedY,
                        messageManagerProvider.get(),
                        recents,
                        languageManager,
                        displayNames,
                        uiManager,
                        contactInfo,
                        overlayImageUseCase,
                        keyProcessorProvider,
                        diagnosticsProvider,
                        audioManagerProvider,
                        blueParrottSdkConnectionProvider,
                        accounts,
                        recentTimerFactory,
                        ioDispatcher,
                        config,
                        logger,
                        verticalRange = { this.verticalRange })
                // Contact, theme and mode are set before the overlay is added to the map.
                overlay.contact = linkedContact
                overlay.lightTheme = computeLightTheme()
                applyOverlayMode(overlay)
                overlays[wrappedId] = overlay
                overlay
            } else {
                overlays[wrappedId]
            }
        } catch (e: WindowManager.BadTokenException) {
            logger.writeError("$LOG_PREFIX Failed to create an overlay", e)
            null
        }
    }

    // The key is derived from the type, so the recent overlay is removed under the empty key even
    // while it shows a contact. Removing the recent overlay clears its config setting instead of
    // sending analytics, and both paths save state afterwards.
    private fun removeOverlayWithAnalytics(overlay: Overlay, analyticsMethod: String) {
        val wrappedId = if (overlay.buttonType == PttButtonType.RecentOverlay) {
            ""
        } else {
            overlay.contact?.id ?: ""
        }
        overlays.remove(wrappedId)
        overlay.destroy()
        if (overlay.buttonType == PttButtonType.Overlay) {
            analytics.get().trackEvent(
                    OverlayAnalyticsEvent.overlayRemoved(overlay, analyticsMethod, countContactOverlays()))
        } else {
            config.recentOverlay.value = false
        }
        saveOverlayState()
    }

    // Enabling rebuilds contact overlays at their saved positions and creation dates, skipping the
    // recent entry and contacts that are no longer found; keys that already exist are left as they
    // are. Disabling destroys every contact overlay, keeps the recent one and saves, so the stored
    // list afterwards holds at most the recent overlay.
    private fun setContactOverlaysEnabled(enabled: Boolean) {
        if (enabled) {
            for (saved in loadPersistedOverlays()) {
                val contact = if (saved.id.isEmpty()) {
                    null
                } else {
                    findContact(saved.id)
                }
                if (contact != null) {
                    createOverlay(contact, saved.created, saved.lastX, saved.lastY)
                }
            }
        } else {
            overlays.entries.removeIf { (key, overlay) ->
                if (key.isNotEmpty()) {
                    overlay.destroy()
                    true
                } else {
                    false
                }
            }
            saveOverlayState()
        }
    }

    // Enabling uses the saved recent entry's date and position, or the current date and the
    // default position. The previous contact collector is cancelled first so only one runs, and
    // the new one lives in loadScope, so releaseOverlays stops it. The final sync fills the
    // contact straight away from the active messages or lastContact.
    private fun setRecentOverlayEnabled(enabled: Boolean) {
        if (enabled) {
            val overlay = loadPersistedOverlays().find { it.id.isEmpty() }
            val created = overlay?.created ?: Date()
            val x = overlay?.lastX ?: UNSET_X
            val y = overlay?.lastY ?: UNSET_Y
            val recentOverlay = createOverlay(null, created, x, y)
            recentOverlayJob?.cancel()
            recentOverlayJob = loadScope?.launch {
                contactSelector.pttContactFlow.collect { contact ->
                    lastContact = contact?.contact
                    syncOverlayContact(findRecentOverlay())
                    refreshAllOverlays()
                }
            }
            syncOverlayContact(recentOverlay)
        } else {
            // Disabling stops the collector, removes only the empty-key recent overlay, then
            // saves.
            recentOverlayJob?.cancel()
            recentOverlayJob = null
            overlays.entries.removeIf { (key, overlay) ->
                if (key.isEmpty()) {
                    overlay.destroy()
                    true
                } else {
                    false
                }
            }
            saveOverlayState()
        }
    }
}
