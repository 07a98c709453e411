/*
 * Shows a full-screen, always-on car screen where the whole surface is one gesture pad. Touches go
 * from onTouchEvent into a GestureDetector, and its callbacks turn taps, double taps and flings
 * into push-to-talk toggling, online-status cycling, contact switching, map opening and message
 * replay through the injected managers. updateUi redraws the contact name, status icon, background
 * colour and solo/busy labels from contactSelector, the message manager and onlineStatus. It runs
 * on resume, on picture-in-picture changes and for handled events, and it refreshes the cached
 * selectedContact that the tap and event handlers read. onStart turns car mode on, onUserLeaveHint
 * shrinks the screen to picture-in-picture, and exitCarMode turns car mode off and returns to the
 * main screen.
 */
package com.seldezo.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.util.Rational
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.client.core.analytics.CarModeAnalytics
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.SelectedContact
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageTheme
import com.seldezo.databinding.ActivityCarModeBinding
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.Event
import com.seldezo.messages.MessageManager
import com.seldezo.messages.ReplaySource
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.pttbuttons.PttButtonType

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject
import javax.inject.Provider

import kotlin.math.abs
import kotlin.math.round

/**
 * Activity to use PTT in the car.
 *
 *
 * - Single tap: toggle PTT on/off
 * - Double tap: toggle the online status
 * - Long press (hold): No action
 * - Fling up: Open Google Maps navigation
 * - Fling down: Re-play last message
 * - -> Swipe/fling: Switch to the previous contact
 * - <- Swipe/fling: Switch to the next contact
 *
 */
