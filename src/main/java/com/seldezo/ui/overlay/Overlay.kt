package com.seldezo.ui.overlay

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.seldezo.accounts.Accounts
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.recents.Recents
import com.seldezo.ui.RecentsTimerImpl
import com.seldezo.ui.SafeComposeView
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.util.FontBoost
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import java.util.Date
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One floating talk button in its own window over other apps. A contact overlay talks to its
 * contact; the recent overlay (no contact of its own) follows the latest conversation.
 */
class Overlay(
    lifecycleOwner: LifecycleOwner,
    savedStateRegistryOwner: SavedStateRegistryOwner,
    private val context: Context,
    val buttonType: PttButtonType,
    private val windowManager: WindowManager?,
    private val manager: OverlayManager,
    val created: Date,
    x: Int,
    y: Int,
    private val messageManager: MessageManager?,
    recents: Recents,
    languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val uiManager: UiManager,
    contactInfo: ContactInfoUseCase,
    private val overlayImageUseCase: OverlayImageUseCase,
    private val keyProcessorProvider: Provider<PttKeyProcessor>,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val accounts: Accounts,
    recentTimerFactory: Provider<RecentsTimerImpl>,
    private val ioDispatcher: CoroutineDispatcher,
    private val config: Config,
    private val logger: Logger,
    private val verticalRange: () -> Pair<Int, Int>
) {
    private val uiState = MutableStateFlow(OverlayUiState(isRecent = buttonType == PttButtonType.RecentOverlay))
    private val lightThemeState = MutableStateFlow(true)
    private val scope = ScopeHelper.supervisor(Dispatchers.Main)
    private val subtitleUseCase = OverlaySubtitleUseCase(
            recentTimerFactory, recents, languageManager, contactInfo, messageManager, ioDispatcher)
    private val pttButton = OverlayControlPttButton(
            if (buttonType == PttButtonType.RecentOverlay) "overlay_recent" else "overlay",
            buttonType.name,
            PttButtonMode.HOLD_TO_TALK,
            buttonType,
            diagnosticsProvider,
            audioManagerProvider,
            blueParrottSdkConnectionProvider,
            config,
            logger)
    private val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT).also {
        it.gravity = Gravity.START or Gravity.TOP
        it.x = x
        it.y = y
    }
    private var view: SafeComposeView? = null
    private var contentDimensions = ContentDimensions()
    private var dragStartX = 0
    private var dragStartY = 0
    private var talkPressed = false
    private var destroyed = false

    /** The contact this overlay talks to; null for a recent overlay with nothing to follow yet. */
    var contact: Contact? = null
        set(value) {
            field = value
            subtitleUseCase.contact = value
            pttButton.setButtonContacts(if (value == null) {
                emptyMap()
            } else {
                mapOf(accounts.current.id to mapOf("0" to value.id))
            })
            updateMode()
            updateAvatar()
        }

    /** The level of the message playing or recording, 0 to 1. */
    var audioLevel: Float = 0f
        set(value) {
            field = value
            uiState.update { it.copy(soundLevel = value.coerceIn(0f, 1f)) }
        }

    var lightTheme: Boolean = true
        set(value) {
            val changed = field != value
            field = value
            lightThemeState.value = value
            if (changed) {
                updateAvatar()
            }
        }

    var buttonMode: PttButtonMode = PttButtonMode.HOLD_TO_TALK
        set(value) {
            field = value
            pttButton.mode = value
            uiState.update {
                it.copy(isPttEnabled = value != PttButtonMode.DISABLED && value != PttButtonMode.NONE,
                        isPttToggle = value == PttButtonMode.TOGGLE)
            }
        }

    /** Where the middle of the panel is on the screen; the remove target is tested against it. */
    val currentOffset: Point
        get() = Point(
                params.x + (contentDimensions.horizontalPadding + contentDimensions.width / 2f).toInt(),
                params.y + (contentDimensions.verticalPadding + contentDimensions.height / 2f).toInt())

    init {
        subtitleUseCase.callback = { refreshSubtitle() }
        createView(lifecycleOwner, savedStateRegistryOwner)
    }

    /** Recomputes whether the contact is talking or receiving, and the texts that go with it. */
    fun updateMode() {
        val contact = this.contact
        val mode = when {
            contact == null -> OverlayMode.RESTING
            contact.isSame(messageManager?.activeOutgoingMessage?.contact) -> OverlayMode.TALKING
            contact.isSame(messageManager?.activeIncomingMessage?.contact) -> OverlayMode.RECEIVING
            else -> OverlayMode.RESTING
        }
        if (subtitleUseCase.mode != mode) {
            subtitleUseCase.mode = mode
        }
        val title = contact?.let { displayNames.getContactDisplayNameSafe(it) }
        uiState.update {
            it.copy(title = title,
                    mode = mode,
                    subtitle = subtitleUseCase.statusText,
                    subtitleIcon = subtitleUseCase.statusIcon,
                    soundLevel = if (mode == OverlayMode.RESTING) 0f else it.soundLevel,
                    fontScale = FontBoost.getFontScale(context, config))
        }
    }

    /** Loads the contact's picture again, e.g. after it changed or the theme switched. */
    fun updateAvatar() {
        val contact = this.contact
        val lightTheme = this.lightTheme
        scope.launch {
            val bitmap = withContext(ioDispatcher) {
                overlayImageUseCase.getContactBitmap(contact, lightTheme)
            }
            if (contact === this@Overlay.contact && lightTheme == this@Overlay.lightTheme) {
                uiState.update { it.copy(profileIcon = bitmap) }
            }
        }
    }

    fun moveTo(x: Int, y: Int) {
        params.x = x
        params.y = y
        updateLayout()
    }

    fun isTouchInside(x: Int, y: Int): Boolean {
        val view = this.view ?: return false
        return Rect(params.x, params.y, params.x + view.width, params.y + view.height).contains(x, y)
    }

    /** Ends a message started from this overlay's talk button. */
    fun releaseTalk() {
        if (talkPressed) {
            talkPressed = false
            keyProcessorProvider.get().buttonRelease(pttButton, null, null)
        }
    }

    fun toPersist(): OverlayPersist = OverlayPersist(contact?.id ?: "", params.x, params.y, created)

    fun destroy() {
        if (destroyed) return
        destroyed = true
        releaseTalk()
        subtitleUseCase.callback = null
        subtitleUseCase.stop()
        scope.cancel()
        view?.let {
            it.disposeContent()
            try {
                windowManager?.removeView(it)
            } catch (e: IllegalArgumentException) {
                logger.writeError("${OverlayManagerImpl.LOG_PREFIX} Overlay view was not attached", e)
            }
        }
        view = null
    }

    private fun createView(lifecycleOwner: LifecycleOwner, savedStateRegistryOwner: SavedStateRegistryOwner) {
        val windowManager = this.windowManager ?: return
        val view = SafeComposeView(context)
        view.setViewTreeLifecycleOwner(lifecycleOwner)
        view.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner)
        view.setContent {
            val lightTheme by lightThemeState.collectAsState()
            val state by uiState.collectAsState()
            AppTheme(isLight = lightTheme) {
                OverlayContent(state, ::onDrag, ::onAction)
            }
        }
        windowManager.addView(view, params)
        this.view = view
    }

    private fun refreshSubtitle() {
        uiState.update { it.copy(subtitle = subtitleUseCase.statusText, subtitleIcon = subtitleUseCase.statusIcon) }
    }

    private fun onDrag(state: OverlayDragState, offset: Offset, dimensions: ContentDimensions) {
        contentDimensions = dimensions
        when (state) {
            OverlayDragState.Start -> {
                dragStartX = params.x
                dragStartY = params.y
            }
            OverlayDragState.Drag -> {
                val (top, bottom) = verticalRange()
                val maxY = bottom - (view?.height ?: 0) + dimensions.verticalPadding.toInt()
                params.x = dragStartX + offset.x.toInt()
                params.y = (dragStartY + offset.y.toInt()).coerceIn(top - dimensions.verticalPadding.toInt(),
                        maxOf(top, maxY))
                updateLayout()
                manager.onOverlayMoving(this)
            }
            OverlayDragState.End -> {
                manager.onOverlayDoneMoving(this)
                manager.saveOverlayState()
            }
        }
    }

    private fun onAction(action: OverlayAction) {
        when (action) {
            OverlayAction.OVERLAY_CLICKED -> contact?.let {
                uiManager.openTalkScreen(it, null, null, ContactSelectionSource.None)
            }
            OverlayAction.TALK_CLICKED -> onTalk()
        }
    }

    // A toggle button starts and stops with one click each; otherwise the press starts the
    // message and the click that its release reports ends it.
    private fun onTalk() {
        if (contact == null) return
        val keyProcessor = keyProcessorProvider.get()
        if (buttonMode == PttButtonMode.TOGGLE) {
            keyProcessor.buttonPress(pttButton, null, null)
            keyProcessor.buttonRelease(pttButton, null, null)
        } else if (talkPressed) {
            releaseTalk()
        } else {
            talkPressed = true
            keyProcessor.buttonPress(pttButton, null, null)
        }
    }

    private fun updateLayout() {
        val view = this.view ?: return
        try {
            windowManager?.updateViewLayout(view, params)
        } catch (e: IllegalArgumentException) {
            logger.writeError("${OverlayManagerImpl.LOG_PREFIX} Can't move the overlay", e)
        }
    }
}

/** Writes the size of the screen the overlays live on into [point]. */
internal fun getDisplaySize(windowManager: WindowManager, point: Point) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = windowManager.currentWindowMetrics.bounds
        point.set(bounds.width(), bounds.height())
    } else {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        point.set(metrics.widthPixels, metrics.heightPixels)
    }
}
