package com.seldezo.client.core.dispatch

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.history.HistoryItemCallStatus
import com.seldezo.core.DisplayNames
import com.seldezo.crypto.Crypto
import com.seldezo.history.History
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchHistory
import com.seldezo.util.TimeHelper
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

/**
 * Records the course of dispatch calls in the history of their channel, one call status item per
 * step: started (524288), accepted (1048576), returned to the queue (262144), ended (65536).
 */
class DispatchHistoryImpl @Inject constructor(
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val historyList: Provider<History>,
    private val crypto: Crypto,
    private val displayNames: Lazy<DisplayNames>,
    private val markDispatchCallAsReadUseCase: MarkDispatchCallAsReadUseCase,
) : DispatchHistory {
    override fun callStartedRemotely(channel: DispatchChannel, call: DispatchCall) = add(524288, channel, call)

    override fun callAccepted(channel: DispatchChannel, call: DispatchCall) = add(1048576, channel, call)

    override fun callReturnedRemotely(channel: DispatchChannel, call: DispatchCall) = add(262144, channel, call)

    override fun callEndedRemotely(channel: DispatchChannel, call: DispatchCall) {
        add(65536, channel, call)
        markDispatchCallAsReadUseCase(channel.id, call.id)
    }

    private fun add(type: Int, channel: DispatchChannel, call: DispatchCall) {
        if (getActiveAccountUseCase() == null) return
        val history = historyList.get() ?: return
        val displayName = call.userDisplayName ?: displayNames.get().getUserDisplayName(call.user, null, false)
        history.addItem(
            HistoryItemCallStatus(
                type, channel, call.user, displayName, ChannelUserImpl.createWithFullName(call.dispatcher, null), true, call.id,
                TimeHelper.getServerSystemTime(), crypto.generateUuid(), crypto
            )
        )
    }
}
