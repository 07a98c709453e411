/*
 * Outcomes of the channel-creation flow: success carrying a channel name, failure, or exit.
 */
package com.seldezo.ui.channelmanagement

sealed class CreateChannelNavigationEvents {

    data class FlowCompletedSuccessfully(val channelName: String) :
        CreateChannelNavigationEvents()

    data object FlowFailedWithErrors : CreateChannelNavigationEvents()

    data object ExitFlow : CreateChannelNavigationEvents()
}
