/*
 * Badge data for the Recents tab: a count and an alert flag.
 */
package com.seldezo.ui

data class ContactsDlgScreenTabBadgeState(val count: Int, val alert: Boolean)
