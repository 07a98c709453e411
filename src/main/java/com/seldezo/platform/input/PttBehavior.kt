/*
 * Turns PTT button presses and releases into starting or ending outgoing voice messages. onPress
 * either starts at once through startPress or, when voice commands want accessory clicks, defers
 * the press for 200 ms so that a release within that window becomes a voice-command click instead
 * of a transmission. Momentary buttons start a message on press and end the matching one on
 * release. Toggle-mode buttons start on release when nothing is active and end the active message
 * on their next release. lastToggleButton carries state from a toggle press to its release.
 */
package com.seldezo.platform.input

import android.view.KeyEvent
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ContactActions
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.messages.MessageManager
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtonUtils
import com.seldezo.speech.VoiceCommands
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Transmit behavior on press/release depending on different states.
 */
@Singleton
class PttBehavior @Inject constructor(
    private val messageManager: Lazy<MessageManager>,
    private val contactFinder: PttButtonContactFinder,
    private val canSpeakUseCase: CanCurrentUserSpeakInChannelUseCase,
    private val phoneCallStateMonitor: PhoneCallStateMonitor,
    private val voiceCommands: Lazy<VoiceCommands>,
    private val alerter: Lazy<Alerter>,
    private val logger: Logger
) {
    /** Job that will start after PRESS_DELAY_MS if not cancelled by any other action (e.g. release). */
    private var pendingPressJob: Job? = null

    /** Data used to begin a pending press action. */
    private var pendingPress: Triple<PttButtonImpl, KeyEvent?, Int>? = null

    /** Button previously used to toggle transmit. */
    private var lastToggleButton: PttButtonImpl? = null

    /** Scope for delayed press handling on the main thread. */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * On press.
     */
    fun onPress(button: PttButtonImpl, event: KeyEvent?, accessoryButton: Int): ButtonResult {
        // Deferral applies only when no other press is already waiting, voice commands want
        // clicks, and this button type can trigger them.
        if (pendingPress == null &&
            voiceCommands.get().wantsAccessoryClicks &&
            button.type.canTriggerVoiceCommands) {
            val buttonToStop = messageManager.get().getActiveOutgoingMessage()?.button
            // A press from the button that owns the active outgoing message is not deferred and
            // goes straight to startPress.
            if (buttonToStop != button) {
                val data = Triple(button, event, accessoryButton)
                pendingPress = data
                pendingPressJob?.cancel()
                // Runs on the main dispatcher; after the delay the press starts only if
                // pendingPress still holds this same triple, meaning no release cleared it in the
                // meantime.
                pendingPressJob = scope.launch {
                    delay(PRESS_DELAY_MS)
                    pendingPress?.let {
                        if (data == it) {
                            pendingPress = null
                            startPress(it.first, it.second, it.third)
                        }
                    }
                }
                return ButtonResult.HANDLED
            }
        }
        return startPress(button, event, accessoryButton)
    }

    /**
     * On release.
     */
    fun onRelease(button: PttButtonImpl, event: KeyEvent?, accessoryButton: Int): ButtonResult =
        if (pendingPress?.first == button) {
            // A release of the deferred button inside the 200 ms window cancels the delayed start,
            // so the click goes to voice commands and nothing is transmitted.
            pendingPress = null
            pendingPressJob?.cancel()
            pendingPressJob = null
            voiceCommands.get().handleAccessoryClick()
            ButtonResult.HANDLED
        } else {
            handleRelease(button, event, accessoryButton)
        }
    
    private fun handleRelease(button: PttButtonImpl, event: KeyEvent?, accessoryButton: Int): ButtonResult {
        // Toggle buttons can start recording on release, so the microphone is checked first.
        if (button.isToggleMode && !phoneCallStateMonitor.canRecordAudio) {
            return ButtonResult.MIC_NOT_AVAILABLE
        }
        val messageManager = messageManager.get()
        val message = messageManager?.getActiveOutgoingMessage()
        if (message != null) {
            val button2 = message.button
            // Screen buttons end any active message, while other buttons end it only when they
            // match the message's button. In both cases the release is consumed and does not start
            // a second message.
            if (button.type == PttButtonType.Screen || button2 != null && button2.match(button)) {
                messageManager.endOutgoingMessage()
            }
            lastToggleButton = null
            return ButtonResult.HANDLED
        }
        // With nothing active, a momentary button's release has nothing left to do.
        if (!button.isToggleMode) {
            return ButtonResult.IGNORED
        }
        // Set in startPress when a message was active at press time; if that message is gone by
        // now, this release would otherwise start a new one.
        val isSuppressed = lastToggleButton?.match(button) == true
        lastToggleButton = null
        if (isSuppressed) {
            logger.writeDiagnostic(
                "(BUTTONS) Suppressing toggle start: message was killed between press and release for button=" +
                button.shortName
            )
            return ButtonResult.HANDLED
        }
        val index = button.contactIndexForButton(accessoryButton)
        val contactResult = contactFinder.findContact(button, true, index)
        if (contactResult.error) {
            // The no-recipient toast is shown only when the lookup returned no contact at all.
            if (contactResult.contact == null) {
                alerter.get().showOutgoingAudioNoRecipientToast()
            }
            logger.writeDiagnostic(
                "(BUTTONS) Cannot start PTT on release because contact lookup failed " +
                "button=" + button.shortName + " accessoryButton=" + accessoryButton +
                " index=" + index + " hasContact=" + (contactResult.contact != null)
            )
            return ButtonResult.ERROR
        }
        val contactResult2 = contactResult.contact
        val contact = contactResult2?.getContact()
        // A volume key with no contact is reported NOT_HANDLED instead of starting a message
        // without a recipient.
        if (contact == null && event != null && PttButtonUtils.isVolumeUpOrDownKey(event.keyCode)) {
            return ButtonResult.NOT_HANDLED
        }
        if (contact?.restrictContactActions?.contains(ContactActions.DIRECT_VOICE_MESSAGE) == true) {
            logger.writeDiagnostic(
                "(BUTTONS) Cannot start PTT on release because direct voice messages are restricted " +
                "button=" + button.shortName + " contact=" + contact + " accessoryButton=" + accessoryButton +
                " index=" + index
            )
            return ButtonResult.ERROR
        }
        // Toggle-mode start: with no active message and no suppression, this release begins
        // transmitting.
        val manager = messageManager?.startOutgoingMessage(
            button.type,
            button,
            contact,
            contactResult2?.getSubchannel(),
            contactResult2?.getChannelUser()
        )
        // A null start is IGNORED only for a volume key without a contact; every other outcome
        // counts as HANDLED.
        return when {
            manager != null -> ButtonResult.HANDLED
            event != null && PttButtonUtils.isVolumeUpOrDownKey(event.keyCode) && contact == null -> ButtonResult.IGNORED
            else -> ButtonResult.HANDLED
        }
    }

    private fun startPress(button: PttButtonImpl, event: KeyEvent?, accessoryButton: Int): ButtonResult {
        val index = button.contactIndexForButton(accessoryButton)
        val contactResult = contactFinder.findContact(button, true, index)
        if (contactResult.error) {
            if (contactResult.contact == null) {
                alerter.get().showOutgoingAudioNoRecipientToast()
            }
            logger.writeDiagnostic(
                "(BUTTONS) Cannot start PTT on press because contact lookup failed " +
                "button=" + button.shortName + " accessoryButton=" + accessoryButton +
                " index=" + index + " hasContact=" + (contactResult.contact != null)
            )
            return ButtonResult.ERROR
        }
        val contactResult2 = contactResult.contact
        val contact = contactResult2?.getContact()
        // The microphone is checked after the lookup, so a lookup error is reported as ERROR even
        // when the microphone is unavailable.
        if (!phoneCallStateMonitor.canRecordAudio) {
            return ButtonResult.MIC_NOT_AVAILABLE
        }
        // Only momentary buttons with no active message start transmitting on press; toggle
        // buttons, and presses while a message is active, go on to the toggle bookkeeping below.
        if (!button.isToggleMode && !hasActiveOutgoingMessage()) {
            when {
                // The checks run in order: a channel the user may not speak in, then a volume key
                // with no contact, then a contact that forbids direct voice messages.
                contact is Channel && !canSpeakUseCase.invoke(contact) -> {
                    logger.writeDiagnostic(
                        "(BUTTONS) Cannot start PTT on press because " +
                        "speaking is not allowed in channel button=" + button.shortName + " channel=" + contact +
                        " accessoryButton=" + accessoryButton + " index=" + index
                    )
                    return ButtonResult.ERROR
                }
                contact == null && event != null && PttButtonUtils.isVolumeUpOrDownKey(event.keyCode) -> {
                    return ButtonResult.NOT_HANDLED
                }
                contact?.restrictContactActions?.contains(ContactActions.DIRECT_VOICE_MESSAGE) == true -> {
                    logger.writeDiagnostic(
                        "(BUTTONS) Cannot start PTT on press because " +
                        "direct voice messages are restricted button=" + button.shortName +
                        " contact=" + contact + " accessoryButton=" + accessoryButton +
                        " index=" + index
                    )
                    return ButtonResult.ERROR
                }
            }
            val message = messageManager.get()?.startOutgoingMessage(
                button.type,
                button,
                contact,
                contactResult2?.getSubchannel(),
                contactResult2?.getChannelUser()
            )
            if (message != null) {
                return ButtonResult.HANDLED
            }
            // Falls through only when the start returned null for a volume key with no contact.
            if (event == null || !PttButtonUtils.isVolumeUpOrDownKey(event.keyCode) || contact != null) {
                return ButtonResult.HANDLED
            }
        }
        if (button.isToggleMode) {
            // Remembered only when a message is active at press time; handleRelease reads it to
            // tell an ending press from one whose message was already killed.
            lastToggleButton = if (hasActiveOutgoingMessage()) button else null
        }
        // A volume key with no contact is IGNORED when the button has no outgoing target;
        // otherwise the press counts as HANDLED.
        return if (event != null &&
            PttButtonUtils.isVolumeUpOrDownKey(event.keyCode) &&
            contact == null &&
            !hasOutgoingTarget(button)
        ) {
            ButtonResult.IGNORED
        } else {
            ButtonResult.HANDLED
        }
    }

    private fun hasOutgoingTarget(button: PttButton): Boolean {
        // Index 0 looks up the button's primary contact. Toggle buttons count it as a target even
        // with no active message, while momentary buttons count only an active message.
        val contact = contactFinder.getPrimaryContactForMessage(button, 0, false)
        return if (button.isToggleMode) {
            hasActiveOutgoingMessage() || contact?.getContact() != null
        } else {
            hasActiveOutgoingMessage()
        }
    }

    private fun hasActiveOutgoingMessage(): Boolean =
        messageManager.get()?.getActiveOutgoingMessage() != null

    private companion object {
        /**
         * The window in which a release turns a deferred press into a voice-command click.
         */
        private const val PRESS_DELAY_MS = 200L
    }
}
