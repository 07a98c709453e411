/*
 * Keeps one process-wide list of notification managers, sums their current counts on demand in
 * totalCount, and publishes a live combined sum in countChanges. Each add cancels the earlier
 * collection and starts a new one over every registered manager. Managers are never removed.
 */
package com.seldezo.notifications

import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

object NotificationManagerCollection {
    private val managers: MutableList<NotificationManager> = mutableListOf()
    private var coroutineScope: CoroutineScope? = null

    @JvmStatic
    val countChanges = MutableStateFlow<Int>(0)

    @JvmStatic
    val totalCount: Int
        get() = managers.sumOf { it.getNotificationCount() }

    @JvmStatic
    fun clear() {
        managers.forEach { it.clearAllNotifications() }
    }

    @JvmStatic
    fun add(manager: NotificationManager) {
        managers.add(manager)
        // Cancelling first keeps a single collector alive. Otherwise an older collector, which
        // combines fewer managers, would keep writing sums that leave out the newest one.
        coroutineScope?.cancel()
        // Re-subscribe to the combined counts of all registered managers
        coroutineScope = CoroutineExtensions.collect(
            combine(managers.map { it.notificationCountChanges }) { it.sum() }.distinctUntilChanged(),
            ScopeHelper.supervisorMain()
        ) {
            countChanges.value = it
        }
    }
}
