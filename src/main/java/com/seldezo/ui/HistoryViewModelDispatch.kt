/*
 * Drives the header of a dispatch channel's history screen: the title with name, profile image and
 * call status text, plus an accept or end-call action button, derived from the channel's call list
 * and the loader's history snapshot. Setting channelName and userId resolves the channel and user.
 * The channel setter also tracks active-call changes, and the user setter fetches the profile
 * image and rebuilds the title. The title is rebuilt from updateTitle, from profile image
 * callbacks and from each snapshot the loader emits. Each path runs updateCallState first, tries
 * the call-based title and falls back to the snapshot-based one.
 */
package com.seldezo.ui

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.analytics.TranscriptionsAnalytics
import com.seldezo.audio.AudioManager
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.dispatch.DispatchHistoryLoader
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.Permissions
import com.seldezo.core.PersistingStorage
import com.seldezo.core.SignInManager
import com.seldezo.core.ToggleTranslationsUseCase
import com.seldezo.core.UiManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.crypto.Crypto
import com.seldezo.di.DispatchHistory
import com.seldezo.di.IoDispatcher
import com.seldezo.history.ChannelHistoryDownloadUseCase
import com.seldezo.history.History
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.HistorySnapshot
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
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchError
import com.seldezo.plugins.dispatch.currentCall
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.accessibility.AccessibilityManager
import com.seldezo.ui.history.HistoryListCellResolver
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory
import com.seldezo.ui.history.usecase.TextMessageVisibilityUseCase
import com.seldezo.ui.viewmodel.FullyStyledText
import com.seldezo.ui.viewmodel.PlainText
import com.seldezo.ui.viewmodel.ViewStateText
import com.seldezo.util.TimeHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Most dependencies are only forwarded to HistoryViewModel. Implementing ProfileImageHelperEvents
 * lets images requested through profileImageHelper arrive later in onProfileImageHelperUpdate.
 */
