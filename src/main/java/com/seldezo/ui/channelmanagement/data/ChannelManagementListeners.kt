package com.seldezo.ui.channelmanagement.data

import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.channelmanagement.model.ChannelData
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.ResponseCode
import com.seldezo.util.StringUtils
import kotlinx.coroutines.channels.ProducerScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hands the single outcome of a channel management request to [owner] and closes it. An HTTP
 * error becomes [ChannelManagementNetworkResponse.Error] with the code the server sent when it is
 * a known one; a success body is turned into a response by [parse], and one that can't be read is
 * INVALID_DATA unless [needsBody] is false.
 */
abstract class ChannelManagementListener(
    private val owner: ProducerScope<ChannelManagementNetworkResponse>,
    protected val repository: ChannelManagementRepository,
) : HttpClientListenerAdapter() {

    protected abstract fun parse(json: JSONObject): ChannelManagementNetworkResponse

    /** Whether a success must carry a readable body; a bare acknowledgement need not. */
    protected open val needsBody = true

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        finish(parseBody(response))
    }

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?, responseCode: Int?) {
        finish(parseBody(response))
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        val body = readJson(response)
        val code = body?.optInt("code", error) ?: error
        val responseCode = ResponseCode.entries.firstOrNull { it.code == code } ?: ResponseCode.GENERIC_ERROR
        finish(ChannelManagementNetworkResponse.Error(responseCode, body?.optString("message")?.takeIf { it.isNotEmpty() } ?: message))
    }

    private fun parseBody(response: Array<ByteArray>?): ChannelManagementNetworkResponse {
        val json = readJson(response) ?: if (needsBody) return ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA) else JSONObject()
        return try {
            parse(json)
        } catch (e: Exception) {
            ChannelManagementNetworkResponse.Error(ResponseCode.INVALID_DATA)
        }
    }

    private fun finish(response: ChannelManagementNetworkResponse) {
        owner.trySend(response)
        owner.close()
    }

    private fun readJson(response: Array<ByteArray>?): JSONObject? = try {
        StringUtils.fromUtf8(response)?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    protected fun JSONArray?.strings(): List<String?> =
        if (this == null) emptyList() else (0 until length()).map { if (isNull(it)) null else optString(it) }
}

/** {"usernames":[...]} */
class GetAllNetworkUsersListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override fun parse(json: JSONObject) =
        ChannelManagementNetworkResponse.NetworkUsernames(json.optJSONArray("usernames").strings())
}

/** {"users":[{"username":...}, ...]} */
class GetUsersInfoListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override fun parse(json: JSONObject): ChannelManagementNetworkResponse {
        val users = json.optJSONArray("users")
        val names = if (users == null) emptyList() else (0 until users.length()).map { i ->
            users.optJSONObject(i)?.optString("username") ?: users.optString(i)
        }
        return ChannelManagementNetworkResponse.NetworkUsernames(names)
    }
}

/** {"channels":[{channel}, ...]}: the first channel. */
class GetChannelsInfoListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override fun parse(json: JSONObject): ChannelManagementNetworkResponse {
        val channel = json.optJSONArray("channels")?.optJSONObject(0) ?: json
        return ChannelManagementNetworkResponse.ChannelsInformation(ChannelData.fromJson(channel))
    }
}

/** {"available":true|false}; a name the server reports as existing is not available. */
class CheckChannelNameAvailabilityListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override fun parse(json: JSONObject) =
        ChannelManagementNetworkResponse.ChannelNameAvailability(json.optBoolean("available", !json.optBoolean("exists", false)))
}

class AddUsersToChannelsListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override val needsBody = false
    override fun parse(json: JSONObject) = ChannelManagementNetworkResponse.Success
}

class CreateChannelListener(
    owner: ProducerScope<ChannelManagementNetworkResponse>,
    repository: ChannelManagementRepository,
) : ChannelManagementListener(owner, repository) {
    override val needsBody = false
    override fun parse(json: JSONObject) = ChannelManagementNetworkResponse.Success
}
