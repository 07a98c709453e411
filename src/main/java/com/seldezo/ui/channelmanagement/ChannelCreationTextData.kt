package com.seldezo.ui.channelmanagement

/**
 * Texts shown on the channel creation screens
 */
data class ChannelCreationTextData(
    val channelCreationCreateANewChannelTitle: String,
    val channelCreationAddUsersTitle: String,
    val channelNamingScreenDescription: String,
    val channelNamingScreenTextInputHint: String,
    val channelNamingScreenTextInputCaption: String,
    val channelNamingScreenButtonText: String,
    val channelNamingScreenChannelAlreadyExistsErrorText: String,
    val channelNamingScreenGenericErrorText: String,
    val channelCreationAddUsersEmptyUserListText: String
)
