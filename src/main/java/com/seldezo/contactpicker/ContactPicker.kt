package com.seldezo.contactpicker

import com.seldezo.addressbook.AddressBookContact

/**
 * Lets the user pick a contact from the address book for a caller waiting on a request code.
 */
interface ContactPicker {
    /**
     * Opens the picker; [result] gets each picked contact and a completion to report back with.
     */
    fun pickOne(shouldCloseAfterPick: Boolean, result: (AddressBookContact?, (ContactPickerStatus) -> Unit) -> Unit)

    fun picked(key: Int, contact: AddressBookContact?, completion: (ContactPickerStatus) -> Unit)

    fun pickFinished(key: Int)
}
