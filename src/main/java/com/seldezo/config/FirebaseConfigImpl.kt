/*
 * Serves the app's feature flags and a few tuning values from Firebase Remote Config, with a local
 * defaults map as the fallback. configure stores the logger, accounts and external setup, obtains
 * the Remote Config instance, installs the defaults, starts a fetch that activates new values on
 * success, and registers every exported wrapper with the external configuration. Most public
 * getters read through an ExportedFirebaseValue or ExportedFirebaseValueInt, whose lambdas call
 * the getRemote* helpers on the shared remoteConfig field; a few getters read keys directly. Until
 * configure has obtained an instance, booleans read false, longs -1 and strings empty. The IAP
 * experiment combines a bucket number stored in account settings with the iap_tab flag.
 */
package com.seldezo.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.zac.ExportedValueImpl
import com.seldezo.zac.ExternalConfig
import com.seldezo.zac.ExternalConfigSetup
import com.seldezo.zac.ValueCategory
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * FirebaseConfigImpl
 *
 * Manages Firebase Remote Config feature flags for the app.
 *
 * Responsibilities:
 * - Provides typed accessors for all remote feature flags (40+ properties).
 * - Initializes Firebase Remote Config with local defaults.
 * - Fetches and activates remote values on app start.
 * - Exposes `ExportedValue` wrappers that are registered with the external configuration.
 * - Manages A/B experiment assignment via account settings bucketing (IAP experiment).
 * - Bridges to `ExternalConfig` for external configuration overrides.
 *
 * @property remoteConfig Firebase Remote Config instance.
 * @property logger Logging subsystem.
 * @property accounts Account manager — used for account type and IAP experiment lookups.
 * @property externalConfigSetup External configuration setup.
 * @property iapExperiment A/B test flag for the In-App Purchase experiment.
 */
@Suppress("SpellCheckingInspection", "unused")
@Singleton
class FirebaseConfigImpl @Inject constructor() : FirebaseConfig {

    /**
     * Constants shared by the IAP experiment methods. TEST_GROUP_KEY is the single key of the maps
     * returned by getIapExperimentUserProperties and performIapExperimentAssignment, and the two
     * group names are its only non-null values.
     */
    companion object {
        private const val LOG_TAG = "(FIREBASE)"
        /**
         * Passed to fetch as the minimum fetch interval. A value of 0 means a previously cached
         * fetch result is never treated as fresh enough to reuse.
         */
        private const val DEFAULT_DELAY_MS = 0L
        private const val TEST_GROUP_KEY = "test_group"
        private const val IAP_TEST_VALUE = "iap_test"
        private const val IAP_CONTROL_VALUE = "iap_control"

        // Bucket values stored in account settings for the IAP A/B experiment.
        private const val VARIANT_NONE = 0
        /**
         * These bucket numbers are written by performIapExperimentAssignment and read by
         * resolveIapExperiment and getIapExperimentUserProperties. Any other stored number counts
         * as unassigned, and so does a missing entry, which is read as VARIANT_NONE.
         */
        private const val VARIANT_CONTROL = 1
        private const val VARIANT_TEST = 2
    }

    /**
     * Null until configure obtains the instance. Every read helper checks it and returns a
     * fallback instead of throwing, so reads made before configure, or after getInstance failed,
     * see false, -1 or an empty string.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null
    /**
     * Set at the start of configure, before any step that can fail, so the fetch listener and the
     * diagnostics JSON parsing can log errors.
     */
    private var logger: Logger? = null
    /**
     * Source of the current account for the per-account getters and for the IAP experiment. While
     * it is null, those getters take their no-account branch, which returns false or the consumer
     * flag.
     */
    private var accounts: Accounts? = null
    /**
     * Kept after configure so the standby fast reconnect toggles can push an updated wrapper to
     * the external configuration. Null when no setup was supplied, in which case the toggles only
     * change the local wrapper.
     */
    private var externalConfigSetup: ExternalConfigSetup? = null

    // ──────────────────────────────────────────────────────────────
    // Defaults map — all flags declared in one place.
    // ──────────────────────────────────────────────────────────────

