package com.seldezo.ui.mainmenu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private val previewHeaderState = MainMenuHeaderState(
    displayName = "Display name",
    username = "username",
    jobTitle = "Job title",
    mainTitle = "Options",
    editText = "Edit profile",
    isMeshAccount = true,
    isValidAccount = true
)

/** The header of a signed-in account, as the orientation shows it. */
@Composable
fun MainMenuHeaderPreview() {
    MainMenuHeader(state = previewHeaderState, onEditClick = {})
}

/** The small header with its back and edit actions. */
@Composable
fun MainMenuSmallHeaderWithActionsPreview() {
    MainMenuHeaderSmall(Modifier.fillMaxWidth(), previewHeaderState, onEditClick = {}, onBackClick = {})
}

/** The header without a valid account: only the title. */
@Composable
fun MainMenuHeaderInvalidPreview() {
    MainMenuHeader(
        state = previewHeaderState.copy(displayName = null, username = null, jobTitle = null, isValidAccount = false),
        onEditClick = {},
        onBackClick = {}
    )
}
