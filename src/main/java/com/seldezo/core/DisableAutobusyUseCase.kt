package com.seldezo.core

/**
 * True when the automatic busy status (during calls) is turned off.
 */
fun interface DisableAutobusyUseCase {
    operator fun invoke(): Boolean
}