@AndroidEntryPoint
class CarModeActivity : Hilt_CarModeActivity(), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

    companion object {
        /**
         * Multiplied by density squared to give the minimum squared fling speed, so the threshold
         * grows with screen density.
         */
        private const val flingScaleFactor = 1000000

        /**
         * Factor applied to the name text and to the icon and label scales while in
         * picture-in-picture.
         */
        private const val pipTextScale = .5f

        /**
         * GONE rather than INVISIBLE, so the hidden status icon gives up its layout space in the
         * small picture-in-picture window.
         */
        const val hiddenVisibility = View.GONE
    }

    @Inject
    lateinit var alerter: Alerter

    @Inject
    lateinit var analyticsProvider: Provider<AnalyticsController>

    @Inject
    lateinit var contactInfo: ContactInfoUseCase

    @Inject
    lateinit var contactManager: ContactManager

    @Inject
    lateinit var contactSelector: ContactSelector

    @Inject
    lateinit var displayNames: DisplayNames

    @Inject
    lateinit var messageManagerProvider: Provider<MessageManager>

    @Inject
    lateinit var onlineStatus: OnlineStatusManager

    @Inject
    lateinit var phoneCallStateMonitor: PhoneCallStateMonitor

    @Inject
    lateinit var pttAnalytics: PttErrorAnalytics

    @Inject
    lateinit var uiManager: UiManager

    private var binding: ActivityCarModeBinding? = null
    /**
     * Throws if read while binding is null. It is only read in onCreate, right after the inflate
     * that sets binding.
     */
    private val safeBinding: ActivityCarModeBinding
        get() = binding!!

    private lateinit var gestureDetector: GestureDetector

    private lateinit var contactNameView: TextView
    private lateinit var contactStatusView: ImageView
    private lateinit var microphoneIconView: ImageView
    private lateinit var audioLevelIndicator: RoundAudioLevelIndicator
    private lateinit var soloStatusView: TextView
    private lateinit var busyStatusView: TextView

    /**
     * Cached copy of the selection. It is refreshed only in updateUi and read by handleEvent and
     * onPttTap.
     */
    private var selectedContact: SelectedContact? = null

    private var inPictureInPicture = false

    private var backgroundAnimator: ValueAnimator? = null

    /**
     * Colours are resolved once in onCreate and used as background targets: idle, sending and
     * receiving.
     */
    private var actionBarColor: Int = 0
    private var sendingRingColor: Int = 0
    private var receivingRingColor: Int = 0

    private var flingThreshold: Int = 0
    /**
     * The layout's original name size in pixels, kept so picture-in-picture scaling is always
     * taken from the same base and does not compound.
     */
    private var baseTextSize: Float = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enters full screen before the content is set. onDestroy undoes it.
        setDefaultWindowLayout(false)

        actionBarColor = ResourcesCompat.getColor(resources, R.color.action_bar_dark, null)
        sendingRingColor = ResourcesCompat.getColor(resources, R.color.ptt_button_ring_sending_dark, null)
        receivingRingColor = ResourcesCompat.getColor(resources, R.color.ptt_button_ring_receiving_dark, null)

        // Any failure while inflating or finding views ends the activity at once. binding then
        // stays null, and updateUi and handleEvent check for that and exit.
        try {
            binding = ActivityCarModeBinding.inflate(layoutInflater)
            setContentView(safeBinding.root)

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            contactNameView = findViewById(com.seldezo.R.id.contactName)
            contactStatusView = findViewById(com.seldezo.R.id.contactStatus)
            microphoneIconView = findViewById(com.seldezo.R.id.micIcon)
            audioLevelIndicator = findViewById(com.seldezo.R.id.roundAudioLevelIndicator)
            soloStatusView = findViewById(com.seldezo.R.id.appStatusIndicatorSolo)
            busyStatusView = findViewById(com.seldezo.R.id.appStatusIndicatorBusy)
        } catch (ex: Throwable) {
            logger.writeError("Can't start Car Mode activity", ex)
            finish()
            return
        }

        val scale = resources.displayMetrics.density
        // Compared with the squared fling speed, so this equals (1000 × density)². At density 2 it
        // is 4,000,000, a speed of 2000 px/s. At density 3 it is 9,000,000, a speed of 3000 px/s.
        flingThreshold = round(flingScaleFactor * scale * scale).toInt()

        baseTextSize = contactNameView.textSize

        // Setting the double-tap listener makes single taps arrive through onSingleTapConfirmed
        // only after the double-tap timeout, so a double tap never also toggles PTT.
        gestureDetector = GestureDetector(this, this).apply {
            setOnDoubleTapListener(this@CarModeActivity)
            setIsLongpressEnabled(false)
        }

        updateStatusLabels()
    }

    override fun onDestroy() {
        super.onDestroy()

        setDefaultWindowLayout(true)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        toggleOnlineStatus()
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Reported on every touch down, including ones that later turn into flings or double taps.
        pttAnalytics.onPttDown(null)
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Compares the squared velocities with the squared threshold, which avoids a square root.
        // Example at density 2: velocityX 1000 and velocityY 1500 give 3,250,000, which is below
        // 4,000,000, so the fling is ignored.
        if (velocityY * velocityY + velocityX * velocityX < flingThreshold)
            return true

        // One axis must be more than twice the other. velocityX 300 with velocityY -2500 is
        // vertical and upward (negative Y), so it opens maps. A diagonal such as 2000 and 2500
        // matches neither test and does nothing.
        if (abs(velocityX) * 2 < abs(velocityY)) {
            // Y direction flings are onto/into Google Maps and message replay.
            if (velocityY > 0) replayLastMessage() // Down, repeat the last message.
            else openMaps() // Up, open Google Maps.
        }
        if (abs(velocityY) * 2 < abs(velocityX)) {
            // X direction flings are used to change contact selection.
            if (velocityX > 0) selectPreviousContact() // -> Swipe.
            else selectNextContact() // <- Swipe.
        }

        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Update UI if inPictureInPicture state changed.
        if (isInPictureInPictureMode != inPictureInPicture) {
            logger.write("(CAR MODE) pip changed: $isInPictureInPictureMode")
            inPictureInPicture = isInPictureInPictureMode
            updateUi()
        }
    }

    override fun onResume() {
        super.onResume()

        updateUi()

        // Returning to the foreground ends the background period that onUserLeaveHint started.
        CarModeAnalytics.stopBackground()
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        onPttTap()
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()

        applyDisplaySettings()

        // The session starts only when car mode was off. Coming back from the background or from
        // picture-in-picture, with car mode still on, does not start a second session.
        if (!uiManager.getCarMode()) {
            uiManager.setCarMode(true)
            logger.write("(CAR MODE) is ON")

            CarModeAnalytics.startSession()
        }
    }

    override fun onStop() {
        super.onStop()

        // Lets the screen sleep while car mode is not visible. applyDisplaySettings adds the flag
        // again in onStart.
        restoreDisplaySettings()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch on the activity goes through the detector first. The superclass sees it only
        // when the detector reports it as not handled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        // A 10:16 portrait ratio matches the upright car layout. If entering picture-in-picture
        // throws, the exception is only logged and the activity simply goes to the background.
        if (UiHelper.hasSystemFeature(applicationContext, PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            val builder = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(10, 16))
            try {
                enterPictureInPictureMode(builder.build())
            } catch (t: Throwable) {
                logger.write("(CAR MODE) Exception entering car mode: $t")
            }
        }

        // Recorded even when picture-in-picture is unavailable.
        CarModeAnalytics.startBackground()
    }

    fun exitCarMode() {
        if (uiManager.getCarMode()) {
            uiManager.setCarMode(false)
            logger.write("(CAR MODE) is OFF")

            // endSession may yield no event, in which case nothing is tracked.
            CarModeAnalytics.endSession()?.let {
                analyticsProvider.get().trackEvent(it)
            }
        }

        finish()

        // Opens app's main screen.
        uiManager.showMainScreen(false, false)
    }

    override fun handleEvent(event: Event) {
        super.handleEvent(event)

        // Events can arrive after onCreate failed and left the views uninitialised.
        if (binding == null) {
            return
        }

        when (event.type) {
            0, 1, 2 -> updateUi()

            7 -> {
                // The local copy allows a smart cast, since the field is mutable. Event 7 is acted
                // on only when a contact is selected and the changed list contains it.
                val selectedContact = selectedContact
                if (selectedContact != null) {
                    if ((event as ContactListChangedEvent).find(selectedContact.contact)) {
                        updateUi()
                    }
                }
            }

            21, 22, 23, 24, 25, 54, 181 -> updateUi()
        }
    }

    fun updateStatusLabels() {
        soloStatusView.text = _locale.optString("details_solo")
        busyStatusView.text = _locale.optString("status_busy")
    }

    override fun applyWindowInsets(window: Window, rootView: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Horizontal insets become padding. The top and bottom insets become the heights of the
        // edge views, so the background reaches the screen edges.
        bottomInset.value = bottom

        applyPadding(rootView, left, 0, right, 0)
        UiHelper.setHeight(findViewById<View>(com.seldezo.R.id.topEdge), top)
        UiHelper.setHeight(findViewById<View>(com.seldezo.R.id.bottomEdge), bottom)
        window.setBackgroundDrawable(createWindowBackground(0, left, right))
    }

    private fun endOutgoingMessageIfActive(): Boolean {
        val messageManager = messageManagerProvider.get()
        // Returns true only when there was an active outgoing message and it was ended. Callers
        // use this to make a tap stop sending.
        if (messageManager != null) {
            if (messageManager.activeOutgoingMessage != null) {
                logger.write("(CAR MODE) Message end")
                messageManager.endOutgoingMessage()
                return true
            }
        }

        return false
    }

    private fun applyScale(scale: Float, vararg views: View) {
        for (view in views) {
            view.scaleX = scale
            view.scaleY = scale
        }
    }

    private fun animateBackground(view: View, colorTo: Int, duration: Long = 100) {
        backgroundAnimator?.cancel()
        // A background that is not a plain colour counts as 0. The running animation is cancelled
        // before the equality check, so a target equal to the current colour leaves the view at
        // whatever colour it had reached.
        val colorFrom = (view.background as? ColorDrawable)?.color ?: 0
        if (colorTo == colorFrom) return

        backgroundAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
            this.duration = duration
            addUpdateListener { updateBackgroundColor(view, it) }
            start()
        }
    }

    private fun endIncomingMessages() {
        messageManagerProvider.get().endMessagesFromOthers(null)
    }

    private fun getStatusDrawable(contact: Contact): Drawable? {
        // Always uses the dark-theme icon set, to match the dark car layout.
        val imageInfo = contactInfo.getStatusIcon(contact, ImageTheme.DARK)
        return _imageLoader.getUnoptimizedDrawable(imageInfo.name, imageInfo.type)
    }

    private fun launchGeoIntent() {
        // A bare geo URI with ACTION_VIEW opens whichever installed app handles map locations.
        // Having none is logged, not raised.
        val gmmIntentUri = Uri.parse("geo:")
        val geoIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        try {
            startActivity(geoIntent)
        } catch (ex: ActivityNotFoundException) {
            logger.write("(CAR MODE) No app to open maps: $ex")
        }
    }

    private fun onPttTap() {
        // A tap while sending ends the message, which is what makes PTT a toggle. Only when
        // nothing was being sent does the tap try to start one.
        val endedReceiving = endOutgoingMessageIfActive()
        if (endedReceiving) return

        val selectedContact = selectedContact
        if (selectedContact != null) {
            val contact = selectedContact.contact
            // A channel with status 0 is connected instead of being talked to, so that tap sends
            // no message.
            if (contact is Channel && contact.status == 0) {
                // Channel is not connected: connect to it.
                logger.write("(CAR MODE) Connecting to channel $selectedContact")
                trackCarModeAction("connect_channel")
                contactManager.connectChannel(contact, false, false)
                return
            }

            // When audio can't be recorded, an alert plays and an outgoing-message error is logged
            // to analytics.
            if (!phoneCallStateMonitor.canRecordAudio) {
                // Audio can't be recorded at the moment.
                alerter.onPttPressWithNoMicrophone()
                pttAnalytics.onMessageOutError(null, null, contact)
                return
            }

            // PTT tap action
            logger.write("(CAR MODE) Message begin (toggle) for $selectedContact")
            trackCarModeAction("talk_toggle")
            // With no selected contact, a tap that ended no message does nothing.
            messageManagerProvider.get()?.startOutgoingMessage(PttButtonType.CarMode)
        }
    }

    private fun openMaps() {
        logger.write("(CAR MODE) fling up, opening Google Maps")
        trackCarModeAction("map_open")
        launchGeoIntent()
    }

    private fun replayLastMessage() {
        logger.write("(CAR MODE) replaying the last message")
        trackCarModeAction("message_replay")
        messageManagerProvider.get()?.repeatLastIncomingMessage(ReplaySource.CAR_MODE)
    }

    private fun selectNextContact() {
        logger.write("(CAR MODE) switching to the next contact")
        trackCarModeAction("next_recent")
        // Both directions of audio are stopped before the selection moves, so sending and playback
        // don't carry over to the new contact.
        endOutgoingMessageIfActive()
        endIncomingMessages()
        alerter.onDefaultContactSelected()
        contactSelector.selectNextRecent(ContactSelectionSource.CarMode, true)
    }

    private fun selectPreviousContact() {
        logger.write("(CAR MODE) switching to the previous contact")

        trackCarModeAction("previous_recent")
        endOutgoingMessageIfActive()
        endIncomingMessages()
        alerter.onDefaultContactSelected()
        contactSelector.selectPreviousRecent(ContactSelectionSource.CarMode, true)
    }

    private fun toggleOnlineStatus() {
        trackCarModeAction("status_toggle")
        val signInManager = _signInManager.get()
        // A status of 0 is used whenever the user is signed out, or is neither signing in nor
        // signed in.
        val currentStatus = if (!signInManager.isSignedOut && (signInManager.isSigningIn || signInManager.isSignedIn)) {
            onlineStatus.effectiveOnlineStatus
        } else {
            0
        }
        // With status 0 the double tap only starts sign-in when the user is not signed in yet, and
        // the status is left unchanged.
        if (currentStatus == 0) {
            if (!signInManager.isSignedIn) {
                signInManager.signIn()
            }
            return
        }

        val newStatus: Int
        val soloMode: Boolean
        val newStatusString: String
        // This cycles three states. Status 2 without solo becomes 2 with solo ("solo"). Status 2
        // with solo becomes 3 ("busy"). Any other non-zero status becomes 2 without solo
        // ("available").
        if (currentStatus == 2) {
            soloMode = !signInManager.isSoloModeActive
            newStatus = if (soloMode) {
                2
            } else {
                3
            }
            newStatusString = if (soloMode) {
                "solo"
            } else {
                "busy"
            }
        } else {
            newStatus = 2
            soloMode = false
            newStatusString = "available"
        }
        signInManager.setOnlineStatus(newStatus, soloMode)
        analyticsProvider.get().trackEvent(UserActionAnalyticsEvent.statusChanged(newStatus, soloMode))
        if (!signInManager.isSignedIn) {
            signInManager.signIn()
        }
        logger.write("(CAR MODE) toggle status to $newStatusString")

        // Speaks the new state, so the driver need not look at the screen.
        alerter.announce(newStatusString, null)
    }

    private fun trackCarModeAction(action: String) {
        // Actions for which createActionEvent returns null are not tracked.
        CarModeAnalytics.createActionEvent(action)?.let {
            analyticsProvider.get().trackEvent(it)
        }
    }

    private fun updateUi() {
        val root = binding?.root ?: return

        // The selection is always read fresh here, so other screens changing it are picked up on
        // the next update.
        selectedContact = contactSelector.selectedContact

        val contact = selectedContact?.contact
        contactNameView.text = SpannableString(
            if (contact != null) {
                displayNames.getContactDisplayName(contact, contact.displayName)
                    ?: ""
            } else {
                _locale.optString("car_mode_no_contact_selected")
            }
        )
        // Scaling is always applied from baseTextSize. A 48 px name becomes 24 px in
        // picture-in-picture and returns to 48 px afterwards.
        val scale = if (inPictureInPicture) pipTextScale else 1f
        contactNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale)
        applyScale(scale, microphoneIconView, soloStatusView, busyStatusView)

        val hideStatus = inPictureInPicture
        // Visibility is written only when it needs to change.
        if (contactStatusView.visibility != hiddenVisibility && hideStatus) {
            contactStatusView.visibility = hiddenVisibility
        } else if (contactStatusView.visibility != View.VISIBLE && !hideStatus) {
            contactStatusView.visibility = View.VISIBLE
        }

        if (contact != null) {
            contactStatusView.setImageDrawable(getStatusDrawable(contact))
        }

        val outgoingMessage = messageManagerProvider.get()?.activeOutgoingMessage
        val incomingMessage = messageManagerProvider.get()?.activeIncomingMessage
        // An active outgoing message takes priority over an incoming one. In either case the
        // selection follows the other party of the message, and the background fades to the
        // matching ring colour.
        if (outgoingMessage != null) {
            val outgoingContact = outgoingMessage.contact
            if (outgoingContact != null && !outgoingContact.isSame(contact)) {
                // Select the contact the message is being sent to.
                contactSelector.setSelectedContact(outgoingMessage.contact, source = ContactSelectionSource.CarMode)
            }
            animateBackground(root, sendingRingColor)
            audioLevelIndicator.start()
        } else if (incomingMessage != null) {
            if (!incomingMessage.isSameContact(contact)) {
                contactSelector.setSelectedContact(incomingMessage.contact, source = ContactSelectionSource.CarMode)
            }
            animateBackground(root, receivingRingColor)
            audioLevelIndicator.start()
        } else {
            // The fade back to idle takes 200 ms, twice the default.
            animateBackground(root, actionBarColor, 200)
            audioLevelIndicator.stop()
        }

        when {
            // Busy is checked first, so when busy and solo are both active only the busy label
            // shows. INVISIBLE keeps the labels' layout space, so the layout does not shift.
            onlineStatus.effectiveBusyStatusActive -> {
                busyStatusView.visibility = View.VISIBLE
                soloStatusView.visibility = View.INVISIBLE
            }
            onlineStatus.effectiveSoloModeActive -> {
                busyStatusView.visibility = View.INVISIBLE
                soloStatusView.visibility = View.VISIBLE
            }
            else -> {
                busyStatusView.visibility = View.INVISIBLE
                soloStatusView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Car mode takes the whole screen without the status bar; true gives the window back its
     * default layout.
     */
    private fun setDefaultWindowLayout(default: Boolean) {
        // Passing true clears the full-screen flag, and false sets it. onCreate passes false and
        // onDestroy passes true.
        if (default) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** The screen stays on while car mode is visible. */
    private fun applyDisplaySettings() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun restoreDisplaySettings() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun updateBackgroundColor(view: View, animator: ValueAnimator) {
        // Safe to cast because the ArgbEvaluator set in animateBackground produces Int colours.
        val color = animator.animatedValue as Int
        view.setBackgroundColor(color)
    }
}
