package com.seldezo.client.core.analytics

import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.AnalyticsEventFactory
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.MessageOutContextImpl
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.history.HistoryMetadataItem
import com.seldezo.messages.IncomingVoiceMessage
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.messages.ReplaySource
import com.seldezo.messages.VoiceMessage
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.ZebraKeyIdentifier
import com.seldezo.platform.buttons.SeldezoKeyIdentifier
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.util.TimeHelper

/**
 * Builder methods for application-specific messaging analytics events, returning a list of [AnalyticsEvent]
 */
class MessageAnalyticsEvent private constructor(private val event: UniversalAnalyticsEvent) : AnalyticsEvent by event {

    /**
     * Delegates to the wrapped event, so logging shows the event's own text.
     */
    override fun toString(): String = event.toString()

    companion object {
        // Shared Instancy values
        private const val LIVE_INSTANCY = "live"
        private const val LIVE_DELAYED_INSTANCY = "live_delayed"
        // Unlike the other instancy values, this one uses a space rather than an underscore; it is
        // sent verbatim.
        private const val HISTORY_ONLY_INSTANCY = "history only"
        private const val QUEUE_INSTANCY = "queue"

        private const val LOCATION_TYPE = "location"
        private const val TEXT_TYPE = "text"
        private const val IMAGE_TYPE = "image"
        private const val ALERT_TYPE = "alert"
        private const val VOICE_TYPE = "voice"
        private const val NO_VOICE_TALK_MODE = "[no voice]"
        private const val SPECIAL_TALK_MODE = "special"
        private const val TOGGLE_TALK_MODE = "toggle"
        private const val PTT_TALK_MODE = "ptt"
        private const val PHONE_SOURCE = "phone"
        private const val UNKNOWN_SOURCE = "unknown"

        /**
         * The "source" of a sent message: the accessory family of the button (wired, spp, ble,
         * ...) or else the button type in lower case; unknown without a button.
         */
        private fun pttButtonSource(type: PttButtonType?): String =
            type?.analyticsName ?: type?.name?.lowercase() ?: UNKNOWN_SOURCE
        private const val UNKNOWN_AUDIO = "[unknown]"
        private const val SPEAKER_AUDIO = "speaker"
        private const val BLUETOOTH_AUDIO = "bluetooth"
        private const val EARPIECE_AUDIO = "earpiece"
        private const val WIRED_AUDIO = "wired"
        private const val REPEAT_VALUE = "repeat"
        private const val FIRST_TIME_VALUE = "first time"
        private const val STANDBY_STATUS = "standby"
        private const val BUSY_STATUS = "busy"
        private const val AVAILABLE_STATUS = "available"
        private const val OFFLINE_STATUS = "offline"

        private const val RECIPIENT_STATUS_KEY = "recipient_status"
        private const val AUDIO_MODE_KEY = "audio_mode"
        private const val AUDIO_ACCESSORY_KEY = "audio_accessory"
        private const val SOURCE_ACCESSORY_KEY = "source_accessory"
        private const val PTT_DELAY_KEY = "ptt_delay"
        private const val TALK_MODE_KEY = "talk_mode"
        private const val VOICE_VALUE_KEY = "voice_value"
        private const val TEXT_VALUE_KEY = "text_value"
        private const val MY_MESSAGES_KEY = "my_messages"
        private const val INITIAL_TS_KEY = "initial_ts"
        private const val RTS_SOUND_DELAY_KEY = "rts_sound_delay"
        private const val TIME_KEY = "time"
        private const val TALK_TIME_KEY = "talk_time"

        private const val SOURCE_DETAIL_KEY = "source_detail"

        // "message_listened"
        private const val SOURCE_KEY = "source"

        // "message_sent"
        private const val PROMPT_KEY = "prompt"

        // "message_sent"
        private const val LOCKED_KEY = "locked"
        private const val EMERGENCY_ID_KEY = "emergency_id"

        // The prompt values are ranked: used is above shown, and shown is above none.
        private const val PROMPT_NONE = 0
        private const val PROMPT_SHOWN = 1
        private const val PROMPT_USED = 2


        /**
         * Create an alert message sent analytics event.
         *
         * @param contact [Contact] to which the message was sent to
         * @param text [String] the sent message text
         * @param uumid [String] UUUmid of the alert
         * @param buttonType [PttButtonType] source of button press
         * @param background [Boolean] true if app instance was in the background, false otherwise
         * @param emergencyIdAnalyticsValue [String] nullable value of the emergency id, if present
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @return created [AnalyticsEvent]
         */
        @JvmStatic
        fun buildAlertMessageSent(
            contact: Contact?,
            text: String?,
            uumid: String?,
            buttonType: PttButtonType? = null,
            background: Boolean,
            emergencyIdAnalyticsValue: String?,
            locked: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            // Analytics - [message_sent] update stats rollup
            val result = mutableListOf<AnalyticsEvent>()
            // The contact may be null here, and then both to_value and to are passed as null. A
            // null text counts as length 0.
            val statsRollupEventBuilder = AnalyticsEventFactory.create(
                "message_sent",
                "type",
                ALERT_TYPE
            )
                .addProperty(
                    "to_value",
                    contact?.analyticsId
                )
                .addProperty(
                    "to",
                    contact?.analyticsTypeName
                )
                .addProperty(
                    TALK_MODE_KEY,
                    NO_VOICE_TALK_MODE
                )
                .addProperty(
                    "source",
                    pttButtonSource(buttonType)
                )
                .addProperty(
                    LOCKED_KEY,
                    locked
                )
                .addProperty(
                    "initial_ts",
                    initialTimestamp
                )
                .addProperty(
                    TEXT_VALUE_KEY,
                    text?.length ?: 0
                )
            addRecipientStatus(
                contact,
                statsRollupEventBuilder
            )
            // The list holds this one builder, wrapped. The debugging properties below are added
            // to that same builder object after it was wrapped, so this method returns a single
            // event, not a rollup event plus a separate debugging one.
            result.add(MessageAnalyticsEvent(statsRollupEventBuilder))

            // Analytics - [message_sent] debugging/dashboard
            statsRollupEventBuilder
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    EMERGENCY_ID_KEY,
                    emergencyIdAnalyticsValue
                )
                .addProperty(
                    "uumid",
                    uumid
                )
            return result
        }

