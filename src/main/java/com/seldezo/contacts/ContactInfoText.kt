/*
 * Holds optional info text with an optional type that defaults to null.
 */
package com.seldezo.contacts

data class ContactInfoText(
   val text: String?,
   val type: ContactInfoTextType? = null
)
