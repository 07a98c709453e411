package com.seldezo.client.core.messages.envelope

import com.seldezo.call.envelope.CallEnvelopeType
import com.seldezo.client.core.NetworkEnvelopeImpl
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Sends envelopes (typed, encrypted payloads of other features, such as calls) to a contact.
 */
@Singleton
class EnvelopeSender @Inject constructor(
    private val logger: Logger,
    private val networkCoreEnvironment: Lazy<NetworkCoreEnvironment>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
) {
    interface Callback {
        fun onSent(recipients: Int)

        fun onError(error: String)
    }

    /**
     * Sends a call signal. An unreliable signal is ephemeral; a terminating one goes through the
     * supernode only.
     */
    fun send(
        contact: Contact,
        type: CallEnvelopeType,
        text: String,
        reliable: Boolean,
        envelopeType: String,
        callback: (Boolean) -> Unit,
        isTerminating: Boolean,
    ) {
        val data = try {
            JSONObject(text)
        } catch (e: Exception) {
            logger.writeError("(ENVELOPE) Can't send malformed ${type.type} payload")
            callback(false)
            return
        }
        send(contact, type.type, data, !reliable, isTerminating, envelopeType) { success, _, _ -> callback(success) }
    }

    fun send(contact: Contact, type: String, payload: JSONObject, callback: Callback?) {
        send(contact, type, payload, false, false, "s") { success, recipients, error ->
            if (success) callback?.onSent(recipients) else callback?.onError(error ?: "send failed")
        }
    }

    private fun send(
        contact: Contact,
        type: String,
        data: JSONObject,
        ephemeral: Boolean,
        disableDirect: Boolean,
        messageType: String,
        done: (Boolean, Int, String?) -> Unit,
    ) {
        val envelope = NetworkEnvelopeImpl(
            networkCoreEnvironment.get(), contact, type, data, UUID.randomUUID().toString(), ephemeral, true,
            disableDirect, null, null, null, messageType
        )
        envelope.runAsync {
            done(envelope.isSuccess, envelope.recipients, envelope.errorInfo)
        }
    }
}
