package com.seldezo.pttbuttons

/**
 * Told of the buttons pressed while the user adds a button.
 */
interface PttButtonCreationCallback {
    fun onPttButtonAddStarted() {}

    /**
     * Returns true when the button was taken.
     */
    fun onNewPttButtonIdentified(button: PttButton, keyIdentifier: HardwareKeyIdentifier?): Boolean

    fun onPttButtonAddError() {}
}
