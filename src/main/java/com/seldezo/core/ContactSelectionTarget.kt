package com.seldezo.core

/**
 * The screen that a selected contact is shown on; the short name is what the log shows.
 */
enum class ContactSelectionTarget(val shortName: String) {
    TalkScreen("talk"),
    HistoryScreen("history"),
    TextingScreen("texting"),
}
