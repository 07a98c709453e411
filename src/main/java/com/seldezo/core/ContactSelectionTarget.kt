package com.seldezo.core

/**
 * The screen that a selected contact is shown on.
 */
enum class ContactSelectionTarget {
    TalkScreen,
    HistoryScreen,
    TextingScreen,
}
