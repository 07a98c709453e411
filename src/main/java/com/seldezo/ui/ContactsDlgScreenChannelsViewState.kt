/*
 * Carries the channels tab's title, empty-list text and add-button flag.
 */
package com.seldezo.ui

data class ContactsDlgScreenChannelsViewState (
    val title: String,
    val emptyText: String,
    val showAddButton: Boolean
)
