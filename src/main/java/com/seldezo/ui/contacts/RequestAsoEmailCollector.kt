package com.seldezo.ui.contacts

import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import kotlinx.coroutines.flow.FlowCollector

/** Tells the user how the console sign-on email request of the manage tab went. */
internal class RequestAsoEmailCollector(
    private val holder: ContactsDlgPageViewHolderConsoleAso,
) : FlowCollector<ConsoleAsoEmailResponse> {
    override suspend fun emit(value: ConsoleAsoEmailResponse) {
        holder.showAsoEmailResult(value)
    }
}
