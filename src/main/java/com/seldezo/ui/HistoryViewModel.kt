package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AppClosedAnalytics
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.analytics.TranscriptionsAnalytics
import com.seldezo.audio.AudioManager
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.client.history.HistoryLoader
import com.seldezo.client.history.HistoryStatus
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.Permissions
import com.seldezo.core.PersistingStorage
import com.seldezo.core.SignInManager
import com.seldezo.core.ToggleTranslationsUseCase
import com.seldezo.core.UiManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.crypto.Crypto
import com.seldezo.history.AlertButtonViewState
import com.seldezo.history.ChannelHistoryDownloadUseCase
import com.seldezo.history.DetailsDlgHistoryBottomBarState
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryPlayer
import com.seldezo.history.HistoryPlayerEvents
import com.seldezo.history.HistoryPlayerSpeed
import com.seldezo.history.HistorySnapshot
import com.seldezo.history.ImageButtonViewState
import com.seldezo.history.LeftActionButtonViewState
import com.seldezo.history.LocationButtonViewState
import com.seldezo.history.SendTextButtonViewState
import com.seldezo.history.TextMessagingViewState
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase
import com.seldezo.history.summaries.GetSummaryUseCase
import com.seldezo.history.summaries.HistorySummaryOption
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.NetworkCreateTask
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.messages.TextMessageEvents
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import com.seldezo.platform.history.HistoryPlayerAccessibilityDelegate
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.ui.accessibility.AccessibilityManager
import com.seldezo.ui.history.EditMode
import com.seldezo.ui.history.HistoryListCellResolver
import com.seldezo.ui.history.HistoryListItemEnvironmentImpl
import com.seldezo.ui.history.HistoryListItemEvents
import com.seldezo.ui.history.HistoryOfflineLoadingUiState
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory
import com.seldezo.ui.history.ResolvedHistoryListCell
import com.seldezo.ui.history.usecase.TextMessageVisibilityUseCase
import com.seldezo.ui.viewmodel.PlainText
import com.seldezo.utils.Algorithms
import dagger.Lazy
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The state behind a history screen: the list of one contact's history, the voice message player,
 * the delete (edit) mode, the bottom bar and the context menus. The screen
 * ([HistoryScreenBaseBehaviorImpl]) renders the flows and forwards the user's actions here;
 * application events reach it through [HistoryViewModelEventCollector]. Subclasses pick the
 * history loader: [HistoryViewModelMain] the contact's whole history, [HistoryViewModelDispatch]
 * one dispatch call.
 */
