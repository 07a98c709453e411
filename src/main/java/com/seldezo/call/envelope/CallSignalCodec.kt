package com.seldezo.call.envelope

import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Converts call signals to and from the JSON data of a call envelope:
 * `{"type": "invite", "call_id": "...", ...}`, with `seq` and `ts` on media signals, `reason` on
 * Decline and End, `sdp` / `ice` / `payload` objects on media signals.
 */
object CallSignalCodec {
    class CodecException(message: String) : Exception(message)

    private const val KEY_TYPE = "type"
    private const val KEY_CALL_ID = "call_id"
    private const val KEY_TS = "ts"
    private const val KEY_SEQ = "seq"
    private const val KEY_REASON = "reason"
    private const val KEY_SDP = "sdp"
    private const val KEY_ICE = "ice"
    private const val KEY_PROVIDER_TYPE = "provider_type"
    private const val KEY_PAYLOAD = "payload"

    private const val TYPE_INVITE = "invite"
    private const val TYPE_ACCEPT = "accept"
    private const val TYPE_DECLINE = "decline"
    private const val TYPE_CANCEL = "cancel"
    private const val TYPE_END = "end"
    private const val TYPE_OFFER = "offer"
    private const val TYPE_ANSWER = "answer"
    private const val TYPE_ICE = "ice"
    private const val TYPE_PROVIDER = "provider"

    fun encode(signal: CallSignal): String = when (signal) {
        is CallSignal.Invite -> header(TYPE_INVITE, signal.callId)
        is CallSignal.Accept -> header(TYPE_ACCEPT, signal.callId)
        is CallSignal.Decline -> header(TYPE_DECLINE, signal.callId).put(KEY_REASON, wireName(signal.reason))
        is CallSignal.Cancel -> header(TYPE_CANCEL, signal.callId)
        is CallSignal.End -> header(TYPE_END, signal.callId).putOpt(KEY_REASON, signal.reason?.let(::wireName))
        is CallSignal.SdpOffer -> media(TYPE_OFFER, signal.callId, 0L, signal.seq).put(KEY_SDP, parse(signal.sdp))
        is CallSignal.SdpAnswer -> media(TYPE_ANSWER, signal.callId, 0L, signal.seq).put(KEY_SDP, parse(signal.sdp))
        is CallSignal.IceCandidate -> media(TYPE_ICE, signal.callId, 0L, signal.seq).put(KEY_ICE, parse(signal.ice))
        is CallSignal.ProviderMessage ->
            encodeProviderMessage(signal.callId, 0L, signal.seq, signal.providerType, signal.payload?.let(::parse))
    }.toString()

    fun encodeOffer(callId: String, ts: Long, seq: Long, sdp: JSONObject): JSONObject =
        media(TYPE_OFFER, callId, ts, seq).put(KEY_SDP, sdp)

    fun encodeAnswer(callId: String, ts: Long, seq: Long, sdp: JSONObject): JSONObject =
        media(TYPE_ANSWER, callId, ts, seq).put(KEY_SDP, sdp)

    fun encodeIce(callId: String, ts: Long, seq: Long, ice: JSONObject): JSONObject =
        media(TYPE_ICE, callId, ts, seq).put(KEY_ICE, ice)

    fun encodeProviderMessage(callId: String, ts: Long, seq: Long, providerType: String, payload: JSONObject?): JSONObject {
        if (providerType.isEmpty()) throw CodecException("empty provider type")
        return media(TYPE_PROVIDER, callId, ts, seq).put(KEY_PROVIDER_TYPE, providerType).putOpt(KEY_PAYLOAD, payload)
    }

    /**
     * Throws [CodecException] for data without a call id, of an unknown type, or missing a field
     * its type needs. An unknown decline reason reads as ERROR and an unknown end reason as null.
     */
    fun decode(data: JSONObject): CallSignal {
        val callId = data.optString(KEY_CALL_ID).ifEmpty { throw CodecException("missing $KEY_CALL_ID") }
        val reason = data.optString(KEY_REASON)
        return when (val type = data.optString(KEY_TYPE)) {
            TYPE_INVITE -> CallSignal.Invite(callId)
            TYPE_ACCEPT -> CallSignal.Accept(callId)
            TYPE_DECLINE -> CallSignal.Decline(
                callId,
                CallSignal.DeclineReason.entries.firstOrNull { wireName(it) == reason } ?: CallSignal.DeclineReason.ERROR,
            )
            TYPE_CANCEL -> CallSignal.Cancel(callId)
            TYPE_END -> CallSignal.End(callId, CallSignal.EndReason.entries.firstOrNull { wireName(it) == reason })
            TYPE_OFFER -> CallSignal.SdpOffer(callId, seq(data), objectText(data, KEY_SDP))
            TYPE_ANSWER -> CallSignal.SdpAnswer(callId, seq(data), objectText(data, KEY_SDP))
            TYPE_ICE -> CallSignal.IceCandidate(callId, seq(data), objectText(data, KEY_ICE))
            TYPE_PROVIDER -> CallSignal.ProviderMessage(
                callId,
                seq(data),
                data.optString(KEY_PROVIDER_TYPE).ifEmpty { throw CodecException("missing $KEY_PROVIDER_TYPE") },
                data.optJSONObject(KEY_PAYLOAD)?.toString(),
            )
            else -> throw CodecException("unknown signal type '$type'")
        }
    }

    private fun header(type: String, callId: String): JSONObject {
        if (callId.isEmpty()) throw CodecException("empty call id")
        return JSONObject().put(KEY_TYPE, type).put(KEY_CALL_ID, callId)
    }

    private fun media(type: String, callId: String, ts: Long, seq: Long): JSONObject =
        header(type, callId).put(KEY_TS, ts).put(KEY_SEQ, seq)

    private fun wireName(reason: Enum<*>): String = reason.name.lowercase(Locale.ROOT)

    private fun seq(data: JSONObject): Long {
        if (!data.has(KEY_SEQ)) throw CodecException("missing $KEY_SEQ")
        return data.optLong(KEY_SEQ)
    }

    private fun objectText(data: JSONObject, key: String): String =
        data.optJSONObject(key)?.toString() ?: throw CodecException("missing $key")

    private fun parse(text: String): JSONObject = try {
        JSONObject(text)
    } catch (e: JSONException) {
        throw CodecException("malformed JSON: ${e.message}")
    }
}