class HistoryViewModelDispatch @Inject constructor(
	@ApplicationContext private val context: Context,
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
	@DispatchHistory listCellResolverProvider: Provider<HistoryListCellResolver>,
	private val historyLoader: DispatchHistoryLoader,
	private val profileImageHelper: ProfileImageHelper,
	private val dispatch: Dispatch,
	private val dispatchApi: DispatchApiConnection,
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
	getSummaryInProgressStateUseCase: GetSummaryInProgressStateUseCase,
	summaryAnalytics: SummaryAnalytics,

	private val contactDependencies: ContactDependencies,
	alertButtonVisibilityUseCase: AlertButtonVisibilityUseCase,
	textMessagingVisibilityUseCase: TextMessageVisibilityUseCase,
	onlineStateManager: OnlineStateManager,
	getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase,
	logger: Logger,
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
), ProfileImageHelperEvents {

	// These fields keep constructor parameters that are otherwise only passed to the superclass,
	// so this class's own members can use them.
	private val accounts2 = accounts
	private val config2 = config
	private val languageManager2 = languageManager
	private val displayNames2 = displayNames

	// Chooses what onActionButtonClick does; only updateCallState sets it, and it keeps its last
	// value when pendingCall is cleared, which is harmless because onActionButtonClick returns
	// first when pendingCall is null.
	private var actionButtonState: ActionButtonState? = null
	// Cleared at the start of every updateCallState and set only for a pending call, or for an
	// active call while the channel has a current call.
	private var pendingCall: DispatchCall? = null

	// Set this before userId: the userId setter passes it to UserImpl when the user is not in the
	// contact list, and updateTitle uses it as the title when it is non-empty.
	var displayName: String? = null
	var channelName: String? = null
		set(value) {
			field = value
			// The lookup can return a channel or a group; anything that is not a DispatchChannel
			// leaves channel null through the safe cast.
			val channel = accounts2.current.contactList.getChannelOrGroup(value)
			this.channel = channel as? DispatchChannel
		}
	var userId: String? = null
		set(value) {
			field = value
			val user = accounts2.current.contactList.getUser(value)
			// When the contact list has no such user, a UserImpl is built, so user is non-null
			// after this setter and the user setter always runs its image and title refresh.
			this.user = user ?: UserImpl(contactDependencies, value, displayName)
		}
	var channel: DispatchChannel? = null
		private set(value) {
			field = value

			// The flag is true when the channel's active call id equals this view's activeCallId.
			// Example: with no channel and no activeCallId both sides are null, so the flag
			// becomes true.
			val call = value?.dispatchInfo?.activeCallId
			activeCallFlag.value = call == activeCallId

			// Cancelling first keeps only the current channel's changes feeding the flag; a
			// channel with no change events leaves the flag at the value computed above.
			activeCallJob?.cancel()
			if (value != null) {
				val events = value.dispatchInfo?.activeCallChanges
				if (events != null) {
					activeCallJob = viewModelScope.launch {
						events.collect { activeCall ->
							activeCallFlag.value = activeCall?.id == activeCallId
						}
					}
				}
			}
		}
	private var user: User? = null
		set(value) {
			field = value
			// Fetched with the current light-theme setting; a later image for this user arrives
			// through onProfileImageHelperUpdate.
			profileImage = profileImageHelper.get(
				value,
				config2.lightTheme.value.isLight(),
				true,
				0f,
				0f,
			)
			updateTitle()
		}
	private var profileImage: ReferencedImage? = null
	private var activeCallJob: Job? = null

	// Starts with an empty name and hidden status until the first title update replaces it.
	private val titleState = MutableStateFlow(DispatchHistoryTitleState("", PlainText(""), false, null))
	private val actionButtonStateFlow = MutableStateFlow(DispatchHistoryActionButtonState("", false))
	private val acceptEnabled = MutableStateFlow(false)
	val acceptEnabledFlow = acceptEnabled.asStateFlow()
	private val acceptInProgress = MutableStateFlow<Boolean>(false)
	val acceptInProgressFlow = acceptInProgress.asStateFlow()
	// Starts true and is recomputed once channel is set.
	private val activeCallFlag = MutableStateFlow(true)

	// True while this view's call waits to be accepted.
	private val pendingFlag = MutableStateFlow(false)

	internal val titleStateFlow = titleState.asStateFlow()
	internal val actionButtonFlow = actionButtonStateFlow.asStateFlow()
	val activeCallFlagFlow = activeCallFlag.asStateFlow()

	init {
		// Registers this object as the listener, so images fetched by the user setter report back
		// here, sized to the medium contact icon.
		profileImageHelper.start(this, UiHelper.getDimensionPixelSize(context, com.seldezo.core.R.dimen.contact_profile_icon_size_medium))
		viewModelScope.launch {
			// Collects for the life of viewModelScope; every snapshot re-runs the call state and
			// title logic through HistoryStateCollector.
			historyLoader.snapshotState.collect(HistoryStateCollector())
		}
	}

	// Stored in the loader, so setActiveCallId and this getter share one value; changing it does
	// not refresh the title by itself.
	val activeCallId: Long?
		get() = historyLoader.callId

	fun updateTitle() {
		var displayName = this.displayName
		var state = titleState.value.copy()
		// Fallback order for the name: a non-empty displayName, then the user's channel display
		// name, then user.displayName; with no user, displayName or else userId.
		if (displayName.isNullOrEmpty()) {
			val user = user
			displayName = if (user != null) {
				displayNames2.getChannelUserDisplayName(user.name ?: "", null, false) ?: user.displayName
			} else {
				this.displayName ?: userId
			}
		}
	 	// Only the name and image go in here; titleState itself is written by updateTitleForCall
	 	// or updateTitleFromSnapshot, which receive this copy.
	 	state = state.copy(
			usernameText = displayName ?: "",
			profileImage = profileImage
		)
		// thisCall is the channel's call matching activeCallId, while activeCall is the channel's
		// current call; they can differ.
		val thisCall = channel?.dispatchInfo?.findCall { isSameAsActiveCall(it) }
		val activeCall = channel?.dispatchInfo?.currentCall
		// Call state runs before the title so the button and flags match the same call data; a
		// call-based title wins, otherwise the first snapshot item decides.
		updateCallState(thisCall, activeCall)
		if (updateTitleForCall(thisCall, state)) return
		updateTitleFromSnapshot(historyLoader.snapshotState.value, state)
	}

	override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
		// Ignores images for any contact other than the current user.
		if (!contact.isSame(user)) {
			return
		}
		profileImage = image
		updateTitle()
	}

	private fun updateCallState(thisCall: DispatchCall?, activeCall: DispatchCall?) {
		// Reset first so that every branch below starts from having no action and a disabled
		// accept.
		pendingCall = null
		acceptEnabled.value = false
		// Pending is shown only when this call is pending and no other call is active. Example:
		// this call pending with id 5 and the current call active with id 7 gives false.
		pendingFlag.value = thisCall?.status == DispatchCallStatus.PENDING &&
			!(activeCall?.status == DispatchCallStatus.ACTIVE && thisCall != activeCall)
		// Another active call hides the button and returns early, leaving actionButtonState as it
		// was.
		if (activeCall?.status == DispatchCallStatus.ACTIVE &&
			thisCall != activeCall) {
			actionButtonStateFlow.value = actionButtonStateFlow.value.copy(
				shown = false
			)
			return
		}
		when (thisCall?.status) {
			DispatchCallStatus.PENDING -> {
				actionButtonStateFlow.value = actionButtonStateFlow.value.copy(
					text = languageManager2.optString("accept"),
					shown = true
				)
				pendingCall = thisCall
				actionButtonState = ActionButtonState.ACCEPT
				// Accept is enabled only when the channel has no current call and no accept
				// request is waiting.
				acceptEnabled.value = activeCall == null && !acceptInProgress.value
			}
			DispatchCallStatus.ACTIVE -> {
				// Without a current call there is nothing to end, so the button is hidden.
				if (activeCall == null) {
					actionButtonStateFlow.value = actionButtonStateFlow.value.copy(
						shown = false
					)
				} else {
					actionButtonStateFlow.value = actionButtonStateFlow.value.copy(
						text = languageManager2.optString("dispatch_end_call"),
						shown = true
					)
					pendingCall = thisCall
					actionButtonState = ActionButtonState.END
				}
				// The call reaching ACTIVE ends any accept in flight, clearing the progress state
				// a successful accept left set.
				acceptInProgress.value = false
				acceptEnabled.value = false
			}
			else -> {
				actionButtonStateFlow.value = actionButtonStateFlow.value.copy(
					shown = false
				)
				acceptEnabled.value = false
			}
		}
	}

	// Returns true only when it wrote titleState; false makes the caller fall back to the
	// snapshot.
	private fun updateTitleForCall(call: DispatchCall?, state: DispatchHistoryTitleState): Boolean {
		if (call == null) return false
		val status = call.status ?: return false

		if (status != DispatchCallStatus.PENDING && status != DispatchCallStatus.ACTIVE) return false

		val activeCall = channel?.dispatchInfo?.currentCall
		val thisCallActive = activeCall?.id == call.id

		val key = when (status) {
			DispatchCallStatus.PENDING -> "history_call_received_long"
			else -> {
				// An active call that is not the channel's current call (by id) gets no call-based
				// title.
				if (!thisCallActive) return false
				"history_call_started_long"
			}
		}
		val template = languageManager2.optString(key)
		// The call timestamp is converted to local time, formatted, and put in place of %time% in
		// the translated template.
		val value = TimeHelper.formatTime(context, TimeHelper.systemTimeToLocalTime(context, call.timestampMs))
		val text = template.replace("%time%", value)
		// Green styling, with its variant chosen by theme, marks the channel's current call; a
		// pending call that is also current is green too.
		val callStatusText: ViewStateText = if (thisCallActive)
			FullyStyledText(text, if (config2.lightTheme.value.isLight()) R.style.GreenTextStyle_White else R.style.GreenTextStyle_Black)
		else PlainText(text)
		titleState.value = state.copy(
			callStatusText = callStatusText,
			callStatusShown = true,
		)
		return true
	}

	// Only the first snapshot item is read; a null snapshot, no items or an unhandled type leaves
	// callStatus null, so the status is hidden with empty text.
	private fun updateTitleFromSnapshot(s: HistorySnapshot?, state: DispatchHistoryTitleState) {
		var callStatus: ViewStateText? = null
		val item = s?.items?.firstOrNull()
		if (item != null) {
			var key: String? = null
			var thisCall: DispatchCall? = null
			when (item.type) {
				// Dispatch call started or accepted by another user
				1048576 -> {
					val author = item.author
					if (author == null) {
						// Without an author, the started text is shown while this view's call is
						// still in the channel's list, otherwise the ended text.
						thisCall = channel?.dispatchInfo?.findCall { isSameAsActiveCall(it) }
						key =
							if (thisCall != null) languageManager2.optString("history_call_started_long")
							else languageManager2.optString("dispatch_call_ended")
					} else {
						// key holds the translated template here, not a key name; the author's
						// display name, else name, else empty text, replaces %name%.
						key = languageManager2.optString("dispatch_call_other_accepted")
						val displayName = author.displayName ?: author.name ?: ""
						key = key.replace("%name%", displayName)
					}
				}
				// Dispatch call ended
				131072 -> {
					key = languageManager2.optString("dispatch_call_ended_time")
					thisCall = null
				}
				else -> {}
			}
			if (key != null) {
				// The item's timestamp fills %time% in whichever template was picked.
				var text =
					TimeHelper.formatTime(context, TimeHelper.systemTimeToLocalTime(context, item.timestamp))
				text = key.replace("%time%", text)
				// Only the started case with a found call is styled green; the other cases stay
				// plain.
				callStatus = if (thisCall != null)
					FullyStyledText(text, if (config2.lightTheme.value.isLight()) R.style.GreenTextStyle_White else R.style.GreenTextStyle_Black)
				else PlainText(text)
			}
		}
		titleState.value = state.copy(
			callStatusText = callStatus ?: PlainText(""),
			callStatusShown = callStatus != null
		)
	}

	fun onActionButtonClick() {
		// Does nothing unless the last updateCallState left a call to act on.
		val call = pendingCall ?: return
		when (actionButtonState) {
			ActionButtonState.ACCEPT -> {
				val ch = channel ?: return
				// Set before the request so updateCallState keeps accept disabled while the result
				// is pending.
				acceptInProgress.value = true
				dispatchApi.acceptDispatchCall(ch, call) { onCallAcceptResult(ch, call, it) }
			}
			ActionButtonState.END -> {
				// Ending a call has no progress state; the button updates on the next title or
				// snapshot refresh.
				channel?.let { dispatchApi.endDispatchCall(it, call) }
			}
			null -> {
				// ignored
			}
		}
	}

	/** True while an accept request waits for its result; the header then shows progress. */
	fun getConnectingFlow(): StateFlow<Boolean> = acceptInProgressFlow

	/** True while the call waits to be accepted; the header then pulses. */
	fun getPendingFlow(): StateFlow<Boolean> = pendingFlag.asStateFlow()

	/** The channel the PTT button of the call screen talks to. */
	fun getPttChannel(): Contact? = channel

	fun setActiveCallId(value: Long?) {
		// Writes to the loader; callers needing a refreshed title must call updateTitle or wait
		// for the next snapshot.
		historyLoader.callId = value
	}

	private fun isSameAsActiveCall(call: DispatchCall): Boolean {
		val callId = activeCallId
		// A null activeCallId matches no call.
		return callId != null && call.id == callId
	}

	private fun onCallAcceptResult(
		channel: DispatchChannel,
		call: DispatchCall,
		error: DispatchError?
	) {
		// On error, the progress state is cleared so accept can be enabled again on the next
		// update; on success it stays set until updateCallState sees the call ACTIVE.
		if (error != null) {
			acceptInProgress.value = false
		}
		// The result goes to dispatch whether or not it failed.
		dispatch.onCallAcceptComplete(channel, call, error)
	}

	// ACCEPT shows the accept label and END the end-call label; onActionButtonClick picks the
	// request from this value.
	enum class ActionButtonState {
		ACCEPT,
		END
	}

	// Follows the order in updateTitle but does not recompute the name, so the title keeps the
	// name and image from the last updateTitle.
	inner class HistoryStateCollector : FlowCollector<HistorySnapshot?> {
		override suspend fun emit(value: HistorySnapshot?) {
			val activeCall = channel?.dispatchInfo?.currentCall
			// Matches by id against activeCallId directly instead of through isSameAsActiveCall.
			val thisCall = channel?.dispatchInfo?.findCall { it.id == activeCallId }
			updateCallState(thisCall, activeCall)
			val state = titleState.value.copy()
			if (updateTitleForCall(thisCall, state)) return
			updateTitleFromSnapshot(value, state)
		}
	}
}
