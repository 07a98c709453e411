/*
 * Holds the users tab's title, empty-state text and optional add-user button type.
 */
package com.seldezo.ui

data class ContactsDlgScreenUsersViewState(
    val title: String,
    val emptyText: String,
    val addButtonType: ContactsDlgAddUserButtonType?,
)