        /**
         * Create an image message sent analytics event.
         *
         * @param contact [Contact] to which the message was sent to
         * @param source [String] message source
         * @param uumid [String] UUUmid of the message
         * @param background [Boolean] true if app instance was in the background, false otherwise
         * @param emergencyIdAnalyticsValue [String] nullable value of the emergency id, if present
         * @param captionAdded [Boolean] true if the image had a caption, false otherwise
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @param batchSize [Int] a size of the batch of text/image/location messages, if that
         * @param imageCropped [Boolean] true if the image was crooped during message composing
         * @return created [AnalyticsEvent]
         */
        @JvmStatic
        fun buildImageMessageSent(
            contact: Contact,
            source: String?,
            uumid: String?,
            background: Boolean,
            emergencyIdAnalyticsValue: String?,
            locked: Boolean,
            initialTimestamp: Long,
            captionAdded: Boolean,
            imageCropped: Boolean,
            batchSize: Int
        ): List<AnalyticsEvent> {
            // Analytics - [message_sent] update stats rollup
            val result = mutableListOf<AnalyticsEvent>()
            val statsRollupEventBuilder = AnalyticsEventFactory.create(
                "message_sent",
                "type",
                IMAGE_TYPE
            )
                .addProperty(
                    "to_value",
                    contact.analyticsId
                )
                .addProperty(
                    "to",
                    contact.analyticsTypeName
                )
                .addProperty(
                    TALK_MODE_KEY,
                    NO_VOICE_TALK_MODE
                )
                .addProperty(
                    "source",
                    source ?: UNKNOWN_SOURCE
                )
            addRecipientStatus(
                contact,
                statsRollupEventBuilder
            )
            // As in the alert builder, the properties below go onto the builder already wrapped in
            // the list; one event is returned.
            result.add(MessageAnalyticsEvent(statsRollupEventBuilder))

            // Analytics - [message_sent] debugging/dashboard
            statsRollupEventBuilder
                .addProperty(
                    LOCKED_KEY,
                    locked
                )
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    EMERGENCY_ID_KEY,
                    emergencyIdAnalyticsValue
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    "initial_ts",
                    initialTimestamp
                )
                .addProperty(
                    "caption_added",
                    captionAdded
                )
                .addProperty(
                    "image_cropped",
                    imageCropped
                )
                .addProperty(
                    "batch_size",
                    batchSize
                )
            return result
        }

        /**
         * Create a location message sent analytics event.
         *
         * @param contact [Contact] to which the message was sent to
         * @param uumid [String] UUUmid of the message
         * @param background [Boolean] true if app instance was in the background, false otherwise
         * @param emergencyIdAnalyticsValue [String] nullable value of the emergency id, if present
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @return created [AnalyticsEvent]
         */
        @JvmStatic
        fun buildLocationMessageSent(
            contact: Contact,
            uumid: String?,
            background: Boolean,
            emergencyIdAnalyticsValue: String?,
            locked: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            // Analytics - [message_sent] update stats rollup
            val result = mutableListOf<AnalyticsEvent>()
            val statsRollupEventBuilder = AnalyticsEventFactory.create(
                "message_sent",
                "type",
                LOCATION_TYPE
            )
                .addProperty(
                    "to_value",
                    contact.analyticsId
                )
                .addProperty(
                    "to",
                    contact.analyticsTypeName
                )
                .addProperty(
                    TALK_MODE_KEY,
                    NO_VOICE_TALK_MODE
                )
                .addProperty(
                    "source",
                    PHONE_SOURCE
                )
            addRecipientStatus(
                contact,
                statsRollupEventBuilder
            )
            // As in the alert builder, the properties below go onto the builder already wrapped in
            // the list; one event is returned.
            result.add(MessageAnalyticsEvent(statsRollupEventBuilder))

            // Analytics - [message_sent] debugging/dashboard
            statsRollupEventBuilder
                .addProperty(
                    LOCKED_KEY,
                    locked
                )
                .addProperty(
                    "in_background", background
                )
                .addProperty(
                    EMERGENCY_ID_KEY,
                    emergencyIdAnalyticsValue
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            return result
        }

        /**
         * Create an message sent analytics event.
         *
         * @param contact [Contact] to which the message was sent to
         * @param text [String] the sent message text
         * @param uumid [String] UUUmid of the message
         * @param background [Boolean] true if app instance was in the background, false otherwise
         * @param trial [Boolean] true if this user belongs to the AI Agent trial, false otherwise
         * @param emergencyIdAnalyticsValue [String] nullable value of the emergency id, if present
         * @param analyticsData optional [OutgoingMessageAnalyticsData] in case needed for this analytics event to be created
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @return created [AnalyticsEvent]
         */
        @JvmStatic
        fun buildTextMessageSent(
            contact: Contact,
            text: String?,
            uumid: String?,
            background: Boolean,
            trial: Boolean,
            emergencyIdAnalyticsValue: String?,
            locked: Boolean,
            analyticsData: OutgoingMessageAnalyticsData?,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            // Analytics - [message_sent] update stats rollup
            val result = mutableListOf<AnalyticsEvent>()
            val statsRollupEventBuilder = AnalyticsEventFactory.create(
                "message_sent",
                "type",
                TEXT_TYPE
            )
                .addProperty(
                    "to_value",
                    contact.analyticsId
                )
                .addProperty(
                    "to",
                    contact.analyticsTypeName
                )
                .addProperty(
                    TALK_MODE_KEY,
                    NO_VOICE_TALK_MODE
                )
                .addProperty(
                    "source",
                    PHONE_SOURCE
                )
                .addProperty(
                    LOCKED_KEY,
                    locked
                )
                .addProperty(
                    TEXT_VALUE_KEY,
                    text?.length ?: 0
                )
            addRecipientStatus(
                contact,
                statsRollupEventBuilder
            )
            // As in the alert builder, the properties below go onto the builder already wrapped in
            // the list, including the chatbot and prompt values; one event is returned.
            result.add(MessageAnalyticsEvent(statsRollupEventBuilder))

            // Analytics - [message_sent] debugging/dashboard
            statsRollupEventBuilder
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    EMERGENCY_ID_KEY,
                    emergencyIdAnalyticsValue
                )
                .addProperty(
                    "uumid",
                    uumid
                )
            // to_robot is only added for chatbot contacts.
            if (contact.isChatbot) {               
                // Trial users always report the fixed trial agent name instead of the contact
                // name.
                val chatbotName = if (trial) "trial_ai_agent" else contact.name
                statsRollupEventBuilder.addProperty("to_robot", chatbotName)
            }
            if (analyticsData != null) {
                // Used takes priority over shown, so a prompt that was both shown and used reports
                // 2.
                val prompt = when {
                    analyticsData.promptSuggestionUsed -> PROMPT_USED
                    analyticsData.promptSuggestionsShown -> PROMPT_SHOWN
                    else -> PROMPT_NONE
                }
                statsRollupEventBuilder.addProperty(
                    PROMPT_KEY,
                    prompt
                )
            }
            return result
        }

        /**
         * Create an message received analytics event.
         *
         * @param from [Contact] from which the message was received
         * @param text [String] the received message text
         * @param uumid [String] UUUmid of the message
         * @param timeSent [Long] time at which the message was sent at in milliseconds
         * @param inBackground [Boolean] true if app instance was in the background, false otherwise
         * @param trial [Boolean] true if this user belongs to the AI Agent trial, false otherwise
         * @param offline [Boolean] true if the message was marked as 'offline' by the server (it's not live)
         * @param initialTimestamp [Long] time at which the message was just received in milliseconds
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildTextMessageReceived(
            from: Contact,
            text: String?,
            uumid: String?,
            timeSent: Long,
            inBackground: Boolean,
            trial: Boolean,
            offline: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            // The delay is measured from the server-adjusted clock at build time, not from the
            // moment the message arrived.
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                TEXT_TYPE
            )
                .addProperty(
                    "from",
                    from.analyticsTypeName
                )
                .addProperty(
                    "from_value",
                    from.analyticsId
                )
                .addProperty(
                    TEXT_VALUE_KEY,
                    text?.length ?: 0
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        timeSent
                    )
                )
                .addProperty(
                    "in_background",
                    inBackground
                )
                .addProperty(
                    "offline_message",
                    offline
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            // from_robot is only added for chatbot senders; trial users report the fixed trial
            // agent name.
            if (from.isChatbot) {
                val name = if (trial) "trial_ai_agent" else from.name
                event.addProperty(
                    "from_robot",
                    name
                )
            }
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        /**
         * Create an alert message received analytics event.
         *
         * @param from [Contact] from which the message was received
         * @param text [String] the received message text
         * @param uumid [String] UUUmid of the message
         * @param timeSent [Long] time at which the message was sent at in milliseconds
         * @param inBackground [Boolean] true if app instance was in the background, false otherwise
         * @param offline [Boolean] true if the message was marked as 'offline' by the server (it's not live)
         * @param initialTimestamp [Long] time at which the message was just received in milliseconds
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildAlertMessageReceived(
            from: Contact?,
            text: String?,
            uumid: String?,
            timeSent: Long,
            inBackground: Boolean,
            offline: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                ALERT_TYPE
            )
                .addProperty(
                    "from_value",
                    from?.analyticsId
                )
                .addProperty(
                    "from",
                    from?.analyticsTypeName
                )
                .addProperty(
                    TEXT_VALUE_KEY,
                    text?.length ?: 0
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        timeSent
                    )
                )
                .addProperty(
                    "in_background",
                    inBackground
                )
                .addProperty(
                    "offline_message",
                    offline
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            result.add(MessageAnalyticsEvent(event))
            return result
        }


        /**
         * Create an message received analytics event.
         *
         * @param from [Contact] from which the message was received
         * @param uumid [String] UUUmid of the message
         * @param timeSent [Long] time at which the message was sent at in milliseconds
         * @param inBackground [Boolean] true if app instance was in the background, false otherwise
         * @param offline [Boolean] true if the message was marked as 'offline' by the server (it's not live)
         * @param initialTimestamp [Long] time at which the message was just received in milliseconds
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildLocationReceived(
            from: Contact?,
            uumid: String?,
            timeSent: Long,
            inBackground: Boolean,
            offline: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                LOCATION_TYPE
            )
                .addProperty(
                    "from_value",
                    from?.analyticsId
                )
                .addProperty(
                    "from",
                    from?.analyticsTypeName
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        timeSent
                    )
                )
                .addProperty(
                    "in_background",
                    inBackground
                )
                .addProperty(
                    "offline_message",
                    offline
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        /**
         * Create an message received analytics event.
         *
         * @param from [Contact] from which the message was received
         * @param uumid [String] UUUmid of the message
         * @param timeSent [Long] time at which the message was sent at in milliseconds
         * @param inBackground [Boolean] true if app instance was in the background, false otherwise
         * @param offline [Boolean] true if the message was marked as 'offline' by the server (it's not live)
         * @param initialTimestamp [Long] time at which the message was just received in milliseconds
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildImageMessageReceived(
            from: Contact?,
            uumid: String?,
            timeSent: Long,
            inBackground: Boolean,
            offline: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                IMAGE_TYPE
            )
                .addProperty(
                    "from_value",
                    from?.analyticsId
                )
                .addProperty(
                    "from",
                    from?.analyticsTypeName
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        timeSent
                    )
                )
                .addProperty(
                    "in_background",
                    inBackground
                )
                .addProperty(
                    "offline_message",
                    offline
                )
                .addProperty(
                    "uumid",
                    uumid
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        /**
         * Create an message delayed analytics event.
         *
         * @param contact [Contact] to which the message was delayed to
         * @param type [Int] message type to track if that
         * @param delayReason [String] reason behid the message delay
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildMessageDelayed(
            contact: Contact,
            type: Int,
            delayReason: String
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            // A type with no mapping gives null here, and the event is then sent without a "type"
            // property.
            val trackedType = analyticsTypeFor(type)
            val event = AnalyticsEventFactory.create(
                "message_delayed",
                "delayed_reason",
                delayReason
            )
                .addProperty(
                    "to_value",
                    contact.analyticsId
                )
                .addProperty(
                    "to",
                    contact.analyticsTypeName
                )
            if (trackedType != null) {
                event.addProperty(
                    "type",
                    trackedType
                )
            }
            // This event is added to the list as the factory returned it, without the
            // MessageAnalyticsEvent wrapper used by the other builders.
            result.add(event)
            return result
        }

        /**
         * Create a message delivered analytics event.
         *
         * @param contact [Contact] to which the message was delivered to
         * @param historyItemType [Int] history item type
         * @param uumid [String] UUUmid of the message
         * @param timeToRedeliver [Int] time it took to redeliver the message (when applicable)
         * @param recipients [Int] total number of recipients
         * @param finished [Int] total number of finished recipients
         * @param recipientsConfirmed [Int] total number of recipients confirmed the message was delivered to them
         * @param deliveryDelay [Int] total message delivery delay
         * @return created [AnalyticsEvent]
         */
        @JvmStatic
        fun buildMessageDelivered(
            contact: Contact,
            historyItemType: Int,
            uumid: String?,
            timeToRedeliver: Int,
            recipients: Int,
            finished: Int,
            recipientsConfirmed: Int,
            deliveryDelay: Int
        ): List<AnalyticsEvent> {
            // Analytics - [message_delivered] debugging/dashboard
            val result = mutableListOf<AnalyticsEvent>()
            // This builder starts from UniversalAnalyticsEvent directly, not from
            // AnalyticsEventFactory.create, and "type" may be null for unmapped item types.
            val event = UniversalAnalyticsEvent("message_delivered")
                .addProperty(
                    "type",
                    analyticsTypeFor(historyItemType)
                )
                .addProperty(
                    "recipients",
                    recipients
                )
                .addProperty(
                    "finished",
                    finished
                )
                .addProperty(
                    "recipients_confirmed",
                    recipientsConfirmed
                )
                .addProperty(
                    "to",
                    contact.analyticsTypeName
                )
            // A negative value means "not applicable" and is left out; 0 is still reported.
            if (timeToRedeliver >= 0) {
                event.addProperty(
                    "time_to_redeliver",
                    timeToRedeliver
                )
            }
            // A negative delay is left out; 0 is still reported.
            if (deliveryDelay >= 0) {
                event.addProperty(
                    "delivery_delay",
                    deliveryDelay
                )
            }
            // A null or blank uumid is left out.
            if (!uumid.isNullOrBlank()) {
                event.addProperty(
                    "uumid",
                    uumid
                )
            }
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        // Maps a history item type value to its analytics type name
        fun analyticsTypeFor(historyItemType: Int): String? = when (historyItemType) {
            // The listed codes are the only ones recognised. Any other value, including 0 or a sum
            // of several codes, gives null. buildMessageDelayed then leaves out "type", while
            // buildMessageDelivered passes the null straight to addProperty.
            1 -> VOICE_TYPE
            2 -> ALERT_TYPE
            8 -> IMAGE_TYPE
            512 -> LOCATION_TYPE
            4096 -> TEXT_TYPE
            else -> null
        }

        /**
         * Create a message received (offline) event from history metadata.
         */
        fun buildFromHistoryItem(
            contact: Contact,
            item: HistoryMetadataItem,
            audio: AudioManager?,
            background: Boolean,
            volume: Int,
            connectedAccessoryName: String
        ): AnalyticsEvent? {
            // Only these metadata types produce an event. Any other type returns null straight out
            // of the when, before a builder is created, so callers must handle null.
            val mappedType = when (item.type) {
                "text_message",
                "channel_text_message" -> TEXT_TYPE
                "alert",
                "channel_alert" -> ALERT_TYPE
                "message" -> VOICE_TYPE
                "send_location" -> LOCATION_TYPE
                "image" -> IMAGE_TYPE
                else -> return null
            }

            // Unlike the other received builders, this one returns a single event rather than a
            // list. It carries no uumid and no initial_ts, and it is always reported as history
            // only and offline.
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                mappedType
            )
                .addProperty(
                    "from_value",
                    contact.analyticsId
                )
                .addProperty(
                    "from",
                    contact.analyticsTypeName
                )
                .addProperty(
                    "instancy",
                    HISTORY_ONLY_INSTANCY
                )
                .addProperty(
                    AUDIO_MODE_KEY,
                    audioModeFor(audio)
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        item.ts
                    )
                )
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    "offline_message",
                    true
                )
                .addProperty(
                    "volume",
                    volume
                )
            // An empty accessory name leaves the property out instead of sending an empty string.
            val accessory = connectedAccessoryName.takeIf { it.isNotEmpty() }
            if (accessory != null) {
                event.addProperty(
                        AUDIO_ACCESSORY_KEY,
                        accessory
                    )
            }

            // Only voice items carry a duration value; text, alert, image and location items never
            // get voice_value.
            if (mappedType == VOICE_TYPE) {
                event.addProperty(
                        VOICE_VALUE_KEY,
                        item.duration
                    )
            }
            return event
        }

        /**
         * Create a messge received (offline) event for a voice message.
         */
        @JvmStatic
        fun buildVoiceMessageReceived(
            message: VoiceMessage,
            durationMs: Int,
            background: Boolean,
            audio: AudioManager?,
            initialTimestamp: Long,
            connectedAccessoryName: String
        ): List<AnalyticsEvent> {
            val result = mutableListOf<AnalyticsEvent>()
            // A null manager reports volume 0. The float stream volume is scaled by 100 and
            // truncated, so 0.356 becomes 35 and 0.999 becomes 99.
            val volume = ((audio?.streamVolume ?: 0f) * 100f).toInt()
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                VOICE_TYPE
            )
                .addProperty(
                    "from_value",
                    message.contact.analyticsId
                )
                .addProperty(
                    "from",
                    message.contact.analyticsTypeName
                )
                .addProperty(
                    "instancy",
                    HISTORY_ONLY_INSTANCY
                )
                .addProperty(
                    VOICE_VALUE_KEY,
                    durationMs
                )
                .addProperty(
                    AUDIO_MODE_KEY,
                    audioModeFor(audio)
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        TimeHelper.getServerSystemTime(),
                        message.timestamp
                    )
                )
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    "offline_message",
                    true
                )
                .addProperty(
                    "volume",
                    volume
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
            // An empty accessory name leaves the property out.
            val accessory = connectedAccessoryName.takeIf { it.isNotEmpty() }
            if (accessory != null) {
                event.addProperty(
                        AUDIO_ACCESSORY_KEY,
                        accessory
                    )
            }
            // A null or blank uumid is left out.
            val uumid = message.uumid
            if (!uumid.isNullOrBlank()) {
                event.addProperty(
                    "uumid",
                    uumid
                )
            }
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        /**
         * Create an incoming voice message received analytics event for the given incoming voice message
         *
         * @param context [IncomingVoiceMessage] holding message data to for the event to be composed
         * @param audio [AudioManager] to get current audio mode details
         * @param trial [Boolean] true if this trial belonging to the AI agent program, false otherwise
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @return composed [AnalyticsEvent]
         *
         */
        @JvmStatic
        fun buildIncomingVoiceReceived(
            context: IncomingVoiceMessage,
            audio: com.seldezo.audio.AudioManager?,
            trial: Boolean,
            silencedMessagesActive: Boolean,
            initialTimestamp: Long
        ): List<AnalyticsEvent> {
            // Analytics - message_received - debugging/dashboard
            val result = mutableListOf<AnalyticsEvent>()
            // Instancy comes from two flags. Auto-start on a message that was played before gives
            // live, auto-start on one that was not gives queue, and no auto-start gives history
            // only. The live-only properties further down key off this value, so a new branch here
            // also decides which of them are reported.
            var instancy = if (context.autoStart)
                if (context.playedPreviously)
                    LIVE_INSTANCY
                else
                    QUEUE_INSTANCY
            else
                HISTORY_ONLY_INSTANCY
            // Only a live result can become live_delayed; queue and history only are never changed
            // by the busy-deferred flag. Both live values are checked together below, so jitter,
            // playback delay, latency and connection are still reported for a deferred message.
            if (instancy == LIVE_INSTANCY && context.analyticsInstancyLiveAudioBusyDeferred) {
                // Note: this state is given priority over values for instancy
                instancy = LIVE_DELAYED_INSTANCY
            }
            // Same scaling as in the offline voice builder: a null manager gives 0, and 0.5
            // becomes 50 after truncation.
            val volume = ((audio?.streamVolume ?: 0f) * 100f).toInt()
            // message_rtt_ms goes through clampRttMs, so any negative value is reported as -1 (for
            // example -37 becomes -1) and 0 is kept as 0.
            val event = AnalyticsEventFactory.create(
                "message_received",
                "type",
                VOICE_TYPE
            )
                .addProperty(
                    "from_value",
                    context.contact?.analyticsId
                )
                .addProperty(
                    "from",
                    context.contact?.analyticsTypeName
                )
                .addProperty(
                    "instancy",
                    instancy
                )
                .addProperty(
                    VOICE_VALUE_KEY,
                    context.duration
                )
                .addProperty(
                    AUDIO_MODE_KEY,
                    audioModeFor(audio)
                )
                .addProperty(
                    "delay",
                    computeDelayMs(
                        context.analyticsReceiverBeginArrivalMs,
                        context.message.senderTimeStamp
                    )
                )
                .addProperty(
                    "in_background",
                    context.inBackground
                )
                .addProperty(
                    "offline_message",
                    context.isOffline
                )
                .addProperty(
                    "volume",
                    volume
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
                .addProperty(
                    "message_rtt_ms",
                    clampRttMs(context.analyticsMessageRttMs)
                )
            // Zero or negative first-packet times are left out rather than reported.
            if (context.analyticsFirstPacketReceivedTimeMs > 0) {
                event.addProperty(
                    "first_packet_ts",
                    context.analyticsFirstPacketReceivedTimeMs
                )
            }
            // An empty accessory value leaves the property out.
            val accessoryDisplayNames = context.connectedAccessoryDisplayNames.takeIf { it.isNotEmpty() }
            if (accessoryDisplayNames != null) {
                event.addProperty(
                    AUDIO_ACCESSORY_KEY,
                    accessoryDisplayNames
                )
            }
            if (context.contact?.isChatbot == true) {
                // Trial users always report the fixed trial agent name instead of the contact's
                // own name.
                val name = if (trial) "trial_ai_agent" else context.contact?.name
                event.addProperty(
                    "from_robot",
                    name
                )
            }
            val uumid = context.message.uumid
            if (!uumid.isNullOrBlank()) {
                event.addProperty(
                    "uumid",
                    uumid
                )
            }

            // Message in context translation analytics
            val translationAnalytics = context.translationAnalytics
            if (translationAnalytics != null) {
                event.addProperty(
                    "language_translated",
                    translationAnalytics.analyticsValue
                )
            }

            event.addProperty(
                    "notifications_silenced",
                    silencedMessagesActive
                )
            // Jitter, playback delay, latency and connection are only sent for live and
            // live_delayed messages; queue and history only messages never carry them.
            if (instancy == LIVE_INSTANCY || instancy == LIVE_DELAYED_INSTANCY) {
                event.addProperty(
                        "jitter_buffer",
                        context.analyticsJitterBufferMs
                    )
                event.addProperty(
                        "playback_delay",
                        context.analyticsPlaybackDelayMs
                    )
                event.addProperty(
                        "network_latency",
                        context.analyticsNetworkLatencyAtStart
                    )
                val connection = context.analyticsConnectionAtStart
                if (connection != null) {
                    event.addProperty(
                        "connection",
                        connection
                    )
                }
            }

            // The playback start time needs both a live instancy and a positive timestamp; a zero
            // value means playback never started and is left out.
            if ((instancy == LIVE_INSTANCY || instancy == LIVE_DELAYED_INSTANCY) && context.analyticsPlaybackStartedTimeMs > 0) {
                event.addProperty(
                    "playback_started_ts",
                    context.analyticsPlaybackStartedTimeMs
                )
            }

            // Add analytics event
            result.add(
                MessageAnalyticsEvent(event)
            )
            return result
        }

        /**
         * Create an listen event for a given audio history message item to the specified [primaryContact]
         *
         * @param message [HistoryItemAudio] history item to be listened to
         * @param primaryContact [Contact] to whom message was sent to (if outgoing) or received from (if incoming)
         * @param textToSpeech [Boolean] reported as the "text_to_speech" value
         * @param listenSource [ReplaySource] describing listening action source
         */
        @JvmStatic
        fun buildMessageListened(
            message: HistoryItemAudio,
            audio: AudioManager,
            primaryContact: Contact,
            textToSpeech: Boolean,
            listenSource: ReplaySource,
            connectedAccessoryName: String
        ): List<AnalyticsEvent> {
            // Analytics - message_listened
            val result = mutableListOf<AnalyticsEvent>()
            // An unread message counts as a first listen, and every later play is reported as a
            // repeat.
            val timeValue = if (!message.isRead) FIRST_TIME_VALUE else REPEAT_VALUE
            val event = UniversalAnalyticsEvent("message_listened")
                .addProperty(
                    "from",
                    primaryContact.analyticsTypeName
                )
                .addProperty(
                    TIME_KEY,
                    timeValue
                )
                .addProperty(
                    TALK_TIME_KEY,
                    message.duration / 1000
                )
                .addProperty(
                    AUDIO_MODE_KEY,
                    audioModeFor(audio)
                )
                .addProperty(
                    MY_MESSAGES_KEY,
                    AnalyticsUtils.booleanToOneZero(!message.isIncoming)
                )
                .addProperty(
                    "text_to_speech",
                    AnalyticsUtils.booleanToOneZero(textToSpeech)
                )
                .addProperty(
                    SOURCE_KEY,
                    listenSource.analyticsName
                )
                .addProperty(
                    "pinned_message",
                    message.isPinned
                )
            // An empty accessory name leaves the property out.
            val accessory = connectedAccessoryName.takeIf { it.isNotEmpty() }
            if (accessory != null) {
                event.addProperty(
                        AUDIO_ACCESSORY_KEY,
                        accessory
                    )
            }
            // A null or blank uumid is left out.
            val uumid = message.uumid
            if (!uumid.isNullOrBlank()) {
                event.addProperty(
                    "uumid",
                    uumid
                )
            }
            // The sender id is only reported for incoming messages. For outgoing ones
            // primaryContact is the recipient, and my_messages carries the direction instead.
            if (message.isIncoming) {
                event.addProperty(
                    "from_value",
                    primaryContact.analyticsId
                )
            }
            result.add(MessageAnalyticsEvent(event))
            return result
        }

        /**
         * Create a voice message sent analytics event for the given outgoing messaging context.
         *
         * @param context [MessageOutContextImpl] holding message data to for the event to be composed
         * @param trial [Boolean] true if this trial belonging to the AI agent program, false otherwise
         * @param emergencyIdAnalyticsValue [String] nullable value of the emergency id, if present
         * @param locked [Boolean] true if the message was sent while PTT was locked, false otherwise
         * @param analyticsData optional [OutgoingMessageAnalyticsData] in case needed for this analytics event to be created
         * @param initialTimestamp [Long] time at which the voice recording button was initially pressed in milliseconds
         * @param rtsSoundDelay [Long] delay between opening the channel on the server side and received the RTS sound
         * @param firstPacketSentTimeMs [Long] local tiem in milliseconds of the very first packet's send
         * @param audioManager [AudioManager] for current audio mode to be embedded into analytics event
         * @return composed [AnalyticsEvent]
         */
        @JvmStatic
        fun buildOutgoingVoiceSent(
            context: MessageOutContextImpl,
            background: Boolean,
            trial: Boolean,
            emergencyIdAnalyticsValue: String?,
            locked: Boolean,
            analyticsData: OutgoingMessageAnalyticsData?,
            initialTimestamp: Long,
            rtsSoundDelay: Long,
            firstPacketSentTimeMs: Long,
            audioManager: AudioManager?
        ): List<AnalyticsEvent> {
            // Analytics - message_sent
            val result = mutableListOf<AnalyticsEvent>()
            // The key code of a hardware button picks the reported type. The Seldezo extra-key check
            // runs first, so a code that passes both checks is reported as Sdk. Any button that is
            // not a HardwarePttButton passes a null key code to both checks, and if neither
            // matches, the context's own source is used.
            val currentPTTType = if (SeldezoKeyIdentifier.isExtraKeyCode((context.button as? HardwarePttButton)?.keyCode)) {
                PttButtonType.Sdk
            } else if (ZebraKeyIdentifier.isZebraKeyCode((context.button as? HardwarePttButton)?.keyCode)) {
                PttButtonType.Usb
            } else {
                context.source
            }
            // When the contact is null, "to" falls back to an empty string here, while the other
            // sent builders pass null.
            val statsRollupEventBuilder = AnalyticsEventFactory.create(
                "message_sent",
                "type",
                VOICE_TYPE
            )
                .addProperty(
                    "to_value",
                    context.contact?.analyticsId
                )
                .addProperty(
                    "to",
                    context.contact?.analyticsTypeName
                        ?: ""
                )
                .addProperty(
                    TALK_MODE_KEY,
                    talkModeFor(context)
                )
                .addProperty(
                    AUDIO_MODE_KEY,
                    audioModeFor(
                        audioManager, isMessageOut = true
                    )
                )
                .addProperty(
                    "source",
                    pttButtonSource(currentPTTType)
                )
                .addProperty(
                    VOICE_VALUE_KEY,
                    context.duration
                )
                .addProperty(
                    "in_background",
                    background
                )
                .addProperty(
                    EMERGENCY_ID_KEY,
                    emergencyIdAnalyticsValue
                )
                .addProperty(
                    LOCKED_KEY,
                    locked
                )
                .addProperty(
                    INITIAL_TS_KEY,
                    initialTimestamp
                )
                .addProperty(
                    RTS_SOUND_DELAY_KEY,
                    rtsSoundDelay
                )
                .addProperty(
                    "message_rtt_ms",
                    clampRttMs(context.networkTime)
                )
            // Zero or negative send times are left out.
            if (firstPacketSentTimeMs > 0) {
                statsRollupEventBuilder.addProperty(
                    "first_packet_ts",
                    firstPacketSentTimeMs
                )
            }
            // Debugging/dashboards
            statsRollupEventBuilder.addProperty(
                SOURCE_DETAIL_KEY,
                currentPTTType.analyticsName
            )
            // An empty accessory name leaves source_accessory out.
            val accessoryDisplayName = context.accessoryDisplayName.takeIf { it.isNotEmpty() }
            if (accessoryDisplayName != null) {
                statsRollupEventBuilder.addProperty(
                    SOURCE_ACCESSORY_KEY,
                    accessoryDisplayName
                )
            }
            if (context.contact?.isChatbot == true) {
                val chatbotName = if (trial) "trial_ai_agent" else context.contact?.name
                statsRollupEventBuilder.addProperty(
                    "to_robot",
                    chatbotName
                )
            }
            // Unlike buildTextMessageSent, this reports only shown or none, so PROMPT_USED is
            // never produced for voice messages.
            if (analyticsData != null) {
                statsRollupEventBuilder.addProperty(
                    PROMPT_KEY,
                    if (analyticsData.promptSuggestionsShown)
                        PROMPT_SHOWN
                    else
                        PROMPT_NONE
                )
            }
            // Only User contacts have a silence mode to report; channels and other contact kinds
            // omit this property.
            val user = context.contact as? User
            if (user != null) {
                statsRollupEventBuilder.addProperty(
                    "recipient_notifications_silenced",
                    user.isInSilenceMessagesMode
                )
            }
            // Zero or negative encoder delays are left out.
            val encoderDelay = context.encoderDelay
            if (encoderDelay > 0) {
                statsRollupEventBuilder.addProperty(
                    PTT_DELAY_KEY,
                    encoderDelay
                )
            }
            // A null or blank history uumid is left out instead of sent empty.
            val historyUumid = context.historyUumid
            if (!historyUumid.isNullOrBlank()) {
                statsRollupEventBuilder.addProperty(
                    "uumid",
                    historyUumid
                )
            }
            // End reasons without an analytics value add nothing.
            context.endReason.analyticsValue?.let {
                statsRollupEventBuilder.addProperty("interruption_reason", it)
            }
            context.interrupterAnalyticsId?.let {
                statsRollupEventBuilder.addProperty("interrupter_user_id", it)
            }

            // Recipient status is added last, after all debugging properties, and is skipped for a
            // null contact.
            addRecipientStatus(
                context.contact,
                statsRollupEventBuilder
            )

            // Add analytics event
            result.add(
                MessageAnalyticsEvent(statsRollupEventBuilder)
            )
            return result
        }

        // Outgoing messages read only the audio mode, with a wired headset overriding earpiece and
        // speaker but never bluetooth. Incoming messages check the connected bluetooth device and
        // the wired headset before the mode. A null manager gives "[unknown]" in both paths.
        private fun audioModeFor(audio: AudioManager?, isMessageOut: Boolean = false): String {
            if (isMessageOut) {
                // A null manager counts as no wired headset.
                val wiredHeadsetOn = audio?.isWiredHeadsetOn == true
                return when (audio?.mode) {
                    com.seldezo.audio.AudioManager.Mode.BLUETOOTH -> BLUETOOTH_AUDIO
                    com.seldezo.audio.AudioManager.Mode.EARPIECE -> if (wiredHeadsetOn) WIRED_AUDIO else EARPIECE_AUDIO
                    com.seldezo.audio.AudioManager.Mode.SPEAKER -> if (wiredHeadsetOn) WIRED_AUDIO else SPEAKER_AUDIO
                    else -> UNKNOWN_AUDIO
                }
            } else {
                // A connected bluetooth device wins even when the mode is earpiece or speaker.
                if (audio?.connectedBluetoothDevice != null) {
                    return BLUETOOTH_AUDIO
                }

                // A wired headset reports "wired" whatever the current mode is, unless a bluetooth
                // device is connected.
                if (audio?.isWiredHeadsetOn == true) {
                    return WIRED_AUDIO
                }
                return when (audio?.mode) {
                    com.seldezo.audio.AudioManager.Mode.BLUETOOTH -> BLUETOOTH_AUDIO
                    com.seldezo.audio.AudioManager.Mode.EARPIECE -> EARPIECE_AUDIO
                    com.seldezo.audio.AudioManager.Mode.SPEAKER -> SPEAKER_AUDIO
                    else -> UNKNOWN_AUDIO
                }
            }
        }

        // A null button, or any mode other than hold-to-talk and toggle, is reported as "special".
        private fun talkModeFor(context: MessageOutContextImpl) =
            when (context.button?.mode) {
                PttButtonMode.HOLD_TO_TALK -> PTT_TALK_MODE
                PttButtonMode.TOGGLE -> TOGGLE_TALK_MODE
                else -> SPECIAL_TALK_MODE
            }

        // A null contact, or a status outside 0..3, adds no recipient_status property at all.
        private fun addRecipientStatus(contact: Contact?, event: UniversalAnalyticsEvent) {
            val status = contact?.status
            // Contact status values: 0 offline, 1 standby, 2 available, 3 busy
            val recipient = when (status) {
                2 -> AVAILABLE_STATUS
                3 -> BUSY_STATUS
                1 -> STANDBY_STATUS
                0 -> OFFLINE_STATUS
                else -> null
            }
            // The recipient is always one of the fixed constants or null, so this check only skips
            // the null case.
            if (!recipient.isNullOrBlank()) {
 event.addProperty(RECIPIENT_STATUS_KEY, recipient) 
}
        }

        // Treat any negative RTT as an invalid
        private fun clampRttMs(rttMs: Long): Long = if (rttMs < 0) -1 else rttMs

        /**
         * Computes delay value, given the receiver begin arrival time (known locally) and
         * sender time stamp (provided by the server)
         *
         * @param receiverBeginArrivalMs [Long] local receivers begin arrival, in milliseconds
         * @param senderBeginMs [Long] remote value of the senders begin time, in milliseconds
         *
         * @return computed delay value(in milliseconds) or zero if senders begin was zero or delay value was negative
         */
        private fun computeDelayMs(receiverBeginArrivalMs: Long, senderBeginMs: Long): Long {
            // A zero sender time means the time is not known, and it gives 0 rather than the full
            // local clock value. Negative differences, from clock skew between the two sides, are
            // clamped to 0. For example arrival 10_000 and sender 9_250 give 750, while arrival
            // 9_000 and sender 9_250 give 0.
            if (senderBeginMs == 0L) return 0L
            return (receiverBeginArrivalMs - senderBeginMs).coerceAtLeast(0)
        }
    }
}
