/*
 * Exposes, for the selected dispatch channel, a pageable queue of pending calls placed by other
 * users, along with LiveData for the items, the current page, the previous/next bounds, whether
 * the queue should show, and navigation targets. Items are built from the channel's dispatch info.
 * refresh rebuilds them and moves to the call of the active incoming message when one exists.
 * setPosition clamps every move, keeps hasPrevious and hasNext in step, and only emits when the
 * index changes. handleUserCall asks the API to start a call and reacts to its error code with an
 * alert, navigation, or a toast, plus analytics.
 */
package com.seldezo.dispatch.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.messages.VoiceMessage
import com.seldezo.navigation.NavigationTarget
import com.seldezo.plugins.dispatch.DispatchAnalytics
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchError
import com.seldezo.plugins.dispatch.DispatchInfo
import dagger.Lazy
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlin.math.max
import kotlin.math.min

class DispatchCallQueueViewModel @AssistedInject constructor(
    private val activeAccount: GetActiveAccountUseCase,
    private val itemFactory: DispatchCallQueueItemViewModel.Factory,
    private val languageManager: LanguageManager,
    private val contactSelector: ContactSelector,
    private val messageManager: Lazy<MessageManager>,
    private val alerter: Lazy<Alerter>,
    private val logger: Logger,
    private val api: DispatchApiConnection,
    private val analyticsFactory: DispatchAnalyticsImpl.Factory,
    private val uiManager: UiManager
) : DispatchViewModelBase(languageManager), DispatchViewModel {

    @AssistedFactory
    interface Factory {
        fun create(): DispatchCallQueueViewModel
    }

    /**
     * Once this is true, computeShouldShow keeps the previous visibility instead of recomputing
     * it. It must be declared before _shouldShow because property initializers run in order and
     * computeShouldShow reads it during construction.
     */
    private var buttonPressed = false
    private val _shouldShow = MutableLiveData(computeShouldShow(getSelectedChannel()?.dispatchInfo, false))
    private val _items = MutableLiveData(buildItems())
    private val _hasPrevious = MutableLiveData(false)
    /**
     * This reads _items, so it must come after it. Starting at index 0, a next page exists only
     * when there are at least two items.
     */
    private val _hasNext = MutableLiveData((_items.value?.size?: 0) > 1)
    private val _hasMultiple = MutableLiveData((_items.value?.size?: 0) > 1)
    /**
     * The first value is the page index; the second says whether the pager should scroll smoothly
     * to it.
     */
    private val _position: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData(0 to false)
    private val _navigation = MutableLiveData<NavigationTarget>()

    val items: LiveData<List<DispatchCallQueueItemViewModel>> = _items
    val navigation: LiveData<NavigationTarget> = _navigation
    val hasNext: LiveData<Boolean> = _hasNext
    val hasPrevious: LiveData<Boolean> = _hasPrevious
    val position: LiveData<Pair<Int, Boolean>> = _position
    val shouldShow: LiveData<Boolean> = _shouldShow
    val hasMultiple: LiveData<Boolean> = _hasMultiple

    /**
     * Returns an empty list when no dispatch channel is selected or it has no dispatch info.
     * Otherwise it creates one item view model per pending call from another user, in the order
     * filterCalls returns them.
     */
    private fun buildItems(): List<DispatchCallQueueItemViewModel> {
        val list = mutableListOf<DispatchCallQueueItemViewModel>()
        val channel = getSelectedChannel()?: return list
        channel.dispatchInfo?.filterCalls(::isPendingFromOtherUser)?.map { call ->
            itemFactory.create(channel, call)
        }?.let {
            list.addAll(it)
        }

        return list
    }

    private fun getSelectedChannel() = contactSelector.selectedContact.contact as? DispatchChannel

    /**
     * Returns true only when the active incoming message carries a dispatch call id that matches a
     * queued item. It does not move the position.
     */
    override fun handleVoiceMessage(message: VoiceMessage): Boolean {
        val callId = messageManager.get()?.activeIncomingMessage?.message?.dispatchCallId
            ?: return false
        val index = _items.value?.indexOfFirst { it.call.id == callId }?: -1
        return index >= 0
    }

    override fun onCleared() {
        super.onCleared()
        _items.value?.forEach { item -> item.stopObserving() }
    }

    fun moveNext() {
        // Requests past the end are clamped by setPosition. For example, with 3 items at index 2
        // the request is 3, it clamps back to 2, and nothing is emitted.
        setPosition((_position.value?.first?: 0) + 1, true)
    }

    fun movePrevious() {
        // The fallback of 1 makes a missing position request index 0.
        setPosition((_position.value?.first?: 1) - 1, true)
    }

    override fun refresh() {
        // The id of the call shown before rebuilding, or -1 when there is none.
        val prevId = _items.value?.getOrNull(_position.value?.first?: 0)?.call?.id?: -1
        val items = buildItems()
        // Assigning only when the lists differ avoids notifying observers, such as the pager
        // adapter, with an identical list.
        if (items != _items.value) {
            _items.value = items
        }
        _shouldShow.value = computeShouldShow(getSelectedChannel()?.dispatchInfo, _shouldShow.value?: false)
        _hasMultiple.value = items.size > 1
        // Ensure any incoming messages are visible
        // Get call ID of the active call
        val callId = messageManager.get()?.activeIncomingMessage?.message?.dispatchCallId?: prevId
        val index = _items.value?.indexOfFirst { it.call.id == callId }?: -1
        // A newly active call is scrolled to smoothly. A moved call jumps without animation: if id
        // 7 was at index 2 and is now at 0, setPosition(0) is called. setPosition also recomputes
        // hasPrevious and hasNext against the new list size, even when the index stays the same.
        if (callId != prevId) {
            // If this is a different call, manually set the position
            if (index >= 0) {
                setPosition(index, true)
            } else {
                // If this call wasn't in the list, stay on the current index
                setPosition(_position.value?.first?: 0)
            }
        } else {
            // This is the same call, just ensure this is the active item
            if (index >= 0) {
                setPosition(index)
            } else {
                setPosition(_position.value?.first?: 0)
            }
        }
    }

    /**
     * Returns false for dispatcher users and when no dispatch channel is selected. Otherwise it
     * returns true as soon as the request is sent, and the outcome is handled in the callback,
     * where a null error code means the call was accepted.
     */
    override fun handleUserCall(channelUser: ChannelUser, analyticsMethod: DispatchAnalytics.CallMethod): Boolean {
        if (channelUser.isDispatcher) return false
        val channel = getSelectedChannel()
        if (channel != null) {
            api.initiateDispatchCall(channel, channelUser.name.orEmpty(), channelUser.displayName.orEmpty()) { errorCode ->
                val analytics = analyticsFactory.create(getSelectedChannel()?.name)
                val callOutcome: DispatchAnalytics.CallOutcome
                when (errorCode) {
                    null -> {
                        alerter.get().onDispatchCallAccepted()
                        _navigation.postValue(NavigationTarget.Talk(channel.id))
                        callOutcome = DispatchAnalytics.CallOutcome.SUCCESS
                    }
                    DispatchError.TAKEN -> {
                        // Prefers the display name, then the username, then empty, and substitutes
                        // it for the %name% placeholder.
                        val name = channelUser.displayName ?: channelUser.name ?: ""
                        val format = languageManager.optString("dispatch_error_driver_in_call")
                        uiManager.showToast(format.replace("%name%", name))
                        callOutcome = DispatchAnalytics.CallOutcome.BUSY
                    }
                    DispatchError.OTHER -> {
                        callOutcome = DispatchAnalytics.CallOutcome.ERROR
                        uiManager.showToast(languageManager.optString("dispatch_error_unknown"))
                    }
                }
                analytics.onCallInitiated(analyticsMethod, callOutcome, channelUser.name.orEmpty())
            }
        } else {
            logger.writeError("(DISPATCH) Attempted to select user ${channelUser.name} for an invalid channel")
            return false
        }
        return true
    }

    // Assume an item is pending if it wasn't sent by the current user and it is known to
    // have the pending status
    private fun isPendingFromOtherUser(call: DispatchCall): Boolean {
        if (call.status == DispatchCallStatus.PENDING) {
            val fromUser = Contact.isSameName(call.user, activeAccount()?.username)
            if (!fromUser) return true
        }
        return false
    }

    override fun onButtonPressed(value: Boolean) {
        buttonPressed = value
    }

    /**
     * Clamps the index to the range from 0 to size minus 1. With 4 items, an index of 7 becomes
     * min(7, 3) = 3. With an empty list, min(index, -1) = -1 and max gives 0, so both hasPrevious
     * and hasNext are false.
     */
    fun setPosition(index: Int, smoothScroll: Boolean = false) {
        // Compute position limits
        val pos = max(0, min(index, (_items.value?.size?: 1) - 1))
        // Update limits
        _hasPrevious.value = pos > 0
        _hasNext.value = pos < (_items.value?.size?: 0) - 1
        // Do nothing if position has not changed
        if (pos == _position.value?.first) return
        _position.value = pos to smoothScroll
    }

    /**
     * Returns true only when dispatch info exists, the user is a dispatcher, and a pending call
     * from another user is present. The returns inside let leave computeShouldShow itself.
     */
    private fun computeShouldShow(dispatchInfo: DispatchInfo?, previous: Boolean): Boolean {
        // Do not show queue if the user interacted with it
        if (buttonPressed) return previous

        return dispatchInfo?.let {
            // Do not proceed if user is not a dispatcher
            if (!it.dispatcher) return false
            // Locate the first pending call not from this user
            val pendingCall = dispatchInfo.findCall(::isPendingFromOtherUser)
            // Show the queue if such a call exists
            return pendingCall != null
        }?: false
    }
}
