package com.seldezo.ui.contacts

/**
 * Where contact list work runs: on the UI thread or in the background, while the list that asked
 * for it is still shown.
 */
interface ContactListUpdateEvents {
    val isValid: Boolean

    fun postToUi(action: Runnable)

    fun postToBk(action: Runnable)
}
