package com.seldezo.ui.channelmanagement

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.channelmanagement.domain.CheckChannelNameAvailabilityUseCase
import com.seldezo.ui.channelmanagement.domain.CreateChannelUseCase
import com.seldezo.ui.channelmanagement.domain.GetNetworkUsersExcludingSelfUseCase
import com.seldezo.ui.channelmanagement.model.ChannelManagementNetworkResponse
import com.seldezo.ui.channelmanagement.model.CreateChannelStep
import com.seldezo.ui.channelmanagement.model.ResponseCode
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Creates a channel in two steps: the name is checked with the server before the user selection
 * opens, and the channel is created with the selected users when that step is confirmed.
 */
@HiltViewModel
class CreateChannelViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val checkChannelNameAvailabilityUseCase: CheckChannelNameAvailabilityUseCase,
    private val createChannelUseCase: CreateChannelUseCase,
    private val getNetworkUsersExcludingSelfUseCase: GetNetworkUsersExcludingSelfUseCase,
    private val analytics: AnalyticsController,
    private val crypto: Crypto,
    private val accounts: Accounts,
    private val logger: Logger,
) : ViewModel() {

    private val _step = MutableStateFlow<CreateChannelStep>(CreateChannelStep.ChannelNaming)
    val stepState: StateFlow<CreateChannelStep> = _step.asStateFlow()

    private val _channelName = MutableStateFlow("")
    val channelNameState: StateFlow<String> = _channelName.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmittingState: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    private val _nameError = MutableStateFlow<String?>(null)
    val nameErrorState: StateFlow<String?> = _nameError.asStateFlow()

    private val _textData = MutableStateFlow(loadTextData())
    val textDataState: StateFlow<ChannelCreationTextData> = _textData.asStateFlow()

    private val _availableUsers = MutableStateFlow<AvailableUsersViewState>(AvailableUsersViewState.Uninitialized)
    val availableUsersState: StateFlow<AvailableUsersViewState> = _availableUsers.asStateFlow()

    private val _selectedUsers = MutableStateFlow<List<String>>(emptyList())
    val selectedUsersState: StateFlow<List<String>> = _selectedUsers.asStateFlow()

    private val _navigationEvents = MutableSharedFlow<CreateChannelNavigationEvents>()
    val navigationEvents: SharedFlow<CreateChannelNavigationEvents> = _navigationEvents

    /** The title of the current step. */
    val title: String
        get() = when (_step.value) {
            CreateChannelStep.ChannelNaming -> _textData.value.channelCreationCreateANewChannelTitle
            CreateChannelStep.UserSelection -> _textData.value.channelCreationAddUsersTitle
        }

    fun onChannelNameChanged(name: String) {
        _channelName.value = name
        _nameError.value = null
    }

    /** Reloads the texts after a language change. */
    fun resetTextData() {
        _textData.value = loadTextData()
    }

    /** Checks the name and moves on to the user selection when it is free. */
    fun onNextButtonClicked() {
        val name = _channelName.value.trim()
        if (name.isEmpty() || _isSubmitting.value) return
        viewModelScope.launch {
            _isSubmitting.value = true
            when (val response = checkChannelNameAvailabilityUseCase(name)) {
                is ChannelManagementNetworkResponse.ChannelNameAvailability ->
                    if (response.isAvailable) {
                        _nameError.value = null
                        _step.value = CreateChannelStep.UserSelection
                    } else {
                        _nameError.value = _textData.value.channelNamingScreenChannelAlreadyExistsErrorText
                    }
                is ChannelManagementNetworkResponse.Error ->
                    _nameError.value = if (response.code == ResponseCode.CHANNEL_NAME_EXISTS) {
                        _textData.value.channelNamingScreenChannelAlreadyExistsErrorText
                    } else {
                        logger.writeError("$LOG_TAG Name check failed: ${response.code} ${response.backendMessage}")
                        _textData.value.channelNamingScreenGenericErrorText
                    }
                else -> _nameError.value = _textData.value.channelNamingScreenGenericErrorText
            }
            _isSubmitting.value = false
        }
    }

    /** Loads the users that can be added to the new channel. */
    fun loadAllWorkspaceUsers() {
        _availableUsers.value = AvailableUsersViewState.Loading
        viewModelScope.launch {
            getNetworkUsersExcludingSelfUseCase().collect { users ->
                _availableUsers.value = when {
                    users == null -> AvailableUsersViewState.Error
                    users.isEmpty() -> AvailableUsersViewState.Empty
                    else -> AvailableUsersViewState.Success(users)
                }
            }
        }
    }

    fun toggleUserSelection(username: String) {
        _selectedUsers.update { if (it.contains(username)) it - username else it + username }
    }

    /** Creates the channel with the selected users and reports the outcome. */
    fun onCreateChannelClicked() {
        if (_isSubmitting.value) return
        val name = _channelName.value.trim()
        val users = _selectedUsers.value
        viewModelScope.launch {
            _isSubmitting.value = true
            val response = createChannelUseCase(name, users)
            _isSubmitting.value = false
            if (response is ChannelManagementNetworkResponse.Success) {
                trackChannelCreated(users.size)
                _navigationEvents.emit(CreateChannelNavigationEvents.FlowCompletedSuccessfully(name))
            } else {
                logger.writeError("$LOG_TAG Channel creation failed: $response")
                _navigationEvents.emit(CreateChannelNavigationEvents.FlowFailedWithErrors)
            }
        }
    }

    /** Back from the user selection returns to the name; back from the name leaves the flow. */
    fun onBackClicked() {
        if (_step.value is CreateChannelStep.UserSelection) {
            _step.value = CreateChannelStep.ChannelNaming
        } else {
            viewModelScope.launch { _navigationEvents.emit(CreateChannelNavigationEvents.ExitFlow) }
        }
    }

    private fun loadTextData() = ChannelCreationTextData(
        channelCreationCreateANewChannelTitle = languageManager.optString("channel_management_create_channel_title"),
        channelCreationAddUsersTitle = languageManager.optString("channel_management_create_channel_add_users_title"),
        channelNamingScreenDescription = languageManager.optString("channel_management_channel_naming_description"),
        channelNamingScreenTextInputHint = languageManager.optString("channel_management_channel_naming_hint"),
        channelNamingScreenTextInputCaption = languageManager.optString("channel_management_channel_naming_caption"),
        channelNamingScreenButtonText = languageManager.optString("channel_management_channel_naming_button"),
        channelNamingScreenChannelAlreadyExistsErrorText = languageManager.optString("channel_management_channel_naming_name_exists_error"),
        channelNamingScreenGenericErrorText = languageManager.optString("channel_management_channel_naming_generic_error"),
        channelCreationAddUsersEmptyUserListText = languageManager.optString("channel_management_add_users_screen_empty_users"),
    )

    private fun trackChannelCreated(usersAdded: Int) {
        val channelHash = buildChannelHash()
        analytics.trackEvent(
            AnalyticsEvent2.create("button_click", "screen_name", "AddUsers", "action_type", "channel_create_completed")
                .addProperty("click_text", "Create")
                .addProperty("to_from_value", channelHash)
        )
        analytics.trackEvent(
            BaseAnalyticsEvent("channel_user_added")
                .addProperty("channel_id", channelHash)
                .addProperty("users_added", usersAdded.toString())
                .addProperty("new_channel", 1)
        )
    }

    /** The hash that stands for the channel in analytics, as for adding users to a channel. */
    private fun buildChannelHash(): String {
        val network = accounts.current.customization.network ?: ""
        return crypto.md5hex("HASH_SALT_PLACEHOLDER" + (_channelName.value.trim() + "@" + network).lowercase())
    }

    private companion object {
        const val LOG_TAG = "(CREATE CHANNEL)"
    }
}
