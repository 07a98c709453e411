package com.seldezo.pttbuttons

/**
 * Handles a button of a Coda wheel reported by its broadcast; returns true when handled.
 */
interface CodaWheelIntentProcessorUseCase {
    operator fun invoke(buttonState: Int, id: String, displayName: String?, compareNameAsId: Boolean): Boolean
}
