package com.seldezo.pttbuttons

import com.seldezo.contacts.Contact

interface PttButtonAddRemoveAnalytics {
    fun trackPttButtonMapStartTime()

    fun trackPttButtonMapAdded(button: PttButton, addResult: PttAddButtonResult, method: String)

    fun trackButtonRemoved(method: String, buttonName: String?)

    fun trackContactAssignment(contact: Contact, contactIndex: Int)

    fun trackFloatingButtonClick()
}
