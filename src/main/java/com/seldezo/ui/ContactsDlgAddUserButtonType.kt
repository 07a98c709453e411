/*
 * Says which add-user button variants respond to a tap on an empty list.
 */
package com.seldezo.ui

enum class ContactsDlgAddUserButtonType(val handlesEmptyListTap: Boolean) {
    CONSUMER(handlesEmptyListTap = true),
    SELDEZO_WORK(handlesEmptyListTap = false);
}
