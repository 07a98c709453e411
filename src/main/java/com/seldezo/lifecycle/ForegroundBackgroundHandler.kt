package com.seldezo.lifecycle

fun interface ForegroundBackgroundHandler {
    fun onForegroundModeChanged(foregroundMode: ForegroundMode)
}
