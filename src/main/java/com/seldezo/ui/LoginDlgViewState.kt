/*
 * Immutable snapshot LoginDlg reads for button visibility, content descriptions, title and
 * empty-list text.
 */
package com.seldezo.ui

data class LoginDlgViewState(
	val showAddButton: Boolean,
	val showQrButton: Boolean,
	val showDeleteButton: Boolean,
	val localization: Localization
) {
	data class Localization(
		val title: String,
		val addButtonContentDescription: String,
		val qrButtonContentDescription: String,
		val emptyText: String
	)
}
