package com.seldezo.core

/**
 * Why the app must stay in the foreground for a while (see OnlineStateManager).
 */
enum class ForegroundReason {
    SigningIn,
    ReloggingIn,
    Reconnecting,
    DelayingReconnect,
    ReconnectTimerIsRunning,
    RemovingAccount,
    ConfiguringMdm,
    ConfiguringZwAccount,
    UpdatingZwConfig,
}
