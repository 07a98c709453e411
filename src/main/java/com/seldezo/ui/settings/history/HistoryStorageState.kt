package com.seldezo.ui.settings.history

/** Whether history can be stored, and why not. */
enum class HistoryStorageState {
    AVAILABLE,
    NO_STORAGE_PERMISSION,
    NO_STORAGE_PERMISSION_SILENT,
    UNKNOWN_ERROR
}
