package com.seldezo.config;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.zac.ExternalConfigSetup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The remote feature flags.
 */
public interface FirebaseConfig extends AddressbookConfig, DiagnosticsConfig, EmergencyUpsellConfig,
        FastReconnectConfig, IapConfig, LinkInviteConfig, ManageConsoleSignInTabConfig,
        PlaceholderAccountsConfig, PrimingScreenConfig, SubscriptionTiersConfig, SummariesConfig,
        WorkDomainFlowConfig {
    /**
     * Starts the fetch of the remote values; events, when given, is told whether it succeeded.
     */
    void configure(ExternalConfigSetup externalConfigSetup, Logger logger, Accounts accounts,
            Function1<Boolean, Unit> events);

    boolean isReadReceiptsEnabled();

    boolean getEnableVoiceCommandsWork();

    boolean getEnableVoiceCommandsConsumer();

    boolean getEnableAutoVolume();

    boolean getEnableConsumerUpsell();

    boolean getEnableDeepLinks();

    boolean getEnableCarMode();

    boolean getEnableDisplayOverOnboardingPermissionWork();

    boolean getEnableFloatingConnectionStatus();

    boolean getEnableFavorites();

    boolean getEnableNewUserNotification();

    boolean getDisableNewConversationsForChannels();

    boolean getEnableInviteCoworkers();

    boolean getEnableInviteCoworkersManual();

    boolean getEnableNewConversations();

    boolean getNewCategories();

    boolean getAdminWelcomeEnabled();

    boolean getConsoleDesktopAsoOnboardingScreenEnabled();

    boolean getChatbotOnboardingEnabled();

    boolean getForceEnableNoiseSuppression();

    int getForegroundKeepAliveIntervalMs();

    boolean getPersistentAdminConsoleBanner();

    boolean getEnableResumeInterruptedIncomingMessages();

    boolean getEnableAccessoryNotificationUiConsumer();

    boolean getEnableInviteQrcodeEmptyStateWork();

    boolean getEnableOverlayPromptWork();

    boolean getFastJitterBufferRecovery();

    boolean getChannelConnectNewUi();

    boolean getEnableNewsbot();

    List<String> getSeldezoNewsFilters();

    /**
     * One "key=value" line per flag.
     */
    List<String> dumpConfig();
}
