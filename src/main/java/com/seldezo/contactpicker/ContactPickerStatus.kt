package com.seldezo.contactpicker

/**
 * The status reported back after a contact is picked.
 */
data class ContactPickerStatus(
	val success: Boolean,
	val status: String
)
