package com.seldezo.history

interface HistoryPlayerEvents {
    fun onChanged(message: HistoryItem)

    fun onReady(message: HistoryItem)

    fun onStarted(message: HistoryItem, tts: Boolean)

    fun onPositionChanged(message: HistoryItem, position: Int)

    fun onPaused(message: HistoryItem)

    fun onStopped(message: HistoryItem)

    fun onError()
}
