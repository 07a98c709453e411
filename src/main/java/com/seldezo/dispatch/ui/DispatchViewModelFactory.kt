package com.seldezo.dispatch.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.seldezo.contacts.ContactSelector
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.currentCall
import javax.inject.Inject

/**
 * Creates the dispatch view models and tells which one the selected contact needs: the banner of
 * the driver's call for a driver, the active call while a dispatcher is in one, the call queue for
 * a dispatcher otherwise, none outside dispatch channels.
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
            !info.dispatcher -> DispatchBannerViewModel::class.java
            info.currentCall?.status == DispatchCallStatus.ACTIVE -> DispatchActiveCallViewModel::class.java
            else -> DispatchCallQueueViewModel::class.java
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
