package com.seldezo.network

/**
 * Creates the command that subscribes to the status of the contacts at the supernode.
 */
interface NetworkSupernodeSubscribeFactory {
    fun createSubscribeCommand(skipUsers: Boolean, skipGroups: Boolean, skipAdhocs: Boolean): NetworkDialogue
}
