/*
 * Debug and developer-menu actions for the client, gathered in one injected singleton; each public
 * method is an independent action fired from a debug screen. Most of them reach into lazily
 * provided services (server, accounts, config, MDM manager, in-app billing, UI manager) only when
 * called, change one piece of state, and report back with a toast. The `use…` methods write a
 * manual MDM account into the MDM manager, the trial and billing methods rewrite the current
 * account's contact-list info and then post a `ContactListEvent` on the bus, and the label methods
 * report whether a local override exists so the menu can offer enable or reset. The companion
 * holds the process-wide debug switch, which combines a local in-memory override with a remote
 * config entry.
 */
package com.seldezo.client.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository
import com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingActivity
import com.seldezo.client.core.events.ContactListEvent
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.MdmConfigManager
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.customtabs.CustomTabs
import com.seldezo.customtabs.CustomTabsError
import com.seldezo.customtabs.CustomTabsEvents
import com.seldezo.customtabs.CustomTabsImpl
import com.seldezo.di.BackgroundScope
import com.seldezo.iap.IapClient
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Server
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.DiagnosticInfoActivity
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.UiHelper
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivity
import com.seldezo.ui.channelmanagement.AddUsersExistingChannelActivity
import com.seldezo.ui.channelmanagement.CreateChannelActivity
import com.seldezo.ui.emergencyUpsell.EmergencyUpsellActivity
import com.seldezo.ui.emergencyUpsell.domain.SetAccountCreationToTestValueUseCase
import com.seldezo.ui.emergencyUpsell.domain.StoreAccountCreationTimeUseCase
import com.seldezo.ui.emergencyUpsell.domain.StoreDontShowAgainEmergencyUpsellUseCase
import com.seldezo.ui.iap.domain.StoreCancellationSurveySubmittedUseCase
import com.seldezo.ui.introflow.IntroActivity
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.zac.CommonZacEntries
import com.seldezo.zac.ExternalConfig
import com.seldezo.zac.ExternalConfigSetup
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Optional
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Debug-only helpers, logic and components.
 *
 * Methods in this class are NOT synchronized.
 */

