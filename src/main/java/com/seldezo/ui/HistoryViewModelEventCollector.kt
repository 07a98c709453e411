/*
 * Collects application events and turns each one into updates on a HistoryViewModel: refreshing
 * controls, bottom bar, selection and player state, pausing playback, requesting history reloads,
 * or writing new list and progress values into the view model's flows. emit dispatches on the
 * numeric event.type and casts the event to the class its branch expects, so a code arriving with
 * another event class fails the cast. Most branches first check that the event concerns
 * viewModel.currentContact and return early otherwise. Codes without a branch are ignored.
 */
package com.seldezo.ui

import androidx.lifecycle.viewModelScope
import com.seldezo.client.core.events.ChannelAdminUserListEvent
import com.seldezo.client.core.events.HistoryChangedEvent
import com.seldezo.client.core.events.HistoryDownloadEndedEvent
import com.seldezo.client.core.events.HistoryDownloadMetadataEvent
import com.seldezo.client.core.events.HistoryDownloadStartedEvent
import com.seldezo.client.core.events.HistoryImageEvent
import com.seldezo.client.core.events.HistoryItemsRewrittenEvent
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.contacts.Contact
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.Event
import com.seldezo.platform.Utils
import com.seldezo.ui.history.EditMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Reacts to application events that affect the history screen of the view model.
internal class HistoryViewModelEventCollector(
    private val viewModel: HistoryViewModel,
    private val scope: CoroutineScope
) : FlowCollector<Event> {

    /**
     * A return inside a branch ends handling of that one event only; the collector still receives
     * later events.
     */
    override suspend fun emit(event: Event) {
        when (event.type) {
            1 -> {
                viewModel.updateControlsFor()
            }
            
            6 -> {
                // The edit mode is reset only when the current account's protectHistory flag is
                // true; otherwise only the refreshes below run.
                if (viewModel.accounts.protectHistory.value) {
                    viewModel.setEditMode(EditMode.NONE)
                }
                viewModel.refreshBottomBarFor()
                viewModel.refreshControlsStateFor()
                viewModel.refreshSelectionFor()
                viewModel.updatePlayerControlStateDefault(0, 1)
            }
            
            71 -> {
                viewModel.pausePlayback()
            }

            7 -> {
                val contact = viewModel.currentContact
                // Nothing happens unless the current contact is still found in the current
                // account's contact list; a changed list requests a full history reload, any other
                // contact change only updates the controls.
                if (viewModel.accounts.current.contactList.find(contact) != null) {
                    val listChanged = (event as ContactListChangedEvent).listChanged
                    if (listChanged) {
                        viewModel.requestHistoryUpdate(null)
                    } else {
                        viewModel.updateControlsFor()
                    }
                }
            }
            
            24 -> {
                viewModel.refreshBottomBarFor()
            }

            85 -> {
                val eventContact = event as ChannelAdminUserListEvent
                val contact = viewModel.currentContact
                // Contact type 1 is a channel
                if (contact != null && contact.type == 1) {
                    // Controls update only when both the channel and the account in the event
                    // match, compared with Contact.isSameName, the open channel and the current
                    // username.
                    if (Contact.isSameName(eventContact.channel, contact.name) &&
                        Contact.isSameName(eventContact.account, viewModel.accounts.current.username)) {
                        viewModel.updateControlsFor()
                    }
                }
            }

            179 -> {
                viewModel.refreshPlayerStateFor()
            }

            182 -> {
                viewModel.refreshPlayerStateAgainFor()
            }

            69 -> {
                val contact = viewModel.currentContact
                if (contact != null) {
                    viewModel.requestHistoryUpdate(null)
                }
            }

            25 -> {
                // Playback pauses only when a message manager is available and it reports an
                // active incoming message.
                val messageManager = viewModel.messageManagerProvider.get()
                if (messageManager != null) {
                    if (messageManager.getActiveIncomingMessage() != null) {
                        viewModel.pausePlayback()
                    }
                }
            }

            41,
            42 -> {
                viewModel.requestHistoryUpdate(null)
            }

            43 -> {
                val contact = viewModel.currentContact
                if (contact == null) return

                val eventItems = event as HistoryChangedEvent
                // The checks short-circuit: changed items are examined only when no added item
                // matches the contact, and removed items only when neither did. A null list counts
                // as no match through == true. For example, an event that adds an item for another
                // contact and removes one for this contact gives itemsAdded false, itemsChanged
                // false, itemsRemoved true.
                val itemsAdded = eventItems.addedItems?.any { 
                    (it as HistoryItemImpl).matchContact(contact) 
                 } == true
                
                val itemsChanged = if (itemsAdded) false else eventItems.changedItems?.any { 
                    (it as HistoryItemImpl).matchContact(contact) 
                 } == true
                
                var needReload = itemsAdded || itemsChanged
                val itemsRemoved = if (needReload) false else eventItems.removedItems?.any { 
                    (it as HistoryItemImpl).matchContact(contact) 
                 } == true
                
                val playerState = viewModel.playerStateFlow.value
                // A negative playingIndex forces a reload even when no item matched the contact.
                val playerIndex = (playerState as DetailsDlgHistoryPlayerState).playingIndex
                if (playerIndex < 0) needReload = true

                if (needReload) {
                    // hasAddedItems looks at the whole event, not only items of this contact, so
                    // an event adding an item for another contact and changing one for this
                    // contact still reloads with ITEMS_ADDED.
                    val reason = if (eventItems.hasAddedItems()) HistoryViewModel.UpdateReason.ITEMS_ADDED else null
                    viewModel.requestHistoryUpdate(reason)
                } else if (itemsRemoved) {
                    viewModel.updateControlsFor()
                    viewModel.updatePlayerControlStateDefault(0, 1)
                }

                // The placeholder is patched in place only when no reload was requested, because a
                // reload rebuilds the list anyway.
                if (!needReload && eventItems.loadingStateChanged) {
                    val listState = viewModel.listStateFlow.value as HistoryListState
                    val newList = listState.items?.toMutableList() ?: mutableListOf()
                    val focus = viewModel.focusIndex
                    if (focus >= 0) {
                        // Replace, append or drop the "loading offline" placeholder item
                        val item = viewModel.createLoadingOfflineItem(contact)
                        if (item != null) {
                            // With focusIndex 5 and a 5-item list a new placeholder is appended as
                            // item 5; with 7 items it replaces item 5; a null placeholder removes
                            // item 5 only if that index exists. A negative focus leaves the list
                            // unchanged, but the copy is still published.
                            if (focus >= newList.size) {
                                newList.add(item)
                            } else {
                                newList[focus] = item
                            }
                        } else if (focus < newList.size) {
                            newList.removeAt(focus)
                        }
                    }
                    
                    // The state is read from the flow again and copied, so only the items field
                    // changes.
                    val state = viewModel.listStateFlow.value as HistoryListState
                    viewModel.listStateFlow.value = state.copy(items = newList)
                }

                // This runs whether or not a reload was requested; it undoes the active flag set
                // by the metadata branch below.
                if (viewModel.isAwaitingLoadState) {
                    viewModel.onActiveChanged(false)
                    viewModel.progressTextFlow.value = null
                }
            }

            44 -> {
                val eventItemImage = event as HistoryImageEvent
                // Large-image events are skipped; only a small image for the open contact
                // refreshes the controls.
                if (!eventItemImage.isImageLarge) {
                    val image = eventItemImage.item
                    if (image != null && image.matchContact(viewModel.currentContact)) {
                        viewModel.updateControlsFor()
                    }
                }
            }

            108 -> {
                val eventRewritten = event as HistoryItemsRewrittenEvent
                val items = eventRewritten.items
                if (items != null) {
                    val message = viewModel.editPlayer.message
                    // Each player is reopened separately when its current message equals one of
                    // the rewritten items, the edit player first, passing false as the third
                    // argument.
                    if (message != null && items.any { message.isEqual(it as HistoryItemImpl) }) {
                        viewModel.openAndPlay(viewModel.editPlayer, message, false)
                    }
                    val historyMessage = viewModel.historyPlayer.message
                    if (historyMessage != null && items.any { historyMessage.isEqual(it as HistoryItemImpl) }) {
                        viewModel.openAndPlay(viewModel.historyPlayer, historyMessage, false)
                    }
                }
            }

            132 -> {
                val eventDownload = event as HistoryDownloadStartedEvent
                // Silent downloads and downloads for other contacts leave the progress UI
                // untouched.
                if (eventDownload.isSilent) return

                val contact = viewModel.currentContact
                if (contact == null) return
                if (!contact.isSame(eventDownload.contact)) return

                viewModel.progressTextFlow.value = viewModel.languageManager.optString(
                    "downloading_history_progress"
                )
                viewModel.setDownloadingHistory(true)
                viewModel.setDownloadProgressVisible(true)
            }

            133 -> {
                val eventDownload = event as HistoryDownloadEndedEvent
                if (eventDownload.isSilent) return

                val contact = viewModel.currentContact
                if (contact == null) return
                if (!contact.isSame(eventDownload.contact)) return

                viewModel.progressTextFlow.value = null
                viewModel.setDownloadProgressVisible(false)

                // info stays empty for any result other than 0, 1 or 2, so no status is shown.
                var info = ""
                // Result codes: 0 - error, 1 - empty, 2 - coming soon
                when (eventDownload.result) {
                    0 ->
                        info = viewModel.languageManager.optString("downloading_history_error")
                    1 ->
                        info = viewModel.languageManager.optString("downloading_history_empty")
                    2 ->
                        info = viewModel.languageManager.optString("downloading_history_coming_soon")
                }
                if (!Utils.isEmpty(info)) {
                    // showDownloadStatus runs in its own coroutine in viewModelScope instead of
                    // inside emit.
                    viewModel.viewModelScope.launch {
                        showDownloadStatus(viewModel, info)
                    }
                }
            }

            134 -> {
                val eventDownload = event as HistoryDownloadMetadataEvent
                if (eventDownload.isSilent) return

                val contact = viewModel.currentContact
                if (contact == null) return
                if (!contact.isSame(eventDownload.contact)) return

                // Only the active flag is set here; the history-changed branch sets it back to
                // false while isAwaitingLoadState holds.
                viewModel.onActiveChanged(true)
            }
        }
    }
}
