package com.seldezo.client.history

import com.seldezo.history.History

/**
 * What a history screen can show: the messages (READY), or why not: history is turned off
 * (retention 0), unavailable (no history, e.g. its storage permission is missing), still loading,
 * or failed to open.
 */
enum class HistoryStatus {
    READY,
    OFF,
    UNAVAILABLE,
    LOADING,
    ERROR;

    companion object {
        /**
         * The status of the history of the current account; [enabled] is false when its
         * retention keeps nothing.
         */
        @JvmStatic
        fun of(history: History?, enabled: Boolean): HistoryStatus = when {
            !enabled -> OFF
            history == null -> UNAVAILABLE
            history.isLoading -> LOADING
            !history.isOpened -> ERROR
            else -> READY
        }
    }
}