@Singleton
class DebugUtils @Inject constructor(
    @ApplicationContext private val appContext: Context,
    @BackgroundScope private val backgroundScope: CoroutineScope,
    private val logger: Logger,
    private val time: Time,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val optionalExternalConfigSetup: Optional<ExternalConfigSetup>,
    private val pttBusProvider: Lazy<PttBus>,
    private val server: Lazy<Server>,
    private val config: Lazy<Config>,
    private val mdmConfigManager: Lazy<MdmConfigManager>,
    private val uiManager: Lazy<UiManager>,
    private val accounts: Lazy<Accounts>,
    private val crypto: Lazy<Crypto>,
    private val iapClient: Lazy<IapClient>,
    private val diagnostics: Lazy<Diagnostics>,
    private val availabilityScheduleRepositoryFactory: Provider<AvailabilityScheduleRepository>,
    private val firebaseConfig: FirebaseConfig,
    private val onlineStateManager: OnlineStateManager
) {

    /**
     * Passes an SSO URL in the fourth slot of `setManualMdmAccount` and null in every other
     * nullable slot; the other `use…` methods below use the same call and differ only in which
     * slots carry credentials, a host or URLs.
     */
    fun useStagePartnerCaSso() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            "https://auth.stage.partner-ca.workspace.example/sso?platform=android",
            null,
            false,
            "not_set"
        )
    }

    fun breakConnection() {
        // The toast appears only when the server's test hook returns true; otherwise the call
        // stays silent.
        if (server.get().testBrokenConnection()) {
            uiManager.get().showToast("Connection is now broken!")
        }
    }

    fun triggerFastReconnect() {
        if (server.get().testFastReconnect()) {
            uiManager.get().showToast("Reconnect initiated!")
        }
    }

    fun hasManualMdmAccount(): Boolean {
        // Becomes false after `clearManualMdmAccount`, so a debug menu can use it to decide
        // whether to offer the clear action.
        return mdmConfigManager.get().manualMdmAccountExists
    }

    fun clearManualMdmAccount() {
        // Clears the manual account by passing null in all five nullable slots, with the same
        // trailing arguments the setters use.
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            null,
            null,
            false,
            "not_set"
        )
    }

    fun resetProfiles() {
        // Without a running client, nothing is reset and no toast is shown.
        Environment.getClient()?.let {
            it.resetProfiles()
            uiManager.get().showToast("Profiles were reset!")
        }
    }

    fun openBetaSignIn() {
        // Builds an SSO account that carries only a host, then opens the sign-in screen for it;
        // `openSignIn` does the same for a different host.
        val account = accounts.get().create(
            null,
            null,
            "testnet.beta.workspace.example",
            null,
            null,
            AccountAuthType.Sso
        )
        uiManager.get().openSignInScreen(account)
    }

    fun openSignIn() {
        val account = accounts.get().create(
            null,
            null,
            "testnet.workspace.example",
            null,
            null,
            AccountAuthType.Sso
        )
        uiManager.get().openSignInScreen(account)
    }

    fun simulateContactListPush() {
        // Runs on the background scope, so the current account is read when the coroutine starts,
        // not when the method is called.
        backgroundScope.launch {
            val account = accounts.get().current
            networkEnvironment.get().loginServerConnector.regetContacts(account, true, false)
            uiManager.get().showToast("Contact list push simulated!")
        }
    }

    /**
     * Every user contact gets six text messages, alternating incoming and outgoing, a minute
     * apart and ending now.
     */
    fun populateFakeHistory() {
        // Returns silently when there is no client or the client has no history.
        val client = Environment.getClient() ?: return
        val history = client.history ?: return
        val now = time.systemTime
        for (contact in client.contactListImpl.contactsCopy) {
            // Skips every contact whose type is not 0.
            if (contact.type != 0) continue
            for (i in 0 until 6) {
                // Timestamps step up one minute at a time: i = 0 gives now − 360,000 ms, i = 5
                // gives now − 60,000 ms.
                val at = now - (6 - i) * 60_000L
                // Even indices (0, 2, 4) are stored as incoming and odd ones (1, 3, 5) as
                // outgoing, so each contact gets three of each, numbered 1 to 6.
                if (i % 2 == 0) {
                    history.addTextMessageIn("Fake message ${i + 1}", contact, at, at, null, 0L, null, 1, null)
                } else {
                    history.addTextMessageOut("Fake message ${i + 1}", contact, at, false, 1)
                }
            }
        }
        uiManager.get().showToast("Fake history populated!")
    }

    fun setShortKeepAliveIntervals() {
        val config = config.get()
        val serverConfig = try {
            // Copies the account's server config into a fresh `JSONObject`. When that config is
            // null, the empty string fails to parse and the method returns after the toast.
            JSONObject(accounts.get().current.contactList.serverConfig?.toString() ?: "")
        } catch (e: JSONException) {
            uiManager.get().showToast("Token verification enforce failed!")
            return
        }

        // Both values are in seconds, as the final toast states.
        val keepAliveInterval = 5
        val verifyTokenInterval = 7
        serverConfig.put("snkaInterval", keepAliveInterval)
        serverConfig.put("snkaIntervalWiFi", keepAliveInterval)
        serverConfig.put("verifyTokenInterval", verifyTokenInterval)
        // The modified copy must be stored in config before `applyServerConfig` runs so the client
        // picks up the new intervals.
        config.serverConfig = serverConfig
        Environment.getClient()?.applyServerConfig()
        uiManager.get().showToast("Token verification and TCP keep alive intervals were set to $keepAliveInterval seconds!")
    }

    fun resetKeepAliveIntervals() {
        // Restores the account's own server config object, which makes `isServerConfigModified`
        // return false again.
        config.get().serverConfig = accounts.get().current.contactList.serverConfig
        Environment.getClient()?.applyServerConfig()
        uiManager.get().showToast("Token verification and TCP keep alive intervals were set to default values!")
    }

    fun isServerConfigModified(): Boolean {
        // Compares serialized forms, so two null configs count as unmodified.
        return config.get().serverConfig?.toString() != accounts.get().current.contactList.serverConfig?.toString()
    }

    fun makeConnectionUnreliable() {
        // Acts only when the server is not already TCP-only, so repeated calls neither restart the
        // UDP disable task nor repeat the toast.
        if (server.get().isTcpOnly == false) {
            server.get().isTcpOnly = true
            NetworkSupernodeDisableUdp(networkEnvironment.get()).runAsync(null)
            uiManager.get().showToast("Connection is now unreliable!")
        }
    }

    fun expireTrialSoon() {
        val account = accounts.get().current
        // Ensure trial info exists.
        val contactList = account.contactList
        // Forces trial info to exist, then sets the start time to now − 86,395,000 ms (one day
        // minus five seconds). A current trial keeps its days left as of now, and an account not
        // on trial gets `defaultTrialDays` (7).
        contactList.testSetTrialNetworkInfo(true, true, true)
        // One day minus five seconds ago.
        account.setTrialNetworkInfo(true, if (account.trialNetwork) account.trialNetworkDaysLeftAsOfNow else defaultTrialDays, time.systemTime - (86_400_000L - 5_000L))

        var minSeconds = 5
        Toast.makeText(appContext, "Trial day will end in $minSeconds seconds", Toast.LENGTH_SHORT).show()
    }

    fun decreaseTrialDays() {
        val account = accounts.get().current
        // Ensure trial info exists.
        val contactList = account.contactList
        contactList.testSetTrialNetworkInfo(true, true, true)
        // Keeps the day count as of the start time but moves the start one day (86,400,000 ms)
        // earlier, so one more day counts as elapsed. An account not on trial starts fresh with 7
        // days from now.
        account.setTrialNetworkInfo(
            true,
            if (account.trialNetwork) account.trialNetworkDaysLeftAsOfStartTime else defaultTrialDays,
            if (account.trialNetwork) account.trialNetworkDaysLeftStartTime - 86_400_000L else time.systemTime
        )

        // Read after the update so the toast shows the new count.
        val left = account.trialNetworkDaysLeftAsOfNow
        Toast.makeText(appContext, "Trial days have been decreased to $left!", Toast.LENGTH_SHORT).show()
    }

    fun simulateGooglePlayBilling() {
        // Without an existing purchase token hash, the method returns before touching the account
        // and shows no toast.
        val tokenHash = iapClient.get().existingPurchaseTokenHash ?: return Unit
        val account = accounts.get().current
        val contactList = account.contactList
        contactList.testSetTrialNetworkInfo(false, true, true) // Ensure trial info exists.
        contactList.testSetSubscriptionInfo(true, false, "android", tokenHash)
        // Turns the trial off with zero days and a zero start time, then posts `ContactListEvent`
        // so listeners reload the new subscription state.
        account.setTrialNetworkInfo(false, 0, 0)
        pttBusProvider.get().post(ContactListEvent())
        Toast.makeText(appContext, "Network is billed though Google Play!", Toast.LENGTH_SHORT).show()
    }

    fun convertTrialToPaid() {
        val account = accounts.get().current
        val contactList = account.contactList
        // Clears the subscription info first, then marks the trial as ended, so the account looks
        // paid without store billing.
        contactList.testSetSubscriptionInfo(false, false, null, null)
        contactList.testSetTrialNetworkInfo(false, true, false)
        account.setTrialNetworkInfo(false, 8,0)
        pttBusProvider.get().post(ContactListEvent())
        Toast.makeText(appContext, "Trial has been converted to paid!", Toast.LENGTH_SHORT).show()
    }

    fun toggleFastReconnectConsumer() {
        // The toast reads the flag after toggling, so it shows the new value.
        firebaseConfig.toggleStandbyFastReconnectConsumer()
        Toast.makeText(appContext, "Fast reconnect (consumer): ${firebaseConfig.enableStandbyFastReconnectConsumer}", Toast.LENGTH_SHORT).show()
    }

    fun toggleFastReconnectWork() {
        firebaseConfig.toggleStandbyFastReconnectWork()
        Toast.makeText(appContext, "Fast reconnect (work): ${firebaseConfig.enableStandbyFastReconnectWork}", Toast.LENGTH_SHORT).show()
    }

    fun togglePrimaryExportedFlag() {
        val zacEntry = CommonZacEntries.primaryExportedFlag
        // Sets the external value to the negation of the entry's current value, so each call flips
        // it.
        zacEntry.externalValue = !zacEntry.get()
        // Exports the new value only when an external config setup is bound; otherwise only the
        // entry's external value changes.
        if (optionalExternalConfigSetup.isPresent) {
            optionalExternalConfigSetup.get().performAction(::updateExternalConfigPrimary)
        }
    }

    fun toggleVoiceToTextTranscription() {
        val config = config.get()
        val configEntry = config.enableVoiceToTextTranscription
        // Two calls undo each other: the first stores a local `true`, the second removes the local
        // value. `transcriptionLabel` and `voiceCommandsLabel` reflect the same check.
        if (configEntry.localEntryExists) {
            configEntry.removeLocalValue()
        } else {
            configEntry.setValue(true)
        }
    }

    fun toggleVoiceCommands() {
        val config = config.get()
        val configEntry = config.enableVoiceCommands
        if (configEntry.localEntryExists) {
            configEntry.removeLocalValue()
        } else {
            configEntry.setValue(true)
        }
    }

    fun launchPurchaseCancellation(activity: Activity) {
        val client = iapClient.get()
        // With no existing purchase, an empty token hash is passed to the cancellation flow.
        val tokenHash = client.existingPurchaseTokenHash ?: ""
        client.launchCancellationFlow(activity, tokenHash)
    }

    fun launchPurchase(activity: Activity) {
        iapClient.get().launchPurchaseFlow(activity)
    }

    fun openCustomTabs(activity: Activity) {
        // A new `CustomTabs` instance is made per call and captured by the callback below, which
        // releases it.
        val customTabs: CustomTabs = CustomTabsImpl(activity.applicationContext, logger)
        customTabs.navigate(url = "https://home.example", activity, object: CustomTabsEvents {
            override fun onCustomTabsLoadError(url: String, error: CustomTabsError) {
                uiManager.get().showToast("Failed to load $url ($error).")
                // Released on both failure and success, so each instance is freed once its page
                // load ends either way.
                customTabs.release()
            }

            override fun onCustomTabsLoadSuccess(url: String) {
                uiManager.get().showToast("Successfully loaded $url.")
                customTabs.release()
            }
        })
    }

    fun openDiagnosticInfo(activity: Activity) {
        // Started from the application context; `openAdminConsoleBenefits` and the other openers
        // below use the activity itself.
        activity.startActivity(Intent(appContext, DiagnosticInfoActivity::class.java))
    }

    fun openQuickJoinAddSeats() {
        uiManager.get().openQuickJoinWithAddSeatsFlow(QuickJoinType.RECENTS_INVITE_TEAM)
    }

    fun toggleSecondaryExportedFlag() {
        val zacEntry = CommonZacEntries.secondaryExportedFlag
        zacEntry.externalValue = !zacEntry.get()
        if (optionalExternalConfigSetup.isPresent) {
            optionalExternalConfigSetup.get().performAction(::updateExternalConfigSecondary)
        }
    }

    fun resetEmergencyUpsell() {
        val currentAccount = accounts.get().current
        // Stores the current time as the account creation time and clears the "don't show again"
        // flag, so the upsell counts as new.
        StoreAccountCreationTimeUseCase().invoke(currentAccount, time.systemTime)
        StoreDontShowAgainEmergencyUpsellUseCase().invoke(currentAccount, false)
        Toast.makeText(appContext, "Emergency upsell button will be shown again", Toast.LENGTH_SHORT).show()
    }

    fun expireEmergencyUpsell() {
        val currentAccount = accounts.get().current
        // Only the creation time is set; the five-minute expiry stated in the toast comes from
        // that use case.
        SetAccountCreationToTestValueUseCase().invoke(currentAccount)
        Toast.makeText(appContext, "Emergency upsell button will expire in 5 minutes", Toast.LENGTH_SHORT).show()
    }

    fun simulatePoorConnectivity() {
        // Sets the poor-connectivity flag on the online state manager; nothing here clears it.
        onlineStateManager.poorConnectivity = true
        uiManager.get().showToast("Poor connectivity simulated!")
    }

    fun invalidateToken(isSignedIn: Boolean) {
        // Read before the sign-in check, so the network environment is provided even when nothing
        // is invalidated.
        val supernodes = networkEnvironment.get().supernodes
        if (isSignedIn) {
            val token = accounts.get().current.token
            // Proceeds only for a signed-in account whose token is non-empty.
            if (StringUtils.nonEmptyOrNull(token) != null) {
                // Sends the MD5 hex of the token to the server's test hook; a missing username is
                // sent as an empty string.
                if (server.get().testTokenUpdate(supernodes.currentUsername ?: "", crypto.get().md5hex(token))) {
                    uiManager.get().showToast("Token was invalidated!")
                    // Starts token verification asynchronously right after the server accepts the
                    // test update, then returns so the failure toast is skipped.
                    NetworkVerifyAuthToken(networkEnvironment.get(), supernodes, accounts.get().current.token).runAsync(null)
                    return
                }
            }
        }
        // Reached when signed out, when the token is empty, or when the server test hook returns
        // false.
        uiManager.get().showToast("Token was not invalidated!")
    }

    fun showNewsFilters(activity: Activity) {
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_text, null)
        val message: TextView? = contentView.findViewById(R.id.message)
        message?.run {
            // Shows one filter per line and makes the text selectable so it can be copied by hand.
            text = firebaseConfig.seldezoNewsFilters.joinToString("\n")
            setTextIsSelectable(true)
        }

        // An anonymous subclass of `PopupDialog` is created each time the dialog is shown.
        val dialog = object : PopupDialog(true) {}
        dialog.create(activity, "News Filter Flags", contentView).show()
    }

    fun useBetaMeshMdm() {
        // The password is decoded from a Base64 constant and converted from UTF-8; the three mesh
        // methods use the same constant with different hosts.
        val password = StringUtils.fromUtf8(crypto.get().decodeBase64("YTXtXTEgqso8VG6xBYA="))
        mdmConfigManager.get().setManualMdmAccount(
            "mdm",
            password,
            "mesh.beta.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun useMeshMdm() {
        val password = StringUtils.fromUtf8(crypto.get().decodeBase64("YTXtXTEgqso8VG6xBYA="))
        mdmConfigManager.get().setManualMdmAccount(
            "mdm",
            password,
            "mesh.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun useStageMeshMdm() {
        val password = StringUtils.fromUtf8(crypto.get().decodeBase64("YTXtXTEgqso8VG6xBYA="))
        mdmConfigManager.get().setManualMdmAccount(
            "mdm",
            password,
            "mesh.stage.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun useBetaWorkAccount() {
        // Passes only a host in the third slot; no credentials or URLs are set.
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            "testnet.beta.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun useWorkAccount() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            "testnet.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun useBetaPartnerAuth() {
        // Partner-auth setups pass both a login URL and a logout URL, unlike the SSO setups, which
        // pass only the first.
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            "https://auth.beta.partner.workspace.example/wpf",
            "https://auth.beta.partner.workspace.example/wpf/logout",
            false,
            "not_set"
        )
    }

    fun usePartnerAuth() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            "https://auth.partner.workspace.example/wpf",
            "https://auth.partner.workspace.example/wpf/logout",
            false,
            "not_set"
        )
    }

    fun useStagePartnerAuth() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            "https://auth.stage.partner.workspace.example/wpf",
            "https://auth.stage.partner.workspace.example/wpf/logout",
            false,
            "not_set"
        )
    }

    fun useStageWorkAccount() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            "testnet.stage.workspace.example",
            null,
            null,
            false,
            "not_set"
        )
    }

    fun usePartnerCaSso() {
        mdmConfigManager.get().setManualMdmAccount(
            null,
            null,
            null,
            "https://auth.partner-ca.workspace.example/sso?platform=android",
            null,
            false,
            "not_set"
        )
    }

    fun fastReconnectConsumerLabel(): String {
        // The menu offers "Reset" while the debug override is active, otherwise "Enable".
        return if (firebaseConfig.standbyFastReconnectConsumerDebugOverrideActive) "Reset fast reconnect (consumer)" else "Enable fast reconnect (consumer)"
    }

    fun fastReconnectWorkLabel(): String {
        return if (firebaseConfig.standbyFastReconnectWorkDebugOverrideActive) "Reset fast reconnect (work)" else "Enable fast reconnect (work)"
    }

    fun voiceCommandsLabel(): String {
        return if (config.get().enableVoiceCommands.localEntryExists) "Reset voice commands" else "Enable voice commands"
    }

    fun showFirebaseIds(activity: Activity, config: Config) {
        // A missing Firebase ID is shown and copied as an empty string.
        val fcmToken = diagnostics.get().firebaseInstanceId ?: ""
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_text, null)
        val message: TextView? = contentView.findViewById(R.id.message)
        message?.run {
            text = fcmToken
            setTextIsSelectable(true)
        }

        // The `PopupDialog` object must stay alive past `create` because the negative button is
        // set up on it afterwards.
        val dialogManager = object : PopupDialog(true, false, true) {}
        val firebaseIdsDialog = dialogManager.create(activity, "Firebase ID", contentView)
        // The handler passes `this` so the companion helper can reach this instance's `uiManager`.
        dialogManager.setupButtonNegative("Copy & close", null) { di, which -> copyTokenToClipboard(activity, fcmToken, this, firebaseIdsDialog, di, which) }
        firebaseIdsDialog.show()
    }

    fun openAdminConsoleBenefits(activity: Activity) {
        activity.startActivity(Intent(activity, AdminConsoleBenefitsActivity::class.java))
    }

    fun startCreateChannel(activity: Activity) {
        // The calling activity receives the result in `onActivityResult` under request code 50.
        activity.startActivityForResult(Intent(activity, CreateChannelActivity::class.java), 50)
    }

    fun dismissCancellationSurvey() {
        StoreCancellationSurveySubmittedUseCase().invoke(accounts.get().current, false)
    }

    fun openEmergencyUpsell(activity: Activity) {
        activity.startActivity(Intent(activity, EmergencyUpsellActivity::class.java))
    }

    fun openIntroUserCategorization(activity: Activity) {
        // The extra is read under `SHOW_USER_CATEGORIZATION_EXTRA`.
        val intent = Intent(activity, IntroActivity::class.java).putExtra(SHOW_USER_CATEGORIZATION_EXTRA, true)
        activity.startActivity(intent)
    }

    fun transcriptionLabel(): String {
         return if (config.get().enableVoiceToTextTranscription.localEntryExists) "Reset transcriptions" else "Enable transcriptions"
    }

    fun openAvailabilityScheduleOnboarding(activity: Activity) {
        val intent = Intent(activity, AvailabilityScheduleOnboardingActivity::class.java)
        activity.startActivity(intent)
    }

    fun deleteAvailabilitySchedule() {
        val account = accounts.get().current
        // The account and a new repository instance are obtained on the calling thread before the
        // coroutine starts.
        val repository = availabilityScheduleRepositoryFactory.get()
        // The delete runs on the background scope, so this method returns before the deletion
        // finishes.
        backgroundScope.launch {
            repository.deleteAvailabilitySchedule(account)
        }
    }

    fun openAddUsersExistingChannel(activity: Activity) {
        val intent = Intent(activity, AddUsersExistingChannelActivity::class.java)
        // Preselects the existing channel named "Everyone"; the result arrives under request code
        // 51.
        intent.putExtra("existingChannelName", "Everyone")
        activity.startActivityForResult(intent, 51)
    }

    companion object {

        /**
         * Public so the intro screen can read the same extra key.
         */
        const val SHOW_USER_CATEGORIZATION_EXTRA = "DEBUG_SHOW_USER_CATEGORIZATION"

        /**
         * Used as the day count whenever the account is not on trial yet.
         */
        private const val defaultTrialDays = 7
        /**
         * Held only in process memory, so the local override is lost when the process restarts.
         */
        private var debugOverride = false

        /**
         * Debug logic is enabled either by the local override or by the remote debug entry.
         */
        @JvmStatic
        var isDebugEnabled: Boolean
            get() = debugOverride || CommonZacEntries.debugMode.get()
            set(value) {
                // Only the local override is written; with the remote debug entry on, setting
                // false still leaves `isDebugEnabled` true.
                debugOverride = value
            }

        /**
         * Whether debug was turned on locally (not only by the remote debug entry).
         */
        @JvmStatic
        fun isDebugOverrideSet(): Boolean = debugOverride

        /**
         * Whether the developer options are shown: debug is on, locally or remotely.
         */
        @JvmStatic
        fun isDeveloperModeEnabled(): Boolean = isDebugEnabled

        private fun updateExternalConfigSecondary(externalConfig: ExternalConfig) {
            // Used as a function reference by `toggleSecondaryExportedFlag` to export the flipped
            // entry.
            externalConfig.updateValueForExternalConfiguration(CommonZacEntries.secondaryExportedFlag)
        }

        private fun updateExternalConfigPrimary(externalConfig: ExternalConfig) {
            externalConfig.updateValueForExternalConfiguration(CommonZacEntries.primaryExportedFlag)
        }

        /**
         * The dialog interface and button index are unused; the signature matches the button click
         * callback.
         */
        private fun copyTokenToClipboard(activity: Activity, fcmToken: String?, utils: DebugUtils, firebaseIdsDialog: Dialog, @Suppress("UNUSED_PARAMETER") di: DialogInterface, @Suppress("UNUSED_PARAMETER") i: Int) {
            // On failure a toast is shown, but the dialog is closed either way.
            if (!UiHelper.copyToClipboard(activity, fcmToken)) {
                // Copy failed.
                utils.uiManager.get().showToast("Failed to save the token in the clipboard!")
            }

            // Dismisses the dialog captured when it was created, regardless of whether the copy
            // worked.
            firebaseIdsDialog.dismiss()
        }
    }
}
