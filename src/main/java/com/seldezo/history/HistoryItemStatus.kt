package com.seldezo.history

/**
 * History item status codes: 0 sending, 1 failed, 2 sent, 3 delivered, 4 viewed, 5 closed,
 * 6 to be sent again.
 */
object HistoryItemStatus {
    /**
     * A terminal status no longer changes by itself: the item is not waiting for delivery.
     */
    @JvmStatic
    fun isTerminal(status: Int): Boolean = status == 1 || status == 3 || status == 4 || status == 5
}
