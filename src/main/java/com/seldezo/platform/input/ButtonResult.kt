package com.seldezo.platform.input

/**
 * What a button behavior made of a press or release.
 */
enum class ButtonResult {
    HANDLED,
    NOT_HANDLED,
    IGNORED,
    ERROR,
    MIC_NOT_AVAILABLE,
    ADD_SUCCESSFUL,
    ADD_FAILED,
    UPDATED,
}
