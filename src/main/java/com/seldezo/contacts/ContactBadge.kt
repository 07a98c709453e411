/*
 * Combines contact badges by adding their counts and keeping the first non-null text key.
 */
package com.seldezo.contacts

data class ContactBadge(val count: Int, val textKey: String?) {

	fun merge(other: ContactBadge?): ContactBadge {
		if (other == null) {
			return this
		}
		return ContactBadge(count + other.count, textKey ?: other.textKey)
	}

	companion object {
		@JvmField
		val DEFAULT = ContactBadge(0, null)

		@JvmStatic
		fun mergeAll(badges: List<ContactBadge>): ContactBadge {
			if (badges.isEmpty()) {
				return DEFAULT
			}
			if (badges.size == 1) {
				return badges[0]
			}
			// Merges from left to right, so (2,null), (3,"a"), (1,"b") gives (6,"a").
			var result = badges[0]
			var i = 1
			while (i < badges.size) {
				result = result.merge(badges[i])
				i++
			}
			return result
		}
	}
}
