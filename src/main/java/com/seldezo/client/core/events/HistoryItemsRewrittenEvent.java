package com.seldezo.client.core.events;

import com.seldezo.history.HistoryItem;
import java.util.List;

public class HistoryItemsRewrittenEvent extends EventImpl {
	private final List<? extends HistoryItem> items;

	public HistoryItemsRewrittenEvent(final List<? extends HistoryItem> items) {
		super(108);
		this.items = items;
	}

	public List<? extends HistoryItem> getItems() {
		return this.items;
	}
}
