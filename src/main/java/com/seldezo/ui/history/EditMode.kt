package com.seldezo.ui.history

/** The editing the history list is in: none, or choosing items to delete. */
enum class EditMode {
    NONE,
    DELETE
}
