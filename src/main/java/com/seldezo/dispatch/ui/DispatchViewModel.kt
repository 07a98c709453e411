package com.seldezo.dispatch.ui

import com.seldezo.contacts.ChannelUser
import com.seldezo.messages.VoiceMessage
import com.seldezo.plugins.dispatch.DispatchAnalytics

/**
 * Mobile app dispatch view model
 *
 * Supports:
 * - Button press/release event
 * - User call
 * - Voice message handling
 */
interface DispatchViewModel {

    /**
     * Whether the view model is available; false unless overridden
     */
    fun isAvailable(): Boolean {
        // By default a model reports itself as unavailable unless an implementation overrides
        // this.
        return false
    }

    /**
     * Refreshes the view model
     */
    fun refresh()

    /**
     * Called when the button is pressed or released
     * @param buttonPressed True when pressed, false when released
     */
    fun onButtonPressed(buttonPressed: Boolean) {}

    /**
     * Called on incoming voice messages.
     * @return True if the message was handled
     */
    fun handleVoiceMessage(message: VoiceMessage): Boolean {
        // By default messages are not handled, and DispatchViewChooser passes the false result
        // through.
        return false
    }

    /**
     * Returns the text for the given user, or null
     */
    fun getUserText(channelUser: ChannelUser?): String?

    /**
     * Called on a user call.
     * @param channelUser User contact
     * @param analyticsMethod Method of calling
     * @return True if handled
     */
    fun handleUserCall(channelUser: ChannelUser, analyticsMethod: DispatchAnalytics.CallMethod): Boolean {
        // By default calls are declined, and DispatchViewChooser returns this false to its caller.
        return false
    }

}
