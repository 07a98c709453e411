/*
 * Sends a channel-subscribed analytics event once it knows two things: the channel, from
 * onDetailsChanged, and the result of the profile cache load, from the loaded or failed callback.
 * These may arrive in either order. The three callbacks share currentChannel, currentProfile and
 * profileLoaded under the object's lock. Each callback that finds both conditions met tracks
 * again, so repeated callbacks produce repeated events.
 */
package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ContactAnalyticsEvent
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.profiles.ChannelProfileImpl
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.DetailsListener
import com.seldezo.contacts.profiles.ChannelProfile
import com.seldezo.contacts.profiles.Profile
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents
import com.seldezo.core.Customizations
import com.seldezo.crypto.Crypto

class ChannelAnalyticsCollector(
    private val eventSource: ContactAnalyticsEventSource,
    private val analyticsController: AnalyticsController,
    private val crypto: Crypto,
    private val customizations: Customizations
) : ProfileCacheLoadEvents, DetailsListener {
    private var currentChannel: Channel? = null
    private var currentProfile: ChannelProfile? = null
    private var profileLoaded = false
    private val singleUse = true

    override fun getSingleUse(): Boolean {
        return singleUse
    }
    override fun onProfileCacheProfileLoaded(data: Any?, name: String?, type: Int, profile: Profile) {
        synchronized(this) {
            // A profile that is not a ChannelProfileImpl is stored as null, and the event is still
            // sent without it.
            currentProfile = profile as? ChannelProfileImpl
            profileLoaded = true

            val channel = currentChannel
            if (channel != null) {
                trackChannelEvent(channel, currentProfile)
            }
        }
    }

    override fun onProfileCacheProfileFailed(data: Any?, name: String?, type: Int) {
        synchronized(this) {
            // A failed load still counts as finished, so the event goes out with whatever profile
            // was stored before.
            profileLoaded = true

            val channel = currentChannel
            if (channel != null) {
                trackChannelEvent(channel, currentProfile)
            }
        }
    }

    override fun onDetailsChanged(contact: Contact) {
        synchronized(this) {
            // A contact that is not a ChannelImpl clears the stored channel, which stops tracking
            // until a channel arrives again.
            currentChannel = contact as? ChannelImpl

            val channel = currentChannel
            // If the channel arrives first, nothing is sent here; the profile callbacks send the
            // event once the load result is known.
            if (channel != null && profileLoaded) {
                trackChannelEvent(channel, currentProfile)
            }
        }
    }

    private fun trackChannelEvent(channel: Channel?, profile: ChannelProfile?) {
        channel ?: return
        // Uses the customizations that are current at send time.
        val channelEvent = ContactAnalyticsEvent.channelSubscribed(customizations.provideCurrent(), crypto, channel, eventSource, profile)
        analyticsController.trackEvent(channelEvent)
    }
}
