package com.seldezo.history.summaries;

import com.seldezo.history.HistoryItem;

import java.util.List;

/**
 * One way to summarize a contact's history: the messages it covers, the menu item that offers it
 * and the language key of its title.
 */
public class HistorySummaryOption {
	private final SummaryOptionType type;
	private final List<HistoryItem> items;
	private final int menuIdentifier;
	private final String titleText;

	public HistorySummaryOption(SummaryOptionType type, List<HistoryItem> items, int menuIdentifier, String titleText) {
		this.type = type;
		this.items = items;
		this.menuIdentifier = menuIdentifier;
		this.titleText = titleText;
	}

	public SummaryOptionType getType() {
		return type;
	}

	public List<HistoryItem> getItems() {
		return items;
	}

	public int getMenuIdentifier() {
		return menuIdentifier;
	}

	public String getTitleText() {
		return titleText;
	}
}
