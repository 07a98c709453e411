/*
 * Builds contact- and channel-related analytics events, each as a named UniversalAnalyticsEvent
 * carrying string properties, wrapped in ContactAnalyticsEvent. Every factory in the companion
 * creates the underlying event, chains addProperty calls onto it, and wraps the result. The two
 * channel factories also pass through buildChannelEvent, which adds the channel type and values
 * read from the optional ChannelProfile. The small private helpers turn enums, integer codes and
 * string arrays into the text values that get reported.
 */
package com.seldezo.analytics

import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelType
import com.seldezo.contacts.profiles.ChannelProfile
import com.seldezo.core.Customization
import com.seldezo.crypto.Crypto
import com.seldezo.util.StringUtils

/**
 * The private constructor means instances come only from the companion factories; all
 * AnalyticsEvent members are forwarded to the wrapped event by Kotlin interface delegation.
 */
class ContactAnalyticsEvent private constructor(private val event: UniversalAnalyticsEvent)
    : AnalyticsEvent by event
{
    // The constants here are the event names, property keys and property values that get reported;
    // @JvmStatic on each factory lets Java callers write ContactAnalyticsEvent.adhocCreated(...)
    // without going through Companion.
    companion object {

        // Method
        private const val METHOD_EMAIL = "email"
        private const val METHOD_TEXT = "text"

        // Verification
        private const val VERIFY_ALWAYS = "always"
        private const val VERIFY_NEVER = "never"
        /**
         * verificationText maps the integer codes 0, 1 and 2 onto these three values.
         */
        private const val VERIFY_TO_SPEAK = "to speak"

        // Types
        private const val TYPE_ANYONE_CAN_TALK = "anyone can talk"
        private const val TYPE_LISTEN_ONLY = "listen only"
        /**
         * channelTypeText maps these type values from ChannelType; TYPE_CONTACT and TYPE_CHANNEL
         * are used instead by the default and favorite events.
         */
        private const val TYPE_ZELECT = "zelect"
        private const val TYPE_ZELECT_PLUS = "zelect+"
        private const val TYPE_CONTACT = "contact"
        private const val TYPE_CHANNEL = "channel"

        // Events
        private const val EVENT_DEFAULT_ADDED = "default_added"
        private const val EVENT_DEFAULT_REMOVED = "default_removed"
        private const val EVENT_FAVORITE_ADDED = "favorite_added"
        private const val EVENT_FAVORITE_REMOVED = "favorite_removed"
        private const val EVENT_ADHOC_CREATED = "adhoc_created"
        private const val EVENT_ADHOC_DELETED = "adhoc_deleted"
        private const val EVENT_CHANNEL_SUBSCRIBED = "channel_subscribed"
        private const val EVENT_CHANNEL_CREATED = "channel_created"
        private const val EVENT_CONTACT_REQUEST = "contact_request"
        private const val EVENT_CONTACT_RESPONDED = "contact_responded"
        private const val EVENT_INVITATION_SENT = "invitation_sent"
        private const val EVENT_INVITATION_ACCEPTED = "invitation_accepted"

        // Keys
        private const val KEY_SOURCE = "source"
        private const val KEY_TYPE = "type"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_VERIFIED_PHONE = "verified_phone"
        private const val KEY_VERIFIED_EMAIL = "verified_email"
        private const val KEY_CATEGORY = "category"
        private const val KEY_SURVEY_CATEGORY = "survey_category"
        private const val KEY_SURVEY_WORK_CATEGORY = "survey_work_category"
        /** Has Channel Password */
        private const val KEY_PASSWORD = "password"
        private const val KEY_RESULT = "result"
        private const val KEY_NUMBER_TOTAL = "number_total"
        private const val KEY_NUMBER_ONLINE = "number_online"

        // Contact result
        private const val RESULT_ACCEPT = "accept"
        private const val RESULT_DECLINE = "decline"
        private const val RESULT_BLOCK = "block"

        /**
         * The group size goes through addParticipantCount rather than a named property; the source
         * is reported as the enum's text, for example "qr code" for QR.
         */
        @JvmStatic
        fun adhocCreated(size: Int, source: ContactAnalyticsEventSource): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_ADHOC_CREATED)
                    .addParticipantCount(size)
                    .addProperty(KEY_SOURCE, source.text))
        }

        @JvmStatic
        fun contactRequested(source: ContactAnalyticsEventSource): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_CONTACT_REQUEST)
                    .addProperty(KEY_SOURCE, source.text)
                    .addFlag(16))
        }

        @JvmStatic
        fun contactDeclined(): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_CONTACT_RESPONDED)
                    .addProperty(KEY_RESULT, RESULT_DECLINE)
                    .addFlag(16))
        }

        /**
         * This factory and invitationSentByEmail share EVENT_INVITATION_SENT and are told apart
         * only by the "method" property.
         */
        @JvmStatic
        fun invitationSentByText(source: ContactAnalyticsEventSource): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_INVITATION_SENT)
                    .addProperty(KEY_SOURCE, source.text)
                    .addProperty("method", METHOD_TEXT)
                    .addFlag(16))
        }

        @JvmStatic
        fun favoriteRemoved(channel: Boolean): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_FAVORITE_REMOVED)
                    .addProperty(KEY_TYPE, if (channel) TYPE_CHANNEL else TYPE_CONTACT))
        }

        @JvmStatic
        fun adhocDeleted(source: ContactAnalyticsEventSource): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_ADHOC_DELETED)
                    .addProperty(KEY_SOURCE, source.text))
        }

        @JvmStatic
        fun contactBlocked(): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_CONTACT_RESPONDED)
                    .addProperty(KEY_RESULT, RESULT_BLOCK)
                    .addFlag(16))
        }

        @JvmStatic
        fun invitationSentByEmail(source: ContactAnalyticsEventSource): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_INVITATION_SENT)
                    .addProperty(KEY_SOURCE, source.text)
                    .addProperty("method", METHOD_EMAIL)
                    .addFlag(16))
        }

        /**
         * The "new" property carries newUser converted by AnalyticsUtils.booleanToOneZero.
         */
        @JvmStatic
        fun invitationAccepted(newUser: Boolean): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_INVITATION_ACCEPTED)
                    .addProperty("new", AnalyticsUtils.booleanToOneZero(newUser))
                    .addFlag(16))
        }

        /**
         * A null channel name is replaced by "" before being passed to
         * AnalyticsUtils.generateUserId, so the id is always computed from a non-null string;
         * buildChannelEvent then adds the type and profile fields.
         */
        @JvmStatic
        fun channelSubscribed(customization: Customization, crypto: Crypto, channel: Channel, source: ContactAnalyticsEventSource, profile: ChannelProfile?): ContactAnalyticsEvent {
            val name = channel.name ?: ""
            return buildChannelEvent(UniversalAnalyticsEvent(EVENT_CHANNEL_SUBSCRIBED)
                    .addFlag(16)
                    .addProperty(KEY_SOURCE, source.text)
                    .addProperty(KEY_NUMBER_ONLINE, channel.onlineCount)
                    .addProperty(KEY_NUMBER_TOTAL, channel.totalCount)
                    .addProperty("channel_id", AnalyticsUtils.generateUserId(name, customization, crypto)),
                    channel, profile)
        }

        @JvmStatic
        fun defaultAdded(channel: Boolean): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_DEFAULT_ADDED)
                    .addProperty(KEY_TYPE, if (channel) TYPE_CHANNEL else TYPE_CONTACT))
        }

        @JvmStatic
        fun favoriteAdded(channel: Boolean): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_FAVORITE_ADDED)
                    .addProperty(KEY_TYPE, if (channel) TYPE_CHANNEL else TYPE_CONTACT))
        }

        /**
         * The survey values are passed to addProperty as given, including when they are null; the
         * same channel_id derivation as in channelSubscribed is used.
         */
        @JvmStatic
        fun channelCreated(customization: Customization, crypto: Crypto, channel: Channel, profile: ChannelProfile?, surveyCategory: Int?, surveyWorkCategory: String?): ContactAnalyticsEvent {
            val name = channel.name ?: ""
            return buildChannelEvent(UniversalAnalyticsEvent(EVENT_CHANNEL_CREATED)
                    .addFlag(16)
                    .addProperty(KEY_SURVEY_CATEGORY, surveyCategory)
                    .addProperty(KEY_SURVEY_WORK_CATEGORY, surveyWorkCategory)
                    .addProperty("channel_id", AnalyticsUtils.generateUserId(name, customization, crypto)),
                    channel, profile)
        }

        /**
         * The property chain runs against the event that was passed in, and that same instance is
         * what gets wrapped. With a null profile, language, category and verified_phone come out
         * as "", and null is handed to booleanToOneZero for the verified_email and password flags.
         */
        private fun buildChannelEvent(event: UniversalAnalyticsEvent, channel: Channel, profile: ChannelProfile?): ContactAnalyticsEvent {
            event.addProperty(KEY_TYPE, channelTypeText(channel.channelType))
                    .addProperty(KEY_LANGUAGE, joinNonEmpty(profile?.languages))
                    .addProperty(KEY_VERIFIED_PHONE, verificationText(profile?.requireVerifiedPhone))
                    .addProperty(KEY_VERIFIED_EMAIL, AnalyticsUtils.booleanToOneZero(profile?.requireVerifiedEmail))
                    .addProperty(KEY_CATEGORY, joinNonEmpty(profile?.categories))
                    .addProperty(KEY_PASSWORD, AnalyticsUtils.booleanToOneZero(profile?.hasPassword))
            return ContactAnalyticsEvent(event)
        }

        @JvmStatic
        fun contactAccepted(): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_CONTACT_RESPONDED)
                    .addProperty(KEY_RESULT, RESULT_ACCEPT)
                    .addFlag(16))
        }

        @JvmStatic
        fun defaultRemoved(channel: Boolean): ContactAnalyticsEvent {
            return ContactAnalyticsEvent(UniversalAnalyticsEvent(EVENT_DEFAULT_REMOVED)
                    .addProperty(KEY_TYPE, if (channel) TYPE_CHANNEL else TYPE_CONTACT))
        }

        /**
         * Joins the array with ", ", skipping null or empty entries, and puts the separator only
         * in front of an entry that follows one already kept. For example ["en", "", "fr"] gives
         * "en, fr", and a null array gives "".
         */
        private fun joinNonEmpty(array: Array<String>?): String {
            if (array == null) return ""
            val result = StringBuilder()
            for (s in array) {
                if (StringUtils.isNullOrEmpty(s)) continue
                if (result.isNotEmpty()) result.append(", ")
                result.append(s)
            }
            return result.toString()
        }

        /**
         * Any ChannelType not listed below, and also null, is reported as an empty string.
         */
        private fun channelTypeText(channelType: ChannelType?): String {
            return when (channelType) {
                ChannelType.BROADCAST -> TYPE_LISTEN_ONLY
                ChannelType.PROTECTED -> TYPE_ZELECT
                ChannelType.OPEN -> TYPE_ANYONE_CAN_TALK
                ChannelType.PROTECTED_PLUS -> TYPE_ZELECT_PLUS
                else -> ""
            }
        }

        /**
         * For example requireVerifiedPhone = 1 gives "to speak"; null or any code outside 0 to 2
         * gives "".
         */
        private fun verificationText(verification: Int?): String {
            return when (verification) {
                0 -> VERIFY_NEVER
                1 -> VERIFY_TO_SPEAK
                2 -> VERIFY_ALWAYS
                else -> ""
            }
        }
    }
}
