/*
 * Holds the Recents footer title and whether an add button is shown.
 */
package com.seldezo.ui

data class ContactsDlgScreenRecentsViewState(val title: String, val showAddButton: Boolean)