    private val defaults: Map<String, Any> by lazy {
        // Handed to setDefaultsAsync in applyDefaults, so a key listed here reads its local value
        // until a fetched value has been activated. A key missing from this map reads Firebase's
        // built-in fallback instead. The map is lazy and is built on first use by applyDefaults or
        // dumpConfig. mapOf keeps insertion order, and that order fixes the order of dumpConfig's
        // lines.
        mapOf(
            "enable_newsbot"                                    to false,
            "enable_android_accessory_feedback_ui"              to false,
            "enable_favorites"                                  to true,
            "enable_voice_commands_work_android"                to false,
            "enable_voice_commands_consumer_android"            to false,
            "disable_invite_friends"                            to false,
            "enable_what_is_seldezo_work"                         to true,
            "new_conversations_enabled"                         to false,
            "new_conversations_variation_1"                     to false,
            "enable_invite_coworkers"                           to false,
            "enable_invite_coworkers_manual"                    to true,
            "enable_new_user_notification"                      to false,
            "enable_floating_connection_status"                 to false,
            "auto_volume"                                       to false,
            "enable_deep_links"                                 to false,
            "enable_car_mode"                                   to false,
            "enable_channel_categories_survey"                  to false,
            "enable_admin_signon_send"                          to false,
            "admin_welcome_app_flow"                            to false,
            "view_app_permissions_screen"                       to false,
            "view_consumer_user_categorization_screen"          to false,
            "exit_button_consumer_user_categorization_screen"   to false,
            "enable_console_sign_in_screen_in_app_onboarding"   to false,
            "enable_ella_aha_moment_experience_in_onboarding"   to false,
            "enable_manage_tab_for_console_sign_in"             to false,
            "iap_tab"                                           to false,
            "enable_app_trial_purchase_support_form"            to false,
            "delayed_poor_connection_consumer"                  to false,
            "delayed_poor_connection_work"                      to false,
            "placeholder_accounts"                              to false,
            "work_domain_trial_creation_upsell_in_signup"       to false,
            "android_native_trial_creation_flow"                to false,
            "sign_up_fork_screen_setting_up_team_joining_team_ff" to false,
            "join_team_invite_needed_sign_up_screens"           to false,
            "noise_suppression_consumer_enabled"                to false,
            "locked_emergency_alerts_upsell"                    to false,
            "app_sign_up_link_invite_onboarding"                to false,
            "app_sign_up_link_invite_invite_coworkers_screen"   to false,
            "persistent_admin_console_banner"                   to false,
            "plan_swap_app_upgrade_tab"                         to false,
            "enable_resume_interrupted_incoming_messages"       to false,
            "channel_connect_new_ui_consumer"                   to false,
            "channel_connect_new_ui_zw"                         to false,
            "zw_invite_qrcode_empty_state_android"              to false,
            "display_over_onboarding_permission_zw"            to false,
            "overlay_prompt_zw"                                 to false,
            "in_app_cancellation_survey"                        to false,
            "enable_ai_summaries"                               to false,
            "foreground_keepalive_interval"                     to 230_000,  // milliseconds
            "seldezo_news_filters"                                to "",
            "automated_diagnostics_allowed_zw"                  to false,
            "automated_diagnostics_allowed_zc"                  to false,
            "automated_diagnostics_config_zc"                   to "",
            "enable_standby_quick_reconnect_consumer"           to false,
            "enable_standby_quick_reconnect_work"               to false,
            "fast_jitter_buffer_recovery"                       to true,
            "enable_app_owned_video_call_media_android"         to true
        )
    }

    // ──────────────────────────────────────────────────────────────
    // Exported values — registered with the external configuration.
    // The first constructor param is the Firebase key name.
    // ──────────────────────────────────────────────────────────────

    private val voiceCommandsWork = ExportedFirebaseValue(
        key        = "enable_voice_commands_work_android",
        prettyName = "Enable Voice Commands (Work)")

    /**
     * Each ExportedFirebaseValue pairs a Firebase key with a label. Its lambda calls
     * getRemoteBoolean(key) whenever it is invoked, so it reflects whatever Remote Config holds at
     * that moment rather than a value captured at construction.
     */
    private val voiceCommandsConsumer = ExportedFirebaseValue(
        key        = "enable_voice_commands_consumer_android",
        prettyName = "Enable Voice Commands (Consumer)")

    /**
     * The key string must match an entry in the defaults map for this wrapper to read a local
     * default before a fetch. Here auto_volume defaults to false.
     */
    private val autoVolume = ExportedFirebaseValue(
        key        = "auto_volume",
        prettyName = "Enable Auto Volume")

    /**
     * Exposed only through getForceEnableNoiseSuppression, which also requires a current account
     * whose mesh is false.
     */
    private val noiseSuppressionConsumer = ExportedFirebaseValue(
        key        = "noise_suppression_consumer_enabled",
        prettyName = "Enable Noise Suppression for Consumers")

    /**
     * Returned by getEnableConsumerUpsell. Before configure it reads false, because remoteConfig
     * is null. Once defaults are installed it reads the map's true until a fetched value says
     * otherwise.
     */
    private val whatIsSeldezoWork = ExportedFirebaseValue(
        key        = "enable_what_is_seldezo_work",
        prettyName = "Enable \"What is Acme Teams?\"")

    /**
     * getChannelConnectNewUi chooses between this wrapper and channelConnectNewUiZw using the
     * current account's mesh value.
     */
    private val channelConnectNewUiConsumer = ExportedFirebaseValue(
        key        = "channel_connect_new_ui_consumer",
        prettyName = "Enable toggle UI to connect/disconnect from a channel for consumer accounts")

    private val channelConnectNewUiZw = ExportedFirebaseValue(
        key        = "channel_connect_new_ui_zw",
        prettyName = "Enable toggle UI to connect/disconnect from a channel for ZW accounts")

    /**
     * Read by getEnableNewConversations. Its sibling, variation 1 below, is read by
     * getDisableNewConversationsForChannels.
     */
    private val newConversations = ExportedFirebaseValue(
        key        = "new_conversations_enabled",
        prettyName = "Enable New Conversations")

    /**
     * Because getDisableNewConversationsForChannels returns this value, a true value here means
     * disabling.
     */
    private val newConversationsVariation1 = ExportedFirebaseValue(
        key        = "new_conversations_variation_1",
        prettyName = "Enable New Conversations Variant 1 (No channels)")

    /**
     * One of the few flags whose entry in the defaults map is true rather than false.
     */
    private val inviteCoworkersManual = ExportedFirebaseValue(
        key        = "enable_invite_coworkers_manual",
        prettyName = "Enable Manual Invite Coworkers")

    private val inviteCoworkers = ExportedFirebaseValue(
        key        = "enable_invite_coworkers",
        prettyName = "Enable Invite Coworkers")

    private val deepLinks = ExportedFirebaseValue(
        key        = "enable_deep_links",
        prettyName = "Enable Deep Links")

    private val carMode = ExportedFirebaseValue(
        key        = "enable_car_mode",
        prettyName = "Enable Car Mode")

    private val channelCategoriesSurvey = ExportedFirebaseValue(
        key        = "enable_channel_categories_survey",
        prettyName = "Enable Channel Categories Survey")

