package com.seldezo.dispatch.ui

import androidx.lifecycle.ViewModel
import com.seldezo.contacts.ChannelUser
import com.seldezo.localization.LanguageManager

/**
 * Common part of the dispatch view models: dispatchers are labelled as the dispatch.
 */
abstract class DispatchViewModelBase(private val languageManager: LanguageManager) : ViewModel() {
    fun getUserText(channelUser: ChannelUser?): String? =
        if (channelUser?.isDispatcher == true) languageManager.optString("dispatch_channel") else null
}
