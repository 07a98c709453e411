package com.seldezo.dispatch.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldezo.contacts.ContactSelector
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.currentCall
import javax.inject.Inject

/**
 * Creates the dispatch view models and tells which one the selected contact needs: the call queue
 * for dispatchers, the active call while one runs, the banner otherwise, none outside dispatch
 * channels.
 */
class DispatchViewModelFactory @Inject constructor(
    private val bannerFactory: DispatchBannerViewModel.Factory,
    private val callQueueFactory: DispatchCallQueueViewModel.Factory,
    private val activeCallFactory: DispatchActiveCallViewModel.Factory,
    private val contactSelector: ContactSelector
) : ViewModelProvider.Factory {

    fun preferredViewModelClass(): Class<out ViewModel>? {
        val channel = contactSelector.selectedContact.contact as? DispatchChannel ?: return null
        val info = channel.dispatchInfo ?: return null
        return when {
            info.dispatcher -> DispatchCallQueueViewModel::class.java
            info.currentCall != null -> DispatchActiveCallViewModel::class.java
            else -> DispatchBannerViewModel::class.java
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        DispatchCallQueueViewModel::class.java -> callQueueFactory.create()
        DispatchActiveCallViewModel::class.java -> activeCallFactory.create()
        DispatchBannerViewModel::class.java -> bannerFactory.create()
        else -> throw IllegalArgumentException("Unknown dispatch view model $modelClass")
    } as T
}
