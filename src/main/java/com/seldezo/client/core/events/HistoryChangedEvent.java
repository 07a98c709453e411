package com.seldezo.client.core.events;

import com.seldezo.history.HistoryItem;

import java.util.List;

/**
 * History items were added, removed or changed. Any list may be null. The loading flag tells that
 * the loading state of the history changed, with no item behind it.
 */
public class HistoryChangedEvent extends EventImpl {
	public final List<? extends HistoryItem> added;
	public final List<? extends HistoryItem> removed;
	public final List<? extends HistoryItem> updated;
	private final boolean loadingStateChanged;

	public HistoryChangedEvent(final List<? extends HistoryItem> added, final List<? extends HistoryItem> removed,
			final List<? extends HistoryItem> updated, final boolean loadingStateChanged) {
		super(43);
		this.added = added;
		this.removed = removed;
		this.updated = updated;
		this.loadingStateChanged = loadingStateChanged;
	}

	public List<? extends HistoryItem> getAddedItems() {
		return this.added;
	}

	public List<? extends HistoryItem> getRemovedItems() {
		return this.removed;
	}

	public List<? extends HistoryItem> getChangedItems() {
		return this.updated;
	}

	public boolean getLoadingStateChanged() {
		return this.loadingStateChanged;
	}

	public boolean hasAddedItems() {
		return this.added != null && !this.added.isEmpty();
	}

	/**
	 * Whether the item is among the added, removed or updated items, as the flags choose.
	 */
	public boolean affects(final HistoryItem item, final boolean inAdded, final boolean inRemoved, final boolean inUpdated) {
		return (inAdded && contains(this.added, item)) || (inRemoved && contains(this.removed, item))
				|| (inUpdated && contains(this.updated, item));
	}

	private static boolean contains(final List<? extends HistoryItem> items, final HistoryItem item) {
		if (items == null || item == null) {
			return false;
		}
		for (HistoryItem i : items) {
			if (i == item || (i != null && i.getId() != null && i.getId().equals(item.getId()))) {
				return true;
			}
		}
		return false;
	}
}