    /**
     * Read by getEnableAdminSignonSend? No such getter exists here. The wrapper is registered
     * externally only, with no accessor in this class.
     */
    private val adminSignonSend = ExportedFirebaseValue(
        key        = "enable_admin_signon_send",
        prettyName = "Enable ZW Trial Send Signon Links")

    /**
     * Exposed as getAdminWelcomeEnabled.
     */
    private val adminWelcomeFlow = ExportedFirebaseValue(
        key        = "admin_welcome_app_flow",
        prettyName = "Show Admin Welcome Screen")

    /**
     * Exposed as getUserCategorizationEnabled. The exit button wrapper that follows is exposed as
     * getUserCategorizationExitButtonEnabled.
     */
    private val consumerCategorizationScreen = ExportedFirebaseValue(
        key        = "view_consumer_user_categorization_screen",
        prettyName = "Show Permission Consumer User Categorization Screen")

    private val consumerCategorizationExitButton = ExportedFirebaseValue(
        key        = "exit_button_consumer_user_categorization_screen",
        prettyName = "Show Permission Consumer User Categorization Exit Button")

    /**
     * Exposed as getConsoleDesktopAsoOnboardingScreenEnabled.
     */
    private val consoleSignInOnboarding = ExportedFirebaseValue(
        key        = "enable_console_sign_in_screen_in_app_onboarding",
        prettyName = "Show Onboarding Console Desktop ASO Flow")

    /**
     * Exposed as getChatbotOnboardingEnabled.
     */
    private val chatbotOnboarding = ExportedFirebaseValue(
        key        = "enable_ella_aha_moment_experience_in_onboarding",
        prettyName = "Show Chatbot Onboarding")

    private val manageTabForConsoleSignIn = ExportedFirebaseValue(
        key        = "enable_manage_tab_for_console_sign_in",
        prettyName = "Enable Manage Tab for Console Sign In")

    /**
     * iap_tab drives three things: getIapTabMainFlag, the bucket written by
     * performIapExperimentAssignment, and the fallback in resolveIapExperiment for non-mesh
     * accounts that have no bucket stored.
     */
    private val iapTab = ExportedFirebaseValue(
        key        = "iap_tab",
        prettyName = "IAP tab")

    /**
     * Exposed as getEnableIapSupportForm.
     */
    private val iapSupportForm = ExportedFirebaseValue(
        key        = "enable_app_trial_purchase_support_form",
        prettyName = "IAP Support Form")

    private val placeholderAccounts = ExportedFirebaseValue(
        key        = "placeholder_accounts",
        prettyName = "Placeholder for initial accounts")

    /**
     * Exposed as getWorkDomainFlowEnabled.
     */
    private val workDomainTrialUpsell = ExportedFirebaseValue(
        key        = "work_domain_trial_creation_upsell_in_signup",
        prettyName = "Work Domain Flow")

    private val nativeTrialFlow = ExportedFirebaseValue(
        key        = "android_native_trial_creation_flow",
        prettyName = "Native Trial Flow")

    /**
     * Exposed as getSignupSurveyEnabled.
     */
    private val signupForkScreen = ExportedFirebaseValue(
        key        = "sign_up_fork_screen_setting_up_team_joining_team_ff",
        prettyName = "Signup Fork Screen")

    /**
     * Exposed as getInviteRequiredScreenEnabled.
     */
    private val joinTeamInviteNeeded = ExportedFirebaseValue(
        key        = "join_team_invite_needed_sign_up_screens",
        prettyName = "Invite Required Intercept Screen")

    private val lockedEmergencyAlerts = ExportedFirebaseValue(
        key        = "locked_emergency_alerts_upsell",
        prettyName = "Locked Emergency Alerts")

    /**
     * Exposed as getLinkInviteOnboarding. The next wrapper is exposed as
     * getLinkInviteCoworkersScreen.
     */
    private val appSignUpLinkInviteOnboarding = ExportedFirebaseValue(
        key        = "app_sign_up_link_invite_onboarding",
        prettyName = "Link Invites during Onboarding")

    private val linkInviteCoworkersScreen = ExportedFirebaseValue(
        key        = "app_sign_up_link_invite_invite_coworkers_screen",
        prettyName = "Link Invites on Coworkers Screen")

    private val persistentAdminConsoleBanner = ExportedFirebaseValue(
        key        = "persistent_admin_console_banner",
        prettyName = "Persistent Admin Console Banner")

    /**
     * Exposed as getSubscriptionTiersSwapPanels.
     */
    private val planSwapAppUpgradeTab = ExportedFirebaseValue(
        key        = "plan_swap_app_upgrade_tab",
        prettyName = "Subscription Tiers Swap Panels")

    private val resumeInterruptedIncomingMessages = ExportedFirebaseValue(
        key        = "enable_resume_interrupted_incoming_messages",
        prettyName = "Resume interrupted incoming messages")

    private val zwInviteQrcodeEmptyState = ExportedFirebaseValue(
        key        = "zw_invite_qrcode_empty_state_android",
        prettyName = "Enable empty state and QR code for ZW")

    /**
     * Exposed as getEnableDisplayOverOnboardingPermissionWork.
     */
    private val displayOverOnboardingPermissionZw = ExportedFirebaseValue(
        key        = "display_over_onboarding_permission_zw",
        prettyName = "Enable \"Display Over Other apps\" permission on onboarding for ZW")

    /**
     * Exposed as getEnableOverlayPromptWork.
     */
    private val overlayPromptZw = ExportedFirebaseValue(
        key        = "overlay_prompt_zw",
        prettyName = "Enable promp new trial users to use Overlays for ZW")

