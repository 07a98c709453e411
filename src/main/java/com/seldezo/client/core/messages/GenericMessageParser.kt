package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.audio.CodecFactory
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.messages.Message
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageJsonParser
import com.seldezo.transcriptions.Transcription
import dagger.Lazy
import javax.inject.Inject
import org.json.JSONObject

/**
 * Parses a stored message of any kind (as the server keeps it, for example in a dispatch queue)
 * with the parser its "command" names. Commands of no known kind give null.
 */
class GenericMessageParser @Inject constructor(
    private val getContactsUseCase: GetContactsUseCase,
    private val logger: Logger,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val codecFactory: Lazy<CodecFactory>,
    private val crypto: Lazy<Crypto>,
) : MessageJsonParser<Message> {
    override fun parse(
        json: JSONObject,
        contact: Contact,
        author: ChannelUser?,
        account: Account,
        fromSupernode: Boolean,
        findTranscription: ((Message) -> Transcription?)?,
    ): Message? {
        val command = json.optString("command")
        val parser: MessageJsonParser<out Message> = when (command) {
            "message" -> VoiceMessageImpl.Parser(getContactsUseCase(), logger, codecFactory, crypto.get())
            "text_message", "channel_text_message" -> TextMessageImpl.Parser()
            "image" -> PictureMessageImpl.Parser(null, messageEnvironment.get(), command)
            "send_location" -> LocationMessageImpl.Parser()
            "alert", "channel_alert" -> AlertMessageImpl.Parser()
            else -> {
                logger.writeDebug("Unknown stored message command $command")
                return null
            }
        }
        return parser.parse(json, contact, author, account, fromSupernode, findTranscription)
    }
}
