package com.seldezo.pttbuttons

/**
 * What became of a key event: handled, ignored, not for the app, or to be taken again later.
 */
enum class KeyInputResult {
    HANDLED,
    IGNORED,
    NOT_HANDLED,
    SHOULD_DEFER,
}
