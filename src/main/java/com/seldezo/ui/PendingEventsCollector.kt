package com.seldezo.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the outcome of a sign-in from a scanned QR code: a setup that failed to download is told
 * with a toast; a successful one goes on signing in by itself.
 */
class PendingEventsCollector(private val activity: SeldezoActivityBase) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value && activity.isForeground) {
            activity.showToast(activity._locale.optString("toast_bad_aso"))
        }
    }
}