    private val inAppCancellationSurvey = ExportedFirebaseValue(
        key        = "in_app_cancellation_survey",
        prettyName = "Enable IAP Cancellation Survey")

    /**
     * Exposed as getEnableSummaries.
     */
    private val summaries = ExportedFirebaseValue(
        key        = "enable_ai_summaries",
        prettyName = "Enable missed messages summaries")

    /**
     * Exposed as getEnableAccessoryNotificationUiConsumer.
     */
    private val androidAccessoryFeedbackUi = ExportedFirebaseValue(
        key        = "enable_android_accessory_feedback_ui",
        prettyName = "Enable accessory notification UI (consumer)")

    /** Integer value (not boolean) — uses [ExportedFirebaseValueInt]. */
    private val foregroundKeepaliveInterval = ExportedFirebaseValueInt(
        key        = "foreground_keepalive_interval",
        prettyName = "SNKA interval (in milliseconds) when the app is in foreground")

    /**
     * The two standby fast reconnect wrappers are the only ones whose externalValue this class
     * writes, through the toggle methods further down.
     */
    private val standbyFastReconnectWork = ExportedFirebaseValue(
        key        = "enable_standby_quick_reconnect_work",
        prettyName = "Enable fast reconnect work")

    private val standbyFastReconnectConsumer = ExportedFirebaseValue(
        key        = "enable_standby_quick_reconnect_consumer",
        prettyName = "Enable fast reconnect consumer")

    /**
     * Read through isPoorConnectionConsumerEnabled. isReadReceiptsEnabled selects between the
     * consumer and work variants by account type.
     */
    private val delayedPoorConnectionConsumer = ExportedFirebaseValue(
        key        = "delayed_poor_connection_consumer",
        prettyName = "Enable poor connection warning message for consumer clients")

    /**
     * Read through isPoorConnectionWorkEnabled when the current account's mesh is true.
     */
    private val delayedPoorConnectionWork = ExportedFirebaseValue(
        key        = "delayed_poor_connection_work",
        prettyName = "Enable poor connection warning message for Work clients")

    /** IAP experiment — resolved from the current account's settings, not a direct Firebase flag. */
    private val iapExperiment = ExportedValueImpl<Boolean>(
        "iap_experiment",
        "User in IAP experiment",
        category  = ValueCategory.FIREBASE) { isIapExperimentEnabled() }

    /**
     * These two are plain Remote Config booleans exposed by getAutomatedDiagnosticsAllowedZw and
     * getAutomatedDiagnosticsAllowedZc. They are separate from the JSON stored under
     * automated_diagnostics_config_zc.
     */
    private val automatedDiagnosticsAllowedZw = ExportedFirebaseValue(
        key        = "automated_diagnostics_allowed_zw",
        prettyName = "Automated Diagnostics Allowed (Work)")

    private val automatedDiagnosticsAllowedZc = ExportedFirebaseValue(
        key        = "automated_diagnostics_allowed_zc",
        prettyName = "Automated Diagnostics Allowed (Consumer)")

    // ──────────────────────────────────────────────────────────────
    // Initialization
    // ──────────────────────────────────────────────────────────────

    /**
     * Initializes Firebase Remote Config, applies defaults, fetches remote values,
     * and registers all exported values with any attached [ExternalConfig].
     *
     * @param externalConfigSetup External configuration setup, or null.
     * @param logger Logging subsystem.
     * @param accounts Account manager instance.
     * @param events Optional callback invoked after fetch with success/failure flag.
     */
    override fun configure(
        externalConfigSetup: ExternalConfigSetup?,
        logger: Logger,
        accounts: Accounts,
        events: ((Boolean) -> Unit)?) {

        // The fields are stored first so that, even if getInstance fails below, getters that need
        // accounts and the logger still have them. A later configure call replaces all three
        // fields.
        this.logger              = logger
        this.accounts            = accounts
        this.externalConfigSetup = externalConfigSetup

        // Any Throwable from getInstance ends configuration. The error is logged, events receives
        // false, and the defaults, the fetch and external registration are all skipped, leaving
        // remoteConfig as it was.
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance()
        }
        catch (firebaseErr: Throwable) {
            logger.writeError("(FIREBASE) Remote config failed to configure", firebaseErr)
            events?.invoke(false)
            return
        }

