package com.seldezo.ui.channelmanagement

/** Outcomes of adding users to an existing channel. */
sealed class AddUsersToExistingChannelNavigationEvents {
    data object FlowCompletedSuccessfully : AddUsersToExistingChannelNavigationEvents()
    data object FlowFailedWithErrors : AddUsersToExistingChannelNavigationEvents()
    data object ExitFlow : AddUsersToExistingChannelNavigationEvents()
}
