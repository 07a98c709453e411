/*
 * Drives a screen for adding users to one existing channel. The caller first passes the channel
 * name to setChannelNameAndGetUsersNotInChannel, which collects candidate users into
 * availableUsersViewState. Taps then toggle names in the selected list. Next either exits at once
 * when nothing is selected, or sends the selection to the add-users use case and emits a success
 * or failure navigation event. Screen strings come from LanguageManager into textDataState, with
 * the title copied into channelTitleState, and analytics events identify the channel only by an
 * MD5 hash of its name and network.
 */
package com.seldezo.ui.channelmanagement

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.channelmanagement.domain.AddUsersIntoExistingChannelUseCase
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersNotInChannelUseCase
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AddUsersExistingChannelViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val getNetworkUsersNotInChannelUseCase: GetNetworkUsersNotInChannelUseCase,
    private val addUsersIntoExistingChannelUseCase: AddUsersIntoExistingChannelUseCase,
    private val analytics: AnalyticsController,
    private val accounts: Accounts,
    private val crypto: Crypto
) : ViewModel() {

    /**
     * Set by setChannelNameAndGetUsersNotInChannel; both the add request and the channel hash read
     * it, so it must be set before Next is pressed.
     */
    private val _channelName = MutableStateFlow("")

    val channelName: StateFlow<String> = _channelName

    private val _isLoading = MutableStateFlow(false)

    val loading: StateFlow<Boolean> = _isLoading

    private val _selectedUsers = MutableStateFlow<List<String>>(listOf())

    val selectedUsersState = _selectedUsers.asStateFlow()

    private val _availableUsers = MutableStateFlow<List<String>>(listOf())

    private val _availableUsersViewState = MutableStateFlow<AvailableUsersViewState>(AvailableUsersViewState.Uninitialized)

    val availableUsersViewState: StateFlow<AvailableUsersViewState> = _availableUsersViewState.asStateFlow()

    /**
     * Has no replay or buffer, so an event emitted while nothing collects it is dropped rather
     * than delivered later.
     */
    private val _uiEvents = MutableSharedFlow<AddUsersToExistingChannelNavigationEvents>()

    val navigationEventsFlow = _uiEvents

    /**
     * Filled from the injected LanguageManager during construction; because it is declared before
     * the init block, it is already set when syncChannelTitle first reads it.
     */
    private val _addUsersExistingChannelTextData = MutableStateFlow(loadTextData())

    val textDataState = _addUsersExistingChannelTextData.asStateFlow()

    private val _channelTitle = MutableStateFlow("")

    val channelTitleState: StateFlow<String>
        get() = _channelTitle

    init {
        syncChannelTitle()
    }

    fun onBackClicked() {
        handleBackButtonClicked()
    }

    fun onNextClicked() {
        handleNextButtonClicked()
    }

    /**
     * Reloads every string and copies the title again, since channelTitleState holds its own copy
     * and would otherwise keep the old title.
     */
    fun resetTextData() {
        _addUsersExistingChannelTextData.value = loadTextData()
        syncChannelTitle()
    }

    fun setChannelNameAndGetUsersNotInChannel(name: String) {
        // Publishing Loading first replaces any earlier result, so the view shows Loading rather
        // than a previous channel's users until the first emission arrives.
        _availableUsersViewState.value = AvailableUsersViewState.Loading
        _channelName.value = name
        viewModelScope.launch {
            val usersFlow = getNetworkUsersNotInChannelUseCase(selectedChannel = name)
            // Publishes the users that can still be added to the channel
            usersFlow.collect { users ->
                _availableUsers.value = users
                // Each emission replaces the whole list, so Success can be published more than
                // once.
                _availableUsersViewState.value = AvailableUsersViewState.Success(users)
            }
            // Reached only after the users flow completes; while the flow keeps emitting, this
            // reset does not run.
            _isLoading.value = false
        }
    }

    /**
     * Toggles a users selection state.
     * If the username is already in the list, remove them.
     * If the username isn't in the list, add them.
     */
    fun toggleUserSelection(username: String) {
        // update retries on concurrent changes, so no toggle is lost. For example, ["a"] becomes
        // ["a","b"] on toggling "b", then ["b"] on toggling "a". Because a name already present is
        // removed instead of added, this method never creates duplicates.
        _selectedUsers.update { if (it.contains(username)) it - username else it + username }
    }

    private fun handleNextButtonClicked() {
        // With no users chosen, no network call is made: the flow exits and is still tracked as
        // completed.
        if (_selectedUsers.value.isEmpty()) {
            viewModelScope.launch {
                _uiEvents.emit(AddUsersToExistingChannelNavigationEvents.ExitFlow)
            }
            trackAddUsersCompleted()
        } else {
            addSelectedUsersToExistingChannels()
        }
    }

    private fun handleBackButtonClicked() {
        viewModelScope.launch {
            _uiEvents.emit(AddUsersToExistingChannelNavigationEvents.ExitFlow)
        }
    }

    private fun addSelectedUsersToExistingChannels() {
        viewModelScope.launch {
            _isLoading.value = true
            // Captures the selection as it is when the request starts, so toggles made during the
            // call do not change what is sent.
            val userList = _selectedUsers.value.toList()
            val result = addUsersIntoExistingChannelUseCase.addUsersToChannels(
                selectedUsers = userList,
                channels = listOf(_channelName.value)
            )
            // Any response other than Success is reported as FlowFailedWithErrors; loading is
            // cleared on both branches.
            when (result) {
                is ChannelManagementNetworkResponse.Success -> {
                    _uiEvents.emit(AddUsersToExistingChannelNavigationEvents.FlowCompletedSuccessfully)
                    // The user count is read from the live selection state, after the success
                    // event has been emitted.
                    trackUsersAdded()
                    _isLoading.value = false
                }

                else -> {
                    _uiEvents.emit(AddUsersToExistingChannelNavigationEvents.FlowFailedWithErrors)
                    _isLoading.value = false
                }
            }
        }
    }

    private fun loadTextData() : AddUsersExistingChannelTextData {
        val title = languageManager.optString("channel_management_create_channel_add_users_title")
        val emptyUserListText = languageManager.optString("channel_management_add_users_screen_empty_users")
        val errorText = languageManager.optString("channel_management_channel_naming_generic_error")

        return AddUsersExistingChannelTextData(title, emptyUserListText, errorText)
    }

    /**
     * Tracks add users completion event and sends it to analytics
     */
    private fun trackAddUsersCompleted() {
        val event = AnalyticsEvent2.create(
            eventName = "button_click",
            targetPropertyName = "screen_name",
            targetPropertyValue = "AddUsers",
            propertyName = "action_type",
            propertyValue = "channel_add_users_completed"
        )
            .addProperty("click_text", "AddUsers")
            .addProperty("to_from_value", buildChannelHash())
        analytics.trackEvent(event)
    }

    /**
     * Tracks user added event and sends it to analytics
     */
    private fun trackUsersAdded() {
        // Records the channel hash and the number of users currently selected.
        val event = BaseAnalyticsEvent("channel_user_added")
            .addProperty("channel_id", buildChannelHash())
            .addProperty("users_added", selectedUsersState.value.size.toString())
            .addProperty("new_channel", 0)
        analytics.trackEvent(event)
    }

    private fun syncChannelTitle() {
        _channelTitle.value = _addUsersExistingChannelTextData.value.addUsersExistingChannelTitle
    }

    /**
     * Creates a hash representing the channel and network name that was entered.
     */
    private fun buildChannelHash(): String {
        // A missing network becomes an empty string, so the source still ends with "@". For
        // channel "General" and no network, the hashed text is the constant followed by
        // "general@".
        val network = accounts.current.customization.network ?: ""
        val channelName = channelName.value + "@" + network
        val hashSource = channelName.lowercase()
        val appendix = "HASH_SALT_PLACEHOLDER"
        return crypto.md5hex(appendix + hashSource)
    }
}
