package com.seldezo.sdk

/**
 * State of the SDK itself, apart from the connection: [Seldezo.connect] needs [Started].
 */
sealed class SeldezoState(private val nameString: String) {

    /**
     * [Seldezo.start] has not been called yet.
     */
    data object Stopped : SeldezoState("Stopped")

    /**
     * [Seldezo.start] was called and the client is being initialized.
     */
    data object Starting : SeldezoState("Starting")

    /**
     * The client is running and events are delivered to the listener.
     */
    data object Started : SeldezoState("Started")

    override fun toString(): String = nameString
}
