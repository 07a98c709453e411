package com.seldezo.ui

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.analytics.TranscriptionsAnalytics
import com.seldezo.audio.AudioManager
import com.seldezo.client.history.HistoryLoader
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.Permissions
import com.seldezo.core.PersistingStorage
import com.seldezo.core.SignInManager
import com.seldezo.core.ToggleTranslationsUseCase
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainHistory
import com.seldezo.history.ChannelHistoryDownloadUseCase
import com.seldezo.history.History
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase
import com.seldezo.history.summaries.GetSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.NetworkCreateTask
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.accessibility.AccessibilityManager
import com.seldezo.ui.history.HistoryListCellResolver
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory
import com.seldezo.ui.history.usecase.TextMessageVisibilityUseCase
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The history of the contact shown on the talk screen: its whole history, page by page. The
 * logger is kept for the subclass's own diagnostics; everything else is the base's.
 */
@HiltViewModel
class HistoryViewModelMain @Inject constructor(
	accounts: Accounts,
	permissions: Lazy<Permissions>,
	persistingStorage: Lazy<PersistingStorage>,
	config: Config,
	audioManager: Provider<AudioManager>,
	recents: Recents,
	languageManager: LanguageManager,
	contactSelector: ContactSelector,
	contactInfo: ContactInfoUseCase,
	messageManager: Provider<MessageManager>,
	contactManagerProvider: Lazy<ContactManager>,
	uiManagerProvider: Lazy<UiManager>,
	pttBus: PttBus,
	signInManager: SignInManager,
	appClosedAnalytics: AppClosedAnalytics,
	transcriptionsAnalyticsProvider: Lazy<TranscriptionsAnalytics>,
	analytics: Provider<AnalyticsController>,
	displayNames: DisplayNames,
	callStateMonitor: Lazy<PhoneCallStateMonitor>,
	accessibilityManager: AccessibilityManager,
	@IoDispatcher ioDispatcher: CoroutineDispatcher,
	historyProvider: Provider<History>,
	@MainHistory listCellResolverProvider: Provider<HistoryListCellResolver>,
	historyLoader: HistoryLoader,
	historyPlayerProvider: Provider<HistoryPlayer>,
	transcriptionStateProvider: Lazy<HistoryListItemTranscriptionStateUseCase>,
	toggleTranslationsProvider: Lazy<ToggleTranslationsUseCase>,
	messageEnvironmentProvider: Lazy<MessageEnvironment>,
	detailsDlgMenuActionsHelper: Lazy<DetailsDlgMenuActionsHelper>,
	canContactSpeakUseCase: CanCurrentUserSpeakInChannelUseCase,
	imageButtonVisibilityUseCase: ImageButtonVisibilityUseCase,
	downloadOfflineChannelMessages: ChannelHistoryDownloadUseCase,
	firebaseConfig: FirebaseConfig,
	contactListItemDependencies: ContactListItemDependencies,
	getHistoryMessagesForSummaryUseCase: GetHistoryMessagesForSummaryUseCase,
	getSummaryUseCase: GetSummaryUseCase,
	historyDisplayNames: Provider<HistoryUiDisplayNameSupplierFactory>,
	alertButtonVisibilityUseCase: AlertButtonVisibilityUseCase,
	textMessagingVisibilityUseCase: TextMessageVisibilityUseCase,
	getSummaryInProgressStateUseCase: GetSummaryInProgressStateUseCase,
	summaryAnalytics: SummaryAnalytics,
	onlineStateManager: OnlineStateManager,
	getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase,
	private val logger: Logger,
	crypto: Crypto,
	isSmallScreenDeviceUseCase: IsSmallScreenDeviceUseCase,
	networkCreateTaskProvider: Provider<NetworkCreateTask>,
	taskAnalytics: TaskAnalytics,
) : HistoryViewModel(
	accounts,
	permissions,
	persistingStorage,
	config,
	audioManager,
	recents,
	languageManager,
	contactSelector,
	contactInfo,
	messageManager,
	contactManagerProvider,
	uiManagerProvider,
	pttBus,
	signInManager,
	appClosedAnalytics,
	transcriptionsAnalyticsProvider,
	analytics,
	displayNames,
	callStateMonitor,
	accessibilityManager,
	ioDispatcher,
	historyProvider,
	listCellResolverProvider,
	historyLoader,
	historyPlayerProvider,
	transcriptionStateProvider,
	toggleTranslationsProvider,
	messageEnvironmentProvider,
	detailsDlgMenuActionsHelper,
	canContactSpeakUseCase,
	imageButtonVisibilityUseCase,
	downloadOfflineChannelMessages,
	firebaseConfig,
	contactListItemDependencies,
	getHistoryMessagesForSummaryUseCase,
	getSummaryUseCase,
	historyDisplayNames,
	textMessagingVisibilityUseCase,
	alertButtonVisibilityUseCase,
	getSummaryInProgressStateUseCase,
	summaryAnalytics,
	onlineStateManager,
	getConnectedAccessoryDisplayNameUseCase,
	crypto,
	isSmallScreenDeviceUseCase,
	networkCreateTaskProvider,
	taskAnalytics,
) {
	init {
		logger.write("(HISTORY) Main history view model created")
	}
}
