/*
 * Turns the stream of stored accounts into the rows of the Accounts screen, and handles signing
 * in, adding an account from QR data, removing accounts and a per-account context menu. Each
 * account emission goes through rebuildAccountList into accountItems. Config observers and
 * language callbacks rewrite the login dialog state's button flags and strings. Clicks and
 * context-menu requests come in as list positions, which index the same accountItems list the
 * screen shows. One-off results reach the UI through shared flows, and the observers registered in
 * init are removed in onCleared.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.GetAccountPictureUseCase
import com.seldezo.accounts.GetAccountsUseCase
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.accounts.RemoveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Customizations
import com.seldezo.core.DisplayNames
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInMeshNetworkEvents
import com.seldezo.core.SignInType
import com.seldezo.core.SignInWorkflow
import com.seldezo.core.SignInWorkflowType
import com.seldezo.core.SignOutWorkflow
import com.seldezo.core.SignOutWorkflowType
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * View model for the Accounts screen.
 */
class AccountsViewModel @Inject constructor(
    pttBus: PttBus,
    private val config: Config,
    getAccounts: GetAccountsUseCase,
    private val accountPictureUseCase: GetAccountPictureUseCase,
    private val activeAccountUseCase: GetActiveAccountUseCase,
    private val removeAccountUseCase: RemoveAccountUseCase,
    private val accounts: Accounts,
    private val customizations: Customizations,
    private val languageManager: LanguageManager,
    private val analytics: AnalyticsController,
    private val signInManager: SignInManager,
    private val displayNames: Provider<DisplayNames>,
    private val shifts: Provider<Shifts>,
    private val uiManager: UiManager,
    @ForegroundScope private val uiRunner: Runner,
    private val imageLoader: ImageLoader,
) : ViewModel(), LanguageManagerEvents {
    /**
     * Set when an account switch finds that the current account cannot sign out yet.
     */
    private var signOutBlocked: Boolean = false

    /**
     * Kept as fields so that init and onCleared add and remove configObserver on the same entry
     * instances.
     */
    private val allowCreatingAccounts = config.allowCreatingAccounts
    private val accountLockdown = config.accountLockdown

    private val messages = MutableSharedFlow<String>()
    private val statusMessage = MutableStateFlow("")
    /**
     * Delete needs both no lockdown and permission to create accounts, while add and QR need only
     * no lockdown. For example, with lockdown off and creation disallowed, add and QR show but
     * delete is hidden.
     */
    private val loginDlgState = MutableStateFlow(
        LoginDlgViewState(
            showDeleteButton = !accountLockdown.value && allowCreatingAccounts.value,
            showAddButton = (!accountLockdown.value),
            showQrButton = (!accountLockdown.value),
            localization = buildLocalization(),
        ),
    )
    private val accountItems = MutableStateFlow<List<AccountListItem>>(emptyList())
    private val contextMenuState = MutableStateFlow(AccountContextMenuState(null, emptyList(), null))
    private val loading = MutableStateFlow(false)
    private val accountSwitchEvents = MutableSharedFlow<Unit>()

    /**
     * WhileSubscribed stops sharing when the screen has no collectors and restarts later, seeded
     * with the current dialog state.
     */
    val loginDlgViewState =
        loginDlgState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = loginDlgState.value
        )

    val accountItemsFlow =
        accountItems.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = accountItems.value
        )

    val contextMenuStateFlow =
        contextMenuState.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = contextMenuState.value
        )

    val messagesFlow = messages.asSharedFlow()
    val statusMessageFlow = statusMessage.asStateFlow()
    val loadingFlow = loading.asStateFlow()
    val accountSwitchFlow = accountSwitchEvents.asSharedFlow()

    /**
     * Eager sharing starts collecting at construction, so accountsFlow.value stays current for
     * onLanguageChanged even with no UI collector. Until the first real emission it holds an empty
     * array.
     */
    private val accountsFlow =
        getAccounts().stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyArray()
        )

    /**
     * Replay of one lets a QR outcome emitted while the screen is not collecting still reach the
     * next subscriber.
     */
    private val pendingEvents = MutableSharedFlow<Boolean>(replay = 1)
    val pendingEventsFlow: SharedFlow<Boolean> = pendingEvents.asSharedFlow()

    private val configObserver =
        object : ConfigEntryObserver {
            // A change to either entry recomputes all three flags from both current values, and
            // the localization is kept as it is.
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                loginDlgState.value =
                    loginDlgState.value.copy(
                        showDeleteButton = !accountLockdown.value && allowCreatingAccounts.value,
                        showAddButton = (!accountLockdown.value),
                        showQrButton = (!accountLockdown.value),
                    )
            }
        }

    init {
        allowCreatingAccounts.addObserver(configObserver)
        accountLockdown.addObserver(configObserver)

        languageManager.addObserver(this)
        // Every accounts emission rebuilds the whole row list.
        viewModelScope.launch {
            accountsFlow.collect {
                rebuildAccountList(it)
            }
        }
        // Leading non-empty values are dropped, and distinctUntilChanged passes only flips. So a
        // switch event is sent once the list is first seen empty, and after that on each change
        // between empty and non-empty. If the collector first sees the initial empty array, it
        // emits right away.
        viewModelScope.launch {
            accountsFlow
                .map { it.isEmpty() }
                .distinctUntilChanged()
                .dropWhile { !it }
                .collect {
                    accountSwitchEvents.emit(Unit)
                }
        }
    }

    /**
     * Removing the observers added in init stops config and language callbacks from reaching a
     * cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        allowCreatingAccounts.deleteObserver(configObserver)
        accountLockdown.deleteObserver(configObserver)
        languageManager.removeObserver(this)
    }

    /**
     * Only the dialog strings need refreshing here. A language change also rebuilds the rows,
     * because headers and SSO display names are localized text.
     */
    override fun onLanguagesLoaded() {
        refreshLocalization()
    }

    override fun onLanguageChanged() {
        refreshLocalization()
        rebuildAccountList(accountsFlow.value)
    }

    /**
     * Standard accounts come first, then a header, then mesh accounts. The header appears only
     * when both groups are non-empty. For example, two standard accounts and one mesh account give
     * [standard, standard, header, mesh], while mesh-only accounts get no header. Because the
     * header takes up a position, the click handlers must cast positions to AccountItem.
     */
    private fun rebuildAccountList(accounts: Array<Account>) {
        val standardAccounts = accounts.filter { !it.mesh }
        val meshNetworkAccounts = accounts.filter { it.mesh }

        val needGroupHeaders =
            standardAccounts.isNotEmpty() && meshNetworkAccounts.isNotEmpty()

        accountItems.value = sequence<AccountListItem> {
            yieldAll(standardAccounts.map { toListItem(it) })
            if (needGroupHeaders) {
                yield(AccountGroupItem(languageManager.optString("accounts_atwork")))
            }
            yieldAll(meshNetworkAccounts.map { toListItem(it) })
        }.toList()
    }

    private fun refreshLocalization() {
        loginDlgState.value = loginDlgState.value.copy(localization = buildLocalization())
    }

    fun reportAccountsScreen() {
        analytics.setUserScreen("Accounts")
    }

    /**
     * A position out of range or on a group header resolves to null and is ignored.
     */
    fun onAccountClicked(position: Int) {
        val account = (accountItems.value.getOrNull(position) as? AccountItem)?.account
        if (account != null) {
            signInAccount(account)
        }
    }

    fun showContextMenu(position: Int) {
        val account = (accountItems.value.getOrNull(position) as? AccountItem)?.account
        if (account != null) {
            updateContextMenu(account)
        }
    }

    /**
     * qrLoginInProgress stays true until one of the customization download callbacks runs. An
     * unknown or null method string falls back to QR_ASO for analytics. The new account starts
     * with an invalid customization and an empty server config before the mesh sign-in.
     * runOnThread wraps the callbacks with the foreground runner. Download success emits true to
     * pendingEvents and download failure emits false, while the login success and error callbacks
     * do nothing here.
     */
    fun onQrLoginData(
        signInMethod: String?,
        server: String?,
        username: String?,
        password: String?,
        authToken: String?,
        authType: AccountAuthType,
    ) {
        qrLoginInProgress = true

        val signInContext = SignInContext(
            SignInMethod.fromAnalyticsValue(signInMethod) ?: SignInMethod.QR_ASO
        )

        val account = accounts.create(
            username,
            password,
            server,
            authToken,
            null,
            authType,
        )

        account.setCustomizationAndServerConfig(customizations.provideInvalid(), "")

        signInManager.signInMeshNetwork(
            account,
            SignInMeshNetworkEvents.runOnThread(
                object : SignInMeshNetworkEvents {
                    override fun onLoginSuccess() {
                    }

                    override fun onLoginError() {
                    }

                    override fun onCustomizationDownloadSuccess() {
                        qrLoginInProgress = false

                        viewModelScope.launch {
                            pendingEvents.emit(true)
                        }
                    }

                    override fun onCustomizationDownloadError(error: SignInMeshNetworkEvents.Error) {
                        qrLoginInProgress = false

                        viewModelScope.launch {
                            pendingEvents.emit(false)
                        }
                    }
                },
                uiRunner,
            ),
            SignInType.ADD_ACCOUNT,
            signInContext,
        )
    }

    /**
     * Does nothing for a null item or when no menu is open for an account. Items other than Remove
     * and SignIn are ignored.
     */
    fun onContextMenuItemSelected(item: ContextMenuItem?) {
        if (item == null) {
            return
        }
        val account = contextMenuState.value.parentAccount
            ?: return

        when {
            item == AccountContextMenuItemState.Remove -> {
                removeAccount(account)
            }

            item == AccountContextMenuItemState.SignIn -> {
                signInAccount(account)
            }
        }
    }

    fun clearContextMenu() {
        contextMenuState.value = AccountContextMenuState(null, emptyList(), null)
    }

    /**
     * Before the app has initialized, the menu gets a title and parent account but no items.
     */
    private fun updateContextMenu(account: Account?) {
        if (account == null) {
            contextMenuState.value = AccountContextMenuState(null, emptyList(), null)
            return
        }

        val items = buildList<AccountContextMenuItemState> {
            if (uiManager.appInitialized) {
                // Sign-in is offered when no one is signed in, or when this account is not the
                // active one.
                if (!signInManager.isSignedIn) {
                    add(AccountContextMenuItemState.SignIn)
                } else {
                    val activeAccount = activeAccountUseCase()
                    if (activeAccount == null || !activeAccount.isSame(account)) {
                        add(AccountContextMenuItemState.SignIn)
                    }
                }

                // MDM accounts are never offered removal, and neither is any account while
                // creation is disallowed or lockdown is on.
                if (
                    !account.mdm &&
                    allowCreatingAccounts.value &&
                    !accountLockdown.value
                ) {
                    add(AccountContextMenuItemState.Remove)
                }
            }
        }

        contextMenuState.value = AccountContextMenuState(
            title = when {
                // Accounts with a username, or without an SSO URL, are titled by their string
                // form. SSO-only accounts are titled by their network URL.
                account.hasUsername || !account.hasSsoUrl -> account.toString()
                else -> account.networkUrl
            },
            items = items,
            parentAccount = account,
        )
    }

    /**
     * The config is checked again at removal time, since the entries can change between opening
     * the menu and choosing Remove.
     */
    private fun removeAccount(account: Account) {
        if (
            allowCreatingAccounts.value &&
            !accountLockdown.value
        ) {
            removeAccountUseCase(account, null, null)
        }
    }

    /**
     * Nothing happens when the clicked account is already active and signed in. Otherwise sign-in
     * is requested first, and the current account is then checked for sign-out. If it cannot sign
     * out, a status message is shown and no switch event is sent. A switch event is emitted only
     * when there was a previous account, sign-in is allowed and the target has no SSO URL.
     */
    private fun signInAccount(account: Account) {
        val activeAccount = activeAccountUseCase()

        if (activeAccount?.isSame(account) != true || !signInManager.isSignedIn) {
            val signInContext = SignInContext(SignInMethod.ACCOUNT_SWITCH)
            val signInWorkflow = SignInWorkflow(
                activeAccount,
                customizations,
                shifts.get(),
                SignInWorkflowType.AccountsList(account),
            )
            signInManager.signIn(
                account,
                signInContext,
                signInWorkflow,
                SignInType.NORMAL,
            )

            if (activeAccount != null) {
                val signOutWorkflow = SignOutWorkflow(
                    activeAccount,
                    config,
                    shifts.get(),
                    SignOutWorkflowType.AccountSwitch(activeAccount),
                )
                if (!signOutWorkflow.canSignOut) {
                    statusMessage.value = languageManager.optString("signing_out")
                    signOutBlocked = true
                    return
                }

                if (signInWorkflow.canSignIn && !account.hasSsoUrl) {
                    viewModelScope.launch {
                        accountSwitchEvents.emit(Unit)
                    }
                }
            }
        }
    }

    private fun toListItem(account: Account): AccountListItem {
        // A missing or invalid picture is replaced by a text image built from the user's display
        // name. Any invalid picture has its reference released first.
        var pic = accountPictureUseCase(account)

        if (pic == null || !pic.isValid) {
            pic?.releaseRef()
            pic = ProfileImageHelperImpl.textImage(
                imageLoader,
                displayNames.get().getUserDisplayName(
                    account.contactList,
                    account,
                    account.username,
                    null,
                    false,
                ),
                0,
                config.lightTheme.value.isLight(),
            )
        }

        val isSsoWithoutUsernameOrUrl =
            account.hasSsoUrl && account.customSsoUrl.isNullOrEmpty()

        val isSsoWithUsernameAndUrl =
            account.hasSsoUrl && !account.customSsoUrl.isNullOrEmpty()

        // The username wins when present. SSO accounts without a custom URL show the SSO sign-in
        // title, SSO accounts with one show the generic SSO label, and everything else falls back
        // to the username.
        val displayName = when {
            account.hasUsername ->
                account.username
            isSsoWithoutUsernameOrUrl ->
                languageManager.optString("sign_in_sso_title")
            account.hasSsoUrl ->
                languageManager.optString("sso_account")
            else ->
                account.username
        }

        // nullIfEmpty makes each fallback chain skip empty strings, so the secondary line is null
        // when every candidate is empty. Only MDM accounts without a custom SSO URL prefer the
        // customization's network name.
        val tailLine = when {
            account.mdm && isSsoWithoutUsernameOrUrl ->
                StringUtils.nullIfEmpty(account.customization.network)
                    ?: StringUtils.nullIfEmpty(account.networkUrl)
            isSsoWithUsernameAndUrl ->
                StringUtils.nullIfEmpty(account.customization.networkHost)
                    ?: StringUtils.nullIfEmpty(account.networkUrl)
            else ->
                StringUtils.nullIfEmpty(account.networkUrl)
        }

        // The lock is shown for MDM accounts that have a custom SSO URL.
        val canBeRemoved = account.mdm && !account.customSsoUrl.isNullOrEmpty()

        // The active account is looked up again for each row, and the radio button marks only the
        // row that matches it.
        val isConnected = activeAccountUseCase()?.isSame(account) == true

        return AccountItem(
            account = account,
            profileImage = pic,
            displayName = displayName,
            secondaryInfo = tailLine,
            showLock = canBeRemoved,
            showRadioButton = isConnected,
        )
    }

    private fun buildLocalization(): LoginDlgViewState.Localization =
        LoginDlgViewState.Localization(
            title = languageManager.optString("accounts_title"),
            addButtonContentDescription = languageManager.optString("accounts_add"),
            qrButtonContentDescription = languageManager.optString("accounts_scan_qr_code"),
            emptyText = languageManager.optString("accounts_empty"),
        )

    /**
     * Readable by the UI but changed only by onQrLoginData and its download callbacks.
     */
    var qrLoginInProgress = false
        private set
}