        // Installs settings built with no options, which means the library defaults. The returned
        // task is not awaited.
        remoteConfig?.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().build())

        // Defaults are requested before the fetch starts. Both calls run asynchronously and are
        // not awaited here, so a read made immediately after configure can run before the defaults
        // are installed.
        applyDefaults()
        fetchConfig(events)

        // Registration runs as soon as the fetch has been started, without waiting for it to
        // finish. It is skipped when externalConfigSetup is null.
        externalConfigSetup?.performAction { config -> registerExternalValues(config) }
    }

    /** Applies the local default values to Firebase Remote Config. */
    private fun applyDefaults() {
        // The same map also feeds dumpConfig, so a key added to defaults is both given a local
        // default and included in the dump.
        remoteConfig?.setDefaultsAsync(defaults)
    }

    /**
     * Triggers an async fetch of remote config values from the Firebase backend.
     * Values are activated upon successful fetch completion.
     *
     * @param events Optional callback; true=success, false=failure.
     */
    @Suppress("SameParameterValue")
    private fun fetchConfig(events: ((Boolean) -> Unit)?) {
        // The listener runs for both outcomes. On success, activate() is requested so getters see
        // the fetched values once activation finishes, and events is told true. A failed or
        // cancelled fetch logs one error and reports false, and the values already active stay in
        // use. If remoteConfig is null, nothing is fetched and events is never invoked.
        remoteConfig?.fetch(DEFAULT_DELAY_MS)?.addOnCompleteListener { task ->
            if (task.isComplete && task.isSuccessful) {
                remoteConfig?.activate()
                events?.invoke(true)
                return@addOnCompleteListener
            }

            logger?.writeError("$LOG_TAG Remote config configure did not complete")
            events?.invoke(false)
        }
    }

    /**
     * Resolves the IAP experiment enrollment for the current account.
     *
     * @return true if the account is in the IAP test bucket.
     */
    private fun isIapExperimentEnabled(): Boolean =
        resolveIapExperiment(accounts?.current)

    /**
     * Registers all [ExportedValue] wrappers with the [ExternalConfig].
     *
     * @param config The external configuration object to register values against.
     */
    private fun registerExternalValues(config: ExternalConfig) {
        // Every wrapper declared above is registered exactly once. That includes iapExperiment,
        // although its value is computed from account settings. Keys read directly with
        // getRemote*, such as enable_favorites or the news filter list, have no wrapper and are
        // not registered.
        config.registerValueForExternalConfiguration(newConversations)
        config.registerValueForExternalConfiguration(newConversationsVariation1)
        config.registerValueForExternalConfiguration(whatIsSeldezoWork)
        config.registerValueForExternalConfiguration(voiceCommandsWork)
        config.registerValueForExternalConfiguration(voiceCommandsConsumer)
        config.registerValueForExternalConfiguration(autoVolume)
        config.registerValueForExternalConfiguration(noiseSuppressionConsumer)
        config.registerValueForExternalConfiguration(inviteCoworkersManual)
        config.registerValueForExternalConfiguration(inviteCoworkers)
        config.registerValueForExternalConfiguration(deepLinks)
        config.registerValueForExternalConfiguration(carMode)
        config.registerValueForExternalConfiguration(channelCategoriesSurvey)
        config.registerValueForExternalConfiguration(adminSignonSend)
        config.registerValueForExternalConfiguration(adminWelcomeFlow)
        config.registerValueForExternalConfiguration(consumerCategorizationScreen)
        config.registerValueForExternalConfiguration(consumerCategorizationExitButton)
        config.registerValueForExternalConfiguration(consoleSignInOnboarding)
        config.registerValueForExternalConfiguration(chatbotOnboarding)
        config.registerValueForExternalConfiguration(manageTabForConsoleSignIn)
        config.registerValueForExternalConfiguration(iapTab)
        config.registerValueForExternalConfiguration(iapSupportForm)
        config.registerValueForExternalConfiguration(delayedPoorConnectionWork)
        config.registerValueForExternalConfiguration(delayedPoorConnectionConsumer)
        config.registerValueForExternalConfiguration(iapExperiment)
        config.registerValueForExternalConfiguration(placeholderAccounts)
        config.registerValueForExternalConfiguration(workDomainTrialUpsell)
        config.registerValueForExternalConfiguration(nativeTrialFlow)
        config.registerValueForExternalConfiguration(signupForkScreen)
        config.registerValueForExternalConfiguration(joinTeamInviteNeeded)
        config.registerValueForExternalConfiguration(lockedEmergencyAlerts)
        config.registerValueForExternalConfiguration(persistentAdminConsoleBanner)
        config.registerValueForExternalConfiguration(appSignUpLinkInviteOnboarding)
        config.registerValueForExternalConfiguration(linkInviteCoworkersScreen)
        config.registerValueForExternalConfiguration(planSwapAppUpgradeTab)
        config.registerValueForExternalConfiguration(resumeInterruptedIncomingMessages)
        config.registerValueForExternalConfiguration(channelConnectNewUiConsumer)
        config.registerValueForExternalConfiguration(channelConnectNewUiZw)
        config.registerValueForExternalConfiguration(zwInviteQrcodeEmptyState)
        config.registerValueForExternalConfiguration(displayOverOnboardingPermissionZw)
        config.registerValueForExternalConfiguration(overlayPromptZw)
        config.registerValueForExternalConfiguration(inAppCancellationSurvey)
        config.registerValueForExternalConfiguration(summaries)
        config.registerValueForExternalConfiguration(androidAccessoryFeedbackUi)
        config.registerValueForExternalConfiguration(foregroundKeepaliveInterval)
        config.registerValueForExternalConfiguration(standbyFastReconnectConsumer)
        config.registerValueForExternalConfiguration(standbyFastReconnectWork)
        config.registerValueForExternalConfiguration(automatedDiagnosticsAllowedZw)
        config.registerValueForExternalConfiguration(automatedDiagnosticsAllowedZc)
    }

    // ──────────────────────────────────────────────────────────────
    // Inner types
    // ──────────────────────────────────────────────────────────────

    /**
     * Boolean exported value backed by a Firebase Remote Config key.
     *
     * @param key The Firebase Remote Config key name.
     * @param prettyName Human-readable label.
     */
    private inner class ExportedFirebaseValue(key: String, prettyName: String) :
        ExportedValueImpl<Boolean>(
            key,
            prettyName,
            true,
            ValueCategory.FIREBASE,
            { getRemoteBoolean(key) })

    /**
     * Integer exported value backed by a Firebase Remote Config key storing an Int64.
     *
     * @param key The Firebase Remote Config key name.
     * @param prettyName Human-readable label.
     */
    private inner class ExportedFirebaseValueInt(key: String, prettyName: String) :
        ExportedValueImpl<Int>(
            key,
            prettyName,
            true,
            ValueCategory.FIREBASE,
            { getRemoteLong(key).toInt() })

    // ──────────────────────────────────────────────────────────────
    // Public flag accessors — FirebaseConfig interface implementation
    // ──────────────────────────────────────────────────────────────

    override fun isReadReceiptsEnabled(): Boolean =
        if (accounts?.current?.mesh == true) isPoorConnectionWorkEnabled()
        else isPoorConnectionConsumerEnabled()

    /**
     * isReadReceiptsEnabled, above, delegates here when the current account's mesh is true. When
     * mesh is false, or there is no current account, it uses the consumer flag below instead.
     */
    fun isPoorConnectionWorkEnabled(): Boolean = delayedPoorConnectionWork.get()

    fun isPoorConnectionConsumerEnabled(): Boolean = delayedPoorConnectionConsumer.get()

    /**
     * Reports the stored bucket without assigning one. A stored 2 gives test_group=iap_test, a
     * stored 1 gives iap_control, and anything else, including a missing entry, gives a null
     * group. Unlike resolveIapExperiment, this method does not consult iap_tab or the account's
     * mesh value.
     */
    override fun getIapExperimentUserProperties(account: Account): Map<String, String?> {
        val variant   = account.settings.optInt("iap_experiment", VARIANT_NONE)
        val groupName = when (variant) {
            VARIANT_TEST    -> IAP_TEST_VALUE
            VARIANT_CONTROL -> IAP_CONTROL_VALUE
            else            -> null
        }
        // The key is always present, so callers receive a one-entry map even when the group is
        // null.
        return mapOf(TEST_GROUP_KEY to groupName)
    }

    /**
     * Goes through the registered wrapper, whose lambda resolves the experiment for
     * accounts?.current at the moment of the call.
     */
    override fun isUserInIapExperiment(): Boolean = iapExperiment.get()

    /**
     * Assigns the current account to the IAP experiment bucket based on the
     * `iap_tab` flag.  Returns the bucket group name.
     *
     * @param account The account to assign.
     * @return Map containing the assigned `test_group` value.
     */
    override fun performIapExperimentAssignment(account: Account): Map<String, String> {
        // Overwrites any bucket already stored. With iap_tab true the account gets 2 and the map
        // says iap_test; otherwise it gets 1 and iap_control. From then on, resolveIapExperiment
        // answers from this stored bucket for accounts whose mesh is false, so later changes to
        // iap_tab no longer move the account.
        account.settings.putInt("iap_experiment",
            if (iapTab.get()) VARIANT_TEST else VARIANT_CONTROL)
        val group = if (iapTab.get()) IAP_TEST_VALUE else IAP_CONTROL_VALUE
        return mapOf(TEST_GROUP_KEY to group)
    }

    /**
     * Most getters from here on just return their wrapper's value. Those that branch on the
     * account or parse JSON are described where the branch happens.
     */
    override fun getEnableVoiceCommandsWork(): Boolean         = voiceCommandsWork.get()
    override fun getEnableVoiceCommandsConsumer(): Boolean     = voiceCommandsConsumer.get()
    override fun getEnableAutoVolume(): Boolean                = autoVolume.get()
    /**
     * The consumer upsell follows the enable_what_is_seldezo_work flag, whose default is true.
     */
    override fun getEnableConsumerUpsell(): Boolean            = whatIsSeldezoWork.get()
    override fun getEnableDeepLinks(): Boolean                 = deepLinks.get()
    override fun getEnableCarMode(): Boolean                   = carMode.get()
    override fun getEnableDisplayOverOnboardingPermissionWork(): Boolean = displayOverOnboardingPermissionZw.get()
    override fun getEnableFloatingConnectionStatus(): Boolean  = false
    /**
     * These three keys have no wrapper. They are read directly from Remote Config, are not
     * registered externally, and read false before configure.
     */
    override fun getEnableFavorites(): Boolean                 = getRemoteBoolean("enable_favorites")
    override fun getDisableInviteFriends(): Boolean            = getRemoteBoolean("disable_invite_friends")
    override fun getEnableNewUserNotification(): Boolean       = getRemoteBoolean("enable_new_user_notification")
    override fun getEnableStandbyFastReconnectWork(): Boolean  = standbyFastReconnectWork.get()
    /**
     * True whenever the work wrapper's externalValue is non-null, whether this class's toggle or
     * the external configuration set it.
     */
    override fun getStandbyFastReconnectWorkDebugOverrideActive(): Boolean =
        standbyFastReconnectWork.externalValue != null
    /**
     * Flips the override between null and true, and never sets it to false. The first call changes
     * null to true and the second changes true back to null; a false set elsewhere also becomes
     * null. The updated wrapper is then passed to the external configuration, and that step is
     * skipped when no setup was supplied.
     */
    override fun toggleStandbyFastReconnectWork() {
        standbyFastReconnectWork.externalValue =
            if (standbyFastReconnectWork.externalValue != null) null else true
        externalConfigSetup?.performAction { config ->
            config.updateValueForExternalConfiguration(standbyFastReconnectWork)
        }
    }
    /**
     * Consumer counterpart of the work reconnect flag, with the same override check and toggle
     * scheme applied to the consumer wrapper.
     */
    override fun getEnableStandbyFastReconnectConsumer(): Boolean = standbyFastReconnectConsumer.get()
    override fun getStandbyFastReconnectConsumerDebugOverrideActive(): Boolean =
        standbyFastReconnectConsumer.externalValue != null
    override fun toggleStandbyFastReconnectConsumer() {
        standbyFastReconnectConsumer.externalValue =
            if (standbyFastReconnectConsumer.externalValue != null) null else true
        externalConfigSetup?.performAction { config ->
            config.updateValueForExternalConfiguration(standbyFastReconnectConsumer)
        }
    }
    /**
     * Returns the variation 1 flag, so true here means new conversations are turned off for
     * channels.
     */
    override fun getDisableNewConversationsForChannels(): Boolean = newConversationsVariation1.get()
    override fun getEnableInviteCoworkers(): Boolean             = inviteCoworkers.get()
    override fun getEnableInviteCoworkersManual(): Boolean       = inviteCoworkersManual.get()
    override fun getEnableNewConversations(): Boolean            = newConversations.get()
    /**
     * Returns the channel categories survey flag.
     */
    override fun getNewCategories(): Boolean                     = channelCategoriesSurvey.get()
    override fun getAdminWelcomeEnabled(): Boolean               = adminWelcomeFlow.get()
    override fun getUserCategorizationEnabled(): Boolean         = consumerCategorizationScreen.get()
    override fun getUserCategorizationExitButtonEnabled(): Boolean = consumerCategorizationExitButton.get()
    override fun getConsoleDesktopAsoOnboardingScreenEnabled(): Boolean = consoleSignInOnboarding.get()
    override fun getChatbotOnboardingEnabled(): Boolean           = chatbotOnboarding.get()
    override fun getEnableManageTabForConsoleSignIn(): Boolean    = manageTabForConsoleSignIn.get()
    override fun getIapTabMainFlag(): Boolean                     = iapTab.get()
    override fun getEnableIapSupportForm(): Boolean               = iapSupportForm.get()
    /**
     * True only when there is a current account, its mesh is false, and the consumer noise
     * suppression flag is on. With no account, or with mesh true, it returns false without reading
     * the flag.
     */
    override fun getForceEnableNoiseSuppression(): Boolean {
        val account = accounts?.current ?: return false
        return account.mesh == false && noiseSuppressionConsumer.get()
    }
    override fun getEnableSummaries(): Boolean                     = summaries.get()
    /**
     * Before configure, getRemoteLong returns -1, so this returns -1. After defaults are installed
     * it returns 230000, and a fetched value replaces that number.
     */
    override fun getForegroundKeepAliveIntervalMs(): Int           = foregroundKeepaliveInterval.get()
    override fun getEnablePlaceholderForAccounts(): Boolean        = placeholderAccounts.get()
    override fun getWorkDomainFlowEnabled(): Boolean               = workDomainTrialUpsell.get()
    override fun getNativeTrialFlowEnabled(): Boolean              = nativeTrialFlow.get()
    override fun getSignupSurveyEnabled(): Boolean                 = signupForkScreen.get()
    override fun getInviteRequiredScreenEnabled(): Boolean         = joinTeamInviteNeeded.get()
    override fun getLockedEmergencyAlerts(): Boolean               = lockedEmergencyAlerts.get()
    override fun getPersistentAdminConsoleBanner(): Boolean        = persistentAdminConsoleBanner.get()
    override fun getSubscriptionTiersSwapPanels(): Boolean         = planSwapAppUpgradeTab.get()
    override fun getEnableResumeInterruptedIncomingMessages(): Boolean =
        resumeInterruptedIncomingMessages.get()
    override fun getEnableAccessoryNotificationUiConsumer(): Boolean =
        androidAccessoryFeedbackUi.get()
    override fun getEnableInviteQrcodeEmptyStateWork(): Boolean    = zwInviteQrcodeEmptyState.get()
    override fun getEnableOverlayPromptWork(): Boolean             = overlayPromptZw.get()
    override fun getEnableIapCancellationSurvey(): Boolean         = inAppCancellationSurvey.get()
    /**
     * Read directly with no wrapper. Its defaults entry is true, but before configure it still
     * reads false.
     */
    override fun getFastJitterBufferRecovery(): Boolean            =
        getRemoteBoolean("fast_jitter_buffer_recovery")

    /**
     * A current account with mesh true picks the ZW flag, and mesh false picks the consumer flag.
     * With no current account the result is false and neither flag is read.
     */
    override fun getChannelConnectNewUi(): Boolean =
        when (accounts?.current?.mesh) {
            true  -> channelConnectNewUiZw.get()
            false -> channelConnectNewUiConsumer.get()
            else  -> false
        }

    override fun getLinkInviteOnboarding(): Boolean               = appSignUpLinkInviteOnboarding.get()
    override fun getLinkInviteCoworkersScreen(): Boolean          = linkInviteCoworkersScreen.get()
    /**
     * Read directly, with no wrapper and no external registration.
     */
    override fun getEnableNewsbot(): Boolean                      = getRemoteBoolean("enable_newsbot")

    override fun getSeldezoNewsFilters(): List<String> = readNewsFilters()

    /**
     * Each diagnostics getter re-reads and re-parses the JSON string on every call. A blank or
     * unparsable string yields null, and the getter then returns its fallback of false, 0 or an
     * empty list. Within valid JSON, a missing key falls back through the opt* default.
     */
    override fun getDiagnosticsTcpProbeEnabled(): Boolean =
        getDiagnosticsConfig()?.optBoolean("diagnosticsTcpProbeEnabled", false) ?: false

    override fun getDiagnosticsTcpProbeAddresses(): List<String> {
        // A missing config or a missing array returns an empty list. Entries that read as empty
        // strings are skipped, so an array holding "a" and "" gives a list with only "a".
        val arr = getDiagnosticsConfig()?.optJSONArray("diagnosticsTcpProbeAddresses") ?: return emptyList()
        val result = ArrayList<String>()
        for (i in 0 until arr.length()) {
            val addr = arr.optString(i)
            if (addr.isNotEmpty()) result.add(addr)
        }
        return result
    }

    /**
     * Returns 0 when the config or the key is absent. The two delay getters that follow use the
     * same rule.
     */
    override fun getDiagnosticsReconnectDelayMs(): Long =
        getDiagnosticsConfig()?.optLong("diagnosticsReconnectDelayMs", 0L) ?: 0L

    override fun getDiagnosticsSignInDelayMs(): Long =
        getDiagnosticsConfig()?.optLong("diagnosticsSignInDelayMs", 0L) ?: 0L

    override fun getDiagnosticsReadyToSendDelayMs(): Long =
        getDiagnosticsConfig()?.optLong("diagnosticsReadyToSendDelayMs", 0L) ?: 0L

    override fun getDiagnosticsOpenMicsEnabled(): Boolean =
        getDiagnosticsConfig()?.optBoolean("diagnosticsOpenMicsEnabled", false) ?: false

    override fun getDiagnosticsHardwareFailuresEnabled(): Boolean =
        getDiagnosticsConfig()?.optBoolean("diagnosticsHardwareFailuresEnabled", false) ?: false

    override fun getAutomatedDiagnosticsAllowedZw(): Boolean = automatedDiagnosticsAllowedZw.get()
    override fun getAutomatedDiagnosticsAllowedZc(): Boolean = automatedDiagnosticsAllowedZc.get()

    /** Reads the diagnostics config JSON from Firebase. */
    private fun getDiagnosticsConfig(): JSONObject? {
        // getRemoteString already trims. An empty or whitespace-only value, or any read before
        // configure, means no config, and nothing is logged in that case.
        val raw = getRemoteString("automated_diagnostics_config_zc")
        if (raw.isBlank()) return null
        return try {
            JSONObject(raw)
        }
        catch (e: Exception) {
            // Nothing caches the parse result, so each call that meets the same bad string logs
            // the error again.
            logger?.writeError("$LOG_TAG Failed to parse diagnostics config JSON", e)
            null
        }
    }

    /**
     * Reads the news filter keys and their current boolean values from the remote config.
     *
     * @return List of `"key=value"` strings for each filter key present in the remote config.
     */
    private fun readNewsFilters(): List<String> {
        // Returns an empty list before configure.
        val config  = remoteConfig ?: return emptyList()
        // The key set comes from getAll, which includes keys that have a default or an activated
        // value. It is used to drop filter names that Remote Config does not know.
        val all     = config.all ?: return emptyList()
        val allKeys = all.keys
        // The filter list is a single comma-separated string. Each piece is trimmed, and each
        // known key becomes key=boolean. For example, " a, b ,zz" with a true, b false and zz
        // unknown gives ["a=true", "b=false"].
        val raw     = getRemoteString("seldezo_news_filters")
        if (raw.isBlank()) return emptyList()
        return raw.split(',')
            .map       { it.trim() }
            .filter    { it in allKeys }
            .map       { "$it=${remoteConfig?.getBoolean(it) ?: false}" }
    }

    /**
     * Produces one line per key in the defaults map, in declaration order. Every key is rendered
     * through getRemoteBoolean, whatever the type of its default.
     */
    override fun dumpConfig(): List<String> =
        defaults.map { (key, _) ->
            "$key=${getRemoteBoolean(key)}"
        }

    // ──────────────────────────────────────────────────────────────
    // Low-level Firebase reads
    // ──────────────────────────────────────────────────────────────

    /**
     * Reads a boolean value from Firebase Remote Config.
     *
     * @param key The Firebase Remote Config key name.
     * @return The boolean value, or false if Firebase is not yet initialized.
     */
    private fun getRemoteBoolean(key: String): Boolean =
        remoteConfig?.getBoolean(key) ?: false

    /**
     * Reads an integer (Int64) value from Firebase Remote Config.
     *
     * @param key The Firebase Remote Config key name.
     * @return The long value, or -1L if Firebase is not yet initialized.
     */
    private fun getRemoteLong(key: String): Long =
        remoteConfig?.getLong(key) ?: -1L

    /**
     * Reads a string value from Firebase Remote Config.
     *
     * @param key The Firebase Remote Config key name.
     * @return The trimmed string, or empty string if Firebase is not yet initialized.
     */
    private fun getRemoteString(key: String): String =
        remoteConfig?.getValue(key)?.asString()?.trim() ?: ""

    // ──────────────────────────────────────────────────────────────
    // IAP experiment — pure resolution logic
    // ──────────────────────────────────────────────────────────────

    /**
     * Determines whether [account] is enrolled in the IAP experiment variant.
     *
     * Enrollment rules (in order):
     * 1. Null account → false (no enrollment).
     * 2. Work (mesh) account → false.
     * 3. Missing account settings → false.
     * 4. Account settings bucket:
     *    - [VARIANT_TEST]    → true.
     *    - [VARIANT_CONTROL] → false.
     * 5. Fallback: reads the remote `iap_tab` flag.
     *
     * @param account The [Account] to evaluate, or null.
     * @return true if the account is in the IAP test variant.
     */
    private fun resolveIapExperiment(account: Account?): Boolean {
        // The checks run in this order, so a mesh account is never enrolled, even when its
        // settings hold the test bucket. For a non-mesh account, a stored 1 gives false even with
        // iap_tab on, and a missing bucket makes the result follow iap_tab at each call.
        if (account == null) return false
        if (account.mesh)    return false
        val settings = account.settings ?: return false
        return when (settings.optInt("iap_experiment", VARIANT_NONE)) {
            VARIANT_TEST    -> true
            VARIANT_CONTROL -> false
            else            -> iapTab.get()
        }
    }
}
