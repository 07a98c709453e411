package com.seldezo.client.history;

/**
 * Defines the kinds of history downloads from the server.
 */
public enum HistoryDownloadType {

	OLD,
	
	NEW,
	
	BETWEEN, 
	
	FAILED;

	@Override
	public String toString() {
		// Lowercase names are returned instead of the constant names.
		switch (this) {
		case OLD:
			return "old";
		case NEW:
			return "new";
		case BETWEEN:
			return "between";
		case FAILED:
			return "failed";
		default:
			return "";
		}
	}

}
