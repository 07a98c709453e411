/*
 * Lists the categories a value can belong to, each with a display name.
 */
package com.seldezo.zac

enum class ValueCategory(val prettyName: String) {
	FIREBASE("Firebase Remote Config"),
	CONFIG("Acme Settings"),
	DEBUG("Debugging"),
}
