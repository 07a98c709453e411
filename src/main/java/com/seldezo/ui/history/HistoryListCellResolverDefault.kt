/*
 * Turns one history item into the list cells shown for it, choosing first by the item's numeric
 * type and then by its class. updateListState stores the list-wide flags and forwards them to an
 * optional delegate resolver, so it must run before any resolveListCell calls that should see a
 * new edit mode or accessibility flag. For the message-like item classes, the delegate's cells
 * come first, followed by one HistoryListItem. When in edit mode, that item's checked state is
 * carried over from the previous selection into the current one.
 */
package com.seldezo.ui.history

import com.seldezo.client.history.HistoryItemAdmin
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemBlock
import com.seldezo.client.history.HistoryItemCallStatus
import com.seldezo.client.history.HistoryItemChannelRename
import com.seldezo.client.history.HistoryItemChannelUsers
import com.seldezo.client.history.HistoryItemEmergency
import com.seldezo.client.history.HistoryItemGag
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.history.HistoryItemKick
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.client.history.HistoryItemModer
import com.seldezo.client.history.HistoryItemShiftEnd
import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.client.history.HistoryItemTask
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.client.history.HistoryItemTrust
import com.seldezo.history.DeleteTaskUseCase
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.history.HistoryListItemTranslationStateUseCase
import com.seldezo.history.UpdateTaskStatusUseCase
import com.seldezo.history.summaries.GetSummaryViewStateUseCase
import com.seldezo.history.summaries.RateSummaryUseCase
import com.seldezo.history.summaries.SummaryAnalytics
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItem
import com.seldezo.ui.ListAdapter
import com.seldezo.utils.Algorithms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Resolves history list cells.
 */
