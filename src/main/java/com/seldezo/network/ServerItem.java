/*
 * A base for named entries tied to a Subscription. It offers case-insensitive name and alias
 * matching and a shared comparator that orders entries by name.
 */
package com.seldezo.network;

import com.seldezo.util.Compare;

public class ServerItem {
	
	/**
	 * Accepts either a ServerItem or a String on each side, so a bare name can be compared against
	 * items. Any other type, or null, counts as a null name.
	 */
	protected static Compare comparator = new Compare() {
		@Override
		public int compare(Object item1, Object item2) {
			String name1 = null;
			String name2 = null;
			if (item1 != null) {
				if (item1 instanceof ServerItem) {
					name1 = ((ServerItem)item1).name;
				} else if (item1 instanceof String) {
					name1 = (String)item1;
				}
			}
			if (item2 != null) {
				if (item2 instanceof ServerItem) {
					name2 = ((ServerItem)item2).name;
				} else if (item2 instanceof String) {
					name2 = (String)item2;
				}
			}
			// Reference equality covers the case where both names are null, which compares as
			// equal.
			if (name1 == name2) {
				return 0;
			}
			if ((name1 != null) && (name2 != null)) {
				// Ordering is case-sensitive, unlike matchesName.
				return name1.compareTo(name2);
			}
			// A null name sorts before any non-null name.
			if (name1 == null) {
				return -1;
			}
			return 1;
		}
	};

	protected Subscription subscription;
	protected String name;
	protected String alias;

	public ServerItem(Subscription subscription, String name, String alias) {
		this.subscription = subscription;
		this.name = name;
		this.alias = alias;
	}
	
	public static Compare getComparator() {
		return comparator;
	}
	
	/**
	 * A null on either side never matches.
	 */
	public boolean matchesName(String name) {
		if ((name != null) && (this.name != null)) {
			return this.name.equalsIgnoreCase(name);
		}
		return false;
	}

	public boolean matchesAlias(String alias) {
		if ((alias != null) && (this.alias != null)) {
			return this.alias.equalsIgnoreCase(alias);
		}
		return false;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

}
