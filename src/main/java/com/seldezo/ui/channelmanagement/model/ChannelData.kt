/*
 * Builds one immutable ChannelData from a single channel object in a JSON response, through the
 * companion's fromJson. Required keys are read with throwing getters, optional keys get fixed
 * defaults, and JSON string arrays are copied into Kotlin lists.
 */
package com.seldezo.ui.channelmanagement.model

import org.json.JSONObject

/**
 * The fields keep the defaults that fromJson applies: the four timing values are -1 and
 * maxVoiceMessageDuration is 0 when their keys were absent.
 */
data class ChannelData(
    val name: String,
    val created: String,
    val count: Int,
    val isShared: Boolean,
    val isInvisible: Boolean,
    val isDispatch: Boolean,
    val isGhost: Boolean,
    val isLimited: Boolean,
    val isEmergency: Boolean,
    val crosslink: String?,
    val crosslinkChannel: String?,
    val crosslinkAlias: String?,
    val crosslinksCount: Int,
    val priorityTalk: Boolean,
    val fullDuplex: Boolean,
    val translationsEnabled: Boolean,
    val interruptTime: Int,
    val timeToDeliver: Int,
    val lastMessageDeliveryTime: Int,
    val dispatchQueueTtl: Int,
    val maxVoiceMessageDuration: Int,
    val tags: String,
    val users: List<String>? = null,
    val tagsArray: List<String>,
    val editableTagsArray: List<String>
) {
    companion object {
        /**
         * Required keys are read with get* calls, which throw JSONException when the key is
         * missing, so an incomplete entry fails as a whole. is_shared, is_invisible and
         * is_dispatch are read as ints and count as true only when the value is exactly 1, so both
         * 0 and 2 give false. is_ghost, is_limited and is_emergency are read with getBoolean.
         */
        fun fromJson(channelResponse: JSONObject): ChannelData {
            // An absent crosslink key gives an empty string, not null. users stays null when its
            // key is missing but becomes an empty list for [], so callers can tell the two cases
            // apart. Both tag arrays fall back to an empty list in either case.
            return ChannelData(
                name = channelResponse.getString("name"),
                created = channelResponse.getString("created"),
                count = channelResponse.getInt("count"),
                isShared = channelResponse.getInt("is_shared") == 1,
                isInvisible = channelResponse.getInt("is_invisible") == 1,
                isDispatch = channelResponse.getInt("is_dispatch") == 1,
                isGhost = channelResponse.getBoolean("is_ghost"),
                isLimited = channelResponse.getBoolean("is_limited"),
                isEmergency = channelResponse.getBoolean("is_emergency"),
                crosslink = channelResponse.optString("crosslink", ""),
                crosslinkChannel = channelResponse.optString("crosslink_channel", ""),
                crosslinkAlias = channelResponse.optString("crosslink_alias", ""),
                crosslinksCount = channelResponse.getInt("crosslinks_count"),
                priorityTalk = channelResponse.optBoolean("priority_talk", false),
                fullDuplex = channelResponse.optBoolean("full_duplex", false),
                translationsEnabled = channelResponse.optBoolean("translations_enabled", false),
                interruptTime = channelResponse.optInt("interrupt_time", -1),
                timeToDeliver = channelResponse.optInt("time_to_deliver", -1),
                lastMessageDeliveryTime = channelResponse.optInt("last_message_delivery_time", -1),
                dispatchQueueTtl = channelResponse.optInt("dispatch_queue_ttl", -1),
                maxVoiceMessageDuration = channelResponse.optInt("max_voice_message_duration", 0),
                tags = channelResponse.getString("tags"),
                users = channelResponse.optJSONArray("users")?.let { array ->
                    (0 until array.length()).map { i -> array.getString(i) }
                },
                tagsArray = channelResponse.optJSONArray("tags_array")?.let { array ->
                    (0 until array.length()).map { i -> array.getString(i) }
                } ?: emptyList(),
                editableTagsArray = channelResponse.optJSONArray("editable_tags_array")?.let { array ->
                    (0 until array.length()).map { i -> array.getString(i) }
                } ?: emptyList()
            )
        }
    }
}