class HistoryListCellResolverDefault(
    /**
     * The contact list item dependencies.
     */
    private val dependencies: ContactListItemDependencies,

    /**
     * The [HistoryListItemTranscriptionStateUseCase].
     */
    private val transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase,

    /**
     * The [HistoryListItemTranslationStateUseCase].
     */
    private val translationStateUseCase: HistoryListItemTranslationStateUseCase,

    /**
     * Use case to retrieve AI summary view state.
     */
    private val summaryViewStateUseCase: GetSummaryViewStateUseCase,

    /**
     * The [SummaryAnalytics].
     */
    private val summaryAnalytics: SummaryAnalytics,

    /**
     * Use case to record AI summary feedback.
     */
    private val rateSummaryUseCase: RateSummaryUseCase,

    /**
     * The delegate resolver.
     */
    private val delegateResolver: HistoryListCellResolver? = null,

    private val updateTaskStatusUseCase: UpdateTaskStatusUseCase? = null,

    private val deleteTaskUseCase: DeleteTaskUseCase? = null,

    private val backgroundScope: CoroutineScope? = null,
) : HistoryListCellResolver {

    /**
     * Whether there're more history items available to load.
     */
    private var hasMore = false

    /**
     * Keeps the step of size increase.
     */
    private var sizeIncreaseStep = 0

    /**
     * Keeps a copy of the step of size increase.
     */
    private var sizeIncreaseStepCache = 0

    /**
     * Keeps the step of size increase for the signal bars.
     */
    private var sizeIncreaseSignalStep = 0

    /**
     * Defines whether accessible mode is on.
     */
    private var accessible = false

    /**
     * Defines the edit mode.
     */
    private var editMode: EditMode = EditMode.NONE

    /**
     * Stores the flags that later resolveListCell calls read: accessible sets whether the status
     * cells are focusable, and editMode controls selection handling for ordinary items.
     */
    override fun updateListState(
        hasMore: Boolean,
        editMode: EditMode,
        sizeIncreaseStep: Int,
        sizeIncreaseSignalStep: Int,
        accessible: Boolean
    ) {
        this.hasMore = hasMore
        this.editMode = editMode
        this.sizeIncreaseStep = sizeIncreaseStep
        this.sizeIncreaseStepCache = sizeIncreaseStep
        this.sizeIncreaseSignalStep = sizeIncreaseSignalStep
        this.accessible = accessible
        // The same values are forwarded so the delegate stays in step, because its cells are
        // merged into this resolver's output for ordinary items.
        delegateResolver?.updateListState(hasMore, editMode, sizeIncreaseStep, sizeIncreaseSignalStep, accessible)
    }

    override fun resolveListCell(
        environment: HistoryListItemEnvironment,
        index: Int,
        currentItems: List<ListAdapter.Item>,
        oldSelectedItems: List<HistoryItem>?,
        currentSelectedItems: MutableList<HistoryItem>,
        historyItem: HistoryItemImpl
    ): ResolvedHistoryListCell {
        // Type codes are checked first. Only items whose type matches none of the listed codes
        // fall through to the class-based check in the else branch, whatever their class.
        return when (historyItem.type) {
            65536,
            131072,
            1048576,
            2097152 -> {
                // Each of these four codes yields exactly one call-status cell. The accessible
                // flag from the last updateListState call decides whether that cell is focusable.
                val items = listOf(
                    HistoryListItemCallStatus(
                        dependencies = dependencies,
                        locale = environment.languageManager,
                        historyDisplayNameSupplier = environment.displayNames,
                        item = historyItem,
                        focusable = accessible
                    )
                )
                ResolvedHistoryListCell.Created(items)
            }
            4194304,
            8388608 -> {
                // These two codes yield one pin-status cell, built the same way as the call-status
                // cell except that it takes a display-name supplier factory.
                val items = listOf(
                    HistoryListItemPinStatus(
                        dependencies = dependencies,
                        locale = environment.languageManager,
                        displayNameSupplierFactory = environment.displayNames,
                        item = historyItem,
                        focusable = accessible
                    )
                )
                ResolvedHistoryListCell.Created(items)
            }
            16777216 -> {
                // The cast assumes every item with this type code is a HistoryItemSummary; an item
                // of any other class throws ClassCastException here.
                val items = listOf(
                    HistoryListItemAiSummary(
                        dependencies = dependencies,
                        item = historyItem as HistoryItemSummary,
                        contact = environment.contact,
                        getSummaryViewState = summaryViewStateUseCase,
                        analytics = summaryAnalytics,
                        rateSummaryUseCase = rateSummaryUseCase
                    )
                )
                ResolvedHistoryListCell.Created(items)
            }
            33554432 -> {
                // The same assumption applies to HistoryItemTask. The task id may be null, and in
                // that case every action callback below does nothing.
                val taskItem = historyItem as HistoryItemTask
                val taskId = taskItem.getTaskId()
                // Each callback only launches work. The safe calls make it a no-op when the task
                // id, backgroundScope or the use case is null, and the launched coroutine is not
                // awaited, so the cell gets no result back.
                val onClaim: () -> Unit = {
                    taskId?.let { id -> backgroundScope?.launch { updateTaskStatusUseCase?.claim(id) } }
                }
                val onUnclaim: () -> Unit = {
                    taskId?.let { id -> backgroundScope?.launch { updateTaskStatusUseCase?.unclaim(id) } }
                }
                val onComplete: () -> Unit = {
                    taskId?.let { id -> backgroundScope?.launch { updateTaskStatusUseCase?.complete(id) } }
                }
                val onEdit: () -> Unit = {}
                val onDelete: () -> Unit = {
                    taskId?.let { id -> backgroundScope?.launch { deleteTaskUseCase?.invoke(id) } }
                }
                // currentUsername is null when the contact list has no account.
                val items = listOf(
                    HistoryListItemTask(
                        dependencies = dependencies,
                        item = taskItem,
                        currentUsername = environment.contactList.account?.username,
                        onClaim = onClaim,
                        onUnclaim = onUnclaim,
                        onComplete = onComplete,
                        onEdit = onEdit,
                        onDelete = onDelete
                    )
                )
                ResolvedHistoryListCell.Created(items)
            }
            else -> {
                // An item whose class is not in this list yields Skipped at once, so the delegate
                // is never asked to resolve it.
                if (historyItem !is HistoryItemAudio && historyItem !is HistoryItemAlert
                    && historyItem !is HistoryItemImage && historyItem !is HistoryItemModer
                    && historyItem !is HistoryItemAdmin && historyItem !is HistoryItemTrust
                    && historyItem !is HistoryItemBlock && historyItem !is HistoryItemGag
                    && historyItem !is HistoryItemKick
                    && historyItem !is HistoryItemLocation
                    && historyItem !is HistoryItemChannelUsers
                    && historyItem !is HistoryItemChannelRename
                    && historyItem !is HistoryItemTextMessage
                    && historyItem !is HistoryItemEmergency
                    && historyItem !is HistoryItemShiftEnd
                    && historyItem !is HistoryItemCallStatus
                ) {
                    return ResolvedHistoryListCell.Skipped
                }
                // The cell is built only from the environment and the use cases. Its selection
                // state is set further down, and only in edit mode.
                val item = HistoryListItem(
                    environment,
                    transcriptionStateUseCase,
                    translationStateUseCase,
                    dependencies
                )
                // The list is mutable so the delegate's cells can be added before this resolver's
                // own cell, which always ends up last.
                val items = mutableListOf<ListAdapter.Item>()
                delegateResolver?.resolveListCell(
                    environment = environment,
                    index = index,
                    currentItems = currentItems,
                    oldSelectedItems = oldSelectedItems,
                    currentSelectedItems = currentSelectedItems,
                    historyItem = historyItem
                )?.let {
                    // A Skipped result from the delegate adds nothing, and this resolver's own
                    // cell is still produced.
                    if (it is ResolvedHistoryListCell.Created) {
                        items.addAll(it.items)
                    }
                }
                // Selection carries over only in edit mode. The cell is switched into the mode,
                // checked if its key is found in the old sorted selection, and then re-added to
                // currentSelectedItems, so the new selection holds only items that are resolved
                // again. Both sorted-list helpers use the same comparator, so both lists must stay
                // sorted by it.
                if (editMode != EditMode.NONE) {
                    val binaryIndex = item.historyItem
                    item.applyEditMode(editMode, null, false)
                    // With no old selection, the cell stays in edit mode but nothing is checked
                    // and nothing is added to the current selection.
                    if (oldSelectedItems != null) {
                        val oldChecked = Algorithms.sortedListFind(HistoryListItem.getSortComparator(), oldSelectedItems, binaryIndex) != null
                        item.setChecked(oldChecked, null)
                        if (oldChecked) {
                            Algorithms.sortedListAdd(HistoryListItem.getSortComparator(), currentSelectedItems, binaryIndex)
                        }
                    }
                }
                // The index is the number of items already in the list when this one is resolved;
                // for example, it is 12 when twelve items come before it.
                historyItem.setIndex(currentItems.size)
                items.add(item)
                ResolvedHistoryListCell.Created(items)
            }
        }
    }
}