abstract class HistoryViewModel(
	val accounts: Accounts,
	private val permissions: Lazy<Permissions>,
	private val persistingStorage: Lazy<PersistingStorage>,
	private val config: Config,
	private val audioManager: Provider<AudioManager>,
	private val recents: Recents,
	val languageManager: LanguageManager,
	private val contactSelector: ContactSelector,
	private val contactInfo: ContactInfoUseCase,
	val messageManagerProvider: Provider<MessageManager>,
	private val contactManagerProvider: Lazy<ContactManager>,
	private val uiManagerProvider: Lazy<UiManager>,
	private val pttBus: PttBus,
	private val signInManager: SignInManager,
	private val appClosedAnalytics: AppClosedAnalytics,
	private val transcriptionsAnalyticsProvider: Lazy<TranscriptionsAnalytics>,
	private val analytics: Provider<AnalyticsController>,
	private val displayNames: DisplayNames,
	private val callStateMonitor: Lazy<PhoneCallStateMonitor>,
	private val accessibilityManager: AccessibilityManager,
	private val ioDispatcher: CoroutineDispatcher,
	private val historyProvider: Provider<History>,
	private val listCellResolverProvider: Provider<HistoryListCellResolver>,
	private val historyLoader: HistoryLoader,
	historyPlayerProvider: Provider<HistoryPlayer>,
	private val transcriptionStateProvider: Lazy<HistoryListItemTranscriptionStateUseCase>,
	private val toggleTranslationsProvider: Lazy<ToggleTranslationsUseCase>,
	private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
	private val detailsDlgMenuActionsHelper: Lazy<DetailsDlgMenuActionsHelper>,
	private val canContactSpeakUseCase: CanCurrentUserSpeakInChannelUseCase,
	private val imageButtonVisibilityUseCase: ImageButtonVisibilityUseCase,
	private val downloadOfflineChannelMessages: ChannelHistoryDownloadUseCase,
	private val firebaseConfig: FirebaseConfig,
	private val contactListItemDependencies: ContactListItemDependencies,
	private val getHistoryMessagesForSummaryUseCase: GetHistoryMessagesForSummaryUseCase,
	private val getSummaryUseCase: GetSummaryUseCase,
	private val historyDisplayNames: Provider<HistoryUiDisplayNameSupplierFactory>,
	private val textMessagingVisibilityUseCase: TextMessageVisibilityUseCase,
	private val alertButtonVisibilityUseCase: AlertButtonVisibilityUseCase,
	private val getSummaryInProgressStateUseCase: GetSummaryInProgressStateUseCase,
	private val summaryAnalytics: SummaryAnalytics,
	private val onlineStateManager: OnlineStateManager,
	private val getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase,
	private val crypto: Crypto,
	private val isSmallScreenDeviceUseCase: IsSmallScreenDeviceUseCase,
	private val networkCreateTaskProvider: Provider<NetworkCreateTask>,
	private val taskAnalytics: TaskAnalytics,
) : ViewModel() {

	/** Why the list was rebuilt; the screen scrolls differently for each. */
	enum class UpdateReason {
		CONTACT_CHANGED,
		ITEMS_ADDED,
		REQUEST_MORE,
		REQUEST_ITEM,
		REFRESH,
	}

	// Screen state; declared first, the flows below are built from it.
	private var editMode = EditMode.NONE
	private var selectedItems: MutableList<HistoryItem> = ArrayList()
	private var historyItems: List<HistoryItemImpl> = emptyList()
	private var hasMore = false
	private var limit = PAGE_SIZE
	private var loadJob: Job? = null
	private var active = false
	private var shown = false
	private var started = false
	private var pttActive = false
	private var seeking = false
	private var seekTarget = -1
	private var downloadingHistory = false
	private var downloadProgressVisible = false
	private var text = ""
	private var contextMenuItem: HistoryListItem? = null

	/** Plays the history's voice messages one after another. */
	val historyPlayer: HistoryPlayer = historyPlayerProvider.get()

	/** Plays the single message chosen while the list is in delete mode. */
	val editPlayer: HistoryPlayer = historyPlayerProvider.get()

	var currentContact: Contact? = null
		private set

	/** The screen's title: the contact's display name. */
	val title: String?
		get() = currentContact?.let { displayNames.getContactDisplayNameSafe(it) }

	val isEditMode: Boolean
		get() = editMode != EditMode.NONE

	/** The toolbar shows the contact's status line under the title, except while editing. */
	fun hasSubtitle(): Boolean = currentContact != null && !isEditMode

	/** Small screens show a floating button that opens the texting bar instead of the bar. */
	val isTextingFabEnabled: Boolean
		get() = isSmallScreenDeviceUseCase()

	/** True while a history download announced its metadata and the list waits for its items. */
	var isAwaitingLoadState: Boolean = false
		private set

	/** Position of the "loading offline messages" row in the list, or -1 when there is none. */
	var focusIndex: Int = -1
		private set

	// List
	val listStateFlow = MutableStateFlow(emptyListState(null))
	val listState: StateFlow<HistoryListState> = listStateFlow.asStateFlow()

	// Player
	val playerStateFlow = MutableStateFlow(createPlayerState(loadSpeed(), false, false, -1))
	val playerState: StateFlow<DetailsDlgHistoryPlayerState> = playerStateFlow.asStateFlow()
	private val seekbarStateFlow = MutableStateFlow(DetailsDlgHistorySeekbarState(false, "", 0, null, false))
	val seekbarState: StateFlow<DetailsDlgHistorySeekbarState> = seekbarStateFlow.asStateFlow()
	val currentSeekbarState: DetailsDlgHistorySeekbarState
		get() = seekbarStateFlow.value

	/** Skip actions offered to accessibility services on the seek bar. */
	val accessibilityActions: List<HistoryPlayerAccessibilityDelegate.Action> = listOf(
		HistoryPlayerAccessibilityDelegate.Action(languageManager.optString("history_player_rewind")) { skip(-SKIP_MS) },
		HistoryPlayerAccessibilityDelegate.Action(languageManager.optString("history_player_forward")) { skip(SKIP_MS) },
	)

	// Controls and bottom bar
	private val controlsStateFlow = MutableStateFlow(createControlsState())
	val controlsState: StateFlow<DetailsDlgHistoryControlsState> = controlsStateFlow.asStateFlow()
	private val bottomBarStateFlow = MutableStateFlow(
		DetailsDlgHistoryBottomBarState(
			TextMessagingViewState.default,
			ImageButtonViewState.default,
			AlertButtonViewState.default,
			SendTextButtonViewState.default,
			LocationButtonViewState.default,
			LeftActionButtonViewState.default,
			false,
		)
	)
	val bottomBarState: StateFlow<DetailsDlgHistoryBottomBarState> = bottomBarStateFlow.asStateFlow()
	private val textingExpandedFlow = MutableStateFlow(false)
	val textingExpanded: StateFlow<Boolean> = textingExpandedFlow.asStateFlow()

	// One-off events
	private val errorsFlow = MutableSharedFlow<ErrorToastState>(extraBufferCapacity = 8)
	val errors: Flow<ErrorToastState> = errorsFlow.asSharedFlow()
	val progressTextFlow = MutableStateFlow<String?>(null)
	val progress: StateFlow<String?> = progressTextFlow.asStateFlow()
	private val contextMenuFlow = MutableSharedFlow<DetailsDlgHistoryContextMenuState>(extraBufferCapacity = 4)
	val contextMenuState: Flow<DetailsDlgHistoryContextMenuState> = contextMenuFlow.asSharedFlow()
	private val scrollRequestsFlow = MutableSharedFlow<Int>(extraBufferCapacity = 4)
	val scrollRequests: Flow<Int> = scrollRequestsFlow.asSharedFlow()
	private val visibleImagesRequestsFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
	val visibleImagesRequests: Flow<Unit> = visibleImagesRequestsFlow.asSharedFlow()
	private val navigationEventsFlow = MutableSharedFlow<DetailsDlgNavigationEvent>(extraBufferCapacity = 4)
	internal val navigationEvents: Flow<DetailsDlgNavigationEvent> = navigationEventsFlow.asSharedFlow()


	private val playerEvents = object : HistoryPlayerEvents {
		override fun onChanged(message: HistoryItem) = refreshPlayerStateFor()
		override fun onReady(message: HistoryItem) = refreshPlayerStateFor()
		override fun onStarted(message: HistoryItem, tts: Boolean) {
			markRead(message)
			refreshPlayerStateFor()
		}
		override fun onPositionChanged(message: HistoryItem, position: Int) {
			if (!seeking) updateSeekbar()
		}
		override fun onPaused(message: HistoryItem) = refreshPlayerStateFor()
		override fun onStopped(message: HistoryItem) {
			refreshPlayerStateFor()
			// Auto advance plays the next voice message once one ends on its own.
			if (config.enableHistoryAutoAdvance.value && !isEditMode && !pttActive) {
				playNext()
			}
		}
		override fun onError() {
			emitError(languageManager.optString("history_play_error"))
			refreshPlayerStateFor()
		}
	}

	init {
		historyPlayer.setEvents(playerEvents)
		historyPlayer.setSpeed(loadSpeed())
		editPlayer.setEvents(playerEvents)
		editPlayer.setSpeed(loadSpeed())
		viewModelScope.launch {
			pttBus.flow.collect(HistoryViewModelEventCollector(this@HistoryViewModel, this))
		}
		viewModelScope.launch {
			// The summary in progress blocks the summary menu; the list shows its temporary item.
			getSummaryInProgressStateUseCase().collect { requestHistoryUpdate(null) }
		}
	}

	// ---- Contact and loading

	/** Shows the history of [contact]; null clears the screen. */
	fun setContact(contact: Contact?) {
		val same = contact != null && contact.isSame(currentContact)
		currentContact = contact
		if (!same) {
			closePlayers()
			editMode = EditMode.NONE
			selectedItems = ArrayList()
			historyItems = emptyList()
			limit = PAGE_SIZE
			focusIndex = -1
			text = ""
			textingExpandedFlow.value = false
			listStateFlow.value = emptyListState(contact)
		}
		refreshControlsStateFor()
		updateControlsFor()
		requestHistoryUpdate(if (same) UpdateReason.REFRESH else UpdateReason.CONTACT_CHANGED)
	}

	/** Reloads the current page of history; [reason] tells the screen how to scroll. */
	fun requestHistoryUpdate(reason: UpdateReason?) {
		load(reason ?: UpdateReason.REFRESH, null, null)
	}

	/** Older items: grows the page when the list shows its first rows. */
	fun loadMore(anchor: HistoryListItem?, distance: Int) {
		if (!hasMore || loadJob?.isActive == true) return
		limit += PAGE_SIZE
		load(UpdateReason.REQUEST_MORE, null, null, anchor?.historyItem?.id, distance)
	}

	/** Loads the page that holds the message with [uumid] and scrolls to it. */
	fun loadItem(uumid: String) {
		load(UpdateReason.REQUEST_ITEM, null, uumid)
	}

	fun refresh() {
		requestHistoryUpdate(UpdateReason.REFRESH)
	}

	fun refreshLayout() {
		// Font size or orientation changed: every row is rebuilt.
		requestHistoryUpdate(UpdateReason.REFRESH)
	}

	private fun load(reason: UpdateReason, itemId: String?, itemUumid: String?, anchorId: String? = null, anchorDistance: Int = 0) {
		val contact = currentContact
		if (contact == null) {
			listStateFlow.value = emptyListState(null)
			return
		}
		loadJob?.cancel()
		loadJob = viewModelScope.launch {
			val history: History? = historyProvider.get()
			val status = HistoryStatus.of(history, accounts.historyRetention.value != 0)
			val allowImages = config.allowImageMessages.value
			val snapshot: HistorySnapshot? = if (status == HistoryStatus.READY && history != null) {
				withContext(ioDispatcher) {
					historyLoader.initialize(contact, allowImages, history)
					historyLoader.loadSnapshot(if (itemUumid != null) Int.MAX_VALUE else limit, itemId, itemUumid, crypto)
				}
			} else null
			if (!contact.isSame(currentContact)) return@launch
			applySnapshot(contact, snapshot, status, reason, itemUumid, anchorId, anchorDistance)
		}
	}

	private fun applySnapshot(
		contact: Contact,
		snapshot: HistorySnapshot?,
		status: HistoryStatus,
		reason: UpdateReason,
		targetUumid: String?,
		anchorId: String?,
		anchorDistance: Int,
	) {
		// Snapshots are newest first; the list shows the newest at the bottom.
		historyItems = snapshot?.items?.mapNotNull { it as? HistoryItemImpl }?.reversed() ?: emptyList()
		hasMore = snapshot?.hasMore ?: false
		val resolver = listCellResolverProvider.get()
		resolver.updateListState(hasMore, editMode, config.fontBoost.value, 0, accessibilityManager.isEnabled)
		val oldSelected = selectedItems
		val newSelected = ArrayList<HistoryItem>()
		val items = ArrayList<ListAdapter.Item>()
		val displayNameFactory = historyDisplayNames.get()
		val contactList = accounts.current.contactList
		focusIndex = -1
		for (item in historyItems) {
			// The resolver puts in the date headers.
			val environment = HistoryListItemEnvironmentImpl(
				item, contact, displayNameFactory, contactInfo, config, contactList, firebaseConfig,
				signInManager, contactSelector, languageManager,
			)
			val cell = resolver.resolveListCell(environment, items.size, items, oldSelected, newSelected, item)
			if (cell is ResolvedHistoryListCell.Created) {
				items.addAll(cell.items)
			}
		}
		selectedItems = if (isEditMode) newSelected else ArrayList()
		createLoadingOfflineItem(contact)?.let {
			focusIndex = items.size
			items.add(it)
		}
		var requested = -1
		if (targetUumid != null) {
			requested = items.indexOfFirst { (it as? HistoryListItem)?.historyItem?.isSameUumid(targetUumid) == true }
		} else if (anchorId != null) {
			// The row that anchored "load more" keeps its place on screen.
			val index = items.indexOfFirst { (it as? HistoryListItem)?.historyItem?.isSameId(anchorId) == true }
			if (index >= 0) requested = (index - anchorDistance).coerceAtLeast(0)
		}
		listStateFlow.value = HistoryListState(
			items = items,
			updateReason = reason,
			status = status,
			canDownload = history()?.hasDownloadItems(contact) == true,
			fingerprint = items.size * 31 + (historyItems.lastOrNull()?.id?.hashCode() ?: 0),
			showLoading = status == HistoryStatus.LOADING,
			allowAutoScroll = reason != UpdateReason.REQUEST_MORE && reason != UpdateReason.REQUEST_ITEM,
			itemRequestedIndex = requested,
		)
		if (requested >= 0 && targetUumid != null) {
			scrollRequestsFlow.tryEmit(requested)
		}
		refreshPlayerStateFor()
		refreshControlsStateFor()
		visibleImagesRequestsFlow.tryEmit(Unit)
	}

	private fun emptyListState(contact: Contact?): HistoryListState = HistoryListState(
		items = null,
		updateReason = UpdateReason.CONTACT_CHANGED,
		status = if (contact == null) null else HistoryStatus.LOADING,
		canDownload = false,
		fingerprint = 0,
		showLoading = contact != null,
		allowAutoScroll = true,
	)

	/**
	 * The row that tells about channel messages still being fetched from the server: in progress
	 * while downloads are pending, a retry link once some failed, null when nothing is missing.
	 */
	internal fun createLoadingOfflineItem(contact: Contact): HistoryListItemLoadingOffline? {
		val history = history() ?: return null
		val timestamp = historyItems.lastOrNull()?.timestamp ?: 0L
		val state: HistoryOfflineLoadingUiState = when {
			downloadingHistory || history.hasDownloadItems(contact) ->
				HistoryOfflineLoadingUiState.InProgress(languageManager.optString("history_loading_offline_messages"))
			history.hasFailedDownloadItems(contact) ->
				HistoryOfflineLoadingUiState.TryAgain(
					languageManager.optString("history_loading_offline_messages_failed"),
					languageManager.optString("history_loading_offline_messages_retry"),
				)
			else -> return null
		}
		return HistoryListItemLoadingOffline(contactListItemDependencies, state, { retryDownloads(contact) }, timestamp + 1)
	}

	private fun retryDownloads(contact: Contact) {
		val history = history() ?: return
		for (item in historyItems) {
			if (item.matchContact(contact) && item.canRetry()) {
				history.messageRedownload(item, false, 0)
			}
		}
		requestHistoryUpdate(null)
	}

	/** Finds the loaded row of the message with [uumid]: its index, row and history item. */
	fun findItem(uumid: String): Triple<Int, HistoryListItem?, HistoryItemImpl?> {
		val items = listStateFlow.value.items ?: return Triple(-1, null, null)
		for ((index, item) in items.withIndex()) {
			val row = item as? HistoryListItem ?: continue
			val historyItem = row.historyItem ?: continue
			if (historyItem.isSameUumid(uumid)) {
				return Triple(index, row, historyItem)
			}
		}
		return Triple(-1, null, null)
	}

	/** Index of the loaded row of the message with [id] (its id or uumid), or -1. */
	fun findItemPosition(id: String): Int {
		val items = listStateFlow.value.items ?: return -1
		return items.indexOfFirst {
			val historyItem = (it as? HistoryListItem)?.historyItem
			historyItem != null && (historyItem.isSameId(id) || historyItem.isSameUumid(id))
		}
	}

	/** The sticky day header for local time [time]. Tapping it offers a summary of that day. */
	fun createGroupHeader(time: Long): HistoryListItemGroup {
		val summaries = config.summariesEnabled.value
		val group = HistoryListItemGroup(contactListItemDependencies, time, summaries, summaries, if (summaries) R.drawable.ic_summary else null)
		if (summaries) {
			group.clickListener = { onGroupHeaderClicked(time, null) }
		}
		return group
	}

	/** Offers the summaries of the day of [timestamp] in a context menu. */
	fun onGroupHeaderClicked(timestamp: Long, title: String?) {
		val contact = currentContact ?: return
		if (timestamp < 0 || !config.summariesEnabled.value) return
		viewModelScope.launch {
			val options = getHistoryMessagesForSummaryUseCase(contact, timestamp)
			val option = options.maximumOption
			if (option == null || option.items.isEmpty()) {
				emitError(languageManager.optString("ai_summaries_no_messages"))
				return@launch
			}
			summaryAnalytics.trackOpenOptionsWithDate(contact, title ?: "")
			val items = ArrayList<ContextMenuItemState>()
			items.add(summarizeItem(option, "history_date_header", timestamp))
			contextMenuFlow.emit(DetailsDlgHistoryContextMenuState(title ?: "", timestamp, items, null))
		}
	}

	// ---- Screen lifecycle

	fun setActive(active: Boolean) {
		this.active = active
		if (!active) pausePlayback()
		if (active) markVisibleRead()
		updateControlsFor()
	}

	fun onShow() {
		shown = true
		updateControlsFor()
		updateBottomBar(bottomBarStateFlow.value)
	}

	fun onHide() {
		shown = false
		pausePlayback()
		setEditMode(EditMode.NONE)
		text = ""
		textingExpandedFlow.value = false
	}

	fun onStart() {
		started = true
		refreshPlayerStateFor()
	}

	fun onStop() {
		started = false
		pausePlayback()
	}

	fun onResume() {
		updateControlsFor()
	}

	fun onDestroy() {
		closePlayers()
	}

	override fun onCleared() {
		super.onCleared()
		historyPlayer.setEvents(null)
		editPlayer.setEvents(null)
		historyPlayer.cleanup()
		editPlayer.cleanup()
	}

	/** Download of older history started or ended: the loading row follows it. */
	fun onActiveChanged(active: Boolean) {
		isAwaitingLoadState = active
		if (!active) requestHistoryUpdate(null)
	}

	fun setDownloadingHistory(downloading: Boolean) {
		downloadingHistory = downloading
		refreshControlsStateFor()
	}

	fun setDownloadProgressVisible(visible: Boolean) {
		downloadProgressVisible = visible
		if (!visible) downloadingHistory = false
		refreshControlsStateFor()
	}

	fun onPttStateChanged(active: Boolean) {
		pttActive = active
		if (active) pausePlayback()
	}

	fun onImageVisible(imageId: String, image: ReferencedImage?) {
		if (image != null) return
		// A picture row without its image asks the history to fetch it again, unless its picture is
		// stored (transferred) and only still loading: a redownload would hide the row meanwhile.
		val history = history() ?: return
		val item = historyItems.firstOrNull { it is HistoryItemImage && it.isSameId(imageId) } ?: return
		if (item.downloaded == 0 && item.transferred == 0 && item.canRetry()) {
			history.messageRedownload(item, false, 0)
		}
	}

	// ---- Player

	fun getItemState(item: HistoryItemImpl): HistoryListItemEvents.ItemState {
		val player = activePlayer()
		val message = player.message
		if (message == null || !message.isEqual(item)) return HistoryListItemEvents.ItemState.None
		return if (player.isPlaying) HistoryListItemEvents.ItemState.ActivePlaying else HistoryListItemEvents.ItemState.Active
	}

	fun startPlayback() {
		if (!canPlay()) return
		val player = activePlayer()
		if (player.isOpened && player.isPaused) {
			player.play()
		} else {
			// Without a message in the player, the first unread voice message plays, else the newest.
			val next = historyItems.firstOrNull { it is HistoryItemAudio && it.isIncoming && !it.isRead }
				?: historyItems.lastOrNull { it is HistoryItemAudio }
				?: return
			openAndPlay(player, next, true)
		}
		refreshPlayerStateFor()
	}

	fun pausePlayback() {
		if (historyPlayer.isPlaying) historyPlayer.pause()
		if (editPlayer.isPlaying) editPlayer.pause()
		refreshPlayerStateFor()
	}

	fun playNext() {
		val current = activePlayer().message ?: return
		val index = historyItems.indexOfFirst { it.isEqual(current) }
		val next = historyItems.drop(index + 1).firstOrNull { it is HistoryItemAudio } ?: run {
			refreshPlayerStateFor()
			return
		}
		openAndPlay(activePlayer(), next, true)
	}

	fun playPrevious() {
		val current = activePlayer().message ?: return
		val index = historyItems.indexOfFirst { it.isEqual(current) }
		if (index <= 0) return
		val previous = historyItems.take(index).lastOrNull { it is HistoryItemAudio } ?: return
		openAndPlay(activePlayer(), previous, true)
	}

	/** Opens [message] in [player]; [play] starts it at once, else it only gets ready. */
	fun openAndPlay(player: HistoryPlayer, message: HistoryItem, play: Boolean) {
		val wasPlaying = player.isPlaying
		player.stop()
		player.close()
		val transcription = message.transcription
		player.open(message, transcription?.message, transcription?.language)
		if ((play || wasPlaying) && canPlay()) {
			player.play()
		}
		refreshPlayerStateFor()
	}

	fun cycleSpeed() {
		val speeds = HistoryPlayerSpeed.values()
		val next = speeds[(playerStateFlow.value.speed.ordinal + 1) % speeds.size]
		persistingStorage.get().put(SPEED_KEY, next.rawValue)
		historyPlayer.setSpeed(next)
		editPlayer.setSpeed(next)
		playerStateFlow.value = playerStateFlow.value.copy(speed = next)
	}

	fun onSeekStarted() {
		seeking = true
		seekTarget = -1
		refreshPlayerStateFor()
	}

	fun onSeekProgress(progress: Int) {
		if (!seeking) return
		seekTarget = progress
		val duration = activePlayer().duration
		seekbarStateFlow.value = seekbarStateFlow.value.copy(progress = progress, text = formatPosition(duration * progress / SEEK_MAX))
	}

	fun onSeekFinished(progress: Int) {
		seekTo(progress)
	}

	fun onSeekReleased() {
		if (seeking) seekTo(if (seekTarget >= 0) seekTarget else seekbarStateFlow.value.progress)
	}

	private fun seekTo(progress: Int) {
		seeking = false
		seekTarget = -1
		val player = activePlayer()
		if (player.canSeek) {
			player.seek(player.duration * progress.coerceIn(0, SEEK_MAX) / SEEK_MAX)
		}
		refreshPlayerStateFor()
	}

	private fun skip(deltaMs: Int) {
		val player = activePlayer()
		if (!player.canSeek) return
		player.seek((player.position + deltaMs).coerceIn(0, player.duration))
		updateSeekbar()
	}

	fun refreshPlayerStateFor() {
		updatePlayerControlStateDefault(0, 1)
		updateSeekbar()
	}

	/** Same as [refreshPlayerStateFor], once the player settled after a rewrite of its message. */
	fun refreshPlayerStateAgainFor() {
		viewModelScope.launch {
			delay(PLAYER_SETTLE_MS)
			refreshPlayerStateFor()
		}
	}

	/**
	 * Rebuilds the player buttons. [previousOffset] and [nextOffset] are how far before and after
	 * the playing message the previous and next voice messages are looked for (0 and 1: the
	 * neighbours).
	 */
	fun updatePlayerControlStateDefault(previousOffset: Int, nextOffset: Int) {
		val player = activePlayer()
		val message = player.message
		val index = if (message == null) -1 else historyItems.indexOfFirst { it.isEqual(message) }
		val hasAudio = historyItems.any { it is HistoryItemAudio }
		val hasPrevious = index - previousOffset > 0 && historyItems.take(index - previousOffset).any { it is HistoryItemAudio }
		val hasNext = index >= 0 && historyItems.drop(index + nextOffset).any { it is HistoryItemAudio }
		val playing = player.isPlaying
		val listIndex = if (message == null) -1 else findItemPosition(message.id ?: "")
		playerStateFlow.value = createPlayerState(playerStateFlow.value.speed, seeking, playing, listIndex).copy(
			playVisible = !playing,
			playEnabled = hasAudio && !pttActive && callAllowsPlayback(),
			stopVisible = false,
			pauseVisible = playing,
			pauseEnabled = playing,
			previousEnabled = hasPrevious,
			nextEnabled = hasNext,
			speedEnabled = hasAudio,
		)
	}

	private fun updateSeekbar() {
		val player = activePlayer()
		val message = player.message
		if (message == null || !player.isOpened) {
			seekbarStateFlow.value = DetailsDlgHistorySeekbarState(false, "", 0, null, false)
			return
		}
		val duration = player.duration
		val position = player.position
		val progress = if (duration > 0) (position.toLong() * SEEK_MAX / duration).toInt() else 0
		seekbarStateFlow.value = DetailsDlgHistorySeekbarState(
			visible = player.canSeek,
			text = formatPosition(if (player.isPlaying || player.isPaused) position else duration),
			progress = if (seeking) seekbarStateFlow.value.progress else progress,
			messageId = message.id,
			selected = player.isPlaying,
		)
	}

	private fun createPlayerState(speed: HistoryPlayerSpeed, seeking: Boolean, playing: Boolean, index: Int) =
		DetailsDlgHistoryPlayerState(
			speed = speed,
			localization = DetailsDlgHistoryPlayerState.Localization(
				languageManager.optString("history_play"),
				languageManager.optString("history_stop"),
				languageManager.optString("history_pause"),
				languageManager.optString("history_previous"),
				languageManager.optString("history_next"),
			),
			seeking = seeking,
			playing = playing,
			playVisible = !playing,
			playEnabled = false,
			stopVisible = false,
			pauseVisible = playing,
			pauseEnabled = playing,
			previousEnabled = false,
			nextEnabled = false,
			speedEnabled = false,
			playingIndex = index,
		)

	private fun activePlayer(): HistoryPlayer = if (isEditMode) editPlayer else historyPlayer

	private fun canPlay(): Boolean {
		// Phone calls own the audio unless the configuration lets messages play over them.
		if (!callAllowsPlayback()) {
			emitError(languageManager.optString("history_play_in_call_error"))
			return false
		}
		return !pttActive
	}

	private fun callAllowsPlayback(): Boolean =
		!callStateMonitor.get().inCall || config.allowMessagesPlaybackDuringPhoneCall.value

	private fun closePlayers() {
		for (player in listOf(historyPlayer, editPlayer)) {
			if (player.isOpened || player.isOpening) {
				player.stop()
				player.close()
			}
		}
		seeking = false
		seekbarStateFlow.value = DetailsDlgHistorySeekbarState(false, "", 0, null, false)
		playerStateFlow.value = createPlayerState(playerStateFlow.value.speed, false, false, -1)
	}

	private fun loadSpeed(): HistoryPlayerSpeed {
		val raw = persistingStorage.get().getInt(SPEED_KEY, HistoryPlayerSpeed.SPEED_1.rawValue)
		return HistoryPlayerSpeed.values().firstOrNull { it.rawValue == raw } ?: HistoryPlayerSpeed.SPEED_1
	}

	private fun formatPosition(ms: Int): String {
		val seconds = (ms.coerceAtLeast(0) + 500) / 1000
		return String.format("%d:%02d", seconds / 60, seconds % 60)
	}

	// ---- Edit mode and deleting

	fun enterEditMode() {
		if (accounts.protectHistory.value) return
		setEditMode(EditMode.DELETE)
	}

	fun cancelEditMode() {
		setEditMode(EditMode.NONE)
	}

	fun setEditMode(mode: EditMode) {
		if (editMode == mode) return
		pausePlayback()
		editMode = mode
		selectedItems = ArrayList()
		for (item in listStateFlow.value.items ?: emptyList()) {
			val row = item as? HistoryListItem ?: continue
			row.applyEditMode(mode, null, false)
			row.setChecked(false, null)
		}
		listCellResolverProvider.get().updateListState(hasMore, mode, config.fontBoost.value, 0, accessibilityManager.isEnabled)
		refreshControlsStateFor()
		refreshSelectionFor()
	}

	fun deleteSelected() {
		val items = ArrayList(selectedItems)
		if (items.isEmpty()) return
		deleteItems(items)
		setEditMode(EditMode.NONE)
	}

	fun deleteMessage(item: HistoryListItem) {
		val historyItem = item.historyItem ?: return
		deleteItems(listOf(historyItem))
	}

	/** Deletes every message of the current contact, the loaded ones and the older ones. */
	fun deleteAll() {
		val contact = currentContact ?: return
		val history = history() ?: return
		setEditMode(EditMode.NONE)
		closePlayers()
		viewModelScope.launch {
			val all = withContext(ioDispatcher) {
				history.getMessages(contact, Int.MAX_VALUE, null, null, -1, null, null)?.items ?: emptyList()
			}
			history.deleteMessages(all) { viewModelScope.launch { requestHistoryUpdate(null) } }
			contact.removeAllMissedMessages(null)
		}
	}

	private fun deleteItems(items: List<HistoryItem>) {
		if (accounts.protectHistory.value) return
		val history = history() ?: return
		val playing = activePlayer().message
		if (playing != null && items.any { it.isEqual(playing) }) closePlayers()
		currentContact?.removeMissedMessages(items)
		history.deleteMessages(items) { viewModelScope.launch { requestHistoryUpdate(null) } }
	}

	fun refreshSelectionFor() {
		controlsStateFlow.value = createControlsState()
	}

	fun refreshControlsStateFor() {
		controlsStateFlow.value = createControlsState()
	}

	private fun createControlsState(): DetailsDlgHistoryControlsState {
		val protect = accounts.protectHistory.value
		val hasItems = historyItems.isNotEmpty()
		val count = selectedItems.size
		val deleteText = if (count > 0) {
			languageManager.optString("history_delete_count").replace("%count%", count.toString())
		} else {
			languageManager.optString("history_delete")
		}
		return DetailsDlgHistoryControlsState(
			editMode = editMode,
			showStartDelete = !protect,
			enableStartDelete = !protect && hasItems && !downloadProgressVisible,
			startDeleteContentDescription = languageManager.optString("history_edit"),
			enableFinishDelete = count > 0,
			finishDeleteText = deleteText,
			finishDeleteContentDescription = deleteText,
			cancelDeleteText = languageManager.optString("button_cancel"),
			cancelDeleteContentDescription = languageManager.optString("button_cancel"),
			showControls = currentContact != null && (hasItems || isEditMode),
		)
	}

	// ---- Clicks and context menus

	/** Returns true when the click was handled here (selection, playback or navigation). */
	fun onItemClicked(index: Int, item: HistoryListItem): Boolean {
		val historyItem = item.historyItem ?: return false
		val contact = currentContact ?: return false
		if (isEditMode) {
			if (historyItem.isPinned) return true
			val checked = !item.isChecked
			item.setChecked(checked, null)
			if (checked) {
				Algorithms.sortedListAdd<HistoryItem>(HistoryListItem.getSortComparator(), selectedItems, historyItem)
			} else {
				selectedItems.removeAll { it.isEqual(historyItem) }
			}
			refreshSelectionFor()
			return true
		}
		markRead(historyItem)
		when {
			historyItem.dispatchCallId != -1L && historyItem.type != 65536 -> {
				navigationEventsFlow.tryEmit(
					DetailsDlgNavigationEvent.DispatchCallHistory(
						contact.name, historyItem.channelUser, historyItem.senderDisplayName, historyItem.dispatchCallId,
					)
				)
				return true
			}
			historyItem is HistoryItemImage -> {
				navigationEventsFlow.tryEmit(DetailsDlgNavigationEvent.HistoryPicture(contact, historyItem))
				return true
			}
			historyItem is HistoryItemLocation -> {
				navigationEventsFlow.tryEmit(DetailsDlgNavigationEvent.HistoryLocation(contact, historyItem))
				return true
			}
			historyItem is HistoryItemAudio -> {
				val player = historyPlayer
				val message = player.message
				if (message != null && message.isEqual(historyItem)) {
					if (player.isPlaying) player.pause() else if (canPlay()) player.play()
					refreshPlayerStateFor()
				} else {
					openAndPlay(player, historyItem, true)
				}
				scrollRequestsFlow.tryEmit(index)
				return true
			}
		}
		return false
	}

	fun onItemLongClicked(item: HistoryListItem, canPin: Boolean) {
		val historyItem = item.historyItem ?: return
		val contact = currentContact ?: return
		if (isEditMode) return
		contextMenuItem = item
		viewModelScope.launch {
			val items = ArrayList<ContextMenuItemState>()
			when (historyItem) {
				is HistoryItemTextMessage -> items.add(ContextMenuItemState.CopyText)
				is HistoryItemAlert -> items.add(ContextMenuItemState.CopyAlert)
				is HistoryItemLocation -> {
					items.add(ContextMenuItemState.OpenLocation)
					items.add(ContextMenuItemState.CopyLocation)
				}
			}
			if (historyItem is HistoryItemAudio && historyItem.transcription?.message != null) {
				items.add(ContextMenuItemState.RateTranscription)
			}
			if (canPin && historyItem.canBePinned) {
				items.add(if (historyItem.isPinned) ContextMenuItemState.UnpinMessage else ContextMenuItemState.PinMessage)
			}
			if (config.enableTask.value && contact.isChannel && contact.isTaskAllowed &&
				(historyItem is HistoryItemTextMessage || historyItem is HistoryItemAudio)) {
				items.add(ContextMenuItemState.CreateTask)
			}
			if (config.summariesEnabled.value && historyItem.isMessage && !getSummaryInProgressStateUseCase().value) {
				val options = getHistoryMessagesForSummaryUseCase(contact, historyItem.timestamp)
				options.maximumOption?.takeIf { it.items.isNotEmpty() }?.let {
					items.add(summarizeItem(it, "history_context_menu", historyItem.timestamp))
				}
			}
			if (!accounts.protectHistory.value && !historyItem.isPinned) {
				items.add(ContextMenuItemState.DeleteMessage)
				items.add(ContextMenuItemState.DeleteAll)
			}
			if (items.isEmpty()) return@launch
			val author = historyDisplayNames.get().getAuthorDisplayName(historyItem).getDisplayNameString()
			contextMenuFlow.emit(DetailsDlgHistoryContextMenuState(author, historyItem.timestamp, items, item))
		}
	}

	fun onContextMenuDismissed() {
		contextMenuItem = null
		contextMenuFlow.tryEmit(DetailsDlgHistoryContextMenuState(null, 0, emptyList(), null))
	}

	/** Asks how good the transcription of [item] was. */
	fun rateTranscription(item: HistoryListItem) {
		val historyItem = item.historyItem ?: return
		contextMenuItem = item
		contextMenuFlow.tryEmit(
			DetailsDlgHistoryContextMenuState(
				languageManager.optString("menu_rate_transcription"),
				historyItem.timestamp,
				listOf(ContextMenuItemState.RateTranscriptionUp, ContextMenuItemState.RateTranscriptionDown),
				item,
			)
		)
	}

	fun rateTranscriptionUp(item: HistoryListItem) = recordTranscriptionRating(item, true)

	fun rateTranscriptionDown(item: HistoryListItem) = recordTranscriptionRating(item, false)

	private fun recordTranscriptionRating(item: HistoryListItem, positive: Boolean) {
		val historyItem = item.historyItem ?: return
		transcriptionsAnalyticsProvider.get().trackTranscriptionRated(historyItem, currentContact, positive)
		uiManagerProvider.get().showToast(languageManager.optString("transcription_feedback_thanks"))
	}

	/** Creates a channel task from the message of [item]. */
	fun createTask(item: HistoryListItem) {
		val historyItem = item.historyItem ?: return
		val contact = currentContact ?: return
		val channelName = contact.name ?: return
		val source = historyItem.transcription?.message ?: historyItem.text ?: ""
		val title = if (source.length > TASK_TITLE_LENGTH) "${source.take(TASK_TITLE_LENGTH).trim()}…" else source.ifEmpty { "Task" }
		val description = if (source.length > TASK_TITLE_LENGTH) source else ""
		viewModelScope.launch {
			val task = networkCreateTaskProvider.get()
			withContext(ioDispatcher) {
				task.runWithArgs(channelName, title, description, historyItem.uumid, TaskAnalytics.Method.HISTORY, null)
			}
			if (task.isSuccess && task.task != null) {
				uiManagerProvider.get().showToast(languageManager.optString("task_created_toast"))
			} else {
				taskAnalytics.trackTaskCreationFailed(historyItem.uumid, channelName, TaskAnalytics.Method.HISTORY, null, task.errorInfo)
				emitError(languageManager.optString("task_create_error"))
			}
		}
	}

	/** Runs the summary that [menuItem] offers and adds it to the history. */
	fun summarize(menuItem: ContextMenuItemState.Summarize) {
		val contact = currentContact ?: return
		viewModelScope.launch {
			summaryAnalytics.markStart()
			val params = GetSummaryUseCase.Params(
				contact = contact,
				sourceScreen = SummaryAnalytics.SourceScreen.History,
				items = menuItem.option.items,
				manuallySelectedOption = true,
				analyticsLocationId = menuItem.analyticsLocationId,
				optionType = menuItem.option.type,
				timeStamp = menuItem.analyticsTimestampSelected,
				addTempItemToHistory = menuItem.showsTempItem,
			)
			try {
				getSummaryUseCase(params)
			} catch (e: Exception) {
				emitError(languageManager.optString("ai_summaries_error"))
			}
			requestHistoryUpdate(UpdateReason.ITEMS_ADDED)
		}
	}

	private fun summarizeItem(option: HistorySummaryOption, locationId: String, timestamp: Long) =
		ContextMenuItemState.Summarize(option.titleText, option, true, locationId, timestamp)

	// ---- Translations

	fun onTranslationToggled(item: HistoryItem, language: String?, translated: Boolean) {
		val historyItem = historyItems.firstOrNull { it.isEqual(item) } ?: return
		val transcription = historyItem.transcription
		// The player reads the text it speaks from the transcription: reopen it in that language.
		val player = activePlayer()
		val message = player.message
		if (message != null && message.isEqual(historyItem) && transcription != null) {
			val text = if (translated && language != null) transcription.findTranslation(language) else transcription.message
			val playing = player.isPlaying
			player.stop()
			player.close()
			player.open(historyItem, text, if (translated) language else transcription.language)
			if (playing) player.play()
		}
		requestHistoryUpdate(null)
	}

	fun setTranslationsEnabled(enabled: Boolean) {
		val contact = currentContact ?: return
		viewModelScope.launch {
			val ok = toggleTranslationsProvider.get().invoke(contact, enabled)
			if (!ok) {
				emitError(languageManager.optString("translations_switch_error"))
			}
			requestHistoryUpdate(null)
		}
	}

	// ---- Bottom bar and texting

	fun updateControlsFor() {
		refreshControlsStateFor()
		refreshBottomBarFor()
	}

	fun refreshBottomBarFor() {
		updateBottomBar(bottomBarStateFlow.value)
	}

	/** Works out which of the bottom bar's buttons show for the current contact. */
	fun updateBottomBar(previous: DetailsDlgHistoryBottomBarState) {
		val contact = currentContact
		if (contact == null) {
			bottomBarStateFlow.value = previous.copy(
				textMessagingViewState = TextMessagingViewState.default,
				imageButtonViewState = ImageButtonViewState.default,
				alertButtonViewState = AlertButtonViewState.default,
				sendTextButtonViewState = SendTextButtonViewState.default,
				locationButtonState = LocationButtonViewState.default,
				leftActionButtonState = LeftActionButtonViewState.default,
				shouldShowPttButton = false,
			)
			return
		}
		val online = signInManager.isSignedIn
		val texting = textMessagingVisibilityUseCase(contact, text)
		val image = imageButtonVisibilityUseCase(contact, shown)
		val alert = alertButtonVisibilityUseCase.getViewState(contact, shown, false)
		val locationShown = config.allowLocationMessages.value && contact.getSupportsSendLocation(true)
		val location = LocationButtonViewState(show = locationShown, enable = locationShown && online)
		val sendText = SendTextButtonViewState(show = texting.shown, enable = texting.enabled && text.isNotBlank())
		// The left button opens the send menu when more than one of image, location and alert shows.
		val extras = listOf(image.show, location.show, alert.show).count { it }
		val leftAction = LeftActionButtonViewState(show = extras > 1, enable = online)
		val ptt = contact !is Channel || canContactSpeakUseCase(contact)
		bottomBarStateFlow.value = DetailsDlgHistoryBottomBarState(
			textMessagingViewState = texting.copy(text = text),
			imageButtonViewState = image,
			alertButtonViewState = alert,
			sendTextButtonViewState = sendText,
			locationButtonState = location,
			leftActionButtonState = leftAction,
			shouldShowPttButton = ptt && !textingExpandedFlow.value,
		)
	}

	fun setText(value: String) {
		if (text == value) return
		text = value
		val state = bottomBarStateFlow.value
		bottomBarStateFlow.value = state.copy(
			textMessagingViewState = state.textMessagingViewState.copy(text = value),
			sendTextButtonViewState = state.sendTextButtonViewState.copy(
				enable = state.textMessagingViewState.enabled && value.isNotBlank()
			),
		)
	}

	fun onTextingFabClicked() {
		textingExpandedFlow.value = !textingExpandedFlow.value
		refreshBottomBarFor()
	}

	fun sendText() {
		val contact = currentContact ?: return
		val message = text.trim()
		if (message.isEmpty()) return
		setText("")
		messageEnvironmentProvider.get().sendText(contact, message, object : TextMessageEvents {
			override fun onSucceeded() {
				viewModelScope.launch { requestHistoryUpdate(UpdateReason.ITEMS_ADDED) }
			}

			override fun onFailed(rateLimited: Boolean) {
				viewModelScope.launch {
					// The text comes back so the user can send it again.
					if (text.isEmpty()) setText(message)
					emitError(languageManager.optString(if (rateLimited) "send_text_rate_limited" else "send_text_error"))
				}
			}
		}, OutgoingMessageAnalyticsData(false, false))
		if (isTextingFabEnabled) {
			textingExpandedFlow.value = false
		}
	}

	// ---- Helpers

	private fun history(): History? = historyProvider.get()

	private fun markRead(item: HistoryItem) {
		if (!item.isIncoming || item.isRead) return
		currentContact?.removeMissedMessage(item)
		item.isRead = true
	}

	private fun markVisibleRead() {
		val contact = currentContact ?: return
		if (contact.missedMessagesCount > 0) {
			history()?.markMissedMessagesAsRead(contact)
		}
	}

	private fun emitError(text: String) {
		errorsFlow.tryEmit(ErrorToastState(PlainText(text)))
	}

	companion object {
		private const val PAGE_SIZE = 50
		private const val SEEK_MAX = 100
		private const val SKIP_MS = 5000
		private const val PLAYER_SETTLE_MS = 300L
		private const val TASK_TITLE_LENGTH = 50
		private const val SPEED_KEY = "historyPlaybackSpeed"
	}
}

/**
 * Shows [info] (the result of a history download) in the progress text for a few seconds, unless
 * another text replaced it meanwhile.
 */
internal suspend fun showDownloadStatus(viewModel: HistoryViewModel, info: String) {
	viewModel.progressTextFlow.value = info
	delay(3000L)
	if (viewModel.progressTextFlow.value == info) {
		viewModel.progressTextFlow.value = null
	}
}
