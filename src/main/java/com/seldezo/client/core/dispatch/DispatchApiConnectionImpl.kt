package com.seldezo.client.core.dispatch

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.core.messages.GenericMessageParser
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.dispatch.DispatchCallProcessor
import com.seldezo.dispatch.DispatchChannelChangedUseCase
import com.seldezo.dispatch.DispatchCommand
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl
import com.seldezo.messages.TranscriptionParser
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchError
import com.seldezo.pttbus.PttBus
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

/**
 * Sends the dispatch requests (list, take, start and end calls) to the dispatch channel and hands
 * the replies on. A request that gets no reply completes with [DispatchError.OTHER].
 */
class DispatchApiConnectionImpl @Inject constructor(
    private val networkCoreEnvironment: Lazy<NetworkCoreEnvironment>,
    private val genericMessageParser: GenericMessageParser,
    private val transcriptionParser: TranscriptionParser,
    private val dispatch: Provider<Dispatch>,
    private val logger: Logger,
    private val dispatchHistory: DispatchHistoryImpl,
    private val alerter: Lazy<Alerter>,
    private val powerManager: PowerManager,
    private val dispatchChannelChangedUseCase: DispatchChannelChangedUseCase,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val analyticsFactory: DispatchAnalyticsImpl.Factory,
    private val pttBus: PttBus,
    private val markDispatchCallAsReadUseCase: MarkDispatchCallAsReadUseCase,
) : DispatchApiConnection {
    override fun getAllDispatchCalls(channel: DispatchChannel?, onComplete: (DispatchError?) -> Unit) {
        if (channel == null) {
            onComplete(DispatchError.OTHER)
            return
        }
        run(DispatchCommand.GetCalls(channel, dispatch.get())) { success -> onComplete(if (success) null else DispatchError.OTHER) }
    }

    override fun acceptDispatchCall(channel: DispatchChannel?, call: DispatchCall, onComplete: (DispatchError?) -> Unit) {
        val processor = processor()
        if (channel == null || processor == null) {
            onComplete(DispatchError.OTHER)
            return
        }
        run(DispatchCommand.AcceptCall(channel, processor, call.id, onComplete)) { success ->
            if (success) {
                dispatchChannelChangedUseCase(channel)
            } else {
                onComplete(DispatchError.OTHER)
            }
        }
    }

    override fun endDispatchCall(channel: DispatchChannel?, call: DispatchCall, reason: String?) {
        channel ?: return
        run(DispatchCommand.EndCall(channel, call.id, alerter.get(), powerManager.backgroundRunner, reason)) { success ->
            if (success) {
                markDispatchCallAsReadUseCase(channel.id, call.id)
                dispatchChannelChangedUseCase(channel)
            }
        }
    }

    override fun initiateDispatchCall(channel: DispatchChannel?, username: String, displayName: String, onComplete: (DispatchError?) -> Unit) {
        val processor = processor()
        if (channel == null || processor == null) {
            onComplete(DispatchError.OTHER)
            return
        }
        logger.write("(DISPATCH) Starting a call with $username ($displayName) in $channel")
        run(DispatchCommand.InitiateCall(channel, processor, username, onComplete)) { success ->
            if (!success) onComplete(DispatchError.OTHER)
        }
    }

    private fun processor(): DispatchCallProcessor? {
        val account = getActiveAccountUseCase() ?: return null
        return DispatchCallProcessor(genericMessageParser, transcriptionParser, logger, account)
    }

    private fun run(command: DispatchCommand, done: (Boolean) -> Unit) {
        val request = NetworkDispatchCommand(command, networkCoreEnvironment.get())
        request.runAsync { done(request.isSuccess) }
    }
}
