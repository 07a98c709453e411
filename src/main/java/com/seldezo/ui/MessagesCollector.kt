package com.seldezo.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each message of the account list as a toast.
 */
class MessagesCollector(private val activity: SeldezoActivityBase) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) {
            activity.showToast(value)
        }
    }
}
