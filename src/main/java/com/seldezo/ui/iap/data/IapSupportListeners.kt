package com.seldezo.ui.iap.data

import com.seldezo.core.Logger
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.ui.iap.model.IapSupportResponse
import com.seldezo.util.StringUtils
import kotlinx.coroutines.channels.ProducerScope

/** Hands the outcome of a support ticket request to [owner] and closes it. */
class SupportTicketListener(
    private val logger: Logger,
    private val owner: ProducerScope<IapSupportResponse>,
    private val httpClient: HttpClient,
) : HttpClientListenerAdapter() {

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        val result = try {
            IapSupportResponse.parseResponse(StringUtils.fromUtf8(response).orEmpty())
        } catch (e: Exception) {
            logger.writeError("(IAP SUPPORT) Can't read the ticket reply", e)
            IapSupportResponse.InvalidData
        }
        owner.trySend(result)
        owner.close()
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        logger.writeError("(IAP SUPPORT) Ticket request failed: $error $message")
        owner.trySend(IapSupportResponse.fromErrorCode(error))
        owner.close()
    }
}

/** Hands whether the cancellation survey was accepted to [owner] and closes it. */
class SurveyCancelListener(
    private val owner: ProducerScope<Boolean>,
    private val httpClient: HttpClient,
    private val logger: Logger,
) : HttpClientListenerAdapter() {

    override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
        owner.trySend(true)
        owner.close()
    }

    override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
        logger.writeError("(IAP SURVEY) Survey request failed: $error $message")
        owner.trySend(false)
        owner.close()
    }
}
