/*
 * Holds the three localized strings the add-users screen shows.
 */
package com.seldezo.ui.channelmanagement

data class AddUsersExistingChannelTextData(
    val addUsersExistingChannelTitle: String,
    val addUsersEmptyUserListText: String,
    val addUsersGenericErrorText: String
)
