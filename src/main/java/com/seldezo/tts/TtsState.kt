package com.seldezo.tts

enum class TtsState {
    Uninitialized,
    Initializing,
    Idle,
    Starting,
    Playing,
    Paused,
    Error
}
