/*
 * Keeps the main menu's header and option list in two state flows that the UI reads through the
 * getters. The header is rebuilt from the active account on PTT bus events, settings environment
 * changes and theme changes. The option list is reloaded from the options use case on bus events,
 * theme changes and changes to three config entries. The config observer is registered in init and
 * removed in onCleared, so those two steps must stay paired.
 */
package com.seldezo.ui.mainmenu

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.GetAccountPictureUseCase
import com.seldezo.accounts.GetAccountRoleLabelUseCase
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.MainMenuAnalytics
import com.seldezo.availabilityschedule.domain.SilenceModeChangeSource
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.DisplayNames
import com.seldezo.core.images.ImageLoader
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.settings.root.SettingsRootEnvironment
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainMenuViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val accountPictureUseCase: GetAccountPictureUseCase,
    private val accountRoleLabelUseCase: GetAccountRoleLabelUseCase,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    private val settingsRootEnvironment: SettingsRootEnvironment,
    config: Config,
    private val mainMenuOptionsUseCase: GetMainMenuOptionsUseCase,
    private val toggleSilencedMessagesModeUseCase: ToggleSilencedMessagesModeUseCase,
    private val mainMenuAnalytics: MainMenuAnalytics,
    pttBus: PttBus,
    private val imageLoader: ImageLoader,
) : ViewModel() {

    /**
     * Starts empty, and init loads nothing directly, so the list stays empty until a bus event, a
     * config change or setLightTheme triggers loadOptions.
     */
    private val menuItems = MutableStateFlow<List<MainMenuItem>>(emptyList())
    /**
     * Built during property initialisation from the constructor's languageManager, so only the
     * title is set until refreshHeader first runs.
     */
    private val headerState = MutableStateFlow(createInitialHeaderState())
    /**
     * Passed to the fallback profile image in refreshHeader; it stays false until setLightTheme is
     * called.
     */
    private var lightTheme: Boolean = false

    private val observedConfigEntries = listOf(
        config.statusLockdown,
        config.hideSignOut,
        config.silenceSchedulingEnabled,
    )
    private val configObserver = object : ConfigEntryObserver {
        // The changed entry is ignored, so a change to any of the three observed entries reloads
        // the whole option list.
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            loadOptions()
        }
    }

    init {
        // The bus flow goes through throttleLatest with a one-second window before items reach
        // onPttBusEvent, so bursts of events cause fewer rebuilds.
        CoroutineExtensions.collect(
            CoroutineExtensions.throttleLatest(
                pttBus.getFlow(24, 21, 22, 0, 1, 164, 66, 67, 6, 7, 179),
                1L,
                TimeUnit.SECONDS
            ),
            viewModelScope
        ) {
            onPttBusEvent(it)
        }
        // Refresh the header whenever the settings environment emits
        viewModelScope.launch {
            settingsRootEnvironment.observeChanges().collect { refreshHeader() }
        }
        // Registered last, after both collectors are launched; the same configObserver instance
        // must be passed to deleteObserver in onCleared, or the entries keep a reference to this
        // ViewModel.
        observedConfigEntries.forEach { it.addObserver(configObserver) }
    }

    override fun onCleared() {
        observedConfigEntries.forEach { it.deleteObserver(configObserver) }
        super.onCleared()
    }

    /** MutableStateFlow to store Main Menu Header state */
    fun getHeaderState() = headerState

    /** MutableStateFlow to store Main Menu options */
    fun getMenuItems() = menuItems

    private fun onPttBusEvent(message: Event) {
        // The event's content is not read; every event that passes the throttle rebuilds both the
        // header and the options.
        refreshHeader()
        loadOptions()
    }

    fun onAvailabilityScheduleMenuClicked() = mainMenuAnalytics.trackAvailabilitySchedulingMenuOptionClicked()

    fun setSilenceMode(silenced: Boolean) {
        // With no active account nothing is launched and the call does nothing.
        activeAccountUseCase()?.let { account ->
            viewModelScope.launch {
                toggleSilencedMessagesModeUseCase(
                    account = account,
                    desiredSilencedMode = silenced,
                    source = SilenceModeChangeSource.EXPLICIT
                )
            }
        }
    }

    fun setLightTheme(light: Boolean) {
        // The flag is stored before refreshHeader so the fallback image is built for the new
        // theme.
        lightTheme = light
        refreshHeader()
        loadOptions()
    }

    private fun refreshHeader() {
        val account = activeAccountUseCase()
        val name = account?.let { displayNames.getUserDisplayName(it.contactList, it, it.username, null, false) }
        // The username is shown only when it differs from the display name, so an account named
        // "alice" with the username "alice" gets a null username.
        val username = account?.takeUnless { name == account.username }?.username
        val jobTitle = account?.contactList?.jobTitle
        val role = account?.let { accountRoleLabelUseCase(it) }
        val picture = account?.let { resolveProfileImage(it, name, lightTheme) }
        val title = languageManager.optString("main_menu_title")
        val editProfile = languageManager.optString("main_menu_edit_profile")
        headerState.value = MainMenuHeaderState(
            profileImageValue = picture,
            displayName = name,
            userLabel = role,
            username = username,
            jobTitle = jobTitle,
            mainTitle = title,
            editText = editProfile,
            isMeshAccount = account?.mesh == true,
            isValidAccount = account != null,
        )
    }

    private fun createInitialHeaderState() = MainMenuHeaderState(
        profileImageValue = null,
        displayName = null,
        userLabel = null,
        username = null,
        jobTitle = null,
        mainTitle = languageManager.optString("main_menu_title"),
        editText = "",
        isMeshAccount = false,
        isValidAccount = false,
    )

    private fun resolveProfileImage(account: Account, displayName: String?, isLightTheme: Boolean): AccountProfileImage {
        val image = accountPictureUseCase(account)
        // A valid picture is returned as it is. A picture that is present but invalid has
        // releaseRef called before the generated fallback image is used.
        if (image != null && image.isValid) {
            return image
        }
        image?.releaseRef()
        return ProfileImageHelperImpl.accountImage(account, imageLoader, displayName, isLightTheme)
    }

    private fun loadOptions() {
        // Each call launches its own coroutine. When calls overlap, the one that finishes last
        // sets the list.
        viewModelScope.launch {
            menuItems.value = mainMenuOptionsUseCase()
        }
    }

}
