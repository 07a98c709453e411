/*
 * Collects the view model's text, available-users and selected-users flows, plus a top safe-area
 * flow, as lifecycle-aware Compose state and hands them to UserSelectionScreen. A click on a user
 * is routed back to the model's toggleUserSelection, so selection state stays in the view model
 * and the screen only reads it.
 */
package com.seldezo.ui.channelmanagement.domain

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelTextData
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel
import com.seldezo.ui.channelmanagement.UserSelectionScreen
import com.seldezo.ui.theme.LocalDimens
import kotlinx.coroutines.flow.StateFlow

/**
 * The route that holds onto the Add Users to an existing channel ViewModel,
 * reads any displayable states from it,
 * and triggers callbacks exposed by the ViewModel when needed.
 */
@Composable
fun AddUsersExistingChannelRoute(
    modifier: Modifier = Modifier,
    model: AddUsersExistingChannelViewModel,
    safeAreaTopFlow: StateFlow<Int>,
) {
    val dimens = LocalDimens.current

    // Delegating the collected State with "by" means each read of textData subscribes this
    // composable, so it recomposes whenever the model emits new text.
    val textDataState = model.textDataState.collectAsStateWithLifecycle()
    val textData: AddUsersExistingChannelTextData by textDataState

    val safeAreaTopPx: Int by safeAreaTopFlow.collectAsStateWithLifecycle()
    // Converts pixels to dp with the current screen density; for example, 96 px at density 3.0
    // becomes 32 dp.
    val safeAreaTopDp = with(LocalDensity.current) { safeAreaTopPx.toDp() }

    // The user list and selection are passed as State objects, not values, so UserSelectionScreen
    // reads them itself.
    UserSelectionScreen(
        modifier = modifier,
        emptyText = textData.addUsersEmptyUserListText,
        errorText = textData.addUsersGenericErrorText,
        viewState = model.availableUsersViewState.collectAsStateWithLifecycle(),
        selectedUsers = model.selectedUsersState.collectAsStateWithLifecycle(),
        bottomInset = safeAreaTopDp,
        onUserClick = remember(model) { { username: String -> model.toggleUserSelection(username) } },
        )
}
