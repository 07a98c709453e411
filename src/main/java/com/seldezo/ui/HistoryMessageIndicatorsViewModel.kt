package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.MissedMessageInterceptor
import com.seldezo.history.HistoryItem
import com.seldezo.util.Compare
import com.seldezo.utils.Algorithms
import java.util.Collections
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A view model for new message indicators.
 *
 * Tracks the missed messages of the current contact that are not visible in the history
 * list and exposes the total, old and new counts as a [StateFlow].
 */
class HistoryMessageIndicatorsViewModel @Inject constructor(
  private val contactManager: ContactManager,
  private val smallScreenDeviceUseCase: IsSmallScreenDeviceUseCase,
) : ViewModel(), MissedMessageInterceptor {

  private companion object {
    private const val DEFAULT_LIMIT = 500
    private const val MARK_SEEN_DELAY_MS = 2000
    private const val VISIBLE_DELAY_MS = 100
  }

  /**
   * Read only when filtering items. Changing it does not refilter missedItems until the next
   * reload.
   */
  var callId: Long? = null
  private var contact: Contact? = null
  private var active = false

  /** The first visible item in the item list. */
  private var firstVisibleItem: HistoryItem? = null

  /** The last visible item in the item list. */
  private var lastVisibleItem: HistoryItem? = null

  /** The list of missed items. Reloaded when the contact is set. */
  private val missedItems = ArrayList<HistoryItem>()

  /** The set of currently visible items. */
  private val visibleItems = LinkedHashSet<HistoryItem>()

  /**
   * Messages claimed while active and not yet visible. They are handed back to the contact manager
   * on flush.
   */
  private val pendingMessages = LinkedHashSet<HistoryItem>()
  /**
   * Items already removed from the contact manager, still reported as unseen until the seen delay
   * ends.
   */
  private val seenItems = LinkedHashSet<HistoryItem>()

  /**
   * At most one callback per item. It runs once after the item's seen delay and is then dropped.
   */
  private val eventsByItem = LinkedHashMap<HistoryItem, Runnable>()

  private val counterState = MutableStateFlow(Counter(0, 0, 0))
  val counterFlow: StateFlow<Counter> = counterState

  /**
   * The comparator used to sort the history items in the missed message list,
   * in ascending order by timestamp, then by id.
   */
  private val comparator by lazy {
    // Ties on timestamp are broken by ID, so binary searches can find one exact item among items
    // with the same timestamp.
    Compare { lhs: Any?, rhs: Any? ->
      val lhsTimestamp = (lhs as? HistoryItem)?.timestamp ?: 0L
      val rhsTimestamp = (rhs as? HistoryItem)?.timestamp ?: 0L
      when {
        lhsTimestamp != rhsTimestamp -> lhsTimestamp.compareTo(rhsTimestamp)
        else -> {
          val lhsID = (lhs as? HistoryItem)?.id ?: ""
          val rhsID = (rhs as? HistoryItem)?.id ?: ""
          return@Compare lhsID.compareTo(rhsID)
        }
      }
    }
  }

  init {
    contactManager.addMissedMessageUiInterceptor(this)
  }

  /**
   * Updates the state flow if it's not a small screen and the counters changed.
   */
  private fun updateCounter() {
    // On small screens the counter is never published and stays at all zeros.
    if (smallScreenDeviceUseCase()) {
      return
    }

    val oldCounter = counterState.value
    val total = missedItems.size

    // Number of missed items sorted before the first visible item.
    val insertionIndex = firstVisibleItem?.let {
      // lowerBound gives the count of missed items sorting before the first visible item. With
      // missed timestamps 10, 20, 30 and the first visible item at 25, old is 2.
      if (active) Algorithms.lowerBound(missedItems, comparator, it) else 0
    } ?: 0

    // Number of missed items after the last visible item.
    val newItemIndex = this.lastVisibleItem?.let {
      if (active) {
        val lastVisibleIndex = Algorithms.lowerBound(missedItems, comparator, it)
        when {
          lastVisibleIndex < missedItems.size -> {
            // The last visible item itself is not counted as new.
            val isLastVisibleItem = missedItems[lastVisibleIndex].isSameId(it.id)
            // With missed timestamps 10, 20, 30, 40 and the last visible item being the one at 30,
            // lowerBound is 2 and new is 4 - 2 - 1 = 1.
            missedItems.size - lastVisibleIndex - if (isLastVisibleItem) 1 else 0
          }
          else -> 0
        }
      } else {
        0
      }
    } ?: 0

    if ((oldCounter.total != total
        || oldCounter.old != insertionIndex
        || oldCounter.newCount != newItemIndex)) {
      val newCounter = Counter(total = total, old = insertionIndex, newCount = newItemIndex)
      counterState.value = newCounter
    }
  }

  /**
   * Takes over adding a missed message of the current contact while active.
   */
  override fun interceptMissedMessageAdd(
    contact: Contact,
    message: HistoryItem,
    defaultHandler: () -> Boolean,
  ): Boolean {
    if (!active || !contact.isSame(this.contact)) return false
    viewModelScope.launch {
      // The contact may have changed before this coroutine runs, for example when setContact
      // flushes held messages just before switching. The message then goes to the default handler
      // instead of being held for the wrong contact.
      if (!contact.isSame(this@HistoryMessageIndicatorsViewModel.contact)) {
        defaultHandler()
        return@launch
      }
      // Held back until the message is shown or the view model becomes inactive.
      if (!visibleItems.contains(message)) {
        pendingMessages.add(message)
      }
    }
    // Returning true claims the message right away, even though it is held or handed on later
    // inside the coroutine.
    return true
  }

  /**
   * Adds the message to the missed items and updates the counter.
   */
  override fun interceptMissedMessageAdded(
    contact: Contact,
    message: HistoryItem,
  ) {
    viewModelScope.launch {
      if (!contact.isSame(this@HistoryMessageIndicatorsViewModel.contact)) return@launch
      if (!message.isMessage || !matchesCallId(message.dispatchCallId)) return@launch
      // Skips duplicates. Inserting at lowerBound keeps missedItems sorted, which every binary
      // search here relies on.
      if (Algorithms.sortedListFind(comparator, missedItems, message) == null) {
        missedItems.add(Algorithms.lowerBound(missedItems, comparator, message), message)
        updateCounter()
      }
    }
  }

  /**
   * Removes the message from the missed items and updates the counter.
   */
  override fun interceptMissedMessageRemoved(
    contact: Contact,
    message: HistoryItem,
  ) {
    viewModelScope.launch {
      if (!contact.isSame(this@HistoryMessageIndicatorsViewModel.contact)) return@launch
      val index = Algorithms.lowerBound(missedItems, comparator, message)
      // lowerBound only gives a position, so the ID check confirms that the slot holds this
      // message before removing it.
      if (index < missedItems.size && missedItems[index].isSameId(message.id)) {
        missedItems.removeAt(index)
        updateCounter()
      }
    }
  }

  override fun interceptMissedMessagesRemoved(
    contact: Contact,
    messages: List<HistoryItem>,
  ) {
    viewModelScope.launch {
      if (!contact.isSame(this@HistoryMessageIndicatorsViewModel.contact)) return@launch
      var changed = false
      for (message in messages) {
        val index = Algorithms.lowerBound(missedItems, comparator, message)
        if (index < missedItems.size && missedItems[index].isSameId(message.id)) {
          missedItems.removeAt(index)
          changed = true
        }
      }
      if (changed) {
        updateCounter()
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    this.contactManager.removeMissedMessageUiInterceptor(this)
    eventsByItem.clear()
    missedItems.clear()
    visibleItems.clear()
  }

  /**
   * Flushes whatever pending messages were held back to the contact manager.
   */
  private fun flushPendingMessages() {
    contact?.let { contact ->
      for (message in pendingMessages) {
        contactManager.addMissedMessage(contact, message)
      }
    }

    pendingMessages.clear()
  }

  /**
   * Clears the visible item set and loads the missed message list from the contact object.
   */
  private fun reloadMissedItems() {
    missedItems.clear()
    // Also cleared, so every item in the next visible list is treated as newly visible.
    visibleItems.clear()

    contact?.getMissedMessages()?.let { missedMessages ->
      for (item in missedMessages) {
        if (item.isMessage && matchesCallId(item.dispatchCallId)) {
          missedItems.add(item)
        }
      }
    }

    // Sorted order is required by lowerBound and sortedListFind.
    Collections.sort(missedItems, comparator)
    updateCounter()
  }

  /**
   * Marks as seen all items from the last visible item on.
   */
  fun markAfterLastVisibleAsSeen() {
    if (contact == null) return
    lastVisibleItem?.let {
      val insertionIndex = Algorithms.lowerBound(missedItems, comparator, it)
      // subList is a view, and missedItems changes as removals land, so it is copied first. The
      // last visible item is included if it is missed.
      val items = ArrayList(missedItems.subList(insertionIndex, missedItems.size))
      markItemsAsSeen(items)
    }
  }

  fun markBeforeFirstVisibleAsSeen(): HistoryItem? {
    if (contact == null) return null
    firstVisibleItem?.let {
      val insertionIndex = Algorithms.lowerBound(missedItems, comparator, it)
      val items = ArrayList(missedItems.subList(0, insertionIndex))
      markItemsAsSeen(items)
      // The earliest marked item, or null if nothing sorted before the first visible item.
      return items.firstOrNull()
    }

    return null
  }

  /**
   * Marks a single message as seen. After a delay, clears its seen state and runs
   * the callback registered for it.
   */
  private fun markAsSeen(item: HistoryItem): Boolean {
    val contact = this.contact ?: return false
    // The item stays in seenItems for the delay, so isUnseen still returns true until its callback
    // fires.
    if (contactManager.removeMissedMessage(contact, item)) {
      seenItems.add(item)
      viewModelScope.launch {
        delay(MARK_SEEN_DELAY_MS.toLong())

        if (seenItems.remove(item)) {
          eventsByItem.remove(item)?.run()
        }
      }
      return true
    } else if (Algorithms.sortedListFind(comparator, missedItems, item) != null) {
      interceptMissedMessageRemoved(contact, item)
    }

    return false
  }

  /**
   * Marks the [items] as seen and sets a job to unset the seen flag for elements
   * in [seenItems] after some delay.
   */
  private fun markItemsAsSeen(items: List<HistoryItem>): Boolean {
    val contact = this.contact ?: return false
    val removedItems: List<HistoryItem> = contactManager.removeMissedMessages(contact, items)
    seenItems.addAll(removedItems)
    viewModelScope.launch {
      for (item in items) {
        if (item !in removedItems && Algorithms.sortedListFind(comparator, missedItems, item) != null) {
          interceptMissedMessageRemoved(contact, item)
        }
      }

      delay(MARK_SEEN_DELAY_MS.toLong())

      for (item in removedItems) {
        if (seenItems.remove(item)) {
          eventsByItem.remove(item)?.run()
        }
      }
    }
    return true
  }

  /**
   * Whether the history item has the same call ID as the current call ID.
   */
  private fun matchesCallId(callId: Long?): Boolean {
    // Null and negative call IDs both count as 0. With no callId set, items with a null, 0 or -5
    // dispatch call ID all match, but an item with 7 does not.
    return max(this.callId ?: 0L, 0L) == max(callId ?: 0L, 0L)
  }

  /**
   * Sets the contact for the history item.
   *
   * Flush the pending messages first, whether or not the contact is different.
   *
   * Then, clear the visible items and the pending messages, set the first/last
   * visible items to null, then reload the missed items.
   */
  fun setContact(
    contact: Contact?,
  ) {
    // Flushed while this.contact is still the old contact, so the messages go back to the old
    // contact.
    flushPendingMessages()

    this.contact = contact
    visibleItems.clear()
    pendingMessages.clear()
    firstVisibleItem = null
    lastVisibleItem = null
    reloadMissedItems()
  }

  /**
   * Sets the visible items from the passed in [items] and the first/last visible
   * history item.
   *
   * Newly visible messages that are still visible after a short delay are marked as seen.
   */
  fun setVisibleHistoryItems(
    items: List<HistoryItem>,
  ) {
    // An empty list keeps the previous first/last and visible set.
    if (items.isEmpty()) return
    this.firstVisibleItem = items.firstOrNull()
    this.lastVisibleItem = items.lastOrNull()

    // Remove items that were already added to pending messages since they're visible.
    for (item in items) {
      if (item.isMessage) {
        pendingMessages.remove(item)

        // Only newly visible messages get a timer. They are marked only if still visible after the
        // delay, so items scrolled past quickly stay unseen.
        if (!visibleItems.contains(item)) {
          viewModelScope.launch {
            delay(VISIBLE_DELAY_MS.toLong())

            if (visibleItems.contains(item)) {
              markAsSeen(item)
            }
          }
        }
      }
    }

    // Replaced before any timer coroutine runs, so the check after the delay sees this set.
    visibleItems.clear()
    visibleItems.addAll(items)
    updateCounter()
  }

  fun setActive(active: Boolean) {
    this.active = active

    // While inactive, intercepts return false, so flushed messages take the default path.
    if (!active) {
      flushPendingMessages()
    }
  }

  fun isUnseen(item: HistoryItem): Boolean {
    return seenItems.contains(item) || Algorithms.sortedListFind(comparator, missedItems, item) != null
  }

  fun setSeenCallback(item: HistoryItem, events: Runnable?) {
    if (events != null) {
      eventsByItem[item] = events
    } else {
      eventsByItem.remove(item)
    }
  }

  /**
   * old counts missed items before the first visible item, and newCount counts those after the
   * last visible item.
   */
  data class Counter(val total: Int, val old: Int, val newCount: Int) {
    override fun toString(): String {
      return "Counter(total=$total, old=$old, new=$newCount)"
    }
  }
}
